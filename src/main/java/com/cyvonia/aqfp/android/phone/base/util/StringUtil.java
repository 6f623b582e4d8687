package com.cyvonia.aqfp.android.phone.base.util;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 判断字符串是否为空（null 或长度为0）
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 截取前6个字符，超出部分舍去（用于按钮文字）
     */
    public static String sub6String(String str) {
        if (str != null && str.length() > 6) {
            return str.substring(0, 6);
        }
        return str;
    }
}
