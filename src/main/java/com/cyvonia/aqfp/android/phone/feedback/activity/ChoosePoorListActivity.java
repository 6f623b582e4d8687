/*
 * Shows a searchable, paged list of Poor records loaded through PoorListTask, 20 rows per request,
 * with pull-to-refresh and load-more. queryPoor starts a request from the shared offset and
 * searchStr fields. poorHandler receives each reply on the main thread: it replaces the list when
 * offset is 0 and appends otherwise, then clears the runQuery flag that keeps refresh and
 * load-more from overlapping. Pressing Enter in the search box sets searchStr and reloads from
 * offset 0, and emptying the box after a non-empty search reloads the unfiltered list. The
 * adapter's file receiver is registered when the adapter is first built and unregistered in
 * onDestroy.
 */
package com.cyvonia.aqfp.android.phone.feedback.activity;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.poor.adapter.PoorAdapter;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;
import com.cyvonia.aqfp.android.phone.poor.task.PoorListTask;

import java.util.ArrayList;

public class ChoosePoorListActivity extends Activity {

	private EditText searchEdt = null;
	private ImageView searchClear;
	/**
	 * Start index of the next request: 0 for a fresh load, otherwise the number of rows already
	 * shown, which is how poorHandler decides between replacing and appending.
	 */
	private int offset = 0;
	private String searchStr = null;// 查询字符

	private XListView xListView;
	private PoorAdapter adapter;
	private RelativeLayout waitLay, nodataLay;
	/**
	 * True while a request is in flight; refresh and load-more do nothing while it is set, and
	 * poorHandler clears it on every reply, success or failure.
	 */
	private boolean runQuery = false;
	private boolean runLoadMore = false;
	// 判断是否是查询状态
	private boolean isNeedQuery = false;
	private ArrayList poors = new ArrayList();
	// 判断是否是查看
	private boolean isView = false;

	/**
	 * Handles each PoorListTask reply: what 0 carries a Bundle with the "poorlist" page and the
	 * "hasmore" flag, and what 2 signals failure, with an optional String message shown as a long
	 * toast; the list's loading indicators and the waiting layout are stopped first in every case.
	 */
	private Handler poorHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			xListView.stopLoadMore();
			xListView.stopRefresh();
			runQuery = false;
			waitLay.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				ArrayList<Poor> templist = (ArrayList<Poor>) bundle.getSerializable("poorlist");
				// Example: after a first page of 20 rows, load-more sends offset 20 and the next
				// page is appended to make 40; a refresh or a new search sends offset 0 and the
				// list is replaced.
				if (offset == 0) {
					poors = templist;
				} else {
					poors.addAll(templist);
				}
				// Load-more stays enabled only while the reply reports more rows.
				xListView.setPullLoadEnable(bundle.getBoolean("hasmore"));

				// The adapter is built once and then only given new lists; the receiver registered
				// here is the one onDestroy unregisters, and that step is skipped if no successful
				// reply ever built the adapter.
				if (adapter == null) {
					adapter = new PoorAdapter(ChoosePoorListActivity.this, poors);
					xListView.setAdapter(adapter);
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction("fileupload_update_filter");
					registerReceiver(adapter.getFileReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					adapter.setList(poors);
				}

				if (poors == null || poors.size() == 0) {
					nodataLay.setVisibility(View.VISIBLE);
				} else {
					nodataLay.setVisibility(View.GONE);
				}

				break;
			case 2:
				if (null != msg.obj && msg.obj instanceof String) {
					T.showLong(ChoosePoorListActivity.this, (String) msg.obj);
				} else {
					T.showLong(ChoosePoorListActivity.this, "获取帮扶对象失败，请稍候再试");
				}
				break;
			default:
				break;
			}
			runLoadMore = false;
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poor);

		// The "isview" extra decides which pair of flags queryPoor passes to the task.
		isView = this.getIntent().getBooleanExtra("isview", false);

		// 初始化界面
		initView();

		// First load: offset 0, no filter, with the waiting layout shown.
		queryPoor(true);

	}

	/**
	 * 查询
	 * 
	 * @param isShowWaitView 是否显示等待布局
	 */
	private void queryPoor(boolean isShowWaitView) {
		// Marked busy before the task starts, so a pull gesture that arrives before the reply is
		// ignored.
		runQuery = true;
		PoorListTask task = new PoorListTask(this, poorHandler, null);
		if (isView) {
			// Page size is fixed at 20; the two modes differ only in the last two arguments, which
			// are swapped.
			task.getPoorList(true, 20, offset, searchStr, false, true);
		} else {
			task.getPoorList(true, 20, offset, searchStr, true, false);
		}

		// Refresh and load-more pass false because the list shows its own loading indicator.
		if (isShowWaitView) {
			waitLay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		if (adapter != null && adapter.getFileReceiver() != null) {
			unregisterReceiver(adapter.getFileReceiver());
		}
		super.onDestroy();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		LayoutProportion lp = FPApp.getInstance().getProportion();
		// 头标+搜索
		RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		NavigationViewCommon navView = new NavigationViewCommon(this, naviHandler, null, "帮扶对象");
		naviLay.addView(navView);
		RelativeLayout searchLay = (RelativeLayout) findViewById(R.id.search_lay);
		TextView line = (TextView) findViewById(R.id.search_underline);
		searchEdt = (EditText) findViewById(R.id.search);
		searchClear = (ImageView) findViewById(R.id.search_clear);
		searchLay.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);

		xListView = (XListView) findViewById(R.id.poor);
		xListView.setXListViewListener(new ListViewListener());
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);

		// 等待布局
		waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
		WaitingForView waitView = new WaitingForView(this, null);
		waitLay.addView(waitView);
		// 无数据布局
		nodataLay = (RelativeLayout) findViewById(R.id.nodata_layout);
		NoDataView noDataView = new NoDataView(this);
		// Example: screenH 1920 and titleH 120 give (1920 - 240) * 0.5 = 840.
		noDataView.setNoDataLayHeight((int) ((lp.screenH - lp.titleH * 2) * 0.5));
		nodataLay.addView(noDataView);
		if (searchEdt != null) {
			searchEdt.addTextChangedListener(new SearchOnChangeListener());
			searchEdt.setOnKeyListener(onEnterKey);
		}

		if (searchClear != null) {
			searchClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (searchEdt != null) {
						// Setting empty text goes through SearchOnChangeListener, which re-runs
						// the unfiltered query if the last search was non-empty.
						searchEdt.setText("");
					}
				}
			});
		}

		// 点击无数据布局，重新加载数据
		nodataLay.setOnClickListener(new View.OnClickListener() {
			// 重新加载数据
			@Override
			public void onClick(View arg0) {
				// Reloads with the current offset and searchStr.
				queryPoor(true);
			}
		});

	}

	private Handler naviHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// What 1 comes from the navigation view; the keyboard is hidden before the activity
			// closes.
			case 1:
				Helper.hideInputMethod(ChoosePoorListActivity.this, searchEdt);
				ChoosePoorListActivity.this.finish();
				break;

			}
			return true;
		}
	});

	private class SearchOnChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			String search = editable.toString();
			// Typing alone never queries; an empty box re-queries only when isNeedQuery shows the
			// last Enter search had text.
			if (StringUtil.isEmpty(search)) {
				searchStr = null;
				searchClear.setVisibility(View.GONE);
				if (isNeedQuery) {
					isNeedQuery = false;
					offset = 0;
					queryPoor(true);
				}
			} else {
				searchClear.setVisibility(View.VISIBLE);
			}
		}
	}

	View.OnKeyListener onEnterKey = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			// 回车键触发搜索
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				flag = true;
				// 将输入法清除
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				// The box text becomes the filter only here, on Enter.
				searchStr = searchEdt.getText().toString();
				searchEdt.setText(searchStr);
				searchEdt.clearFocus();
				offset = 0;
				queryPoor(true);
				// Set after the query starts, so a later empty box restores the full list; an
				// empty search leaves it false, so nothing is reloaded twice.
				if (!StringUtil.isEmpty(searchStr)) {
					isNeedQuery = true;
				}
			}
			return flag;
		}
	};

	protected class ListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			if (!runQuery) {
				runQuery = true;
				offset = 0;
				queryPoor(false);
			}
		}

		@Override
		public void onLoadMore() {
			if (!runQuery) {
				runQuery = true;
				// Uses the number of rows already loaded as the offset, so the reply is the next
				// page.
				offset = poors.size();
				runLoadMore = true;
				queryPoor(false);
			}
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on key-down closes the activity and consumes the event; every other key goes to the
		// default dispatch.
		if (event.getKeyCode() == event.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
