package com.cyvonia.aqfp.android.phone.helperpoor.utils;

/**
 * 判断搜索内容的类型. check.view.CheckRecordMapView uses it too.
 */
public class JudgeSearchType
{
	private static final int TYPE_CHINESE = 0; // 姓名
	private static final int TYPE_PHONETIC = 1; // 拼音
	private static final int TYPE_MOBILE = 2; // 手机号
	private static final int TYPE_OTHER = 3;

	/**
	 * Text with any Chinese character is a name; only letters is pinyin; only digits is a phone
	 * number; anything else, or empty text, is other.
	 */
	public int judgeType(String text)
	{
		if (text == null || text.length() == 0)
		{
			return TYPE_OTHER;
		}
		boolean allLetter = true;
		boolean allDigit = true;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN)
			{
				return TYPE_CHINESE;
			}
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')))
			{
				allLetter = false;
			}
			if (c < '0' || c > '9')
			{
				allDigit = false;
			}
		}
		if (allLetter)
		{
			return TYPE_PHONETIC;
		}
		if (allDigit)
		{
			return TYPE_MOBILE;
		}
		return TYPE_OTHER;
	}
}
