package com.cyvonia.aqfp.android.phone.base.transfer.common;

/**
 * 数据库有关常量
 */
public class DbConst {

    /**
     * 文件上传状态 默认值
     */
    public final static int FILE_UPLOAD_DEFAULT = 0;
    /** 上传中 */
    public final static int FILE_UPLOAD_INPROGRESS = 1;
    /** 上传成功 */
    public final static int FILE_UPLOAD_SUCCESS = 2;
    /** 上传失败 */
    public final static int FILE_UPLOAD_FAIL = 3;
    /** 下载成功 */
    public final static int FILE_DOWNLOAD_SUCCESS = 4;
    /** 未下载 */
    public final static int FILE_NOT_DOWNLOAD = 5;
    /** 等待上传 */
    public static final int FILE_UPLOAD_WAITING = 6;
    /** 取消上传 */
    public static final int FILE_UPLOAD_CANCEL = 7;
    /** 下载取消 */
    public static final int FILE_DOWNLOAD_CANCEL = 8;
    /** 下载失败 */
    public final static int FILE_DOWNLOAD_FAIL = 9;
    /** md5校验失败 */
    public final static int FILE_MD5_FAIL = 10;
    /** 下载中 */
    public static final int FILE_DOWNLOAD_INPROGRESS = 12;
    /** 等待下载 */
    public static final int FILE_DOWNLOAD_WAITING = 13;
}
