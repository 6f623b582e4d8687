/*
 * Loads poverty statistics for the child areas under an area code and sends them to the handler as
 * a list of PovertyStatus. Both getPovertyStatus overloads post the code to the
 * PovertryChildStatus path, and the historical form adds a year. onPostExecute walks the cpstatus
 * array and builds one bean for each element. A cancelled task sends an empty what-1 message, and
 * a checked reply sends what 0 with the list. Any other reply goes through createLogicErrorMsg.
 */
package com.cyvonia.aqfp.android.phone.home.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.home.bean.PovertyStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贫困户详情统计任务
 */
public class PovertyChildStatusTask extends BaseAsyncTask {
	/**
	 * Filled in onPostExecute. The handler receives this same list object as msg.obj, not a copy,
	 * so later changes to it are visible to the receiver.
	 */
	private ArrayList<PovertyStatus> povertyStatusList = new ArrayList<>();

	public PovertyChildStatusTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
		super(context, handler, taskList);
		this.mHandler = handler;
		this.mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1); // 1代表取消
			}
			return;
		}
		if (Helper.check(result)) {
			JSONArray cpStatusArr = result.optJSONArray("cpstatus");
			int arrCount = cpStatusArr.length();
			for (int i=0; i<arrCount; i++) {
				try {
					// getJSONObject throws when an element is not an object, and the catch below
					// skips only that element. For example, with three elements where the second
					// is a number, the list ends up with two beans.
					JSONObject s = cpStatusArr.getJSONObject(i);
					PovertyStatus povertyStatus = new PovertyStatus();
					povertyStatus.setCode(s.optString("code"));
					povertyStatus.setpFamily(s.optInt("pfamily"));
					// When pcountry is absent the setter is skipped, so the bean keeps its
					// constructed value instead of getting 0.
					if (s.has("pcountry")) {
						povertyStatus.setpCountry(s.optInt("pcountry"));
					}
					// optDouble returns NaN, not 0, when pratio is missing.
					povertyStatus.setpRatio(s.optDouble("pratio"));
					povertyStatus.setpPeople(s.optInt("ppeople"));
					povertyStatus.setDailyCheck(s.optInt("dailycheck"));
					povertyStatus.setDailyCheckIn(s.optInt("dailycheckin"));
					povertyStatus.setDailyCheckOut(s.optInt("dailycheckout"));
					povertyStatus.villageCheck = s.optInt("villagecheck");
					JSONObject reduceJson = s.optJSONObject("povertyreduce");
					JSONObject reducePeopleJson = s.optJSONObject("povertyreducepeople");
					// Family counts and people counts come from two separate nested objects. Each
					// is applied only when it is present, so one can be set without the other.
					if (reduceJson != null) {
						povertyStatus.setPlanPReduce(reduceJson.optInt("plancountfamily"));
						povertyStatus.setActualPReduce(reduceJson.optInt("actualcountfamily"));
					}
					if (reducePeopleJson != null) {
						povertyStatus.setPlanPReducePeople(reducePeopleJson.optInt("plancountpeople"));
						povertyStatus.setActualPReducePeople(reducePeopleJson.optInt("actualcountpeople"));
					}
					povertyStatusList.add(povertyStatus);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Message msg = new Message();
			msg.what = 0;
			msg.obj = povertyStatusList;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}

	/**
	 * 本年贫困户统计
	 */
	public void getPovertyStatus(String code) {
		JSONObject object = new JSONObject();
		try {
			object.put("code", code);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PovertryChildStatus));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 历年贫困户统计
	 */
	public void getPovertyStatus(String code, int year) {
		JSONObject object = new JSONObject();
		try {
			object.put("code", code);
			// This year field is the only difference from the single-argument overload, and both
			// overloads post to the same path.
			object.put("year", year);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PovertryChildStatus));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

}
