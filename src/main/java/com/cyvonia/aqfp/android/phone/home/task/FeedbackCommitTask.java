/*
 * Sends user feedback to the server's Feedback path together with a device description and the
 * installed-app list, then reports the outcome to a Handler. exe builds the JSON body and starts
 * the task; onPostExecute turns the reply into message 0 for success or 2 for failure.
 */
package com.cyvonia.aqfp.android.phone.home.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.home.common.HomeJSONCon;
import com.cyvonia.aqfp.android.phone.home.util.InstallSoftInfo;
import com.cyvonia.aqfp.android.phone.login.util.BindUtil;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackCommitTask extends BaseAsyncTask {

	public FeedbackCommitTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
		super(context, handler, asyncTasks);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		// A cancelled task sends nothing, so the handler hears neither outcome.
		if (!isCancelled()) {
			FPLog.i("CheckRecordMapActivity", "FeedbackCommitTask result=" + result);
			Message msg = new Message();
			if (result != null && Helper.check(result)) {
				if (mHandler != null) {
					msg.what = 0;
					this.mHandler.sendMessage(msg);
				}
			} else {
				if (mHandler != null) {
					msg.what = 2;
					// Failure covers both a null reply and one rejected by Helper.check; obj
					// carries the server's explanation when present, otherwise null.
					msg.obj = result != null ? result.opt(HomeJSONCon.EXPLANATION) : null;
					this.mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Builds the appinfos array from InstallSoftInfo using the application context.
	 */
	private JSONArray buildAppInfos() {
		InstallSoftInfo installSoft = new InstallSoftInfo(FPApp.getInstance());
		JSONArray appinfos = installSoft.getAppInfoArray();
		return appinfos;
	}

	/**
	 * Reads the device id from the telephony service of the application context.
	 */
	private String getImei() {
		TelephonyManager TelephonyMgr = (TelephonyManager) FPApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

		String szImei = TelephonyMgr.getDeviceId();

		return szImei;
	}

	public void exe(String content) {
		JSONObject postData = new JSONObject();

		String brand = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;
		String manu = android.os.Build.MANUFACTURER;
		String sysVersion = android.os.Build.VERSION.RELEASE;
		String hardware = android.os.Build.HARDWARE;
		JSONObject deciceInfo;
		// One try covers every put, so a JSONException skips the remaining keys and the partial
		// object is still posted.
		try {
			deciceInfo = new JSONObject();

			deciceInfo.put(HomeJSONCon.BRAND, brand);
			deciceInfo.put(HomeJSONCon.SYS_VERSION, sysVersion);
			deciceInfo.put(HomeJSONCon.VERSION_CODE, BindUtil.getVersionCode());
			deciceInfo.put(HomeJSONCon.MODEL, model);
			deciceInfo.put(HomeJSONCon.MANUFACTURE, manu);
			deciceInfo.put(HomeJSONCon.IMEI, getImei());

			deciceInfo.put(HomeJSONCon.HARDWARE, hardware);

			postData.put(HomeJSONCon.APP_INFOS, buildAppInfos());
			postData.put(HomeJSONCon.CONTENT, content);
			postData.put(HomeJSONCon.DEVICE_INFO, deciceInfo);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// If building the entity throws, se stays null and is set on the request as is.
		StringEntity se = null;
		try {
			se = new StringEntity(postData.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.Feedback));
		httpPost.setEntity(se);

		HttpJson httpJson = new HttpJson(httpPost);
		// Runs through execute, unlike FunctionRedDotTask, which submits to the thread-pool
		// executor.
		execute(httpJson);
	}
}
