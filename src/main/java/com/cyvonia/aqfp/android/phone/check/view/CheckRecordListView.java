/*
 * Shows a paged, searchable list of check records for a date range, which defaults to the last
 * seven days. The constructor builds the views, loads shared app data and fires the first query,
 * then wires up the search box. Every query goes through queryCheckRecord, which hands the current
 * range, offset and keyword to CheckRecordListTask. Results come back as messages to
 * CheckRecordHandler, which merges or replaces the list, updates the adapter and advances offset.
 * Search, pull refresh, load more and setTime all share the offset, isLoadMore and isSearch
 * fields, and reset them before querying.
 */
package com.cyvonia.aqfp.android.phone.check.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.util.DateFormatUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.check.activity.CheckRecordTabActivity;
import com.cyvonia.aqfp.android.phone.check.adapter.CheckRecordsNewAdapter;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CheckRecordListView extends RelativeLayout {

	public static final String TAG = "CheckRecordListView";
	/**
	 * Filled from the FPApp singleton in initData, together with fetcher, user and divMap.
	 */
	private FPApp app;
	private ImageFetcher fetcher;
	private HashMap<String, Contact> conMap;
	private UserBean user;
	private HashMap<String, AdmDivision> divMap;
	/** 加载到的考核记录列表 */
	private ArrayList<CheckList> checkLists = new ArrayList<CheckList>();

	/** 本次请求返回的考核记录列表 */
	private ArrayList<CheckList> requestCheckLists = new ArrayList<CheckList>();
	
	/** 记录搜索结果 */
	private ArrayList<CheckList> searchResult;

	/**
	 * Range start in epoch milliseconds, sent to the task as a decimal string.
	 */
	private long startTime;

	/**
	 * Range end in epoch milliseconds, initially the end of the current day as computed by Helper.
	 */
	private long endTime;




	/** 考核记录的适配器 */
	private CheckRecordsNewAdapter checkRecordListAdapter;

	/** 标识是否是第一次加载数据 */
	private boolean isFirst = true;
	/** 标识是否还有更多数据 */
	private boolean hasMore;

	private RelativeLayout waitLay;

	private RelativeLayout nodata_lay;

	private XListView checkRecord_lv;

	/**
	 * 分页查询的行数
	 */
	private int limit = 20;
	/**
	 * 分页查询的起始位置
	 */
	private int offset = 0;
	/**
	 * 是否是加载更多
	 */
	private boolean isLoadMore = false;

	/**
	 * 标识是否是搜索
	 */
	private boolean isSearch;
	/**
	 * 搜索的字符串
	 */
	private String searchStr = null;

	private TextView startTimeTv;

	private TextView endTimeTv;
	private LayoutProportion lp;
	private EditText searchEdt = null;
	private ImageView searchImg;
	private ImageView searchClear;

	private CheckRecordTabActivity activity;

	/**
	 * Works only inside a CheckRecordTabActivity, because the context is cast to it. initView must
	 * run first: initData queries at once and queryCheckRecord dereferences waitLay, and
	 * setListener needs the searchEdt that initView finds.
	 */
	public CheckRecordListView(Context context) {
		super(context);
		activity = (CheckRecordTabActivity)context;
		initView();
		initData();
		setListener();
	}

	private void setListener() {
		if (searchEdt != null) {
			searchEdt.addTextChangedListener(new SearchOnChangeListener());
			searchEdt.setOnKeyListener(onEnterKey);
		}
		if (searchClear != null) {
			searchClear.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (searchEdt != null) {
						searchEdt.setText("");
					}
				}
			});
		}
	}

	/**
	 * 搜索框内容改变的监听器
	 * 
	 * 
	 */
	private class SearchOnChangeListener implements TextWatcher {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Shows the clear icon while there is text. When the box becomes empty after a keyword
		 * search, it drops the keyword and reloads the first page of the unfiltered range;
		 * emptying the box without a prior search only hides the icon.
		 */
		public void afterTextChanged(Editable s) {
			String string = s.toString();
			if (StringUtil.isEmpty(string)) {
				searchStr = null;
				searchClear.setVisibility(View.GONE);
				// 搜索结果后，没有了关键字，再请求数据
				if (isSearch) {
					isSearch = false;
					offset = 0;
					isLoadMore = false;
					// 请求数据
					queryCheckRecord(true);
				}
			} else {
				searchClear.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 搜索框的回车监听器
	 */
	OnKeyListener onEnterKey = new OnKeyListener() {
		
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// 回车后软键盘隐藏
				InputMethodManager imm = (InputMethodManager) v
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						v.getApplicationWindowToken(), 0);

				// Writing the text back runs the watcher again, so the clear icon matches the text
				// and an empty box sets searchStr to null before the query below.
				searchStr = searchEdt.getText().toString();
				searchEdt.setText(searchStr);
				searchEdt.clearFocus();
				offset = 0;
				isLoadMore = false;
				// isSearch is raised only for a real keyword, so clearing the box later can tell
				// whether a reload is needed.
				if (!StringUtil.isEmpty(searchStr)) {
					isSearch = true;
				}
				queryCheckRecord(true);
				return true;
			} else {
				return false;
			}

		}
	};

    /**
     * 查询考核记录
     * @param isShowWait
     */
    private void queryCheckRecord(boolean isShowWait) {
		// Each request gets a fresh handler, created on the calling thread, which receives the
		// result message. The page size is passed as a literal 20, while offset and searchStr come
		// from the fields the caller has just set.
		CheckRecordListTask task = new CheckRecordListTask(getContext(), new CheckRecordHandler(), null);
		task.getList(
				String.valueOf(startTime),
				String.valueOf(endTime), 
				false, 
				null, 
				offset, 
				20, 
				searchStr,
				null,
				false,-1,-1);

		// Pull refresh and load more pass false, so for them the wait overlay shows only while no
		// non-empty page has arrived yet.
		if (isFirst || isShowWait) {
			waitLay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化数据并请求考核记录
	 */
	private void initData() {
		if (waitLay != null) {
			waitLay.setVisibility(View.VISIBLE);
		}
		app = FPApp.getInstance();
		if (app != null) {
			fetcher = app.getAvatarImageFetcher();
			if (fetcher != null) {
				fetcher.restore();
			}

			conMap = app.getContactMap();
			user = app.getUser_2();
			divMap = app.getDivisionMap();
		}
		queryCheckRecord(true);
	}

	/**
	 * 获得所有的checkList
	 */
	private void getAllCheckList() {
		// Appends the latest page to the loaded list; when nothing is loaded yet, the loaded list
		// simply becomes the page object itself. For example, 20 loaded rows plus a page of 15
		// give 35 entries.
		int count = requestCheckLists.size();
		if (checkLists == null || checkLists.size() == 0) {
			checkLists = requestCheckLists;
		} else {
			for (int i = 0; i < count; i++) {
				checkLists.add(requestCheckLists.get(i));
			}
		}
	}



	/**
	 * 初始化view
	 */
	private void initView() {
		RelativeLayout bodyView = (RelativeLayout) LayoutInflater.from(
				getContext()).inflate(R.layout.view_check_record_list, null);
		addView(bodyView);
		lp = FPApp.getInstance().getProportion();

		RelativeLayout searchLay = (RelativeLayout) bodyView
				.findViewById(R.id.search_lay);
		RelativeLayout beginEndSearchLay = (RelativeLayout) bodyView
				.findViewById(R.id.begin_end_lay);
		TextView line = (TextView) bodyView.findViewById(R.id.search_underline);
		searchImg = (ImageView) bodyView.findViewById(R.id.search_icon);
		searchEdt = (EditText) bodyView.findViewById(R.id.search);
		searchEdt.setHint(getContext().getResources().getString(R.string.check_record_search));
		searchClear = (ImageView) bodyView.findViewById(R.id.search_clear);

		searchLay.setVisibility(View.VISIBLE);
		beginEndSearchLay.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);

		startTimeTv = (TextView) findViewById(R.id.startTimeTv);
		endTimeTv = (TextView) findViewById(R.id.endTimeTv);
		long time = System.currentTimeMillis();
		// Both bounds come from the same instant, one snapped to the day's end and one to its
		// start, per the boolean flag.
		endTime = Helper.getDayStartOrEnd(time, false);
		startTime = Helper.getDayStartOrEnd(time, true);

		FPLog.d(TAG, "startTime:" + startTime + "   endTime:" + endTime);
		// 默认查询最近7天
		int weekday = 6;
		// Moving the start back 6 × 86,400,000 = 518,400,000 ms covers today plus the six days
		// before it, seven days in all.
		startTime -= weekday * 86400000L;
		startTimeTv.setText(DateFormatUtil.CHECK_DATE_WITH_YEAR
				.format(new Date(startTime)));
		endTimeTv.setText(DateFormatUtil.CHECK_DATE_WITH_YEAR
				.format(new Date(endTime)));

		
		//时间选择textView响应时间选择
		findViewById(R.id.timeSelectLay).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the current range to the activity's date picker.
				activity.goSelcectDate(startTime,endTime);
			}
		});

		checkRecord_lv = (XListView) findViewById(R.id.checkrecord_xlistview);
		checkRecord_lv.setPullRefreshEnable(true);
		checkRecord_lv.setPullLoadEnable(true);
		checkRecord_lv
				.setDivider(getResources().getDrawable(R.drawable.divider_bg));
		checkRecord_lv.setDividerHeight(1);
		checkRecord_lv.setFadingEdgeLength(0);
		checkRecord_lv.setCacheColorHint(0);

		checkRecord_lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts from the first page of the current range and keyword; load more
				// keeps offset, so the next page starts after the rows already shown.
				offset = 0;
				isLoadMore = false;
				queryCheckRecord(false);
			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				queryCheckRecord(false);
			}
		});

		waitLay = (RelativeLayout) bodyView.findViewById(R.id.wait_layout);
		WaitingForView waitView = new WaitingForView(getContext(), null);
		waitLay.addView(waitView);

		nodata_lay = (RelativeLayout) findViewById(R.id.checkrecord_nodata_lay);
		NoDataView noDataView = new NoDataView(getContext());
		nodata_lay.addView(noDataView);

	}

	/**
	 * handler处理子线程传递来的消息
	 * 
	 * 
	 */
	private class CheckRecordHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both spinners are stopped whichever one started the request, and the wait overlay is
			// hidden for every message code.
			checkRecord_lv.stopLoadMore();
			checkRecord_lv.stopRefresh();
			if (waitLay != null) {
				waitLay.setVisibility(View.GONE);
			}
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();

				// Code 0 carries the page under "list" and the more-rows flag under "hasmore".
				requestCheckLists = (ArrayList<CheckList>) bundle
						.getSerializable("list");
				hasMore = bundle.getBoolean("hasmore");
				// isFirst stays true until a non-empty page arrives, so an empty first answer only
				// shows the no-data view and the next answer is handled in this branch again.
				if (isFirst) {
					if (requestCheckLists != null
							&& requestCheckLists.size() > 0) {
						checkLists = requestCheckLists;
						checkRecordListAdapter = new CheckRecordsNewAdapter(
								getContext(), checkLists,false);
						// On a first load offset starts at 0, so it becomes the page size, e.g.
						// 20.
						offset += requestCheckLists.size();
						if (isLoadMore) {
							checkRecordListAdapter.setNewCheckList(checkLists);
						} else {
							
							checkRecord_lv.setAdapter(checkRecordListAdapter);
						}
						nodata_lay.setVisibility(View.GONE);
						isFirst = false;
					} else {
						nodata_lay.setVisibility(View.VISIBLE);
					}
				} else {
					if (isLoadMore) {
						getAllCheckList();
					} else {
						// A refresh or new search replaces the list; load more appends through
						// getAllCheckList.
						checkLists = requestCheckLists;
					}
					if (checkRecordListAdapter == null) {
						checkRecordListAdapter = new CheckRecordsNewAdapter(
								getContext(), checkLists,false);
						checkRecord_lv.setAdapter(checkRecordListAdapter);
					}
					// offset is recomputed from the whole list: 20 rows shown plus a load-more
					// page of 15 make the next request start at 35.
					offset = checkLists.size();
					if (isLoadMore) {
						checkRecordListAdapter.setNewCheckList(checkLists);
					} else {
						checkRecordListAdapter.setNewCheckList(checkLists);
					}
					if (checkLists != null && checkLists.size() != 0) {
						nodata_lay.setVisibility(View.GONE);
					} else {
						nodata_lay.setVisibility(View.VISIBLE);
					}

					isFirst = false;
				}

				// Load more stays offered only while the response reports more rows.
				checkRecord_lv.setPullLoadEnable(hasMore);
				break;
			// Codes 1 and 2 are handled alike: the list, offset and adapter are reset to empty,
			// load more is turned off and the no-data view is shown.
			case 1:
			case 2:
				checkLists = new ArrayList<CheckList>();
				offset = 0;
				checkRecordListAdapter = new CheckRecordsNewAdapter(
						getContext(), checkLists,false);
				checkRecord_lv.setAdapter(checkRecordListAdapter);
				checkRecord_lv.setPullLoadEnable(false);
				nodata_lay.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
	}
	
	/**
	 * Applies a new date range, shows it in both labels and reloads from the first page with the
	 * wait overlay; any keyword in searchStr is kept.
	 */
	public void setTime(long startTime,long endTime){
		this.startTime = startTime;
		this.endTime = endTime;
		startTimeTv.setText(DateFormatUtil.CHECK_DATE_WITH_YEAR
				.format(new Date(startTime)));
		endTimeTv.setText(DateFormatUtil.CHECK_DATE_WITH_YEAR
				.format(new Date(endTime)));
		offset = 0;
		isLoadMore = false;
		//请求数据
		queryCheckRecord(true);
	}


}
