/*
 * Static home-screen helpers. The tab count and check-in visibility come from user state held in
 * FPApp. A text scale is derived from the measured width of a string. The app's own version name
 * and code are read through the package manager.
 */
package com.cyvonia.aqfp.android.phone.home.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.home.view.tableview.BarChartUtil;

public class HomeUtil {
	/**
	 * Returns 4 only when the app instance and user_2 both exist and isPovertyReduceOverview is
	 * true; any missing piece gives 3.
	 */
	public static int getTabSize(){
		return (FPApp.getInstance() == null || FPApp.getInstance().getUser_2() == null
				|| !FPApp.getInstance().isPovertyReduceOverview) ? 3 : 4;
	}
	
	/**
	 * Width is measured at 16dp. If twice that width exceeds width1 the result is capped at 0.5,
	 * otherwise it is the plain ratio. Example: width 30 in 100 gives 0.3, while width 60 in 100
	 * gives 0.5.
	 */
	public static float getScale(Context mContext,String str,float width1) {
		float widthlen=getStringWidth(mContext,str);
		return (widthlen * 2 > width1) ? (float) 0.5 : widthlen / width1;
	}

	public static float getStringWidth(Context mContext,String str) {
		Paint mPaint = new Paint();
		mPaint.setTextSize(DensityUtil.dip2px(mContext, 16));
		return BarChartUtil.getStringWidth(mPaint, str);
	}
	
	public static boolean isShowYearCheckDay(){
		return FPApp.getInstance() != null
				&& FPApp.getInstance().getUser_2() != null
				&& FPApp.getInstance().isCheckIn;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * Looks up this app's own package; any exception is printed and null is returned, which both
	 * version accessors then dereference.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return pi;
	}
}
