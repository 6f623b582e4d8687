/*
 * Shows an empty-state screen. Both panel containers are hidden, the no-data layout is made
 * visible, and the "date" extra is written into its time text. The navigation bar's handler closes
 * the screen on any message, without a transition animation.
 */
package com.cyvonia.aqfp.android.phone.storard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;

/**   
 * 无数据页面，显示传入的日期
 *    
 */

public class StorardNoDataActivity extends Activity {

	/** 导航栏视图 */
	private NavigationViewCommon navView;

	private RelativeLayout checkLayout, homeEntryLayout;
	/**
	 * Date text from the intent. It is null when the extra is absent and is shown as it arrives,
	 * without parsing.
	 */
	private String time;

	Handler naviHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			StorardNoDataActivity.this.finish();
			return true;

		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storardsituation);

		time = getIntent().getStringExtra("date");

		initView();
	}

	private void initView() {

		RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new NavigationViewCommon(this, naviHandler, "",
				getResources().getString(R.string.storard_situation));
		naviLay.addView(navView);

		checkLayout = (RelativeLayout) findViewById(R.id.checkLayout);
		homeEntryLayout = (RelativeLayout) findViewById(R.id.homeEntryLayout);
		// The panel containers are part of the same layout the tabbed screens use, so both are
		// hidden to leave only the no-data area.
		homeEntryLayout.setVisibility(View.GONE);
		checkLayout.setVisibility(View.GONE);

		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		// Placed before the no-data layout is shown, so the date is already filled in when it
		// appears.
		tv_time.setText(time);
		findViewById(R.id.nodata_layout).setVisibility(View.VISIBLE);
	}
}
