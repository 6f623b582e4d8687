/*
 * Maps hits from prebuilt inverted indexes back to contacts in a candidate list, or scans that
 * list for phone substrings. Index hits carry list positions, so the indexes must be built over
 * this same list in the same order, as CreContactIndex does. The name and phonetic lookups return
 * null when the index is missing, when find gives null, or when NullStringException is raised.
 * Otherwise they return a new list.
 */
package com.cyvonia.aqfp.android.phone.contact.utils;

import android.util.Log;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.helperpoor.index.Index4Str;
import com.cyvonia.aqfp.android.phone.helperpoor.index.Index4phonetic;
import com.cyvonia.aqfp.android.phone.helperpoor.index.InvertedIndex;
import com.cyvonia.aqfp.android.phone.helperpoor.index.NullStringException;

import java.util.ArrayList;

/**
 * 按关键字查找联系人类(姓名，手机号等)
 */
public class SearchContactByType {

	private ArrayList<Contact> conList = null;// 候选数据
	private ArrayList<Contact> result = null;// 查询结果

	/**
	 * @param cL
	 *            要查找候选数据
	 */
	public SearchContactByType(ArrayList<Contact> cL) {
		conList = cL;
		result = new ArrayList<Contact>();
	}

	/**
	 * 按姓名查找
	 * 
	 * @param name 查询关键字(姓名)
	 * @param index4name 倒排表
	 * @return 找到联系人结果集
	 */
	public ArrayList<Contact> getByName(String name,Index4Str index4name) {
		ArrayList<InvertedIndex> find=null;
		ArrayList<Contact> result=null;
		if (index4name != null) {
			try {
				// A NullStringException from the index ends the lookup with null, not an empty
				// list.
				find = index4name.find(name);
			} catch (NullStringException e) {
				return result;
			}
			if(find==null){
				Log.e("find", "find == null");
				return result;
			}
			result=new ArrayList<Contact>();

			int size = find.size();
			int intData;
			// Each hit's index is a position in conList, and contacts are added in the order find
			// returned the hits.
			for ( int i = 0; i < size; i++) {
				intData = find.get(i).getIndex();
				result.add(conList.get(intData));
			}
			Log.e("result", result.size() + "");
		}
		return result;
	}

	
	/**
	 * 按拼音查找联系人
	 * 
	 * @param phonetic 查询关键字(拼音)
	 * @return 找到联系人结果集
	 */
	public ArrayList<Contact> getByPhonetic(String phonetic,Index4phonetic index4phonetic) {
		ArrayList<InvertedIndex> find=null;
		ArrayList<Contact> result=null;
		if (index4phonetic == null) {
			Log.e("1", "index4phonetic == null");
			return result;
		}
		try {
			// A key containing ';' is split into segments and matched with findByMultiPhonetic.
			// Otherwise the whole key goes to find with true as the second argument.
			if(phonetic.indexOf(";")!=-1){
				find = index4phonetic
						.findByMultiPhonetic(phonetic.split(";"));
				if(find==null){
					Log.e("2", "find is null");
					return result;
				}
					
			}else{
				find = index4phonetic.find(phonetic,true);
				if(find==null){
					Log.e("3", "find is null");
					return result;
				}
			}
		} catch (NullStringException e) {
			Log.e("3", "NullStringException ");
			return result;
		}
		if(find==null){
			return result;
		}
		result=new ArrayList<Contact>();
		int size = find.size();
		int intData;
		for ( int i = 0; i < size; i++) {
			// Same mapping as getByName: each hit's index selects the contact at that position in
			// conList.
			intData = find.get(i).getIndex();
			result.add(conList.get(intData));
		}
		if(result==null){
			Log.e("4", "result is null");
			return result;
		}
		return result;
	}

	/**
	 * 按电话查找联系人
	 * 
	 * @param phoneNO
	 * @return 找到联系人结果集
	 */
	public ArrayList<Contact> getByMobile(String phoneNO) {
		// Unlike the index lookups, this always returns a list, which is empty when nothing
		// matches. A contact matches when its phone contains phoneNO anywhere; e.g. "138" matches
		// both "13800001111" and "01381".
		ArrayList<Contact> result = new ArrayList<Contact>();
		Contact c;
			
			for (int i = 0; i < conList.size(); i++) {
				c = conList.get(i);
				if (c != null && !StringUtil.isEmpty(c.getPhone())&& c.getPhone().indexOf(phoneNO)!=-1)
					result.add(c);
			}
		return result;
	}
}
