package com.cyvonia.aqfp.android.phone.datacollection.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.datacollection.bean.DataCollectionSchedule;
import com.cyvonia.aqfp.android.phone.datacollection.task.SearchDataCollectionByIdTask;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;

/**
 * 数据采集填报页: shows the collection's web form. From the list the page comes in the "name"
 * and "url" extras; from a push ("from" = 4) it is looked up by the pushed id first.
 */
public class DataCollectionDetailActivity extends Activity {
	/**
	 * "from" value of a push notification
	 */
	public static final int PUSH_FROM = 4;

	private NavigationViewCommon navView;
	private WebView mWebView;
	private RelativeLayout baffleLay;
	private RelativeLayout noDataLay;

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

	/**
	 * Reply of the lookup by pushed id: what 0 carries a DataCollectionSchedule with name and url,
	 * what 2 an error text.
	 */
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			baffleLay.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				DataCollectionSchedule ds = (DataCollectionSchedule) msg.obj;
				showPage(ds.getName(), ds.getUrl());
				break;
			case 2:
				noDataLay.setVisibility(View.VISIBLE);
				if (msg.obj != null) {
					T.showShort(DataCollectionDetailActivity.this, msg.obj.toString());
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiuqigege);
		initView();

		if (getIntent().getIntExtra("from", 0) == PUSH_FROM) {
			baffleLay.setVisibility(View.VISIBLE);
			new SearchDataCollectionByIdTask(this, searchHandler, null)
					.searchTodoDataCollectionById(FPApp.getInstance().getPushId());
		} else {
			showPage(getIntent().getStringExtra("name"), getIntent().getStringExtra("url"));
		}
	}

	private void initView() {
		RelativeLayout titleLay = (RelativeLayout) findViewById(R.id.jiuqigege_titlelay);
		navView = new NavigationViewCommon(this, finishHandler, null, "数据采集");
		titleLay.addView(navView);

		baffleLay = (RelativeLayout) findViewById(R.id.jiuqigege_bafflelay);
		baffleLay.addView(new BaffleView(this));
		baffleLay.setVisibility(View.GONE);

		noDataLay = (RelativeLayout) findViewById(R.id.jiuqigege_nodatalay);
		noDataLay.addView(new NoDataView(this));
		noDataLay.setVisibility(View.GONE);

		mWebView = (WebView) findViewById(R.id.jiuqigege_webview);
		WebSettings webSettings = mWebView.getSettings();
		// The forms are script pages that keep their state in the page's storage.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every step of the form stays inside this page.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				baffleLay.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows the name as the title and loads the url; an empty url shows the no-data view.
	 */
	private void showPage(String name, String url) {
		if (!StringUtil.isEmpty(name)) {
			navView.resetTitle(name);
		}
		if (StringUtil.isEmpty(url)) {
			noDataLay.setVisibility(View.VISIBLE);
			return;
		}
		baffleLay.setVisibility(View.VISIBLE);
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
