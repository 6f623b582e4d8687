/*
 * Shows a paged list of help logs for one assisted household, whose id and name arrive as intent
 * extras, fetching 20 entries per request. onCreate reads the extras, builds the views, starts the
 * first query and wires a retry on the no-data view; pull gestures on the list go to the inner
 * listener, which adjusts offset and flags before querying. Replies arrive on helpLogHandler,
 * which hides the waiting view and either replaces or appends to the list. The runQuery,
 * runRefresh and runLoadMore flags are shared by these paths and tell the handler what kind of
 * request a reply answers.
 */
package com.cyvonia.aqfp.android.phone.poor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.helplog.adapter.HelpLogAdapter;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.aqfp.android.phone.helplog.task.DoGetLogListTask;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

/**
 * 帮扶对象的帮扶日志
 */
public class PoorHelpLogActivity extends Activity {
	public static final String EXTRA_POOR_ID = "extra_poor_id";
	public static final String EXTRA_POOR_NAME = "extra_poor_name";
	private final String TITLE_POOR = "帮扶对象";
	private final String QUERY_EXPLANATION = "获取帮扶对象的帮扶日志失败，请稍后再试";
	private NavigationViewCommon navView;
	private XListView xListView;
	private RelativeLayout waitLay;
	private RelativeLayout nodataLay;
	private ArrayList helpLogs;
	private HelpLogAdapter helpAdapter;
	private String poorId;
	private String poorName;
	/**
	 * Page size; offset moves in steps of this, so the third page is requested with offset 40.
	 */
	private final int LIMIT_PAGE = 20;
	/**
	 * 分页偏移量
	 */
	private int offset = 0;
	/**
	 * True while a request is outstanding; list gestures are ignored until helpLogHandler clears
	 * it.
	 */
	private boolean runQuery = false;
	private boolean runLoadMore = false;
	/**
	 * runRefresh makes the next reply replace the list, while runLoadMore makes it append.
	 */
	private boolean runRefresh = false;
	/**
	 * 1 by default and 2 for town- or county-rank users; passed to the adapter to pick the row
	 * style.
	 */
	private int logAdapterType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poor_help_log);
		initData();
		initView();

		runRefresh = true;
		queryPoorHelpLog();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		/*
		 * 获取帮扶对象id，为空则关闭页面
		 */
		poorId = getIntent().getStringExtra(EXTRA_POOR_ID);
		poorName = getIntent().getStringExtra(EXTRA_POOR_NAME);
		if (StringUtil.isEmpty(poorId)) {
			// finish only schedules closing, so initData and onCreate keep running after it.
			finish();
		}
		/*
		 * 根据当前登录用户的等级类型显示不同的日志列表样式
		 */
		if (FPApp.getInstance() != null
				&& FPApp.getInstance().getUser_2() != null
				&& (FPApp.getInstance().getUser_2().isTownRank() || FPApp
						.getInstance().getUser_2().isCountyRank())) {// 乡镇或县级
			logAdapterType = 2;
		}
	}

	private void queryPoorHelpLog() {
		runQuery = true;
		// The reply is posted to helpLogHandler, which also hides the waiting view shown below.
		new DoGetLogListTask(this, helpLogHandler, null).getLogList(LIMIT_PAGE,
				offset, "", null, poorId);
		waitLay.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		nodataLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying from the no-data view replaces the list but keeps the current offset.
				runRefresh = true;
				queryPoorHelpLog();
			}
		});
	}

	protected class ListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			if (!runQuery) {
				runQuery = true;
				// Refresh restarts from the first page.
				offset = 0;
				runRefresh = true;
				queryPoorHelpLog();
			}
		}

		@Override
		public void onLoadMore() {
			if (!runQuery) {
				runQuery = true;
				// Advances one page, e.g. 0 to 20; helpLogHandler steps it back if the request
				// fails.
				offset += LIMIT_PAGE;
				runLoadMore = true;
				queryPoorHelpLog();
			}
		}
	}

	/**
	 * 更新帮扶日志的列表数据
	 * 
	 * @param list
	 *            新的日志数据集合
	 * @param hamore
	 *            是否有更多数据
	 */
	private void updateHelpLogList(ArrayList<HelpLog> list, boolean hamore) {
		xListView.setPullLoadEnable(hamore);
		xListView.setRefreshTime(Helper.formatTimeMMddHHmm(System
				.currentTimeMillis()));
		// With neither flag set the list is left as is and only pull-load and refresh time change;
		// the adapter is created on the first reply, with poor names hidden.
		if (runRefresh) {
			helpLogs = new ArrayList<HelpLog>();
			helpLogs = list;
			if (helpAdapter == null) {
				helpAdapter = new HelpLogAdapter(this, xListView, helpLogs, null, calcColumnWidth(),logAdapterType);
				helpAdapter.setHidePoorName(true);
				xListView.setAdapter(helpAdapter);
			} else {
				helpAdapter.updateList(helpLogs);
			}
		} else if (runLoadMore) {
			helpLogs.addAll(list);
			if (helpAdapter == null) {
				helpAdapter = new HelpLogAdapter(this, xListView, helpLogs, null, calcColumnWidth(),logAdapterType);
				helpAdapter.setHidePoorName(true);
				xListView.setAdapter(helpAdapter);
			} else {
				helpAdapter.updateList(helpLogs);
			}
		}
		// The no-data view is shown when the list is null or empty.
		if (null != helpLogs && helpLogs.size() > 0) {
			nodataLay.setVisibility(View.GONE);
		} else {
			nodataLay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 计算图片格子的宽度
	 * 
	 * @return 格子宽度
	 */
	private int calcColumnWidth() {
		// E.g. a 1080 px screen at density 3 reserves 128 dp = 384 px, giving (1080 - 384) / 3 =
		// 232 px per column.
		int screenwidth = DensityUtil.getScreenWidth(this);
		// 预留宽度
		return (screenwidth - DensityUtil.dip2px(this, (96f + 16f + 16f))) / 3;
	}

	private void initView() {
		FPApp app = FPApp.getInstance();
		app.getProportion();
		/*
		 * 导航条
		 */
		RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new NavigationViewCommon(this, naviHandler, null, poorName);
		naviLay.addView(navView);
		xListView = (XListView) findViewById(R.id.poor);
		xListView.setXListViewListener(new ListViewListener());
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		/*
		 * 显示等待对话框
		 */
		waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
		WaitingForView waitView = new WaitingForView(this, null);
		waitLay.addView(waitView);
		/*
		 * 无数据时显示
		 */
		nodataLay = (RelativeLayout) findViewById(R.id.nodata_layout);
		NoDataView noDataView = new NoDataView(this);
		nodataLay.addView(noDataView);
	}

	private Handler helpLogHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Both indicators are stopped, since the reply does not say which gesture started it.
			xListView.stopRefresh();
			xListView.stopLoadMore();
			if (waitLay != null) {
				waitLay.setVisibility(View.GONE);
			}
			runQuery = false;
			// Code 0 carries an ArrayList of HelpLog in obj and a "hasmore" flag in the data
			// bundle that enables pull-load.
			if (msg.what == 0) {// 更新日志数据
				boolean hasMoreListData = msg.getData().getBoolean("hasmore",
						false);
				@SuppressWarnings("unchecked")
				ArrayList<HelpLog> tempList = (ArrayList<HelpLog>) msg.obj;
				updateHelpLogList(tempList, hasMoreListData);
			} else {// 获取日志失败，提示用户
				if (runLoadMore) {
					// Undoes the offset advance so the next load-more asks for the same page
					// again, e.g. 20 back to 0.
					offset -= LIMIT_PAGE;
				}
				String msgStr = (String) msg.obj;
				// Falls back to the built-in text when the reply carries no message.
				if (TextUtils.isEmpty(msgStr)) {
					T.showLong(PoorHelpLogActivity.this,
							QUERY_EXPLANATION);
				} else {
					T.showLong(PoorHelpLogActivity.this, msgStr);
				}
			}
			// Cleared on both paths so a later reply is not taken for a refresh or load-more.
			runRefresh = false;
			runLoadMore = false;
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	/**
	 * 导航条监听
	 */
	private Handler naviHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 1 from the navigation view closes the page; other codes are ignored.
			case 1:
				finish();
				break;
			}
		};
	};
}
