/*
 * Fetches red-dot badge state for app functions and writes it into the app-wide maps held by
 * FPApp. exe remembers the requested function ids and posts them; onPostExecute clears local dots,
 * then fills getShowFunction with each function's isshowred flag and getRedDotMap with its count.
 * It then updates FPActivity's indicator, broadcasts "upload_reddot" and sends message 1 so
 * screens refresh.
 */
package com.cyvonia.aqfp.android.phone.home.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.common.RedDotConst;
import com.cyvonia.aqfp.android.phone.home.util.RedDotUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取功能红点的值
 */
public class FunctionRedDotTask extends BaseAsyncTask {

	/**
	 * Ids passed to the last exe call; onPostExecute uses them to filter the reply.
	 */
	private ArrayList<Integer> fucArray;

	public static final String UPDATE_READ_DOT_FITER = "update_read_dot_filter";
	/**
	 * Separate reference to the constructor's handler, used only for the final message 1.
	 */
	private Handler handler;

	public FunctionRedDotTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
		super(context, handler, asyncTasks);
		this.handler = handler;
	}

	@Override
	protected void onPostExecute(JSONObject result) {

		super.onPostExecute(result);

		// Nothing changes when the task is cancelled or the reply fails Helper.check.
		if (!isCancelled() && Helper.check(result)) {
			RedDotUtil.clearLocalRedDot();
			JSONArray arr = result.optJSONArray(RedDotConst.RED_COUNT);

			// initRedDotMap runs only when the map is absent, before any put.
			if (FPApp.getInstance().getRedDotMap() == null) {
				RedDotUtil.initRedDotMap();
			}

			// With no requested ids every reply entry is applied; a count is stored whether or not
			// the dot is shown.
			if (fucArray == null || fucArray.size() == 0) {
				if (arr != null && arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.optJSONObject(i);
						if (obj != null) {
							int function = obj.optInt(RedDotConst.FUNCTION);
							boolean isShow = obj.optBoolean(RedDotConst.ISSHOWRED);
							if (isShow) {
								FPApp.getInstance().getShowFunction().put(function, true);
								FPApp.getInstance().getRedDotMap().put(function, obj.optInt(RedDotConst.COUNT));
							} else {
								FPApp.getInstance().getShowFunction().put(function, false);
								FPApp.getInstance().getRedDotMap().put(function, obj.optInt(RedDotConst.COUNT));
							}
						}
					}
				}
			} else {
				// Each requested id is matched to the first reply entry with the same function,
				// and the break ends that scan; for ids [2, 5] and a reply holding only 5, only
				// entry 5 is written.
				for (int j = 0; j < fucArray.size(); j++) {
					if (arr != null && arr.length() > 0) {
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.optJSONObject(i);
							if (obj != null) {
								// The Integer from the list is unboxed, so this compares values,
								// not references.
								if (fucArray.get(j) == obj.optInt(RedDotConst.FUNCTION)) {
									int count = obj.optInt(RedDotConst.COUNT);
									if (obj.optBoolean(RedDotConst.ISSHOWRED)) {
										FPApp.getInstance().getShowFunction().put(fucArray.get(j), true);
										FPApp.getInstance().getRedDotMap().put(fucArray.get(j), count);
									} else {
										FPApp.getInstance().getShowFunction().put(fucArray.get(j), false);
										FPApp.getInstance().getRedDotMap().put(fucArray.get(j), count);
									}
									break;
								}
							}
						}
					}
				}
			}

			FPApp.getInstance().getRedDotMap();

			// FPActivity gets 1 when the poverty-reduce overview flag is set and 0 otherwise.
			if (FPApp.getInstance().isPovertyReduceOverview) {
				FPActivity.changeShowRedDot(1);
			} else {
				FPActivity.changeShowRedDot(0);
			}

			Intent it = new Intent("upload_reddot");
			mContext.sendBroadcast(it);
			if (handler != null)
				handler.sendEmptyMessage(1);
		}
	}

	/**
	 * fucArray may be null or empty, in which case no function key is sent and the body is {}.
	 */
	public void exe(ArrayList<Integer> fucArray) {
		this.fucArray = fucArray;
		JSONObject postData = new JSONObject();
		JSONArray arr = new JSONArray();
		try {
			if (fucArray != null && fucArray.size() > 0) {
				for (int i = 0; i < fucArray.size(); i++) {
					arr.put(fucArray.get(i));
				}
			}
			if (arr != null && arr.length() > 0) {
				postData.put(RedDotConst.FUNCTION, arr);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		StringEntity se = null;
		try {
			se = new StringEntity(postData.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.FunctionRed));
		httpPost.setEntity(se);
		HttpJson httpJson = new HttpJson(httpPost);
		// Submitted on THREAD_POOL_EXECUTOR rather than with execute.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpJson);
	}
}
