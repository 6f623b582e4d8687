package com.cyvonia.aqfp.android.phone.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;

/**
 * 隐私政策页（关于 → 隐私政策），内容为应用自带的 assets/privacy.html
 */
public class PrivacyActivity extends Activity {

	private static final String PRIVACY_URL = "file:///android_asset/privacy.html";

	private Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == NavigationViewCommon.MESSAGE_GOBACK) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);

		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
		titleLayout.addView(new NavigationViewCommon(this, finishHandler, null, "隐私政策"));
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(PRIVACY_URL);
	}
}
