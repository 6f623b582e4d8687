package com.cyvonia.aqfp.android.phone.base.util;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.location.BDLocation;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Helper {

	public static final int LIST_PAGE_SIZE = 20;

	/**
	 * The response must be non-null; any missing or unreadable "explanation" falls back to the
	 * fixed 1007 message.
	 */
	public static String getErrReason(JSONObject response) {
		String err = "无法连接到服务器(错误代码1007)";
		try {
			err = response.getString("explanation");
		} catch (JSONException e) {
		}
		return err;
	}

	public static String getErrReason(JSONObject response, int retcode) {
		String err = null;
		try {
			err = response.getString("explanation");
		} catch (JSONException e) {

		}
		// Null only when "explanation" is absent, so the fallback carries the caller's retcode
		// instead of a fixed code.
		if (err == null) {
			err = "无法连接到服务器(错误代码" + String.valueOf(retcode) + ")";
		}
		return err;
	}

	public static boolean check(JSONObject response) {
		boolean res = false;
		try {
			// Only an Integer 0 matches; a missing key, a string "0" or another number type all
			// give false.
			res = response.get("retcode").equals(0);
		} catch (JSONException e) {
		}
		return res;
	}

	public static int getErrCode(JSONObject response) {
		int code = 0;
		try {
			code = response.getInt("retcode");
		} catch (JSONException e) {
			e.printStackTrace();
			// 1008 marks a missing or non-numeric retcode.
			code = 1008;
		}
		return code;
	}

	public static ProgressDialog showProgress(Context activity,
			ProgressDialog progress, String text, boolean cancelable,
			boolean outside) {
		// Callers must keep the returned dialog. With a null activity the passed dialog is
		// returned undismissed and no new one is made.
		if (progress != null)
			hideProgress(progress, activity);
		if (activity != null) {
			try {
				progress = new ProgressDialog(activity);
				progress.setMessage(text);
				progress.setCancelable(cancelable);
				progress.setCanceledOnTouchOutside(outside);
				progress.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return progress;
	}

	public static void hideProgress(ProgressDialog progress, Context activity) {
		if (activity != null && progress != null) {
			try {
				progress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String getUSNumberFormat(double number) {
		NumberFormat format = NumberFormat.getIntegerInstance(Locale.US);
		// Both limits are set, so 1234.5 formats as "1,234.50".
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
		return format.format(number);
	}

	public static void showInputMethod(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	// 格式化时间MM-dd HH:mm，不是今年则为yyyy-MM-dd HH:mm
	public static String formatTimeMMddHHmm(long time) {
		SimpleDateFormat formatter;
		Calendar todayC = Calendar.getInstance();
		int year = todayC.get(Calendar.YEAR);

		Calendar tempC = Calendar.getInstance();
		tempC.setTimeInMillis(time);
		int tempYear = tempC.get(Calendar.YEAR);
		if (tempYear == year) {
			formatter = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		} else {
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		}
		Date curDate = new Date(time);
		return formatter.format(curDate);
	}

	// 格式化时间yyyy-MM-dd HH:mm
	public static String formatTimeYYYYMMddHHmm(long time) {
		SimpleDateFormat formatter;
		Calendar todayC = Calendar.getInstance();
		int year = todayC.get(Calendar.YEAR);

		Calendar tempC = Calendar.getInstance();
		tempC.setTimeInMillis(time);
		int tempYear = tempC.get(Calendar.YEAR);
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		Date curDate = new Date(time);
		return formatter.format(curDate);
	}

	// 格式化时间yyyy-MM-dd
	public static String formatTimeYYYYMMdd(long time) {
		SimpleDateFormat formatter;
		Calendar todayC = Calendar.getInstance();
		int year = todayC.get(Calendar.YEAR);

		Calendar tempC = Calendar.getInstance();
		tempC.setTimeInMillis(time);
		int tempYear = tempC.get(Calendar.YEAR);
		formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date curDate = new Date(time);
		return formatter.format(curDate);
	}

	public static String formatTime(long time, String pattern) {
		Date curDate = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
		return formatter.format(curDate);
	}

	// 有小数点的情况下去掉末尾的0
	public static String subZeroAndDot(String s){   
	    // Strings without a dot, or starting with one, are left as they are, so "100" keeps its
	    // zeros.
	    if(s.indexOf(".") > 0){   
	        // The "$" anchor makes this strip every trailing zero: "12.500" becomes "12.5" and
	        // "3.00" becomes "3.", then "3".
	        s = s.replaceAll("0+?$", "");//去掉多余的0
	        s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
	    }
	    return s;  
	} 
	
	public static String formatFreight(double f, boolean isShowSymbol){
		NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.CHINA);
		String temp = nf.format(f);
		if(!isShowSymbol){
			temp = temp.replace("\uffe5", "").trim();
		}
		return temp;
	}
	
	public static String formatFreightNone(double f) {
		String temp = "";
		// Values within 0.001 of zero print as "0", not "0.00".
		if (isZero(f)) {
			temp = "0";
		} else {
			DecimalFormat df = new DecimalFormat();
			String pattern = "####################.00";
			df.applyPattern(pattern);

			temp = df.format(f);
			// The pattern gives ".50" for 0.5, so a leading "0" is added to make "0.50"; 12 gives
			// "12.00".
			if (!StringUtil.isEmpty(temp) && temp.length() > 0
					&& temp.startsWith(".")) {
				temp = "0" + temp;
			}
		}
		return temp;
	}

	/**
	 * 电话号码正则
	 * 
	 * @param mobiles
	 */
	public static boolean isMobileNO(String mobiles) {
		// Exactly 11 digits starting with 1. A null input throws.
		Pattern p = Pattern.compile("^(1)\\d{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	/**
	 * 隐藏按键显示
	 * @param context
	 * @param edt
	 */
	public static void hideKeyboard(Context context, EditText edt) {

		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isLocFailed(double latitude, double longitude) {
		// && binds tighter than ||, so this fails when either coordinate is near zero, or when
		// both are near Double.MIN_VALUE.
		return isZero(latitude) || isZero(longitude)
				|| Math.abs(latitude - Double.MIN_VALUE) < 0.001
				&& Math.abs(longitude - Double.MIN_VALUE) < 0.001;
	}
	
	public static boolean isZero(double d) {
		return Math.abs(d - 0) < 0.001;
	}

	public static boolean isSame(double num1, double num2) {
		return Math.abs(num1 - num2) < 0.0000001;
	}

	/**
	 * 保留6位小数
	 * 
	 * @param number
	 */
	public static double getLimitNumber(double number) {
		// Rounds to 6 places: 1.23456789 becomes 1234567.89, then 1234568, then 1.234568.
		// Math.round clamps beyond the long range, so very large inputs are not preserved.
		number = (double) Math.round(number * 1000000) / 1000000;
		return number;
	}
	
	public static String getErrCode(BDLocation location) {
		return location == null ? "" : "\n错误码" + String.valueOf(location.getLocType());
	}
	/**
	 * 设置控件宽高
	 * @param view
	 * @param height
	 * @param width
	 */
	public static void setHeightAndWidth(View view,int height,int width){
	    // Only the fields change. The view picks them up at its next layout pass, and a view
	    // without layout params throws here.
	    LayoutParams layoutParams = view.getLayoutParams();
	    layoutParams.width = width;
	    layoutParams.height = height;
	}
	
	/**
	 * Checks run in order: 7 means same week as today with "to" at least one day-of-month later; 4
	 * means different years; 5 different months; 6 different days; 1 means the same day. A
	 * same-week span crossing a month end has a negative day difference, so it falls through to 5.
	 */
	public static int getType4DateDelta(Date from, Date to) {
		int type = 1;
		Date today = new Date(System.currentTimeMillis());
		if (DatePeriodUtil.isSameWeek(from, to) && DatePeriodUtil.isSameWeek(to, today)
				&& to.getDate() - from.getDate() >= 1){
			type = 7;
		}else if (from.getYear() != to.getYear()){
			type = 4;
		}else if (from.getMonth() != to.getMonth()){
			type = 5;
		}else if (from.getDate() != to.getDate()){
			type = 6;
		}
		
		return type;
	}
	
	public static String getPeriodDayString(Date timefrom, Date timeEnd) {
		Date currentDate = new Date(System.currentTimeMillis());
		int currentyear = currentDate.getYear();
		return getPeriodDayString(currentyear, timefrom, timeEnd);
	}
	
	public static String getPeriodDayString(int currentyear, Date timefrom, Date timeEnd) {
		
		StringBuffer subinfo = new StringBuffer();
		int deltaType = getType4DateDelta(timefrom, timeEnd);
		switch(deltaType){
		case 7:
			subinfo.append(DatePeriodUtil.getWeekDay(timefrom));
			subinfo.append("到");
			subinfo.append(DatePeriodUtil.getWeekDay(timeEnd));
			break;
		case 6:
			subinfo.append(DatePeriodUtil.getDateString(timefrom, currentyear));
			subinfo.append("到");
			subinfo.append(DatePeriodUtil.df_only_date.format(timeEnd));
			break;
		case 5:
			subinfo.append(DatePeriodUtil.getDateString(timefrom, currentyear));
			subinfo.append("到");
			subinfo.append(DatePeriodUtil.df_date.format(timeEnd));
			break;
		case 4:
			subinfo.append(DatePeriodUtil.df_date_year.format(timefrom));
			subinfo.append("到");
			subinfo.append(DatePeriodUtil.df_date_year.format(timeEnd));
			break;
		case 2:
			subinfo.append(DatePeriodUtil.getDateString(timefrom, currentyear));
			subinfo.append("到");
			subinfo.append(DatePeriodUtil.df_date.format(timeEnd));
			break;
		// Only the start date is shown for a single-day span.
		case 1:
			subinfo.append(Helper.getFriendlyTime(timefrom.getTime(), false));
			break;
		default:
			
		}
		return subinfo.toString();
	}
	
	public static String getFriendlyTime(long date, boolean isNeedTime) {
		Date today = new Date(System.currentTimeMillis());
		String timestring = null;
		Date itemDate = new Date(date);
		int type = DatePeriodUtil.isYesterdayOrToday(itemDate);
		if (type == -1) {
			// With isNeedTime, today shows just the time, without the "今天" prefix.
			timestring = (isNeedTime ? "" : "今天 ") + (isNeedTime ? Helper.getHourAndMin(date) : "");
		} else if (type == 0) {
			timestring = "昨天 " + (isNeedTime ? Helper.getHourAndMin(date) : "");
		}else if(type == 1) {
			timestring = "明天 " + (isNeedTime ? Helper.getHourAndMin(date) : "");
		} else {
			if (DatePeriodUtil.isSameWeek(itemDate, today)) {
				timestring = DatePeriodUtil.getWeekDay(itemDate)
						+ (isNeedTime ? " " + Helper.getHourAndMin(date) : "");
			} else {
				if (DatePeriodUtil.isCurrentYear(date)) {
					timestring = DateFormatUtil.SHORT_DATE.format(date) + (isNeedTime ? Helper.getHourAndMin(date) : "");
				} else {
					timestring = DateFormatUtil.SHORT_DATE_WITH_YEAR.format(date) + (isNeedTime ? Helper.getHourAndMin(date) : "");
				}
			}
		}
		return timestring;
	}
	
	/**
	 * 按H:mm格式返回时间
	 * @param time
	 */
	public static String getHourAndMin(long time) {
		// 24-hour clock with no leading zero on the hour, e.g. "9:05".
		SimpleDateFormat format = new SimpleDateFormat("H:mm");
		return format.format(new Date(time));
	}
	
	public static boolean isLogInEditTime(long time, int timediff) {
		// -1 means no limit and 0 means editing is never allowed.
		if (timediff == -1) {
			return true;
		}
		if (timediff == 0) {
			return false;
		}
		long diff = System.currentTimeMillis() - time;
		// Hours to milliseconds: timediff 2 gives 7,200,000. A time in the future gives a negative
		// diff and stays editable.
		long limit = timediff * 60 * 60 * 1000L;
		if (diff >= limit) {
			if (Math.abs(System.currentTimeMillis() - time) > timediff * 60
					* 60 * 1000L) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 隐藏虚拟键盘
	 * 
	 * @param context
	 * @param et
	 */
	public static void hideInputMethod(Context context, EditText et) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
	
	/**
	 * 获取时间
	 * @param time
	 * @return
	 */
	public static long getLongDate(String time) {
		// Expects "year-month-day" with numeric parts, e.g. "2020-03-05" becomes "2020/3/5
		// 00:00:00" in the default zone. Fewer parts or non-numbers throw; a parse failure returns
		// 0.
		String begin0[] = time.split("-");
		String begin1 = begin0[0];
		int begin2 = Integer.parseInt(begin0[1]);
		int begin3 = Integer.parseInt(begin0[2]);
		String time0 = begin1;
		time0 += "/" + begin2;
		time0 += "/" + begin3;
		time0 += " 00:00:00";
		long begin = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date newdate = sdf.parse(time0);
			begin = newdate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return begin;
	}
	/**
	 * 获取某天开始或结束的时间
	 * @param resetdate
	 * @param isStart
	 * @return
	 */
	public static long getDayStartOrEnd(long resetdate, boolean isStart) {
		String time = DateFormatUtil.CHECK_DATE_WITH_TIME_YEAR.format(new Date(resetdate));
		// Requires the formatted text to hold year, month and day at fixed offsets 0-4, 5-7 and
		// 8-10.
		String begin1 = time.substring(0, 4);
		int begin2 = Integer.parseInt(time.substring(5, 7));
		int begin3 = Integer.parseInt(time.substring(8, 10));
		String time0 = begin1;
		time0 += "/" + begin2;
		time0 += "/" + begin3;
		if (isStart) {
			time0 += " 00:00:00";
		} else {
			// The end is 23:59:59.000, so the last second's milliseconds fall outside it.
			time0 += " 23:59:59";
		}
		long restdate = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date newdate = sdf.parse(time0);
			restdate = newdate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return restdate;
	}
	
	/**
	 * 获取chinese time
	 * @param restdate
	 * @return
	 */
	public static long getLongDateByZH(String restdate) {
		// Same fixed offsets, so text like "2020年03月05日" works, while single-digit months or days
		// without padding do not.
		String begin1 = restdate.substring(0, 4);
		int begin2 = Integer.parseInt(restdate.substring(5, 7));
		int begin3 = Integer.parseInt(restdate.substring(8, 10));
		String time0 = begin1;
		time0 += "/" + begin2;
		time0 += "/" + begin3;
		time0 += " 00:00:00";
		long begin = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date newdate = sdf.parse(time0);
			begin = newdate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return begin;
	}

	/**
	 * 适应某一版本的方法失效问题重写
	 * @param v
	 * @param drawable
	 */
	public static void setBackgroundOfVersion(View v, Drawable drawable) {
		
		// View.setBackground exists only from API 16; older releases need the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			v.setBackground(drawable);
		} else {
			v.setBackgroundDrawable(drawable);
		}
	}
	
	/**
	 * 判断GPS是否开启
	 * @param context
	 * @return true 表示开启
	 */
	public static boolean getGPSIsOpen(Context context) {
		boolean gpsEnabled = false;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gpsEnabled;
	}

	/**
	 * 强制开启GPS
	 */
	public static final void openGPS(Context mContext) {
		// 打开GPS
		Intent GPSIntent = new Intent();
		GPSIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
		GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
		GPSIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(mContext, 0, GPSIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}
	
	public static long getFirstDayOfMonth(long currentTime) {

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(currentTime);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return formatMidnightTime(cal.getTimeInMillis());
	}

	public static long getLastDayOfMonth(long currentTime) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(currentTime);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));
		return formatMidnightTime(cal.getTimeInMillis());
	}
	
	public static long formatMidnightTime(long time) {
		// Floors to local midnight using the raw offset, so daylight saving is ignored. In UTC+8
		// (28,800,000), 1,000,000,000 plus the offset divides to 11 days, giving 950,400,000, then
		// 921,600,000 after the offset is taken off.
		return (time + TimeZone.getDefault().getRawOffset()) / 86400000L
				* 86400000L - TimeZone.getDefault().getRawOffset();
	}

	/**
	 * Returns the page a FragmentPagerAdapter on pager restored for position when the activity was
	 * recreated, or fallback when none was, so that fields refreshed later are the pages shown.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T restoredPage(FragmentActivity activity, ViewPager pager, int position, T fallback) {
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
		return fallback.getClass().isInstance(f) ? (T) f : fallback;
	}
}
