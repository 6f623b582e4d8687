// Stand-in for the Baidu Push SDK (com.baidu.android.pushservice), which no registry here serves.
// Registers locally and hands a generated id to the app's receiver; nothing leaves the device.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * 推送管理。startWork binds at once: it makes a user id and a channel id for this process
 * (UUIDs) and sends the "onBind" result (error code 0) to the app's PushMessageReceiver as a
 * broadcast of PushMessageReceiver.ACTION to this package.
 */
public class PushManager {

    private static String appId;
    private static String userId;
    private static String channelId;

    public static void startWork(Context context, int loginValue, String apiKey) {
        synchronized (PushManager.class) {
            if (userId == null) {
                appId = UUID.randomUUID().toString();
                userId = UUID.randomUUID().toString();
                channelId = UUID.randomUUID().toString();
            }
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, "onBind");
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
        intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, appId);
        intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
        intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }

    /** 是否已经绑定（本进程内调用过 startWork） */
    public static synchronized boolean isPushEnabled(Context context) {
        return userId != null;
    }
}
