/*
 * Builds two inverted indexes over a contact list as soon as it is constructed: one from each
 * ';'-separated phonetic segment, and one from each character of the name. Each entry records the
 * contact's position in the list, so the list must keep its order while the indexes are used to
 * fetch contacts back by position. The constructor fills the phonetic index first, then the name
 * index; calling either public create method again calls put again for every entry.
 */
package com.cyvonia.aqfp.android.phone.contact.utils;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.helperpoor.index.Index4Str;
import com.cyvonia.aqfp.android.phone.helperpoor.index.Index4phonetic;
import com.cyvonia.aqfp.android.phone.helperpoor.index.InvertedIndex;
import com.cyvonia.aqfp.android.phone.helperpoor.index.InvertedPhonetic;

import java.util.ArrayList;

/** 用于创建Contact的首字母索引生成（名字、首字读音） **/
public class CreContactIndex {
	private ArrayList<Contact> ContactList;
	private Index4phonetic index4phonetic;
	private Index4Str index4name;	
	
	public CreContactIndex(ArrayList<Contact> ContactList, Index4phonetic index4phonetic, Index4Str index4name){
		this.ContactList = ContactList;
		
		this.index4phonetic = index4phonetic;
		this.index4name = index4name;
		
		//创建读音索引
		createIndex4Phonetic();
		
		//创建姓名索引
		createIndex4Name();
	}
	
	//创建读音索引
	public void createIndex4Phonetic(){
		// A null list is treated as empty, so nothing is indexed.
		int size = 0;
		if(this.ContactList != null){
			size = this.ContactList.size();
		}
		
		Contact s;
		for(int i = 0; i < size; i++){
			s = this.ContactList.get(i);
			indexItem4phonetic(s, i);
		}
	}
	
	//创建一个读音索引项
	private void indexItem4phonetic(Contact s, int index){
		String phonetic = s.getPhonetic();
		if(!StringUtil.isEmpty(phonetic)){
		// Segment j becomes an entry holding the segment, its position j and the contact's list
		// index; e.g. "zhang;san" at list index 4 gives (zhang, 0, 4) and (san, 1, 4).
		String[] sCS = phonetic.split(";");
		for(int j =0; j < sCS.length; j++){
			InvertedPhonetic inv = new InvertedPhonetic(sCS[j], j ,index  );
			this.index4phonetic.put(inv);
			}
		}
	}
	
	//创建姓名索引
	public void createIndex4Name(){
		int size = 0;
		if(this.ContactList != null){
			size = this.ContactList.size();
		}
		
		Contact s;
		for(int i = 0; i < size; i++){
			s = this.ContactList.get(i);
			indexItem4name(s, i);
		}
	}
	
	//创建一个姓名索引项
	private void indexItem4name(Contact s, int index){
		String name = s.getName();
		
		// Each character is keyed to an entry holding its position in the name and the contact's
		// list index. Unlike the phonetic pass, there is no emptiness check, so names must be
		// non-null.
		for(int i = 0; i < name.length(); i++){
			InvertedIndex inv = new InvertedIndex(i, index);
			this.index4name.put(name.charAt(i), inv);
		}
	}
}
