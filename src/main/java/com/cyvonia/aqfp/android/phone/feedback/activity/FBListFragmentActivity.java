/*
 * Hosts two FeedBackFragment pages in a ViewPager with a tab indicator: page 0 gets type 1 and the
 * pending title, page 1 gets type 2 and the handled title. The navigation bar's handler either
 * closes the screen or opens AddFeedBackActivity for a result. A RESULT_OK reply to
 * REQUEST_CODE_ADD refreshes the first page. Selecting any page other than the first resets that
 * tab's to-do count to zero.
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
import com.cyvonia.aqfp.android.phone.feedback.fragment.FeedBackFragment;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.TabPageIndicator;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;

import java.util.ArrayList;
import java.util.List;

public class FBListFragmentActivity extends FragmentActivity {

	/**
	 * Ties AddFeedBackActivity's result to the refresh in onActivityResult.
	 */
	public static final int REQUEST_CODE_ADD = 9797;
	/**
	 * Tab titles by page index.
	 */
	private static final String[] TITLE = { "待处理", "已处理" };
	/**
	 * Pages in display order; the pager adapter reads items and count from this list, so both
	 * fragments must be added before setAdapter.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private ViewPager viewPager;
	private TabPageIndicator tabPageIndicator;
	private RelativeLayout title_layout, baffle_layout, nodata_layout;

	private FeedBackFragment unHandleFragment;
	private FeedBackFragment hasHandleFragment;
	
	private LayoutProportion lp;
	private NoDataView noDataView;
	private FPApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedbacklist);

		app = FPApp.getInstance();
		lp = app.getProportion();
		
		initView();
		initListener();
	}

	private void initView() {
		// Messages from this bar are handled by AddLeaveHandler: what 1 closes the screen, what 2
		// opens the add screen.
		NavigationViewCommon navigationViewCommon = new NavigationViewCommon(FBListFragmentActivity.this, new AddLeaveHandler(), null,
				"意见反馈");

		noDataView = new NoDataView(FBListFragmentActivity.this);
		WaitingForView waitingForView = new WaitingForView(FBListFragmentActivity.this);

		title_layout = (RelativeLayout) findViewById(R.id.titleLayout);
		tabPageIndicator = (TabPageIndicator) findViewById(R.id.tabpageindicator);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		baffle_layout = (RelativeLayout) findViewById(R.id.bafflteLayout);
		nodata_layout = (RelativeLayout) findViewById(R.id.nodataLayout);

		navigationViewCommon.showRightIv();
		title_layout.addView(navigationViewCommon);
		baffle_layout.addView(waitingForView);
		nodata_layout.addView(noDataView);

		// init fragment
		unHandleFragment = new FeedBackFragment();
		Bundle unhandle = new Bundle();
		// The "type" argument tells the two pages apart: 1 for the pending page at index 0, 2 for
		// the handled page at index 1.
		unhandle.putInt("type", 1);
		unHandleFragment.setArguments(unhandle);
		hasHandleFragment = new FeedBackFragment();
		Bundle hasHandle = new Bundle();
		hasHandle.putInt("type", 2);
		hasHandleFragment.setArguments(hasHandle);

		// The fields are reassigned to whatever Helper.restoredPage returns for indexes 0 and 1,
		// so the pager and onActivityResult both use that instance rather than the one just built.
		unHandleFragment = Helper.restoredPage(this, viewPager, 0, unHandleFragment);
		hasHandleFragment = Helper.restoredPage(this, viewPager, 1, hasHandleFragment);
		fragments.add(unHandleFragment);
		fragments.add(hasHandleFragment);

		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Fragment fragment = null;
				fragment = fragments.get(position);
				return fragment;
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public void destroyItem(android.view.ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Example: position 1 gives TITLE[1], and the modulo keeps any position in range,
				// so position 3 also gives TITLE[1].
				return TITLE[position % TITLE.length];
			}

			@Override
			public void setPrimaryItem(android.view.ViewGroup container, int position, Object object) {
				super.setPrimaryItem(container, position, object);
			}
		});
		tabPageIndicator.setHasSubTitle(true);
		tabPageIndicator.setViewPager(viewPager);
		tabPageIndicator.setOnPageChangeListener(new ListPagerListener());
	}

	private void initListener() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class AddLeaveHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				FBListFragmentActivity.this.finish();
				break;

			case 2:
				// Started for a result so that a successful add can refresh the pending list.
				Intent addIntent = new Intent(FBListFragmentActivity.this, AddFeedBackActivity.class);
				FBListFragmentActivity.this.startActivityForResult(addIntent, REQUEST_CODE_ADD);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on; a cancelled add leaves both lists unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD:
				// 新建刷新待办列表
				if (unHandleFragment != null)
					unHandleFragment.refresh();
				break;
			}
		}
	}

	private class ListPagerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Page 0 keeps its badge; moving to page 1 clears that page's count.
			if (arg0 != 0) {
				clearTodoBadge(arg0);
			}
		}
	}

	/**
	 * 清除待办数
	 *
	 * @param index
	 */
	private void clearTodoBadge(int index) {
		// Sets the count for the given tab index to 0, and does nothing if the indicator has not
		// been found.
		if (tabPageIndicator != null)
			tabPageIndicator.setItemTodoCount(index, 0);
	}
}
