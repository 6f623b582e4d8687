/*
 * Sends this device's identifier and a numeric model type to the server's upload-device endpoint
 * as a JSON POST body, then logs the server's reply. uploadDeviceID builds the request and hands
 * it to the inherited execute; the parsed reply later arrives in onPostExecute, which only logs
 * retcode and explanation when Helper.check accepts the result.
 */
package com.cyvonia.aqfp.android.phone.push.task;

import android.content.Context;
import android.os.Handler;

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

public class UploadDeviceIdTask extends BaseAsyncTask {
	/**
	 * JSON key under which the type argument is sent; the id goes under PUSH_DEVICEID.
	 */
	public static final String PUSH_MODEL = "model";

	public static final String PUSH_DEVICEID = "deviceid";

	public UploadDeviceIdTask(Context cx, Handler h, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> d) {
		super(cx, h, d);
	}

	/**
	 * 任务执行之后调用
	 */
	@Override
	protected void onPostExecute(JSONObject result) {
		// 检查返回结果是否有效
		if (Helper.check(result)) {
			try {
				// optInt and optString fall back to 0 and an empty string when a key is absent, so
				// a reply without these fields still logs.
				int retcode = result.optInt("retcode",0);
				String explanation  = result.optString("explanation","");
				FPLog.v("Push", "retcode : " +retcode );
				FPLog.v("Push", "explanation : " +explanation );
			} catch (Exception e) {
			}
		}
	}

	public void uploadDeviceID(int type,String id){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(PUSH_MODEL,type);
			jsonObject.put(PUSH_DEVICEID, id);
			// The body is encoded as UTF-8 so the id reaches the server unchanged even if it holds
			// non-ASCII characters.
			StringEntity se = new StringEntity(jsonObject.toString(), "utf-8");
			HttpPost post = new HttpPost(
					FPApp
							.getInstance().getReqUrl()
							.req(ReqUrl.Path.UploadDevice));
			post.setEntity(se);
			HttpJson returnParam = new HttpJson(
					post);
			this.execute(returnParam);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
