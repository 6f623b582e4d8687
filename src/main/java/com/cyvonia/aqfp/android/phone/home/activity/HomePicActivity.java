/*
 * Shows one web page, whose address comes in the EXTRA_PIC_LINK intent extra, in a WebView built
 * in code and added to the layout. onCreate fixes up the address, initView places the navigation
 * bar, WebView and progress bar, and initData configures the WebView and starts the load. Page
 * titles replace the navigation title, and loading progress drives the bar. Back, from the key or
 * from the navigation view's handler, steps back through page history; once none is left, it
 * detaches and destroys the WebView and closes the activity.
 */
package com.cyvonia.aqfp.android.phone.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;

public class HomePicActivity extends Activity {
	public static final String EXTRA_PIC_LINK = "extra_pic_link";
	private String linkAddr;
	private Handler mHandler;
	private RelativeLayout naviLay;
	private ProgressBar pBar;
	private NavigationViewCommon navView;
	private WebView mWebView;
	private LinearLayout mWebViewLay;

	/**
	 * Handed to the navigation view in initView; a message with what 1 hides the progress bar and
	 * then runs the same back step as the back key.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				pBar.setVisibility(View.GONE);
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					mWebView.removeAllViews();
					mWebViewLay.removeView(mWebView);
					mWebView.destroy();
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_pic);

		linkAddr = getIntent().getStringExtra(EXTRA_PIC_LINK);
		if (!StringUtil.isEmpty(linkAddr) && !linkAddr.startsWith("http://") && !linkAddr.startsWith("https://")) {
			StringBuffer linkBuilder = new StringBuffer(linkAddr);
			linkBuilder.insert(0, "http://");
			linkAddr = linkBuilder.toString();
		}

		mHandler = new Handler();
		initView();
		initData();
	}

	private void initData() {
		final WebChromeClient chromeClient = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!StringUtil.isEmpty(title)) {
					navView.resetTitle(title);
				}
			}
		};
		mWebView.setWebChromeClient(chromeClient);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);// 设置是否支持缩放
		webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件，若为false，则该WebView不可缩放
		webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				pBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link followed from the page loads in this same WebView, and returning true
				// tells the WebView the app has handled it.
				view.loadUrl(url);
				return true;
			}
		});

		// Replaces the client set above, so title handling is forwarded to that one while this one
		// adds progress updates.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				chromeClient.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At 100 the load is complete and the bar hides; below that it is shown with the
				// current value, for example 40 of 100.
				if (newProgress == 100) {
					pBar.setVisibility(View.GONE);
				} else {
					pBar.setVisibility(View.VISIBLE);
					pBar.setProgress(newProgress);
				}
			}
		});
		mWebView.loadUrl(linkAddr);
	}

	private void initView() {
		naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new NavigationViewCommon(this, handler, null, "");
		naviLay.addView(navView);
		mWebViewLay = (LinearLayout) findViewById(R.id.webview_lay);
		// Built on the application context from FPApp rather than the activity, and placed in
		// webview_lay in code instead of coming from the layout.
		mWebView = new WebView(FPApp.getInstance().getApplicationContext());
		mWebViewLay.addView(mWebView);
		pBar = (ProgressBar) findViewById(R.id.load_progress);
	}

	@Override
	protected void onDestroy() {
		// The back paths remove the WebView from its parent before destroying it, so a null parent
		// here skips a second destroy.
		if (mWebView != null && mWebView.getParent() != null) {
			mWebView.removeAllViews();
			mWebViewLay.removeView(mWebView);
			mWebView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				mWebView.removeAllViews();
				mWebViewLay.removeView(mWebView);
				mWebView.destroy();
				finish();
			}
		}
		// False is returned for every key, back included, so the event is reported as not handled.
		return false;
	}
}
