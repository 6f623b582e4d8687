/*
 * Acts as the process-wide Android Application that holds session state and shared caches for the
 * app. onCreate stores the singleton that getInstance returns. It then starts the map,
 * crash-report and X5 web SDKs, registers a private notice-click receiver, fills the emoji code
 * table and starts a background thread that decodes those emoji into bitmaps. Division, unit and
 * contact lists are loaded lazily from database helpers keyed by the current userId, and lookup
 * maps are built from those lists, so setUserId must run before any of these getters. clear()
 * drops the caches and helper maps so the next getter reloads them for whatever userId is then
 * set.
 */
package com.cyvonia.aqfp.android.phone.base.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.config.PropertiesConfig;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageCache;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.util.DownFileRunnableControl;
import com.cyvonia.aqfp.android.phone.base.transfer.util.SimpleFileRunnableControl;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.FucUtil;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.SharedPrefsUtils;
import com.cyvonia.aqfp.android.phone.base.util.connect.ConnectionDetector;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.contact.bean.UnitBean;
import com.cyvonia.aqfp.android.phone.contact.db.ContactListDbHelper;
import com.cyvonia.aqfp.android.phone.contact.db.UnitDbHelper;
import com.cyvonia.aqfp.android.phone.contact.utils.GetUnitsInfo;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.division.db.AdmDivisionDbHelper;
import com.cyvonia.aqfp.android.phone.division.util.GetDivisionInfo;
import com.cyvonia.aqfp.android.phone.home.activity.ADActivity;
import com.cyvonia.aqfp.android.phone.home.activity.AbstractActivityGroup;
import com.cyvonia.aqfp.android.phone.home.util.RedDotUtil;
import com.cyvonia.aqfp.android.phone.knowcark.bean.InOutFund;
import com.cyvonia.aqfp.android.phone.login.bean.HomePic;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 程序数据暂时保存的实体
 */
public class FPApp extends Application {

	public static final String DEFAULT_IP = "http://";
	public static boolean isAllowAffirmPoor;
	/**
	 * Assigned once in onCreate and read through getInstance; it is null until the framework has
	 * run onCreate.
	 */
	private static FPApp mApplication;
	/**
	 * Written only by EditBaffler, together with the visibility of the bottom baffler view.
	 */
	private static boolean isFunctionEdit;
	public boolean isCheckIn;// 控制签到
	public boolean isHandleFeedBack;// 控制处理反馈
	public boolean isLookupCheckRecord;// 控制查看签到
	public boolean isLookupHelpLog;// 控制查看扶贫日志
	public boolean isAddHelpLog;// 控制新增扶贫日志
	public boolean isGuarantee;// 驻村农户管理功能
	public boolean isCountyTownInfo;// 县镇两级信息管理功能
	public ArrayList<HomePic> homePics;
	public boolean isSubmitLeave;// 控制请假
	public boolean isApproveLeave;// 控制审批
	public boolean isOnecard;// 一卡通功能
	public boolean isPayIncomeCard;// 发放工资单功能
	public boolean isHelpMeasurePlan;// 帮扶措施规划
	public boolean isPovertyReduceOverview;// 脱贫情况总览
	public boolean isHelpCostPandect;// 帮扶费用总览
	public boolean isStorard;// 贫困户台账
	public boolean canShowCountry;// 县级是否显示帮富帮扶投入
	public boolean canEditCountry;// 县级是否可以编辑帮富帮扶投入
	public boolean canShowHelpMeasure;// 县级以上是否显示帮扶措施计划
	public boolean isFeedBack;// 问题反馈
	/* 获取帮扶投入 */
	public HashMap<String, InOutFund> inOutFundMap;
	/* 获取帮扶投入 */
	public ArrayList<InOutFund> funds;
	/* 登录界面下滑效果适配屏幕比例 */
	private static LayoutProportion proportion = null;
	/**
	 * 系统时间与本地时间的差值
	 */
	public static long deltaTime = 0;
	// 行政区划编码
	public static String rootDivCode;
	/**
	 * 小米推送是否已初始化
	 */
	public static boolean hasMiPushInit = false;
	/**
	 * 是否核查了新增扶贫项目
	 */
	public static boolean hasAddPoorEntry;
	/**
	 * 最后一级区划
	 */
	public int lowestlevel;
	/**
	 * 登录人角色
	 */
	public long role;
	/**
	 * 统计分析日志查看有效数据
	 */
	public int logvalid;
	/**
	 * 统计分析是否分行业
	 */
	public int typevalid;
	/**
	 * Created in onCreate with this Application as context; setReqUrl can replace it later.
	 */
	private ReqUrl reqUrl;
	/**
	 * Backs token persistence so that getToken can recover the token after the in-memory copy is
	 * lost.
	 */
	private SharedPrefsUtils sharedPrefs;

	@Override
	public void onCreate() {
		super.onCreate();

		// Reads this package's own info; a NameNotFoundException is only printed and startup
		// continues.
		try {
			PackageManager mPackageM = getPackageManager();
			PackageInfo mPackageInfo = mPackageM.getPackageInfo(
					getPackageName(), 0);
			String versionName = mPackageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The map SDK is initialised first, with the application context, before any other setup
		// step.
		SDKInitializer.initialize(getApplicationContext());

		// 初始化Bugly
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);// 使用Bugly第三方异常捕获
		// Published before the helpers and receiver below are created, so code reached during the
		// rest of onCreate can already use getInstance.
		mApplication = this;
		reqUrl = new ReqUrl(this);
		// Must exist before any getToken or setToken call, because both go through it.
		sharedPrefs = new SharedPrefsUtils(this); 
		cd = new ConnectionDetector(this);
		// Listens for the "click_notice" action, which drives the isClickNotice flag.
		IntentFilter clickFilter = new IntentFilter("click_notice");
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering this broadcast; only broadcasts
		// from this app set the flag.
		registerReceiver(new NoticeClickReceiver(), clickFilter, Context.RECEIVER_NOT_EXPORTED);
		// Fills mFaceMap on the main thread before the loader thread starts, so Thread.start
		// guarantees the thread sees the full table.
		initFaceMap();
		// Bitmap decoding runs off the main thread; getFaceDrawableMap can return a partly filled
		// map until this thread finishes.
		new Thread(new InitFaceDrawableRunnable()).start();

		// The callback only logs the outcome; the X5 web core initialises asynchronously after
		// initX5Environment returns.
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean arg0) {
				// arg0 is the SDK's report of whether the X5 view loaded, and it is written into
				// the debug log.
				FPLog.d("app", " ==========================X5加载成功！！！！！ ======================"+arg0);
			}
			
			@Override
			public void onCoreInitFinished() {
				
			}
		};
		//x5内核初始化接口
		QbSdk.initX5Environment(getApplicationContext(), cb);
	}

	/**
	 * Looks up the status_bar_height dimension through reflection on the internal R$dimen class;
	 * any exception leaves the result at 0.
	 */
	public int getStatusHeight() {
		int statusHeight = 0;
		try {
			Class<?> class1 = Class.forName("com.android.internal.R$dimen");
			Object object = class1.newInstance();
			int height = Integer.parseInt(class1.getField("status_bar_height")
					.get(object).toString());
			// Turns the reflected resource id into a pixel size for the current display density.
			statusHeight = getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
		}
		return statusHeight;
	}


	/**
	 * 获取服务器IP地址 -- SSL方式
	 * 
	 * @return
	 */
	public String getServerIP() {
		String ip = DEFAULT_IP;
		if (isRequestBySSLClient) {
			ip = ip.replace("http://", "https://");
		} else {
			ip = ip.replace("https://", "http://");
		}
		return ip;
	}

	/**
	 * Static toggle: expects AbstractActivityGroup.bottomBaffler to already hold a view, shows it
	 * (VISIBLE) for true and removes it from layout (GONE) for false.
	 */
	public static void EditBaffler(boolean res) {
		if (res) {
			AbstractActivityGroup.bottomBaffler.setVisibility(View.VISIBLE);
			isFunctionEdit = true;
		} else {
			AbstractActivityGroup.bottomBaffler.setVisibility(View.GONE);
			isFunctionEdit = false;
		}

	}

	/**
	 * 取得正确时间
	 */
	public static Date getSysTime() {
		// 定义一个表示,GMT+08:00表示的就是北京时间(北京位于东8区)
		TimeZone timeZoneSelf = TimeZone.getTimeZone("GMT+08:00");
		// 先获取系统默认的时区
		TimeZone timeZone = TimeZone.getDefault();
		// The net effect is that the process-wide default time zone becomes GMT+08:00 for every
		// later Calendar and TimeZone.getDefault user; the first setDefault only re-applies the
		// existing default.
		TimeZone.setDefault(timeZone);
		// 设置时区为北京时区
		TimeZone.setDefault(timeZoneSelf);
		// 创建一个日历类的实例

		Calendar c = Calendar.getInstance();
		// Epoch milliseconds do not depend on the time zone, so only deltaTime changes the result.
		long timeInMillis = c.getTimeInMillis();
		// Example: a device clock of 1,000,000 ms with deltaTime 5,000 gives a Date of 1,005,000
		// ms.
		return new Date(timeInMillis + deltaTime);

	}

	/**
	 * Returns null if called before onCreate has run.
	 */
	public static synchronized FPApp getInstance() {
		return mApplication;
	}

	public void setReqUrl(ReqUrl reqUrl) {
		this.reqUrl = reqUrl;
	}

	/**
	 * 功能权限控制
	 */
	private FucUtil functionUtil;

	/**
	 * Created on the first call and reused on every call after that.
	 */
	public FucUtil getFunctionUtil() {
		return functionUtil == null ? functionUtil = new FucUtil()
				: functionUtil;
	}

	/**
	 * 存储在线程的map
	 */
	private HashMap<String, Object> asyncTaskMap = new HashMap<>();

	/**
	 * 设置在线程的map
	 * 
	 * @param asyncTaskMap
	 */
	public void setAsyncTaskMap(HashMap<String, Object> asyncTaskMap) {

		// Replaces the shared map reference; holders of the old map no longer see entries added to
		// the new one.
		this.asyncTaskMap = asyncTaskMap;
	}

	/**
	 * 当前显示的View 标志
	 */
	private int currentViewIndex = -1;

	/**
	 * 获取正在执行的在线程的map
	 */
	public HashMap<String, Object> getAsyncTaskMap() {

		// Returns the live map, not a copy, so callers' changes are visible to every other user of
		// it.
		return asyncTaskMap;
	}

	private SimpleFileRunnableControl mSimpleFileRunnableControl;
	private DownFileRunnableControl mDownFileRunnableControl;

	/**
	 * Created lazily once per process and then reused.
	 */
	public SimpleFileRunnableControl getSimpleFileRunnableControlInst() {
		if (mSimpleFileRunnableControl == null) {
			mSimpleFileRunnableControl = new SimpleFileRunnableControl();
		}
		return mSimpleFileRunnableControl;
	}

	/**
	 * Created lazily once per process and then reused, like the simple-file control.
	 */
	public DownFileRunnableControl getDownFileRunnableControlInst() {
		if (mDownFileRunnableControl == null) {
			mDownFileRunnableControl = new DownFileRunnableControl();
		}
		return mDownFileRunnableControl;
	}

	private UserBean user;

	/**
	 * With no user set, launches ADActivity as the main entry and returns an empty UserBean, so
	 * callers get a non-null object.
	 */
	public UserBean getUser_2() {
		if (user == null) {
			Intent mIntent = new Intent();
			mIntent.setClass(this, ADActivity.class);
			// NEW_TASK is required because startActivity is called from the Application context
			// rather than from an Activity.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.setAction(Intent.ACTION_MAIN);
			startActivity(mIntent);
			return new UserBean();
		}
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public void setInOutFundMap(HashMap<String, InOutFund> inOutFundMap) {
		this.inOutFundMap = inOutFundMap;
	}

	public HashMap<String, InOutFund> getInOutFundMap() {
		return inOutFundMap;
	}

	private String token;

	/**
	 * The in-memory token wins; the shared-prefs value under "token" is read only while the cached
	 * one is null or empty.
	 */
	public String getToken() {
		if (TextUtils.isEmpty(token)) {
			token = sharedPrefs.getValuesByKey("token");
		}
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		// Persisted at the same time as it is cached, so a new process recovers the token through
		// getToken.
		sharedPrefs.saveValues("token", token);
	}

	/**
	 * Key for the per-user database helper maps and part of the poor version key; set it before
	 * calling those getters.
	 */
	private String userId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId_2() {
		return userId;
	}

	public ReqUrl getReqUrl() {
		return reqUrl;
	}

	/**
	 * Only changes the scheme getServerIP returns from now on; URLs already built are unaffected.
	 */
	public void setRequestBySSLClient(boolean isRequestBySSLClient) {
		this.isRequestBySSLClient = isRequestBySSLClient;
	}

	/**
	 * 获取SSL与否标志
	 * 
	 * @return
	 */
	public boolean isRequestBySSLClient() {
		return isRequestBySSLClient;
	}

	/**
	 * Defaults to plain HTTP until setRequestBySSLClient(true) is called.
	 */
	private boolean isRequestBySSLClient = false;

	public void setProportion(LayoutProportion proportion) {
		// proportion is static, so this instance setter changes the value every caller of
		// getProportion sees.
		this.proportion = proportion;
	}

	private ArrayList<String> rootAdmDivisionCodes;

	public ArrayList<String> getRootAdmDivisionCode() {
		return rootAdmDivisionCodes;
	}

	public void setRootAdmDivisionCodes(ArrayList<String> rootAdmDivisionCodes) {
		this.rootAdmDivisionCodes = rootAdmDivisionCodes;
	}

	/**
	 * Computed once from display metrics and the status bar height, then reused until
	 * setProportion replaces it.
	 */
	public LayoutProportion getProportion() {
		if (proportion != null) {
			return proportion;
		} else {
			int screenHeight = this.getStatusHeight();
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Passes height, width and status bar height in that order; the status bar height is 0
			// if the reflection lookup failed.
			proportion = new LayoutProportion(metrics.heightPixels,
					metrics.widthPixels, screenHeight);
			setProportion(proportion);
			return proportion;
		}
	}

	public void setCurrentViewIndex(int currentViewIndex) {
		this.currentViewIndex = currentViewIndex;
	}

	private HashMap<String, BaseDataBean> newsTypeMap;

	private ArrayList<BaseDataBean> newsTypes;

	public HashMap<String, BaseDataBean> getNewsTypeMap() {
		return newsTypeMap;
	}

	public void setNewsTypeMap(HashMap<String, BaseDataBean> newsTypeMap) {
		this.newsTypeMap = newsTypeMap;
	}

	public ArrayList<BaseDataBean> getNewsTypes() {
		return newsTypes;
	}

	public void setNewsTypes(ArrayList<BaseDataBean> newsTypes) {
		this.newsTypes = newsTypes;
	}

	// 行政区划map

	private HashMap<String, AdmDivision> divisionMap;

	/**
	 * Rebuilt whenever the map is null or empty, so an empty division table triggers a new load on
	 * every call.
	 */
	public HashMap<String, AdmDivision> getDivisionMap() {
		if (divisionMap == null || divisionMap.size() <= 0) {// 查看内存中是否存有数据，有时是否需要重载
			divisionMap = new HashMap<String, AdmDivision>();
			ArrayList<AdmDivision> divisions = getDivisions();
			if (divisions != null && divisions.size() > 0) {
				for (int i = 0; i < divisions.size(); i++) {
					AdmDivision division = divisions.get(i);
					// Keyed by division code; a later entry with the same code overwrites an
					// earlier one.
					divisionMap.put(division.getCode(), division);
				}
			}
		}
		return divisionMap;
	}

	// 行政区划

	private ArrayList<AdmDivision> divisions;

	/**
	 * Reloads from the per-user database whenever the cached list is null or empty, then runs the
	 * result through buildChildsTree.
	 */
	public ArrayList<AdmDivision> getDivisions() {
		if (divisions == null || divisions.size() <= 0) {// 查看内存中是否存有数据，有时是否需要重载
			divisions = getAdmDivisionDbHelper().getAdmDivisions();
			divisions = GetDivisionInfo.buildChildsTree(divisions);
		}
		return divisions;
	}

	// 单位
	private HashMap<String, UnitBean> unitMap;

	/**
	 * Built from getUnits and keyed by unit code; it is rebuilt while null or empty, just like the
	 * division map.
	 */
	public HashMap<String, UnitBean> getUnitMap() {
		if (unitMap == null || unitMap.size() <= 0) {// 查看内存中是否存有数据，有时是否需要重载
			unitMap = new HashMap<String, UnitBean>();
			ArrayList<UnitBean> units = getUnits();
			if (units != null && units.size() > 0) {
				for (int i = 0; i < units.size(); i++) {
					UnitBean unitBean = units.get(i);
					unitMap.put(unitBean.getCode(), unitBean);
				}
			}
		}
		return unitMap;
	}

	private ArrayList<UnitBean> units;

	/**
	 * Groups unit codes by parent code, and units with a null or empty parent go under "-1".
	 * Example: A(parent ""), B(parent A), C(parent A) gives {"-1":[A], "A":[B, C]}.
	 */
	public HashMap<String, ArrayList<String>> sortUnits() {
		HashMap<String, ArrayList<String>> unitMaps = new HashMap<String, ArrayList<String>>();
		ArrayList<UnitBean> beans = getUnits();
		for (int i = 0; i < beans.size(); i++) {
			UnitBean bean = beans.get(i);
			// Fetches the list already collected for this parent, using the same "-1" substitution
			// as the put below.
			ArrayList<String> codes = unitMaps.get(bean.getParentCode() != null
					&& !bean.getParentCode().equals("") ? bean.getParentCode() : "-1");
			if (codes != null && codes.size() > 0) {
				codes.add(bean.getCode());
			} else {
				codes = new ArrayList<String>();
				codes.add(bean.getCode());
			}
			// Puts the list back under the same key; for an existing list this only re-puts the
			// same reference.
			if (bean.getParentCode() != null
					&& !bean.getParentCode().equals("")) {
				unitMaps.put(bean.getParentCode(), codes);
			} else {
				unitMaps.put("-1", codes);
			}
		}
		return unitMaps;
	}

	/**
	 * Reloads from the per-user unit database whenever the cached list is null or empty, then
	 * builds the child tree.
	 */
	public ArrayList<UnitBean> getUnits() {
		if (units == null || units.size() <= 0) {// 查看内存中是否存有数据，有时是否需要重载
			units = getUnitsDbHelper().getAllUnits();

			units = GetUnitsInfo.buildChildsTree(units);
		}
		return units;
	}

	/* ************************************ 数据库句柄 开始 ********************************************** */

	// units DatabaseHelper
	private HashMap<String, UnitDbHelper> unitDbHelperMap = new HashMap<>();

	/**
	 * One UnitDbHelper per userId, created on first use for that id and reused afterwards.
	 */
	public UnitDbHelper getUnitsDbHelper() {
		// clearUnitDbHelperMap sets the map to null, so it is recreated here on the next call.
		if (unitDbHelperMap == null) {
			unitDbHelperMap = new HashMap<String, UnitDbHelper>();
		}
		if (unitDbHelperMap.containsKey(userId)) {

		} else {
			UnitDbHelper unitDbHelper = new UnitDbHelper(FPApp.this,
					FPApp.this.userId);
			// The helper is built with the userId current at this moment.
			unitDbHelperMap.put(userId, unitDbHelper);
		}
		return unitDbHelperMap.get(userId);
	}

	/**
	 * Single fixed key, so the map holds at most one database.
	 */
	private final String POOR_MAP_KEY = "key_poor";

	private SQLiteDatabase poorDbHelper;

	private HashMap<String, SQLiteDatabase> poorDbHelperMap = new HashMap<>();

	/**
	 * Returns the cached database or the one stored under POOR_MAP_KEY; stays null until
	 * setPoorDbHelper gets a non-null database.
	 */
	public synchronized SQLiteDatabase getPoorDbHelper() {
		if (poorDbHelper == null) {
			poorDbHelper = poorDbHelperMap.get(POOR_MAP_KEY);
		}
		return poorDbHelper;
	}

	/**
	 * A null argument is ignored, so it can't clear the stored database; use clearPoorDbMap for
	 * that.
	 */
	public synchronized void setPoorDbHelper(SQLiteDatabase poorDbHelper) {
		if (poorDbHelper != null) {
			this.poorDbHelper = poorDbHelper;
			poorDbHelperMap.put(POOR_MAP_KEY, poorDbHelper);
		}
	}

	/**
	 * Ties the stored poor-data version to the user; for example, userId "42" gives
	 * "poor_version42".
	 */
	public String getPoorVersionKey() {
		return "poor_version" + userId;
	}

	// dictionaries DatabaseHelper
	private HashMap<String, AdmDivisionDbHelper> admDivisionDbHelperMap = new HashMap<>();

	/**
	 * Same lazy per-userId pattern as getUnitsDbHelper; getDivisions reads its data from here.
	 */
	public AdmDivisionDbHelper getAdmDivisionDbHelper() {
		if (admDivisionDbHelperMap == null) {
			admDivisionDbHelperMap = new HashMap<String, AdmDivisionDbHelper>();
		}
		if (admDivisionDbHelperMap.containsKey(userId)) {

		} else {
			AdmDivisionDbHelper admDivisionDbHelper = new AdmDivisionDbHelper(
					FPApp.this, FPApp.this.userId);
			admDivisionDbHelperMap.put(userId, admDivisionDbHelper);
		}
		return admDivisionDbHelperMap.get(userId);
	}

	// contacts DatabaseHelper
	private ContactListDbHelper contactListDbHelper;

	/**
	 * Unlike the per-user map, this single helper keeps the userId of its first call, and clear()
	 * does not reset it.
	 */
	public ContactListDbHelper getContactListDbHelper() {
		if (contactListDbHelper == null) {
			contactListDbHelper = new ContactListDbHelper(FPApp.this,
					FPApp.this.userId);
		}
		return contactListDbHelper;
	}

	private ArrayList<Contact> contacts;
	private HashMap<String, Contact> contactMap;

	// 获取通讯录map
	public HashMap<String, Contact> getContactMap() {
		// Rebuilt only when null, so an empty map built earlier stays until clearContactMap runs.
		// Keys are contact ids.
		if (contactMap == null) {
			contactMap = new HashMap<String, Contact>();
			ArrayList<Contact> contacts = getContacts();
			if (contacts != null && contacts.size() > 0) {
				for (int i = 0; i < contacts.size(); i++) {
					Contact contact = contacts.get(i);
					contactMap.put(contact.getId(), contact);
				}
			}
		}
		return contactMap;
	}

	private int leaveAffirmApproval;

	public int getLeaveAffirmApproval() {
		return leaveAffirmApproval;
	}

	public void setLeaveAffirmApproval(int leaveAffirmApproval) {
		this.leaveAffirmApproval = leaveAffirmApproval;
	}

	private int leaveAuditApproval;

	public int getLeaveAuditApproval() {
		return leaveAuditApproval;
	}

	public void setLeaveAuditApproval(int leaveAuditApproval) {
		this.leaveAuditApproval = leaveAuditApproval;
	}

	private int leaveRejectApproval;

	public int getLeaveRejectApproval() {
		return leaveRejectApproval;
	}

	public void setLeaveRejectApproval(int leaveRejectApproval) {
		this.leaveRejectApproval = leaveRejectApproval;
	}

	/**
	 * Reads through the per-user helper map, not the single contactListDbHelper field, and reloads
	 * while the list is null or empty.
	 */
	public ArrayList<Contact> getContacts() {
		if (contacts == null || contacts.size() == 0) {// 检查是是否需要刷新
			contacts = getContactListDbHelperMap().getContacts();
		}
		return contacts;
	}

	/**
	 * Returns whatever setPoors stored, or null after clearPoors or before any set.
	 */
	public ArrayList<Poor> getPoors() {

		return poors;
	}

	/**
	 * Drops the cached lists, the lookup maps and the per-user helper maps, so the next getters
	 * reload for the userId then set.
	 */
	public void clear() {
		clearPoors();
		clearDivisionMap();
		clearDivisions();
		clearUnitMap();
		clearUnits();
		clearUnitDbHelperMap();
		clearAdmDivisionDbHelperMap();
		clearContactMap();
		clearContacts();
		clearContactDbHelperMap();
		clearPoorDbMap();

	}

	public void clearPoors() {
		if (poors != null) {
			for (Poor poor : poors) {
			}
			poors.clear();
			poors = null;
		}
	}

	public void clearDivisionMap() {
		if (divisionMap != null) {
			for (String key : divisionMap.keySet()) {
				AdmDivision division = divisionMap.get(key);
			}
			divisionMap.clear();
			divisionMap = null;
		}
	}

	/**
	 * Replaced with a fresh map instead of null, because getPoorDbHelper and setPoorDbHelper use
	 * it without a null check.
	 */
	public void clearPoorDbMap() {
		if (poorDbHelperMap != null) {
			for (String key : poorDbHelperMap.keySet()) {
				SQLiteDatabase poorDatabase = poorDbHelperMap.get(key);
			}
			poorDbHelperMap.clear();
			poorDbHelperMap = new HashMap<>();
			// Clearing the cached handle makes getPoorDbHelper return null until a new database is
			// set.
			poorDbHelper = null;
		}
	}

	public void clearDivisions() {
		if (divisions != null) {
			for (AdmDivision division : divisions) {
			}
			divisions.clear();
			divisions = null;
		}
	}

	public void clearUnitMap() {
		if (unitMap != null) {
			for (String key : unitMap.keySet()) {
				UnitBean unitBean = unitMap.get(key);
			}
			unitMap.clear();
			unitMap = null;
		}
	}

	public void clearUnits() {
		if (units != null) {
			for (UnitBean unitBean : units) {
			}
			units.clear();
			units = null;
		}
	}

	/**
	 * Sets the map to null; getUnitsDbHelper recreates it on its next call.
	 */
	public void clearUnitDbHelperMap() {
		if (unitDbHelperMap != null) {
			for (String key : unitDbHelperMap.keySet()) {
				UnitDbHelper unitDb = unitDbHelperMap.get(key);
			}
			unitDbHelperMap.clear();
			unitDbHelperMap = null;
		}
	}

	public void clearAdmDivisionDbHelperMap() {
		if (admDivisionDbHelperMap != null) {
			for (String key : admDivisionDbHelperMap.keySet()) {
				AdmDivisionDbHelper divisionDb = admDivisionDbHelperMap
						.get(key);
			}
			admDivisionDbHelperMap.clear();
			admDivisionDbHelperMap = null;
		}
	}

	public void clearContactMap() {
		if (contactMap != null) {
			for (String key : contactMap.keySet()) {
				Contact contact = contactMap.get(key);
			}
			contactMap.clear();
			contactMap = null;
		}
	}

	public void clearContacts() {
		if (contacts != null) {
			for (Contact contact : contacts) {
			}
			contacts.clear();
			contacts = null;
		}
	}

	public void clearContactDbHelperMap() {
		if (contactListDbHelperMap != null) {
			for (String key : contactListDbHelperMap.keySet()) {
				ContactListDbHelper contactListDb = contactListDbHelperMap
						.get(key);
			}
			contactListDbHelperMap.clear();
			contactListDbHelperMap = null;
		}
	}

	/* ************************************ 数据库句柄 结束 ********************************************** */

	// 贫困户信息
	private ArrayList<Poor> poors;

	/**
	 * Releases the previous list through clearPoors before storing the new reference; a Throwable
	 * raised in that release is printed and the new list is still stored.
	 */
	public synchronized void setPoors(ArrayList<Poor> poors) {
		try {
			if (this.poors != null) {
				// 释放掉之前的数据
				clearPoors();
				this.poors.clear();
				this.poors = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Keeps the caller's list itself, not a copy, so changes the caller makes later show up
		// here.
		this.poors = poors;

		for (Poor poor : poors) {
		}
	}

	/**
	 * Per-userId ContactListDbHelper, created once per id; clearContactDbHelperMap nulls the map
	 * and this call rebuilds it.
	 */
	public ContactListDbHelper getContactListDbHelperMap() {
		if (contactListDbHelperMap == null) {
			contactListDbHelperMap = new HashMap<String, ContactListDbHelper>();
		}
		if (contactListDbHelperMap.containsKey(userId)) {

		} else {
			ContactListDbHelper contactListDbHelper = new ContactListDbHelper(
					FPApp.this, FPApp.this.userId);
			contactListDbHelperMap.put(userId, contactListDbHelper);
		}
		return contactListDbHelperMap.get(userId);
	}

	// contacts DatabaseHelper
	private HashMap<String, ContactListDbHelper> contactListDbHelperMap = new HashMap<>();

	private ImageFetcher mImageFetcher = null;
	private ImageFetcher mAvatarImageFetcher = null;
	private ImageFetcher mPoorAvatarImageFetcher = null;
	private ImageFetcher homePicImageFetcher = null;

	/**
	 * Created on first use with the shared image directory cache and the h drawable as
	 * placeholder; later calls return the same fetcher.
	 */
	public ImageFetcher getThumbImageFetcher() {
		if (mImageFetcher == null) {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					FileUtils.imageDir);
			// Target size comes from FileUtils.getPhotoItemWitdh with 4 as its argument.
			mImageFetcher = new ImageFetcher(
					this,
					FileUtils.getPhotoItemWitdh(this, 4));
			mImageFetcher.setImageCache(ImageCache.findOrCreateCache(this,
					cacheParams.uniqueName));
			mImageFetcher.setLoadingImage(R.drawable.h);
		}
		return mImageFetcher;
	}

	/**
	 * Restores the placeholder only if the fetcher already exists and does not create one.
	 */
	public void resetThumbImageFetcherLoading() {
		if (mImageFetcher != null) {
			mImageFetcher.setLoadingImage(R.drawable.h);
		}
	}

	/**
	 * Built like the thumbnail fetcher but with default_avatar as the placeholder.
	 */
	public ImageFetcher getAvatarImageFetcher() {
		if (mAvatarImageFetcher == null) {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					FileUtils.imageDir);
			mAvatarImageFetcher = new ImageFetcher(
					this,
					FileUtils.getPhotoItemWitdh(this, 4));
			mAvatarImageFetcher.setImageCache(ImageCache.findOrCreateCache(
					this, cacheParams.uniqueName));
			mAvatarImageFetcher.setLoadingImage(R.drawable.default_avatar);
		}
		return mAvatarImageFetcher;
	}

	public void resetAvatarImageFetcherLoading() {
		if (mAvatarImageFetcher != null) {
			mAvatarImageFetcher.setLoadingImage(R.drawable.default_avatar);
		}
	}

	/**
	 * Built like the thumbnail fetcher but with poor_face_2x as the placeholder.
	 */
	public ImageFetcher getPoorAvatarImageFetcher() {
		if (mPoorAvatarImageFetcher == null) {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					FileUtils.imageDir);
			mPoorAvatarImageFetcher = new ImageFetcher(
					this,
					FileUtils.getPhotoItemWitdh(this, 4));
			mPoorAvatarImageFetcher.setImageCache(ImageCache.findOrCreateCache(
					this, cacheParams.uniqueName));
			mPoorAvatarImageFetcher.setLoadingImage(R.drawable.poor_face_2x);
		}
		return mPoorAvatarImageFetcher;
	}

	public void resetPoorAvatarImageFetcherLoading() {
		if (mPoorAvatarImageFetcher != null) {
			mPoorAvatarImageFetcher.setLoadingImage(R.drawable.poor_face_2x);
		}
	}

	// 首页滚动图片

	public ImageFetcher getHomePicImageFetcher(int screenwidth) {
		// screenwidth is used only when the fetcher is first created; later calls ignore it.
		if (homePicImageFetcher == null) {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
					FileUtils.imageDir);
			homePicImageFetcher = new ImageFetcher(this, screenwidth);
			homePicImageFetcher.setImageCache(ImageCache.findOrCreateCache(
					this, cacheParams.uniqueName));
			homePicImageFetcher.setLoadingImage(R.drawable.bottom_bg);
		}
		return homePicImageFetcher;
	}

	public void resetHomePicImageFetcherLoading() {
		if (homePicImageFetcher != null) {
			homePicImageFetcher.setLoadingImage(R.drawable.bottom_bg);
		}
	}

	/**
	 * Division list stored for push handling; nothing here reads it apart from the getter.
	 */
	private ArrayList<AdmDivision> pushStortardADS;
	private boolean isPush = false;

	/**
	 * 判断是否需要初始化小米推送（小米设备且当前为主进程）
	 */
	public static boolean shouldInitMiPush(Context context) {
		// True only on a device whose manufacturer is exactly "Xiaomi" and only when this process
		// is the app's main process.
		boolean res = false;
		if (Build.MANUFACTURER.equals("Xiaomi")) {
			ActivityManager am = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE));
			List<ActivityManager.RunningAppProcessInfo> processInfos = am
					.getRunningAppProcesses();
			String mainProcessName = context.getPackageName();
			int myPid = android.os.Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : processInfos) {
				// The main process has the same name as the package; other processes of the app
				// carry other names and are skipped.
				if (info.pid == myPid
						&& mainProcessName.equals(info.processName)) {
					res = true;
					break;
				}
			}
		} else {
			FPLog.d("CAMApp", "非小米品牌：" + Build.MANUFACTURER);
		}
		return res;
	}

	/**
	 * 判断是否魅族手机
	 */

	public static boolean isMZMobile() {
		// Exact, case-sensitive comparison with Build.BRAND.
		String brand = Build.BRAND;
		return brand.equals("Meizu");
	}

	/**
	 * 保存apk是否已经下载
	 */
	public void setConfigIsApkDownLoaded(boolean isApkDownLoaded) {
		// Each call creates a new PropertiesConfig and saves the value as the text "true" or
		// "false".
		PropertiesConfig config = new PropertiesConfig();
		config.saveProperty(getApplicationContext(), "is_apk_downloaded",
				String.valueOf(isApkDownLoaded));
	}

	public boolean getConfigIsApkDownLoaded() {
		PropertiesConfig p = new PropertiesConfig();
		// Falls back to "false" when the key is absent.
		String isUploaded = p.loadConfig(getApplicationContext())
				.getProperty("is_apk_downloaded", String.valueOf(false));
		// Boolean.valueOf gives true only for "true" in any letter case; any other stored text
		// reads as false.
		return Boolean.valueOf(isUploaded);
	}

	/**
	 * 保存文件下载路径
	 * 
	 * @param downloadpath
	 */
	public void setConfigDownloadPath(String downloadpath) {
		PropertiesConfig config = new PropertiesConfig();
		config.saveProperty(getApplicationContext(), "apk_download_path",
				downloadpath);
	}

	/**
	 * Returns an empty string when no path has been saved.
	 */
	public String getConfigDownloadPath() {
		PropertiesConfig p = new PropertiesConfig();
		String downloadPath = p.loadConfig(getApplicationContext())
				.getProperty("apk_download_path", "");
		return downloadPath;
	}

	private String PushId;

	public String getPushId() {
		return PushId;
	}

	public void setPushId(String pushId) {
		PushId = pushId;
	}

	/**
	 * Set by NoticeClickReceiver; no method here sets it back to false.
	 */
	private boolean isClickNotice = false;// 点击通知

	/**
	 * Runs on the main thread when the "click_notice" broadcast arrives and only raises the flag.
	 */
	private class NoticeClickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			isClickNotice = true;
		}

	}

	public boolean getIsClickNotice() {
		return isClickNotice;
	}

	public boolean isPush() {
		return isPush;
	}

	public void setPush(boolean isPush) {
		this.isPush = isPush;
	}

	private int pushSelectpage;

	public int getPushSelectpage() {
		return pushSelectpage;
	}

	public void setPushSelectpage(int pushSelectpage) {
		this.pushSelectpage = pushSelectpage;
	}

	public ArrayList<AdmDivision> getPushStortardADS() {
		return pushStortardADS;
	}

	public void setPushStortardADS(ArrayList<AdmDivision> pushStortardADS) {
		this.pushStortardADS = pushStortardADS;
	}

	/**
	 * 判断是否打开模拟位置数据
	 * 
	 * @return
	 */
	public boolean isUserMockLocation() {

		// Stays false when the check can't be made.
		boolean isOpen = false;

		try {

			// Only below API 23 is the ALLOW_MOCK_LOCATION setting read; on 23 and later the
			// result stays false.
			if (Build.VERSION.SDK_INT < 23) {

				// A value of "1" means enabled; a missing setting throws inside the try and leaves
				// the result false.
				isOpen = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ALLOW_MOCK_LOCATION).equals("1");

			}

			else {

				// 6.0之后未实现

			}
		} catch (Exception e) {

		}

		return isOpen;

	}

	/**
	 * Seeded from RedDotUtil when the Application object is constructed, before onCreate runs.
	 */
	private HashMap<Integer, Integer> redDotMap = RedDotUtil.initRedDotMap();

	public void setRedDotMap(HashMap<Integer, Integer> redDotMap) {
		this.redDotMap = redDotMap;
	}

	public HashMap<Integer, Integer> getRedDotMap() {
		return redDotMap;
	}

	private ArrayList<Integer> fucArr;

	public ArrayList<Integer> getFucArr() {
		return fucArr;
	}

	public void setFucArr(ArrayList<Integer> fucArr) {
		this.fucArr = fucArr;
	}

	/**
	 * Created in onCreate; null before that.
	 */
	public ConnectionDetector cd = null;
	private boolean isLocViewRun = false;

	public boolean isLocViewRun() {

		return isLocViewRun;
	}

	public void setLocViewRun(boolean locViewRun) {
		isLocViewRun = locViewRun;
	}

	/**
	 * 推送数据采集服务entity
	 */
	private String PushDataCollectionUrl;

	public String getPushDataCollectionUrl() {
		return PushDataCollectionUrl;
	}

	public void setPushDataCollectionUrl(String pushDataCollectionUrl) {
		PushDataCollectionUrl = pushDataCollectionUrl;
	}

	/**
	 * Page size used by paged queries, 20 rows per page by default.
	 */
	public int selectFamilyNum = 20;// 分页查询，每一页条数

	/**
	 * Exposed through getShowFunction, which returns this same map.
	 */
	private HashMap<Integer, Boolean> redDotNoNumberMap = RedDotUtil.initRedDotNoNumberMap();

	public HashMap<Integer, Boolean> getShowFunction() {
		return redDotNoNumberMap;
	}

	public boolean isDebug = false;

	/**
	 * Runs initFaceDrawable on the thread started in onCreate.
	 */
	private class InitFaceDrawableRunnable implements Runnable {
		@Override
		public void run() {
			initFaceDrawable();
		}
	}

	/**
	 * 表情缓存 集合
	 */
	private HashMap<Integer, Bitmap> mFaceDrawableMap = new HashMap<>();

	/**
	 * All access should go through this wrapper; the wrapped HashMap is not synchronized on its
	 * own.
	 */
	private final Map<Integer, Bitmap> mSyncFaceDrawableMap = Collections.synchronizedMap(mFaceDrawableMap);

	public Map<Integer, Bitmap> getFaceDrawableMap() {
		return mSyncFaceDrawableMap;
	}

	/**
	 * 表情Map 集合
	 * <p>
	 * LinkedHashMap 有序
	 */
	private Map<String, Integer> mFaceMap = new LinkedHashMap<>();

	public Map<String, Integer> getFaceMap() {
		// An empty table gives null instead of an empty map, so callers must null-check.
		return mFaceMap.isEmpty() ? null : mFaceMap;
	}

	/**
	 * 加载表情图片资源并缓存为Bitmap
	 */
	private void initFaceDrawable() {
		// Any Throwable stops loading silently and keeps the bitmaps cached so far.
		try {

			// If the table is empty, getFaceMap returns null and execution lands in the catch with
			// nothing cached.
			Integer[] mFaces = new Integer[getFaceMap().size()];
			mFaces = getFaceMap().values().toArray(mFaces);

			synchronized (mFaces) {
				for (int i = 0; i < mFaces.length; ++i) {

					Drawable d = null;
					d = getResources().getDrawable(mFaces[i]);
					// Works only for bitmap-backed drawables; any other type throws here and ends
					// the loop.
					BitmapDrawable bd = (BitmapDrawable) d;
					Bitmap b = bd.getBitmap();
					// Keyed by drawable resource id, so a lookup goes code to id through
					// getFaceMap and then id to Bitmap here.
					mSyncFaceDrawableMap.put(mFaces[i], b);
				}
			}
		} catch (Throwable e) {

		}
	}

	/**
	 * Fills 120 bracketed codes; LinkedHashMap keeps this insertion order, so iteration runs from
	 * f000 to f119.
	 */
	private void initFaceMap() {
		mFaceMap.put("[流汗]", R.drawable.f000);
		mFaceMap.put("[奸笑]", R.drawable.f001);
		mFaceMap.put("[惆怅]", R.drawable.f002);
		mFaceMap.put("[呲牙]", R.drawable.f003);
		mFaceMap.put("[挤眼]", R.drawable.f004);
		mFaceMap.put("[恐怖]", R.drawable.f005);
		mFaceMap.put("[亲亲]", R.drawable.f006);
		mFaceMap.put("[赖皮]", R.drawable.f007);
		mFaceMap.put("[思考]", R.drawable.f008);
		mFaceMap.put("[衰]", R.drawable.f009);
		mFaceMap.put("[感冒]", R.drawable.f010);
		mFaceMap.put("[发呆]", R.drawable.f011);
		mFaceMap.put("[无视]", R.drawable.f012);
		mFaceMap.put("[冷汗]", R.drawable.f013);
		mFaceMap.put("[混乱]", R.drawable.f014);
		mFaceMap.put("[大哭]", R.drawable.f015);
		mFaceMap.put("[调皮]", R.drawable.f016);
		mFaceMap.put("[飞吻]", R.drawable.f017);
		mFaceMap.put("[发怒]", R.drawable.f018);
		mFaceMap.put("[害羞]", R.drawable.f019);
		mFaceMap.put("[微笑]", R.drawable.f020);
		mFaceMap.put("[笑抽]", R.drawable.f021);
		mFaceMap.put("[傻笑]", R.drawable.f022);
		mFaceMap.put("[开心]", R.drawable.f023);
		mFaceMap.put("[调侃]", R.drawable.f024);
		mFaceMap.put("[哎呀]", R.drawable.f025);
		mFaceMap.put("[晕]", R.drawable.f026);
		mFaceMap.put("[可爱]", R.drawable.f027);
		mFaceMap.put("[嘿嘿]", R.drawable.f028);
		mFaceMap.put("[色]", R.drawable.f029);
		mFaceMap.put("[得意]", R.drawable.f030);
		mFaceMap.put("[汗]", R.drawable.f031);
		mFaceMap.put("[傲慢]", R.drawable.f032);
		mFaceMap.put("[伤心]", R.drawable.f033);
		mFaceMap.put("[生气]", R.drawable.f034);
		mFaceMap.put("[烦恼]", R.drawable.f035);
		mFaceMap.put("[打喷嚏]", R.drawable.f036);
		mFaceMap.put("[悲愤]", R.drawable.f037);
		mFaceMap.put("[瞌睡]", R.drawable.f038);
		mFaceMap.put("[抓狂]", R.drawable.f039);
		mFaceMap.put("[无感]", R.drawable.f040);
		mFaceMap.put("[茫然]", R.drawable.f041);
		mFaceMap.put("[睡觉]", R.drawable.f042);
		mFaceMap.put("[反对]", R.drawable.f043);
		mFaceMap.put("[不错]", R.drawable.f044);
		mFaceMap.put("[崩溃]", R.drawable.f045);
		mFaceMap.put("[魔鬼]", R.drawable.f046);
		mFaceMap.put("[邪恶]", R.drawable.f047);
		mFaceMap.put("[炸弹]", R.drawable.f048);
		mFaceMap.put("[便便]", R.drawable.f049);
		mFaceMap.put("[青筋]", R.drawable.f050);
		mFaceMap.put("[嘴]", R.drawable.f051);
		mFaceMap.put("[喜欢]", R.drawable.f052);
		mFaceMap.put("[心碎]", R.drawable.f053);
		mFaceMap.put("[蝴蝶结]", R.drawable.f054);
		mFaceMap.put("[礼花]", R.drawable.f055);
		mFaceMap.put("[玫瑰]", R.drawable.f056);
		mFaceMap.put("[向日葵]", R.drawable.f057);
		mFaceMap.put("[钻戒]", R.drawable.f058);
		mFaceMap.put("[足球]", R.drawable.f059);
		mFaceMap.put("[气球]", R.drawable.f060);
		mFaceMap.put("[钱]", R.drawable.f061);
		mFaceMap.put("[喷气]", R.drawable.f062);
		mFaceMap.put("[水滴]", R.drawable.f063);
		mFaceMap.put("[枪]", R.drawable.f064);
		mFaceMap.put("[麦克风]", R.drawable.f065);
		mFaceMap.put("[音乐]", R.drawable.f066);
		mFaceMap.put("[眼睛]", R.drawable.f067);
		mFaceMap.put("[拜佛]", R.drawable.f068);
		mFaceMap.put("[鼻子]", R.drawable.f069);
		mFaceMap.put("[鄙视]", R.drawable.f070);
		mFaceMap.put("[出拳]", R.drawable.f071);
		mFaceMap.put("[第一]", R.drawable.f072);
		mFaceMap.put("[耳朵]", R.drawable.f073);
		mFaceMap.put("[鼓掌]", R.drawable.f074);
		mFaceMap.put("[好]", R.drawable.f075);
		mFaceMap.put("[肌肉]", R.drawable.f076);
		mFaceMap.put("[强]", R.drawable.f077);
		mFaceMap.put("[拳头]", R.drawable.f078);
		mFaceMap.put("[胜利]", R.drawable.f079);
		mFaceMap.put("[停]", R.drawable.f080);
		mFaceMap.put("[向上]", R.drawable.f081);
		mFaceMap.put("[向下]", R.drawable.f082);
		mFaceMap.put("[向右]", R.drawable.f083);
		mFaceMap.put("[向左]", R.drawable.f084);
		mFaceMap.put("[猪]", R.drawable.f085);
		mFaceMap.put("[海豚]", R.drawable.f086);
		mFaceMap.put("[猴]", R.drawable.f087);
		mFaceMap.put("[考拉]", R.drawable.f088);
		mFaceMap.put("[骷髅]", R.drawable.f089);
		mFaceMap.put("[老虎]", R.drawable.f090);
		mFaceMap.put("[老鼠]", R.drawable.f091);
		mFaceMap.put("[牛]", R.drawable.f092);
		mFaceMap.put("[企鹅]", R.drawable.f093);
		mFaceMap.put("[小狗]", R.drawable.f094);
		mFaceMap.put("[小鸡]", R.drawable.f095);
		mFaceMap.put("[雪人]", R.drawable.f096);
		mFaceMap.put("[幽灵]", R.drawable.f097);
		mFaceMap.put("[章鱼]", R.drawable.f098);
		mFaceMap.put("[药丸]", R.drawable.f099);
		mFaceMap.put("[棒棒糖]", R.drawable.f100);
		mFaceMap.put("[冰淇淋]", R.drawable.f101);
		mFaceMap.put("[蛋糕]", R.drawable.f102);
		mFaceMap.put("[汉堡]", R.drawable.f103);
		mFaceMap.put("[咖啡]", R.drawable.f104);
		mFaceMap.put("[米饭]", R.drawable.f105);
		mFaceMap.put("[面包]", R.drawable.f106);
		mFaceMap.put("[面条]", R.drawable.f107);
		mFaceMap.put("[碰杯]", R.drawable.f108);
		mFaceMap.put("[啤酒]", R.drawable.f109);
		mFaceMap.put("[薯条]", R.drawable.f110);
		mFaceMap.put("[云]", R.drawable.f111);
		mFaceMap.put("[火]", R.drawable.f112);
		mFaceMap.put("[闪电]", R.drawable.f113);
		mFaceMap.put("[太阳]", R.drawable.f114);
		mFaceMap.put("[下雨]", R.drawable.f115);
		mFaceMap.put("[星星]", R.drawable.f116);
		mFaceMap.put("[雪花]", R.drawable.f117);
		mFaceMap.put("[月亮]", R.drawable.f118);
		mFaceMap.put("[阴天]", R.drawable.f119);
	}
}
