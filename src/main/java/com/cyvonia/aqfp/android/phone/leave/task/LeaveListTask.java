/*
 * Fetches a page of leave records. getLeaveList sends only the filters the caller set, as a JSON
 * body posted to the leave list endpoint. onPostExecute turns the reply's "list" array into Leave
 * beans and sends them to the handler in a Bundle together with the "hasmore" flag. Cancelled runs
 * send what 1, and replies rejected by Helper.check go out via createLogicErrorMsg.
 */
package com.cyvonia.aqfp.android.phone.leave.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.leave.bean.Leave;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveListTask extends BaseAsyncTask {
    /**
     * Filled by onPostExecute and handed to the handler as the Bundle's "list" entry.
     */
    private ArrayList<Leave> leaves = new ArrayList<Leave>();

    public LeaveListTask(Context context, Handler handler,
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
	    // A reply that passes the check must carry "list": optJSONArray returns null when it is
	    // missing, and length() would then throw. A missing "hasmore" reads as false.
	    JSONArray leaveListArr = result.optJSONArray("list");
	    boolean hasMore = result.optBoolean("hasmore");
	    int listCount = leaveListArr.length();
	    for (int i = 0; i < listCount; i++) {
		// Each entry has its own try, so an element that is not an object is skipped with a
		// printed trace and the rest still parse.
		try {
		    JSONObject leaveJson = leaveListArr.getJSONObject(i);
		    Leave leave = new Leave();
		    // opt getters fill in defaults: an empty string for a missing text field and 0 for a
		    // missing number.
		    leave.setId(leaveJson.optString("id"));
		    leave.setState(leaveJson.optInt("state"));
		    leave.setType(leaveJson.optString("type"));
		    leave.setReason(leaveJson.optString("reason"));
		    leave.setStartTime(leaveJson.optLong("starttime"));
		    leave.setEndTime(leaveJson.optLong("endtime"));
		    leave.setLeaveDays(leaveJson.optInt("leavedays"));
		    JSONArray fileIdsArr = leaveJson.optJSONArray("fileids");
		    ArrayList<String> fileIds = new ArrayList<String>();
		    // Example: "fileids":["a","b"] gives a two-element list. Without the key, setFildids
		    // is not called and the bean keeps its own default.
		    if (fileIdsArr != null) {
			int filesArrCount = fileIdsArr.length();
			for (int j = 0; j < filesArrCount; j++) {
			    String fileId = fileIdsArr.optString(j);
			    fileIds.add(fileId);
			}
			leave.setFildids(fileIds);
		    }
		    leave.setUserId(leaveJson.optString("userid"));
		    // Only a reply that includes the key sets a rejection reason on the bean.
		    if (leaveJson.has("rejectreason")) {
			leave.setRejectReason(leaveJson.optString("rejectreason"));
		    }
		    leaves.add(leave);
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	    // Success message: what 0 with the Bundle keys "hasmore" and "list".
	    Message msg = new Message();
	    Bundle bundle = new Bundle();
	    msg.what = 0;
	    bundle.putBoolean("hasmore", hasMore);
	    bundle.putSerializable("list", leaves);
	    msg.setData(bundle);
	    mHandler.sendMessage(msg);
	} else {
	    mHandler.sendMessage(createLogicErrorMsg(result));
	}
    }

    public void getLeaveList(int filter, int type, String id, String code,
	    int limit, int offset, String search) {
	JSONObject object = new JSONObject();
	try {
	    // -1 for numbers and null for strings mean "omit". Example: getLeaveList(-1, 2, null,
	    // null, 20, 0, "") sends a body holding only type 2, limit 20 and offset 0.
	    if (filter != -1) {
		object.put("filter", filter);
	    }
	    if (type != -1) {
		object.put("type", type);
	    }
	    if (id != null) {
		object.put("id", id);
	    }
	    if (code != null) {
		object.put("code", code);
	    }
	    if (limit != -1) {
		object.put("limit", limit);
	    }
	    if (offset != -1) {
		object.put("offset", offset);
	    }
	    // search is dropped when it is null or empty, whereas an empty id or code is still sent.
	    if (!TextUtils.isEmpty(search)) {
	    	object.put("search", search);
	    }
	    StringEntity entity = new StringEntity(object.toString(), "utf-8");

	    HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
		    .req(ReqUrl.Path.LeaveList));
	    post.setEntity(entity);
	    execute(new HttpJson(post));
	} catch (JSONException e) {
	    e.printStackTrace();
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}

    }
}
