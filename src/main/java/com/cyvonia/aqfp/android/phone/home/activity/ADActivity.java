/*
 * Shows the launch screen for about one second, then either gives way to a notification click or
 * signs the device in and opens FPActivity. onCreate stamps startTime. For an intent with no
 * action, it also starts a worker thread that polls FPApp for a notification click until a
 * main-thread timer clears isCanCheckClick; if no click is seen, the thread posts STARTLOGIN to
 * handler, which calls verifyUser. verifyUser restores the saved server address, finds the device
 * id in preferences or in kyqq.txt, and sends it through MobileFwdTask, whose reply lands in
 * verifyUserHandler. On success the division list is fetched first when FPApp has none, and
 * handler then opens the main page; otherwise the page opens once the one-second minimum has
 * passed. Failures lead to BindActivity, a reset device id with a dialog, or a toast.
 */
package com.cyvonia.aqfp.android.phone.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.division.task.QueryAreaTask;
import com.cyvonia.aqfp.android.phone.home.util.HomeUtil;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.login.activity.BindActivity;
import com.cyvonia.aqfp.android.phone.login.bean.Frontward;
import com.cyvonia.aqfp.android.phone.login.task.MobileFwdTask;
import com.cyvonia.aqfp.android.phone.login.util.BindUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Scanner;

/**
 * 启动广告页
 */
public class ADActivity extends Activity {
	/**开始自动登陆的消息id*/
	public static final int STARTLOGIN = 3;
	/**是否需要登陆的标志*/
	public static final String NEED_LOGIN="need_login";
	/**从启动广告页进入的标志**/
	public static final String FROM_ADSPLASH="fromadsplash";
	/**广告显示时长*/
	private final int AD_SHOW_TIME = 1000;
	/**app开始运行时间*/
	private long startTime = 0;
	/**
	 * The main-thread timer in onCreate writes this field, and the checkIsClickNotice thread reads
	 * it in a loop; volatile makes the false value visible to that thread, so the loop ends after
	 * about one second.
	 */
	private volatile boolean isCanCheckClick = true;
	/**
	 * Kept as a field so the confirm button's listener in showNoRoleDialog can dismiss the dialog
	 * it belongs to.
	 */
	private CornerDialog tipDialog;
	/**
	 * 验证用户成功后保存返回的数据，带到主页面
	 */
	private Frontward fwd;
	/**
	 * Reads MobileFwdTask's reply: what 0 carries a Frontward in obj, and what 2 carries a code in
	 * arg1 and a message in obj. The activity creates this handler on the main thread, so its work
	 * runs there.
	 */
	private Handler verifyUserHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 登陆成功
				fwd = (Frontward) msg.obj;
				if(FPApp.getInstance().getDivisionMap().size() <= 0) {
					//请求所有区划信息
					QueryAreaTask task = new QueryAreaTask(ADActivity.this, handler, null);
					SharedPreferences sp = ADActivity.this.getSharedPreferences("division_version", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit =sp.edit();
					// Stores 0 as this user's division version before the query, which is also
					// posted with 0; the query's reply goes to handler, which opens the main page.
					edit.putLong(FPApp.getInstance().getUserId_2(), 0L);
					edit.commit();
					task.post(0L);
				}else {
					//延迟 广告显示最大时长后退出广告页
					long delayTime = (startTime+AD_SHOW_TIME)-System.currentTimeMillis();
					if(delayTime < 0) {
						delayTime = 0;
					}
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Intent intent = new Intent(ADActivity.this, FPActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							if (fwd != null) {
								intent.putExtra("extra_home_info", fwd);
							}
							intent.putExtra(FROM_ADSPLASH, true);
							if(FPApp.getInstance().isPush()) {
								intent.putExtra("notification", getIntent().getIntExtra("notification", -1));
							}
							startActivity(intent);
							finish();
						}
					}, delayTime);
				}
				break;
			case 2:// 登陆失败
				// Code 101 sends the user to binding. Code 105 wipes the device id, through
				// BaseAsyncTask and by blanking kyqq.txt, before showing the reason. Any other
				// code only shows the message and leaves this screen open.
				if(msg.arg1 == 101){
					bindUser();
				}else if(msg.arg1 == 105){
					//重置设备标识
					BaseAsyncTask.clearDeviceId(ADActivity.this);
					saveDiviceId("");
					showNoRoleDialog((String)msg.obj);
				}else{
					T.showLong(ADActivity.this, (String) msg.obj);
				}
				break;
			}
		}
	};

	/**
	 * Drives the steps after sign-in: what 0 and 1 both open FPActivity, but 1 leaves out the
	 * notification extra; 2 is a failed division query; STARTLOGIN arrives from the
	 * checkIsClickNotice thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				FPApp.getInstance().getDivisionMap();
				Intent intent = new Intent(ADActivity.this, FPActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (fwd != null) {
					intent.putExtra("extra_home_info", fwd);
				}
				intent.putExtra(FROM_ADSPLASH, true);
				if(FPApp.getInstance().isPush()) {
					intent.putExtra("notification", getIntent().getIntExtra("notification", -1));
				}
				startActivity(intent);
				finish();
				break;
			}
			case 1: {
				FPApp.getInstance().getDivisionMap();
				Intent intent2 = new Intent(ADActivity.this, FPActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (fwd != null) {
					intent2.putExtra("extra_home_info", fwd);
				}
				intent2.putExtra(FROM_ADSPLASH, true);
				startActivity(intent2);
				finish();
				break;
			}
			case 2: //区划请求失败
				// With no divisions held, the dialog's only button closes the activity; when
				// divisions are already held, the failure is ignored and the main page opens.
				if(FPApp.getInstance().getDivisions().size() <= 0){
					//区划请求失败，且当前没有区划数据，进不去
					CornerDialog tipDialog = new CornerDialog(ADActivity.this);
					tipDialog.setTextContent("没请求到数据，请稍后再试");
					tipDialog.hideNegativeButton();
					tipDialog.setPositiveButton("退出", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ADActivity.this.finish();
						}
					});
					tipDialog.show();
				}else{
					FPApp.getInstance().getDivisionMap();
					//区划已有数据，进入主页面
					Intent intent1 = new Intent(ADActivity.this, FPActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (fwd != null) {
						intent1.putExtra("extra_home_info", fwd);
					}
					intent1.putExtra(FROM_ADSPLASH, true);
					startActivity(intent1);
					finish();
				}
				break;
			case STARTLOGIN://开始自动登陆
				/**
				 * 判断用户是否登陆及绑定
				 * */
				verifyUser();
				break;
			}
		};
	};

	private void initView(){

		findViewById(R.id.version_lay).setVisibility(View.GONE);
		TextView versionTv = (TextView)findViewById(R.id.version);
		String version = HomeUtil.getVersionName(this);
		if(!StringUtil.isEmpty(version)){
			versionTv.setText("v "+version);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_ad);
		} catch (Throwable ex) {
			FPLog.e("respone", "acactivity" + ex.toString());
			System.gc();
			System.exit(0);
			new Handler().postDelayed(new Runnable() {

				public void run() {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN);
					intent.setClass(ADActivity.this, ADActivity.class);
					startActivity(intent);

				}
			}, 1000);
		}
		Uri uridata = getIntent().getData();
		if(uridata != null) {
			String mydata = uridata.getQueryParameter("fpApp");
			FPLog.e("result", "ad fpApp=" + mydata);
		}
		initView();
		//记录应用开启时间，现在广告显示1s的时间
		startTime = System.currentTimeMillis();
		Handler handler = new Handler();
		//1s后，停止检测推送事件点击
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				isCanCheckClick = false;
			}
		}, 1000);
		// An intent without an action waits up to one second for a notification click before
		// signing in; an intent with an action signs in at once and skips the watch thread.
		if (getIntent().getAction() == null) {
			new Thread(new checkIsClickNotice()).start();
		}else{
			verifyUser();
		}
	}
	/**
	 * 
	 * 检测是否有点击推送事件
	 *
	 */
	private class checkIsClickNotice implements Runnable{

		@Override
		public void run() {
			/**
			 * 1秒内,一直监听是否有点击检测事件
			 * 
			 * */
			while (isCanCheckClick) {
				// Spins without sleeping until the timer clears the flag; a notification click
				// closes this screen, and no sign-in is started.
				if(FPApp.getInstance().getIsClickNotice()){//如果发生了跳转
					ADActivity.this.finish();
					return;
				}
			}
			/**时间用完没有跳转，则发送开始登陆消息*/
			handler.sendEmptyMessage(STARTLOGIN);
		}
		
	}
	/**
	 * 验证用户
	 */
	private void verifyUser() {
		//读取保存的服务器地址
		SharedPreferences sp = this.getSharedPreferences("url_pref",
				Context.MODE_PRIVATE);
		// A server address saved by AboutActivity replaces ReqUrl.homeUrl; when none is saved, the
		// default is the current value, so nothing changes.
		String url = sp.getString("url_pref", ReqUrl.homeUrl);
		ReqUrl.homeUrl = url;
		SharedPreferences sp1 = getSharedPreferences("sp_identity", 0);
		// Preferences are checked first and kyqq.txt second; if both are empty, the user goes to
		// BindActivity without any request.
		String oldId = sp1.getString("device_id", "");
		if(StringUtil.isEmpty(oldId)){
			StringBuffer sb = read();
			oldId = sb.toString();
		}
		if(StringUtil.isEmpty(oldId)){
			FPLog.v("ADActivity", "baidu,gotobindUser");
			bindUser();
			return;
		}
		FPApp.getInstance().getReqUrl().setIdentity(oldId);
		
		int version = BindUtil.getVersionCode();// 内部版本号
		// 手机型号
		String brand = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;
		String manufacturer = android.os.Build.MANUFACTURER;
		String release = android.os.Build.VERSION.RELEASE;
		String hard = android.os.Build.HARDWARE;

		// Sends the device id, version code, brand, manufacturer, model, OS release and hardware
		// name; verifyUserHandler handles the reply.
		MobileFwdTask task = new MobileFwdTask(this, verifyUserHandler, null);
		task.exe(oldId, version, brand, manufacturer, model, release, hard);
	}
	/**
	 * Joins the whitespace-separated tokens of kyqq.txt with nothing between them, so the newline
	 * that saveDiviceId writes is dropped; a missing or unreadable file is caught and yields an
	 * empty buffer.
	 */
	private StringBuffer read() {
		StringBuffer sb = new StringBuffer();
		try { // 包括FileInputStream 和 Scanner 的使用
			FileInputStream in = super.openFileInput("kyqq.txt");
			Scanner s = new Scanner(in);
			while (s.hasNext()) {
				sb.append(s.next());
			}
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	/**
	 * Finishes this screen, so going back from BindActivity does not return to it.
	 */
	private void bindUser() {
		Intent intent = new Intent(ADActivity.this, BindActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Writes one line in place of the existing lines.
	 */
	private void saveDiviceId(String diviceId) {

		FileOutputStream out = null;
		PrintStream ps = null;
		try {
			// 以覆盖方式写入设备标识文件
			out = super.openFileOutput("kyqq.txt", Context.MODE_PRIVATE);
			// MODE_PRIVATE replaces the file's contents; with an empty id the file holds only a
			// line break, which read() turns into an empty string.
			ps = new PrintStream(out);
			ps.println(diviceId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
					ps.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
/**
 * 展示用户无角色弹框
 */
	private void showNoRoleDialog(String tip){
		//已绑定用户但是被删除
		if(!StringUtil.isEmpty(tip)){

			// Nothing is shown for an empty tip, and the activity then stays open; confirming
			// closes both the dialog and the activity.
			tipDialog = new CornerDialog(this);
			tipDialog.setTitle("提示");
			tipDialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tipDialog.dismiss();
					finish();
				}
			});
			tipDialog.hideNegativeButton();
			tipDialog.setTextContent(tip);
			tipDialog.showDialog();
		}
	}
}
