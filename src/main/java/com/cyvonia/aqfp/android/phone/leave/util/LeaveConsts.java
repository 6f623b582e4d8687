/*
 * Holds the shared constants of the leave feature: string keys for request parameters, response
 * fields and stored or passed values, Chinese labels for each leave state, and int codes for list
 * type, filter state and audit actions. Every member is public static final, so callers read the
 * values directly and never create an instance.
 */
package com.cyvonia.aqfp.android.phone.leave.util;

/**
 * 请假公共属性类
 */
public class LeaveConsts {

	// 首页信息中的按钮点击
	public static final String FUNCTION = "function";
	// 是否是从badge红点过来的
	public static final String IS_REQUEST_BADGE = "is_request_badge";
	// 请假状态
	public static final String LEAVESTATE_WATIAUDIT = "待审批";
	public static final String LEAVESTATE_WAITNEXTAUDIT = "等待下一步审批";
	public static final String LEAVESTATE_PASS = "已通过";
	public static final String LEAVESTATE_REJECT = "已驳回";
	// 类型：0、请假列表；1、请假待办列表；2、请假统计列表
	public static final int LEAVEFUNCTION_LEAVELIST = 0;
	/**
	 * List types and filter codes are separate ranges that both start at 0, so 0 means the leave
	 * list here but pending approval among the filters; compare a value only with the group it
	 * came from.
	 */
	public static final int LEAVEFUNCTION_LEAVEAUDITLIST = 1;
	public static final int LEAVEFUNCTION_LEAVESTATLIST = 2;
	// 过滤状态：0、待审批；1、已通过；2已驳回；3、全部
	public static final int LEAVEFILTER_WAITAUDTI = 0;
	public static final int LEAVEFILTER_PASS = 1;
	public static final int LEAVEFILTER_REJECT = 2;
	/**
	 * The key comment for LEAVE_FILTER lists only 0 to 2, while this group also defines 3 for all
	 * states.
	 */
	public static final int LEAVEFILTER_ALL = 3;
	// 当前被审批人显示、隐藏
	public static final int LEAVEAUDIT_SHOWBAFF = 0;
	public static final int LEAVEAUDIT_HIDEBAFF = 1;
	// 同意、驳回
	public static final int LEAVEAUDIT_AGREE = 0;
	public static final int LEAVEAUDIT_REJECT = 1;

	// ----------------公用部分--------------//
	public static final String LEAVE_NAME = "name";
	public static final String LEAVE_CODE = "code";
	// 类型，根据这个大类来判断是哪个列表
	public static final String LEAVE_TYPE = "type";
	// 操作模式
	public static final String LEAVE_ACTION = "action";
	// 上传附件的id
	public static final String LEAVE_FILEIDS = "fileids";
	// 查询条件
	public static final String LEAVE_SEARCH = "search";

	// -------------上传红点部分---------------//
	// 本地待办列表存储的key
	public static final String UPLOAD_TODO_LIST_FILTER = "upload_todo_list_filter";
	// 待办列表红点,供给上传使用
	public static final String UPLOAD_REDDOT = "upload_reddot";

	// ---------------请假列表返回部分----------//
	public static final String LEAVE_LIST = "list";
	public static final String LEAVE_FILES = "files";
	public static final String LEAVE_HASMORE = "hasmore";
	public static final String LEAVE_ID = "id";
	public static final String LEAVE_LEAVEDAYS = "leavedays";
	public static final String LEAVE_STARTTIME = "starttime";
	public static final String LEAVE_ENDTIME = "endtime";
	public static final String LEAVE_USERID = "userid";
	// 驳回原因
	public static final String LEAVE_REJECTREASON = "rejectreason";
	// 请假状态
	public static final String LEAVE_STATE = "state";
	public static final String LEAVE_REASON = "reason";

	// ----------------请求数据部分-----------//
	// 数据偏移量，即从第几条数据开始获取
	public static final String LEAVE_OFFSET = "offset";
	// 获取指定数据数量
	public static final String LEAVE_LIMIT = "limit";
	// 过滤状态：0、待审批；1、已通过；2已驳回
	public static final String LEAVE_FILTER = "filter";
}
