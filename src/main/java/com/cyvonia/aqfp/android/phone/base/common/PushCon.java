/*
 * Gathers push-notification constants of two kinds: int codes that tell one notification type from
 * another, and String keys that name the fields carried with them. The codes fall in two bands, 0
 * to 37 and 100 to 107, and are not declared in numeric order. Several numbers have two names, so
 * the value, not the name, decides which case a type matches. Every member is a static final
 * constant; nothing here holds state or runs code.
 */
package com.cyvonia.aqfp.android.phone.base.common;

/**
 * 
 * <li>描述 :推送相关常量
 */
public class PushCon {
	/**
	 * PUSH_TYPE ("pushType") and NOTIFICATION_TYPE ("type") are different keys, so reading one
	 * never finds a value written under the other.
	 */
	public final static String PUSH_ID = "pushId";
	public final static String PUSH_TYPE = "pushType";

	// ****************内网推送全部类型*****************
	/**
	 * 工作日志的推送
	 */
	public static final int NOTIFICATION_WORKLOG = 9;

	/**
	 * 签到签退逻辑
	 */
	public final static int NOTIFICATION_NO = 0;
	/**
	 * Codes 0 to 8 run without gaps; value 2 is shared with NOTIFICATION_AUDIT, so a check for
	 * either matches both.
	 */
	public final static int NOTIFICATION_NO_CHECK = 1;
	public final static int NOTIFICATION_AUDITE_LEAVE = 2;
	public final static int NOTIFICATION_AUDITED_LEAVE = 3;
	public final static int NOTIFICATION_UNUSUAL_ATTE = 4;
	public final static int NOTIFICATION_CHECK = 5;
	public final static int NOTIFICATION_LOC = 6;
	public final static int NOTIFICATION_AUDITED_PHONENUM = 7;
	public final static int NOTIFICATION_MSGNOTIFY = 8;

	/**
	 * 补卡推送
	 */
	public final static int NOTIFICATION_PATCH_CLOCK = 106;
	/**
	 * 补卡审核推送
	 */
	public final static int NOTIFICATION_PATCH_CLOCK_AUDIT = 107;

	/**
	 * 补卡打卡审核推送
	 */
	public final static int NOTIFICATION_PATCHECK_AUDIT = 29;
	/**
	 * 补卡打卡结果推送
	 */
	public final static int NOTIFICATION_PATCHECK = 30;

	/**
	 * 补卡申请内容字段
	 */
	// 申请人
	public final static String NOTIFICATION_STAFFNAME = "staffname";
	// 补卡日期
	public final static String NOTIFICATION_LOGDATE = "logdate";
	// 补卡申请id
	public final static String NOTIFICATION_PATCH_CLOCK_ID = "newpatchcheckid";
	// 当前办理状态
	public final static String NOTIFICATION_MSGNOTICE_TYPE = "msgnoticetype";

	/**
	 * 其他类型消息推送
	 */
	public final static int NOTIFICATION_CHAT = 10; // 单聊
	/**
	 * CHAT and SINGLECHAT are both 10, GROUPCHAT and RECENT are both 11, and the two announcement
	 * codes are both 12; Java rejects two equal constants as case labels in one switch, so each
	 * pair can appear there only once.
	 */
	public final static int NOTIFICATION_SINGLECHAT = 10; //单聊
	public final static int NOTIFICATION_GROUPCHAT = 11; // 群聊
	public final static int NOTIFICATION_RECENT = 11; // 最近聊天
	public final static int NOTIFICATION_ANNOUNCEMENT = 12;
	public final static int NOTIFICATION_ANNOUNCE_DETAIL = 12; // 通知公告
	public static final int NOTIFICATION_ANNOUNCE_LIST = 13; // 通知公告列表
	public static final int NOTIFICATION_MEETING = 14; // 会议通知
	/**
	 * Equal to NOTIFICATION_AUDITE_LEAVE (2), so the two names cannot be told apart at runtime.
	 */
	public final static int NOTIFICATION_AUDIT = 2; // 待审核
	public final static int NOTIFICATION_LEAVE_CC2ME = 16; // 抄送信息

	/**
	 * 加班推送
	 */
	public final static int NOTIFICATION_WAIT_OVERTIME = 20;
	public final static int NOTIFICATION_AUDIT_OVERTIME = 21;
	public final static int NOTIFICATION_CC_OVERTIME = 22;

	/**
	 * 公出推送
	 */
	public final static int NOTIFICATION_MISSION = 23;
	public static final int NOTIFICATION_APPLY = 25; // 申请回执

	/**
	 * 加班、公出申请字段
	 */
	public final static String NOTIFICATION_APPLY_ID = "applyid";
	public final static String NOTIFICATION_APPLY_TYPE = "applytype";
	public final static String NOTIFICATION_APPLY_STATE = "applystate";

	/**
	 * Codes 26 to 37 are declared out of order: 27 follows 37, and 29 and 30 sit up in the
	 * patch-clock block.
	 */
	public static final int NOTIFICATION_OPEN_FILE_WITH_DAKA = 26; // 用文件方式打开带打卡状态
	public final static int NOTIFICATION_FACE = 28; // 人脸打卡成功否
	public final static int NOTIFICATION_ECTERNALTODO = 34; // 外部系统待办回推
	public final static int NOTIFICATION_WIFIPICK = 37; // wifi卡接口回推
	public final static int NOTIFICATION_COLLECT_FACE = 27; // 是否请求去采集人脸照片
	/**
	 * 拜访相关
	 */
	public static final int NOTIFICATION_VISIT_RELATED = 100; // 拜访相关

	public final static String NOTIFICATION_FACE_ROLE = "isfacecollect"; // 设置要不要人脸采集的流程标识
	public static final String NOTIFICATION_FACE_ID = "faceid";
	public static final String NOTIFICATION_FACE_STATUS = "facestate";

	/**
	 * 拜访相关参数
	 */
	public final static String NOTIFICATION_PROJECT_ID = "projectid";
	public final static String NOTIFICATION_VISIT_STATE = "visitstate";
	/**
	 * 101 and 102 extend the 100 band begun by NOTIFICATION_VISIT_RELATED; the band runs on to 107
	 * through the system-message, continuous-fill and patch-clock codes.
	 */
	public final static int NOTIFICATION_PROJECT = 101;
	public final static int NOTIFICATION_PROJECT_DEPT = 102;

	/**
	 * 系统消息
	 */
	public final static int NOTIFICATION_SYSTEM_MSG = 103; // 系统消息
	public final static String NOTIFICATION_SYSTEM_ID = "sysmsgid"; // 系统消息ID

	/**
	 * 个人办公相关
	 */
	public static final int NOTIFICATION_PROJ_FILL_CHECK = 104; // 连续填报
	public static final int NOTIFICATION_PROJ_FILL_CHECK_AUDIT = 105; // 连续填报审核

	/**
	 * 推送业务参数
	 */
	public static final String INTNET_NOTIFICATION = "notification"; // 与inTentJson对应的key
	public static final String ID = "id";

	public static final String NOTIFICATION_FROM = "from";
	public static final String NOTIFICATION_TO = "to";
	public static final String NOTIFICATION_TENANT = "tenant";
	public static final String NOTIFICATION_TENANT_ID = "tenant_id";
	public static final String NOTIFICATION_TENANTNAME = "name";
	public static final String NOTIFICATION_STAFF_ID = "staffid";

	public static final String NOTIFICATION_TYPE = "type";
	public static final String NOTIFICATION_WORKTASK_ID = "worktaskid"; // 工作日志id
	public static final String NOTIFICATION_CHECK_ID = "checkid";
	public static final String NOTIFICATION_TODO_ID = "todoid";
	public static final String NOTIFICATION_LEAVE_ID = "leaveid";
	public static final String NOTIFICATION_CUSTOMER_ID = "customerid";
	public static final String NOTIFICATION_LOCATION_ID = "locationid";
	public static final String NOTIFICATION_MSGNOTIFY_ID = "msgnoticeid";
	/**
	 * patchcheckid differs from NOTIFICATION_PATCH_CLOCK_ID (newpatchcheckid) only by its prefix,
	 * so they are two separate keys.
	 */
	public static final String NOTIFICATION_PATCHECK_ID = "patchcheckid"; //补卡打卡id

	public static final String NOTIFICATION_MEETING_ID = "meetingid"; // 会议消息ID
	public static final String NOTIFICATION_ATTENDANCE_ID = "attendanceid"; // 会议考勤ID

	public final static String NOTIFICATION_OVERTIME_ID = "extworkid";
	public static final String NOTIFICATION_FILL_CHECK_ID = "fillcheckid";

	/**
	 * 17 to 19 fill the gap between the cc code 16 and the overtime codes 20 to 22; no constant in
	 * this class has the value 15 or 24.
	 */
	public static final int BUSINESS_AUDIT = 17;
	public static final int BUSINESS_MINE = 18;
	public static final int BUSINESS_CC = 19;
	public static final String BUSINESS_FORM_ID = "busitravelid";
	public static final String BUSINESS_ROLE = "role";

	//专用于存储PushAnnounce
	public final static String PUSH_ANNOUNCE_BEAN = "push_announce_bean";
	public final static String PUSH_CHAT_BEAN = "push_chat_bean";

}
