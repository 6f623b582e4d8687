// Stand-in for the Meizu Push SDK (com.meizu.cloud.pushsdk), which no registry here serves.
// Registers locally and hands a generated id to the app's receiver; nothing leaves the device.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * 魅族推送管理。register registers at once: it makes a push id for this process (a UUID) and
 * sends the "register" result to the app's MzPushMessageReceiver as a broadcast of
 * MzPushMessageReceiver.ACTION to this package.
 */
public class PushManager {

    private static String pushId;

    public static void register(Context context, String appId, String appKey) {
        synchronized (PushManager.class) {
            if (pushId == null) {
                pushId = UUID.randomUUID().toString();
            }
        }
        Intent intent = new Intent(MzPushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(MzPushMessageReceiver.EXTRA_TYPE, "register");
        intent.putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId);
        context.sendBroadcast(intent);
    }
}
