/*
 * Loads one kind of base-data option list from the server and hands it to a handler, caching two
 * kinds locally. getItemOptions stores the requested type in baseDataType before posting
 * {"basedatatype": type} on the thread pool executor. onPostExecute reads that field back to pick
 * the preferences file: type 17 goes to "help_log_type_pref", type 19 to "role_pref", and other
 * types are not saved. On success the "basedata" array is parsed with buildBaseDataBeans and sent
 * as message 0, with a bundle holding the tree flag and family leader code; failures become logic
 * error messages.
 */
package com.cyvonia.aqfp.android.phone.helplog.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.RoleBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetItemOptionsTask extends BaseAsyncTask {
	/**
	 * Must be set before the request runs, because onPostExecute uses it to choose the cache file.
	 */
	int baseDataType;

	public GetItemOptionsTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		FPLog.i("result", "GetItemOptionsTask=" + result.toString());
		if (Helper.check(result)) {
			// 1. 读取basedata列表
			JSONArray dataArray = result.optJSONArray("basedata");
			SharedPreferences pref = null;
			if (baseDataType == 17) {
				FPApp app = FPApp.getInstance();
				pref = app.getSharedPreferences("help_log_type_pref", Context.MODE_PRIVATE);
				
			}else if(baseDataType == 19){
				FPApp app = FPApp.getInstance();
				pref = app.getSharedPreferences("role_pref", Context.MODE_PRIVATE);
			}
			// 只有上面两种类型会缓存到本地
			if (pref != null && dataArray != null) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(FPApp.getInstance().getUserId_2(), dataArray.toString());
				editor.commit();
			}

			// 2. 构建basedata beans并填充列表
			ArrayList<HelpLogTypeBean> basedataBeanArrayList = buildBaseDataBeans(dataArray);
			// Parsing is the same for every type, so a type-19 reply still reaches the handler as
			// HelpLogTypeBean entries; buildBaseDataBeans4Role is the separate parser that yields
			// RoleBean.
			boolean isTree = result.optBoolean("istree");
			// Missing fields fall back to false for istree and to an empty string for
			// familyleadercode.
			String familyleadercode = result.optString("familyleadercode");

			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putBoolean("istree", isTree);
				bundle.putString("familyleadercode", familyleadercode);
				msg.obj = basedataBeanArrayList;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} else {
			if (mHandler != null) {
				Message msg = createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * 查询基础数据选项
	 */
	public void getItemOptions(int baseDataType) {
		// Assigned before the request starts, so the value is already in place when onPostExecute
		// reads it.
		this.baseDataType = baseDataType;
		JSONObject object = new JSONObject();
		try {
			object.put("basedatatype", baseDataType);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetBasedata));
			if (post != null) {
				post.setEntity(entity);
				executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据json解析出所有帮扶记录类型
	 */
	public static ArrayList<HelpLogTypeBean> buildBaseDataBeans(JSONArray basedataArray) {
		// Each object element yields a bean built from its "code" and "name", with an empty middle
		// argument. A null input gives an empty list, and non-object elements are skipped, so
		// [{"code":"3","name":"B"}, 5] gives one bean.
		ArrayList<HelpLogTypeBean> baseDataBeanArrayList = new ArrayList<HelpLogTypeBean>();
		if (basedataArray != null) {
			for (int i = 0; i < basedataArray.length(); i++) {
				JSONObject basedataObject = basedataArray.optJSONObject(i);
				if (basedataObject != null) {
					String code = basedataObject.optString("code");
					String name = basedataObject.optString("name");
					
					HelpLogTypeBean baseDataBean = new HelpLogTypeBean(code, "", name);
					baseDataBeanArrayList.add(baseDataBean);
				}
			}
		}
		return baseDataBeanArrayList;
	}
	
	public static ArrayList<RoleBean> buildBaseDataBeans4Role(JSONArray basedataArray) {
		// Follows the same parsing rules as buildBaseDataBeans but builds RoleBean instances
		// instead.
		ArrayList<RoleBean> baseDataBeanArrayList = new ArrayList<RoleBean>();
		if (basedataArray != null) {
			for (int i = 0; i < basedataArray.length(); i++) {
				JSONObject basedataObject = basedataArray.optJSONObject(i);
				if (basedataObject != null) {
					String code = basedataObject.optString("code");
					String name = basedataObject.optString("name");
					
					RoleBean baseDataBean = new RoleBean(code, "", name);
					baseDataBeanArrayList.add(baseDataBean);
				}
			}
		}
		return baseDataBeanArrayList;
	}

}
