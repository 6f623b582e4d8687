/*
 * Local storage names: the shared-preferences file and the key under which BindTask saves the
 * bound device id.
 */
package com.cyvonia.aqfp.android.phone.login.common;

public class BindCon {
	/**
	 * sp 文件名
	 */
	public static final String SP_IDENTITY = "sp_identity";
	/**
	 * 本地存储deviceid文件名
	 */
	public static final String FILE_NAME = "kyqq.txt";
	/**
	 * 设备id
	 */
	public static final String DEVICE_ID = "device_id";

}
