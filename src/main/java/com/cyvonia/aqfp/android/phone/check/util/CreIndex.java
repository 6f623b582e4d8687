/*
 * Builds two lookup indexes over a list of check records as soon as it is constructed: one keyed
 * by each ";"-separated phonetic segment and one keyed by each character of the record name. Every
 * entry stores the record's position in the list, so the same list, in the same order, must later
 * be given to the searcher that turns hits back into records.
 */
package com.cyvonia.aqfp.android.phone.check.util;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.check.index.Index4Str;
import com.cyvonia.aqfp.android.phone.check.index.Index4phonetic;
import com.cyvonia.aqfp.android.phone.helperpoor.index.InvertedIndex;
import com.cyvonia.aqfp.android.phone.check.index.InvertedPhonetic;

import java.util.ArrayList;

/**
 * 创建短语、名称索引单元的管理类
 */
public class CreIndex {
	/**
	 * 索引数据
	 */
	private ArrayList<CheckList> datas;

	/**
	 * 短语索引单元
	 */
	private Index4phonetic index4phonetic;

	/**
	 * 名称索引单元
	 */
	private Index4Str index4name;

	public CreIndex(ArrayList<CheckList> datas, Index4phonetic index4phonetic,
			Index4Str index4name) {
		super();
		this.datas = datas;
		this.index4phonetic = index4phonetic;
		this.index4name = index4name;

		// Both indexes are filled here, so the index units passed in must be non-null and ready to
		// accept entries.
		createIndex4Phonetic();
		createIndex4Name();
	}

	/**
	 * 创建短语的索引
	 */
	public void createIndex4Phonetic() {
		int size = 0;
		// A null list is treated as empty, so nothing is indexed.
		if (datas != null) {
			size = datas.size();
		}
		for (int i = 0; i < size; i++) {
			CheckList s = datas.get(i);
			indexItem4phonetic(s, i);
		}
	}

	private void indexItem4phonetic(CheckList s, int i) {
		String phonetic = s.getPhonetic();
		if (StringUtil.isEmpty(phonetic)) {
			return ;
		}
		// Segment j of record i is stored with both numbers; for "ab;cd" on record 3 this gives
		// ("ab", 0, 3) and ("cd", 1, 3).
		String[] split = phonetic.split(";");
		for (int j = 0 ; j < split.length; j++) {
			InvertedPhonetic inv = new InvertedPhonetic(split[j], j, i);
			index4phonetic.put(inv);
		}
	}

	/**
	 * 创建名称的索引
	 */
	public void createIndex4Name() {
		int size = 0;
		if (datas != null) {
			size = datas.size();
		}
		for (int i = 0; i < size; i++) {
			CheckList s = datas.get(i);
			indexItem4name(s, i);
		}
	}

	private void indexItem4name(CheckList s, int index) {
		String name = s.getCheckName();
		// The name must be non-null, since its length is read directly; a name of n characters
		// adds n entries, each with its offset and the record position.
		for (int i = 0 ; i < name.length(); i++) {
			InvertedIndex inv = new InvertedIndex(i, index);
			index4name.put(name.charAt(i), inv);
		}
	}
}
