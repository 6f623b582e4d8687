/*
 * Home screen of the app. When it is opened with the fromadsplash extra, it downloads base data,
 * shows a loading overlay until contacts exist, registers for push, and checks the version info in
 * the intent to show an update dialog or a home function tip. Without that extra it hands off to
 * ADActivity and closes. Notification intents from onCreate and onNewIntent go through rBodies to
 * the matching screen. Results from background tasks arrive through Handler fields on the main
 * thread. Static badge helpers draw the tab red dots from counts and flags held in FPApp.
 */
package com.cyvonia.aqfp.android.phone.home.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.announcement.activity.AnnounceFragmentActivity;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.config.PropertiesConfig;
import com.cyvonia.aqfp.android.phone.base.util.AlarmEventUtils;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.contact.task.QueryContactListTask;
import com.cyvonia.aqfp.android.phone.contact.task.QueryUnitTask;
import com.cyvonia.aqfp.android.phone.datacollection.activity.DataCollectionDetailActivity;
import com.cyvonia.aqfp.android.phone.datacollection.activity.DataCollectionListFragmentActivity;
import com.cyvonia.aqfp.android.phone.datacollection.bean.DataCollectionSchedule;
import com.cyvonia.aqfp.android.phone.datacollection.task.GetTodoDataCollectionTask;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.division.task.QueryAreaTask;
import com.cyvonia.aqfp.android.phone.helperpoor.activity.SelectPoorActivity;
import com.cyvonia.aqfp.android.phone.helperpoor.task.QueryPoorTask;
import com.cyvonia.aqfp.android.phone.helperpoor.utils.VersionUtil;
import com.cyvonia.aqfp.android.phone.helplog.task.GetHelpTypeTask;
import com.cyvonia.aqfp.android.phone.home.bean.HomeFucTipBean;
import com.cyvonia.aqfp.android.phone.home.common.HomeCon;
import com.cyvonia.aqfp.android.phone.home.service.UpdateService;
import com.cyvonia.aqfp.android.phone.home.task.FunctionRedDotTask;
import com.cyvonia.aqfp.android.phone.home.task.GenerateSpellTask;
import com.cyvonia.aqfp.android.phone.home.task.HomeFucTipTask;
import com.cyvonia.aqfp.android.phone.home.util.DCAlarmVersionHelper;
import com.cyvonia.aqfp.android.phone.home.util.HomeFucTipUtil;
import com.cyvonia.aqfp.android.phone.home.util.HomeWatcher;
import com.cyvonia.aqfp.android.phone.home.util.RedDotUtil;
import com.cyvonia.aqfp.android.phone.home.util.ServiceUtil;
import com.cyvonia.aqfp.android.phone.home.util.VersionCodeHelper;
import com.cyvonia.aqfp.android.phone.home.view.BadgeView;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveDetailActivity;
import com.cyvonia.aqfp.android.phone.login.activity.BindActivity;
import com.cyvonia.aqfp.android.phone.login.bean.Frontward;
import com.cyvonia.aqfp.android.phone.news.activity.DeedActivity;
import com.cyvonia.aqfp.android.phone.news.activity.NewsActivity;
import com.cyvonia.aqfp.android.phone.news.activity.StoryActivity;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorActivity;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;
import com.cyvonia.aqfp.android.phone.poor.task.PoorListTask;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardCheckActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardFlagActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardHomeEntryActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardInChargeActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardNoDataActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardRolesActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardVillageActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FPActivity extends AbstractActivityGroup implements HomeWatcher.OnHomePressedListener {
	
	private final String TAG = "respone FPActivity";
	private HomeWatcher mHomeWatcher;
	private UpdateReceiver updateReceiver;
	/**
	 * Request code used to start SelectPoorActivity from the empty-list dialog. onActivityResult
	 * opens PoorActivity when that request comes back with RESULT_OK.
	 */
	private static final int TRANS_SUCCESS = 101;
	/**
	 * Static, so it outlives any one activity instance. showRemind replaces it on each onCreate
	 * that reaches the home branch.
	 */
	private static TextView badgeView_fuc = null;
	private final String TIP_EXIT = "再按一次退出程序";
	/**
	 * Length of the window, in milliseconds, in which a second back press exits the app.
	 */
	private final int EXIT_TIME = 2000;
	/**
	 * Set on the first back press and cleared by a Timer thread after EXIT_TIME. While it is true,
	 * a further back press exits.
	 */
	private boolean isExit;
	private AlertDialog.Builder versionDialog = null;
	private ReqUrl reqUrl = null;
	private FPApp app = null;
	/**
	 * Public static result flag for the contact download. handler sets it true on message 0 and
	 * false on messages 2 and 3.
	 */
	public static boolean requestSuccess = false;
	/**
	 * Contact version from the latest contact result. It is either handed to GenerateSpellTask or
	 * saved straight to preferences.
	 */
	private long version = 0;
	private LayoutProportion proportion = null;
	private CornerDialog updateDialog;
	/**
	 * Read once in onCreate. It also gates the CLEAR_TOP branch in onNewIntent, so that branch
	 * never runs on an instance that only redirected to ADActivity.
	 */
	private boolean fromSplash = false;
	/**
	 * Notification type of the intent most recently routed by rBodies. 0 when the intent carries
	 * none.
	 */
	private int pushType = 0;
	private PropertiesConfig config = new PropertiesConfig();
	private Frontward versionBean;
	public RelativeLayout bafflePlate = null;
	/**
	 * Overlay shown over the home screen while the local contact store is empty. handler hides it
	 * once the contact download ends.
	 */
	public RelativeLayout baffleLayout;
	public BaffleView baffleView;
	Handler postRunAnim = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate, so views looked up by id, such as R.id.body in
		// getContainer, already exist if the superclass looks them up during its own onCreate.
		CheckHitUtil.initSystemBar(this);
		setContentView(R.layout.activity_fb);
		super.onCreate(savedInstanceState);

		app = FPApp.getInstance();

		proportion = app.getProportion();
		fromSplash = getIntent().getBooleanExtra("fromadsplash", false);
		// Without the flag, the notification type is forwarded to ADActivity under action
		// notification and this instance finishes. The home screen is therefore only built when
		// the launching intent carries fromadsplash=true.
		if (!fromSplash) {
			Intent intent = new Intent();
			intent.setClass(FPActivity.this, ADActivity.class);
			intent.setAction("notification");
			intent.putExtra("notification", getIntent().getIntExtra("notification", 0));
			startActivity(intent);
			finish();
		} else {
			// An empty request identity ends the process with System.exit(0) before any tab, task
			// or view work starts.
			if (StringUtil.isEmpty(FPApp.getInstance().getReqUrl().getIdentity())) {
				finish();
				System.exit(0);
				return;
			}

			switchTabs(0);

			// Runs after tab 0 is selected, so a notification that needs another tab can switch
			// again.
			rBodies(getIntent());
			Log.i(TAG, "FPActivity onCreate");
			// Only starts asynchronous tasks. Their results arrive later on the Handlers, after
			// the rest of onCreate has finished.
			this.startDownloadBaseData();
			this.showRemind();
			this.baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
			this.baffleView = new BaffleView(this);
			this.baffleView.setProgressTextVisible();
			this.baffleView.setTipText("数据加载中");
			this.baffleView.setProgressText("0%");
			this.baffleLayout.addView(this.baffleView);
			// If contacts are already stored, the overlay is hidden at once. Otherwise it stays
			// visible and a ticker thread raises its percentage from 0 to 10 over about ten
			// seconds, until handler hides it.
			if (FPApp.getInstance().getContactListDbHelperMap().getContactCount() > 0) {
				this.baffleLayout.setVisibility(View.GONE);
			} else {
				this.baffleLayout.setVisibility(View.VISIBLE);
				new Thread(new ChangeRemainSeconds()).start();
			}
			// Push registration happens only when app.cd.isConnected() is true at creation time.
			// It is not retried later here.
			this.startNoticeService();
			Frontward fwd = (Frontward) getIntent().getSerializableExtra("extra_home_info");

			// Reads the same extra_home_info extra again, and either shows an update dialog or
			// goes straight to the home function tip.
			this.updateVersion();
		}
	}

	/**
	 * Runs on every onResume. getFunction rebuilds the function id list and also stores it in
	 * FPApp before FunctionRedDotTask gets it.
	 */
	private void queryFunctionRedDot() {
		ArrayList<Integer> functionArr = this.getFunction();
		FunctionRedDotTask task = new FunctionRedDotTask(this, null, null);
		task.exe(functionArr);
	}

	/**
	 * Queries poor data starting from the version that VersionUtil keeps under FPApp's poor
	 * version key. No result handler is passed.
	 */
	private void taskPool() {
		QueryPoorTask poorTask = new QueryPoorTask(this, null, null);
		VersionUtil versionUtil = new VersionUtil(this, FPApp.getInstance().getPoorVersionKey());
		poorTask.query(versionUtil.getVersion());
	}

	/**
	 * Each sync task starts from a version stored in its own SharedPreferences file, keyed by user
	 * id, defaulting to 0 when nothing is stored. Only the contact task reports to a Handler that
	 * this class handles.
	 */
	private void startDownloadBaseData() {
		QueryAreaTask areaTask = new QueryAreaTask(this, new Handler(), null);
		SharedPreferences areapreferences = getSharedPreferences("division_version", Context.MODE_PRIVATE);
		long divVersion = areapreferences.getLong(FPApp.getInstance().getUserId_2(), 0);
		areaTask.post(divVersion);

		// Contact results go to handler, which applies deletions and writes contact_version for
		// this user.
		QueryContactListTask task = new QueryContactListTask(this, handler, null);
		SharedPreferences sharedPreferences = getSharedPreferences("contact_version", Context.MODE_PRIVATE);
		long contactversion = sharedPreferences.getLong(FPApp.getInstance().getUserId_2(), 0);
		task.post(contactversion);

		QueryUnitTask queryUnitTask = new QueryUnitTask(this, new Handler(), null);
		SharedPreferences preferences = getSharedPreferences("unit_version", Context.MODE_PRIVATE);
		long version = preferences.getLong(FPApp.getInstance().getUserId_2(), 0);
		queryUnitTask.post(version);

		GetHelpTypeTask helpTypeTask = new GetHelpTypeTask(this, null, null);
		helpTypeTask.getHelpTypeList();

		// 待完善的数据采集：按版本取变更，写入手机日历提醒（TodoDCHandler）
		GetTodoDataCollectionTask todoTask = new GetTodoDataCollectionTask(this, new TodoDCHandler(), null);
		todoTask.searchTodoDataCollection(new DCAlarmVersionHelper(this).get(0));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * Receives contact download results. 0 brings a change set, 2 an error text to toast, and 3 a
	 * failure with nothing to show. Cases 2 and 3 only hide the overlay and clear requestSuccess.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				requestSuccess = true;
				Bundle bundle = msg.getData();
				if (bundle != null) {

					ArrayList<Contact> contacts = (ArrayList<Contact>) bundle.getSerializable("changelist");
					ArrayList<String> deleteIdList = (ArrayList<String>) bundle.getSerializable("deletelist");
					version = bundle.getLong("version", 0);

					// Deletions are applied before changes. For example, deletelist [a, b] removes
					// both ids from the contact store even when changelist is empty.
					if (deleteIdList != null && deleteIdList.size() > 0) {
						FPApp.getInstance().getContactListDbHelperMap().deleteContactList(deleteIdList);
					}

					/**
					 * 如果有变更的联系人，开启线程生成拼音
					 */
					if (contacts != null && contacts.size() > 0) {
						GenerateSpellTask task = new GenerateSpellTask(FPActivity.this, null, version);
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contacts);
					} else {
						// With no changed contacts, the version is saved here. For example,
						// version 57 with an empty changelist stores 57 under the user id and
						// hides the overlay at once.
						SharedPreferences preferences = getSharedPreferences("contact_version", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putLong(FPApp.getInstance().getUserId_2(), version);
						editor.commit();
						baffleLayout.setVisibility(View.GONE);
					}
					// Set in both branches, even when the overlay has just been hidden.
					baffleView.setProgressText("10%");
				}
				break;
			case 2:
				requestSuccess = false;
				T.showShort(FPActivity.this, (String) msg.obj);
				baffleLayout.setVisibility(View.GONE);
				break;
			case 3:

				requestSuccess = false;
				baffleLayout.setVisibility(View.GONE);
				break;
			}
		}

	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag;
		// Only the first ACTION_DOWN of the back key is consumed. Key repeats and the ACTION_UP go
		// to super. Because the press is swallowed at dispatch, the default back handling never
		// runs for it.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN) && event.getRepeatCount() == 0) {
			exitByDoubleClick();
			flag = true;
		} else
			flag = super.dispatchKeyEvent(event);
		return flag;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// The watcher is created once per instance, while its listener and watching are attached
		// on each resume and detached in onPause.
		if (mHomeWatcher == null) {
			mHomeWatcher = new HomeWatcher(this);
		}
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
		// The receiver for update_filter broadcasts is registered once per instance, not exported,
		// and stays registered until onDestroy. It keeps update progress flowing while the
		// activity is paused.
		if (updateReceiver == null) {
			IntentFilter filter = new IntentFilter("update_filter");
			updateReceiver = new UpdateReceiver();
			this.registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		this.queryFunctionRedDot();
		super.onResume();
	}

	@Override
	protected void onPause() {

		// Relies on onResume having created mHomeWatcher, which the lifecycle guarantees before
		// any onPause.
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		FPLog.v("respone", "=============onNewIntent===============");
		// The non-short-circuit & evaluates both boolean operands and gives the same result as &&.
		// The branch is taken only for a CLEAR_TOP intent arriving at an instance built from the
		// splash path.
		if (((Intent.FLAG_ACTIVITY_CLEAR_TOP & intent.getFlags()) != 0 & fromSplash)) {
			FPLog.v("FPActivity", "baidu,gotobindUser");
			boolean isLogin = intent.getBooleanExtra("need_login", false);
			// need_login=true sends the user back to ADActivity under ACTION_MAIN. Otherwise
			// BindActivity opens. This instance finishes in both cases.
			if (isLogin) {
				Intent loginIntent = new Intent(FPActivity.this, ADActivity.class);
				loginIntent.setAction(Intent.ACTION_MAIN);
				startActivity(loginIntent);
				finish();
			} else {
				Intent bindIntent = new Intent(FPActivity.this, BindActivity.class);
				startActivity(bindIntent);
				finish();
			}

		} else {
			// Any other new intent is treated as a notification and routed like the one in
			// onCreate.
			rBodies(intent);
			super.onNewIntent(intent);
		}
	}

	@Override
	protected ViewGroup getContainer() {
		// Tab content is hosted in the R.id.body view of activity_fb.
		return (ViewGroup) findViewById(R.id.body);
	}

	@Override
	protected void initBottom() {
		initBottomBtn(R.id.bottom);
	}

	@Override
	protected void initBlank() {
		initBlankLay(R.id.bottom_baffle);
	}

	/**
	 * Home presses are reported by HomeWatcher but trigger no action here.
	 */
	@Override
	public void onHomePressed() {

	}

	@Override
	public void onHomeLongPressed() {

	}

	/**
	 * 双击退出程序
	 * 
	 */
	private void exitByDoubleClick() {
		// Two back presses within EXIT_TIME exit. For example, presses at 0 ms and 1500 ms clear
		// FPApp and finish. Presses at 0 ms and 2500 ms only show the tip twice, because the Timer
		// has reset isExit in between.
		if (!isExit) {
			isExit = true;
			T.showShort(this, TIP_EXIT);
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, EXIT_TIME);
		} else {
			FPApp.getInstance().clear();
			this.finish();
		}
	}

	private void startNotificationService() {
		// The branches are tested in order, and exactly one push SDK is registered. hasMiPushInit
		// is set only by the first branch.
		FPLog.v("Push", "isPushEnabled : " + PushManager.isPushEnabled(FPApp.getInstance()));
		if (FPApp.shouldInitMiPush(this)) {
			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
			FPApp.hasMiPushInit = true;
		} else if (FPApp.isMZMobile()) {
			com.meizu.cloud.pushsdk.PushManager.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
		} else {
			/*
			 * 初始化BDPush SDK，开启push功能
			 */
			PushManager.startWork(this, 0, "YOUR_BAIDU_PUSH_API_KEY");
		}
	}

	private void updateVersion() {
		// The server version name is compared with the name VersionCodeHelper saved, defaulting to
		// "". For example, saved "" against "2.1" with immediate 1 gives the optional dialog. The
		// same case with immediate 2 skips the dialog and shows the home tip.
		versionBean = (Frontward) getIntent().getSerializableExtra("extra_home_info");

		if (versionBean != null) {
			int immediate = versionBean.getImmediate();
			String versionName = versionBean.getVersionName();
			final String url = versionBean.getUpdateUrl();
			final ArrayList<String> desList = versionBean.getDes();
			VersionCodeHelper helper = new VersionCodeHelper(this);
			String ver = helper.get("");
			// A version name saved through the dialog's do-not-remind option matches here, so that
			// version no longer triggers the dialog.
			if (!ver.equals(versionName)) {
				// immediate 0 and 1 open the dialog. A negative value also passes this test, but
				// showDialogMessage handles neither of those values, so nothing is shown and no
				// tip is queried.
				if (immediate < 2) {
					showDialogMessage(immediate, versionName, url, desList);
				} else {
					this.queryHomeFuncTip();
				}
			} else {
				this.queryHomeFuncTip();
			}
		} else {
			this.queryHomeFuncTip();
		}

	}

	/**
	 * 
	 * @param immediate
	 *            0强制更新，1可选更新（可选择不再提醒）
	 */
	private void showDialogMessage(final int immediate, final String versionName, final String updateUrl, ArrayList<String> des) {
		updateDialog = new CornerDialog(this);
		updateDialog.setTitle("版本更新");
		// Optional update. Both buttons close the dialog and then continue to the home function
		// tip.
		if (immediate == 1) {
			updateDialog.showSelectLay(true);
			if (des != null && des.size() > 0) {
				updateDialog.showDesText(des);
			} else {
				updateDialog.setTextContent("亲~强烈推荐下载更新哦~新版本更稳定~");
			}
			updateDialog.setPositiveButton("立即更新", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					config.saveProperty(FPActivity.this, HomeCon.no_update_dialog, HomeCon.NO);
					// 判断服务是否在运行
					if (ServiceUtil.isServiceRunning(FPActivity.this, "com.cyvonia.aqfp.android.phone.home.service.UpdateService")) {// 若已经开始下载，则不再接受下载命令
						T.showShort(FPActivity.this, "正在下载更新...");
					} else {// 否则，如果未开始下载，则即可启动下载
						Intent updateIntent = new Intent(FPActivity.this, UpdateService.class);
						updateIntent.putExtra("apkurl", updateUrl);
						startService(updateIntent);
					}
					queryHomeFuncTip();
					updateDialog.dismiss();
				}
			});
			updateDialog.setNegativeButton("以后再说", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saving the version name only when the box is ticked is what lets
					// updateVersion skip this version on later launches.
					if (updateDialog.isSelect()) {
						VersionCodeHelper vch = new VersionCodeHelper(FPActivity.this);
						vch.save(versionName);
					}
					queryHomeFuncTip();
					updateDialog.dismiss();
				}
			});
			updateDialog.showDialog();
		} else if (immediate == 0) {
			// Forced update. The dialog cannot be cancelled, back exits the process, and there is
			// no do-not-remind box. The home tip is never queried on this path.
			updateDialog.setOnKeyListener(new DialogOnKeyListener());
			if (des != null && des.size() > 0) {
				updateDialog.showDesText(des);
			} else {
				updateDialog.setTextContent("亲~当前版本必须强制更新~");
			}

			updateDialog.showSelectLay(false);
			updateDialog.setCancelable(false);
			updateDialog.setPositiveButton("立即更新", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 判断服务是否在运行
					if (ServiceUtil.isServiceRunning(FPActivity.this, "com.cyvonia.aqfp.android.phone.home.service.UpdateService")) {// 若已经开始下载，则不再接受下载命令
						T.showShort(FPActivity.this, "正在下载更新...");
					} else {// 否则，如果未开始下载，则即可启动下载
						// The dialog stays open after this. UpdateReceiver then feeds the download
						// percentage into its progress view.
						updateDialog.showProgress();
						Intent updateIntent = new Intent(FPActivity.this, UpdateService.class);
						updateIntent.putExtra("apkurl", updateUrl);
						startService(updateIntent);
					}
				}
			});
			updateDialog.setNegativeButton("退出", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateDialog.dismiss();
					System.exit(0);
				}
			});

			updateDialog.showDialog();

		}
	}

	public class DialogOnKeyListener implements DialogInterface.OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Both key-down and key-up of back end the process. Other keys return false, so
			// default handling still applies to them.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				System.exit(0);
			}
			return false;
		}
	}

	/**
	 * 安装APK
	 * 
	 * @param downloadPath
	 */
	private void installApk(String downloadPath) {
		// FLAG_ACTIVITY_NEW_TASK is required because the install screen is started from the
		// application context rather than from an activity.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + downloadPath),
				"application/vnd.android.package-archive");
		getApplicationContext().startActivity(i);
	}

	private void startNoticeService() {
		// app.cd.isConnected() decides whether push registration runs at all.
		if (app.cd.isConnected()) {

			startNotificationService();
		}
	}

	private class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing progress extra counts as 0. Broadcasts that arrive before any update
			// dialog exists are ignored.
			int progerss = intent.getIntExtra("progress", 0);
			if (updateDialog != null) {
				updateDialog.setProgress(progerss);
			}

		}
	}

	private void rBodies(Intent intent) {
		// setPush(true) is called for every routed intent, including type 0. Type 0 matches no
		// case and opens nothing.
		int type = intent.getIntExtra("notification", 0);
		pushType = type;
		FPApp.getInstance().setPush(true);
		switch (pushType) {
		case 1:
		case 2: {
			switchTabs(0);
			Intent leaveIntent = new Intent(FPActivity.this, LeaveDetailActivity.class);
			leaveIntent.putExtra("from", 4);
			startActivity(leaveIntent);
			break;
		}
		case 3:
			switchTabs(0);
			Intent dataCollectionIntent = new Intent();
			// A non-empty push id opens the single data collection detail. Otherwise the list
			// screen opens.
			if (!StringUtil.isEmpty(app.getPushId())) {
				dataCollectionIntent.setClass(FPActivity.this, DataCollectionDetailActivity.class);
				dataCollectionIntent.putExtra("from", 4);
			} else {
				dataCollectionIntent.setClass(FPActivity.this, DataCollectionListFragmentActivity.class);
			}
			startActivity(dataCollectionIntent);
			break;
		case 4:
			// With more than three tabs, storard notifications move to tab 1. Otherwise they use
			// tab 0. The screen is then chosen from the page and division list stored in FPApp.
			if (tabSize > 3) {
				switchTabs(1);
			} else {
				switchTabs(0);
			}
			goStorard(app.getPushSelectpage(), app.getPushStortardADS());
			break;
		case 5:
			Intent pIntent = new Intent(this, AnnounceFragmentActivity.class);
			startActivity(pIntent);
			break;
		case 6:
			Intent nIntent = new Intent(this, NewsActivity.class);
			startActivity(nIntent);
			break;
		case 7:
			Intent sIntent = new Intent(this, StoryActivity.class);
			startActivity(sIntent);
			break;
		case 8:
			Intent deedIntent = new Intent(this, DeedActivity.class);
			startActivity(deedIntent);
			break;
		}
	}

	/**
	 * Handles only message 0. The new version is saved before the alarms are applied. Both lists
	 * in the bundle must be non-null, because their sizes are read without a check.
	 */
	private class TodoDCHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				DCAlarmVersionHelper dcAlarmVersionHelper = new DCAlarmVersionHelper(FPActivity.this);
				Bundle bundle = msg.getData();
				dcAlarmVersionHelper.save(bundle.getInt("version"));

				ArrayList<DataCollectionSchedule> changeLists = (ArrayList<DataCollectionSchedule>) bundle.getSerializable("changelist");
				ArrayList<String> deleteLists = (ArrayList<String>) bundle.getSerializable("deletelist");

				if (changeLists.size() > 0) {
					setDCAlarmEvent(changeLists);
				}
				if (deleteLists.size() > 0) {
					delDCAlarmEvent(deleteLists);
				}
				break;
			}
		}
	}

	private void goStorard(int type, ArrayList<AdmDivision> admDivisions) {
		Intent intent = new Intent();
		// Page types 1 to 6 each map to one storard screen, and any other value opens
		// StorardNoDataActivity. Only type 2 passes the division list on.
		switch (type) {
		case 1:
			intent.setClass(FPActivity.this, StorardFlagActivity.class);
			break;
		case 2:
			intent.setClass(FPActivity.this, StorardVillageActivity.class);
			intent.putExtra("list", admDivisions);
			break;
		case 3:
			intent.setClass(FPActivity.this, StorardInChargeActivity.class);
			break;
		case 4:
			intent.setClass(FPActivity.this, StorardRolesActivity.class);
			break;
		case 5:
			intent.setClass(FPActivity.this, StorardCheckActivity.class);
			break;
		case 6:
			intent.setClass(FPActivity.this, StorardHomeEntryActivity.class);
			break;
		default:
			intent.setClass(FPActivity.this, StorardNoDataActivity.class);
			break;
		}
		this.startActivity(intent);
	}

	private void queryPoor() {
		// Runs only for helper users when isAllowAffirmPoor is set. The result goes to
		// poorHandler.
		if (FPApp.getInstance().getUser_2().isHelper() && FPApp.getInstance().isAllowAffirmPoor) {
			new PoorListTask(this, poorHandler, null).getPoorQuick(-1, 0);
		}
	}

	private Handler poorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				ArrayList<Poor> poors = (ArrayList<Poor>) bundle.getSerializable("poorlist");
				// A null or empty list opens an invitation dialog. Choosing to pick starts
				// SelectPoorActivity under TRANS_SUCCESS, and a non-empty list shows nothing.
				if (poors == null || poors.size() <= 0) {
					final CornerDialog dialog = new CornerDialog(FPActivity.this);
					dialog.setTitle("这是一个春暖花开的季节，你找到对象了吗？");
					dialog.setTextContent("　　　　——扶贫对象亲自找");

					dialog.setPositiveButton("找几个", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(FPActivity.this, SelectPoorActivity.class);
							startActivityForResult(intent, TRANS_SUCCESS);
							dialog.dismiss();
						}
					});

					dialog.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.showDialog();
				}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	private void queryHomeFuncTip() {
		HomeFucTipTask task = new HomeFucTipTask(this, homeFucTipHandler, null);
		task.exe();
	}

	private Handler homeFucTipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					final HomeFucTipBean homeFucTipBean = (HomeFucTipBean) msg.obj;
					// The dialog appears only when the title or the content is non-empty. An empty
					// title hides the title area instead of showing a blank one.
					if (!StringUtil.isEmpty(homeFucTipBean.title) || !StringUtil.isEmpty(homeFucTipBean.content)) {
						final CornerDialog dialog = new CornerDialog(FPActivity.this);
						if (StringUtil.isEmpty(homeFucTipBean.title)) {
							dialog.hideTitle();
						} else {
							dialog.setLongTitle(homeFucTipBean.title);
						}
						if (!StringUtil.isEmpty(homeFucTipBean.content)) {
							dialog.setTextContent(homeFucTipBean.content, homeFucTipBean.layout);
						}
						// The button label is funcname, or 确定 when funcname is empty, passed
						// through StringUtil.sub6String. Tapping it starts the tip's function id
						// through HomeFucTipUtil.
						dialog.setPositiveButton(StringUtil.sub6String((StringUtil.isEmpty(homeFucTipBean.funcname) ? "确定" : homeFucTipBean.funcname)), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HomeFucTipUtil.startFunc(FPActivity.this, homeFucTipBean.function);
								dialog.dismiss();
							}
						});
						dialog.setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.showDialog();
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 102 refreshes the red dots from the stored function list. super.onActivityResult
		// is reached only for RESULT_OK.
		if (resultCode == RESULT_CANCELED && requestCode == 102) {
			ArrayList<Integer> functionArr = FPApp.getInstance().getFucArr();
			FunctionRedDotTask task = new FunctionRedDotTask(this, null, null);
			task.exe(functionArr);
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// After SelectPoorActivity returns RESULT_OK, PoorActivity opens with fromAffirm=true.
			case TRANS_SUCCESS:
				Intent intent = new Intent();
				intent.putExtra("fromAffirm", true);
				intent.setClass(this, PoorActivity.class);
				startActivity(intent);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Tabs 0 and 1 both read the count from RedDotUtil.fucTabBadgeViewCount(). A count above 0
	 * shows a number. A count of 0 or less falls back to a plain dot driven by hasRedDot. Other
	 * tab values do nothing.
	 */
	public static void changeShowRedDot(int tab) {
		switch (tab) {
		case 0:
			int size1 = RedDotUtil.fucTabBadgeViewCount();
			if (size1 <= 0) {
				FPActivity.setBadgeStatus(tabRed[tab]);
			} else {
				FPActivity.setBadgeStatus(tabRed[tab], size1);

			}
			break;
		case 1:
			int size2 = RedDotUtil.fucTabBadgeViewCount();
			if (size2 <= 0) {
				FPActivity.setBadgeStatus(tabRed[tab]);
			} else {
				FPActivity.setBadgeStatus(tabRed[tab], size2);

			}
			break;
		}
	}

	/**
	 * When visible, the badge becomes an empty 10 by 10 dot at badge position 6. Any Throwable
	 * from the view is caught and printed.
	 */
	public static void setBadgeStatus(BadgeView badgeView, boolean isVisible) {
		try {
			if (badgeView != null) {
				if (isVisible) {
					badgeView.setBadgePosition(6);
					badgeView.setText("");
					badgeView.setTextSize(7);
					badgeView.getLayoutParams().height = 10;
					badgeView.getLayoutParams().width = 10;
					badgeView.show();
				} else {
					badgeView.hide();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void showRemind() {
		View tab0;
		// The function badge is anchored to tab 1 when the poverty overview flag is set, and to
		// tab 0 otherwise.
		if (FPApp.getInstance().isPovertyReduceOverview) {
			tab0 = getShowBadgeView(1);
		} else {
			tab0 = getShowBadgeView(0);
		}
		badgeView_fuc = new BadgeView(this, tab0);
		RedDotUtil.initBadgeParam(badgeView_fuc, 10);
	}

	public static void setBadgeStatus(TextView badgeView, int count) {
		// The badge starts hidden and is shown only for a positive count. For example, 3 shows "3"
		// and 12 shows "···". The square side is 30% of itemH, so itemH 100 gives 30 px.
		badgeView.setVisibility(View.GONE);
		if (badgeView != null) {
			if (count > 9) {
				badgeView.setText("···");
				badgeView.setVisibility(View.VISIBLE);
			} else if (count > 0) {
				badgeView.setText(Integer.toString(count));
				badgeView.setVisibility(View.VISIBLE);
			}
			badgeView.getLayoutParams().height = (int) (FPApp.getInstance().getProportion().itemH * .3);
			badgeView.getLayoutParams().width = (int) (FPApp.getInstance().getProportion().itemH * .3);
		}
	}

	public static void setBadgeStatus(TextView badgeView) {
		// Shown as an empty dot when any showFunction entry in FPApp is true. The square side is
		// 20% of itemH, so itemH 100 gives 20 px.
		badgeView.setVisibility(View.GONE);
		if (badgeView != null) {
			if (hasRedDot()) {
				badgeView.setText("");
				badgeView.setVisibility(View.VISIBLE);
			} else {
				badgeView.setVisibility(View.GONE);
			}
			badgeView.getLayoutParams().height = (int) (FPApp.getInstance().getProportion().itemH * .2);
			badgeView.getLayoutParams().width = (int) (FPApp.getInstance().getProportion().itemH * .2);
		}
	}

	/**
	 * Leave ids 0 and 1 depend on the submit and approve flags, and ids 2, 3, 5, 6, 7, 8 and 9 are
	 * always added. For example, with both flags off the list is [2, 3, 5, 6, 7, 8, 9]. The list
	 * is stored in FPApp so that request 102 in onActivityResult can reuse it.
	 */
	public ArrayList<Integer> getFunction() {

		ArrayList<Integer> function = new ArrayList<Integer>();

		if (app.getUser_2() != null) {

		}

		// 请假
		if (app.isSubmitLeave) {
			function.add(0);
		}

		if (app.isApproveLeave) {
			function.add(1);

		}

		function.add(2);

		function.add(3);

		function.add(5);
		function.add(6);
		function.add(7);

		function.add(8);
		function.add(9);

		app.setFucArr(function);
		return function;
	}

	private void setDCAlarmEvent(ArrayList<DataCollectionSchedule> list) {
		int count = list.size();
		for (int i = 0; i < count; i++) {
			DataCollectionSchedule ds = list.get(i);
			// Each changed schedule gets a calendar alarm built from its start time, end time, id
			// and name.
			AlarmEventUtils.setAlarmEvent(FPActivity.this, ds.getStartTime(), ds.getEndTime(), ds.getId(), ds.getName());
		}
	}

	private void delDCAlarmEvent(ArrayList<String> list) {
		int count = list.size();
		for (int i = 0; i < count; i++) {
			// Alarms are removed by schedule id, one call per deleted id.
			AlarmEventUtils.delLocAlarmEvent(FPActivity.this, list.get(i));
		}
	}

	/**
	 * True when any red dot entry other than keys 8 and 9 has a count above 0. For example, {2: 0,
	 * 8: 5} gives false and {3: 1} gives true.
	 */
	private static boolean hasRedDotCount() {
		boolean hasRedDot = false;

		HashMap<Integer, Integer> redMap = FPApp.getInstance().getRedDotMap();

		HashMap<String, Boolean> showFuction = new HashMap<String, Boolean>();

		for (Iterator<Map.Entry<Integer, Integer>> entries = redMap.entrySet().iterator(); entries.hasNext();) {
			Map.Entry<Integer, Integer> entry = entries.next();
			if (entry.getKey() != 8 && entry.getKey() != 9) {
				if (entry.getValue() > 0) {
					hasRedDot = true;
				}
			}
		}

		return hasRedDot;
	}

	/**
	 * True as soon as any showFunction value is true. An empty map gives false.
	 */
	private static boolean hasRedDot() {
		boolean hasRedDot = false;

		HashMap<Integer, Boolean> redMap = FPApp.getInstance().getShowFunction();

		HashMap<String, Boolean> showFuction = new HashMap<String, Boolean>();

		for (Iterator<Map.Entry<Integer, Boolean>> entries = redMap.entrySet().iterator(); entries.hasNext();) {
			Map.Entry<Integer, Boolean> entry = entries.next();
			if (entry.getValue()) {
				hasRedDot = true;
			}
		}

		return hasRedDot;
	}

	/**
	 * 每秒发送一次进度，用于更新加载挡板上的百分比
	 */
	private class ChangeRemainSeconds implements Runnable {

		@Override
		public void run() {
			// Sends eleven messages, with arg1 from 0 to 10, one second apart. It runs on its own
			// thread so the sleeps never block the UI, and interrupts are swallowed.
			for (int seconnd = 0; seconnd <= 10; seconnd++) {
				Message msg = new Message();
				msg.arg1 = seconnd;
				FPActivity.this.progressHandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		}
	}

	private Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (FPActivity.this.baffleView != null) {
					// The text changes only when arg1 is greater than baffleView.getProgress().
					// The ticker value is skipped when it is not greater, so once handler has
					// written 10% a later tick of 5 is ignored.
					if (msg.arg1 > FPActivity.this.baffleView.getProgress()) {
						FPActivity.this.baffleView.setProgressText(String.valueOf(msg.arg1) + "%");
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	};

}
