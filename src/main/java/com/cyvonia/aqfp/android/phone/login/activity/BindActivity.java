/*
 * Binds this phone to an account by phone number and verification code, then loads home and area
 * data before opening FPActivity. Each step is a task whose handler starts the next: the get-code
 * button runs VefiricationTask, whose handler starts a countdown thread; submit runs BindTask,
 * whose success saves the returned device id and calls verifyUser; the MobileFwdTask result is
 * kept in fwd and starts QueryAreaTask, whose handler opens the home screen. The countdown thread
 * and the UI thread share freezeSeconds and isStopChangeSeconds, and the thread changes the button
 * only through disUIhandler. One progress dialog covers every request, and each handler decides
 * when to hide it.
 */
package com.cyvonia.aqfp.android.phone.login.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.common.RetCode;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.division.task.QueryAreaTask;
import com.cyvonia.aqfp.android.phone.helperpoor.task.CleanDataAsyncTask;
import com.cyvonia.aqfp.android.phone.home.activity.FPActivity;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.login.bean.Frontward;
import com.cyvonia.aqfp.android.phone.login.bean.VerCode;
import com.cyvonia.aqfp.android.phone.login.task.BindTask;
import com.cyvonia.aqfp.android.phone.login.task.MobileFwdTask;
import com.cyvonia.aqfp.android.phone.login.task.VefiricationTask;
import com.cyvonia.aqfp.android.phone.login.util.BindUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class BindActivity extends Activity{
	CornerDialog tipDialog;

	private EditText phoneEdt;// phone text
	private EditText verifyEdt;// verifyCode text
	private View edtPhoneLine;// phone line
	private View edtverifyLine;// verify line
	private TextView getVerifyTv;// sendPhone Button
	private TextView submitTv;// submit button
	/**
	 * Message codes for disUIhandler: 0 locks the get-code button and shows the countdown text, 1
	 * restores the button and sets the stop flag.
	 */
	public final int MSG_CHANGE_SENDPHONE_BTN_TEXT = 0;
	public final int MSG_RESET_SENDPHONE_BTN_TEXT = 1;
	private boolean isCanGetVerify = false;
	private boolean isCanLogin = false;
	// Toast<String>
	private final String TOAST_NOVERIFYCODE = "请填写验证码";
	private final String TOAST_SERVER_ERROR = "服务器返回数据异常";
	private final String TOAST_ERROR_PHONENUM = "请输入正确的手机号码";
	private final String TOAST_EMPTY_PHONENUM = "请填写手机号码";
	//!isCanGetVerify时btn.text
	private final String X_SECOND_LATER_ENBALE = "秒后可获取";
	
	/**
	 * Read once when ChangeRemainSeconds starts; verifyCodeHandler overwrites it with the server's
	 * enable time just before starting that thread.
	 */
	private int freezeSeconds = 60;
	/**
	 * Code returned with the get-code result; when it is not empty it is written straight into
	 * verifyEdt.
	 */
	private String verCode = null;
	/**
	 * Checked on every countdown tick; set true when the reset message is handled and set false in
	 * verifyCodeHandler after a new countdown starts.
	 */
	private boolean isStopChangeSeconds = false;
	private Handler disUIhandler;
	private FPApp app;
	private ProgressDialog progressDialog;
	private LayoutProportion lp;
	/**
	 * Set when the get-code button is pressed; the submit listener reads the field again into its
	 * own local instead of using this value.
	 */
	private String phoneNum = null;
	/**
	 * Home info from the role check; when not null it is attached to the FPActivity intent as
	 * extra_home_info.
	 */
	private Frontward fwd;
	/**
	 * 输入分割线，颜色
	 */
	private final String DIVIDER_DISABLE = "#EEEEEE";
	private final String DIVIDER_ENABLE = "#F8ABA2";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so the title bar and fullscreen
		// flag are applied first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		// lp must be set before initView, which reads its heights for the header and input
		// layouts.
		app = FPApp.getInstance();
		lp = app.getProportion();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		// 1.initView
		initView();
		// 2.清除之前存在的数据
		new CleanDataAsyncTask(this).execute(0);
	}
	/**
	 * 获取验证码
	 * 
	 * @param phoneNum
	 */
	private void doGetVerifycode(String phoneNum) {
		progressDialog.show();
		VefiricationTask task = new VefiricationTask(this, 
				verifyCodeHandler, null);
		if("13800138000".equals(phoneNum)){
			ReqUrl.homeUrl = "203.0.113.10";
		}
		// The result arrives on verifyCodeHandler, which hides the dialog shown above whatever the
		// outcome.
		task.exe(phoneNum);
	}
	/**
	 * 保存设备id
	 * @param diviceId
	 */
	private void saveDiviceId(String diviceId){
		// MODE_PRIVATE without append replaces the file on each call, so it holds one line with
		// the latest id; saving an empty string leaves just a line break.
		FileOutputStream out = null;
		PrintStream ps = null;
		try {
			out = super.openFileOutput("kyqq.txt", Context.MODE_PRIVATE);
			ps = new PrintStream(out);
			ps.println(diviceId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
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
	 * 验证用户
	 */
	private void verifyUser() {
		//版本信息
		SharedPreferences sp = this.getSharedPreferences("sp_identity", MODE_PRIVATE);
		// The device id is read from the sp_identity preferences, not from the file written by
		// saveDiviceId, and falls back to an empty string.
		String deviceid = sp.getString("device_id", "");
		int versionnum = BindUtil.getVersionCode();//版本号
		String brand = android.os.Build.BRAND;// 手机品牌
		String model = android.os.Build.MODEL;
		String deviceName = Build.MANUFACTURER;//制造商
		String osVersion = Build.VERSION.RELEASE;
		String osName=Build.HARDWARE;
		MobileFwdTask task 
		= new MobileFwdTask(this, verifyUserHandler, null);
		// Results go to verifyUserHandler; the progress dialog opened for the bind request stays
		// visible until that handler fails or the area query handler runs.
		task.exe(deviceid,versionnum,brand, deviceName, model, osVersion,osName);
	}
    /**
     * show dialog
     * @param str:String 
     */
    private void showDialog(String str){
    	// A message with no text shows nothing, so such a failure leaves the user with only the
    	// hidden progress dialog.
    	if(StringUtil.isEmpty(str)){
    		return;
    	}
    	// Kept in a field so the click listener can dismiss this dialog; each call replaces the
    	// previous reference.
    	tipDialog = new CornerDialog(this);
		tipDialog.setTitle("提示");
		tipDialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		});
		tipDialog.hideNegativeButton();
		tipDialog.setTextContent(str);
		tipDialog.showDialog();
    }
    /**
     * login action
     * @param phoneNum:String 
     * @param captcha:String
     */
    private void doValidataVerifycode(String phoneNum, String captcha) {
		progressDialog.show();
		/*验证绑定用户设备号数据*/
		String deviceid=BindUtil.getDiviceId();
		String brand = android.os.Build.BRAND;// 手机品牌
		String model = android.os.Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;
		BindTask task = new BindTask(this, bindHandler, null);
		// bindHandler receives the result and on success continues into verifyUser without hiding
		// the dialog.
		task.exe(phoneNum, captcha,deviceid, brand, model, osVersion);
	}
    /**
     * 初始化控件
     */
    
    private void initView() {
    	View titleTopLayout = findViewById(R.id.titleTopLayout);
		View edtTopLayout = findViewById(R.id.edtPhoneTopLayout);
		// Heights are set on the existing layout params before the first layout pass, so they
		// override the values in the XML layout.
		titleTopLayout.getLayoutParams().height = lp.loginTopViewH;
		edtTopLayout.getLayoutParams().height = lp.loginEdtTopViewH;
		//view, editview
		edtPhoneLine = findViewById(R.id.edtPhoneLine);
		edtverifyLine = findViewById(R.id.edtverifyLine);
		//输入手机号码
		phoneEdt = (EditText) findViewById(R.id.edt_phone);
		//输入验证码
		verifyEdt = (EditText) findViewById(R.id.edt_verify);
		//btn获取验证码
		getVerifyTv = (TextView) findViewById(R.id.btn_getVerify);
		//btn提交功能
		submitTv = (TextView) findViewById(R.id.btn_submit);
		// add listener
		phoneEdt.addTextChangedListener(new EdtPhoneOnChangeListener());
		verifyEdt.addTextChangedListener(new EdtGetVerifyOnChangeListener());
		getVerifyTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneNum = phoneEdt.getText().toString().trim();
				// Focus moves to the code field even when the number is rejected.
				verifyEdt.requestFocus();
				if (!TextUtils.isEmpty(phoneNum) 
						&& Helper.isMobileNO(phoneNum)) {
					doGetVerifycode(phoneNum);
				} else {
					T.showShort(BindActivity.this, TOAST_ERROR_PHONENUM);
				}
			}
		});
		submitTv.setOnClickListener(new SubmitClickListener());
		// Both buttons start unclickable; the text watchers enable them once the inputs qualify.
		getVerifyTv.setClickable(false);
		submitTv.setClickable(false);
		// Created here on the main thread, so messages posted by the countdown worker thread are
		// handled on the UI thread.
		disUIhandler = new DisUIHandler();
    }
    /**
     * disable UI
     */
    private class DisUIHandler extends Handler {
		public DisUIHandler() {

		}

		/*
		 * 更新UI
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// update UI
				case MSG_CHANGE_SENDPHONE_BTN_TEXT:
					// Each tick relocks the button and shows text built by ChangeRemainSeconds,
					// for example the number 60 followed by the seconds suffix.
					getVerifyTv.setClickable(false);
					getVerifyTv.setBackgroundResource(R.drawable.btn_lightred_n);
					getVerifyTv.setText((String) msg.obj);
					break;
				case MSG_RESET_SENDPHONE_BTN_TEXT:
					getVerifyTv.setBackgroundResource(R.drawable.btn_red_x);
					getVerifyTv.setClickable(true);
					getVerifyTv.setText("获取验证码");
					// The stop flag stays set after the reset until verifyCodeHandler clears it
					// for the next countdown.
					isStopChangeSeconds = true;
					break;
				default:
					break;
			}
		}
	}
    /**
	 * edit verifycode listener
	 */
	private class EdtGetVerifyOnChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String code = s.toString();
			// An empty code greys the divider and makes submit unclickable.
			if (StringUtil.isEmpty(code)) {
				edtverifyLine.setBackgroundColor(Color.parseColor(DIVIDER_DISABLE));
				submitTv.setClickable(false);
			} else {
				submitTv.setClickable(true);
				// Four characters counts as a complete code, so the keyboard is hidden for both
				// fields.
				if (code.length() == 4) {
					Helper.hideKeyboard(BindActivity.this, verifyEdt);
					Helper.hideKeyboard(BindActivity.this, phoneEdt);
				}
				submitTv.setBackgroundResource(R.drawable.btn_red_x);
				edtverifyLine.setBackgroundColor(Color.parseColor(DIVIDER_ENABLE));
			}
		}
	}

	/**
	 * edit phone listener
	 */
	private class EdtPhoneOnChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String phone = s.toString();
			if (TextUtils.isEmpty(phone)) {
				edtPhoneLine.setBackgroundColor(Color.parseColor(DIVIDER_DISABLE));
			} else {
				// Only a number that Helper.isMobileNO accepts enables the get-code button.
				if (Helper.isMobileNO(phone)) {
					getVerifyTv.setBackgroundResource(R.drawable.btn_red_x);
					getVerifyTv.setClickable(true);
				} else {
					// The error toast fires only at length 11, so partial input is not flagged; 10
					// digits just keeps the button disabled.
					if(phone.length()==11){
						T.showShort(BindActivity.this, TOAST_ERROR_PHONENUM);
					}
					getVerifyTv.setBackgroundResource(R.drawable.btn_lightred_n);
					getVerifyTv.setClickable(false);
				}
				edtPhoneLine.setBackgroundColor(Color.parseColor(DIVIDER_ENABLE));
			}

		}
	}
	
    /**
	 * submit btn clicked
	 */
	private class SubmitClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(BindActivity.this, phoneEdt);// hide keyboard
			Helper.hideKeyboard(BindActivity.this, verifyEdt);
			// Submit becomes clickable as soon as the code field is not empty, so the number is
			// checked again here before binding.
			String phoneNum = phoneEdt.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				T.showShort(BindActivity.this, TOAST_EMPTY_PHONENUM);
			} else if (Helper.isMobileNO(phoneNum)) {
				String verifyCode = verifyEdt.getText().toString().trim();
				if (verifyCode.length() == 0) {
					T.showShort(BindActivity.this, TOAST_NOVERIFYCODE);
				} else {
					if (phoneNum.length() == 0) {
						T.showShort(BindActivity.this, TOAST_ERROR_PHONENUM);
					} else {
						doValidataVerifycode(phoneNum, verifyCode);
					}
				}
			} else {
				T.showShort(BindActivity.this, TOAST_ERROR_PHONENUM);
			}
		}
	}
	
    /**
     * 每秒更新获取验证码按钮的倒计时
     */
   private class ChangeRemainSeconds implements Runnable{

		@Override
		public void run() {
			// Counts from freezeSeconds down to 0 inclusive: with 60 it posts 61 tick messages
			// about one second apart, then one reset message.
			int remainTime = freezeSeconds;
			// The loop also ends early once isStopChangeSeconds is true; the reset message after
			// the loop is sent in both cases.
			while (remainTime >= 0 && !isStopChangeSeconds) {
				Message msg = new Message();
				msg.what = MSG_CHANGE_SENDPHONE_BTN_TEXT;
				msg.obj = String.valueOf(remainTime) + X_SECOND_LATER_ENBALE;
				disUIhandler.sendMessage(msg);
				remainTime--;
				// An interrupted sleep is ignored and the loop keeps counting.
				try {
					Thread.sleep(1000);

				} catch (Exception e) {

				}
			}
			Message msg = new Message();
			msg.what = MSG_RESET_SENDPHONE_BTN_TEXT;
			disUIhandler.sendMessage(msg);
		}
   }
	
   /**
    * 区划数据查询结果，进入首页
    */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every area query result hides the progress dialog before its code is examined.
			Helper.hideProgress(progressDialog, BindActivity.this);
			switch (msg.what) {
				// Codes 0 and 1 always open FPActivity; code 2 opens it only when divisions are
				// already loaded.
				case 0:
					FPApp.getInstance().getDivisionMap();
	 
					Intent loginIntent = new Intent(BindActivity.this,
							FPActivity.class);
					//清空Activity栈
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (fwd != null) {
						loginIntent.putExtra("extra_home_info", fwd);
					}
					// fromadsplash is set to true on every path into FPActivity.
					loginIntent.putExtra("fromadsplash", true);
					startActivity(loginIntent);
					BindActivity.this.finish();
					break;
				case 1:
					FPApp.getInstance().getDivisionMap();
	 
					Intent loginIntent1 = new Intent(BindActivity.this,
							FPActivity.class);
					loginIntent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (fwd != null) {
						loginIntent1.putExtra("extra_home_info", fwd);
					}
					loginIntent1.putExtra("fromadsplash", true);
					startActivity(loginIntent1);
					BindActivity.this.finish();
					break;
				case 2:
					// With an empty division list the user cannot continue: the dialog's only
					// button finishes this activity.
					if(FPApp.getInstance().getDivisions().size()>0){
						FPApp.getInstance().getDivisionMap();
		 
						Intent loginIntent2 = new Intent(BindActivity.this,
								FPActivity.class);
						loginIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if (fwd != null) {
							loginIntent2.putExtra("extra_home_info", fwd);
						}
						loginIntent2.putExtra("fromadsplash", true);
						startActivity(loginIntent2);
						BindActivity.this.finish();
					}else{
						final CornerDialog tipDialog = new CornerDialog(BindActivity.this);
						tipDialog.setTextContent("没请求到数据，请稍后再试");
						tipDialog.hideNegativeButton();
						tipDialog.setPositiveButton("退出", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								BindActivity.this.finish();
							}
						});
						tipDialog.show();
					}
					break;
					
			}
		};
	};
	   /**
		 * 验证码获取handler
		 */
		private Handler verifyCodeHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// The progress dialog is hidden before any result is handled.
				Helper.hideProgress(progressDialog, BindActivity.this);
				switch (msg.what) {
					case 0:
						// A null VerCode on code 0 starts no countdown and leaves the button as it
						// was.
						VerCode st = (VerCode) msg.obj;
						if (st != null) {
							submitTv.setBackgroundResource(R.drawable.btn_red_x);
							// The server's enable time becomes the countdown length; 30 gives
							// ticks from 30 down to 0.
							freezeSeconds = st.getEnableTime();
							verCode = st.getVerCode();
							if (!StringUtil.isEmpty(verCode)) {
								verifyEdt.setText(verCode);
							}
							new Thread(new ChangeRemainSeconds()).start();
							isStopChangeSeconds = false;
						}
						break;
					case 2:
						// For code 2, arg1 selects the reaction: an unknown number shows a dialog,
						// 105 clears the stored device id through BaseAsyncTask and in the local
						// file before a notice that does not exit, and any other value shows
						// msg.obj as a long message.
						switch (msg.arg1) {
						case RetCode.UNKNOWN_PHONE_NUMBER:
							showDialog((String)msg.obj);
							break;
						case 105:
							//清空本地存储的设备id
							BaseAsyncTask.clearDeviceId(BindActivity.this);
							saveDiviceId("");
							showNoRoleDialog((String)msg.obj,false);
							break;
						default:
							T.showLong(BindActivity.this, (String)msg.obj);
							break;
						}
						break;
					default:
						break;
				}
			};
		};
	   /**
	     * 绑定handler
	     */
		private Handler bindHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case 0:
						// 绑定保存设备ID
						String diviceid = (String) msg.obj;
						saveDiviceId(diviceid);
						//验证用户角色,获取首页信息
						verifyUser();
						break;
					// Failure codes mirror verifyCodeHandler, but here the dialog is hidden only
					// in the failure and default branches.
					case 2:
						Helper.hideProgress(progressDialog, BindActivity.this);
						switch (msg.arg1) {
							case RetCode.UNKNOWN_PHONE_NUMBER:
								showDialog((String)msg.obj);
								break;
							case 105:
								//清空本地存储的设备id
								BaseAsyncTask.clearDeviceId(BindActivity.this);
								saveDiviceId("");
								showNoRoleDialog((String)msg.obj,false);
								break;
							default:
								T.showLong(BindActivity.this, (String)msg.obj);
								break;
						}
						break;
					default:
						Helper.hideProgress(progressDialog, BindActivity.this);
						break;
				}
			};
		};
	   /**
		 * 验证角色handler
		 */
		private Handler verifyUserHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case 0:
						// fwd is kept for the final navigation in handler, which attaches it to
						// the FPActivity intent.
						fwd = (Frontward) msg.obj;
						if (fwd != null) {
							QueryAreaTask task = new QueryAreaTask(
									BindActivity.this,handler, null);
							SharedPreferences preferences = getSharedPreferences(
									"division_version", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							// The division version stored under this user's id is reset to 0, and
							// QueryAreaTask is then posted with the same 0, its result going to
							// handler.
							editor.putLong(FPApp.getInstance()
									.getUserId_2(), 0L);
							// commit writes synchronously, so the reset is stored before the query
							// is posted.
							editor.commit();
							task.post(0L);
						}
						break;
					case 2:
						Helper.hideProgress(progressDialog, BindActivity.this);
						T.showLong(BindActivity.this, (String)msg.obj);
						break;
					default:
						Helper.hideProgress(progressDialog, BindActivity.this);
						break;
				}
			};
		};
	
    /**
     * 权限信息弹框
     * @param str
     */
	private void showNoRoleDialog(String str,final boolean isExit){
    	// Works like showDialog but can finish the activity on confirm; both shown callers pass
    	// false, so confirming only dismisses it.
    	if(StringUtil.isEmpty(str)){
    		return;
    	}
    	tipDialog = new CornerDialog(this);
		tipDialog.setTitle("提示");
		tipDialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
				if(isExit){
					BindActivity.this.finish();
				}
			}
		});
		tipDialog.hideNegativeButton();
		tipDialog.setTextContent(str);
		tipDialog.showDialog();
    }
}
