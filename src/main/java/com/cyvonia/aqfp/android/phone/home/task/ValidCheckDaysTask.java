/*
 * Fetches counts of valid inspection days and nights and passes them to the handler in a message's
 * integer arguments. exe() posts an empty JSON object to the ValidCheck path. Unless the task was
 * cancelled, onPostExecute logs the reply and then sends one of two messages: what 0 with the two
 * counts, or what 2 with the server's explanation.
 */
package com.cyvonia.aqfp.android.phone.home.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 通用有效巡查天数统计网络请求任务.
 */
public class ValidCheckDaysTask extends BaseAsyncTask {

	public ValidCheckDaysTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
		super(context, handler,taskList);
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			FPLog.i("CheckRecordMapActivity","ValidCheckDaysTask result="+result);
			Message msg = new Message();
			// The null test comes first, so a missing reply goes to the what-2 branch and never
			// reaches Helper.check.
			if (result != null && Helper.check(result)) {
				if(mHandler != null){
					
					msg.what = 0;
					// arg1 holds validdays and arg2 holds validnights, and optInt makes either one
					// 0 when its key is missing.
					msg.arg1 = result.optInt("validdays");
					msg.arg2 = result.optInt("validnights");
					mHandler.sendMessage(msg);
				}
			} else {
				if(mHandler != null){
					msg.what = 2;
					// opt returns null for a missing explanation, so obj can be null whether the
					// reply was missing or failed the check.
					msg.obj = result != null ? result.opt("explanation") : null;
					mHandler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
     * 执行查询任务.
     */
    public void exe() {
        JSONObject submit = new JSONObject();
        StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
        HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.ValidCheck));
        post.setEntity(entity);
        execute(new HttpJson(post));
    }
}
