/*
 * Fetches area-level statistics over HTTP and hands them to a UI Handler. exe posts the area code
 * and view type. onPostExecute builds a QZStatisticBean whose childBeans list holds one
 * QZStatisticChildBean per childdata entry. It looks up each area's display name in the app-wide
 * division map and posts the bean as message what 0. A cancelled task posts empty message 2, and a
 * reply failing Helper.check is posted through createLogicErrorMsg.
 */
package com.cyvonia.aqfp.android.phone.storard.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.storard.bean.QZStatisticBean;
import com.cyvonia.aqfp.android.phone.storard.bean.QZStatisticChildBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QZStatisticsTask extends BaseAsyncTask {
	public QZStatisticsTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		mHandler = handler;
		mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Cancellation wins over any reply, so a cancelled task only posts message 2 and never
		// reads result.
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(2);
			}
		} else if (Helper.check(result)) {
			QZStatisticBean bean = new QZStatisticBean();
			bean.date = result.optString("date");
			bean.title = result.optString("title");
			bean.percentum = result.optString("percentum");
			// A missing or empty childdata array leaves this list empty rather than null, so the
			// receiver can check size() directly.
			ArrayList<QZStatisticChildBean> childBeans = new ArrayList<>();
			JSONArray jsonArray = result.optJSONArray("childdata");
			if (jsonArray != null && jsonArray.length() > 0) {
				// The division map is fetched once, and only when there are entries to resolve.
				HashMap<String, AdmDivision> divisionMap = FPApp.getInstance().getDivisionMap();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject childJson = jsonArray.optJSONObject(i);
					if (childJson != null) {
						QZStatisticChildBean bean1 = new QZStatisticChildBean();
						bean1.areacode = childJson.optString("areacode");
						// Codes missing from the division map give an empty areaName rather than
						// null, so SituationFlagView can call length() on every name when it looks
						// for the longest one.
						AdmDivision division = divisionMap.get(bean1.areacode);
						bean1.areaName = division != null ? division.getName() : "";
						bean1.reachpeople = childJson.optInt("reachpeople");
						bean1.totalpeople = childJson.optInt("totalpeople");
						bean1.percentum = childJson.optString("percentum");
						childBeans.add(bean1);
					}
				}
			}
			bean.childBeans = childBeans;
			Message msg = new Message();
			msg.what = 0;
			msg.obj = bean;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}

	/**
	 * 请求途径
	 *
	 * @param areacode
	 * @param viewType
	 */
	public void exe(String areacode, int viewType) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Without an area code the body carries only type. Failures are printed and no request
			// is made.
			if (!TextUtils.isEmpty(areacode)) {
				jsonObject.put("areacode", areacode);
			}
			jsonObject.put("type", viewType);
			FPLog.d("AttQZStatic", jsonObject.toString());
			StringEntity se = new StringEntity(jsonObject.toString(), "utf-8");
			HttpPost request = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.AttQZStatic));
			request.setEntity(se);
			execute(new HttpJson(request));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
