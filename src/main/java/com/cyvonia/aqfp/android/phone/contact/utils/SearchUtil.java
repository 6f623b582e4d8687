/*
 * Derives abbreviation and full spellings from ';'-separated phonetics, and filters contact lists
 * by a typed query, returning matches sorted with ContactSet. A query starting with a digit, '/'
 * or '+' is matched against names as typed and against phones with dashes and whitespace removed.
 * Any other query matches, ignoring case, against name, simple spell or whole spell.
 */
package com.cyvonia.aqfp.android.phone.contact.utils;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;

import java.util.ArrayList;
import java.util.Locale;

/**
 * @Description 搜索工具类
 */
public class SearchUtil {

	public static final String SPLIT_CHAR = ";";

	/**
	 * 获取缩写
	 *
	 * @param wholeSpell
	 * @return
	 */
	public static String getSimpleSpell(String wholeSpell) {
		// Takes the first letter of each non-empty segment; e.g. "zhang;san" gives "zs". Null or
		// empty input gives an empty string.
		String simpleSpell = "";

		if (wholeSpell != null && wholeSpell.length() > 0) {
			String[] enStrs = wholeSpell.split(SPLIT_CHAR);

			for (String en : enStrs) {
				if (en.length() > 0) {
					simpleSpell += en.charAt(0);
				}
			}
		}
		return simpleSpell;
	}

	/**
	 * 获取全拼
	 *
	 * @param wholeSpell
	 * @return
	 */
	public static String getWholeSpell(String wholeSpell) {
		try {
			// replaceAll reads SPLIT_CHAR as a regex, and ';' has no special meaning there, so
			// every ';' is removed; e.g. "zhang;san" becomes "zhangsan". A null argument hits the
			// catch and is returned as null.
			wholeSpell = wholeSpell.replaceAll(SPLIT_CHAR, "");
		} catch (Exception e) {

		}
		return wholeSpell;
	}
	
	/**
	 * 
	 * @Description 根据输入内容，过滤通讯录列表，当输入内容为电话号码时，去掉其中的-和空白
	 * @param lstOrigin
	 *            原有数据
	 * @param content
	 *            输入内容
	 * @return 过滤后的数据
	 */
	public static ArrayList<Contact> search(ArrayList<Contact> lstOrigin, String content) {
		ArrayList<Contact> filterList = new ArrayList<Contact>();
		if (lstOrigin != null) {
			if (content.matches("^([0-9]|[/+]).*")) {
				// E.g. "138-0000 1111" becomes "13800001111" for the phone pass, while the name
				// pass still uses the raw content.
				String match = content.replaceAll("\\-|\\s", "");
				// 过滤姓名
				for (Contact pj : lstOrigin) {
					// The contains check uses Contact equality, so a contact matching both name
					// and phone is added once, and name matches come first.
					if (pj.getName() != null && pj.getName().contains(content) && !filterList.contains(pj)) {
						filterList.add(pj);
					}
				}
				// 过滤手机号码
				for (Contact pj : lstOrigin) {
					if (pj.getPhone() != null && pj.getPhone().contains(match) && !filterList.contains(pj)) {
						filterList.add(pj);
					}
				}
			} else {
				// 过滤内容、简写、全拼
				for (Contact contact : lstOrigin) {
					// A contact missing any one of name, simple spell or whole spell is skipped,
					// even if another field would match.
					if (!StringUtil.isEmpty(contact.getName()) && !StringUtil.isEmpty(contact.getSimpleSpell()) && !StringUtil.isEmpty(contact.getWholeSpell())) {
						if (contact.getName().toLowerCase(Locale.CHINESE).contains(content.toLowerCase(Locale.CHINESE))
								|| contact.getSimpleSpell().toLowerCase(Locale.CHINESE).contains(content.toLowerCase(Locale.CHINESE))
								|| contact.getWholeSpell().toLowerCase(Locale.CHINESE).contains(content.toLowerCase(Locale.CHINESE))) {
							if (!filterList.contains(contact))
								filterList.add(contact);
						}
					}
				}
			}
		}

		// Sorting also runs when lstOrigin is null, on the empty list.
		ContactSet.sort(filterList);// 排序
		return filterList;
	}
}
