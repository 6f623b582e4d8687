/*
 * Sends the ids of the given Poor items to the AffirmPoor endpoint as a JSON POST and reports the
 * outcome to a Handler. affirm builds the body {"poors": [ids]} and starts the request through
 * BaseAsyncTask. onPostExecute then sends what 0 on success. It sends what 1 with a text when the
 * task is cancelled or the result is rejected; affirm does the same when building the request
 * throws.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认贫困户异步任务
 */
public class AffirmPoorTask extends BaseAsyncTask {

	/**
	 * May be null; each send first checks it, so without a handler no outcome is reported.
	 */
	private Handler mHandler;

	public AffirmPoorTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		this.mHandler = handler;

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (isCancelled()) {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "请求失败";
				mHandler.sendMessage(msg);
			}
		} else {
			if (Helper.check(result)) {
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					// The success message carries android.R.id.message, a resource id, not server
					// text.
					msg.obj = android.R.id.message;
					mHandler.sendMessage(msg);
				}
			} else {
				// Error text prefers "explanation", falls back to "message", and is empty when
				// neither is present.
				String message = result.optString("explanation", "");
				if (message.equals("")) {
					message = result.optString("message", "");
				}
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = message;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	public void affirm(ArrayList<Poor> list) {
		try {
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.AffirmPoor));
			JSONObject obj = new JSONObject();
			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				array.put(list.get(i).getPoorId());
			}
			obj.put("poors", array);
			StringEntity entity = new StringEntity(obj.toString(), "utf-8");
			post.setEntity(entity);
			super.execute(new HttpJson(post));
		} catch (Exception e) {
			// Any exception while building, such as one from a null list, is reported as what 1.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = "请求发生错误";
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}
	}
}
