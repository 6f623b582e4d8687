package com.cyvonia.aqfp.android.phone.base.multiphoto.util;

import android.content.Context;

/**
 * 相册模块的资源上下文，进入相册页时初始化
 */
public class Res {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
