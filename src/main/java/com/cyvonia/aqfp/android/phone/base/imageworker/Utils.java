package com.cyvonia.aqfp.android.phone.base.imageworker;

import android.os.Build;
import android.os.Environment;

/**
 * 图片加载用到的系统相关小工具
 */
public class Utils {

    /**
     * Android 2.2 之前 HttpURLConnection 复用连接有缺陷，需要关闭 keep-alive
     */
    public static void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * 外部存储是否可移除（如 SD 卡）
     */
    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }
}
