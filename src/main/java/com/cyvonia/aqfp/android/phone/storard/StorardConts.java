/*
 * Integer codes shared by the standards screens: page identifiers 1 to 7, a met/not-met state
 * pair, and record types separating attendance (0) from home-visit logs (1).
 */
package com.cyvonia.aqfp.android.phone.storard;

public class StorardConts {
	public static final int PAGE_FLAG = 1;
	public static final int PAGE_VILLAGE = 2;
	public static final int PAGE_P_IN_CHARGE = 3;
	//全国角色统计
	public static final int PAGE_ROLES = 4;
	public static final int PAGE_CHECK = 5;
	public static final int PAGE_HOMEENTRY = 6;
	public static final int PAGE_NODATE = 7;

	//-----State
	public static final int STATE_STORARD = 1;  //达标
	public static final int STATE_UNSTORARD = 0;   //未达标

	public static final int TYPE_CHECK = 0;    //考勤
	public static final int TYPE_HOMEENTRY = 1;  //家访日志
}
