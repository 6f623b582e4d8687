/*
 * Submits one check-in to the server and reports the outcome to a Handler. exe packs the check
 * type, result, optional positions, reason, attachment ids and photo id into a JSON body and posts
 * it. onPostExecute turns a successful response into a CheckResultBean sent as message 0, and
 * sends retcode 402 as message 402 with the server's reason. It routes every other failure through
 * createLogicErrorMsg.
 */
package com.cyvonia.aqfp.android.phone.check.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LogWriter;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.check.bean.CheckResultBean;
import com.cyvonia.aqfp.android.phone.check.bean.LocBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckTask extends BaseAsyncTask {
	public CheckTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> hash) {
		super(context, handler, hash);
		mHandler = handler;
		mContext = context;
	}

	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			// When the application's debug flag is set, the raw response is saved through
			// LogWriter before any parsing.
			if (FPApp.getInstance().isDebug) {
				LogWriter.saveCheckLog(result.toString());// 打印debug
															// 后台打卡返回数据部分
			}
			if (Helper.check(result)) {
				// Missing fields fall back to the optInt, optString and optLong defaults (0 or an
				// empty string) rather than failing.
				CheckResultBean bean = new CheckResultBean();
				bean.result = result.optInt("result");
				bean.repeatchecktip = result.optString("repeatchecktip");
				bean.minute = result.optInt("minute");
				bean.address = result.optString("address");
				bean.time = result.optLong("time");
				bean.showresult = result.optString("showresult");
				bean.checkid = result.optString("checkid");
				bean.tip = result.optString("tip");
				Message msg = new Message();
				msg.what = 0;
				msg.obj = bean;
				mHandler.sendMessage(msg);
			} else {
				if (mHandler != null) {
					// Retcode 402 gets its own message code so the receiver can tell it apart from
					// the generic logic error; its payload is the text from Helper.getErrReason.
					if (result.optInt("retcode") == 402) {
						Message msg = new Message();
						msg.what = 402;
						msg.obj = Helper.getErrReason(result);
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendMessage(createLogicErrorMsg(result)); // 发送错误消息
					}
				}
			}
		}
	}

	/**
	 * Optional parts are left out of the body, not sent empty: positions only when locs has
	 * entries, reason and photofileid only when non-empty, fileids only when the list has entries.
	 */
	public void exe(int checkType, int checkResult, ArrayList<LocBean> locs,
			String reason, ArrayList<String> fileids, String photofileid) {
		JSONObject object = new JSONObject();
		try {
			object.put("type", checkType);// 打卡类型
			object.put("result", checkResult);// 打卡结果
			if (locs != null && locs.size() > 0) {
				JSONArray locArray = new JSONArray();
				// Each location becomes an object with lng, lat, accuracy and method, kept in the
				// order of locs.
				for (LocBean loc : locs) {
					JSONObject locObject = new JSONObject();
					locObject.put("lng", loc.lng);
					locObject.put("lat", loc.lat);
					locObject.put("accuracy", loc.accuracy);
					locObject.put("method", loc.method);
					locArray.put(locObject);
				}
				object.put("positions", locArray);
			}
			if (!TextUtils.isEmpty(reason)) {
				object.put("reason", reason);
			}
			if (fileids != null && fileids.size() > 0) {
				JSONArray array = new JSONArray();
				for (String id : fileids) {
					array.put(id);
				}
				object.put("fileids", array);
			}
			if (!TextUtils.isEmpty(photofileid)) {
				object.put("photofileid", photofileid);
			}
			FPLog.d("NewCheck", object.toString());
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.NewCheck));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
