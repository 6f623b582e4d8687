/*
 * Text-matching helpers for search boxes: deriving initials and a joined spelling from a spelling
 * whose syllables are split by SPLIT_CHAR, and filtering CheckRecord and Project lists by a query.
 * Both filters choose a mode from the query's first character. A digit, '/' or '+' selects plain
 * substring matching, and anything else selects case-insensitive matching against the name and its
 * stored initial and full spellings. Each filter returns a new list in input order and leaves the
 * input unchanged.
 */
package com.cyvonia.aqfp.android.phone.poor.util;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.check.bean.CheckRecord;
import com.cyvonia.aqfp.android.phone.division.bean.Project;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 
 * 搜索相关工具类
 * 
 */

public class SearchUtil {

	/**
	 * Separates the syllables in a stored full spelling, e.g. "zhang;san".
	 */
	public final static String SPLIT_CHAR = ";";

	/**
	 * 获取简拼
	 */
	public static String getSimpleSpell(String wholeSpell) {
		// Takes the first character of each non-empty segment, so "zhang;san" gives "zs"; null or
		// empty input gives "".
		String simpleSpell = "";
		if (null != wholeSpell && wholeSpell.length() > 0) {
			String[] enStrs = wholeSpell.split(SPLIT_CHAR);
			for (int i = 0, length = enStrs.length; i < length; i++) {
				if (enStrs[i].length() > 0) {
					simpleSpell += (enStrs[i].charAt(0));
				}
			}
		}

		return simpleSpell;
	}

	/**
	 * 获取全拼
	 */
	public static String getWholeSpell(final String wholeSpell) {
		String retSpell = wholeSpell;
		try {
			// Removes every separator, so "zhang;san" becomes "zhangsan"; with null input the
			// exception is caught and null is returned.
			retSpell = wholeSpell.replaceAll(SPLIT_CHAR, "");
		} catch (Exception e) {
		}
		return retSpell;
	}

	/**
	 * 搜索姓名，首拼，全拼
	 */
	public static ArrayList<CheckRecord> search(
			ArrayList<CheckRecord> sbList, String str) {
		ArrayList<CheckRecord> filterList = new ArrayList<CheckRecord>();// 过滤后的list
		// Number-like queries have '-' and whitespace stripped, so "12-34" matches a checkPeople
		// value containing "1234"; a record is tested only when its phonetic is also non-null.
		if (str.matches("^([0-9]|[/+]).*")) {
			str = str.replaceAll("\\-|\\s", "");// 去掉号码中的“-”和空白字符
			for (CheckRecord richman : sbList) {
				if (null != richman.getPhonetic()
						&& null != richman.getCheckPeople()
						&& richman.getCheckPeople().contains(str)) {
					// Checked by equals so a record listed twice in the input appears once in the
					// result.
					if (!filterList.contains(richman))
						filterList.add(richman);
				}
			}
		} else {
			for (CheckRecord richman : sbList) {
				// A record is tested only when all three fields are non-empty; the query and the
				// fields are lower-cased with Locale.CHINESE before the substring test.
				if (!StringUtil.isEmpty(richman.getCheckPeople())
						&& !StringUtil.isEmpty(richman.getSimpleSpell())
						&& !StringUtil.isEmpty(richman.getWholeSpell())
						&& (richman.getCheckPeople().toLowerCase(Locale.CHINESE).contains(
										str.toLowerCase(Locale.CHINESE))
								|| richman.getSimpleSpell().toLowerCase(
										Locale.CHINESE).contains(
										str.toLowerCase(Locale.CHINESE))
								|| richman.getWholeSpell().toLowerCase(
										Locale.CHINESE).contains(
										str.toLowerCase(Locale.CHINESE)))) {
					if (!filterList.contains(richman))
						filterList.add(richman);
				}
			}
		}
		return filterList;

	}

	/**
	 * 搜索项目名称、单位名称及其首拼、全拼
	 */
	public static ArrayList<Project> searchPro(
			ArrayList<Project> sbList, String str) {
		// A null list gives null, not an empty list.
		if (sbList == null) {
			return null;
		}
		ArrayList<Project> filterList = new ArrayList<Project>();// 过滤后的list
		if (str.matches("^([0-9]|[/+]).*")) {
			// Number-like queries test the project name, then the unit name, as given, with no
			// stripping of the query.
			for (Project richman : sbList) {
				if (richman.proName.contains(str)) {
					filterList.add(richman);
				} else if (richman.unitName.contains(str)) {
					filterList.add(richman);
				}
			}
		} else {
			for (Project richman : sbList) {
				if (!StringUtil.isEmpty(richman.proName)
						&& !StringUtil.isEmpty(richman.proPhonetic)
						&& !StringUtil.isEmpty(richman.proWholeSpell)
						&& (richman.proName.toLowerCase(Locale.CHINESE).contains(
										str.toLowerCase(Locale.CHINESE))
								|| richman.proPhonetic.toLowerCase(
										Locale.CHINESE).contains(
										str.toLowerCase(Locale.CHINESE))
								|| richman.proWholeSpell.toLowerCase(
										Locale.CHINESE).contains(
										str.toLowerCase(Locale.CHINESE)))) {
					// A project can match by its own fields and by its unit's fields; these
					// contains checks keep it in the result only once.
					if (!filterList.contains(richman))
						filterList.add(richman);
				}
				if (!StringUtil.isEmpty(richman.unitName)
						&& !StringUtil.isEmpty(richman.unitPhonetic)
						&& !StringUtil.isEmpty(richman.unitWholeSpell)
						&& (richman.unitName.toLowerCase(Locale.CHINESE).contains(
										str.toLowerCase(Locale.CHINESE))
								|| richman.unitPhonetic.toLowerCase(
										Locale.CHINESE).contains(
										str.toLowerCase(Locale.CHINESE))
								|| richman.unitWholeSpell.toLowerCase(
										Locale.CHINESE).contains(
										str.toLowerCase(Locale.CHINESE)))) {
					if (!filterList.contains(richman))
						filterList.add(richman);
				}
			}
		}
		return filterList;

	}
}
