/*
 * Sends a like action for one help log to ReqUrl.Path.HelpLogLike and reports the outcome to a
 * Handler. like builds the JSON body and starts the request through execute, and onPostExecute
 * turns the reply into a what=0 message with no data on success or the base class's logic-error
 * message otherwise.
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

public class DoLikeTask extends BaseAsyncTask {

	public DoLikeTask(Context mContext, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> mAsyncTasksMap) {
		super(mContext, mHandler, mAsyncTasksMap);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// The base class handles the reply first; the success path below reads nothing from the
		// reply body.
		super.onPostExecute(result);
		FPLog.i("CheckRecordMapActivity", "DoLikeTask result=" + result.toString());
		if (Helper.check(result)) {
			if (this.mHandler != null) {
				Message msg = new Message();
				msg.what = 0;
				this.mHandler.sendMessage(msg);
			}
		} else {
			if (this.mHandler != null) {
				Message msg = createLogicErrorMsg(result);
				this.mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * The id and the integer action are sent exactly as given, with neither checked here; if
	 * building the body fails, the exception is only printed and no request or message follows.
	 */
	public void like(String helpLogId, int action) {
		JSONObject object = new JSONObject();
		try {
			object.put("id", helpLogId);
			object.put("action", action);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpLogLike));
			post.setEntity(entity);

			execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
