/*
 * Searches leave records by the keyword typed into an edit field and lists the matches, with
 * pull-to-refresh and load-more. A search action on the keyboard reads the text and calls getList,
 * which starts a LeaveListTask whose reply comes back to mHandler. mHandler either replaces or
 * extends dataList and then shows the list or the no-data layout. The shared flag isRefresh is set
 * before every request and tells mHandler whether to replace the list or append to it. A broadcast
 * on "upload_todo_list_filter" reruns the current search while one is active. That receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.cyvonia.aqfp.android.phone.leave.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePageListFragment;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.leave.adapter.LeaveListAdapter;
import com.cyvonia.aqfp.android.phone.leave.bean.Leave;
import com.cyvonia.aqfp.android.phone.leave.task.LeaveListTask;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 搜索
 */
public class LeaveSearchActivity extends Activity{
	/**
	 * Pull-to-refresh list; its refresh and load-more callbacks are installed only after the first
	 * successful reply.
	 */
	private XListView listView;
	/**
	 * Set just before each request: true makes mHandler replace dataList, false makes it append.
	 */
	private boolean isRefresh = true;
	private ArrayList<Leave> dataList = new ArrayList<Leave>();
	private RelativeLayout baffleLayout;
	private LeaveListAdapter adapter;
	private EditText edt;
	private ImageView img_del;
	private RelativeLayout noDataLayout;
	/**
	 * Last submitted query; empty until the first search action, and the broadcast receiver checks
	 * it.
	 */
	private String searchStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(LeaveSearchActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leavesearch);
		initView();
		// Registered after initView because the receiver calls getList, which needs baffleLayout
		// to be set.
		registerUploadBroad();
	}

	private void initView() {
		String tittleStr = "搜索";
		// The navigation bar gets finishHandler, and any message it sends closes this screen.
		NavigationViewCommon viewCommon = new NavigationViewCommon(this,finishHandler, "", tittleStr);
		RelativeLayout navBar = (RelativeLayout) findViewById(R.id.navigation_bar);
		navBar.addView(viewCommon);

		baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
		// Loading overlay that is shown while a request is pending.
		BaffleView view = new BaffleView(this);
		view.setTipText("加载中");
		baffleLayout.addView(view);
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data);
		edt = (EditText) findViewById(R.id.edt);
		img_del = (ImageView) findViewById(R.id.img_del);
		listView = (XListView) findViewById(R.id.contactnew_list);
		// Load-more stays off until a reply reports more rows through "hasmore".
		listView.setPullLoadEnable(false);
		listView.setDivider(getResources().getDrawable(R.drawable.shepi_divider));
		listView.setDividerHeight(1);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the keyboard as soon as the user starts dragging the list.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					Helper.hideInputMethod(LeaveSearchActivity.this,edt);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

			}
		});

		img_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img_del.setVisibility(View.GONE);
				edt.setText("");
			}
		});
		edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

				// The delete icon is visible only while the field holds text, so clearing it
				// through img_del also keeps the icon hidden.
				if (TextUtils.isEmpty(s)) {
					img_del.setVisibility(View.GONE);
				} else {
					img_del.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Returns true only for the search action, so other editor actions keep their
				// default handling.
				boolean flag = true;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Helper.hideInputMethod(LeaveSearchActivity.this,edt);
					searchStr = edt.getText().toString();
					// An empty query sends no request; it clears the rows and hides both the list
					// and the no-data view.
					if(TextUtils.isEmpty(searchStr)){
						dataList.clear();
						listView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.GONE);
					}else{
						// A new search always starts from offset 0, replaces the old results and
						// shows the overlay.
						isRefresh = true;
						getList(0,true);						
					}
				} else {
					flag = false;
				}
				return flag;
			}
		});

		edt.setFocusable(true);
		edt.setFocusableInTouchMode(true);
		edt.requestFocus();
		// Shows the soft keyboard 400 ms later on a one-shot Timer task.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edt, 0);
			}
		}, 400);

	}

	/**
	 * startNum is the offset passed to the task: 0 for a new search or refresh, and
	 * dataList.size() for load-more. isShow is false for pull gestures, so the overlay stays
	 * hidden for them.
	 */
	private void getList(int startNum,boolean isShow) {
	    if(isShow){
	    	baffleLayout.setVisibility(View.VISIBLE);
	    }
		LeaveListTask leaveListTask = new LeaveListTask(this,mHandler, null);
		// The current searchStr is sent with every page, so paging and refresh reuse the last
		// submitted query.
		leaveListTask.getLeaveList(3, 1,null,null, 20, startNum, searchStr);
	}

	private Handler finishHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			LeaveSearchActivity.this.finish();

			return true;
		}
	});
	/**
	 * Reply contract: what 0 carries a Bundle with "list" and "hasmore"; what 1 or 2 is a failure
	 * with optional error text in obj.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Done before the switch so the overlay and both pull indicators stop on success and
			// on failure alike.
			baffleLayout.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				ArrayList<Leave> tempList = (ArrayList<Leave>) bundle.getSerializable("list");
				boolean readMore = bundle.getBoolean("hasmore", false);
				// On load-more the new page is appended; for example, with 20 rows shown the
				// request starts at offset 20 and its rows are added after them.
				if(isRefresh){
					dataList = tempList;
				}else{
					dataList.addAll(tempList);
				}
				// A reply without "hasmore" counts as false and turns load-more off.
				listView.setPullLoadEnable(readMore);
				listView.setPullRefreshEnable(true);

				if(dataList==null||0==dataList.size()){
					listView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}else{
					// The adapter is built once; later replies only hand it the current list.
					if(adapter==null){
						adapter = new LeaveListAdapter(LeaveSearchActivity.this, baffleHandler,dataList, listView, true,new OnEmptyListListener());
					}else {
						adapter.setList(dataList);
					}
					// setAdapter is called only on a refresh; after load-more the existing adapter
					// already holds the grown list through setList.
					if(isRefresh){
						listView.setAdapter(adapter);
					}
					// Reinstalled on each success; onLoadMore reads dataList.size() when it fires,
					// so the offset follows the rows loaded so far.
					listView.setXListViewListener(new XListView.IXListViewListener() {

						@Override
						public void onRefresh() {
							isRefresh = true;
							getList(0,false);
						}

						@Override
						public void onLoadMore() {
							isRefresh = false;
							getList(dataList.size(),false);
						}
					});
					listView.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
				}
				break;
			case 1:
			case 2:
				// A failed refresh shows the no-data view, while a failed load-more keeps the rows
				// already shown.
				if(isRefresh){
					listView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
				if(msg.obj!=null){
					Toast.makeText(LeaveSearchActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();	
				}
				break;
			default:
				break;
			}
			return true;
		}
	});
	private UpdateReceiver receiver;
	/**
	 * Passed to the adapter: what 0 shows the loading overlay and any other value hides it.
	 */
	private Handler baffleHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			if(0==what){
				baffleLayout.setVisibility(View.VISIBLE);
			}else{
				baffleLayout.setVisibility(View.GONE);
			}
			return true;
		}
	});
	/**
	 * Called by the adapter when its list becomes empty, so the no-data view replaces the list.
	 */
	private class OnEmptyListListener implements BasePageListFragment.OnEmptyList {

		@Override
		public void onEmptyList() {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}

	}
	private void registerUploadBroad(){
		IntentFilter progressFilter = new IntentFilter("upload_todo_list_filter");
		// The null check keeps the receiver from being registered twice; it is not exported, so
		// other apps cannot deliver this broadcast.
		if(receiver==null){
			receiver = new UpdateReceiver();
			registerReceiver(receiver, progressFilter, Context.RECEIVER_NOT_EXPORTED);
		}
	}
	private class UpdateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Before any search there is nothing to refresh; after one, the same query is rerun
			// from offset 0 with the overlay.
			if(TextUtils.isEmpty(searchStr)){
				return;
			}
			isRefresh = true;
			getList(0,true);
		}
	}
	@Override
	protected void onDestroy() {

		if (receiver != null) {
			// The try keeps a failed unregister from stopping super.onDestroy.
			try {
				unregisterReceiver(receiver);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}
}
