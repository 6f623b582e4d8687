/*
 * Bugly crash-reporting app ID and key, kept as two String constants.
 */
package com.cyvonia.aqfp.android.phone.base.common;

public class ThirdPartPara {

    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    public static final String BUGLY_APP_KEY = "YOUR_BUGLY_APP_KEY";

}
