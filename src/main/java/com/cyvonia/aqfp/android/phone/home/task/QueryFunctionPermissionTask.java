/*
 * Asks the server which codes are allowed for a given function code and passes them to the handler
 * as a list of strings. request() posts functioncode to the GetAreaPermission path on the
 * thread-pool executor. onPostExecute copies the code array into an ArrayList and sends it as what
 * 0. A reply that fails the check is passed to createLogicErrorMsg instead.
 */
package com.cyvonia.aqfp.android.phone.home.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询功能权限
 */
public class QueryFunctionPermissionTask extends BaseAsyncTask {
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param handler
	 * @param taskList
	 */
	public QueryFunctionPermissionTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
		super(context, handler, taskList);
	
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			JSONArray codeArray = result.optJSONArray("code");
			
			ArrayList<String> codeStr = new ArrayList<String>();
			
			// A missing or empty code array still produces a what-0 message, and that message
			// carries an empty list.
			if(codeArray != null && codeArray.length() > 0){
				for(int i = 0;i<codeArray.length();i++){
					// optString converts each element to its string form, so a numeric element 12
					// arrives in the list as "12".
					codeStr.add(codeArray.optString(i));
				}
				
			}
			
			Message message = Message.obtain();
			message.what = 0;
			message.obj = codeStr;
			mHandler.sendMessage(message);
		} else {
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}

	public void request(int function){
		JSONObject object = new JSONObject();
		try {
			// The function code goes into the body as a JSON number, not as a string.
			object.put("functioncode",function);
			StringEntity entity = new StringEntity(object.toString(),"utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetAreaPermission));
			post.setEntity(entity);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}


}
