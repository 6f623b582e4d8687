/*
 * Defines the shared constants for file transfer: media type codes, codes for where an uploaded
 * picture comes from, JSON and Intent keys, the timing interval, the photo limit, an error code
 * and the message text shown to the user. The download service reads LIST, URL, HEADS, FILEBEAN
 * and INTERVAL from here.
 */
package com.cyvonia.aqfp.android.phone.base.transfer.common;

/**
 * 文件传输常量
 *
 */
public class FileTransferConsts {

    /**
     * TYPE_* and FILETYPE_* are two separate numbering schemes. Video is 1 in both, but a picture
     * is 0 in one and 2 in the other, so don't mix them.
     */
    public final static int TYPE_PIC = 0;
    public final static int TYPE_VIDEO = 1;
    public static final int FILETYPE_PIC = 2;
    public static final int FILETYPE_VIDEO = 1;
    /**
     * 图片上传的来源
     */
    public final static int
            PIC_LEAVE = 0,               // 请假
            PIC_HELPLOG = 1,             // 帮扶记录
            PIC_USERAVATAR = 2,           // 用户头像
            PIC_POORAVATAR = 3,           // 贫困户头像
            PIC_POOR_COLLECT_POOR = 5,      // 贫困户采集
            PIC_POOR_COLLECT_HOUSE = 6,      // 住房
            PIC_CHECK = 7,         // 核查
            PIC_FEEDBACK = 8,      // 反馈
            PIC_CHECK_PROVE = 9,   // 核查证明
            PIC_HOME = 999;               // 首页
    /**
     * Key for the height of an image or video. It is declared apart from WIDTH, which sits in the
     * group below.
     */
    public static final String
    //高
    HEIGHT = "height";

    /**
     * @Fields SIZE : size文件大小
     */
    public static final String
            NAME = "name",
            SIZE = "size",
            MD5 = "md5",
            LENGTH = "length",
            WIDTH = "width",
            PATH = "path",// 文件目录
            SPELL = "spell",
            STATE = "state",
            QUALITY = "quality",
            CREATE_TIME = "createtime",
            FILE_ID = "fileid",
            ORI_NAME = "oriname",
            FILE_STATUS = "status",
            FILE_PROGRESS = "file_progress",
            APPLY_TYPE = "applytype",
            PERSONID = "personid",
            APPLY_ID = "applyid";
    /**
     * String keys for JSON fields and Intent extras. URL and HEADS are read from the reply that
     * carries the download address, and LIST names the Intent extra that holds the list of file
     * beans.
     */
    public static final String EDGE = "edge";
    public static final String CUT = "cut";
    public static final String EXTEND = "extend";
    public static final String THREADID = "threadid";
    public static final String OSSID = "ossid";
    public static final String LIST = "list";
    public static final String TYPE = "type";
    public static final String HEADS = "heads";
    public static final String URL = "url";
    public static final String FUNCTION = "function";
    /**
     * 时间间隔(毫秒)
     */
    public final static int INTERVAL = 1000;
    /*** 左引号*/
    public final static String QUOTATION_MARKS_LEFT = "“";
    /*** 右引号*/
    public final static String QUOTATION_MARKS_RIGHT = "”";
    /**
     * 文件的信息传递
     */
    public static final String FILEBEAN = "filebean";
    /**
     * 最多图片数量
     */
    public final static int MAX_PHOTO_NUM = 9;
    /**
     * 请求出错
     */
    public final static int REQUEST_ERROR = 101;
    /**
     * 上传成功提示语
     */
    public final static String UPLOAD_SUCCESS_STR = "上传成功";
    /**
     * 上传失败提示语
     */
    public final static String UPLOAD_FAIL_STR = "上传失败";
    /**
     * 取消上传提示语
     */
    public final static String UPLOAD_CANCEL_STR = "取消上传";
    /**
     * Prefix placed before the text of toast messages about a file.
     */
    public static final String PREFIX_TOAST_MESSAGE = "文件";
}
