/*
 * Gathers the constants of the check-in feature: integer codes for location result types,
 * positioning providers, check types, result filters and final outcomes, plus the string keys used
 * to put and read values in requests, responses and bundles. Code in this package uses some of
 * them directly: both location listeners treat an accuracy radius at or above MAX_ACCURACY as
 * imprecise, and CheckUtil turns the check-type and filter codes into display text. The coordinate
 * type strings name Baidu's bd09ll system and the gcj02 system that AMap fixes use, which is why
 * AMapAddressListener converts before reporting. The codes are plain ints rather than an enum, so
 * nothing rejects an unknown value.
 */
package com.cyvonia.aqfp.android.phone.check.util;

/**
 * 考勤系统相关常量
 */
public class CheckConsts {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAIL = 1;
    // 百度定位结果类型：GPS定位、网络定位
    public static final int BDLOCATION_GPS = 61;
    public static final int BDLOCATION_NETWORK = 161;
    // 考勤点的精度，当定位不精准时可能会是999
    public static final int MAX_ACCURACY = 999;
    public static final String RESULT = "result";

    // 定位坐标方式
    public final static int METHOD_BAIDU = 1;
    public final static int METHOD_TENCENT = 2;
    public final static int METHOD_AMAP = 3;

    public static final int SCAN_SPAN = 1000;

    // 标识位置中的坐标属性
    public static final String COOR_TYPE = "bd09ll";
    // 标识位置中的坐标属性
    public static final String GCJ_COOR_TYPE = "gcj02";

    public static final String LEAVEDAYS = "leavedays";


    // 打卡类型
    public static final int CHECKTYPE_CHECKIN = 0;// 签到
    /**
     * CheckUtil.getCheckStr maps check types 0 to 2 to display text and treats any other value as
     * check-in.
     */
    public static final int CHECKTYPE_CHECKOUT = 1;// 签退
    public static final int CHECKTYPE_VILLAGE = 2;// 驻村
    public static final String ATTENDANCEDAYS = "attendancedays";

    // 打卡结果筛选类型
    public static final int CHECKTYPE_RESULT_ALL = -1;// 全部
    /**
     * CheckUtil.getResultStr handles 0 to 2 only; the all value -1 yields an empty string there.
     */
    public static final int CHECKTYPE_RESULT_NORMAL = 0;// 正常
    public static final int CHECKTYPE_RESULT_DISTANCE = 1;// 异地
    public static final int CHECKTYPE_RESULT_SUB = 2;// 补卡

    // 最终结果类型
    public static final String CHECKRESULT = "checkresult";
    /**
     * Codes 0 to 2 share their numbers with the CHECKTYPE_RESULT values above, so getResultStr
     * gives the matching text for them as well.
     */
    public static final int CHECKRESULT_SUCCESS = 0;// 签到成功
    public static final int CHECKRESULT_DISTANCE = 1;// 异地签到
    public static final int CHECKRESULT_SUB = 2;// 补卡打卡
    public static final int CHECKRESULT_NOTINTIME = 3;// 迟到
    public static final int CHECKRESULT_NEEDTAKEPHO = 4;// 驻村打卡时需要拍照
    public static final int CHECKRESULT_FAIL = 5;// 打卡失败
    public static final int CHECKRESULT_REPEAT = 6;// 重复的打卡
    public static final int CHECKRESULT_VILLAGE_TIMEOUT = 7;// 驻村超时


    // 结果的显示类型(结果正常,异地,补卡)
    public static final String RESULTTYPE = "resulttype";
    // 是否显示结果
    public static final String SHOWRESULT = "showresult";

    public static final String STATUS = "status";
    public static final String INLEAVE = "inleave";
    public static final String TIP = "tip";
    public static final String REPEATCHECKTIP = "repeatchecktip";
    public static final String USERID = "userid";
    public static final String CHECKLIST = "checklist";

    // 用户所在村编码
    public static final String CHECK_CODE = "areacode";
    // 向FpBaseMapInfo打卡地址接口传递地址
    public static final String CHECK_COUTRYCODE = "code";
    // 打卡地址接口打卡时间
    public static final String CHECK_TIME = "time";
    public static final String ENDYEAR = "endyear", STARTYEAR = "startyear";
    // 打卡地址接口打卡员编码
    public static final String CHECK_POOR = "poorcode";
    public static final String CHECK_DATE = "date";
    public static final String CHECK_DIVISION = "division";
    public static final String CHECK_METHOD = "method";
    public static final String CHECK_LOCS = "positions";
    public static final String CHECK_SEARCH = "search";
    // 打卡方式
    public static final String CHECK_TYPE = "type";
    // 日期
    public static final String CHECK_CHECKDAY = "efficientcheckdays";
    // 打卡记录,打卡记录列表
    public static final String CHECK_LIST = "list";
    // 被打卡员Id
    public static final String CHECK_POORID = "poorid";
    // 是否是历史今日打卡全部数
    public static final String CHECK_TODAY = "istoday";
    // 记录打卡被扶贫人员的名字
    public static final String CHECK_NAME = "name";
    // 记录调用打卡接口时传入的accuracy
    public static final String CHECK_ACCURACY = "accuracy";
    // 记录调用打卡接口时传入的address
    public static final String CHECK_ADDRESS = "address";
    // 纬度
    public static final String CHECK_LAT = "lat";
    // 经度
    public static final String CHECK_LNG = "lng";
    // 照片
    public static final String PHOTO_FILE_ID = "photofileid";
    /**
     * Same value as PHOTO_FILE_ID above, so either name reads or writes the same entry.
     */
    public static final String CHECK_PHOTOFILEID = "photofileid";
    // 记录打卡结果的id
    public static final String CHECK_CHECKID = "checkid";
    // 打卡类型
    public static final String CHECK_CHECKTYPE = "type";
    // 是否只查询有效打卡
    public static final String CHECK_EFFICIENT = "onlyefficient";
    // 打卡人员id
    public static final String CHECK_PEOPLE_ID = "checkpeopleid";
    // 打卡人员
    public static final String CHECK_CHECKPEOPLE = "checkpeople";
    // 驻村打卡
    public static final String CHECK_CHECKVILLAGE = "驻村打卡";
    // 签到
    public static final String CHECK_CHECKINSTR = "签到";
    // 签退
    public static final String CHECK_CHECKOUTSTR = "签退";
    // 当前用户List
    public static final String CHECK_PEOPLELIST = "peoplelist";
    public static final String CHECK_LEAVEPEOPLE = "leavepeople";
    // 页面
    public static final String CHECK_OFFSET = "offset";
    // 每页多少条
    public static final String CHECK_LIMIT = "limit";
    // 分钟
    public static final String MINUTE = "minute";
    // 是否需要拍照打卡
    public static final String CHECK_ISNEEDPHOTO = "isneedphoto";
    // 是否是本人的记录
    public static final String CHECK_ISMINE = "ismine";
    // 打卡当天签到
    public static final String CHECK_BEGINTIME = "begintime";
    // 打卡当天签退
    public static final String CHECK_ENDTIME = "endtime";
    // 是否还有更多的打卡记录
    public static final String CHECK_HASMORE = "hasmore";
    // 获取请假原因
    public static final String REASON = "reason";
    // 文件ID数组
    public static final String FILEIDS = "fileids";
    // 百度地图的KEY
    public static final String BAIDU_API_KEY = "YOUR_BAIDU_API_KEY";

}
