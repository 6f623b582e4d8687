/*
 * Loads the available leave types. getLeaveType posts an empty JSON object to the leave type
 * endpoint. onPostExecute reads the reply's "type" array into LeaveType beans holding an id and a
 * name, then passes the list to the handler as msg.obj with what 0. Cancelled runs send what 1,
 * and replies rejected by Helper.check go out via createLogicErrorMsg.
 */
package com.cyvonia.aqfp.android.phone.leave.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.leave.bean.LeaveType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveTypeRequestTask extends BaseAsyncTask {
	/**
	 * Filled by onPostExecute and sent as the message object.
	 */
	private ArrayList<LeaveType> leaveTypes = new ArrayList<LeaveType>();

	public LeaveTypeRequestTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
		super(context, handler, taskMap);
		mHandler = handler;
		mContext = context;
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
			// A successful reply must contain "type"; without it optJSONArray returns null and
			// length() throws.
			JSONArray leaveTypeArr = result.optJSONArray("type");
			int leaveTypeArrCount = leaveTypeArr.length();
			for (int i = 0; i < leaveTypeArrCount; i++) {
				// Entries that are not JSON objects are skipped with a printed trace, so the list
				// may be shorter than the array.
				try {
					JSONObject leaveTypeJson = leaveTypeArr.getJSONObject(i);
					LeaveType leaveType = new LeaveType();
					// A missing id or name becomes an empty string.
					leaveType.setLeaveTypeId(leaveTypeJson.optString("id"));
					leaveType.setLeaveTypeName(leaveTypeJson.optString("name"));
					leaveTypes.add(leaveType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Message msg = new Message();
			// Unlike the leave list task, the result travels in msg.obj rather than a Bundle, so
			// receivers must cast it.
			msg.obj = leaveTypes;
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}

	public void getLeaveType() {

		// The request takes no parameters, so the body is just "{}". Only the encoding exception
		// can occur, and it leaves the request unsent.
		JSONObject object = new JSONObject();

		try {
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.LeaveType));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
}
