/*
 * Int result codes for requests and check-in: 100 and 101 flag an unknown phone number or device
 * code, 1001 to 1102 cover transport, response and parsing failures, and 200 and 321 to 325 cover
 * check-in outcomes. Values are not declared in numeric order; for example, 1009 follows 1100.
 */
package com.cyvonia.aqfp.android.phone.base.common;

public class RetCode {

	// 手机号未知
	public static final int UNKNOWN_PHONE_NUMBER = 100;
	// 手机信息码不一致
	public static final int UNKNOWN_DEVICE_CODE = 101;
	// 返回消息异常
	public static final int CLIENT_PROTOCOL_ERR = 1001;
	// 解析消息异常
	public static final int JSON_PARSE_ERR = 1002;
	// IO异常
	public static final int IOEXCEPTION = 1003;
	// 无网络
	public static final int NoNetwork = 1004;
	// 无响应
	public static final int NO_RESPONSE = 1005;
	// 连接超时
	public static final int OUT_OF_TIME = 1100;
	// socket连接超时
	public static final int OUT_OF_TIME_SOCKET =  1009;
	// 解析错误
	public static final int PARSE_ERR = 1101;
	// uri为空
	public static final int URI_EMPTY_ERROR = 1102;

	/** 100位一区 **/
	// 考勤
	public static final int CHECK_TYPE_MUSTCAM = 200;

	/* 超距打卡 */
	public static final int CHECK_TYPE_DISTANCE = 321;

	/**
	 * Codes 321 to 325 skip 324.
	 */
	public static final int CHECK_TYPE_UNCONFINED = 322;

	public static final int CHECK_TYPE_TIMEERROR = 323;

	public static final int CHECK_TYPE_NEEDCAM = 325;



	// 手机请求无响应
	public static final int NO_EXPLANATION = 1007;

	// 手机无RetCode响应
	public static final int NO_RETCODE = 1008;
}
