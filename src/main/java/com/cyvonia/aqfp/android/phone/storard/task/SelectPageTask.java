/*
 * Asks the server which page to show and for which areas. exe posts an empty JSON object to the
 * AttSelectpage path. onPostExecute reads showpage into arg1 and puts the date string into the
 * message Bundle under "date". It also resolves each code in areacodes to an AdmDivision from the
 * app-wide division map and places that list in obj of message what 0. Cancellation and failed
 * replies follow the same message 2 and createLogicErrorMsg pattern as the other tasks.
 */
package com.cyvonia.aqfp.android.phone.storard.task;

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
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectPageTask extends BaseAsyncTask {
	public static int stype = 1;

	public SelectPageTask(Context context, Handler handler,
						  HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>>
								  map) {
		super(context, handler, map);
		mHandler = handler;
		mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(2);
			}
		} else if (Helper.check(result)) {
			int showpage = result.optInt("showpage");
			JSONArray jsonArray = result.optJSONArray("areacodes");
			String time = result.optString("date");
			// Codes the division map does not know are dropped. With areacodes ["a","b"] and only
			// "a" known, obj holds a single division. A missing or empty array yields an empty
			// list.
			ArrayList<AdmDivision> list = new ArrayList<>();
			if (jsonArray != null && jsonArray.length() > 0) {
				HashMap<String, AdmDivision> divisionMap = FPApp.getInstance()
						.getDivisionMap();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element gets its own try block, so one failing lookup is printed and
					// the loop goes on with the rest.
					try {
						AdmDivision admDivision =
								divisionMap.get(jsonArray.optString(i));
						if (admDivision != null) {
							list.add(admDivision);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = showpage;//展示页面类型
			Bundle bundle = new Bundle();
			// The date travels in the Bundle because obj already carries the division list and
			// arg1 the page type.
			bundle.putSerializable("date", time);
			msg.setData(bundle);
			msg.obj = list;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}

	/**
	 * 请求途径
	 */
	public void exe() {
		// No parameters are sent: the body is the empty object {}.
		JSONObject jsonObject = new JSONObject();
		try {
			StringEntity se = new StringEntity(jsonObject.toString(), "utf-8");
			HttpPost request = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.AttSelectpage));
			request.setEntity(se);
			execute(new HttpJson(request));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
