package com.cyvonia.aqfp.android.phone.base.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期区间显示工具类（周、昨天/今天、月份、年份）
 */
public class DatePeriodUtil {

    public static final DateFormat df_only_date = new SimpleDateFormat("d日", Locale.CHINA);
    public static final DateFormat df_date = new SimpleDateFormat("M月d日", Locale.CHINA);
    public static final DateFormat df_date_year = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
    private static final DateFormat df_month = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
    private static final DateFormat df_year = new SimpleDateFormat("yyyy年", Locale.CHINA);

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 是否在同一周（周一为一周的第一天）
     */
    public static boolean isSameWeek(Date date1, Date date2) {
        return weekStart(date1) == weekStart(date2);
    }

    private static long weekStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // 周一为0
        c.add(Calendar.DAY_OF_MONTH, -offset);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 星期几，如"周一"
     */
    public static String getWeekDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 与 year（Date.getYear() 的值）同年时不显示年份
     */
    public static String getDateString(Date date, int year) {
        return date.getYear() == year ? df_date.format(date) : df_date_year.format(date);
    }

    /**
     * -1 今天，0 昨天，1 明天，2 其他
     */
    public static int isYesterdayOrToday(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (isSameDay(c, today)) {
            return -1;
        }
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(c, today)) {
            return 0;
        }
        today.add(Calendar.DAY_OF_MONTH, 2);
        if (isSameDay(c, today)) {
            return 1;
        }
        return 2;
    }

    private static boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isCurrentYear(long time) {
        return isSameYear(time, System.currentTimeMillis());
    }

    /**
     * 年月，如"2018年5月"
     */
    public static String getMonthString(long time) {
        return df_month.format(new Date(time));
    }

    /**
     * 年份，如"2018年"
     */
    public static String getYearString(long time) {
        return df_year.format(new Date(time));
    }

    public static boolean isSameMonth(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    public static boolean isSameYear(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }
}
