/*
 * Tells the server's Upload endpoint that a file now exists under a new file id, then reports the
 * outcome to a Handler. doNotify posts a JSON body with the id and the FileBean's type, plus its
 * poorid when the type is 3, through the inherited execute. onPostExecute sends what 101 when
 * cancelled, what 0 when Helper.check accepts the reply, or else a message built by
 * createLogicErrorMsg. Every send is skipped when mHandler is null.
 */
package com.cyvonia.aqfp.android.phone.base.transfer.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class FileUpNotifyServerTask extends BaseAsyncTask {

	public FileUpNotifyServerTask(Context ctx, Handler hd,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(ctx, hd, tasks);

	}

	public void doNotify(FileBean fb, String newfileid) {
		HttpPost httpost = new HttpPost(mApp.getReqUrl().req(ReqUrl.Path.Upload));

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("fileid", newfileid);
			// Type 3 is the only type whose body also carries the bean's poorid, under the key
			// personid.
			if (fb.getType() == 3) {
				jobj.put("personid", fb.poorid);
			}
			jobj.put("type", fb.getType());

			StringEntity se = new StringEntity(jobj.toString(), "utf-8");
			httpost.setEntity(se);

			execute(new HttpJson(httpost));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (this.isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(101);
			}
		} else if (Helper.check(result)) {
			if (mHandler != null) {
				Message msg = new Message();
				// what 0 means the server accepted the notification; the reply itself is not
				// attached.
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		} else {
			if (mHandler != null) {
				Message msg = createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}
		}
	}

}
