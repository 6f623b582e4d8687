/*
 * Opens straight onto one panel with no tab switch. The shared layout's check container is hidden,
 * and a single SituationCHView in mode 1 is added to the entry container during initView. Any
 * message reaching naviHandler, whatever its what value, closes the screen without the slide
 * animation that the tabbed screens use.
 */
package com.cyvonia.aqfp.android.phone.storard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.storard.view.SituationCHView;

/**   
 * 标记贫困户页面,直接进入入户页面，不显示切换按钮
 *    
 */

public class StorardHomeEntryActivity extends Activity {

	/** 导航栏视图 */
	private NavigationViewCommon navView;

	private RelativeLayout checkLayout, homeEntryLayout;
	private SituationCHView homeEntryView;

	Handler naviHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			StorardHomeEntryActivity.this.finish();
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storardsituation);
		initView();
	}

	private void initView() {

		RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new NavigationViewCommon(this, naviHandler, "",
				getResources().getString(R.string.homeentry_situation));
		naviLay.addView(navView);

		checkLayout = (RelativeLayout) findViewById(R.id.checkLayout);
		homeEntryLayout = (RelativeLayout) findViewById(R.id.homeEntryLayout);

		// Only the entry container stays visible here; the check container is never filled.
		checkLayout.setVisibility(View.GONE);
		// The panel is built once at creation rather than lazily, since there is no tab switch to
		// wait for.
		homeEntryView = new SituationCHView(StorardHomeEntryActivity.this, 1);
		homeEntryLayout.addView(homeEntryView);

	}
}
