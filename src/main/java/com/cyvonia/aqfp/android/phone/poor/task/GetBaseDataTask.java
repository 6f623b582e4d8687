/*
 * Fetches a list of code, name and parent records from the server and hands it to the caller's
 * Handler. Either getBaseDataList overload posts a JSON body keyed by basedataid and runs the
 * request on the thread-pool executor. onPostExecute then turns the "basedata" array into
 * BaseDataBean objects via buildBaseDataBeans and sends them as msg.obj with what 0, with the
 * "istree" flag and "familyleadercode" in the message's Bundle. Results rejected by Helper.check
 * go out as the message from createLogicErrorMsg.
 */
package com.cyvonia.aqfp.android.phone.poor.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 平台数据Task
 */
public class GetBaseDataTask extends BaseAsyncTask {
	
	public GetBaseDataTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTaskMap) {
		super(context, handler, asyncTaskMap);
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// There is no isCancelled branch here, and every message is skipped when mHandler is null.
		if (Helper.check(result)) {
			JSONArray dataArray = result.optJSONArray("basedata");
			ArrayList<BaseDataBean> basedataBeanArrayList = buildBaseDataBeans(dataArray);
			// Missing keys fall back to the org.json defaults: false for istree and an empty
			// string for familyleadercode.
			boolean isTree = result.optBoolean("istree");
			String familyleadercode = result.optString("familyleadercode");
			if( mHandler != null ){
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putBoolean("istree", isTree);
				bundle.putString("familyleadercode", familyleadercode);
				// The list travels as msg.obj and the two scalars in the Bundle, so the receiver
				// has to read both parts.
				msg.obj = basedataBeanArrayList;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} else {
			if( mHandler != null ){
				Message msg = createLogicErrorMsg((result));
				mHandler.sendMessage(msg);
			}
		}
	}
	
	/** 获取平台数据, 带过滤条件
	 */
	public void getBaseDataList(int basedataid, String filter) {
		JSONObject object = new JSONObject();
		try{
			object.put("basedataid", basedataid);
			// filter is added only when StringUtil.isEmpty says it is not empty, so an empty
			// filter gives the same body as the one-argument overload, though the two post to
			// different paths (GetBasedata here, PoorBaseData there).
			if( !StringUtil.isEmpty(filter)) object.put("filter", filter);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetBasedata));
			post.setEntity(entity);
			// executeOnExecutor with THREAD_POOL_EXECUTOR starts the request on the pool instead
			// of through execute(); a JSON or encoding failure is only printed, and then no
			// request runs and no message is sent.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
		}catch(JSONException e){
			e.printStackTrace();
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
	/** 获取平台数据, 不带过滤条件
	 */
	public void getBaseDataList(int basedataid) {
		JSONObject object = new JSONObject();
		try{
			object.put("basedataid", basedataid);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			// Posts to ReqUrl.Path.PoorBaseData with only basedataid in the body.
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PoorBaseData));
			post.setEntity(entity);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
		}catch(JSONException e){
			e.printStackTrace();
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * A null array yields an empty list, never null; entries that are not JSON objects are
	 * skipped, and a missing code, name or parentcode becomes an empty string. The constructor
	 * takes code, parentcode, name in that order, not the order they are read.
	 */
	private ArrayList<BaseDataBean> buildBaseDataBeans(JSONArray basedataArray) {
		ArrayList<BaseDataBean> baseDataBeanArrayList = new ArrayList<BaseDataBean>();
		if (basedataArray != null) {
			for (int i = 0; i < basedataArray.length(); i++) {
				JSONObject basedataObject = basedataArray.optJSONObject(i);
				if (basedataObject != null) {
					String code = basedataObject.optString("code");
					String name = basedataObject.optString("name");
					String parentcode = basedataObject.optString("parentcode");
					BaseDataBean baseDataBean = new BaseDataBean(code, parentcode, name);
					baseDataBeanArrayList.add(baseDataBean);
				}
			}
		}
		return baseDataBeanArrayList;
	}
	
	// 生成测试数据
	private ArrayList<BaseDataBean> buildTest() {
		// Builds a fixed tree: ten roots with codes "00" to "09", a null parent and names from
		// HelpLogUtil.types[0] to [9], so types must hold at least ten entries. Then "11" and "12"
		// hang under "00", "13" and "16" under "12", "14" and "15" under "13", and "17" to "23"
		// form a chain in which each code's parent is the one before it, starting from "16".
		ArrayList<BaseDataBean> helpTypeBeans = new ArrayList<BaseDataBean>();
		for (int i = 0; i < 10; i++) {
			BaseDataBean typeBean = new BaseDataBean("0"+i,null,HelpLogUtil.types[i]);
			helpTypeBeans.add(typeBean);
		}
		BaseDataBean typeBean = new BaseDataBean(String.valueOf(11), "00","托管式");
		helpTypeBeans.add(typeBean);
		BaseDataBean typeBean1 = new BaseDataBean(String.valueOf(12), "00","菜单式");
		helpTypeBeans.add(typeBean1);
		
		BaseDataBean typeBean2 = new BaseDataBean(String.valueOf(13), String.valueOf(12),"养殖业");
		helpTypeBeans.add(typeBean2);
		BaseDataBean typeBean3 = new BaseDataBean(String.valueOf(14), String.valueOf(13),"种菜");
		helpTypeBeans.add(typeBean3);
		BaseDataBean typeBean4 = new BaseDataBean(String.valueOf(15), String.valueOf(13),"种田");
		helpTypeBeans.add(typeBean4);
		
		BaseDataBean typeBean5 = new BaseDataBean(String.valueOf(16), String.valueOf(12),"加工业");
		helpTypeBeans.add(typeBean5);
		
		BaseDataBean typeBean6 = new BaseDataBean(String.valueOf(17), String.valueOf(16),"食品");
		helpTypeBeans.add(typeBean6);
		BaseDataBean typeBean7 = new BaseDataBean(String.valueOf(18), String.valueOf(17),"食品1111111");
		helpTypeBeans.add(typeBean7);
		BaseDataBean typeBean8 = new BaseDataBean(String.valueOf(19), String.valueOf(18),"食品2222222");
		helpTypeBeans.add(typeBean8);
		BaseDataBean typeBean9 = new BaseDataBean(String.valueOf(20), String.valueOf(19),"食品3333333");
		helpTypeBeans.add(typeBean9);
		BaseDataBean typeBean10 = new BaseDataBean(String.valueOf(21), String.valueOf(20),"食品444444");
		helpTypeBeans.add(typeBean10);
		BaseDataBean typeBean11 = new BaseDataBean(String.valueOf(22), String.valueOf(21),"食品555555");
		helpTypeBeans.add(typeBean11);
		BaseDataBean typeBean12 = new BaseDataBean(String.valueOf(23), String.valueOf(22),"食品666666");
		helpTypeBeans.add(typeBean12);

		return helpTypeBeans;
		
	}
	
	
}
