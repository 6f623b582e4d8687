/*
 * Asks the server's PutUrl endpoint for an upload URL, describing the file by MD5, size and type
 * in a JSON POST body started with the inherited execute. onPostExecute reports to the inherited
 * mHandler. When the task was cancelled it sends an empty message with what 101; otherwise it
 * sends a Message whose obj is the JSON reply, and the reply's content is not checked here.
 */
package com.cyvonia.aqfp.android.phone.base.transfer.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 获取上传url任务
 */
public class DoGetUpLoadUrlTask extends BaseAsyncTask {

	public DoGetUpLoadUrlTask(Context ctx, Handler hd,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(ctx, hd, tasks);
	}

	/**
	 * 获取上传url
	 * 
	 * @param md5
	 * @param size
	 * @param type
	 */
	public void getUpLoadUrl(String md5, long size, int type) {
		HttpPost httpost = null;
		String reqUrl = FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PutUrl);

		httpost = new HttpPost(reqUrl);
		StringEntity stringEntity;

		try {
			JSONObject obj = new JSONObject();
			obj.put("md5", md5);
			obj.put("size", size);
			obj.put("type", type);

			stringEntity = new StringEntity(obj.toString(), "utf-8");

			httpost.setEntity(stringEntity);

			execute(new HttpJson(httpost));
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// This uses the same cancellation code, 101, as the download-URL task, so one Handler can
		// treat both tasks alike.
		if (this.isCancelled()) {
			mHandler.sendEmptyMessage(101);
		} else {
			// Success and server-side errors both arrive here with what 0; the receiver has to
			// inspect the reply itself.
			Message msg = new Message();
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}

}
