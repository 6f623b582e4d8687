/*
 * Static helpers for Poor search: spell strings built from ';'-separated pinyin, a substring
 * filter over names and spells, de-duplication by poorId, and collection of an administrative
 * division with all of its descendants.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.utils;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PoorSearchUtil
{
	public static final String SPLIT_CHAR = ";";

	public static String getSimpleSpell(String wholeSpell)
	{
		// Takes the first character of each non-empty ';' segment, so "zhang;san" gives "zs". Null
		// or empty input gives "".
		String simpleSpell = "";
		if (wholeSpell != null && wholeSpell.length() > 0)
		{
			String[] enStrs = wholeSpell.split(";");
			for (String str : enStrs)
			{
				if (str.length() > 0)
				{
					simpleSpell += str.charAt(0);
				}
			}
		}
		return simpleSpell;
	}

	public static String getWholeSpell(String wholeSpell)
	{
		try
		{
			// "zhang;san" becomes "zhangsan". A null input throws here, the exception is caught,
			// and null is returned.
			wholeSpell = wholeSpell.replaceAll(";", "");
		}
		catch (Exception e)
		{
		}
		return wholeSpell;
	}

	/**
	 * 检索贫困户符合条件的数据
	 * 
	 * @param contacts
	 * @param str
	 * @return
	 */
	public static ArrayList<Poor> search(ArrayList<Poor> contacts, String str)
	{
		// A null contacts list gives an empty result. Matches are sorted by PoorSet.sort, not kept
		// in input order.
		ArrayList<Poor> filterList = new ArrayList<Poor>();
		if (contacts != null)
		{
			// 数字开头的判定为电话号码
			if (str.matches("^([0-9]|[/+]).*"))
			{
				String tel = str.replaceAll("\\-|\\s", ""); // 去除空格 与 “ - ”
				for (Poor contact : contacts)
				{
					if (contact.getName() != null && contact.getName().contains(tel) && !filterList.contains(contact))
					{
						filterList.add(contact);
					}
				}

			}
			else
			{ // 非连续拼音，全拼
				for (Poor contact : contacts)
				{
					// Poors missing a name or either spell are skipped, because an empty field
					// would match every query.
					if (StringUtil.isEmpty(contact.getName()) || StringUtil.isEmpty(contact.getSimpleSpell())
							|| StringUtil.isEmpty(contact.getWholeSpell()))
					{
						// 为空不进行筛选，否则在贫困户名为空的时候一直显示
						continue;
					}
					// Matches a case-insensitive substring against the name, the simple spell or
					// the whole spell. The contains check keeps one copy when an equal Poor
					// appears twice in the input.
					if (((contact.getName().toLowerCase(Locale.CHINESE)
							.contains(str.toLowerCase(Locale.CHINESE)))
							|| (contact.getSimpleSpell().toLowerCase(Locale.CHINESE)
									.contains(str.toLowerCase(Locale.CHINESE)))
							|| (contact.getWholeSpell().toLowerCase(Locale.CHINESE)
									.contains(str.toLowerCase(Locale.CHINESE))))
							&& !filterList.contains(contact))
					{
						filterList.add(contact);
					}
				}

			}
		}
		// 对扶贫信息进行排序
		PoorSet.sort(filterList);
		return filterList;
	}

	/**
	 * Keeps the first Poor for each poorId and drops later ones, rewriting the given list in place
	 * with order preserved.
	 */
	public static void removeDuplicateWithOrder(List<Poor> list)
	{
		Set<String> set = new HashSet<String>();

		List<Poor> newList = new ArrayList<Poor>();

		Iterator<Poor> iter = list.iterator();
		while (iter.hasNext())
		{
			Poor poor = iter.next();
			// 将poorId 添加到 set中，若添加成功为true 否则为false
			if (set.add(poor.getPoorId()))
			{
				newList.add(poor);
			}
		}
		list.clear();
		list.addAll(newList);
	}

	/**
	 * Adds every entry of all whose code equals code, then recurses on each child's code,
	 * searching all again. A child is collected only if all contains an entry with its code, and
	 * the result is filled depth-first.
	 */
	public static void getSubDivision(ArrayList<AdmDivision> all, String code, ArrayList<AdmDivision> result)
	{
		for (int i = 0; i < all.size(); i++)
		{
			AdmDivision item = all.get(i);
			if (code.equals(item.getCode()))
			{
				result.add(item);
				ArrayList<AdmDivision> childs = item.getChilds();
				if (childs != null && childs.size() > 0)
				{
					for (int j = 0; j < childs.size(); j++)
					{
						AdmDivision item1 = childs.get(j);
						getSubDivision(all, item1.getCode(), result);
					}
				}
			}
		}
	}

}
