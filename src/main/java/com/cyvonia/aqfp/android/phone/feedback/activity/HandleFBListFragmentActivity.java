/*
 * Builds a three-tab feedback list screen: the pending, handled and all tabs each hold a
 * HandleFBFragment told its list by an integer "type" argument (1, 2 and 0). initView creates the
 * fragments, passes each through Helper.restoredPage with its pager position, and binds the pager
 * and the tab indicator to them. When a tab other than the pending one is selected, the pending
 * tab's badge count is set to zero. An OK result under REQUEST_DETAIL makes all three fragments
 * reload.
 */
package com.cyvonia.aqfp.android.phone.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cyvonia.aqfp.android.phone.feedback.fragment.HandleFBFragment;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.TabPageIndicator;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待处理/已处理/全部，审批意见Activity
 */
public class HandleFBListFragmentActivity extends FragmentActivity {
	private ViewPager viewPager;
	private TabPageIndicator tabPageIndicator;

	private RelativeLayout title_layout;
	private RelativeLayout baffle_layout, nodata_layout;
	private LayoutProportion lp;
	private FPApp app;

	/**
	 * Tab titles indexed by pager position; the order must match the order in which fragments are
	 * added to the list below.
	 */
	private static final String[] TITLE = { "待处理", "已处理", "全部"};

	/**
	 * Pager pages in display order: index 0 pending, 1 handled, 2 all.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private HandleFBFragment allFragment, unHandleFragment, hasHandleFragment;

	/**
	 * Request code checked in onActivityResult; only a RESULT_OK result under this code triggers
	 * the refresh of the lists.
	 */
	public final static int REQUEST_DETAIL = 0x2645;
	private NoDataView noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_feedbacklist);
		app = FPApp.getInstance();
		lp = app.getProportion();
		initView();
		initListener();
	}

	private void initView() {

		// The handler finishes this activity when it receives message what == 1.
		NavigationViewCommon navigationViewCommon = new NavigationViewCommon(this, new AddLeaveHandler(), null,
				"意见处理");
		noDataView = new NoDataView(this);
		WaitingForView waitingForView = new WaitingForView(this);

		title_layout = (RelativeLayout) findViewById(R.id.titleLayout);
		tabPageIndicator = (TabPageIndicator) findViewById(R.id.tabpageindicator);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		baffle_layout = (RelativeLayout) findViewById(R.id.bafflteLayout);
		nodata_layout = (RelativeLayout) findViewById(R.id.nodataLayout);

		title_layout.addView(navigationViewCommon);
		baffle_layout.addView(waitingForView);
		nodata_layout.addView(noDataView);
		
		// The "type" argument selects the fragment's list: 1 for pending, 2 for handled and 0 for
		// all, matching the tab titles at positions 0, 1 and 2.
		unHandleFragment = new HandleFBFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("type", 1);
		unHandleFragment.setArguments(bundle1);
		
		hasHandleFragment = new HandleFBFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("type", 2);
		hasHandleFragment.setArguments(bundle2);
		
		allFragment = new HandleFBFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putInt("type", 0);
		allFragment.setArguments(bundle3);

		// The fragment returned for each position replaces the new instance, so later refresh()
		// calls reach the fragment the pager actually shows.
		unHandleFragment = Helper.restoredPage(this, viewPager, 0, unHandleFragment);
		hasHandleFragment = Helper.restoredPage(this, viewPager, 1, hasHandleFragment);
		allFragment = Helper.restoredPage(this, viewPager, 2, allFragment);
		fragments.add(unHandleFragment);
		fragments.add(hasHandleFragment);
		fragments.add(allFragment);

		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// The modulo keeps the index inside TITLE; for the three positions 0 to 2 it
				// returns the title at the same index.
				return TITLE[position % TITLE.length];
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				super.setPrimaryItem(container, position, object);
			}
		});

		tabPageIndicator.setHasSubTitle(true);
		tabPageIndicator.setViewPager(viewPager);
		// The listener goes through the indicator rather than straight onto the pager, and the
		// indicator receives the page-selection events.
		tabPageIndicator.setOnPageChangeListener(new ListPagerListener());
	}

	private void initListener() {

	}

	private class AddLeaveHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				HandleFBListFragmentActivity.this.finish();
				break;
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave the lists unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// The pending, handled and all lists are refreshed.
		case REQUEST_DETAIL:
			if (unHandleFragment != null) {
				unHandleFragment.refresh();
			}
			if (hasHandleFragment != null) {
				hasHandleFragment.refresh();
			}
			if (allFragment != null) {
				allFragment.refresh();
			}
			break;
		default:
			break;
		}
	}

	private class ListPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Position 0 is the pending tab, so its badge stays. Any other tab clears the badge on
			// the pending tab.
			if(position == 0){
				//点击待处理的角标时，不处理；点击其他tab，清除待处理角标
			}else {
				clearTodoBadge(0);
			}
		}
	}

	/**
	 * Setting the count at the given tab index to zero hides its badge; the null check covers a
	 * call made before initView has run.
	 */
	private void clearTodoBadge(int position){
		//隐藏tab标题上的角标
		if (tabPageIndicator != null) {
			tabPageIndicator.setItemTodoCount(position, 0);
		}
	}

}
