/*
 * Declares two integer codes for how a search matches characters.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.index;

public class Const {
	/**
	 * 逐字匹配
	 */
	public static final int FIND_CHAR_BY_CHAR = 0;

	/**
	 * 匹配任意一个字
	 */
	public static final int FIND_ANY_CHAR = 1;
}
