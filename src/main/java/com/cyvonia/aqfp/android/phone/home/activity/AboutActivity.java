/*
 * Shows the app version, a scaled logo and a link to PrivacyActivity, and keeps a server-address
 * switch behind rapid logo clicks. initView wires the navigation bar to naviHandler, sizes the
 * layout from FPApp's screen proportions and attaches LogoListener to the logo. Ten clicks within
 * two seconds open showUrlDialog, where the user picks production, test or a typed address.
 * saveurl writes the choice to the url_pref preferences, which ADActivity.verifyUser reads back
 * into ReqUrl.homeUrl.
 */
package com.cyvonia.aqfp.android.phone.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.home.util.HomeUtil;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;

/**
 * 关于页面
 */
public class AboutActivity extends Activity {
	private final String TITLE = "关于";
	/**
	 * Both addresses are compared by exact string against ReqUrl.homeUrl to preselect a radio
	 * button, and are saved as they stand when chosen.
	 */
	private final String releaseurl = "release.server.example";
	private final String testurl = "test.server.example";
	private NavigationViewCommon navView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about1);
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		LayoutProportion lp = FPApp.getInstance().getProportion();
		//设置标题布局
		RelativeLayout naviLay = (RelativeLayout)findViewById(R.id.navigation_layout);
		navView = new NavigationViewCommon(this, naviHandler,null,TITLE);
		naviLay.addView(navView);
		TextView versionTv = (TextView)findViewById(R.id.version);
		String version = HomeUtil.getVersionName(this);
		if(!StringUtil.isEmpty(version)){
			versionTv.setText(version);
		}
		//设置logo布局
		RelativeLayout logoLay = (RelativeLayout)findViewById(R.id.logo_lay);
		// Takes half of the screen height left after two title-bar heights: screenH 1920 and
		// titleH 120 give 840.
		logoLay.getLayoutParams().height = (lp.screenH-lp.titleH*2)/2;
		
		ImageView logo = (ImageView)findViewById(R.id.logo);
		logo.getLayoutParams().width = lp.screenW*4/5;
		// The logo takes four fifths of the screen width and keeps a 669 by 213 shape: screenW
		// 1080 gives width 864 and height (int)(864*213/669) = 275.
		logo.getLayoutParams().height = (int)((lp.screenW*4/5)*1.0*213/669);
		logo.setOnClickListener(new LogoListener());
		findViewById(R.id.privacyTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this,PrivacyActivity.class));
			}
		});
	}
	/**
	 * 2秒内连续点击logo 10次，弹出服务器地址设置框
	 */
	private class LogoListener implements View.OnClickListener{
		/**
		 * Uptime stamps of the last ten clicks, oldest first; every slot starts at 0.
		 */
		private long[] mHints=new long[10];

		@Override
		public void onClick(View v) {
			// Shifts every stamp one slot left, dropping the oldest, then records this click in
			// the last slot.
			System.arraycopy(mHints, 1,mHints,0,mHints.length-1);
			mHints[mHints.length-1]= SystemClock.uptimeMillis();
			// Fires when the oldest of ten stamps is within 10*200 = 2000 ms: clicks from 1000 to
			// 2800 ms give 2800-1000 = 1800. Slot 0 holds 0 until ten clicks are recorded, so
			// fewer clicks compare against the whole uptime; later clicks inside the window open
			// the dialog again.
			if (SystemClock.uptimeMillis()-mHints[0]<=(mHints.length*200)){
				showUrlDialog();
			}
		}
	}
	private void showUrlDialog(){
		final CornerDialog urldialog = new CornerDialog(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = DensityUtil.dip2px(this, 10);
		params.setMargins(margin, margin, margin, margin);
		final RadioGroup rg=new RadioGroup(this);
		final RadioButton releaseBtn=new RadioButton(this);
		releaseBtn.setText("生产环境");
		final RadioButton testBtn=new RadioButton(this);
		testBtn.setText("测试环境");
		RadioButton temp=new RadioButton(this);
		temp.setText("其他");
		final RadioButton otherBtn = temp;
		rg.addView(releaseBtn,params);
		rg.addView(testBtn,params);
		rg.addView(temp,params);
		
		final EditText urlEt = new EditText(this);
		urldialog.hideTitle();
		linearLayout.addView(rg);
		linearLayout.addView(urlEt, params);
		urlEt.setVisibility(View.GONE);

		// Preselects the button matching the current ReqUrl.homeUrl, with anything else on 其他.
		// This check runs before the listener is attached, so the 其他 case shows the edit box with
		// the current address itself.
		if(releaseurl.equals(ReqUrl.homeUrl)){
			rg.check(releaseBtn.getId());
		}else if(testurl.equals(ReqUrl.homeUrl)){
			rg.check(testBtn.getId());
		}else{
			rg.check(otherBtn.getId());
			urlEt.setVisibility(View.VISIBLE);
			urlEt.setText(ReqUrl.homeUrl);
		}
		// Choosing 其他 reveals the edit box; any other choice hides it and the soft keyboard.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if(i == otherBtn.getId()){
					urlEt.setVisibility(View.VISIBLE);
				}else{
					urlEt.setVisibility(View.GONE);
					Helper.hideInputMethod(AboutActivity.this,urlEt);
				}
			}
		});
		urldialog.setBody(linearLayout);
		urldialog.isShowPoorBottomLayout(true);
		urldialog.setPositiveButton("确定",new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				// The dialog closes before the choice is checked, so an empty custom address only
				// shows a toast and saves nothing.
				urldialog.dismiss();
					if(rg.getCheckedRadioButtonId() == releaseBtn.getId()){
						saveurl(releaseurl);
					}else if(rg.getCheckedRadioButtonId() == testBtn.getId()){
						saveurl(testurl);
					}else{
						String url = urlEt.getText().toString();
						if(StringUtil.isEmpty(url)){
							T.showShort(AboutActivity.this,"url不能为空");
						}else{
							saveurl(url);
						}
					}
				}
			});
		urldialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				urldialog.dismiss();
			}
		});
		urldialog.showDialog();
	}

	/**
	 * commit writes synchronously. ReqUrl.homeUrl is left as it is here; ADActivity.verifyUser
	 * copies the saved value into it.
	 */
	private void saveurl(String url){
		SharedPreferences sp = AboutActivity.this.getSharedPreferences(
				"url_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("url_pref", url);
		editor.commit();
	}
	/**
	 * Only what 1 is acted on, and it closes the page; other messages are ignored.
	 */
	private Handler naviHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 标题栏返回
				finish();
				break;
			default:
				break;
			}
		};
	};
}
