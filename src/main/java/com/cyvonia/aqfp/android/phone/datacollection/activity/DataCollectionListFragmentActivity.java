/*
 * Shows the data collection screen: a titled page with two swipeable lists under a tab indicator,
 * one for collections still being filled in and one for finished ones. onCreate sets up the system
 * bar, inflates the shared leave-audit layout and builds the pager in initView. Each page is a
 * DataCollectionFragment told which list to show by its int argument "type", 0 or 1. The title
 * bar's back button reaches BackHandler, and a return with REQUEST_RESET makes the in-progress
 * list reload.
 */
package com.cyvonia.aqfp.android.phone.datacollection.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.datacollection.fragment.DataCollectionFragment;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.TabPageIndicator;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;

import java.util.ArrayList;
import java.util.List;

public class DataCollectionListFragmentActivity extends FragmentActivity {
	/** 新建 */
	public static final int REQUEST_CODE_ADD = 9797;
	/** 刷新 */
	public static final int REQUEST_RESET = 1024;
	private RelativeLayout title_layout;
	private RelativeLayout body_layout;
	private RelativeLayout baffle_layout;
	private RelativeLayout noData_layout;
	private FPApp app;
	private LayoutProportion lp;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private TabPageIndicator dataCollection_tab;
	private ViewPager dataCollection_viewPager;
	private DataCollectionFragment filingListPageFragment;// 填报中
	private DataCollectionFragment finishListPageFragment;// 填报结束
	private static final String[] TITLE = new String[] { "填报中", "已结束" };

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The system bar is configured ahead of super.onCreate and setContentView, so it is in
		// place before any content is inflated.
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leaveauditfragment);
		initView();
	}

	private void initView() {
		app = FPApp.getInstance();
		this.lp = app.getProportion();
		// The title bar's back button posts a message to BackHandler, which finishes the activity
		// when what is 1.
		NavigationViewCommon naviagtion = new NavigationViewCommon(this,
				new BackHandler(), null, "数据采集");
		WaitingForView waitingForView = new WaitingForView(this);
		NoDataView noDataView = new NoDataView(this);
		// The empty-state area is half the screen height left after two title heights; for
		// example, screenH 1920 and titleH 150 give 810 px.
		noDataView
				.setNoDataLayHeight((int) ((lp.screenH - lp.titleH * 2) * 0.5));
		this.title_layout = (RelativeLayout) findViewById(R.id.leavelistaudit_title_layout);
		this.body_layout = (RelativeLayout) findViewById(R.id.leavelistaudit_body_layout);
		this.baffle_layout = (RelativeLayout) findViewById(R.id.leavelistaudit_bafflte_layout);
		this.noData_layout = (RelativeLayout) findViewById(R.id.leavelistaudit_nodata_layout);
		this.dataCollection_viewPager = (ViewPager) findViewById(R.id.leavelistaudit_viewpager);
		this.dataCollection_tab = (TabPageIndicator) findViewById(R.id.leavelistaudit_tabpageindicator);
		this.title_layout.addView(naviagtion);
		this.baffle_layout.addView(waitingForView);
		this.noData_layout.addView(noDataView);
		// Fresh pages are built on every initView. Type 0 selects the in-progress list and type 1
		// the finished list, matching the order of TITLE.
		filingListPageFragment = new DataCollectionFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("type", 0);
		filingListPageFragment.setArguments(bundle1);
		finishListPageFragment = new DataCollectionFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("type", 1);
		finishListPageFragment.setArguments(bundle2);
		// After recreation the pager keeps the restored pages, so the fields must point at them.
		filingListPageFragment = Helper.restoredPage(this, dataCollection_viewPager, 0, filingListPageFragment);
		finishListPageFragment = Helper.restoredPage(this, dataCollection_viewPager, 1, finishListPageFragment);
		// List order fixes the page positions: index 0 is the in-progress page and index 1 the
		// finished page, and getItem, getCount and getPageTitle all rely on it.
		fragments.add(filingListPageFragment);
		fragments.add(finishListPageFragment);
		dataCollection_viewPager
				.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
					@Override
					public Fragment getItem(int position) {
						return fragments.get(position);
					}

					@Override
					public int getCount() {
						return fragments.size();
					}

					@Override
					public void destroyItem(ViewGroup container, int position,
							Object object) {
						super.destroyItem(container, position, object);
					}

					@Override
					public CharSequence getPageTitle(int position) {
						// The modulo keeps the index inside TITLE even if there were more pages
						// than titles.
						return TITLE[position % TITLE.length];
					}

					@Override
					public void setPrimaryItem(ViewGroup container,
							int position, Object object) {
						super.setPrimaryItem(container, position, object);
					}

				});
		// The adapter is set before this point, so the indicator can read the page count and
		// titles from it when bound.
		dataCollection_tab.setHasSubTitle(true);
		dataCollection_tab.setViewPager(dataCollection_viewPager);
	}

	private class BackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 标题栏返回按钮
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any return with REQUEST_RESET reloads the list. Only
		// the in-progress page refreshes and the finished page stays as it was.
		// DataCollectionAdapter opens the detail screen with this request code.
		switch (requestCode) {
		case REQUEST_RESET:
			// 刷新
			filingListPageFragment.refresh();
			break;

		default:
			break;
		}
	}
}
