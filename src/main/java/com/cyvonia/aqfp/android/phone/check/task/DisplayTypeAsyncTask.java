/*
 * Sorts check-in records, off the UI thread, into lone points and clusters of records that lie
 * close together. The constructor picks a closeness threshold from the given level. doInBackground
 * runs singleOrOverlap, which marks grouped records through their judge flag, and onPostExecute
 * wraps the two lists in a PopType and sends it to the handler.
 */
package com.cyvonia.aqfp.android.phone.check.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.check.bean.CheckRecord;
import com.cyvonia.aqfp.android.phone.check.bean.PopType;

import java.util.ArrayList;

public class DisplayTypeAsyncTask extends AsyncTask<Integer, Integer, Integer> {

	/**
	 * handler
	 */
	private Handler displayTypeHandler = null;

	/**
	 * 当打卡人员相同时，单点人员
	 */
	private ArrayList<CheckRecord> single = null;

	/**
	 * 当打卡人员相同时，群组人员
	 */
	private ArrayList<ArrayList<CheckRecord>> overlap = null;

	/**
	 * 搜集到的位置信息
	 */
	private ArrayList<CheckRecord> colleLocList = null;

	private float level;

	private float similarRate;

	/**
	 * Thresholds in degrees of latitude and longitude, one per level from 3 upward; they shrink as
	 * the level rises, so records must be closer to be grouped.
	 */
	private float[] rate = { 0.015f, 0.015f, 0.015f, 0.014f, 0.013f, 0.012f,
			0.011f, 0.010f, 0.009f, 0.008f, 0.007f, 0.006f, 0.005f, 0.003f,
			0.002f, 0.002f, 0.002f };

	public DisplayTypeAsyncTask(Handler displayTypeHandler,
			ArrayList<CheckRecord> colleLocList, float level) {
		this.displayTypeHandler = displayTypeHandler;
		this.colleLocList = colleLocList;
		this.level = level;

		// Levels above 19 use the last entry, levels below 3 the first, and others index by level
		// minus 3, truncated; for example level 10.6 gives rate[7], which is 0.010.
		if (level > 19) {
			similarRate = rate[16];
		} else if (level < 3) {
			similarRate = rate[0];
		} else {
			similarRate = rate[(int) (level - 3)];
		}

	}

	@Override
	protected Integer doInBackground(Integer... arg0) {
		singleOrOverlap(colleLocList, level);
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			PopType st = new PopType();
			st.setSingle(single);
			st.setOverlap(overlap);
			Message msg = new Message();
			msg.obj = st;
			displayTypeHandler.sendMessage(msg);
		}
	}

	/**
	 * 判断单点或群组
	 * 
	 * @param colleLocList
	 */
	public void singleOrOverlap(ArrayList<CheckRecord> colleLocList, float level) {
		System.currentTimeMillis();
		single = new ArrayList<CheckRecord>();
		overlap = new ArrayList<ArrayList<CheckRecord>>();

		if (colleLocList != null) {
			Boolean isSinglePoint = true;
			// The judge flags live on the shared CheckRecord objects, so they are reset first;
			// they stay set after the run.
			clearJudgeInfo(colleLocList);
			for (int i = 0; i < colleLocList.size(); i++) {
				CheckRecord c = colleLocList.get(i);
				if (!c.isJudge()) {
					double latA = Double.valueOf(c.getLat());
					double lngA = Double.valueOf(c.getLng());
					ArrayList<CheckRecord> similar = new ArrayList<CheckRecord>();
					// Each record not yet grouped is compared only with later unjudged records,
					// scanning from the end backward; any within the threshold of this anchor
					// joins its group and is marked so it is not reused. Grouping is not
					// transitive: two records both near the anchor but far from each other still
					// share a group.
					for (int j = colleLocList.size() - 1; j > i; j--) {
						CheckRecord d = colleLocList.get(j);
						if (!d.isJudge()) {
							double latB = Double.valueOf(d.getLat());
							double lngB = Double.valueOf(d.getLng());

							if (isSimiLocPoint(latA, lngA, latB, lngB)) {
								isSinglePoint = false;
								similar.add(d);
								d.setJudge(true);
							}
						}

					}
					if (isSinglePoint) {// A点为单点
						single.add(c);
					} else {
						// The anchor is appended after its neighbours, so it is the last element
						// of each cluster; the flag is then reset for the next anchor.
						similar.add(c);
						overlap.add(similar);
						isSinglePoint = true;
					}

				}

			}
		}
	}

	private boolean isSimiLocPoint(double latA, double lngA, double latB,
			double lngB) {
		// Closeness is a square box: both the longitude and the latitude difference must be below
		// similarRate, so with 0.010, offsets of 0.009 and 0.011 do not match.
		return (Math.abs(lngA - lngB) < similarRate
				&& Math.abs(latA - latB) < similarRate) ? true : false;
	}

	/**
	 * 清除标记
	 * 
	 * @param staffs
	 */
	private void clearJudgeInfo(ArrayList<CheckRecord> staffs) {
		for (int i = 0; i < staffs.size(); i++) {
			staffs.get(i).setJudge(false);
		}
	}

}
