/*
 * Answers queries against the list the indexes were built from: name and phonetic searches ask an
 * index unit for hits and map each hit's stored position back into that list, while phone search
 * scans the list directly. The list given to the constructor must be the one the indexes were
 * built over, in the same order, or the positions point at the wrong records.
 */
package com.cyvonia.aqfp.android.phone.check.util;

import android.util.Log;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.check.index.Index4Str;
import com.cyvonia.aqfp.android.phone.check.index.Index4phonetic;
import com.cyvonia.aqfp.android.phone.helperpoor.index.InvertedIndex;
import com.cyvonia.aqfp.android.phone.check.index.NullStringException;

import java.util.ArrayList;

/**
 * 通过索引实现检索
 */
public class SearchByType {
	/**
	 * 与索引相关的全部数据
	 */
	private ArrayList<CheckList> conList = null;

	/**
	 * 检索结果
	 */
	private ArrayList<CheckList> result = null;

	public SearchByType(ArrayList<CheckList> conList) {
		super();
		this.conList = conList;
		result = new ArrayList<CheckList>();
	}

	public ArrayList<CheckList> getByName(String name,
			Index4Str index4name) {
		// Null is returned when there is no index, when the index throws NullStringException, or
		// when it finds nothing, so callers must check for null before use.
		ArrayList<CheckList> result = null;
		if (null == index4name) {
			return result;
		}

		ArrayList<InvertedIndex> find;
		try {
			find = index4name.find(name);
		} catch (NullStringException e) {
			return result;
		}

		if (find == null) {
			Log.e("find", "find == null");
		} else {

			result = new ArrayList<CheckList>();// 创建检索结果的对象集合
			int size = find.size();
			for (int i = 0; i < size; i++) {
				InvertedIndex invertedIndex = find.get(i);
				// Hits are mapped in the order the index returns them, so a record hit more than
				// once appears that many times.
				result.add(conList.get(invertedIndex.getIndex()));
			}
			Log.e("result", "" + result.size());
		}
		return result;
	}

	/**
	 * 通过短语索引进行检索，多个短语以";"分隔
	 */
	public ArrayList<CheckList> getByPhonetic(String phonetic,
			Index4phonetic index4phonetic) {
		ArrayList<CheckList> result = null;

		if (index4phonetic == null) {
			Log.e("1", "index4phonetic == null");
		} else {
			ArrayList<InvertedIndex> find = null;
			try {
				// A query containing ";" is split and matched segment by segment through
				// findByMultiPhonetic; otherwise the whole string is looked up with find(phonetic,
				// true).
				if (phonetic.indexOf(";") != -1) {
					String[] namePhonetics = phonetic.split(";");
					find = index4phonetic.findByMultiPhonetic(namePhonetics);
					if (find == null) {
						Log.e("2", "find is null");
					}
				} else {
					find = index4phonetic.find(phonetic, true);
					if (find == null) {
						Log.e("3", "find is null");
					}
				}
			} catch (NullStringException e) {
				Log.e("3", "NullStringException ");
				return result;
			}

			// Returns null rather than an empty list when the index gives no hit list.
			if (find == null) {
				return result;
			}

			result = new ArrayList<CheckList>();
			int size = find.size();
			for (int i = 0; i < size; i++) {
				InvertedIndex invertedIndex = find.get(i);
				result.add(conList.get(invertedIndex.getIndex()));
			}
			if (result == null) {
				Log.e("4", "result is null");
			}
		}

		return result;
	}

	public ArrayList<CheckList> getByMobile(String phoneNO) {
		ArrayList<CheckList> result = new ArrayList<CheckList>();
		for (int i = 0; i < conList.size(); i++) {
			CheckList c = conList.get(i);
			// Matches by substring, so "55" finds every record whose phone contains 55 anywhere;
			// null records and records without a phone are skipped, and no match gives an empty
			// list rather than null.
			if (c != null && !StringUtil.isEmpty(c.getPhone() ) && c.getPhone().indexOf(phoneNO) != -1) {
				result.add(c);
			}
		}
		return result;
	}
}
