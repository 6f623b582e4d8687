/*
 * Handles Meizu push callbacks. When registration reports a non-empty push id, the id is sent to
 * the server through UploadDeviceIdTask. When a notification is clicked, its custom JSON is turned
 * into push state on the FPApp singleton, a "click_notice" broadcast is sent, and FPActivity is
 * opened in a new task. Arrival and deletion of a notification are only logged, and the other
 * status callbacks do nothing. The click handling follows the same steps as the Baidu and Xiaomi
 * receivers, so FPApp gets the same push fields whichever service delivered the notification.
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
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 魅族推送 广播接收者 需要实现的方法如下
 */
public class MZPushMessageReceiver extends MzPushMessageReceiver{


	/**
	 * Reassigned from FPApp.getInstance() at the start of onRegisterStatus and
	 * onNotificationClicked, so neither callback relies on a value left by an earlier call.
	 */
	private FPApp app = null;
	private ReqUrl reqUrl = null;

	@Override
	public void onRegister(Context context, String pushId) {
	}

	/**
	 * 接收透传消息
	 * @param context
	 * @param message
	 */
	@Override
	public void onMessage(Context context, String message) {
	}

	/**
	 * 反馈推送开关状态
	 * @param context
	 * @param pushSwitch
	 */
	@Override
	public void onPushStatus(Context context, PushSwitchStatus pushSwitch) {
	}

	/**
	 * 反馈注册状态
	 * @param context
	 * @param registerStatus
	 */
	@Override
	public void onRegisterStatus(Context context, RegisterStatus registerStatus) {

		FPLog.i("MzPushMessageReceiver", "魅族 pushid: " + registerStatus.getPushId());
		app = FPApp.getInstance();
		reqUrl = app.getReqUrl();
		// The upload is skipped while FPApp has no request URL or the push id is null or empty.
		if(reqUrl != null && registerStatus.getPushId() != null && !registerStatus.getPushId().isEmpty())
		{
			//保存到服务端
			String id = registerStatus.getPushId();
			UploadDeviceIdTask task = new UploadDeviceIdTask(context, null, null);
			// Passes 2, the value of PushConsts.MODELTYPE_MZ, with the id; the Baidu and Xiaomi
			// receivers pass 0 and 1 for their own ids.
			task.uploadDeviceID(2, id);
		}
	}

	/**
	 * 反馈注销状态
	 * @param context
	 * @param unRegisterStatus
	 */
	@Override
	public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
	}

	/**
	 * 反馈是否订阅了Tag
	 * @param context
	 * @param subTagsStatus
	 */
	@Override
	public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
	}

	/**
	 * 反馈是否订阅Alias
	 * @param context
	 * @param subAliasStatus
	 */
	@Override
	public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
	}


	/**
	 * 反馈App是否注销
	 * @param b
	 */
	@Override
	public void onUnRegister(Context context, boolean b) {
	}

	/**
	 *
	 * @param context 上下文
	 * @param title 推送的通知的标题
	 * @param content 推送的通知的描述
	 * @param selfDefineContentString 自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
							   String content, String selfDefineContentString) {
		app = FPApp.getInstance();
		Intent aIntent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
		// context rather than from an activity.
		aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		aIntent.setClass(context, FPActivity.class);

		JSONObject extrasJSON = null;
		try {
			extrasJSON = new JSONObject(selfDefineContentString);
			// optInt yields 0 when "type" is missing or not a number, so such a payload skips the
			// switch but still sets the push id and flag and opens FPActivity with extra 0.
			int redirct_type = extrasJSON.optInt(PushConsts.PUSH_TYPE);
			String id = extrasJSON.optString(PushConsts.PUSH_ID);
			aIntent.putExtra(PushConsts.INTNET_NOTIFICATION, redirct_type);

			switch (redirct_type){
				// Only type 4 reads more data: "showpage" (0 when missing) and "areacodes". For
				// example, areacodes ["A","B"] where only "A" is a key in the division map gives a
				// one-element list. A missing or empty array gives an empty list, and that empty
				// list is still stored.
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
			// These FPApp fields are set before the broadcast and the activity start, so anything
			// reading FPApp in response sees the new push state.
			app.setPushId(id);
			app.setPush(true);
			Intent clickNoticeBroadcastIntent = new Intent(
					"click_notice");
			context.sendBroadcast(clickNoticeBroadcastIntent);
			context.startActivity(aIntent);
		} catch (JSONException e) {
			// Only the JSONObject constructor can throw here, so bad JSON is logged and nothing is
			// stored, broadcast or opened.
			e.printStackTrace();
		}

	}

	@Override
	public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
		// Arrival is only logged; push state changes only when the notification is clicked.
		FPLog.i("MzPushMessageReceiver", "魅族推送接收 title： " + title + "content： " + content + " selfDefineContentString： " + selfDefineContentString);
	}

	@Override
	public void onNotificationDeleted(Context context, String title, String content, String selfDefineContentString) {
		FPLog.i("MzPushMessageReceiver", "onNotificationDeleted title " + title
				+ "content " + content + " selfDefineContentString " + selfDefineContentString);
	}
}
