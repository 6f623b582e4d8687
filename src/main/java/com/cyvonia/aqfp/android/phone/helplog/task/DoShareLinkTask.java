/*
 * Asks the server for a share URL for one help log at ReqUrl.Path.HelpLogShareLink and hands it to
 * a Handler. getShareLink posts the log id as JSON through execute, and onPostExecute sends the
 * reply's "url" string as obj of a what=0 message, or the base class's logic-error message when
 * Helper.check rejects the reply.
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

public class DoShareLinkTask extends BaseAsyncTask {

	public DoShareLinkTask(Context mContext, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> mAsyncTasksMap) {
		super(mContext, mHandler, mAsyncTasksMap);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			// optString yields an empty string when "url" is absent, so a successful reply without
			// it still sends a what=0 message whose obj is "".
			String commentId = result.optString("url");
			if (this.mHandler != null) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = commentId;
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
	 * The body holds only "id", and it is logged before sending; on a JSON or encoding failure the
	 * request is never started and the handler gets no message.
	 */
	public void getShareLink(String helpLogId) {
		JSONObject object = new JSONObject();
		try {
			object.put("id", helpLogId);
			FPLog.d("result", "getShareLink POST=" + object.toString());
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.HelpLogShareLink));
			post.setEntity(entity);

			execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
