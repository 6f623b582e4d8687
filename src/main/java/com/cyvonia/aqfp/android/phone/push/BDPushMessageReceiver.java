package com.cyvonia.aqfp.android.phone.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.push.task.UploadDeviceIdTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。请编写您需要的回调函数， 一般来说： onBind是必须的，用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onNotificationArrived在通知到达客户端时回调
 */
public class BDPushMessageReceiver extends PushMessageReceiver {

	/**
	 * Assigned from FPApp.getInstance() at the start of each click and used only within that call.
	 */
	private FPApp app = null;


	/**
	 * 调用PushManager.startWork后，sdk将对push server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
	 * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 *
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(final Context context, int errorCode, String appid,
					   String userId, String channelId, String requestId) {

		// errorCode is not checked. The upload depends only on userId, which the SDK leaves null
		// when binding fails.
		FPLog.d("PushMessageReceiver", "百度推送bind：" + userId);
		if (!StringUtil.isEmpty(userId)) {
			UploadDeviceIdTask task = new UploadDeviceIdTask(context, null, null);
			// The first argument 0 is the same value as PushConsts.MODELTYPE_NORMAL. The Meizu
			// receiver passes 2 and the Xiaomi receiver passes 1.
			task.uploadDeviceID(0, userId);
		}
	}

	/**
	 * 接收透传消息的函数。
	 *
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
						  String customContentString) {
	}

	/**
	 * 接收通知点击的函数。
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
									  String description, String customContentString) {
		Intent aIntent = new Intent();
		app = FPApp.getInstance();
		// A receiver's Context is not an Activity, so startActivity from here needs
		// FLAG_ACTIVITY_NEW_TASK.
		aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        aIntent.setClass(context, FPActivity.class);
        //获取push数据
		try {
			// With empty or null custom content nothing happens: no push state is stored and
			// FPActivity is not opened.
			if(!TextUtils.isEmpty(customContentString)){
				JSONObject extrasJSON = new JSONObject(customContentString);
				// optInt gives 0 and optString gives "" when the key is missing or has the wrong
				// type. So a payload without "type" carries 0, which equals
				// PushConsts.NOTIFICATION_NO.
				int redirct_type = extrasJSON.optInt(PushConsts.PUSH_TYPE);
				String id = extrasJSON.optString(PushConsts.PUSH_ID);
				aIntent.putExtra(PushConsts.INTNET_NOTIFICATION, redirct_type);

				// Only PUSH_STORARD carries extra fields. For every other type, FPActivity gets
				// just the type through the intent extra.
				switch (redirct_type){
					case PushConsts.PUSH_STORARD:
						int showpage = extrasJSON.optInt("showpage");
						JSONArray array = extrasJSON.optJSONArray("areacodes");
						ArrayList<AdmDivision> codes = new ArrayList<>();
						// A missing or empty "areacodes" still stores an empty list, replacing any
						// earlier selection.
						if (array != null && array.length() > 0) { //选中的行政区划
							HashMap<String, AdmDivision> map = FPApp.getInstance().getDivisionMap();
							for (int i = 0; i < array.length(); i++) {
								// Codes not found in the app's division map are dropped silently.
								// Duplicate codes are kept as duplicates.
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
				// Push state is written to FPApp before the broadcast and the activity start, so
				// anything reacting to either reads the new values.
				app.setPushId(id);
				app.setPush(true);
				Intent clickNoticeBroadcastIntent = new Intent(
						"click_notice");
				context.sendBroadcast(clickNoticeBroadcastIntent);
				context.startActivity(aIntent);
			}
		} catch (JSONException e) {
			// Only the JSONObject constructor can throw here, so malformed JSON stores nothing and
			// opens nothing.
			e.printStackTrace();
		}
	}

	/**
	 * setTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
						  List<String> sucessTags, List<String> failTags,
						  String requestId) {
	}

	/**
	 * delTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
						  List<String> sucessTags, List<String> failTags,
						  String requestId) {
	}

	/**
	 * listTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
						   String requestId) {
	}


	/**
	 * PushManager.stopWork() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}


	/**
	 * 接收通知到达的函数。
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
									  String description, String customContentString) {

	}



}
