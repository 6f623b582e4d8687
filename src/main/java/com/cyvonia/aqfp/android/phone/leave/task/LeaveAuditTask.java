/*
 * Sends an audit action for one leave record. LeaveAudit puts the action code and the leave id,
 * plus a rejection reason when one is given, into a JSON body and posts it to the leave audit
 * endpoint. The handler receives what 0 when Helper.check accepts the reply, what 1 if the task
 * was cancelled, or the message from createLogicErrorMsg otherwise.
 */
package com.cyvonia.aqfp.android.phone.leave.task;

import android.content.Context;
import android.os.Handler;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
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

public class LeaveAuditTask extends BaseAsyncTask {

	public LeaveAuditTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
		// Handler and context are not reassigned here, so onPostExecute uses what the base
		// constructor stored.
		super(context, handler, taskMap);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// 请求取消了
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
			return;
		}

		if (Helper.check(result)) {
			mHandler.sendEmptyMessage(0);
		} else {
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}

	
	public void LeaveAudit(int action,String leaveId,String rejectReason) {
		JSONObject object = new JSONObject();
		
		try {
			object.put("action", action);
			object.put("id", leaveId);
			// A null reason leaves the "rejectreason" key out entirely, while an empty string is
			// still sent.
			if (rejectReason!=null) {
				object.put("rejectreason",rejectReason);
			}
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.LeaveAudit));
			post.setEntity(entity);
			// On a JSON or encoding exception the trace is printed and no request or handler
			// message is sent.
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
