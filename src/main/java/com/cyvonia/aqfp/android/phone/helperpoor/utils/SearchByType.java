/*
 * Turns hits from the name and pinyin inverted indexes back into Poor objects by looking up each
 * hit's position in conList. conList must be the same list, in the same order, that CreIndex
 * indexed. Both lookups return null rather than an empty list when the index is missing, the query
 * raises NullStringException, or nothing is found.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.utils;

import android.util.Log;

import com.cyvonia.aqfp.android.phone.helperpoor.index.Index4Str;
import com.cyvonia.aqfp.android.phone.helperpoor.index.Index4phonetic;
import com.cyvonia.aqfp.android.phone.helperpoor.index.InvertedIndex;
import com.cyvonia.aqfp.android.phone.helperpoor.index.NullStringException;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;

public class SearchByType
{
	private ArrayList<Poor> conList;

	private ArrayList<Poor> result = null;

	public SearchByType(ArrayList<Poor> conList)
	{
		this.conList = conList;
		result = new ArrayList();
	}

	public ArrayList<Poor> getByName(String name,
			Index4Str index4m)
	{
		if (null == index4m)
		{
			return null;
		}
		// This local result shadows the field and stays null when find returns null.
		ArrayList<Poor> result = null;
		ArrayList<InvertedIndex> find = null;
		try
		{
			find = index4m.find(name);
		}
		catch (NullStringException e)
		{
			return null;
		}
		if (find == null)
		{
			Log.e("find", "find == null");
		}
		else
		{
			result = new ArrayList<Poor>();
			int count = find.size();
			for (int i = 0; i < count; i++)
			{
				result.add(conList.get(find.get(i).getIndex()));
			}
			Log.e("result", result.size() + "");
		}

		return result;
	}

	public ArrayList<Poor> getByPhonetic(String name,
			Index4phonetic index4m)
	{
		if (null == index4m)
		{
			Log.e("1", "index4phonetic == null");
			return null;
		}
		ArrayList<InvertedIndex> find = null;
		try
		{
			// A query containing ';' is split into segments and searched as several pinyin
			// segments; any other query uses find with true.
			if (name.indexOf(PoorSearchUtil.SPLIT_CHAR) != -1)
			{
				find = index4m.findByMultiPhonetic(name.split(PoorSearchUtil.SPLIT_CHAR));
				if (find == null)
				{
					Log.e("2", "find is null");
					return null;
				}
			}
			else
			{
				find = index4m.find(name, true);
				if (find == null)
				{
					Log.e("3", "find is null");
					return null;
				}
			}

		}
		catch (NullStringException e)
		{
			Log.e("3", "NullStringException ");
			return null;
		}
		ArrayList<Poor> result = new ArrayList<Poor>();
		int count = find.size();
		for (int i = 0; i < count; i++)
		{
			// A hit's position must be valid in conList, or get throws.
			result.add(conList.get(find.get(i).getIndex()));
		}
		if (result == null)
		{
			Log.e("4", "result is null");
		}
		return result;
	}

}
