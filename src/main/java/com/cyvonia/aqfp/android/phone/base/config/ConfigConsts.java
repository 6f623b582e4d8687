/*
 * String keys for settings and flags, grouped by topic: tenants for each upload service,
 * notification switches, download state, login and device identity, check-in state, failed-upload
 * markers and push identifiers. Each constant is the key, not the value kept under it, so changing
 * a key string leaves anything saved under the old string out of reach of the new one. Some key
 * strings are spelled differently from their constant names, so search by the string value when
 * tracing stored data.
 */
package com.cyvonia.aqfp.android.phone.base.config;

public class ConfigConsts {

	public static final String COOKIE = "cookie";
	/**
	 * 上传服务的租户
	 */
	public static final String UPAPPLY_SERVICE_TENANT = "upapply_service_tenant";
	public static final String UPLOG_SERVICE_TENANT = "uplog_service_tenant";
	public static final String UPLOAD_SERVICE_TENANT = "upload_service_tenant";
	public static final String UPCHAT_SERVICE_TENANT = "upchat_service_tenant";
	public static final String UPVOICE_SERVICE_TENANT = "upvoice_service_tenant";
	public static final String UPPROVE_SERVICE_TENANT = "upprove_service_tenant";
	public static final String UPMSSION_PIC_SERVICE_TENANT = "upmission_pic_service_tenant";
	public static final String UPMSSION_FILE_SERVICE_TENANT = "upmission_file_service_tenant";
	/**
	 * The key string contains log_pic while the name says only MSSION, so it is a different key
	 * from UPMSSION_PIC_SERVICE_TENANT and UPMSSION_FILE_SERVICE_TENANT.
	 */
	public static final String UPMSSION_SERVICE_TENANT = "upmission_log_pic_service_tenant";

	public static final String RECEIVE_NOTICE = "receive_notice";
	public static final String CHECK_REMIND = "check_remind";
	public static final String NEXT_ALERT_TIME = "next_alert_time";
	/**
	 * Unlike its neighbours, this key has no underscores and drops the ALERT part of its name.
	 */
	public static final String WORKLOG_ENXT_ALERT_TIME = "lognexttime";
	public static final String NEXT_ALERT_TYPE = "next_alert_type";
	public static final String IS_APK_DOWNLOADED = "is_apk_downloaded";// 应用是否已下载
	/**
	 * IS_DOWNLOAD_RUN and the silent-download flag below are separate keys, so setting one says
	 * nothing about the other.
	 */
	public static final String IS_DOWNLOAD_RUN = "is_download_run";// 应用下载过程中暂停续传
	// 防止多次执行静默下载，造成重复下载的现象。
	public static final String IS_SILENT_DOWNLOAD_RUN = "is_silent_download_run";

	public static final String Key_HOMEPATH = "homepath";
	/**
	 * 服务器提供的首页地址
	 */
	public static final String Key_HOMEURL = "homeurl";

	// 写死的常量
	public static final String APK_DOWNLOAD_PATH = "apk_download_path";

	/**
	 * 是否通过https请求时，使用SSLSocketClient，登录之前无法确定，非登录界面传递信息时，必须使用
	 * 在登录界面设置
	 */
	public static final String Key_IsRequestBySSLClient = "byssl";

	// 用于存储静默下载
	public static final String VERSION_CODE = "version_code";
	/**
	 * Its value is the bare scheme text https rather than a snake_case key like its neighbours.
	 */
	public static final String BEGIN_WITH_HTTPS = "https";
	public static  final String IS_EXPERIENCE="experience";//体验教程
	/**
	 * The key string is spelled toturial, so code that retypes the word as tutorial would look up
	 * a different key.
	 */
	public static final String IS_TUTORIAL = "toturial"; // 首次登录教程页
	public static final String IS_SKIPGUIDE = "isskipguide";// 是否跳转过引导页
	/**
	 * COMU_ and CHECK_ form two separate sound and vibrator switch sets; only the COMU_ set also
	 * has an enable flag.
	 */
	public static final String COMU_VIBRATOR = "comu_vibrator";
	public static final String COMU_SOUND = "comu_sound";
	public static final String COMU_NOTIFY_ENABLE = "comu_notify_enable";
	public static final String CHECK_VIBRATOR = "check_vibrator";
	public static final String CHECK_SOUND = "check_sound";
	/**
	 * Paired with REQESTURL_URL through the shared s_ prefix of their key strings.
	 */
	public static final String REQESTURL_IDENTITY = "s_identity";// 当前请求标识
	public static final String REQESTURL_URL = "s_url";
	// 记录名单
	public static final String IS_CHECKIN_OR_OUT = "is_checkin_or_out";// 签到或签退
	// 当存在的时候，其值为延期时间（毫秒数）
	public static final String DEFER_CHECK_FLAG = "defer_check_flag";
	public static final String IS_MAPCHECK = "is_mapcheck";

	// 用于缓存连续填报所有的常用备注
	public static final String HISTORY_MEMO = "history_memo";

	// 是否上传成功设备信息
	public static final String IS_UPLOOADED_DEVICEINFO = "is_uploaded_deviceinfo";

	// 上次保存手机信息设备码(换手机识别码变化时，会应用内其它数据操作，如清除搜索记录)
	// 创建时的设备码
	public static final String DEVICE_CODE_FOR_CREATE = "devicecode_create";

	// 是否允许配置文件，保存到sd上
	public static final String IS_SAVE_CONFIG_2_SD = "is_save_cofig_2_sd";

	/**
	 * 标记自己上次退出登录
	 */
	public static final String LAST_EXIT_TIME = "last_exit_time";
	/**
	 * 标记上次登录的租户
	 */
	public static final String LAST_TENANT = "last_tenant";

	public static final String NO_READ_ATTD_REPORT = "no_read_attd_report";

	/**
	 * 我的绑定手机号
	 */
	public static final String BIND_PHONENUM = "bind_phonenum";
	/**
	 * 是否正在拨号
	 */
	public static final String IS_PHONEING = "is_phoneing";
	/**
	 * 检测原生是否获取到手机号
	 */
	public static final String PHONENUM_CANGET = "phonenum_canget";

	/**
	 * 用于存储当前登录的插入卡的IMSI码
	 */
	public static final String SIM_IMSI = "sim_imsi";

	/**
	 * 上传完成状态
	 */
	public static final String FAIL_UPLOAD_LOGPHOTOINFO = "fail_upload_logphotoinfo";

	/**
	 * Each upload kind has its own failure key, twelve in all, so a marker set for one kind does
	 * not affect another.
	 */
	public static final String FAIL_UPLOAD_APPLYPICINFO = "fail_upload_applypicinfo";

	public static final String FAIL_UPLOAD_AVATARPHOTOINFO = "fail_upload_avatarphotoinfo";

	public static final String FAIL_UPLOAD_PHOTOINFO = "fail_upload_photoinfo";

	public static final String FAIL_UPLOAD_FACEPICINFO = "fail_upload_facepicinfo";

	public static final String FAIL_UPLOAD_LEAVEPHOTOINFO = "fail_upload_leavephotoinfo";

	public static final String FAIL_UPLOAD_CHATPHOTOINFO = "fail_upload_chatphotoinfo";

	public static final String FAIL_UPLOAD_LOGVOICE = "fail_upload_logvoice";

	public static final String FAIL_UPLOAD_CHATVOICEINFO = "fail_upload_chatvoiceinfo";

	public static final String FAIL_UPLOAD_MISSIONPICINFO = "fail_upload_missionpicinfo";

	public static final String FAIL_UPLOAD_MEETPICINFO = "fail_upload_meetpicinfo";

	/**
	 * Last of the failure keys; a further upload kind would take its own distinct string here.
	 */
	public static final String FAIL_UPLOAD_VISITPICINFO = "fail_upload_visitpicinfo";

	// 用于标识绑定成功
	public static final String IS_BIND_SUC_AFTER41 = "is_bind_suc_after41";

	// 推送用户ID
	public final static String PUSH_USER_ID = "user_id";
	// 这里存放cid
	public final static String SELFID = "selfid";
}
