package com.cyvonia.aqfp.android.phone.check.view.timessquare;

import java.io.Serializable;

/**
 * 节假日bean
 * @ClassName TimeDateBean
 */

public class TimeDateBean implements Serializable{

	public static final int STATUS_HOLIDAY = 1; //放假
	public static final int STATUS_WORK = 2;//补班

	public long date; //节假日时间

	public String name; //节假日名称

	public int year; //所写年份

	/**
	 * Expected to hold STATUS_HOLIDAY or STATUS_WORK; any other value matches neither constant.
	 */
	public int status; //状态 	//状态1代表放假，2代表上班

}
