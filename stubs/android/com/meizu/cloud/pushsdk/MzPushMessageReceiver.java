// Stand-in for the Meizu Push SDK (com.meizu.cloud.pushsdk), which no registry here serves.
// Registers locally and hands a generated id to the app's receiver; nothing leaves the device.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * 魅族推送接收基类。The app's subclass is declared in the manifest with an intent filter for
 * ACTION; onReceive hands each broadcast to the callbacks named by its EXTRA_TYPE extra:
 * "register" (PushManager.register sends it) goes to onRegister and onRegisterStatus with
 * EXTRA_PUSH_ID; "message", "arrived" and "clicked" (a run or test may send them) carry the
 * message or the notification's title, content and self-defined content.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.meizu.flyme.push.intent.MESSAGE";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_PUSH_ID = "push_id";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_SELF_DEFINE_CONTENT = "self_define_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        if ("register".equals(type)) {
            String pushId = intent.getStringExtra(EXTRA_PUSH_ID);
            onRegister(context, pushId);
            onRegisterStatus(context, new RegisterStatus(pushId));
        } else if ("message".equals(type)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE));
        } else if ("arrived".equals(type)) {
            onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT),
                    intent.getStringExtra(EXTRA_SELF_DEFINE_CONTENT));
        } else if ("clicked".equals(type)) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT),
                    intent.getStringExtra(EXTRA_SELF_DEFINE_CONTENT));
        }
    }

    public abstract void onRegister(Context context, String pushId);

    public abstract void onMessage(Context context, String message);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onNotificationClicked(Context context, String title, String content,
                                               String selfDefineContentString);

    public abstract void onNotificationArrived(Context context, String title, String content,
                                               String selfDefineContentString);

    public abstract void onNotificationDeleted(Context context, String title, String content,
                                               String selfDefineContentString);
}
