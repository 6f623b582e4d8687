/*
 * Requests pages of help logs from the server and turns the reply into HelpLog objects for a
 * Handler. Each public request method builds a JSON body with its own mix of offset, limit and
 * filter keys. It sends that body as a UTF-8 POST to ReqUrl.Path.HelpLogList through execute, and
 * the shared onPostExecute parses whichever reply comes back. Parsing matches each log's type code
 * against the log-type list read from HelpLogTypeCache when the task was constructed, so that
 * cache must already be filled when the task is created for any match to occur. Results reach the
 * Handler as a what=0 message on success, or as the message built by createLogicErrorMsg on
 * failure.
 */
package com.cyvonia.aqfp.android.phone.helplog.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogTypeCache;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoGetLogListTask extends BaseAsyncTask {

	// 公开记录当前分辨标示
	private boolean isPublic = true;

	/**
	 * Read once, when the task object is created, and only used for type-code matching in
	 * onPostExecute; if the cache returns null, every parsed log is left without a logType.
	 */
	private ArrayList<HelpLogTypeBean> logTypeList = HelpLogTypeCache.getHelpLogTypeBeans();

	/**
	 * The handler is the only way results leave this task; when it is null, replies are still
	 * parsed but nothing is delivered.
	 */
	public DoGetLogListTask(Context mContext, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> mAsyncTasksMap) {
		super(mContext, mHandler, mAsyncTasksMap);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// The base class runs first, before any parsing of the reply.
		super.onPostExecute(result);
		FPLog.i("CheckRecordMapActivity", "DoGetLogListTask result=" + result.toString());
		// Helper.check decides between the success path and the error path; the error path sends
		// no list at all.
		if (Helper.check(result)) {
			ArrayList<HelpLog> helpLogs = new ArrayList<HelpLog>();
			// The opt* readers never throw on missing keys: an absent "list" gives null and an
			// empty helpLogs, and an absent messagenumber, messagefid or hasmore gives 0, "" or
			// false, yet a success message is still sent.
			JSONArray loglistarray = result.optJSONArray("list");
			int unreadSum = result.optInt("messagenumber");
			String unreadFileId = result.optString("messagefid");
			boolean hasmore = result.optBoolean("hasmore");
			if (loglistarray != null) {
				for (int i = 0; i < loglistarray.length(); i++) {
					// Entries that are not JSON objects are skipped, so list positions in the
					// reply do not map one-to-one to positions in helpLogs.
					JSONObject logObject = loglistarray.optJSONObject(i);
					if (logObject != null) {
						HelpLog helpLog = new HelpLog();
						helpLog.id = logObject.optString("id");
						helpLog.userid = logObject.optString("userid");
						helpLog.username = logObject.optString("name");
						helpLog.fileid = logObject.optString("fileid");
						helpLog.poor = HelpLogUtil.convertJson2Poor(logObject
								.optJSONObject("poor"));
						// This dereferences the converted poor object, so convertJson2Poor must
						// return an object even when "poor" is absent, or parsing stops with an
						// exception here.
						helpLog.poorid = helpLog.poor.poorid;
						helpLog.acceptance = logObject
								.optBoolean("acceptance");
						helpLog.assistType = logObject.optString("assisttype");
						helpLog.assistName = logObject.optString("assistname");
						helpLog.content = logObject.optString("content");
						helpLog.pics = HelpLogUtil
								.convertJsonArray2FileList(logObject
										.optJSONArray("fileids"));
						helpLog.address = logObject.optString("address");
						// org.json optDouble returns NaN for a missing or non-numeric value, so a
						// log without coordinates gets NaN for lat and lng rather than 0; a
						// missing "time" gives 0.
						helpLog.lat = logObject.optDouble("lat");
						helpLog.lng = logObject.optDouble("lng");
						helpLog.date = logObject.optLong("time");
						// 点赞
						helpLog.likes = HelpLogUtil
								.convertJson2Likes(logObject
										.optJSONArray("likes"));
						// 评论
						helpLog.comts = HelpLogUtil
								.convertJson2Comment(
										helpLog.id,
										logObject.optJSONArray("comments"));
						// The per-log public flag comes from the "ispublish" key.
						helpLog.isPublic = logObject.optBoolean("ispublish");
						String logType = logObject.optString("type");
						// 按类型编码匹配缓存中的记录类型
						if (logTypeList != null) {
							for (int kk = 0; kk < logTypeList.size(); kk++) {
								HelpLogTypeBean logTypeBean = logTypeList.get(kk);
								if (logTypeBean == null) {
									continue;
								}
								if (!StringUtil.isEmpty(logTypeBean.code)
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

			// Success layout: what=0, obj is the ArrayList<HelpLog> in reply order, and the Bundle
			// carries hasmore, messagenumber and messagefid under the same names as the reply
			// keys.
			if (this.mHandler != null) {
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putBoolean("hasmore", hasmore);
				bundle.putInt("messagenumber", unreadSum);
				bundle.putString("messagefid", unreadFileId);
				msg.setData(bundle);
				msg.obj = helpLogs;
				this.mHandler.sendMessage(msg);
			}
		} else {
			if (this.mHandler != null) {
				// Failures are reported through the base class's message, so receivers must tell
				// the two paths apart by that message rather than by obj.
				Message msg = createLogicErrorMsg(result);
				this.mHandler.sendMessage(msg);
			}
		}
	}

	@SuppressWarnings("unused")
	private ArrayList<String> likeTestData() {
		ArrayList<String> likes = new ArrayList<String>();
		likes.add(FPApp.getInstance().getContacts().get(0).getId());
		likes.add(FPApp.getInstance().getContacts().get(1).getId());
		likes.add(FPApp.getInstance().getContacts().get(2).getId());
		likes.add(FPApp.getInstance().getContacts().get(3).getId());
		likes.add(FPApp.getInstance().getContacts().get(4).getId());
		likes.add(FPApp.getInstance().getContacts().get(5).getId());
		likes.add(FPApp.getInstance().getContacts().get(6).getId());
		return likes;
	}

	public void getHelpLogDetail(String helpLogId) {
		// The body holds only "logid", and only when the id is non-empty; an empty or null id
		// posts an empty JSON object.
		JSONObject object = new JSONObject();
		try {
			if (!StringUtil.isEmpty(helpLogId)) {
				object.put("logid", helpLogId);
			}
			FPLog.i("result", "getHelpLogDetail post=" + object.toString());
			// If building the body or the UTF-8 entity throws, the exception is only printed,
			// execute is never reached, and the handler receives nothing.
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.HelpLogList));
			post.setEntity(entity);

			execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 获取公开或我的帮扶记录
	public void getPublicOrMine(int limit, int offset, String logType,
			String code, String role, String assistType, boolean isMine) {
		isPublic = !isMine;
		// "offset", "limit", "type" and "ismine" are always written; "roletype", "code" and
		// "assisttype" are added only when non-empty.
		JSONObject object = new JSONObject();
		try {
			object.put("offset", offset);
			object.put("limit", limit);
			// org.json put with a null value removes the key, so a null logType sends no "type" at
			// all.
			object.put("type", logType);
			if (!StringUtil.isEmpty(role)) {
				object.put("roletype", role);

			}
			if (!StringUtil.isEmpty(code)) {
				object.put("code", code);
			}
			if (!StringUtil.isEmpty(assistType)) {
				object.put("assisttype", assistType);
			}

			object.put("ismine", isMine);
			FPLog.i("result", "getPublicOrMine post=" + object.toString());
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.HelpLogList));
			post.setEntity(entity);

			execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 获取公开或我的帮扶记录按扶贫对象
	public void getPublicOrMineByPoor(int limit, int offset, String logType, String code, boolean isMine, String poorId) {
		isPublic = !isMine;
		// Same as getPublicOrMine but without role or assist filters; the poor object id is sent
		// under the key "poorcode".
		JSONObject object = new JSONObject();
		try {
			object.put("offset", offset);
			object.put("limit", limit);
			object.put("type", logType);
			if (!StringUtil.isEmpty(code)) {
				object.put("code", code);
			}
			object.put("ismine", isMine);
			if (!StringUtil.isEmpty(poorId)) {
				object.put("poorcode", poorId);
			}
			FPLog.i("result", "getPublicOrMineByPoor post="
					+ object.toString());
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.HelpLogList));
			post.setEntity(entity);

			execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 获取公开或我的帮扶记录按结对帮扶
	public void getPublicOrMineByAssist(int limit, int offset, String logType,
			String code, boolean isMine, String assistId) {
		isPublic = !isMine;
		// Same shape as the by-poor variant, with the assist id sent as "assistid" when non-empty.
		JSONObject object = new JSONObject();
		try {
			object.put("offset", offset);
			object.put("limit", limit);
			object.put("type", logType);
			if (!StringUtil.isEmpty(code)) {
				object.put("code", code);
			}
			object.put("ismine", isMine);
			if (!StringUtil.isEmpty(assistId)) {
				object.put("assistid", assistId);
			}
			FPLog.i("result", "getPublicOrMineByAssist post="
					+ object.toString());
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.HelpLogList));
			post.setEntity(entity);

			execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 获取帮扶记录
	public void getLogList(int limit, int offset, String type, String code, String poorid) {
		// No "ismine" key is sent here, and every filter is optional; poorid goes out as
		// "poorcode".
		JSONObject object = new JSONObject();
		try {
			object.put("offset", offset);
			object.put("limit", limit);
			if (!StringUtil.isEmpty(type)) {
				object.put("type", type);
			}
			if (!StringUtil.isEmpty(code)) {
				object.put("code", code);
			}
			if (!StringUtil.isEmpty(poorid)) {
				object.put("poorcode", poorid);
			}
			FPLog.i("CheckRecordMapActivity", "DoGetLogListTask result="
					+ object.toString());
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpLogList));
			post.setEntity(entity);

			execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 获取我的帮扶记录
	public void getMyLogList(int limit, int offset) {
		// The only filter is a fixed "ismine" of true, alongside offset and limit.
		JSONObject object = new JSONObject();
		try {
			object.put("offset", offset);
			object.put("limit", limit);
			object.put("ismine", true);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.HelpLogList));
			post.setEntity(entity);

			execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 获取传入id者的帮扶记录
	public void getSomeoneLogList(int limit, int offset, String helperId) {
		// "helperid" is written unconditionally; because org.json drops keys put with null, a null
		// helperId leaves only offset and limit in the body.
		JSONObject object = new JSONObject();
		try {
			object.put("offset", offset);
			object.put("limit", limit);
			object.put("helperid", helperId);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.HelpLogList));
			post.setEntity(entity);

			execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 获取传入id者的结对对象记录
	public void getLogListByAssist(int limit, int offset, String assistId) {
		// Only "assistid" is optional here, and it is omitted when empty.
		JSONObject object = new JSONObject();
		try {
			object.put("offset", offset);
			object.put("limit", limit);
			if (!StringUtil.isEmpty(assistId)) {
				object.put("assistid", assistId);
			}
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.HelpLogList));
			post.setEntity(entity);

			execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 测试数据
	private ArrayList<HelpLog> buildTest() {
		ArrayList<HelpLog> helpLogs = new ArrayList<HelpLog>();
		for (int i = 0; i < 20; i++) {
			HelpLog helpLog = new HelpLog();
			helpLog.id = "0123456789" + i;
			helpLog.userid = "0123456789" + i;
			SimplePoorBean simplepoor = new SimplePoorBean();
			simplepoor.poorid = "0123456789" + i;
			simplepoor.name = "张小明";
			simplepoor.fileid = "0123456789abcdef" + i;
			simplepoor.familynumber = i;
			simplepoor.state = 1;
			simplepoor.cause = "有病，文化低";
			switch (i) {
			case 0:
				simplepoor.helpcount = 3;
				break;
			case 1:
				simplepoor.helpcount = 33;
				break;
			case 2:
				simplepoor.helpcount = 333;
				break;
			case 3:
				simplepoor.helpcount = 3333;
				break;
			case 4:
				simplepoor.helpcount = 33333;
				break;
			case 5:
				simplepoor.helpcount = 33;
				break;

			default:
				simplepoor.helpcount = 33;
				break;
			}
			simplepoor.expecttime = System.currentTimeMillis();
			simplepoor.address = "巴林扶贫";
			helpLog.poor = simplepoor;
			helpLog.poorid = helpLog.poor.poorid;
			helpLog.acceptance = false;
			ArrayList<HelpTypeBean> types = new ArrayList<HelpTypeBean>();
			for (int j = 0; j < 4; j++) {
				int type = j;
				double cost = 100;
				HelpTypeBean helpTypeBean = HelpTypeCache.getHelpTypeMap()
						.get(String.valueOf(type + 1));
				if (helpTypeBean != null) {
					types.add(HelpLogUtil
							.cloneHelpTypeBean(helpTypeBean, cost));
				}
			}
			helpLog.type = types;
			helpLog.content = "给他家送山羊、送奶牛";
			ArrayList<FileBean> pics = new ArrayList<FileBean>();
			for (int j = 0; j < 3; j++) {
				FileBean filebean = new FileBean();
				filebean.setId("0123456789" + j);
				filebean.setType(1);
				pics.add(filebean);
			}
			helpLog.pics = pics;
			helpLog.address = "巴林扶贫镇";
			helpLog.lat = 19;
			helpLog.lng = 119;
			helpLog.date = System.currentTimeMillis();
			helpLogs.add(helpLog);
		}
		return helpLogs;
	}
}
