/*
 * Builds JSON POST requests for the PoorList path and, once the inherited async task has run one,
 * turns the returned "poorlist" array into Poor objects for the UI handler. The request methods
 * fill a JSONObject with paging, search, area or flag fields as each needs, wrap it as a UTF-8
 * StringEntity and start the task; getPoorQuick uses THREAD_POOL_EXECUTOR, the rest call execute.
 * onPostExecute sends message 1 when cancelled, message 0 with the list, extra_poor and hasmore
 * when Helper.check accepts the result, and otherwise the message built by createLogicErrorMsg.
 * The poorId field, set only by getPoorListByPoorId, decides whether a parsed entry is also kept
 * as extra_poor.
 */
package com.cyvonia.aqfp.android.phone.poor.task;

import android.content.Context;
import android.os.Bundle;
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
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoorListTask extends BaseAsyncTask {

	/**
	 * Holds the entries parsed in onPostExecute and is sent under "poorlist"; it stays empty when
	 * the response has no array or an empty one.
	 */
	private ArrayList<Poor> poors = new ArrayList<Poor>();

	/**
	 * Stays null unless poorId is non-empty, in which case it ends up as the last entry parsed;
	 * sent under "extra_poor" either way.
	 */
	private Poor poor = null;

	private String poorId;

	/**
	 * Stores the handler and context in the inherited mHandler and mContext, which onPostExecute
	 * uses to deliver results.
	 */
	public PoorListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTaskMap) {
		super(context, handler, asyncTaskMap);
		mHandler = handler;
		mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// On cancellation only message 1 is sent, and only when a handler exists; the response is
		// not parsed.
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} else {
			if (Helper.check(result)) {
				JSONArray poorListArr = result.optJSONArray("poorlist");
				// optBoolean yields false when "hasmore" is absent, so a missing flag reads as no
				// further pages.
				boolean hasMore = result.optBoolean("hasmore");
				// A null or empty array skips parsing but still falls through to the success
				// message, with an empty list.
				if (poorListArr != null && poorListArr.length() > 0) {
					int poorListArrCount = poorListArr.length();
					for (int i = 0; i < poorListArrCount; i++) {
						// A JSONException on one element skips just that element and the loop goes
						// on with the next index.
						try {
							JSONObject poorJson = poorListArr.getJSONObject(i);
							Poor poor = new Poor();
							poor.setPoorId(poorJson.optString("poorcode"));
							poor.setName(poorJson.optString("name"), true);
							poor.setFaceId(poorJson.optString("fileid"));
							poor.setFamilyNumber(poorJson
									.optInt("familynumber"));
							poor.setState(poorJson.optInt("state"));
							poor.setCause(poorJson.optString("cause"));
							poor.setHelpCount(poorJson.optInt("helpcount"));
							poor.setExpecttime(poorJson.optLong("expecttime"));
							poor.setAddress(poorJson.optString("address"));
							poor.setModifyEnable(poorJson.optBoolean("modifyenable"));
							poor.setDelEnable(poorJson.optBoolean("delenable"));
							// needdel and reachstandard default to false explicitly; the other opt
							// calls fall back to "", 0 or false when a key is missing.
							poor.setNeedDel(poorJson.optBoolean("needdel",false));
							poor.setReachStandard(poorJson.optBoolean("reachstandard",false));
							
							// 按编码查询时记录返回的对象
							if(!StringUtil.isEmpty(poorId)){
								this.poor=poor;
							}
							
							// Written straight to fields; both become 0 when the keys are missing.
							poor.recognitionyear = poorJson.optInt("recognitionyear");
							poor.removepooryear = poorJson.optInt("removepooryear");
							poors.add(poor);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// what = 0 marks a successful parse for the handler, as opposed to 1 for
				// cancellation.
				Message msg = new Message();
				msg.what = 0;
				Bundle bundle = new Bundle();
				bundle.putSerializable("poorlist", poors);
				bundle.putSerializable("extra_poor", this.poor);
				bundle.putBoolean("hasmore", hasMore);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendMessage(createLogicErrorMsg(result));
			}
		}
	}

	/**
	 * offset -1 leaves "offset" out, a null or empty code leaves "areacode" out, and only a null
	 * search is left out. For example (true, 20, -1, null, "") sends {"ismine":true,"limit":20}.
	 */
	public void getPoorList(boolean isMine, int limit, int offset,
			String search, String code) {
		JSONObject object = new JSONObject();
		try {
			object.put("ismine", isMine);
			object.put("limit", limit);
			if (offset != -1) {
				object.put("offset", offset);
			}
			if (code != null && !code.equals("")) {
				object.put("areacode", code);
			}
			if (search != null) {
				object.put("search", search);
			}
			// If the encoding is rejected the exception is only printed and the request is never
			// executed.
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(
					ReqUrl.Path.PoorList));
			post.setEntity(entity);
			this.execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the area variant, this always sends ishelplog and isview and never sends areacode.
	 */
	public void getPoorList(boolean ismine, int limit, int offset,
			String search, boolean ishelplog, boolean isview) {
		JSONObject object = new JSONObject();
		try {
			object.put("ismine", ismine);
			object.put("limit", limit);
			if (offset != -1) {
				object.put("offset", offset);
			}
			if (search != null) {
				object.put("search", search);
			}
			object.put("ishelplog", ishelplog);
			object.put("isview", isview);
			FPLog.e("result", "poorlist exe=" + object.toString());
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(
					ReqUrl.Path.PoorList));
			post.setEntity(entity);
			this.execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据编码获取对象
	 * @param poorId
	 */
	public void getPoorListByPoorId(String poorId){
		// Set before execute so onPostExecute sees it when choosing whether to fill extra_poor.
		this.poorId=poorId;
		JSONObject object = new JSONObject();
		try {
			object.put("poorcode", poorId);
			
			FPLog.e("result", "getPoorListByPoorId exe=" + object.toString());
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(
					ReqUrl.Path.PoorList));
			post.setEntity(entity);
			this.execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends onlyreachstandard every time and never sends ismine; offset -1 and a null search are
	 * left out as in the other variants.
	 */
	public void getPoorList(int limit, int offset, String search, String code,boolean isOnlyReachStandrad) {
		JSONObject object = new JSONObject();
		try {
			if (code != null && !code.equals("")) {
				object.put("areacode", code);
			}
			object.put("onlyreachstandard", isOnlyReachStandrad);
			object.put("limit", limit);
			if (offset != -1) {
				object.put("offset", offset);
			}
			if (search != null) {
				object.put("search", search);
			}
			FPLog.e("result", "poorlist exe=" + object.toString());
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(
					ReqUrl.Path.PoorList));
			post.setEntity(entity);
			this.execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always requests the caller's own entries (ismine true) with no search, and starts the task
	 * on the thread pool executor instead of through execute.
	 */
	public void getPoorQuick(int limit, int offset) {
		JSONObject object = new JSONObject();
		try {
			object.put("ismine", true);
			object.put("limit", limit);
			if (offset != -1) {
				object.put("offset", offset);
			}
			FPLog.e("result", "poorlist exe=" + object.toString());
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(
					ReqUrl.Path.PoorList));
			post.setEntity(entity);
			executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR,
					new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only ismine true, with no limit or offset, so the page size is whatever the server
	 * chooses.
	 */
	public void getPoorList() {
		JSONObject object = new JSONObject();
		try {
			object.put("ismine", true);
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(
					ReqUrl.Path.PoorList));
			post.setEntity(entity);
			this.execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
