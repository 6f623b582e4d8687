/*
 * Deletes one poor household on the server: exe sends its code as JSON in a POST, and
 * onPostExecute reports the outcome to the caller's Handler as message 0 on success, 1 when
 * cancelled, or the message built by createLogicErrorMsg when Helper.check rejects the result.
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
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/** 删除贫困户
 */
public class DelPoorTask extends BaseAsyncTask {

	
	public DelPoorTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTaskMap) {
		super(context, handler, asyncTaskMap);
		this.mHandler = handler;
		this.mContext = context;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		FPLog.i("result", "DelPoorTask result=" + result.toString());
		if (isCancelled()) {
			if( mHandler != null ){
				mHandler.sendEmptyMessage(1);
			}
		} else {
			// Success sends a bare message with what 0, so the receiver learns only that the
			// deletion went through and gets no data back.
			if (Helper.check(result)) {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}else{
				mHandler.sendMessage(createLogicErrorMsg((result)));
			}
		}
		
	}
	
	public void exe(String poorId){
		JSONObject object = new JSONObject();
		try{
			// The body holds the single field poorcode, set to the id passed in.
			object.put("poorcode", poorId);
			FPLog.i("result", "DelFamilyTask exe=" + object.toString());
			// StringEntity encodes the JSON as UTF-8; if it or put throws, the exception is only
			// printed, no request is sent and the Handler gets no message.
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PoorDetailDelFamily));
			post.setEntity(entity);
			execute(new HttpJson(post));
		}catch(JSONException e){
			e.printStackTrace();
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	} 

}
