package com.cyvonia.aqfp.android.phone.base.video.maker.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 非 null 且非空串
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
