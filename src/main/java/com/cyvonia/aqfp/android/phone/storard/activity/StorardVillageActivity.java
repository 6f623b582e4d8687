/*
 * Tabbed screen of SituationVillageView panels built from a division list passed in the intent.
 * onCreate reads the "list", "type" and EXTRA_HIDEVILLAGE extras before initView, so the list and
 * the flag are set before any panel can be built. In naviHandler, what 1 closes the screen with a
 * slide-out animation. What 2 with arg1 0 or 1 shows one container, hides the other, and creates
 * its panel on first use with mode 0 or 1.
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
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.home.view.TabNavigationView;
import com.cyvonia.aqfp.android.phone.storard.view.SituationVillageView;

import java.util.ArrayList;

/**   
 * 贫困村视图
 *    
 */

public class StorardVillageActivity extends Activity {

	/**
	 * Public key so that callers can set the hide flag; it is read with a default of false.
	 */
	public static final String EXTRA_HIDEVILLAGE = "extra_hidevillage";

	/** 导航栏视图 */
	private TabNavigationView navView;

	private RelativeLayout checkLayout, homeEntryLayout;

	/**
	 * The same list reference is handed to both panels. It is null when the "list" extra is
	 * missing.
	 */
	private ArrayList<AdmDivision> admDivisions;
	private SituationVillageView checkSituationView;
	private SituationVillageView homeEntryView;
	private int type;
	private boolean needhideVillage;// 是否需要隐藏贫困村

	Handler naviHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			int id = msg.what;
			switch (id) {
				/* 返回 */
				case 1:
					StorardVillageActivity.this.finish();
					StorardVillageActivity.this.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
					break;

				/* 切换标签 */
				case 2:

					switch (msg.arg1) {
						case 0:

							// Built once; later switches reuse it, and it keeps the list and flag
							// read in onCreate.
							if (checkSituationView == null) {
								checkSituationView = new SituationVillageView(
										StorardVillageActivity.this,
										admDivisions, 0, needhideVillage);
								checkLayout.addView(checkSituationView);
							}
							homeEntryLayout.setVisibility(View.GONE);
							checkLayout.setVisibility(View.VISIBLE);

							break;
						case 1:
							checkLayout.setVisibility(View.GONE);
							homeEntryLayout.setVisibility(View.VISIBLE);
							if (homeEntryView == null) {
								homeEntryView = new SituationVillageView(
										StorardVillageActivity.this,
										admDivisions, 1, needhideVillage);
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
		// The extra must be an ArrayList or this cast throws; the element type is not checked at
		// this point.
		admDivisions = (ArrayList<AdmDivision>) getIntent()
				.getSerializableExtra("list");
		type = getIntent().getIntExtra("type", 0);
		needhideVillage = getIntent().getBooleanExtra(EXTRA_HIDEVILLAGE,
				false);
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

		// 0 starts on tab 0 and any other value starts on tab 1, after both containers have been
		// found.
		if (type == 0) {
			navView.switchTitle(0);
		} else {
			navView.switchTitle(1);
		}

	}
}
