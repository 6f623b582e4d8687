/*
 * Requests a base-data list from the server and turns each entry into a FundFrom that takes its
 * code as id and keeps its name. post() builds a JSON body carrying basedataid and starts the
 * task. onPostExecute parses the reply and sends the handler one of two things: the list as a
 * what-0 message, or the message built by createLogicErrorMsg.
 */
package com.cyvonia.aqfp.android.phone.home.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.home.bean.FundFrom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取资金来源列表
 */
public class GetFundFromListTask extends BaseAsyncTask {
	/**
	 * 构造器.
	 * @param context
	 * @param handler
	 * @param taskList
	 */
	public GetFundFromListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
		super(context, handler, taskList);
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			ArrayList<FundFrom> funds = new ArrayList<FundFrom>();
			JSONArray array = result.optJSONArray("basedata");
			// A missing or empty basedata array still produces a what-0 message, and that message
			// carries an empty list.
			if(array != null && array.length() > 0) {
				for(int i = 0; i < array.length(); i ++){
					JSONObject object = array.optJSONObject(i);
					FundFrom from = new FundFrom();
					// optString gives an empty string for a missing key, so an entry without code
					// or name still becomes a FundFrom.
					from.setId(object.optString("code"));
					from.setName(object.optString("name"));
					funds.add(from);
				}
			}
			Message message = Message.obtain();
			message.what = 0;
			message.obj = funds;
			mHandler.sendMessage(message);
		} else {
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}
	public void post(){
		try {
			JSONObject object = new JSONObject();
			object.put("basedataid",16);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req("/mobile/poor/basedata"));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (Exception e) {
			// If building the request throws, the stack trace is printed and the task is never
			// started, so the handler receives no message at all.
			e.printStackTrace();
		}
	}
}
