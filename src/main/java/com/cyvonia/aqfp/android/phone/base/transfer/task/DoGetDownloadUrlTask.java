/*
 * Asks the server's GetUrl endpoint for the download URL of a file id and passes the JSON reply to
 * a Handler. Both request methods build a JSON body, put it in a POST, wrap that in an HttpJson
 * and start it with execute, which comes from BaseAsyncTask along with mHandler. onPostExecute
 * then sends one of two messages: an empty one with what 101 when the task was cancelled, or a
 * Message whose obj is the reply.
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
 * 获取下载url任务
 */
public class DoGetDownloadUrlTask extends BaseAsyncTask {

	public DoGetDownloadUrlTask(Context ctx, Handler hd,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(ctx, hd, tasks);
	}

	/**
	 * 获取普贴文件下载url
	 * 
	 * @param recid
	 */
	public void getDownloadUrl(String recid) {
		HttpPost httpost = null;
		String reqUrl = FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetUrl);

		httpost = new HttpPost(reqUrl);
		StringEntity stringEntity;

		try {
			JSONObject obj = new JSONObject();
			// Only the file id is sent for a plain file.
			obj.put("fileid", recid);

			stringEntity = new StringEntity(obj.toString(), "utf-8");

			httpost.setEntity(stringEntity);

			execute(new HttpJson(httpost));
		} catch (Exception e) {

		}
	}

	/**
	 * 获取照片文件下载url
	 * 
	 * @param recid
	 */
	public void getPicDownloadUrl(boolean thumb, String recid, int width,
			int height) {
		HttpPost httpost = null;
		String reqUrl = FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetUrl);

		httpost = new HttpPost(reqUrl);
		StringEntity stringEntity;

		try {
			JSONObject obj = new JSONObject();
			obj.put("fileid", recid);

			// Width, height and a fixed quality of 50 are added only for thumbnails; without thumb
			// the body is the same as in getDownloadUrl.
			if (thumb) {
				obj.put("width", width);
				obj.put("height", height);
				obj.put("quality", 50);
			}

			stringEntity = new StringEntity(obj.toString(), "utf-8");

			httpost.setEntity(stringEntity);

			execute(new HttpJson(httpost));
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (this.isCancelled()) {
			// The reply is not forwarded on cancellation; what 101 alone marks the case.
			mHandler.sendEmptyMessage(101);
		} else {
			// what keeps its default of 0, so the receiver tells this reply apart from a
			// cancellation by what alone.
			Message msg = new Message();
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	}

}
