package com.cyvonia.aqfp.android.phone.helperpoor.index;

/**
 * 倒排索引项: 一个字(或一个拼音音节)出现在第 index 条记录的第 loc 个位置.
 * check.index uses this class too, so the fields are public.
 */
public class InvertedIndex {

	/**
	 * 字或音节在名字中的位置
	 */
	public int loc;

	/**
	 * 记录在列表中的位置
	 */
	public int index;

	public InvertedIndex(int loc, int index) {
		this.loc = loc;
		this.index = index;
	}

	public int getLoc() {
		return loc;
	}

	public int getIndex() {
		return index;
	}
}
