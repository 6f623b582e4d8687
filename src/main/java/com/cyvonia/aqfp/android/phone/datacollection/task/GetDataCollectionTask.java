/*
 * Posts the JSON body {"type": n} to the DataCollection request URL and turns the reply's
 * "datacollection" array into DataCollection beans. onPostExecute reports back to the caller's
 * Handler in one of three ways. It sends what 1 when the task was cancelled, or what 0 with the
 * ArrayList in obj on success. When Helper.check rejects the result, it sends the message built by
 * createLogicErrorMsg. The fragment creates a new instance per request, so the list holds only
 * that reply's items.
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
import com.cyvonia.aqfp.android.phone.datacollection.bean.DataCollection;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataCollectionTask extends BaseAsyncTask {

	/**
	 * Filled in onPostExecute and handed to the handler by reference as msg.obj.
	 */
	private ArrayList<DataCollection> dataCollections = new ArrayList<>();

	public GetDataCollectionTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> allTask) {
		super(context, handler, allTask);
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} else {
			// Helper.check decides whether the reply counts as a success.
			if (Helper.check(result)) {
				JSONArray dataListArr = result.optJSONArray("datacollection");
				int count = dataListArr.length();
				for (int i = 0; i < count; i++) {
					// A malformed entry is logged and skipped; the rest of the array is still
					// parsed and sent.
					try {
						JSONObject dataJson = dataListArr.getJSONObject(i);
						DataCollection dataCollection = new DataCollection();
						// A missing "logo" gives icon 0, and missing strings give "".
						dataCollection.setIcon(dataJson.optInt("logo"));
						dataCollection.setName(dataJson.optString("name"));
						dataCollection.setTime(dataJson.optString("time"));
						dataCollection.setUrl(dataJson.optString("url"));
						// Only set when the key is present, so an absent "hassubmit" leaves the
						// bean's own default.
						if (dataJson.has("hassubmit")) {
							dataCollection.setHasSubmit(dataJson.optBoolean("hassubmit"));
						}
						dataCollections.add(dataCollection);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// No data bundle is attached, so a receiver reading "hasmore" gets its default.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = dataCollections;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendMessage(createLogicErrorMsg(result));
			}
		}
	}

	/**
	 * @param type 类型
	 */
	public void getDataCollection(int type) {
		// The body is the JSON object {"type": type}, e.g. {"type":2}, encoded as UTF-8.
		JSONObject object = new JSONObject();
		try {
			object.put("type", type);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.DataCollection));
			post.setEntity(entity);
			// On a JSON or encoding exception the request is never executed and the handler gets
			// no message.
			this.execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private ArrayList<DataCollection> getTestData() {
		ArrayList<DataCollection> testList = new ArrayList<>();
		DataCollection dataCollection;
		for (int i = 0; i < 4; i++) {
			dataCollection = new DataCollection();
			dataCollection.setIcon(i);
			dataCollection.setName("数据采集测试" + i);
			dataCollection.setTime("填报时间： 2017年4月28日 至 2017年5月" + (i + 1) + "日");
			dataCollection.setUrl("http://www.baidu.com");
			if (i % 2 == 0) {
				dataCollection.setHasSubmit(true);
			} else {
				dataCollection.setHasSubmit(false);
			}
			testList.add(dataCollection);
		}
		return testList;
	}
}
