/*
 * Fetches the poverty statistics of one area and delivers them to the handler as a single
 * PovertyStatus. Both getPovertyStatus overloads build a JSON body with an optional code and post
 * it to the PovertyStatus path on the thread-pool executor; the historical form also adds a year.
 * onPostExecute reads the top-level fields of the reply plus two nested reduction objects. A
 * cancelled task sends an empty what-1 message, and a checked reply sends what 0 with the bean.
 * Anything else goes through createLogicErrorMsg.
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
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.home.bean.PovertyStatus;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贫困统计任务
 */
public class PovertyStatusTask extends BaseAsyncTask {
	/**
	 * Each successful reply replaces this with a new bean, and the handler receives that same
	 * object.
	 */
	private PovertyStatus povertyStatus;

	public PovertyStatusTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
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
		// Fields read with optInt alone, such as pfamily, yearcount and dailyleave, become 0 when
		// missing. Fields behind a has check are not set when missing, so they keep the bean's
		// constructed value.
		if (Helper.check(result)) {
			povertyStatus = new PovertyStatus();
			povertyStatus.setpFamily(result.optInt("pfamily"));
			if(result.has("pcountry")){
				povertyStatus.setpCountry(result.optInt("pcountry"));
			}
			// optDouble returns NaN when pratio is missing, and optString below returns an empty
			// string for a missing pdescription.
			povertyStatus.setpRatio(result.optDouble("pratio"));
			povertyStatus.setpDescription(result.optString("pdescription"));
			// start and end are checked separately, so a reply that holds only start leaves the
			// end value untouched.
			if(result.has("start")){
				povertyStatus.setStartRed(result.optInt("start"));
			}
			if(result.has("end")){
				povertyStatus.setEndRed(result.optInt("end"));
			}
			povertyStatus.setYearCount(result.optInt("yearcount"));
			if (result.has("leadercount")) {
				povertyStatus.setLeaderCount(result.optInt("leadercount"));
			}
			povertyStatus.setDailyLeave(result.optInt("dailyleave"));
			if (result.has("dailycheck")) {
				povertyStatus.setDailyCheck(result.optInt("dailycheck"));
			}
			if(result.has("dailycheckin")){
				povertyStatus.setDailyCheckIn(result.optInt("dailycheckin"));
			}
			if(result.has("dailycheckout")){
				povertyStatus.setDailyCheckOut(result.optInt("dailycheckout"));
			}
			if (result.has("villagecheck")) {
				povertyStatus.villageCheck = result.optInt("villagecheck");
			}
			// The nested layout matches each element in PovertyChildStatusTask. Family counts sit
			// under povertyreduce and people counts under povertyreducepeople, and each object is
			// used only when it is present.
			JSONObject reduceJson = result.optJSONObject("povertyreduce");
			JSONObject reducePeopleJson = result.optJSONObject("povertyreducepeople");
			if (reduceJson != null) {
				povertyStatus.setPlanPReduce(reduceJson.optInt("plancountfamily"));
				povertyStatus.setActualPReduce(reduceJson.optInt("actualcountfamily"));
			}
			if (reducePeopleJson != null) {
				povertyStatus.setPlanPReducePeople(reducePeopleJson.optInt("plancountpeople"));
				povertyStatus.setActualPReducePeople(reducePeopleJson.optInt("actualcountpeople"));
			}
			Message msg = new Message();
			msg.what = 0;
			msg.obj = povertyStatus;
			mHandler.sendMessage(msg);
		} else {
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}

	/**
	 * 获取本年贫困到户统计任务
	 */
	public void getPovertyStatus(String code) {
		JSONObject object = new JSONObject();
		try {
			// When StringUtil.isEmpty reports the code as empty, the key is left out of the body,
			// so the server sees no code field at all.
			if(!StringUtil.isEmpty(code)){
				object.put("code", code);
			}
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PovertyStatus));
			post.setEntity(entity);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 获取历史贫困到户统计任务
	 */
	public void getPovertyStatus(String code, int year) {
		JSONObject object = new JSONObject();
		try {
			if (!StringUtil.isEmpty(code)) {
				object.put("code", code);
			}
			// year is put even when code was skipped, in which case the body holds only the year.
			object.put("year", year);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PovertyStatus));
			post.setEntity(entity);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	
    private void getTestData(){
    	povertyStatus = new PovertyStatus();
    	povertyStatus.setpFamily(5);
    	povertyStatus.setpCountry(7);
    	povertyStatus.setpRatio(7.8);
    	povertyStatus.setpDescription("您所在的镇的贫困发生率在全县排名为第1位");
    	povertyStatus.setYearCount(1);
    	povertyStatus.setLeaderCount(124);
    	povertyStatus.setDailyLeave(4);
    	povertyStatus.setDailyCheck(25);
    	povertyStatus.setPlanPReduce(73);
    	povertyStatus.setActualPReduce(65);
    	povertyStatus.setPlanPReducePeople(76);
    	povertyStatus.setActualPReducePeople(67);
    }

}
