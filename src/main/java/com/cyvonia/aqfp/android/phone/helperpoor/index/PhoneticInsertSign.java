/*
 * Result of getInsertLocation: a table position, and whether to insert there or merge.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.index;

/**
 * 插入方式
 */
public class PhoneticInsertSign {
	public PhoneticInsertSign(int loc, boolean isInsert) {
		this.loc = loc;
		this.isInsert = isInsert;

	}

	int loc;

	boolean isInsert;
}
