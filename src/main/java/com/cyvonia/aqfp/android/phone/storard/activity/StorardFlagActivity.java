/*
 * Shows two tabbed panels, opens on the tab chosen by the "type" extra, and builds each panel from
 * the "code" extra. The navigation bar sends its events to naviHandler. A message with what 1
 * closes the screen with a slide-out animation. A message with what 2 and arg1 0 or 1 shows one
 * container, hides the other, and builds that container's SituationFlagView the first time it is
 * shown.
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
import com.cyvonia.aqfp.android.phone.storard.view.SituationFlagView;

/**   
 * 标记贫困户页面
 *    
 */

public class StorardFlagActivity extends Activity {

	/** 导航栏视图 */
	private TabNavigationView navView;

	private RelativeLayout checkLayout, homeEntryLayout;

	/**
	 * Household code from the intent. It is null when the extra is absent and is passed to both
	 * panels unchanged.
	 */
	private String code;
	/**
	 * Starting tab: 0 opens tab 0 and any other value opens tab 1, so a type of 5 opens tab 1.
	 */
	private int type;
	private SituationFlagView checkSituationView;
	private SituationFlagView homeEntryView;

	Handler naviHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			int id = msg.what;
			switch (id) {
				/* 返回 */
				case 1:
					StorardFlagActivity.this.finish();
					StorardFlagActivity.this.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
					break;

				/* 切换标签 */
				case 2:

					switch (msg.arg1) {
						case 0:

							// Panels are built lazily and kept, so switching back reuses the same
							// view and its state instead of adding a second child to the
							// container.
							if (checkSituationView == null) {
								checkSituationView = new SituationFlagView(
										StorardFlagActivity.this, code, 0);
								checkLayout.addView(checkSituationView);
							}
							homeEntryLayout.setVisibility(View.GONE);
							checkLayout.setVisibility(View.VISIBLE);

							break;
						case 1:
							checkLayout.setVisibility(View.GONE);
							homeEntryLayout.setVisibility(View.VISIBLE);
							if (homeEntryView == null) {
								homeEntryView = new SituationFlagView(
										StorardFlagActivity.this, code, 1);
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
		code = getIntent().getStringExtra("code");
		type = getIntent().getIntExtra("type", 0);

		initView();
	}

	private void initView() {

		RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new TabNavigationView(this, naviHandler);
		navView.showTitleTextViews(R.string.check_situation,
				R.string.homeentry_situation);
		naviLay.addView(navView);

		// Both containers must be found before switchTitle runs, because the tab branch of
		// naviHandler writes to them.
		checkLayout = (RelativeLayout) findViewById(R.id.checkLayout);
		homeEntryLayout = (RelativeLayout) findViewById(R.id.homeEntryLayout);

		if (type == 0) {
			navView.switchTitle(0);
		} else {
			navView.switchTitle(1);
		}

	}
}
