/*
 * Holds the result of locating a spell in the table: either insert a new row at loc, or merge into
 * the row at loc.
 */
package com.cyvonia.aqfp.android.phone.check.index;

/**
 * 这是一个主要用于存放插入或者更新拼音对应索引时的 坐标和字典更新的位置
 */
public class PhoneticInsertSign {
	int loc; // 位置
	boolean isInsert;
	public PhoneticInsertSign(int loc, boolean isInsert) {
		super ();
		this.loc = loc;
		this.isInsert = isInsert;
	}
	
}
