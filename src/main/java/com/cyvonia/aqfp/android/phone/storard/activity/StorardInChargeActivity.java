/*
 * Tabbed screen built like the flag screen, except that its SituationInChargeView panels get a
 * null person id instead of a code. The "type" extra picks the starting tab. In naviHandler, what
 * 1 finishes the screen with a slide-out animation. What 2 with arg1 0 or 1 hides one container,
 * shows the other, and builds that container's panel on first use. Other what or arg1 values are
 * ignored but still reported as handled by returning true.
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
import com.cyvonia.aqfp.android.phone.home.view.TabNavigationView;
import com.cyvonia.aqfp.android.phone.storard.view.SituationInChargeView;

/**   
 * 包保责任人入口
 *    
 */

public class StorardInChargeActivity extends Activity {

	/** 导航栏视图 */
	private TabNavigationView navView;

	private RelativeLayout checkLayout, homeEntryLayout;

	/**
	 * Read once in onCreate and used only to pick the first tab: 0 gives tab 0 and anything else
	 * gives tab 1.
	 */
	private int type;
	private SituationInChargeView checkSituationView;
	private SituationInChargeView homeEntryView;

	Handler naviHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			int id = msg.what;
			switch (id) {
				/* 返回 */
				case 1:
					StorardInChargeActivity.this.finish();
					StorardInChargeActivity.this.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
					break;

				/* 切换标签 */
				case 2:

					switch (msg.arg1) {
						case 0:

							if (checkSituationView == null) {
								checkSituationView = new SituationInChargeView(
										StorardInChargeActivity.this, 0, null);
								checkLayout.addView(checkSituationView);
							}
							homeEntryLayout.setVisibility(View.GONE);
							checkLayout.setVisibility(View.VISIBLE);

							break;
						case 1:
							checkLayout.setVisibility(View.GONE);
							homeEntryLayout.setVisibility(View.VISIBLE);
							// Created once and kept, so later switches only toggle visibility.
							if (homeEntryView == null) {
								homeEntryView = new SituationInChargeView(
										StorardInChargeActivity.this, 1, null);
								homeEntryLayout.addView(homeEntryView);
							}

							break;

					}

					break;
				default:
					break;
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storardsituation);

		type = getIntent().getIntExtra("type", 0);

		initView();
	}

	private void initView() {

		RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new TabNavigationView(this, naviHandler);
		navView.showTitleTextViews(R.string.check_situation,
				R.string.homeentry_situation);
		naviLay.addView(navView);

		checkLayout = (RelativeLayout) findViewById(R.id.checkLayout);
		homeEntryLayout = (RelativeLayout) findViewById(R.id.homeEntryLayout);

		// Runs after both containers are assigned, since the tab handling writes to them.
		if (type == 0) {
			navView.switchTitle(0);
		} else {
			navView.switchTitle(1);
		}

	}
}
