/*
 * Fetches a per-person statistic list over HTTP and hands it to a UI Handler. exe builds a JSON
 * request body and starts the task. When the background work finishes, onPostExecute turns the
 * JSON reply into a QZStatisticBean whose cStatisticChildBeans list holds one CStatisticChildBean
 * per reply entry, and posts it as message what 0. A cancelled task posts an empty message 2, and
 * a reply that fails Helper.check is passed to createLogicErrorMsg and posted instead.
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
import com.cyvonia.aqfp.android.phone.storard.bean.CStatisticChildBean;
import com.cyvonia.aqfp.android.phone.storard.bean.QZStatisticBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CStatisticsTask extends BaseAsyncTask {
	/**
	 * The map goes to the base constructor. The handler and context are also kept in mHandler and
	 * mContext, and onPostExecute reports through mHandler.
	 */
	public CStatisticsTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		mHandler = handler;
		mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Cancellation is checked first, so a cancelled request never parses its reply.
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(2);
			}
		} else if (Helper.check(result)) {
			QZStatisticBean bean = new QZStatisticBean();
			bean.date = result.optString("date");
			bean.title = result.optString("title");
			bean.percentum = result.optString("percentum");
			// The list is created even when persondata is missing or empty, so the receiver gets
			// an empty list rather than null. optString and optInt fill absent fields with "" and
			// 0.
			ArrayList<CStatisticChildBean> cStatisticChildBeans = new ArrayList<>();
			JSONArray jsonArray = result.optJSONArray("persondata");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject childJson = jsonArray.optJSONObject(i);
					// optJSONObject returns null for entries that are not objects, and those
					// entries are skipped. A 3-element array holding one plain number therefore
					// yields 2 beans.
					if (childJson != null) {
						CStatisticChildBean cStatisticChildBean = new CStatisticChildBean();
						cStatisticChildBean.userid = childJson.optString("userid");
						cStatisticChildBean.fileid = childJson.optString("fileid");
						cStatisticChildBean.name = childJson.optString("name");
						cStatisticChildBean.state = childJson.optInt("state");
						cStatisticChildBean.lefttext = childJson.optString("lefttext");
						cStatisticChildBean.righttext = childJson.optString("righttext");
						cStatisticChildBean.lowerlefttext = childJson.optString("lowerlefttext");
						cStatisticChildBean.lack = childJson.optString("lack");
						cStatisticChildBean.lacknight = childJson.optString("lacknight");
						cStatisticChildBeans.add(cStatisticChildBean);
					}
				}
			}
			bean.cStatisticChildBeans = cStatisticChildBeans;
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
	 * @param username
	 */
	public void exe(String areacode, int viewType, String username) {
		// Optional keys are added only when non-empty. SituationCHView passes a null areacode, so
		// its request carries only userid and type. A JSON or encoding failure is printed and the
		// request is never started.
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(areacode)) {
				jsonObject.put("areacode", areacode);
			}
			if (!TextUtils.isEmpty(username)) {
				jsonObject.put("userid", username);
			}
			jsonObject.put("type", viewType);
			FPLog.d("AttCStatic", jsonObject.toString());
			StringEntity se = new StringEntity(jsonObject.toString(), "utf-8");
			HttpPost request = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.AttCStatic));
			request.setEntity(se);
			execute(new HttpJson(request));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
