// Stand-in for Tencent Bugly's CrashReport: the real one is served, but initCrashReport reports
// to its maker's host at every start, and no run here may send traffic off this machine.
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * 崩溃上报。Nothing is set up or reported; crashes go to the default handler as without Bugly.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
