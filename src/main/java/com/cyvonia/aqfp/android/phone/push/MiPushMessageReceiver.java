/*
 * Handles Xiaomi push callbacks. A successful "register" command result uploads the registration
 * id through UploadDeviceIdTask. A clicked notification has its content parsed as JSON into push
 * state on the FPApp singleton, after which a "click_notice" broadcast is sent and FPActivity is
 * opened in a new task. Arrivals are only logged.
 */
package com.cyvonia.aqfp.android.phone.push;

import android.content.Context;
import android.content.Intent;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.push.task.UploadDeviceIdTask;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米推送广播接收器
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    /**
     * Holds the registration id from the latest successful register result; this is the value that
     * is uploaded and logged.
     */
    private String mRegId;

    private HashMap<String, Object> pushMap;

    private final String TAG ="MiPushMessageReceiver";

    private FPApp app = null;
    private ReqUrl reqUrl = null;

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        FPLog.v(TAG, "小米推送信息到达:"+ message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        app = FPApp.getInstance();
        Intent aIntent = new Intent();
        aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        aIntent.setClass(context, FPActivity.class);
        //获取push数据
        try {
            // Here the JSON comes from the message content, not from a separate custom-content
            // argument as in the Meizu and Baidu receivers. Invalid JSON lands in the catch, and
            // nothing is stored or opened.
            JSONObject extrasJSON = new JSONObject(message.getContent());
            int redirct_type = extrasJSON.optInt(PushConsts.PUSH_TYPE);
            String id = extrasJSON.optString(PushConsts.PUSH_ID);
            aIntent.putExtra(PushConsts.INTNET_NOTIFICATION, redirct_type);

            switch (redirct_type){
                // For type 4, codes that the division map does not know are dropped, so the stored
                // list can be shorter than "areacodes" or empty.
                case PushConsts.PUSH_STORARD:
                    int showpage = extrasJSON.optInt("showpage");
                    JSONArray array = extrasJSON.optJSONArray("areacodes");
                    ArrayList<AdmDivision> codes = new ArrayList<>();
                    if (array != null && array.length() > 0) { //选中的行政区划
                        HashMap<String, AdmDivision> map = FPApp.getInstance().getDivisionMap();
                        for (int i = 0; i < array.length(); i++) {
                            AdmDivision admDivision = map.get(array.optString(i));
                            if (admDivision != null) {
                                codes.add(admDivision);
                            }

                        }
                    }
                    app.setPushSelectpage(showpage);
                    app.setPushStortardADS(codes);
                    break;
            }
            // Set before the broadcast and the activity start, so both see the new push state.
            app.setPushId(id);
            app.setPush(true);
            Intent clickNoticeBroadcastIntent = new Intent(
                    "click_notice");
            context.sendBroadcast(clickNoticeBroadcastIntent);
            context.startActivity(aIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The size checks cover a null or short argument list. For a register command, the first
        // argument is taken as the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            // A result code of 0L means success. Any other code is only logged, and nothing is
            // uploaded.
            if (message.getResultCode() == 0L) {
                app = FPApp.getInstance();
                reqUrl = app.getReqUrl();
                mRegId = cmdArg1;
                // The upload needs a request URL in FPApp; when it is null, the id is still kept
                // in mRegId and logged.
                if(reqUrl != null)
                {
                    UploadDeviceIdTask task = new UploadDeviceIdTask(context, null, null);
                    // 1 matches PushConsts.MODELTYPE_MI.
                    task.uploadDeviceID(1, mRegId);
                }
                log = "小米推送注册成功 推送id："+mRegId;
            } else {
                log = "小米推送注册失败:" + message.getResultCode();
            }
        } else {
            // For commands other than register, only the reason text is logged.
            log = message.getReason();
        }
        FPLog.v(TAG, log);
    }

}
