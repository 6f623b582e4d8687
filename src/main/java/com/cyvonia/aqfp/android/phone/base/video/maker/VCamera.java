package com.cyvonia.aqfp.android.phone.base.video.maker;

import android.content.Context;

import java.io.File;

/**
 * 小视频录制与压缩的全局设置：视频缓存目录和调试日志开关
 */
public class VCamera {

    private static String sVideoCachePath;
    private static boolean sDebugMode;

    /**
     * 视频缓存目录，以分隔符结尾
     */
    public static void setVideoCachePath(String path) {
        sVideoCachePath = path;
    }

    public static String getVideoCachePath() {
        return sVideoCachePath;
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    /**
     * 建好缓存目录；未设置目录时使用应用缓存目录下的 video
     */
    public static void initialize(Context context) {
        if (sVideoCachePath == null) {
            sVideoCachePath = context.getCacheDir().getPath() + File.separator + "video" + File.separator;
        }
        File dir = new File(sVideoCachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
