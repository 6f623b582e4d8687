/*
 * Sorts a Poor list in place by phonetic string, then by name when phonetics are equal. Poors with
 * a null phonetic go last, and null elements compare as equal to anything.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.utils;

import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoorSet
{

	/**
	 * 按照poor拼音及名称排序
	 * 
	 * @param list
	 */
	public static void sort(List<Poor> list)
	{
		Collections.sort(list, new Comparator<Poor>()
		{

			@Override
			public int compare(Poor o1, Poor o2)
			{
				int content = 0;
				if (o1 == null || o2 == null)
				{
					return 0;
				}
				if (o1.getPhonetic() == null || o2.getPhonetic() == null)
				{
					// 拼音为空的排在最后
					if (o1.getPhonetic() == null && o2.getPhonetic() == null)
					{
						return 0;
					}
					// Only one phonetic is null here, and that Poor is placed after the other.
					return o1.getPhonetic() == null ? 1 : -1;
				}
				content = o1.getPhonetic().compareTo(o2.getPhonetic());
				if (content == 0)
				{
					// 拼音相同时按姓名排序
					content = o1.getName().compareTo(o2.getName());
				}
				return content;
			}
		});
	}
}
