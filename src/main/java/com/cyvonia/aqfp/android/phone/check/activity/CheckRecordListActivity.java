/*
 * Shows a paged, pull-to-refresh list of check-in records that can be filtered by search text.
 * Intent extras pick the scope: "code" selects a division and its title, "type" defaults to -1
 * when absent, and "istoday" limits results to today. Each fetch goes through getCheckRecordList,
 * which starts a CheckRecordListTask with the current offset, limit and filters. The result
 * reaches CheckRecordListHandler, which replaces or extends checkLists, updates offset and the
 * adapter, and toggles the empty view and load-more. Refresh, the enter key and clearing an active
 * search all restart from offset 0, while load-more keeps the offset.
 */
package com.cyvonia.aqfp.android.phone.check.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.check.adapter.CheckRecordsNewAdapter;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

/**
 * 打卡记录列表
 */
public class CheckRecordListActivity extends Activity {
	private RelativeLayout title_lay, body_lay, baffle_lay, nodata_lay,
			back_lay, right_lay,searchLay;
	private ImageView back_icon, searchImg, searchClear;
	private XListView checkRecord_lv;
	private WaitingForView waitingForView;
	private NoDataView noDataView;
	private TextView title_text, myRecord_tv;
	private FPApp app;
	private LayoutProportion lp;
	private CheckRecordsNewAdapter checkRecordListAdapter;
	private EditText searchEdt = null;
	/**
	 * Stays true until the first non-empty response. While it is true, every request shows the
	 * loading overlay and the handler takes its first-load branch.
	 */
	private boolean isFirst = true;
	/**
	 * limit is the page size; offset is the number of records already loaded and is sent as the
	 * start of the next page.
	 */
	private int limit = 20;
	private int offset = 0;
	/**
	 * Tells the handler whether the response should be appended to the current list or replace it.
	 */
	private boolean isLoadMore = false;
	/**
	 * hasMore comes from each response and turns pull-up loading on or off. isSearch records that
	 * a non-empty search was submitted, so clearing the field can reload the unfiltered list.
	 */
	private boolean hasMore,isSearch,isToday;
	/**
	 * A null searchStr means no text filter. A null countryCode selects the default view with the
	 * "我的" button instead of a division title.
	 */
	private String searchStr,countryCode = null;
	private int checkType;
	/**
	 * checkLists holds what the adapter displays. requestCheckLists holds only the last page
	 * received from the task.
	 */
	private ArrayList<CheckList> checkLists = new ArrayList<CheckList>();
	private ArrayList<CheckList> requestCheckLists = new ArrayList<CheckList>();

	/**
	 * 标题
	 */
	public static final String CHECKLIST_TITLE = "打卡记录";
	/**
	 * 标题
	 */
	public static final String MYCHECKLIST_TITLE = "我的";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkrecord);
		
		countryCode = getIntent().getStringExtra("code");
		// hasExtra separates an absent type, which becomes -1, from an explicit 0.
		if(getIntent().hasExtra("type")){
			checkType = getIntent().getIntExtra("type", 0);
		}else{
			checkType = -1;
		}
		isToday = getIntent().getBooleanExtra("istoday", false);
		
		app = FPApp.getInstance();
		lp = app.getProportion();
		
		initView();
		setListener();
		
	}

	private void initView() {
		noDataView = new NoDataView(this);
		waitingForView = new WaitingForView(this);
		title_lay = (RelativeLayout) findViewById(R.id.checkrecord_title_lay);
		searchLay = (RelativeLayout) findViewById(R.id.search_lay);
		
		back_lay = (RelativeLayout) findViewById(R.id.checkrecord_title_backlayt);
		body_lay = (RelativeLayout) findViewById(R.id.checkrecord_body_lay);
		baffle_lay = (RelativeLayout) findViewById(R.id.checkrecord_baffle_lay);
		right_lay = (RelativeLayout) findViewById(R.id.checkrecord_title_right_lay);
		nodata_lay = (RelativeLayout) findViewById(R.id.checkrecord_nodata_lay);
		checkRecord_lv = (XListView) findViewById(R.id.checkrecord_xlistview);
		back_icon = (ImageView) findViewById(R.id.checkrecord_back_icon);
		searchImg = (ImageView) findViewById(R.id.search_icon);
		searchEdt = (EditText) findViewById(R.id.search);
		searchClear = (ImageView) findViewById(R.id.search_clear);
			
		title_text = (TextView) findViewById(R.id.checkrecord_title_text);
		myRecord_tv = (TextView) findViewById(R.id.checkrecord_title_right_text);
		 
		baffle_lay.addView(waitingForView);
		nodata_lay.addView(noDataView);

		checkRecord_lv.setPullRefreshEnable(true);
        checkRecord_lv.setPullLoadEnable(true);
        checkRecord_lv.setDivider(getResources().getDrawable(R.drawable.divider_bg));
        checkRecord_lv.setDividerHeight(1);
        checkRecord_lv.setFadingEdgeLength(0);
        checkRecord_lv.setCacheColorHint(0);
        checkRecord_lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting offset and isLoadMore makes the handler replace the list with the
                // first page.
                offset = 0;
                isLoadMore = false;
                getCheckRecordList();
            }

            @Override
            public void onLoadMore() {
            	// offset is left as is, so the next page starts after the records already shown.
            	isLoadMore = true;
            	getCheckRecordList();
            }
        });
		
		// 其他的人的，设置有头标题
		if (countryCode != null) {
			// The division map must contain countryCode, because the lookup result is used without
			// a null check.
			AdmDivision admDivision = app.getDivisionMap().get(countryCode);
			String countryName = admDivision.getName();
			title_text.setText(countryName);
			right_lay.setVisibility(View.GONE);
			searchLay.setVisibility(View.VISIBLE);
			
		} else {
			title_text.setText(CHECKLIST_TITLE);
			myRecord_tv.setText(MYCHECKLIST_TITLE);
			// The button that opens PeopleCheckDetailActivity is visible only when the app's
			// isCheckIn flag is set.
			if (!app.isCheckIn) {
				right_lay.setVisibility(View.GONE);
			}else{
				right_lay.setVisibility(View.VISIBLE);
			}
			right_lay.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					Intent recordIntent = new Intent(CheckRecordListActivity.this,PeopleCheckDetailActivity.class);
					startActivity(recordIntent);
				}
				
			});
			searchLay.setVisibility(View.VISIBLE);
		}
		
		back_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The soft keyboard is hidden before finishing so it does not stay open over the
				// previous screen.
				if (searchEdt != null) {
					InputMethodManager imm = (InputMethodManager) searchEdt
							.getContext().getSystemService(
									INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							searchEdt.getApplicationWindowToken(), 0);
				}
				finish();
			}
		});
		
		initProportion();
		
		// The initial load runs here with offset 0 and isFirst true. setListener is only called
		// afterwards in onCreate.
		getCheckRecordList();
	}

	/**
	 * 初始化控件比例
	 */
	private void initProportion() {
		back_icon.getLayoutParams().height = lp.title_backH;
		back_icon.getLayoutParams().width = lp.title_backW;
	}

	/**
	 * A new task and a new handler instance are created for every request. The overlay appears
	 * only while isFirst is true, so later refreshes rely on the list's own indicators.
	 */
	private void getCheckRecordList() {
		if (isFirst) {
			baffle_lay.setVisibility(View.VISIBLE);
		}
		CheckRecordListTask checkRecordListTask = new CheckRecordListTask(this,
				new CheckRecordListHandler(), null);
		checkRecordListTask.getList("", "",
				false, null, offset, limit,searchStr,countryCode,isToday,checkType,-1);
	}
	
	/**
	 * Appends the last page to checkLists. When checkLists is empty, it adopts the
	 * requestCheckLists list object itself instead of copying it. For example, 20 shown records
	 * plus a page of 15 give 35, and the handler then sets offset to 35.
	 */
	private void getAllCheckList(){
		int count = requestCheckLists.size();
		if(checkLists == null || checkLists.size() == 0){
			checkLists = requestCheckLists;
		}else{
			for(int i=0;i<count;i++){
				checkLists.add(requestCheckLists.get(i));
			}
		}
	}

	/*---------------------------------Handler
	-------------------------------*/
	private class CheckRecordListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every response, success or not, first stops both list animations and hides the
			// loading overlay.
			checkRecord_lv.stopLoadMore();
			checkRecord_lv.stopRefresh();
			if(baffle_lay != null){
				baffle_lay.setVisibility(View.GONE);
			}
			switch (msg.what) {
			case 0:
				// Code 0 carries the page under "list" and the more-data flag under "hasmore" in
				// the message bundle.
				Bundle bundle = msg.getData();
				requestCheckLists = (ArrayList<CheckList>) bundle.getSerializable("list");
				hasMore = bundle.getBoolean("hasmore");
				// On the first load, a non-empty page creates and attaches the adapter and
				// advances offset by the page size. An empty page shows the empty view and leaves
				// isFirst true, so the next request goes through this branch again.
				if (isFirst) {
					if (requestCheckLists != null
							&& requestCheckLists.size() > 0) {
						checkLists = requestCheckLists;
						checkRecordListAdapter = new CheckRecordsNewAdapter(CheckRecordListActivity.this,checkLists,false);
						offset = offset + requestCheckLists.size();
						if(isLoadMore){
							checkRecordListAdapter.setNewCheckList(checkLists);
						}else{
							checkRecord_lv.setAdapter(checkRecordListAdapter);
						}
						nodata_lay.setVisibility(View.GONE);
						isFirst = false;
					} else {
						nodata_lay.setVisibility(View.VISIBLE);
					}
				} else {
					// After the first load, load-more merges the new page into the current list,
					// while refresh or search replaces it.
					if(isLoadMore){
						getAllCheckList();
					}else{
						checkLists = requestCheckLists;
					}
					
					if(null == checkRecordListAdapter){
						checkRecordListAdapter = new CheckRecordsNewAdapter(CheckRecordListActivity.this,checkLists,false);
						checkRecord_lv.setAdapter(checkRecordListAdapter);
					}
					// offset becomes the merged size. For example, 20 shown records plus a page of
					// 20 make the next request start at 40.
					offset = checkLists.size();
					if(isLoadMore){
						checkRecordListAdapter.setNewCheckList(checkLists);
					}else{
						checkRecordListAdapter.setNewCheckList(checkLists);
					}
					if(checkLists != null && checkLists.size()>0){
						nodata_lay.setVisibility(View.GONE);
					}else{
						nodata_lay.setVisibility(View.VISIBLE);
					}
					
					isFirst = false;
					
				}
				// When the server reports no more data, pull-up loading is switched off until a
				// later response reports more.
				checkRecord_lv.setPullLoadEnable(hasMore);
				break;
			case 1:
			// Response codes 1 and 2 both reset the screen: a fresh empty adapter, offset 0,
			// load-more off and the empty view shown. isFirst is left unchanged.
			case 2:
				checkLists = new ArrayList<CheckList>();
				offset = 0;
				checkRecordListAdapter = new CheckRecordsNewAdapter(CheckRecordListActivity.this,checkLists,false);
				checkRecord_lv.setAdapter(checkRecordListAdapter);
				checkRecord_lv.setPullLoadEnable(false);
				nodata_lay.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * The clear button only empties the text. The text watcher then clears the filter and reloads
	 * if a search was active.
	 */
	private void setListener() {
		if (searchEdt != null) {
			searchEdt.addTextChangedListener(new SearchOnChangeListener());
			searchEdt.setOnKeyListener(onEnterKey);
		}
		if (searchClear != null) {
			searchClear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (searchEdt != null) {
						searchEdt.setText("");
					}
				}
			});
		}
	}

	private class SearchOnChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
				int before, int count) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start,
				int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			String search = editable.toString();
			// Empty text clears the filter and hides the clear icon. A reload happens only if a
			// search had been submitted, so clearing text that was never searched sends no
			// request.
			if (StringUtil.isEmpty(search)) {
				searchStr = null;
				searchClear.setVisibility(View.GONE);
				if(isSearch){
					isSearch = false;
					offset = 0;
					isLoadMore = false;
					getCheckRecordList();
				}
			} else {
				searchClear.setVisibility(View.VISIBLE);
			}
		}

	}

	private class SearchOnFocusChangeListener implements
			View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// With focus, the icon sits at the left with a 10px margin and the field goes right of
			// R.id.search_image. Without focus, the field is centred and the icon is placed left
			// of it.
			if (hasFocus) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.setMargins(10, 0, 0, 0);
				searchImg.setLayoutParams(params);
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.RIGHT_OF,
						R.id.search_image);
				lp2.addRule(RelativeLayout.CENTER_VERTICAL);
				searchEdt.setLayoutParams(lp2);
			} else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.LEFT_OF, R.id.search);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				searchImg.setLayoutParams(params);
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
				searchEdt.setLayoutParams(lp2);
			}
		}
	}
	
	/**
	 * 得到输入栏的回车事件
	 */
	View.OnKeyListener onEnterKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			// 66 is KeyEvent.KEYCODE_ENTER. Other keys return false so the field handles them
			// normally.
			if (keyCode == 66) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				String searchStr = searchEdt.getText().toString();
				// The local variable shadows the field, so the qualified name is needed to store
				// the submitted text as the active filter.
				CheckRecordListActivity.this.searchStr = searchStr;
				searchEdt.setText(searchStr);
				searchEdt.clearFocus();
				// 回车搜索时从头刷新
				offset = 0;
				isLoadMore = false;
				// isSearch is set only for non-empty text, so submitting an empty field just
				// reloads the unfiltered list.
				if (!StringUtil.isEmpty(CheckRecordListActivity.this.searchStr)) {
					isSearch = true;
				}
				getCheckRecordList();
				flag = true;
			}
			return flag;
		}
	};
}
