/*
 * Looks up one data-collection entry by id. searchTodoDataCollectionById posts {"id": id} as UTF-8
 * JSON to the CheckDataCollection URL, and onPostExecute reports to the handler. A cancelled task
 * sends what 1. A reply accepted by Helper.check sends what 0 with a DataCollectionSchedule in
 * obj. Any other reply sends the message from createLogicErrorMsg.
 */
package com.cyvonia.aqfp.android.phone.datacollection.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.datacollection.bean.DataCollectionSchedule;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDataCollectionByIdTask extends BaseAsyncTask {

	public SearchDataCollectionByIdTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> allTask) {
		super(context, handler, allTask);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} else {
			if (Helper.check(result)) {
				// Only name and url are copied from the top level of the reply; id and times stay
				// at the bean's defaults.
				DataCollectionSchedule ds = new DataCollectionSchedule();
				ds.setName(result.optString("name"));
				ds.setUrl(result.optString("url"));
				Message msg = new Message();
				msg.obj = ds;
				msg.what = 0;
				mHandler.sendMessage(msg);
			} else {
				if (mHandler != null) {
					mHandler.sendMessage(createLogicErrorMsg(result));
				}
			}
		}
	}

	public void searchTodoDataCollectionById(String id) {
		JSONObject object = new JSONObject();

		try {
			object.put("id", id);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.CheckDataCollection));
			post.setEntity(entity);
			// A JSON or encoding exception is logged and no request runs, so the handler gets no
			// reply.
			this.execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
