package com.cyvonia.aqfp.android.phone.contact.utils;

import com.cyvonia.aqfp.android.phone.contact.bean.Contact;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactSet {

	/**
	 * Orders by phonetic, then by name when two phonetics match; a null phonetic sorts last, and a
	 * null contact compares as equal.
	 */
	public static void sort(List<Contact> contactList) {
		Collections.sort(contactList, new Comparator<Contact>() {

			@Override
			public int compare(Contact lhs, Contact rhs) {
				int flag = 0;
				if(lhs != null && rhs != null && lhs.getPhonetic() != null && rhs.getPhonetic() != null){
					flag = lhs.getPhonetic().compareTo(rhs.getPhonetic());
					if(flag == 0){//同音字能区分
						flag = lhs.getName().compareTo(rhs.getName());
					}
				}else if(lhs != null && rhs != null && (lhs.getPhonetic() != null || rhs.getPhonetic() != null)){//拼音为空的排在最后
					flag = lhs.getPhonetic() == null ? 1 : -1;
				}
				return flag;
			}
		});
	}
}
