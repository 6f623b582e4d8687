/*
 * Fetches one person's help logs. exe posts {"userid": id} as UTF-8 JSON to the AttHelpLogDetail
 * address. onPostExecute builds a QZStatisticBean with role, unit name, phone and a HelpLog list,
 * then sends it to the handler with what 0. Cancellation sends the empty message 2, and a reply
 * that Helper.check rejects goes out through createLogicErrorMsg. HelpLogUtil converts the nested
 * parts of each log, such as the poor record, pictures, likes and comments. Each log's type code
 * is matched against the type list read from HelpLogTypeCache when the task is built.
 */
package com.cyvonia.aqfp.android.phone.storard.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogTypeCache;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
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
 * 获得抽查详情(帮扶日志)
 * 
 */
public class AttHelpLogTask extends BaseAsyncTask {
	/**
	 * Read once in the constructor. Log types are resolved against this reference, and a null list
	 * leaves every logType unset.
	 */
	private ArrayList<HelpLogTypeBean> logTypeList;

	public AttHelpLogTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
		super(context, handler, taskMap);
		mHandler = handler;
		mContext = context;
		logTypeList = HelpLogTypeCache.getHelpLogTypeBeans();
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

				ArrayList<HelpLog> helpLogs = new ArrayList<HelpLog>();
				JSONArray loglistarray = result.optJSONArray("helploglist");
				JSONObject logObject;
				// A missing helploglist yields an empty list, and the null check below skips
				// entries that are not objects.
				if (loglistarray != null) {
					for (int i = 0; i < loglistarray.length(); i++) {
						logObject = loglistarray.optJSONObject(i);
						if (logObject != null) {
							HelpLog helpLog = new HelpLog();
							helpLog.id = logObject.optString("id");
							helpLog.userid = logObject.optString("userid");
							helpLog.username = logObject.optString("name");
							helpLog.fileid = logObject.optString("fileid");
							helpLog.poor = HelpLogUtil
									.convertJson2Poor(logObject
											.optJSONObject("poor"));
							helpLog.poorid = helpLog.poor.poorid;

							helpLog.acceptance = logObject
									.optBoolean("acceptance");
							helpLog.assistType = logObject
									.optString("assisttype");
							helpLog.assistName = logObject
									.optString("assistname");
							helpLog.content = logObject.optString("content");
							helpLog.pics = HelpLogUtil
									.convertJsonArray2FileList(logObject
											.optJSONArray("fileids"));
							helpLog.address = logObject.optString("address");
							// Read as double, so fractional parts are kept; missing values become 0.
							helpLog.lat = logObject.optDouble("lat", 0);
							helpLog.lng = logObject.optDouble("lng", 0);
							helpLog.date = logObject.optLong("time");
							helpLog.likes = HelpLogUtil
									.convertJson2Likes(logObject
											.optJSONArray("likes"));
							// Comments are converted with the log's id, so the id has to be read
							// before this step.
							helpLog.comts = HelpLogUtil
									.convertJson2Comment(
											helpLog.id,
											logObject.optJSONArray("comments"));
							helpLog.isPublic = logObject
									.optBoolean("ispublish");
							String logType = logObject.optString("type");
							// The first type bean with a non-empty code equal to this string wins,
							// and with no match logType stays unset. For example, type "3" with
							// codes "1", "3", "3" picks the first "3".
							if (logTypeList != null) {
								for (int kk = 0; kk < logTypeList.size(); kk++) {
									HelpLogTypeBean logTypeBean = logTypeList
											.get(kk);

									if (logTypeBean != null
											&& !StringUtil
													.isEmpty(logTypeBean.code)
											&& logTypeBean.code.equals(String
													.valueOf(logType))) {
										helpLog.logType = logTypeBean;
										break;
									}
								}
							}

							helpLogs.add(helpLog);
						}

					}
				}

				qbean.helpLogs = helpLogs;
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
	 * Unlike AttCheckTask, the user id is not stored. When building the request fails, the
	 * exception is only printed and no message reaches the handler.
	 */
	public void exe(String userid) {
		JSONObject object = new JSONObject();
		try {
			object.put("userid", userid);
			FPLog.d("AttHelpLogDetail", object.toString());
			StringEntity entity = new StringEntity(object.toString(),
					"utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.AttHelpLogDetail));
			post.setEntity(entity);
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
