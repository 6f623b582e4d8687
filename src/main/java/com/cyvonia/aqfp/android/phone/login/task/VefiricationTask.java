/*
 * Requests an operation code for a phone number. exe posts a JSON body holding only the cellphone
 * to the Vefirication URL. If the response passes Helper.check, onPostExecute wraps verifycode and
 * enabletime in a VerCode and sends it as what=0. Otherwise it sends what=2 with retcode in arg1
 * and explanation in obj. Unlike BindTask, it keeps no field and touches no stored identity or
 * preferences.
 */
package com.cyvonia.aqfp.android.phone.login.task;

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
import com.cyvonia.aqfp.android.phone.login.bean.VerCode;
import com.cyvonia.aqfp.android.phone.login.common.BindJSONCon;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *获取操作码task
 */
public class VefiricationTask extends BaseAsyncTask {
	
	public VefiricationTask(Context context, Handler handler,HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler,map);
	}
	
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A cancelled task sends nothing to the handler.
		if(!isCancelled()){
			FPLog.i("CheckRecordMapActivity", "VefiricationTask result="+result);
			Message msg = new Message();
			if(result != null && Helper.check(result)){//解析数据
				// optString and optInt give an empty code and 0 seconds when the keys are missing,
				// and the VerCode is still sent as a success.
				String verfycode = result.optString(BindJSONCon.VERIFY_CODE );
				int enableTime = result.optInt(BindJSONCon.ENABLE_TIME);
				VerCode verCode = new VerCode();
				verCode.setEnableTime(enableTime);
				verCode.setVerCode(verfycode);
				if(mHandler!=null){
					msg.what=0;
					msg.obj = verCode;
					mHandler.sendMessage(msg);
				}
			} else {
				if(mHandler!=null){
					msg.what=2;
					// With a null result the failure message has arg1 0 and obj null.
					if(result!=null){
						msg.arg1 = result.optInt(BindJSONCon.RET_CODE);
						msg.obj = result.opt(BindJSONCon.EXPLANATION);
					}
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 
	 * @param phoneNumber 手机号
	 * 
	 */
	public void exe(String phoneNumber ) {
		
		JSONObject submit = new JSONObject();
		try {
			submit.put(BindJSONCon.CELLPHONE, phoneNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If building the entity fails, it stays null and the post carries no entity.
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Same reqBind URL builder as BindTask.
		HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().reqBind(ReqUrl.Path.Vefirication));
		post.setEntity(entity);
		execute(new HttpJson[] { new HttpJson(post) });
	}

}
