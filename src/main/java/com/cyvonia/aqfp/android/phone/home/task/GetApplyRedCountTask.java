/*
 * Asks the server's RedCount path for counts of one function type and passes them to a Handler in
 * a Bundle. exe stores the type and posts it as function; onPostExecute uses the stored type to
 * pick which keys to copy.
 */
package com.cyvonia.aqfp.android.phone.home.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.home.common.RedDotConst;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetApplyRedCountTask extends BaseAsyncTask {

	/**
	 * Chooses the reply keys: 0 for agree and reject counts, 1 for the unaudit count.
	 */
	private int type;

	public GetApplyRedCountTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
		super(context, handler, asyncTasks);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		// Cancelled tasks and replies failing Helper.check send no message.
		if (!isCancelled() && Helper.check(result)) {

			Message msg = new Message();
			Bundle bundle = new Bundle();

			// Any type other than 0 or 1 sends nothing; both handled cases use what = 0, so the
			// receiver tells them apart by the Bundle keys.
			switch (type) {

				case 0:
					if (mHandler != null) {
						msg.what = 0;
						// Missing keys read as 0.
						bundle.putInt(RedDotConst.JK_AGREE, result.optInt(RedDotConst.JK_AGREE, 0));
						bundle.putInt(RedDotConst.JK_REJECT, result.optInt(RedDotConst.JK_REJECT, 0));
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
					break;
				case 1:
					if (mHandler != null) {
						msg.what = 0;
						bundle.putInt(RedDotConst.JK_UNAUDIT, result.optInt(RedDotConst.JK_UNAUDIT, 0));
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
					break;
			}
		}
	}

	public void exe(int type) {
		this.type = type;
		JSONObject postData = new JSONObject();
		try {
			postData.put(RedDotConst.FUNCTION, type);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		StringEntity se = null;
		try {
			se = new StringEntity(postData.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.RedCount));
		httpPost.setEntity(se);
		HttpJson httpJson = new HttpJson(httpPost);
		// Runs through execute with the body {"function": type}.
		execute(httpJson);
	}

}
