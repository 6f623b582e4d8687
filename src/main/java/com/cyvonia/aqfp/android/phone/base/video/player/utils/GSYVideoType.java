package com.cyvonia.aqfp.android.phone.base.video.player.utils;

/**
 * 视频画面比例类型
 */
public class GSYVideoType {

    /** 按视频原比例 */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    /** 16:9 */
    public static final int SCREEN_TYPE_16_9 = 1;
    /** 4:3 */
    public static final int SCREEN_TYPE_4_3 = 2;

    /**
     * 当前的画面比例类型，本应用固定按视频原比例显示
     */
    public static int getShowType() {
        return SCREEN_TYPE_DEFAULT;
    }
}
