package com.cyvonia.aqfp.android.phone.datacollection.task;

import android.content.Context;
import android.os.Bundle;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTodoDataCollectionTask extends BaseAsyncTask {

	public GetTodoDataCollectionTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> allTask) {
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
				JSONArray changeListArr = result.optJSONArray("changelist");
				JSONArray deleteListArr = result.optJSONArray("deletelist");

				ArrayList<DataCollectionSchedule> changeLists = new ArrayList<>();
				ArrayList<String> deleteLists = new ArrayList<>();
				DataCollectionSchedule ds;

				int version = result.optInt("version");
				// A missing "changelist" or "deletelist" yields an empty list, and the success
				// message is still sent.
				int changeCount = changeListArr == null ? 0 : changeListArr.length();
				int deleteCount;
				JSONObject dsJson;
				for (int i = 0; i < changeCount; i++) {
					ds = new DataCollectionSchedule();
					dsJson = changeListArr.optJSONObject(i);
					// A non-object entry still produces a schedule, with "" for id and name and 0
					// for both times.
					if (dsJson == null) {
						dsJson = new JSONObject();
					}
					ds.setId(dsJson.optString("id"));
					ds.setName(dsJson.optString("name"));
					// Start and end times are read as longs, defaulting to 0 when absent.
					ds.setStartTime(dsJson.optLong("starttime"));
					ds.setEndTime(dsJson.optLong("endtime"));
					changeLists.add(ds);
				}
				deleteCount = deleteListArr == null ? 0 : deleteListArr.length();
				String id;
				for (int i = 0; i < deleteCount; i++) {
					// Each entry is converted to a string, and a missing one becomes "".
					id = deleteListArr.optString(i);
					deleteLists.add(id);
				}
				Message msg = new Message();
				Bundle bundle = new Bundle();
				// ArrayList is Serializable, so both lists go into the Bundle under the same keys
				// the response uses.
				bundle.putSerializable("changelist", changeLists);
				bundle.putSerializable("deletelist", deleteLists);
				// The reply's version is read as an int with default 0, while the request sends a
				// long.
				bundle.putInt("version", version);
				msg.what = 0;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			} else {
				if (mHandler != null) {
					mHandler.sendMessage(createLogicErrorMsg(result));
				}
			}
		}
	}

	public void searchTodoDataCollection(long version) {
		JSONObject object = new JSONObject();
		try {
			object.put("version", version);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.TodoDataCollection));
			post.setEntity(entity);
			// Uses executeOnExecutor with the pool executor, not execute as the other tasks in
			// this package do.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private ArrayList<DataCollectionSchedule> getTestChangelist() {
		ArrayList<DataCollectionSchedule> list = new ArrayList<>();

		DataCollectionSchedule ds;
		for (int i = 0; i < 1; i++) {
			ds = new DataCollectionSchedule();
			ds.setId("sdf" + i);
			ds.setName("测试数据改" + i);
			long start = 1465445532000L;
			ds.setStartTime(start);
			ds.setEndTime(start);
			list.add(ds);
		}
		return list;
	}

	private ArrayList<String> getTestDeleteList() {
		ArrayList<String> list = new ArrayList<>();

		String one = "sdf" + 1;
		list.add(one);
		return list;
	}
}
