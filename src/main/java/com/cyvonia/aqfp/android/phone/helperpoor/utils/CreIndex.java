/*
 * Builds two inverted indexes over a Poor list while it is being constructed: one over the
 * ';'-separated pinyin segments and one over each character of the name. Every entry records the
 * Poor's position in poorList. SearchByType later resolves those positions with conList.get, so
 * the list must not be reordered or changed after indexing. A null list produces no entries.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.utils;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.helperpoor.index.Index4Str;
import com.cyvonia.aqfp.android.phone.helperpoor.index.Index4phonetic;
import com.cyvonia.aqfp.android.phone.helperpoor.index.InvertedIndex;
import com.cyvonia.aqfp.android.phone.helperpoor.index.InvertedPhonetic;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;

public class CreIndex
{
	private ArrayList<Poor> poorList;

	private Index4phonetic index4phonetic;

	private Index4Str index4name;

	public CreIndex(ArrayList<Poor> poorList, Index4phonetic index4phonetic,
			Index4Str index4name)
	{
		this.poorList = poorList;
		this.index4phonetic = index4phonetic;
		this.index4name = index4name;

		createIndex4Phonetic();
		createIndex4Name();
	}

	public void createIndex4Phonetic()
	{
		int itemcount = 0;
		if (poorList != null)
		{
			itemcount = poorList.size();
		}
		// 遍历poorList，对每一个Poor的拼音的字符串段建立倒排索引
		for (int i = 0; i < itemcount; i++)
		{
			Poor poor = poorList.get(i);
			indexItem4phonetic(poor, i);
		}
	}

	// 建立某一个拼音的索引
	private void indexItem4phonetic(Poor p, int index)
	{
		String phonetic = p.getPhonetic();
		if (!StringUtil.isEmpty(phonetic))
		{
			// A phonetic of "a;b" yields two entries, with segment positions 0 and 1, both
			// pointing at list position index.
			String phonetics[] = phonetic.split(";");
			for (int i = 0; i < phonetics.length; i++)
			{
				InvertedPhonetic invItem = new InvertedPhonetic(phonetics[i], i, index);
				index4phonetic.put(invItem);
			}
		}

	}

	public void createIndex4Name()
	{
		int itemcount = 0;
		if (poorList != null)
		{
			itemcount = poorList.size();
		}
		// 遍历poorList，对每一个Poor的中文姓名建立倒排索引
		for (int i = 0; i < itemcount; i++)
		{
			Poor poor = poorList.get(i);
			indexItem4name(poor, i);
		}
	}

	// 建立某一个中文姓名的索引
	private void indexItem4name(Poor poor, int index)
	{
		String name = poor.getName();
		// One entry per character, keyed by the character, with its position in the name and the
		// Poor's list position. A three-character name adds three entries.
		for (int i = 0; i < name.length(); i++)
		{
			InvertedIndex invItem = new InvertedIndex(i, index);
			index4name.put(name.charAt(i), invItem);
		}
	}

}
