/*
 * Parses a holiday list response into the static holidayMap, keyed by each day's formatted date
 * string. Each list entry becomes a TimeDateBean whose year is derived from its timestamp. A
 * cancelled task only sends empty message 1 to the handler.
 */
package com.cyvonia.aqfp.android.phone.check.task;

import android.content.Context;
import android.os.Handler;

import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.DateFormatUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.check.view.timessquare.TimeDateBean;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHolidayTask extends BaseAsyncTask {

	/**
	 * Shared by all instances and not cleared by this class, so entries from every run accumulate.
	 */
	public static HashMap<String, TimeDateBean> holidayMap = new HashMap<String, TimeDateBean>(); // 节日map

	public GetHolidayTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> hash) {
		super(context, handler, hash);
		mHandler = handler;
		mContext = context;
	}

	public void exe() {
		JSONObject object = new JSONObject();
		try {
			object.put("startyear", 2016);
			object.put("endyear", 2020);
			new StringEntity(object.toString(), "utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// On cancellation the handler gets empty message 1 and the response is ignored; a
		// successful response sends no message at all.
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} else {
			FPLog.d("GetHolidayTask", "result:" + result);
			if (Helper.check(result)) {
				JSONArray listArray = result.optJSONArray("list");
				if (listArray != null && listArray.length() > 0) {
					for (int i = 0; i < listArray.length(); i++) {
						JSONObject jo = listArray.optJSONObject(i);
						if (jo != null) {
							TimeDateBean bean = new TimeDateBean();
							bean.date = jo.optLong("date");
							// The year is read from the millisecond timestamp through Calendar, so
							// it follows the device's default time zone.
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(new Date(bean.date));
							bean.year = calendar.get(Calendar.YEAR);
							bean.name = jo.optString("name");
							bean.status = jo.optInt("status");
							String dateStr = DateFormatUtil.LEAVE_DATE_FORMATE
									.format(bean.date);
							// Keys come from DateFormatUtil.LEAVE_DATE_FORMATE, so two timestamps
							// that format to the same string share one entry and the last one
							// wins.
							holidayMap.put(dateStr, bean);
							FPLog.d("GetHolidayTask", "holidayMap " + dateStr
									+ " :" + bean.status);
						}
					}
				}

			}

		}
	}
}
