/*
 * Builds check-record list requests, posts them as UTF-8 JSON to the NewCheckList path, and turns
 * the reply into CheckList objects for the caller's Handler. Each request method fills a
 * JSONObject and calls execute, and onPostExecute receives the JSON reply. A cancelled task sends
 * what=1. A reply that passes Helper.check sends what=0 with the records and counters in a Bundle,
 * and any other reply is sent as a logic-error message. getcheckRecordList also turns on phonetic
 * names, phone lookup and per-record ids before its request goes out.
 */
package com.cyvonia.aqfp.android.phone.check.task;

import android.content.Context;
import android.os.Bundle;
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
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.base.video.maker.util.StringUtils;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.check.common.JSONCon;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;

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
 * @description: 核查记录List
 */
public class CheckRecordListTask extends BaseAsyncTask {

	/**
	 * Parsed records are appended to this field, and the same list object is placed in the result
	 * bundle.
	 */
	private ArrayList<CheckList> checkLists = new ArrayList<CheckList>();
	/**
	 * Both flags start false and are set only by getcheckRecordList, so the other request methods
	 * skip filling phonetic names, phones and ids.
	 */
	private boolean isNeedPhonetic = false;
	private boolean isNeedId = false;

	public CheckRecordListTask(Context context, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> mAsyncTasks) {
		super(context, mHandler, mAsyncTasks);
		this.mHandler = mHandler;
		mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} else {

			FPLog.i("CheckRecordMapActivity", "CheckRecordListTask result=" + result.toString());

			if (Helper.check(result)) {

				boolean hasMore = result.optBoolean("hasmore");

				JSONArray checkListArr = result.optJSONArray(JSONCon.LIST);
				String attendancedays = result.optString("attendancedays", "");
				String leavedays = result.optString("leavedays", "");

				JSONObject checkListJson;
				CheckList checkList;
				int checkListArrCount = checkListArr.length();
				for (int i = 0; i < checkListArrCount; i++) {
					try {
						checkListJson = checkListArr.getJSONObject(i);
						checkList = new CheckList();
						checkList.setCheckName(checkListJson.optString("name"));
						// The poor code is set only when the key is present; otherwise the
						// CheckList keeps its default.
						if (checkListJson.has("poorcode")) {
							checkList.setPoor(checkListJson.optString("poorcode"));
						}

						checkList.inleave = checkListJson.optBoolean("inleave");
						checkList.minute = checkListJson.optInt("minute");
						checkList.reason = checkListJson.optString("reason");
						checkList.checkresult = checkListJson.optString("checkresult");
						
						
						// Each id in fileids becomes a non-video FileBean of type 9; a missing or
						// empty array leaves files unset.
						JSONArray fArray = null;
						fArray = checkListJson.optJSONArray("fileids");
						if ((fArray != null) && (fArray.length() > 0)) {
							ArrayList<FileBean> fileids = new ArrayList<FileBean>();
							FileBean bean = null;
							for (int j = 0; j < fArray.length(); j++) {
								bean = new FileBean();
								bean.setId(fArray.optString(j));
								bean.isVideo = false;
								bean.setType(9);
								fileids.add(bean);
							}
							checkList.files = fileids;
						
						} 

						checkList.setCheckTime(checkListJson.optLong("time"));
						checkList.setAddress(checkListJson.optString("address"));
						checkList.setCheckPeopleId(checkListJson.optString("checkpeopleid"));
						
						if (isNeedPhonetic) {
							checkList.setPhonetic(checkList.getCheckName());// 设置 拼音
							

							// The phone comes from the app-wide contact map, keyed by
							// checkpeopleid; with no map or no match the phone stays unset.
							if (FPApp.getInstance()!= null && FPApp.getInstance().getContactMap() != null) {
								Contact c = FPApp.getInstance().getContactMap().get(checkList.getCheckPeopleId());
								if (c != null) {
									checkList.setPhone(c.getPhone());
								}
							}
						}
						if (isNeedId) {
							// The id is the position in the response array, not in checkLists: if
							// item 1 fails to parse, the next record gets id 2 while it sits at
							// list position 1.
							checkList.setTempRecordId(String.valueOf(i)); // index
						}

						// optDouble yields NaN when lat or lng is missing.
						checkList.setLat(checkListJson.optDouble("lat"));
						checkList.setLng(checkListJson.optDouble("lng"));
						checkList.setCheckSum(checkListJson.optInt("efficientcheckdays"));
						checkList.setCheckType(checkListJson.optInt("type"));
	
						// A single photofileid becomes a one-item list holding a non-video
						// FileBean of type 7.
						if (checkListJson.has("photofileid")) {
							ArrayList<FileBean> beans = new ArrayList<FileBean>();
							FileBean bean = new FileBean();
							bean.setId(checkListJson.optString("photofileid"));
							bean.isVideo = false;
							bean.setType(7);
							beans.add(bean);
							checkList.setCheckpics(beans);
						}
						checkList.validnights = checkListJson.optInt("validnights");
						checkLists.add(checkList);
					} catch (JSONException e) {
						// A record that fails to parse is skipped, and the loop goes on with the
						// next one.
						e.printStackTrace();
					}

				}
				FPLog.e("CheckRecordMapView", "checkLists=" + checkLists.size());

				// The handler receives the records under JSONCon.LIST, together with hasmore and
				// the attendance and leave day strings, which default to empty.
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putSerializable(JSONCon.LIST, checkLists);
				bundle.putBoolean("hasmore", hasMore);
				bundle.putString("attendancedays", attendancedays);
				bundle.putString("leavedays", leavedays);
				msg.setData(bundle);

				mHandler.sendMessage(msg);

			} else {
				mHandler.sendMessage(createLogicErrorMsg(result));
			}

		}

	}
	/**
	 * Pages through the records of one poor entry by offset and limit. JSON or encoding errors are
	 * printed, and then no request is sent.
	 */
	public void getPoorCheckRecordList(String poorId, boolean isMine, int offset, int limit) {
		JSONObject object = new JSONObject();
		try {
			object.put("poorid", poorId);
			object.put("ismine", isMine);
			object.put("offset", offset);
			object.put("limit", limit);

			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.NewCheckList));
			post.setEntity(entity);
			this.execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flags are set before the request, so onPostExecute fills phonetic names, phones and
	 * temporary ids. The search term is sent only when it is not empty.
	 */
	public void getcheckRecordList( String searchStr, boolean isToday) {
		isNeedPhonetic = true;
		isNeedId = true;

		JSONObject object = new JSONObject();
		try {
			object.put("ismine", false);
			object.put("offset", 0);
			object.put("limit", -1);// 获取所有记录
			object.put("istoday", isToday);// 今日
			if (!StringUtil.isEmpty(searchStr)) {
				object.put("search", searchStr);
			}

			FPLog.i("CheckRecordMapActivity", "CheckRecordListTask submit=" + object.toString());
			StringEntity entity = new StringEntity(object.toString(), "utf-8");

			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.NewCheckList));
			post.setEntity(entity);
			this.execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Optional filters are left out of the body when empty, and type is omitted when it is -1.
	 * code and resulttype are always put, though org.json drops a key whose value is null.
	 */
	public void getList(String startTime, String endTime, boolean ismine, String userid, int offset, int limit,
			String search, String code, boolean isToday, int type, int resulttype) {
		JSONObject object = new JSONObject();
		try {
			if (StringUtils.isNotEmpty(startTime)) {
				object.put("begintime", startTime);
			}
			if (StringUtils.isNotEmpty(endTime)) {
				object.put("endtime", endTime);
			}
			object.put("ismine", ismine);
			if (!TextUtils.isEmpty(userid)) {
				object.put("userid", userid);
			}

			object.put("offset", offset);
			object.put("limit", limit);
			if (!TextUtils.isEmpty(search)) {
				object.put("search", search);
			}
			object.put("code", code);
			object.put("istoday", isToday);
			if (type != -1) {
				object.put("type", type);
			}
			object.put("resulttype", resulttype);

			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.NewCheckList));
			post.setEntity(entity);
			this.execute(new HttpJson(post));
			FPLog.d("NewCheckList", object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
