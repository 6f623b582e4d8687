package com.cyvonia.aqfp.android.phone.base.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.cyvonia.aqfp.android.phone.R;

/**
 * 状态栏设置工具类
 */
public class CheckHitUtil {

    /**
     * 将状态栏设为标题栏颜色，在 setContentView 之前调用
     */
    public static void initSystemBar(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.title_bg));
    }
}
