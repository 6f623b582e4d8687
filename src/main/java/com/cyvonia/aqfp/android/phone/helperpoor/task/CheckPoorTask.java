/*
 * Posts the ids of the given Poor items to the CheckPoor endpoint and reports the answer to a
 * Handler. check builds the body {"poors": [ids]} and starts the request through BaseAsyncTask. On
 * success, onPostExecute sends what 0 with a map from id to CheckPoorBean, built from the
 * "selectids" array. Otherwise it sends what 1 with an error text.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.helperpoor.bean.CheckPoorBean;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询贫困户异步任务
 */
public class CheckPoorTask extends BaseAsyncTask {

	/**
	 * May be null; every send checks it, so nothing is reported without a handler.
	 */
	private Handler mHandler;

	public CheckPoorTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		this.mHandler = handler;

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (isCancelled()) {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "请求失败";
				mHandler.sendMessage(msg);
			}
		} else {
			if (Helper.check(result)) {
				// A missing or empty "selectids" still counts as success and sends an empty map.
				JSONArray array = result.optJSONArray("selectids");
				HashMap<String, CheckPoorBean> map = new HashMap<String, CheckPoorBean>();
				if ((array != null) && (array.length() > 0)) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						CheckPoorBean bean = new CheckPoorBean();
						// optString gives an empty string for a missing field; a repeated id keeps
						// only the last bean in the map.
						bean.setPoorId(obj.optString("id"));
						bean.setPrincipal(obj.optString("username"));
						bean.setPhone(obj.optString("phone"));
						map.put(bean.getPoorId(), bean);
					}
				}
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = map;
					mHandler.sendMessage(msg);
				}
			} else {
				// Error text prefers "explanation", then "message", and may end up empty.
				String message = result.optString("explanation", "");
				if (message.equals("")) {
					message = result.optString("message", "");
				}
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = message;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	public void check(ArrayList<Poor> list) {
		try {
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.CheckPoor));
			JSONObject obj = new JSONObject();
			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				array.put(list.get(i).getPoorId());
			}
			obj.put("poors", array);
			StringEntity entity = new StringEntity(obj.toString(), "utf-8");
			post.setEntity(entity);
			super.execute(new HttpJson(post));
		} catch (Exception e) {
			// Exceptions while building, such as one from a null list, are reported as what 1
			// instead of propagating.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = "请求发生错误";
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}
	}
}
