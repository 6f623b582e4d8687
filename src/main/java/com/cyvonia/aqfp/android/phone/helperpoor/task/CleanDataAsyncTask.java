/*
 * Resets two stored version numbers to 0 in doInBackground: the one VersionUtil keeps under the
 * app's poor version key, and the entry for the user id in the "contact_version" preferences. The
 * task takes no real input and always returns 0.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.helperpoor.utils.VersionUtil;

/**
 * 重置数据异步任务
 */
public class CleanDataAsyncTask extends AsyncTask<Integer, Integer, Integer> {

	private Context mContext;

	public CleanDataAsyncTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		VersionUtil versionUtil = new VersionUtil(mContext, FPApp.getInstance().getPoorVersionKey());
		versionUtil.setVersion(0L);
		SharedPreferences mPreference = mContext.getSharedPreferences("contact_version", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreference.edit();
		editor.putLong(FPApp.getInstance().getUserId_2(), 0L);
		editor.commit();
		return 0;
	}

}
