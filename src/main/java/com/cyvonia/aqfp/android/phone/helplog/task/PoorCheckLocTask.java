/*
 * Sends a position for one poor household to the server for a location check and reports the
 * outcome to a handler. exe posts the household code with longitude, latitude and accuracy.
 * onPostExecute turns the reply into a CHECK_SUCCESS message carrying the check result and message
 * text, a CHECK_FAIL message when the task was cancelled, or a logic error message.
 */
package com.cyvonia.aqfp.android.phone.helplog.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核查贫困户位置
 */
public class PoorCheckLocTask extends BaseAsyncTask {

	/**
	 * CHECK_SUCCESS only means the server answered; the check outcome itself travels in arg1.
	 */
	public static final int CHECK_SUCCESS = 0;
	public static final int CHECK_FAIL = 1;

	public PoorCheckLocTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		this.mHandler = handler;
		this.mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Cancellation is tested first, so a cancelled task reports CHECK_FAIL even if a result
		// arrived.
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(CHECK_FAIL);
			}
		} else if (mHandler == null) {
			return;
		} else if (Helper.check(result)) {
			// Missing keys give a checkresult of 0 and an empty message string.
			int checkresult = result.optInt("checkresult");
			String msgStr = result.optString("msg");

			Message msg = new Message();
			msg.what = CHECK_SUCCESS;
			msg.arg1 = checkresult;
			msg.obj = msgStr;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}

	public void exe(String poorCode, double lng, double lat, int accuracy) {
		JSONObject object = new JSONObject();
		try {
			object.put("poorcode", poorCode);
			// org.json rejects NaN or infinite doubles with a JSONException, and in that case
			// nothing is sent and the handler gets no message.
			object.put("lng", lng);
			object.put("lat", lat);
			object.put("accuracy", accuracy);
			
			
			FPLog.e("PoorCheckLoc", object.toString());

			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PoorCheckLoc));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
