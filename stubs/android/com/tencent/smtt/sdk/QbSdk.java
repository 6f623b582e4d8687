// Stand-in for Tencent X5 QbSdk: the real one is served, but initX5Environment downloads the X5
// core from its maker's host, and no run here may send traffic off this machine.
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * X5 内核初始化。No X5 core is loaded: the callback hears at once that the core step is done
 * and that the X5 view is not available (false), as on a phone without X5, so the app uses the
 * system WebView.
 */
public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
