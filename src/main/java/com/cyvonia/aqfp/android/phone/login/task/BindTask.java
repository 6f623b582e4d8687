/*
 * Binds this phone to an account. exe stores the device id in a field, then posts the cellphone,
 * verify code, device id and device details as a UTF-8 JSON body to the Bind URL. If the response
 * passes Helper.check, onPostExecute saves that id to the sp_identity preferences, makes it the
 * request identity and sends what=0 with the id. Otherwise it sends what=2 with retcode and
 * explanation. onPostExecute reads the field that exe sets, so exe must be the entry point.
 */
package com.cyvonia.aqfp.android.phone.login.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.login.common.BindCon;
import com.cyvonia.aqfp.android.phone.login.common.BindJSONCon;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定
 */
public class BindTask extends BaseAsyncTask {
    /**
     * Written by exe and read in onPostExecute; it stays null until exe runs.
     */
    String devicedId;
	
	public BindTask(Context context, Handler handler,HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler,map);
	}
	
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A cancelled task sends no message at all, so the handler hears nothing about a cancelled
		// bind.
		if(!isCancelled()){
			FPLog.i("CheckRecordMapActivity", "BindTask result="+result);
			// One Message serves both branches: what=0 means bound and what=2 means failed.
			Message msg = new Message();
			if(result != null && Helper.check(result)){//解析数据
				SharedPreferences spf = mContext.getSharedPreferences(BindCon.SP_IDENTITY, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = spf.edit();
				edit.putString(BindCon.DEVICE_ID, devicedId);
				// commit writes synchronously, so the id is stored before the identity is switched
				// and before the handler receives what=0.
				edit.commit();
				( FPApp.getInstance().getReqUrl()).setIdentity(devicedId);
				if(mHandler!=null){
					msg.what=0; 
					msg.obj = devicedId;
					mHandler.sendMessage(msg);
				}
			} else {
				if(mHandler!=null){
					msg.what=2;
					// With no response, arg1 stays 0 and obj stays null.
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
	 * @param verifyContent 操作码
	 * @param devicedId 设备唯一标识
	 * @param brand 手机品牌
	 * @param model 型号
	 * @param sysVersion 系统版本
	 */
	public void exe(String phoneNumber,String verifyContent,
			String devicedId,String brand,String model,String sysVersion) {
		this.devicedId = devicedId;
		JSONObject submit = new JSONObject();
		try {
			submit.put(BindJSONCon.CELLPHONE, phoneNumber);
			submit.put(BindJSONCon.VERIFY_CODE, verifyContent);
			submit.put(BindJSONCon.DEVICE_ID, devicedId);
			submit.put(BindJSONCon.BRAND, brand);
			submit.put(BindJSONCon.PHONE_OS, BindJSONCon.PHONE_OS_ANDROID);
			submit.put(BindJSONCon.MODEL, model);
			submit.put(BindJSONCon.SYS_VERSION, sysVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If the entity can't be built it stays null, and setEntity receives null.
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// reqBind builds the URL, as in VefiricationTask; MobileFwdTask uses req instead.
		HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().reqBind(ReqUrl.Path.Bind));
		post.setEntity(entity);
		// Runs the request through the inherited execute; the JSON reply arrives in onPostExecute.
		execute(new HttpJson[] { new HttpJson(post) });
	}

}
