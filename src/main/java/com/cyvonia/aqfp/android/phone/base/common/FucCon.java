/*
 * Defines two separate sets of int codes for the feature modules. The FUNCTION_ codes are all
 * distinct and cover 1 to 30, leaving 4 unused. The FUNCTION_TIP_ codes are also distinct and
 * cover 0 to 6. The two ranges overlap: FUNCTION_TIP_DATACOLLECTION and FUNCTION_HELPLOG are both
 * 6. So a value only has meaning inside its own set, and a new code should be checked against that
 * set alone.
 */
package com.cyvonia.aqfp.android.phone.base.common;

/**
 * 功能模块所使用的常量, 如某些功能点击时跳转界面.<br/>
 */
public class FucCon {
    // 贫困户
    public static final int FUNCTION_POOR = 1;
    /**
     * Pairs with FUNCTION_POOR in the tip set; its 4 is the one number the FUNCTION_ set leaves
     * free.
     */
    public static final int FUNCTION_TIP_POOR = 4;

    // 日志记录查询
    public static final int FUNCTION_CHECK_RECORD = 2;

    // 脱贫成效信息查询
    public static final int FUNCTION_QIINFO = 3;
    public static final int FUNCTION_TIP_QITOWNINFO = 2;

    // 扶贫日志
    public static final int FUNCTION_HELPLOG = 6;
    public static final int FUNCTION_HELPMEASURE = 15;
    public static final int FUNCTION_HELPPLAN = 21;
    public static final int FUNCTION_HELPSTORY = 19;
    public static final int FUNCTION_HOUSEHOLD_FILES = 22;
    public static final int FUNCTION_GUARANTEE = 23;
    public static final int FUNCTION_ONE_CARD = 24;
    public static final int FUNCTION_TENMEASURE = 25;
    /**
     * A tip code, though it sits in the log group; DATACOLLECTION's own FUNCTION_ code is 13.
     */
    public static final int FUNCTION_TIP_DATACOLLECTION = 6;

    public static final int FUNCTION_CHECKVILLAGE = 28;
    // 脱贫单位驻村信息查询
    public static final int FUNCTION_COUNTRYINFO = 5;
    public static final int FUNCTION_TIP_COUNTRYINFO = 3;

    // 签到
    public static final int FUNCTION_CHECK = 7;
    public static final int FUNCTION_CHECK_OUT = 17;
    public static final int FUNCTION_KNOWCARD = 18;

    // 新闻
    public static final int FUNCTION_NEWS = 8;
    public static final int FUNCTION_TIP_NEWS = 1;

    // 通知
    public static final int FUNCTION_NOTIFY = 9;
    public static final int FUNCTION_TIP_NOTIFY = 0;

    // 请假
    public static final int FUNCTION_LEAVE = 10;

    // 请假审批
    public static final int FUNCTION_LEAVEAUDIT = 11;

    // 脱贫户确认
    public static final int FUNCTION_AFFIRM_POOR = 12;
    public static final int FUNCTION_TIP_AFFIRM_POOR = 5;

    // 队员信息采集
    public static final int FUNCTION_DATACOLLECTION = 13;
    public static final int FUNCTION_DATACOLLECTIONDETAIL = 14;

    public static final int FUNCTION_HELPCOST = 16;

    public static final int FUNCTION_STORARD = 27;
    public static final int FUNCTION_PARTYBUIKDING = 26;

    // 证书
    public static final int FUNCTION_DEED = 20;

    // 反馈
    public static final int FUNCTION_FEEDBACK = 29;
    public static final int FUNCTION_HANDLEFEEDBACK = 30;
}
