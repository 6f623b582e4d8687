package com.cyvonia.aqfp.android.phone.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 统一管理类
 */
public class T {

    /**
     * 短时间显示 Toast
     */
    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示 Toast
     */
    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
