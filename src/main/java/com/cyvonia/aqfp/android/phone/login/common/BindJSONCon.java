/*
 * Shared vocabulary for the login and binding exchange: the JSON field names that the tasks' exe
 * methods write and their onPostExecute methods read, plus the integer values those fields carry.
 * The update policy uses 0, 1 and 2, the display mode uses 0 and 1, and roles and permissions are
 * small indices. MobileFwdTask reads the role and permission fields as longs and passes them with
 * these indices to RoleUtil.isRole and FucUtil.setFucPermission. Changing a key string or a number
 * changes what the tasks send and what they look for in responses.
 */
package com.cyvonia.aqfp.android.phone.login.common;

/**
 * Holds only static final constants, so every task in the login package sees the same values. The
 * key "code" does two jobs: MobileFwdTask reads it as an array of division-code strings, while
 * failure handling takes the error number from retcode instead.
 */
public class BindJSONCon {
	/**
	 * 错误码
	 */
    public static final String RET_CODE = "retcode";

    /**
     * 手机号
     */
	public static final String CELLPHONE = "cellphone";
	/**
	 * 操作码
	 */
	public static final String VERIFY_CODE = "verifycode";
	/**
	 * 手机型号
	 */
	public static final String MODEL = "model";
	/**
	 * 手机系统版本号
	 */
	public static final String SYS_VERSION = "sysversion";
	/**
	 * 手机硬件信息
	 */
	public static final String HARDWARE = "hardware";
	/**
	 * 设备唯一标识
	 */
	public static final String DEVICE_ID = "deviceid";
	/**
	 * 手机品牌
	 */
	public static final String BRAND = "brand";
	/**
	 * 手机操作（0:Android,1:IOS）
	 */
	public static final String PHONE_OS = "phoneos";
	/**
	 * 验证码有效时间(s)
	 */
	public static final String ENABLE_TIME = "enabletime";
	/**
	 *解释说明内容(code非1时内容）
	 */
	public static final String EXPLANATION = "explanation";
	/**
	 * 响应码（1：成功
	 */
	public static final String CODE = "code";
    /**
     * 手机未录入
     */
	public static final int RET_CODE_PHONE_NUMBER_NOT_EXIT = 100;
	/**
	 * 该手机需要绑定
	 */
	public static final int RET_CODE_NEED_BIND = 101;
	/**
	 * BindTask always sends this as the phoneos value, whatever arguments it gets; 0 is the
	 * Android case in the PHONE_OS description above.
	 */
	public static final int PHONE_OS_ANDROID = 0;
	
	/**
	 * 展示图片列表
	 */
	public static final String HOME_PIC_LIST = "homepiclist";
	/**
	 * 展示模式：0拉伸展示；1按比例缩放展示
	 */
	public static final String DISPLAY_MODEL = "displaymodel";
	/**
	 * 背景颜色
	 */
	public static final String BACKGROUND = "background";
	/**
	 * 文件id
	 */
	public static final String FILE_ID = "fileid";
	/**
	 * 链接地址
	 */
	public static final String LINK_ADDRESS = "linkaddress";
	/**
	 * 最小值：拉伸展示
	 */
	public static final int DISPLAY_MODEL_STRETCH = 0;
	/**
	 * 最大值：按比例缩放展示
	 */
	public static final int DISPLAY_MODEL_ZOOM = 1;
	/**
	 * 是否立即更新（0：强制更新,1：稍后提醒,2：不需要更新)
	 */
	public static final String IMMEDIATE = "immediate";
	/**
	 * 强制更新
	 */
	public static final int IMMEDIATE_FORCE = 0;
	/**
	 * 稍后提醒
	 */
	public static final int IMMEDIATE_LATER = 1;
	/**
	 * 不需要更新
	 */
	public static final int IMMEDIATE_NO = 2;
	/**
	 * 版本号
	 */
	public static final String VERSION = "version";
	/**
	 * 用户id
	 */
	public static final String USER_ID = "userid";
	/**
	 * 返回码：需要刷新功能列表
	 */
	public static final int RET_CODE_NEED_REFRESH_FUCTION = 106;
	/**
	 * 返回码：暂无权限
	 */
	public static final int RET_CODE_NO_ROLE = 105;
	/**
	 * 角色
	 */
	public static final String ROLE = "role";
	/**
	 * 权限
	 */
	public static final String PERMISSION = "permission";
	/**
	 *扶贫员角色
	 */
	public static final int ROLE_HELPER = 0;
	/**
	 * 秘书
	 */
	public static final int ROLE_SECREATARY = 1;
	/**
	 *队长
	 */
	public static final int ROLE_TEAM_LEADER = 2;
	/**
	 * 扶贫员队长
	 */
	public static final int ROLE_TEAM_MEMBER = 3;
	/**
	 * 乡镇级别
	 */
	public static final int ROLE_TOWN_RANK = 4;
	/**
	 * 县级
	 */
	public static final int ROLE_COUNTY_RANK = 5;
	/**
	 * 县级以上扶贫部门
	 */
	public static final int	ROLE_COUNTY_ORGANIZATION = 6;
	/**
	 * 枚举值：扶贫帮扶
	 */
	public static final int PERMISSION_POVERTYREDUCE = 0;
	/**
	 * 枚举值：贫困户列表（县镇级）
	 */
	public static final int PERMISSION_COUNTYTOWNINFO = 1;
	/**
	 * 枚举值：添加帮扶日志
	 */
	public static final int PERMISSION_ADDHELPLOG = 2;
	/**
	 * 枚举值：查看帮扶日志
	 */
	public static final int PERMISSION_LOOKUPHELPLOG = 3;
	/**
	 * 枚举值：提交走访记录
	 */
	public static final int PERMISSION_CHECKIN = 4;
	/**
	 * 枚举值：领导走访队长批阅
	 */
	public static final int PERMISSION_LOOKUPCHECKRECORD = 5;
	/**
	 * 枚举值：扶贫措施计划帮扶
	 */
	public static final int PERMISSION_HELPMEASUREPLAN = 6;
	/**
	 * 枚举值：支出收入卡验证
	 */
	public static final int PERMISSION_PAYINCOMECARD = 7;
	/**
	 * 枚举值：贫困户列表（镇）
	 */
	public static final int PERMISSION_SHOWCOUNTRY = 8;
	/**
	 * 枚举值：贫困户修改
	 */
	public static final int PERMISSION_EDITCOUNTRY = 9;
	/**
	 * 枚举值：帮扶措施状态统计总览
	 */
	public static final int PERMISSION_SHOWHELPMEASURE = 10;
	/**
	 * 枚举值：帮扶成本统计总览
	 */
	public static final int PERMISSION_HELP_COST_PANDECT = 11;
	/**
	 * 枚举值：低保五保列表
	 */
	public static final int PERMISSION_GUARANTEE = 12;
	/**
	 * 枚举值：健康知识集合
	 */
	public static final int PERMISSION_ONE_CARD = 13;
	/**
	 * 枚举值：产业以奖代补批阅
	 */
	public static final int PERMISSION_STORARD = 14;
	/**
	 * 帮扶民情反馈
	 */
	public static final int PERMISSION_FEEDBACK = 15;
	/**
	 * 领导审批民情日志反馈
	 */
	public static final int PERMISSION_HANDLERFEEDBACK = 16;
	/**
	 * 提交人员请假
	 */
	public static final int PERMISSION_SUBMITLEAVE = 17;
	/**
	 *领导审批人员请假
	 */
	public static final int PERMISSION_APPROVELEAVE = 18;
	/**
	 * 扫描内容
	 */
	public static final String VERIFY_CONTENT = "verifycontent";
	/**
	 * 公告名称
	 */
	public static final String NAME = "name";
	/**
	 *公告描述
	 */
	public static final String DES = "des";
	/**
	 *IOS安装包下载地址
	 */
	public static final String UPDATE_URL = "updateurl";
	/**
	 * Key inside the version object whose string MobileFwdTask passes to Frontward.setVersionName;
	 * if the key is absent, optString gives an empty string.
	 */
	public static final String VERSION_NAME = "versionname";
	public static final String VERSION_CODE = "versioncode";
	/**
	 * Read with optInt from the version object, so a missing or non-numeric value reaches
	 * Frontward.setVersionNo as 0.
	 */
	public static final String VERSION_NO = "versionno";
	/**
	 * 是否已录入脱贫户
	 */
	public static final String HAS_ADD_POOR_ENTRY = "hasaddpoorentry";
	/**
	 *选择户数总计（原值）
	 */
	public static final String SELECT_FAMILY_NUM = "selectfamilynum";
	/**
	 * 选择户数总计（原值）
	 */
	public static final String SELECT_FAMILY = "selectfamily";
	/**
	 * 手机信息
	 */
	public static final String DEVICE_INFO = "deviceinfo";
	/**
	 * 手机生产厂商
	 */
	public static final String MANUFACTURE = "manufacture";
}
