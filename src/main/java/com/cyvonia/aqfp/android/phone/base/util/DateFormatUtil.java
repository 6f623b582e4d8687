package com.cyvonia.aqfp.android.phone.base.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 常用日期格式
 */
public class DateFormatUtil {

    /** 月日（末尾留空格，后面可直接拼接时间） */
    public static final DateFormat SHORT_DATE = new SimpleDateFormat("M月d日 ", Locale.CHINA);
    /** 年月日（末尾留空格，后面可直接拼接时间） */
    public static final DateFormat SHORT_DATE_WITH_YEAR = new SimpleDateFormat("yyyy年M月d日 ", Locale.CHINA);
    /** 年月日 时分 */
    public static final DateFormat SHORT_DATE_WITH_TIME_YEAR = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA);
    /** 考勤查询日期 */
    public static final DateFormat CHECK_DATE_WITH_YEAR = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /** 考勤日期时间，年月日固定在第0-4、5-7、8-10位 */
    public static final DateFormat CHECK_DATE_WITH_TIME_YEAR = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /** 按天区分的日期（请假、节假日） */
    public static final DateFormat LEAVE_DATE_FORMATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
}
