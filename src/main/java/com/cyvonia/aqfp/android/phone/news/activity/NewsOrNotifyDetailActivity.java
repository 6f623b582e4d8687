package com.cyvonia.aqfp.android.phone.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;

/**
 * 新闻/通知公告详情: shows the article page given by the "url" extra in a WebView, under the
 * "title" extra. Back steps back through the page history and closes the screen when there is none.
 */
public class NewsOrNotifyDetailActivity extends Activity {
	private WebView mWebView;
	private ProgressBar pBar;

	/**
	 * Given to the navigation bar; message 1 is the back button.
	 */
	private Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == NavigationViewCommon.MESSAGE_GOBACK) {
				goBack();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_notify_detail_layout);

		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");

		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
		titleLayout.addView(new NavigationViewCommon(this, finishHandler, null, title));
		pBar = (ProgressBar) findViewById(R.id.load_progress);
		mWebView = (WebView) findViewById(R.id.webView);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this page, not in a browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pBar.setVisibility(View.GONE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100) {
					pBar.setVisibility(View.GONE);
				} else {
					pBar.setVisibility(View.VISIBLE);
					pBar.setProgress(newProgress);
				}
			}
		});
		mWebView.loadUrl(url);
	}

	private void goBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Detached first, so the WebView is never destroyed while still in the view tree.
		((ViewGroup) mWebView.getParent()).removeView(mWebView);
		mWebView.destroy();
		super.onDestroy();
	}
}
