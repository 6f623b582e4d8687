/*
 * Constants shared by the push receivers: SDK app id and key strings, the channel codes passed to
 * the device-id upload, the keys read from the custom-content JSON, the intent extra key, and the
 * redirect type codes.
 */
package com.cyvonia.aqfp.android.phone.push;

public class PushConsts {

    public static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";
    public static final String MZ_APP_ID = "YOUR_MZ_APP_ID";
    public static final String MZ_APP_KEY = "YOUR_MZ_APP_KEY";
    public static final String BAIDU_APP_KEY = "YOUR_BAIDU_APP_KEY";

    /**
     * 0, 1 and 2 match the first argument that the Baidu, Xiaomi and Meizu receivers pass to
     * uploadDeviceID.
     */
    public static final int MODELTYPE_NORMAL = 0;
    public static final int MODELTYPE_MI = 1;
    public static final int MODELTYPE_MZ = 2;

    public static final int NOTIFICATION_NO = 0;

    public static final String PUSH_TYPE ="type";
    public static final String PUSH_ID = "id";
    public static final String PUSH_URL = "url";

    public static final String INTNET_NOTIFICATION = "notification";
    /**
     * Values of the "type" key, which the receivers copy into the "notification" intent extra;
     * only PUSH_STORARD gets extra parsing there.
     */
    public static final int PUSH_WAITAUDIT = 1;//待审核
    public static final int PUSH_AUDIT = 2;//已审核
    public static final int PUSH_DATACOLLECTION = 3;//数据采集
    public static final int PUSH_STORARD = 4;
    public static final int PUSH_NOTICE = 5;//公告
    public static final int PUSH_NEWS = 6;//扶贫新闻
    public static final int PUSH_POORSTORY = 7;//扶贫故事
    public static final int PUSH_TYPICAL = 8;//扶贫典型

}
