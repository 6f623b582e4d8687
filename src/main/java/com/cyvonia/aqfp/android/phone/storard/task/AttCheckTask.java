/*
 * Fetches one person's check detail. exe stores the user id, posts {"userid": id} as a UTF-8 JSON
 * body to the AttDetail address and runs the request through BaseAsyncTask. onPostExecute turns
 * the reply into a QZStatisticBean holding role, unit name, phone and a list of CheckList entries,
 * then sends it to the handler with what 0. A cancelled task sends the empty message 2 instead. A
 * reply that Helper.check rejects is passed on through createLogicErrorMsg.
 */
package com.cyvonia.aqfp.android.phone.storard.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.storard.bean.QZStatisticBean;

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
 * 获得抽查详情
 * 
 */
public class AttCheckTask extends BaseAsyncTask {
	/**
	 * Kept from exe so that parsing can fill an empty checkpeopleid. exe sets it before execute,
	 * so it is in place when the reply arrives.
	 */
	private String userid;

	public AttCheckTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
		super(context, handler, taskMap);
		mHandler = handler;
		mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (isCancelled()) {
			if (null != mHandler) {
				mHandler.sendEmptyMessage(2);
			}
		} else {
			if (Helper.check(result)) {
				QZStatisticBean qbean = new QZStatisticBean();
				qbean.role = result.optString("role");
				qbean.unitname = result.optString("unitname");
				qbean.cellphone = result.optString("cellphone");
				ArrayList<CheckList> checkLists = new ArrayList<CheckList>();
				JSONArray checkListArr = result.optJSONArray("checklist");
				// A missing or non-array checklist yields an empty list, never null.
				if (checkListArr != null) {
					int checkListArrCount = checkListArr.length();
					for (int i = 0; i < checkListArrCount; i++) {
						try {
							// An element that is not an object throws here, and the catch below
							// skips only that entry while the loop goes on.
							JSONObject checkListJson = checkListArr.getJSONObject(i);
							CheckList checkList = new CheckList();
							checkList.setCheckName(checkListJson.optString("name"));
							// poorcode is copied only when the key exists; otherwise CheckList
							// keeps its own value.
							if (checkListJson.has("poorcode"))
								checkList.setPoor(checkListJson.optString("poorcode"));
							checkList.setCheckTime(checkListJson.optLong("time"));
							checkList.setAddress(checkListJson.optString("address"));
							checkList.setCheckPeopleId(checkListJson.optString("checkpeopleid"));
							if (TextUtils.isEmpty(checkList.getCheckPeopleId())) {
								checkList.setCheckPeopleId(userid);
							}
							// optDouble without a fallback gives NaN for a missing lat or lng,
							// unlike the 0 default used by the help-log task.
							checkList.setLat(checkListJson.optDouble("lat"));
							checkList.setLng(checkListJson.optDouble("lng"));
							checkList.setCheckSum(checkListJson.optInt("efficientcheckdays"));
							checkList.setCheckType(checkListJson.optInt("type"));
							checkList.reason = checkListJson.optString("reason");
							checkList.checkresult = checkListJson.optString("checkresult");
							// resulttype defaults to -1 when absent, so a real 0 from the server
							// stays distinct from no value.
							checkList.resulttype = checkListJson.optInt("resulttype", -1);
							JSONArray fArray = checkListJson.optJSONArray("fileids");
							// Each id in fileids becomes a non-video FileBean of type 9. An absent
							// or empty array leaves files as CheckList set it.
							if (fArray != null && fArray.length() > 0) {
								ArrayList<FileBean> fileids = new ArrayList<FileBean>();
								for (int j = 0; j < fArray.length(); j++) {
									FileBean bean = new FileBean();
									bean.setId(fArray.optString(j));
									bean.isVideo = false;
									bean.setType(9);
									fileids.add(bean);
								}
								checkList.files = fileids;
							}
							// A photofileid becomes a one-element list of type 7 even when its
							// value is empty, since only the key's presence is checked.
							if (checkListJson.has("photofileid")) {
								ArrayList<FileBean> beans = new ArrayList<FileBean>();
								FileBean bean = new FileBean();
								bean.setId(checkListJson.optString("photofileid"));
								bean.isVideo = false;
								bean.setType(7);
								beans.add(bean);
								checkList.setCheckpics(beans);
							}
							checkLists.add(checkList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				qbean.checkLists = checkLists;
				Message msg = new Message();
				msg.what = 0;
				msg.obj = qbean;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendMessage(createLogicErrorMsg(result));
			}
		}

	}

	/**
	 * When building the request fails, the exception is only printed, so no request runs and the
	 * handler receives no message.
	 */
	public void exe(String userid) {
		this.userid = userid;
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userid);
			FPLog.d("AttDetail", object.toString());
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.AttDetail));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
