/*
 * Shared constants for red-dot badges: JSON keys of the server's red-count replies, numeric
 * function type codes, and tab indexes used to route badge updates. FunctionRedDotTask reads
 * RED_COUNT, FUNCTION, ISSHOWRED and COUNT; GetApplyRedCountTask sends FUNCTION and reads the JK_
 * keys.
 */
package com.cyvonia.aqfp.android.phone.home.common;

public class RedDotConst {

	// 标识
	public static final String TAG = "function_red_dot";
	public static final String ISSHOWRED = "isshowred";
	/**
	 * Names the reply array; each element carries function, isshowred and count.
	 */
	public static final String RED_COUNT = "redcount";
	public static final String FUNCTION = "function";
	public static final String COUNT = "count";

	/**
	 * The eleven TYPE_ codes cover 1 to 11 once each, so a function number maps to at most one
	 * type.
	 */
	public static final int TYPE_LEAVE = 5;// 请假
	public static final int TYPE_LEAVE_APPROVAL = 2;// 请假审批
	public static final int TYPE_OVERTIME = 6;// 加班
	public static final int TYPE_OVERTIME_APPROVAL = 3;// 加班审批
	public static final int TYPE_BUSINESS = 7;// 出差
	public static final int TYPE_BUSINESS_APPROVAL = 4;// 出差审批
	public static final int TYPE_ATTEND_AUDIT = 1;// 考勤审核、补签审核
	public static final int TYPE_PATCHECK = 11;// 考勤补签
	public static final int TYPE_PATCHECK_APPROVAL = 10;// 考勤补签审批
	public static final int TYPE_LOC_PICK = 8;// 考勤地点申请
	public static final int TYPE_ALTER_PHONE = 9;// 修改绑定手机

	/**
	 * Read by GetApplyRedCountTask with a default of 0 when the reply lacks the key.
	 */
	public static final String JK_AGREE = "agree";// 借款信息同意次数
	public static final String JK_REJECT = "reject";// 借款信息驳回次数
	public static final String JK_UNAUDIT = "unaudit";// 借款信息带审批次数

	public static final String LEAVE_APPROVAL = "leave_approval";// 请假审批红点信息
	public static final String OVERTIME_APPROVAL = "extwork_approval";// 加班审批红点信息
	public static final String BUSINESS_APPROVAL = "busitravel_approval";// 出差审批红点信息
	public static final String LEAVE = "leave";// 请假红点信息
	public static final String OVERTIME = "extwork";// 加班红点信息
	public static final String BUSINESS = "busitravel";// 出差红点信息
	public static final String ATTEND_AUDIT = "attendance_audit";// 考勤审核和补签审核
	public static final String LOCATEION_PICK = "location_pick";// 地点申请
	public static final String PATCHECK = "patchcheck"; // 补签申请
	public static final String PATCHECK_APPROVAL = "patchcheck_approval";// 补签审批
	public static final String ALTER_PHONE = "hasalterphone";// 修改绑定信息
	public static final String ATTEND_CHECK = "attendancecheck";//党务模块，签到

	public static final int POST_SUCCESS = 1;

	// 红点显示以及消失需要通知更新的界面
	// 首页的功能列表
	public static final int TAB_INDEX = 0;
	// 首页的消息接收
	public static final int TAB_OFFICE = 1;
	// 首页的消息接收
	public static final int TAB_NOTIFY = 3;
	// 首页的更多
	public static final int TAB_MORE = 3;
	/**
	 * Tab indexes are not unique: TAB_NOTIFY and TAB_MORE are both 3, TAB_COMMU and TAB_NEWS both
	 * 2, TAB_LEAVE equals TAB_INDEX at 0, and 4 and 5 are shared below, so comparing an index
	 * matches every name with that value.
	 */
	public static final int TAB_COMMU = 2;
	public static final int TAB_NEWS = 2;
	public static final int TAB_LEAVE = 0;
	public static final int TAB_LEAVEAUDIT = 1;
	public static final int TAB_OVERTIME = 4;

	public static final int TAB_BUSINESS = 5;
	public static final int TAB_STORY = 5;

	public static final int TAB_DATACOLLECTION = 4;
	// 扶贫模块
	public static final int TAB_DEED = 6;
	// 扶贫模块
	public static final int TAB_PARTYBUIKDING = 7;
	//扶贫反馈
	public static final int TAB_FEEDBACK = 8;
	//扶贫反馈
	public static final int TAB_HANDLEFEEDBACK = 9;
	
	// 版本信息,用于记录版本更新的信息
	public static final String VIST_VERSION = "visit_version";
	
	public static final String DOT_MORE="···";
}
