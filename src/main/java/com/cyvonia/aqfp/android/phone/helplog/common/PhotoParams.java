package com.cyvonia.aqfp.android.phone.helplog.common;

/**
 * 照片选择管理类
 */
public class PhotoParams {

    /**
     * 查看大图
     */
    public static final int SHOW_BIG_PHOTO = 3001;

    /**
     * 相机
     */
    public static final int CAMER_PHOTO = 3002;

    /**
     * 选择多图片
     */
    public static final int CHOOSE_MULTI_PHOTO = 3003;

    /**
     * 选择单图
     */
    public static final int CHOOSE_SINGLE_PHOTO = 3004;

    /**
     * 剪切图
     */
    public static final int CROP_PHOTO = 3005;

    /**
     *  选择视频
     */
    public static final int PICK_VIDEO = 3006;
}
