/*
 * Searches feedback records by the text typed into an edit box and lists the results with
 * pull-to-refresh and load-more paging. Pressing the keyboard's search action stores the text in
 * searchStr and calls getContactPersons. That shows the loading mask and starts GetFBListTask with
 * type, text, isMine and an offset, and the reply comes back to personsHandler. The handler
 * replaces or appends to mList depending on isRefresh, which every caller sets before requesting,
 * and shows the list through FBAdapter or HandleFBAdapter according to isMine. Messages that
 * HandleFBAdapter sends to adapterHandler open a detail screen, and an OK result from it reruns
 * the search.
 */
package com.cyvonia.aqfp.android.phone.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.feedback.adapter.FBAdapter;
import com.cyvonia.aqfp.android.phone.feedback.adapter.HandleFBAdapter;
import com.cyvonia.aqfp.android.phone.feedback.bean.FeedBackBean;
import com.cyvonia.aqfp.android.phone.feedback.task.GetFBListTask;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

public class FBSearchActivity extends Activity {
	private EditText edt;
	private ImageView img_del;
	private XListView listView;
	private boolean isRefresh = true;// 是否是刷新动作，用于加载更多后做区分
	private RelativeLayout baffleLayout;
	private RelativeLayout noDataLayout;
	private ArrayList<FeedBackBean> mList = new ArrayList<FeedBackBean>();
	/**
	 * Last submitted search text; refresh and load-more reuse it, so they query what was submitted
	 * rather than what the box holds now.
	 */
	private String searchStr;
	/**
	 * Filter read from the "type" extra (0 when absent); it picks the title in getStrByType and is
	 * sent with every request.
	 */
	private int type;
	private FBAdapter adapter;
	/**
	 * Read from the "ismine" extra, defaulting to true; true shows results through FBAdapter,
	 * false through HandleFBAdapter, and the flag is also passed to the task.
	 */
	private boolean isMine;
	private HandleFBAdapter handleAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		type = getIntent().getIntExtra("type", 0);
		isMine = getIntent().getBooleanExtra("ismine", true);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		String tittleStr = getStrByType(type);
		NavigationViewCommon viewCommon = new NavigationViewCommon(this,
				finishHandler, "", tittleStr);
		RelativeLayout navBar = (RelativeLayout) findViewById(R.id.navigation_bar);
		navBar.addView(viewCommon);

		baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
		BaffleView view = new BaffleView(this);
		view.setTipText("加载中");
		baffleLayout.addView(view);

		noDataLayout = (RelativeLayout) findViewById(R.id.no_data);

		edt = (EditText) findViewById(R.id.edt);
		img_del = (ImageView) findViewById(R.id.img_del);

		listView = (XListView) findViewById(R.id.contactnew_list);
		// Load-more stays off until a reply reports hasmore.
		listView.setPullLoadEnable(false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				// Hides the keyboard as soon as the user starts dragging the list.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					Helper.hideInputMethod(FBSearchActivity.this, edt);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});

		img_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				img_del.setVisibility(View.GONE);
				edt.setText("");
			}
		});

		edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon is visible only while the box holds text.
				if (TextUtils.isEmpty(s)) {
					img_del.setVisibility(View.GONE);
				} else {
					img_del.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; other actions return false and get the
				// default handling.
				boolean isCancel = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Helper.hideInputMethod(FBSearchActivity.this, edt);
					searchStr = edt.getText().toString();
					// An empty query sends no request: it clears the data and hides both the list
					// and the no-data view.
					if (TextUtils.isEmpty(searchStr)) {
						mList.clear();
						listView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.GONE);
					} else {
						// A new search replaces the list, so it starts at offset 0 with the mask
						// shown.
						isRefresh = true;
						getContactPersons(0,true);
					}
					isCancel = true;
				}
				return isCancel;
			}
		});

		// Asks for the soft keyboard 300 ms after the views are set up so the user can type at
		// once.
		Handler postHandler = new Handler();
		postHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(edt, InputMethodManager.SHOW_FORCED);
			}
		}, 300);

	}

	/**
	 * 请求
	 *
	 */
	private void getContactPersons(int offset, boolean isShow) {
		// isShow controls only the mask; refresh and load-more pass false and rely on stopRefresh
		// and stopLoadMore in the reply.
		if (isShow){
			baffleLayout.setVisibility(View.VISIBLE);
		}

		new GetFBListTask(this, personsHandler,null)
				.exe(this.type, this.searchStr,this.isMine, offset);
	}

	/**
	 * Maps the type to the title: 0, 1 and 2 give the three state labels, and any other value
	 * gives an empty title.
	 */
	private String getStrByType(int type){
		String str = "";
		switch (type) {
			case 0:
				str = "全部";
				break;
			case 1:
				str = "待处理";
				break;
			case 2:
				str = "已处理";
				break;
		}
		return str;
	}
	/**
	 * 请求数据回调
	 */
	private Handler personsHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every reply, success or failure, first removes the mask and ends any refresh or
			// load-more in progress.
			baffleLayout.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			switch (msg.what) {
				case 0:
					// what 0 is success: obj holds the page of beans, and the bundle's "hasmore"
					// flag decides whether load-more stays enabled.
					ArrayList<FeedBackBean> mlist = (ArrayList<FeedBackBean>) msg.obj;
					boolean hasMore = msg.getData().getBoolean("hasmore");
					// On refresh the received list replaces mList; on load-more it is appended, so
					// 20 shown plus a page of 20 gives 40.
					if (isRefresh) {
						mList = mlist;
					} else {
						mList.addAll(mlist);
					}

					listView.setPullLoadEnable(hasMore);
					listView.setPullRefreshEnable(true);
					if (mList == null || mList.size() == 0) {
						listView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						// Both adapters are created once and afterwards only receive the new list.
						if (adapter == null) {
							adapter = new FBAdapter(FBSearchActivity.this,mList);
						}else {
							adapter.setList(mList);
						}

						if(handleAdapter == null){
							handleAdapter = new HandleFBAdapter(FBSearchActivity.this,mList,adapterHandler);
						}else {
							handleAdapter.setList(mList);
						}

						// The adapter is attached only on refresh; after load-more the attached
						// adapter already holds the appended list through setList.
						if (isRefresh) {
							if(isMine){
								listView.setAdapter(adapter);
							}else {
								listView.setAdapter(handleAdapter);
							}
						}
						// onLoadMore uses the current size of mList as the offset, so with 40 rows
						// loaded the next request starts at 40.
						listView.setXListViewListener(new XListView.IXListViewListener() {
							@Override
							public void onRefresh() {
								isRefresh = true;
								getContactPersons(0,false);
							}

							@Override
							public void onLoadMore() {
								isRefresh = false;
								getContactPersons(mList.size(),false);
							}
						});
						listView.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
					}
					break;
				// Any other what is a failure with a message string in obj; the list is hidden
				// only on refresh, so rows already loaded stay after a failed load-more.
				default:
					if(isRefresh){
						listView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
					T.showShort(FBSearchActivity.this,(String) msg.obj);
				break;
			}
			return true;
		}

	});
	/**
	 * Finishes the screen on any message from the navigation bar.
	 */
	private Handler finishHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			finish();
			return true;
		}
	});
	/**
	 * Opens the detail screen for the bean in obj: state 1 goes to UnHandleFBActivity and any
	 * other state to HasHandleFBActivity; request code 9797 is matched in onActivityResult.
	 */
	private Handler adapterHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			FeedBackBean bean = (FeedBackBean) msg.obj;
			Intent intent = new Intent();
			if(bean.state == 1){
				intent.setClass(FBSearchActivity.this,
						UnHandleFBActivity.class);
			}else {
				intent.setClass(FBSearchActivity.this,
						HasHandleFBActivity.class);
			}
			intent.putExtra("data",bean);
			startActivityForResult(intent,9797);
			return true;
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result for request 9797 reruns the current search from offset 0 with the mask
		// shown; other results leave the list unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 9797:
				isRefresh = true;
				getContactPersons(0,true);
				break;
			default:
				break;
			}
		}

	}
}
