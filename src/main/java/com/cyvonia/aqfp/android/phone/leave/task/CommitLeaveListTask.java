/*
 * Builds a leave request from a type, reason, start and end times and attachment ids, then posts
 * it as a UTF-8 JSON body to the leave request endpoint. commitLeave starts the task. The reply
 * reaches onPostExecute, which tells the caller's handler the outcome: what 0 when Helper.check
 * accepts the reply, what 1 if the task was cancelled, or the message from createLogicErrorMsg
 * otherwise.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommitLeaveListTask extends BaseAsyncTask {

    public CommitLeaveListTask(Context context, Handler handler,
	    HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
	super(context, handler, taskMap);
	// Stores the caller's context and handler in the inherited fields that onPostExecute reads.
	mContext = context;
	mHandler = handler;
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

	// Success sends an empty what 0, so no field of the reply reaches the caller.
	if (Helper.check(result)) {
	    mHandler.sendEmptyMessage(0);
	} else {
	    mHandler.sendMessage(createLogicErrorMsg(result));
	}
    }

    public void commitLeave(String type, String reason, long startTime,
	    long endTime, ArrayList<String> fileIds) {

	JSONObject object = new JSONObject();

	try {
	    object.put("type", type);
	    object.put("reason", reason);
	    // Times go out as raw long numbers in whatever unit the caller passed.
	    object.put("starttime", startTime);
	    object.put("endtime", endTime);
	    JSONArray fileArr = new JSONArray();
	    // fileIds must not be null; an empty list sends an empty "files" array.
	    int count = fileIds.size();
	    for (int i = 0; i < count; i++) {
		fileArr.put(fileIds.get(i));
	    }
	    object.put("files", fileArr);
	    StringEntity entity = new StringEntity(object.toString(), "utf-8");
	    HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
		    .req(ReqUrl.Path.LeaveReq));
	    post.setEntity(entity);

	    // If building the JSON or the entity throws, the stack trace is printed and neither a
	    // request nor a handler message follows.
	    execute(new HttpJson(post));
	} catch (JSONException e) {
	    e.printStackTrace();
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	}

    }

}
