/*
 * Serves as the base for network tasks that exchange JSON. Each instance registers itself in a
 * shared map under a random UUID when it is built. In the background, doInBackground sends the
 * first HttpJson with the configured timeout, or returns a fixed no-connection result when the
 * device is offline. On completion, onPostExecute checks the error code: an unknown-device code
 * clears the stored device id, and that code or 106 can show a dialog that sends the user back to
 * FPActivity. createLogicErrorMsg is provided to wrap a failure reason in a Message for mHandler.
 */
package com.cyvonia.aqfp.android.phone.base.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.common.RetCode;
import com.cyvonia.aqfp.android.phone.base.util.connect.ConnectionDetector;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.check.activity.CheckActivity;
import com.cyvonia.aqfp.android.phone.home.activity.ADActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public abstract class BaseAsyncTask extends AsyncTask<HttpJson, Integer, JSONObject> {
	protected Handler mHandler;
	protected Context mContext;
	protected FPApp mApp;
	/**
	 * Shared registry of running tasks keyed by uuid; this class only adds to it.
	 */
	protected HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map;
	
	private CornerDialog tipDialog;
	
	//超时时间20s
	private int timeout = 20000;
	
	//json返回码，json解析返回码为0，表示解析成功；为1表示解析失败，为2表示逻辑失败
	public static final int JSON_SUCCESS = 0;
	public static final int JSON_PROTOCOL_ERROR = 1;
	public static final int JSON_LOGIC_ERROR = 2;
	
	/**
	 * Field initializers run before the constructor body, so the uuid already exists when the
	 * constructor puts this task into the map.
	 */
	protected UUID uuid = UUID.randomUUID();
	
	public UUID getUuid() {
		return uuid;
	}
	

	public BaseAsyncTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> mMap){
		mContext = context;
		mHandler = handler;	
		map = mMap;
		// The application context must be an FPApp, or this cast throws ClassCastException.
		mApp = (FPApp)mContext.getApplicationContext();
		if (map != null) {
			map.put(uuid, this);
		}
	}

	@Override
	protected JSONObject doInBackground(HttpJson... params) {
		JSONObject result = null;
		ConnectionDetector cd = new ConnectionDetector(mContext);
		if (cd.isConnected()) {
			// Only the first HttpJson argument is used; setTimeout must be called before execute
			// for a new value to apply here.
			result = params[0].con(timeout);
		}
		else {
			result = HttpJson.err_noConnect;
		}
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		int retCode = Helper.getErrCode(result);
		switch (retCode) {
			case RetCode.UNKNOWN_DEVICE_CODE: {
				if (mContext instanceof Activity && null != result) {
					clearDeviceId(mContext);//清空保存的设备ID
					

					// Outside ADActivity the explanation is shown with isLogin false, so the OK
					// button goes back without asking for a login.
					if(!(mContext instanceof ADActivity)){
						showDialog(result.optString("explanation"), false);
					}
				}
				else if (mContext instanceof Service && null != result) {
				}
				break;
			}
			// With no break this case falls into default, which only breaks; unlike the case
			// above, it does not clear the device id.
			case 106:{
				if (mContext instanceof Activity && null != result){
					if(!(mContext instanceof ADActivity)){
						showDialog(result.optString("explanation"), true);
					}
				}
			}
			default:{
				break;
			}
		}
		super.onPostExecute(result);
	}
	
	/**
	  * 创建逻辑错误消息对象
	  * @return Message
	  */
	protected Message createLogicErrorMsg(JSONObject result){
		Message msg = new Message();
		// The caller sends the message; obj carries the error reason text for the handler to show.
		msg.what = JSON_LOGIC_ERROR;
		String error = Helper.getErrReason(result);
		msg.obj = error;
		return msg;
	} 
	
	/**
	  * 清空设备id
	  */
	public  static void clearDeviceId(Context mContext){
		// The identity is cleared both in the app's in-memory request settings and in the
		// "sp_identity" preferences, where device_id is set to an empty string rather than
		// removed.
		FPApp app = FPApp.getInstance(); 
		if (app != null && app.getReqUrl() != null) 
			app.getReqUrl().setIdentity("");
		
		SharedPreferences identitySp = mContext.getSharedPreferences("sp_identity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = identitySp.edit();
		editor.putString("device_id",  "");
		editor.commit();
	}
	
	private void showDialog(String tip, final boolean isLogin){
		// An empty tip shows nothing and leaves the task running. Otherwise the OK button
		// dismisses the dialog, restarts FPActivity with CLEAR_TOP, adds need_login when isLogin
		// is true, and finishes the current Activity, which must therefore be an Activity.
		if(!StringUtil.isEmpty(tip)){
			tipDialog = new CornerDialog(mContext);
			
			tipDialog.setTitle("提示");
			if(mContext instanceof CheckActivity){
				// In CheckActivity the dialog cannot be dismissed by touching outside or pressing
				// back, so OK is the only way out.
				tipDialog.setCanceledOnTouchOutside(false);
				tipDialog.setCancelable(false);
			}
			tipDialog.setPositiveButton("确定",new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					tipDialog.dismiss();
					
				}
			});
			tipDialog.hideNegativeButton();
			tipDialog.setTextContent(tip);
			tipDialog.setPositiveButton("确定",new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					tipDialog.dismiss();
					
					Intent FPActivity = new Intent(mContext, FPActivity.class);
					FPActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					FPActivity.putExtra("fromadsplash", true);
					if(isLogin){
						FPActivity.putExtra("need_login", true);
					}
					mContext.startActivity(FPActivity);
					((Activity)mContext).finish();
					
				}
			});
			tipDialog.showDialog();
			
			cancel(true);
		}
	}
	
	public void setTimeout(int timeout) {
	        this.timeout = timeout;
	}
}
