package com.cyvonia.aqfp.android.phone.check.index;

/**
 * 定义全局静态常量
 */
public class Const {
	
	/**
	 * 常量, 字符 按单个逐个查找
	 */
	public static final int FIND_CHAR_BY_CHAR = 0;
	/**
	 * 查找唯一索引, 不按单个字符查找
	 */
	public static final int FIND_ANY_CHAR = 1;

}
