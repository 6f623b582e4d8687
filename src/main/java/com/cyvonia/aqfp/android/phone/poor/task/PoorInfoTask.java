/*
 * Fetches the poor-household list filtered by one code and picks out the record matching that
 * code. exe stores the id in poorId and posts it; onPostExecute scans "poorlist" for the first
 * entry whose poorcode equals poorId, copies its fields into a Poor and sends it as msg.obj with
 * what 0. exe therefore has to set poorId before the result arrives. Cancellation sends 1, and a
 * result rejected by Helper.check sends the createLogicErrorMsg message.
 */
package com.cyvonia.aqfp.android.phone.poor.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取贫困户信息
 */
public class PoorInfoTask extends BaseAsyncTask {

	public PoorInfoTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTaskMap) {
		super(context, handler, asyncTaskMap);
		this.mHandler = handler;
		this.mContext = context;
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
				FPLog.e("result", "poorinfo result=" + result.toString());
				Poor poor = null;
				JSONArray poorListArr = result.optJSONArray("poorlist");
				// If no entry matches, or poorId is null (equals(null) is false), poor stays null
				// and the message still goes out with a null obj, so receivers must check it.
				if (poorListArr != null && poorListArr.length() > 0) {
					for (int i = 0; i < poorListArr.length(); i++) {
						try {
							JSONObject poorJson = poorListArr.getJSONObject(i);
							// getJSONObject throws on a non-object entry; that entry is skipped
							// and the scan goes on to the next one.
							if (poorJson != null && poorJson.optString("poorcode").equals(poorId)) {
								poor = new Poor();
								poor.setPoorId(poorJson.optString("poorcode"));
								poor.setName(poorJson.optString("name"),true);
								poor.setFaceId(poorJson.optString("fileid"));
								poor.setFamilyNumber(poorJson.optInt("familynumber"));
								poor.setState(poorJson.optInt("state"));
								poor.setCause(poorJson.optString("cause"));
								poor.setHelpCount(poorJson.optInt("helpcount"));
								poor.setExpecttime(poorJson.optLong("expecttime"));
								poor.setAddress(poorJson.optString("address"));
								poor.setModifyEnable(poorJson.optBoolean("modifyenable"));
								poor.setDelEnable(poorJson.optBoolean("delenable"));
								// needdel and reachstandard default to false explicitly; other
								// missing numbers become 0, strings empty and booleans false.
								poor.setNeedDel(poorJson.optBoolean("needdel",false));
								poor.setReachStandard(poorJson.optBoolean("reachstandard",false));
								poor.recognitionyear = poorJson.optInt("recognitionyear");
								poor.removepooryear = poorJson.optInt("removepooryear");
								
								// Only the first matching entry is used.
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
				Message msg = new Message();
				msg.what = 0;
				msg.obj = poor;
				mHandler.sendMessage(msg);

			} else {
				mHandler.sendMessage(createLogicErrorMsg((result)));
			}
		}

	}
	/**
	 * Set by exe and read in onPostExecute to choose the record to return.
	 */
	String poorId;//贫困户Id

	/** 执行任务
	 * @param poorId 贫困户Id
	 */
	public void exe(String poorId) {
		this.poorId = poorId;
		JSONObject object = new JSONObject();
		try {
			// An empty id leaves the body as an empty JSON object with no poorcode key.
			if (!StringUtil.isEmpty(poorId)) {
				object.put("poorcode", poorId);
			}
			FPLog.e("result", "poorinfo exe=" + object.toString());
			StringEntity entity = new StringEntity(object.toString(),
					"utf-8");

			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.PoorList));
			post.setEntity(entity);

			// JSON or encoding failures are only printed; then no request runs and no message
			// reaches the Handler.
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
}
