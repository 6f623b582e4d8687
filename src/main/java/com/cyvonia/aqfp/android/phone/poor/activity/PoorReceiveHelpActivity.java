/*
 * Shows one household's header card above two paged lists, help logs and check records, switched
 * by a pair of tabs. The Poor object comes from the intent, and an upload-progress receiver is
 * registered before the views are built and the first help-log page is requested. Each query
 * starts a task that replies to a handler. The handler hides the waiting view, clears runQuery and
 * passes results to an update method. The update method replaces or appends according to the
 * runRefresh and runLoadMore flags, and those flags are then cleared for the active tab. Both tabs
 * share offset and limit, and switching tabs resets offset to 0.
 */
package com.cyvonia.aqfp.android.phone.poor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.check.adapter.CheckRecord4PoorAdapter;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.aqfp.android.phone.check.util.CheckUtil;
import com.cyvonia.aqfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.aqfp.android.phone.helplog.adapter.HelpLogAdapter;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.aqfp.android.phone.helplog.task.DoGetLogListTask;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;
import com.cyvonia.aqfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

/**
 * 贫困户 接受帮助、帮扶记录
 */
public class PoorReceiveHelpActivity extends Activity {

	/**
	 * 当前贫困户实例
	 */
	private Poor poor;
	
	/**
	 * The accumulated pages for each tab: a refresh replaces the list with the received one, and a
	 * load-more appends to it.
	 */
	private ArrayList<CheckList> checkRecords;
	private ArrayList<HelpLog> helpLogs;
	/**
	 * 当前TAB：帮扶，TAB_HELP；打卡，TAB_CHECK<br>
	 * 默认在帮扶TAB下
	 */
	private final int TAB_HELP = 0;
	/**
	 * The value of tab decides which query the no-data click and the pull listeners start, and
	 * which handler clears the mode flags.
	 */
	private final int TAB_CHECK = 1;
	private final String TITLE = "帮扶对象";
	private final String QUERY_HELP_FAIL_EXPLANATION = "获取帮扶日志失败，请稍后再试";
    private final String QUERY_CHECK_FAIL_EXPLANATION = "获取打卡记录失败，请稍后再试";
	private int tab = TAB_HELP;
	//参数
	private int offset = 0;
	/**
	 * Paging window shared by both tabs. Load-more advances offset by limit (0, 20, 40), and a
	 * failed load-more subtracts limit again, so a retry asks for the same page.
	 */
	private int limit = 20;
	//一些标志位
	private boolean runQuery = false;//正在查询
	/**
	 * If neither flag is set when a result arrives, the update method only adjusts pull-load and
	 * the no-data view and leaves the list untouched; runQuery keeps the pull listener from
	 * starting overlapping requests.
	 */
	private boolean runRefresh = false;//刷新
	private boolean runLoadMore = false;//加载更多
	
	/**
	 * 扶贫对象Lay,点击进入详情
	 */
	private LinearLayout poorLay;
	/**
	 * 头像
	 */
	private CircleTextImageView faceImg;
	/**
	 * 住址
	 */
	private TextView address;
	/**
	 * The bottom padding of cause changes with the tab, because address is shown only on the check
	 * tab.
	 */
	private TextView cause;
	
	/**
	 * 帮助日志、打卡记录切换
	 */
	private TextView helpTab;
	private TextView checkTab;
	private TextView helpSelect;
	private TextView checkSelect;
	/**
	 * Only one of these two lists is visible at a time; each keeps its own adapter and data across
	 * tab switches.
	 */
	private XListView xListViewHelp;
	private XListView xListViewCheck;
	
	private HelpLogAdapter helpAdapter;
	private CheckRecord4PoorAdapter checkAdapter;
	//等待页面
	private RelativeLayout waitLay;
	//无数据页面
	private RelativeLayout noDataLay;
	
	/**
	 * 导航栏
	 */
	private NavigationViewCommon navView;
	
	private LayoutProportion lp;
	//图片加载
	ImageFetcher imageFetcher;

	/**
	 * 1 by default, 2 when the logged-in user is of town or county rank; passed to HelpLogAdapter.
	 */
	private int logAdapterType = 1;// 帮扶日志列表适配器类型
	public static final String EXTRA_POOR = "extra_poor";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and before the content view is set.
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poor_receive_help);
		// The order matters: initView reads poor set by initData, and setData's query shows
		// waitLay and gets replies that touch the list views, so both must exist first.
		initData();
		initView();
		setData();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// The receiver is nulled after unregistering, so a second pass through onDestroy skips it.
		if (fileReceiver != null) {
			unregisterReceiver(fileReceiver);
			fileReceiver = null;
		}
		super.onDestroy();
	}

	private void setData(){
		// Marks the first result as a refresh so it replaces the list; offset is still its initial
		// 0.
		runRefresh = true;
		queryHelpLog(true);
	}
	
	private void initData() {
		// The extra must be present: initView and both queries call methods on poor directly.
		poor = (Poor) getIntent().getSerializableExtra(EXTRA_POOR);
		lp = FPApp.getInstance().getProportion();		
		imageFetcher = FPApp.getInstance().getPoorAvatarImageFetcher();
		// Each link of the chain is checked for null before the rank test.
		if (FPApp.getInstance() != null && FPApp.getInstance().getUser_2() != null
				&& (FPApp.getInstance().getUser_2().isTownRank() || FPApp.getInstance().getUser_2().isCountyRank())) {
			logAdapterType = 2;
		}

		fileReceiver = new FileUploadReceiver();
		IntentFilter intentFilter = new IntentFilter("fileupload_update_filter");
		// Not exported, so broadcasts from other apps with this action are not delivered here.
		registerReceiver(fileReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		
	}
	
	private void setListener() {
		helpTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch2Help();
			}
		});
		checkTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch2Check();
			}
		});
		poorLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key literal matches EXTRA_POOR, and the same household is passed on to the
				// detail screen.
				Intent intent = new Intent(PoorReceiveHelpActivity.this,PoorDetailFragmentActivity.class);
				intent.putExtra("extra_poor", poor);
				startActivity(intent);
			}
		});
		noDataLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the current tab as a refresh with the current offset and shows the
				// waiting view.
				runRefresh = true;
				switch (tab) {
				case TAB_HELP:
					queryHelpLog(true);
					break;
				case TAB_CHECK:
					queryCheckRecord(true);
					break;
					
				default:
					break;
				}
			}
		});
	}
	
	private void switch2Help(){
		// On the help tab the address is hidden, and cause gets a 10dp bottom padding in its
		// place.
		if(address != null){
			address.setVisibility(View.GONE);
			cause.setPadding(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 8), 0, DensityUtil.dip2px(this, 10));				
		}
		tab = TAB_HELP;
		xListViewCheck.setVisibility(View.GONE);
		xListViewHelp.setVisibility(View.VISIBLE);
		helpTab.setTextColor(getResources().getColor(R.color.poor_state));
		helpSelect.setBackgroundColor(getResources().getColor(R.color.underline_selected));
		checkTab.setTextColor(getResources().getColor(R.color.poor_name));
		checkSelect.setBackgroundColor(getResources().getColor(R.color.underline_unselected));
		// Every switch reloads the tab from the first page, even if its list already holds data.
		runRefresh = true;
		offset = 0;
		queryHelpLog(true);
	}
	
	private void switch2Check() {
		if(address != null){
			// On the check tab the address is shown below cause, so cause loses its bottom
			// padding.
			address.setVisibility(View.VISIBLE);
			cause.setPadding(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 8), 0, 0);				
		}
		tab = TAB_CHECK;
		xListViewHelp.setVisibility(View.GONE);
		xListViewCheck.setVisibility(View.VISIBLE);
		checkTab.setTextColor(getResources().getColor(R.color.poor_state));
		checkSelect.setBackgroundColor(getResources().getColor(R.color.underline_selected));
		helpTab.setTextColor(getResources().getColor(R.color.poor_name));
		helpSelect.setBackgroundColor(getResources().getColor(R.color.underline_unselected));
		runRefresh = true;
		offset = 0;
		queryCheckRecord(true);
	}
	
	private void updateHelpLogList(ArrayList<HelpLog> list, boolean hamore){
		// Pull-to-load is offered only while the server reports more data, which also means
		// onLoadMore follows at least one successful result.
		xListViewHelp.setPullLoadEnable(hamore);
		xListViewHelp.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));
		if (runRefresh) {
			// helpLogs ends up as the received list itself; the freshly allocated one is
			// discarded.
			helpLogs = new ArrayList<HelpLog>();
			helpLogs = list;
			if (helpAdapter == null) {
				helpAdapter = new HelpLogAdapter(this, xListViewHelp, helpLogs,
						null, calcColumnWidth(), logAdapterType);
				xListViewHelp.setAdapter(helpAdapter);
			} else {
				helpAdapter.updateList(helpLogs);
			}
		} else if (runLoadMore) {
			// Appending relies on helpLogs set by an earlier refresh; hasmore gating keeps
			// load-more from running before that.
			helpLogs.addAll(list);
			if (helpAdapter == null) {
				helpAdapter = new HelpLogAdapter(this, xListViewHelp, helpLogs,
						null, calcColumnWidth(), logAdapterType);
				xListViewHelp.setAdapter(helpAdapter);
			} else {
				helpAdapter.updateList(helpLogs);
			}
		}
		// A null or empty list shows the no-data view, which is tappable to retry.
		if(helpLogs != null && helpLogs.size()>0){
			noDataLay.setVisibility(View.GONE);
		}else{
			noDataLay.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateCheckRecord(ArrayList<CheckList> list, boolean hamore){
		xListViewCheck.setPullLoadEnable(hamore);
		xListViewCheck.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));
		if (runRefresh) {
			// Same replace-or-append logic as the help list, using the check adapter.
			checkRecords = list;
			if (checkAdapter == null) {
				checkAdapter = new CheckRecord4PoorAdapter(this,checkRecords);
				xListViewCheck.setAdapter(checkAdapter);
			} else {
				checkAdapter.updateList(checkRecords);
			}
		} else if (runLoadMore) {
			checkRecords.addAll(list);
			if (checkAdapter == null) {
				checkAdapter = new CheckRecord4PoorAdapter(this,checkRecords);
				xListViewCheck.setAdapter(checkAdapter);
			} else {
				checkAdapter.updateList(checkRecords);
			}
		}
		// Shares one no-data view with the help list, so it always reflects whichever list
		// answered last.
		if(checkRecords != null && checkRecords.size()>0){
			noDataLay.setVisibility(View.GONE);
		}else{
			noDataLay.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 计算列宽（三列）
	 * @return 列宽
	 */
	private int calcColumnWidth() {
		// For a 1080px screen where 128dp converts to 384px, each column is (1080 - 384) / 3 =
		// 232px.
		int screenwidth = DensityUtil.getScreenWidth(this);
		return (screenwidth - DensityUtil.dip2px(this, 128))/3;
	}
	
	/**
	 * 加载帮助日志
	 */
	private void queryHelpLog(boolean showWaitView) {
		runQuery = true;
    	// Replies arrive on helpLogHandler; the page is taken from the current limit and offset.
    	DoGetLogListTask task = new DoGetLogListTask(this, helpLogHandler, null);
		task.getLogList(limit, offset, "", null, poor.getPoorId());
		if(showWaitView){
			waitLay.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 加载打卡记录
	 */
	private void queryCheckRecord(boolean showWaitView) {
		runQuery = true;
		// A new handler instance is made for each request; each reply still applies to this
		// activity's shared fields.
		CheckRecordListTask checkRecordListTask = new CheckRecordListTask(this, new CheckRecordListHandler(), null);
		checkRecordListTask.getPoorCheckRecordList(poor.getPoorId(), false, offset, limit);
		if(showWaitView){
			waitLay.setVisibility(View.VISIBLE);
		}
	}
	
	private class CheckRecordListHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Animations stop and runQuery clears before the branch, so both success and failure
			// unlock further pulls.
			xListViewCheck.stopLoadMore();
			xListViewCheck.stopRefresh();
			runQuery = false;
			waitLay.setVisibility(View.GONE);
			switch (msg.what) {
				// On success the list and hasmore come from the bundle; the help-log handler
				// instead reads its list from msg.obj.
				case 0:
					Bundle bundle = msg.getData();
					@SuppressWarnings("unchecked")
					ArrayList<CheckList> tempList = (ArrayList<CheckList>) bundle.getSerializable("list");
					boolean hasmore = bundle.getBoolean("hasmore");
					updateCheckRecord(tempList,hasmore);
					break;
					case 1:
						// Rolls back a failed load-more: offset 40 becomes 20, so the next pull
						// asks for 40 again.
						if (runLoadMore) {
							offset -= limit;
						}
						String msgStr = (String)msg.obj;
						// A failure without a message text falls back to the fixed explanation.
						if(TextUtils.isEmpty(msgStr)){
							T.showLong(PoorReceiveHelpActivity.this, QUERY_CHECK_FAIL_EXPLANATION);								
						}else{
							T.showLong(PoorReceiveHelpActivity.this, msgStr);
						}
						break;
						
				default:
					break;
				}
			// Both mode flags are cleared after every message for the shown tab, success or failure, so the next
			// result is not applied as a refresh or a load-more unless a new request sets one.
			if (tab == TAB_CHECK) {
				runRefresh = false;
				runLoadMore = false;
			}
		}
	}
	
	private void showFace(){
		if(imageFetcher != null){
			// The fetcher is restored before the face bean derived from faceId is loaded into the
			// round image.
			imageFetcher.restore();
			imageFetcher.loadImage(PoorUtil.getPoorFileBean(poor.getFaceId()), faceImg, 0);
		}
	}
	
	private void initView() {
		// This local shadows the lp field with the same proportion object.
		LayoutProportion lp = FPApp.getInstance().getProportion();
		RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new NavigationViewCommon(this,naviHandler,null,TITLE);
		naviLay.addView(navView);
		
		//等待页面
		waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
		WaitingForView waitView = new WaitingForView(this, null);
		waitLay.addView(waitView);
		
		helpTab = (TextView)findViewById(R.id.help_log_switch);
		checkTab = (TextView)findViewById(R.id.check_record_switch);
		helpSelect = (TextView)findViewById(R.id.help_log_select);
		checkSelect = (TextView)findViewById(R.id.check_record_select);
		
		xListViewHelp = (XListView)findViewById(R.id.poor_receive);
		xListViewHelp.setXListViewListener(new ListViewListener());
		xListViewHelp.setPullLoadEnable(false);
		xListViewHelp.setPullRefreshEnable(true);

		xListViewCheck = (XListView)findViewById(R.id.poor_receive_check_record);
		xListViewCheck.setXListViewListener(new ListViewListener());
		xListViewCheck.setPullLoadEnable(false);
		xListViewCheck.setPullRefreshEnable(true);
		
		poorLay = (LinearLayout)findViewById(R.id.detail_top);
		faceImg = (CircleTextImageView)findViewById(R.id.poor_face);
		TextView name = (TextView)findViewById(R.id.poor_name);
		TextView state = (TextView)findViewById(R.id.poor_state);
		TextView family = (TextView)findViewById(R.id.poor_family);
		cause = (TextView)findViewById(R.id.poor_cause);
		TextView expectTime = (TextView)findViewById(R.id.poor_expecttime);
		address = (TextView)findViewById(R.id.poor_address);
		TextView helpCount = (TextView)findViewById(R.id.poor_help_count);
		ImageView detailEenter = (ImageView)findViewById(R.id.poor_detail_enter);
		
		showFace();
		if(!StringUtil.isEmpty(poor.getName())){
			name.setText(poor.getName());
		}
		// The state text is set only when the mapped string is non-empty; otherwise the layout
		// default stays.
		if(!StringUtil.isEmpty(PoorUtil.getStateStr(poor.getState()))){
			state.setText(PoorUtil.getStateStr(poor.getState()));
		}
		family.setText("家庭人口：" + poor.getFamilyNumber() + "人");
		helpCount.setText(String.valueOf(poor.getHelpCount()));
		cause.setText("致贫原因：" + poor.getCause());
		
		// The expected-exit time is formatted only when positive, and the view is hidden a few
		// lines below anyway.
		if (poor.getExpecttime() > 0) {
			expectTime.setText("预计脱贫时间："+ CheckUtil.transferLongToDate(poor.getExpecttime()));
		} else {
			expectTime.setText("预计脱贫时间：无");
		}
		address.setText("住址：" + poor.getAddress());

		// Matches the help tab, which is the tab shown at start.
		if(address != null){
			address.setVisibility(View.GONE);
			cause.setPadding(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 8), 0, DensityUtil.dip2px(this, 10));				
		}
		expectTime.setVisibility(View.GONE);
		detailEenter.getLayoutParams().width = DensityUtil.dip2px(this, 10);
		detailEenter.getLayoutParams().height = DensityUtil.dip2px(this, 15);
		
		noDataLay = (RelativeLayout) findViewById(R.id.nodata_layout);
		NoDataView noDataView = new NoDataView(this);
		// Height is half of the screen minus two title bars and 160dp; e.g. (1920 - 2*144 - 480) *
		// 0.5 = 576.
		noDataView.setNoDataLayHeight((int)((lp.screenH - lp.titleH*2 - DensityUtil.dip2px(this, 160))*0.5));
		noDataLay.addView(noDataView);
	}
	
	private class FileUploadReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry a serialized FileBean under "filebean". Only a completed
            // upload (progress 100) for this household's id changes faceId and reloads the avatar.
            FileBean fileBean = (FileBean) intent.getSerializableExtra("filebean");
            fileBean.getStatus();
            String pooId = fileBean.poorid;
            int progress =fileBean.getProgress();
            String newfileid = fileBean.newfileid;
            // The empty check comes first, so equals is never called on a null id.
            if(!StringUtil.isEmpty(pooId) && pooId.equals(poor.getPoorId())){
            	if(progress == 100){
            		poor.setFaceId(newfileid);
            		showFace();
            	}
            	
            }
        }
    }
	/**
	 * Assigned in initData and cleared in onDestroy after unregistering.
	 */
	private FileUploadReceiver fileReceiver;
	
	/**
	 * 帮扶日志handler
	 */
	private Handler helpLogHandler = new Handler(new Handler.Callback() {

		// Returning false lets Handler also run its own handleMessage after this callback.
		@Override
		public boolean handleMessage(Message msg) {
			xListViewHelp.stopRefresh();
			xListViewHelp.stopLoadMore();
			if(waitLay!=null)
				waitLay.setVisibility(View.GONE);
			runQuery = false;
			if (msg.what == 0) {
				// hasmore defaults to false, so a reply without it disables pull-load.
				boolean hasMoreListData = msg.getData().getBoolean("hasmore",
						false);
				@SuppressWarnings("unchecked")
				ArrayList<HelpLog> tempList = (ArrayList<HelpLog>) msg.obj;
				updateHelpLogList(tempList, hasMoreListData);
			}else {
				// Same offset rollback as the check handler: only a load-more advanced offset.
				if (runLoadMore) {
					offset -= limit;
				}
				String msgStr = (String)msg.obj;
				if(TextUtils.isEmpty(msgStr)){
					T.showLong(PoorReceiveHelpActivity.this, QUERY_HELP_FAIL_EXPLANATION);								
				}else{
					T.showLong(PoorReceiveHelpActivity.this, msgStr);
				}
			}

			// The flags are shared, so a reply that arrives after switching tabs leaves them set
			// for the other tab's pending request.
			if (tab == TAB_HELP) {
				runRefresh = false;
				runLoadMore = false;
			}
			return false;
		}
	});
	
	protected class ListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// Pulls during an active query are ignored.
			if (!runQuery) {
				runQuery = true;
				runRefresh = true;
				// A refresh always starts from the first page, without the waiting view, since the
				// list shows its own header.
				offset = 0;
				switch (tab) {
				case TAB_HELP:
					queryHelpLog(false);
					break;
				case TAB_CHECK:
					queryCheckRecord(false);
					break;
					
				default:
					break;
				}
			}
		}

		@Override
		public void onLoadMore() {
			if (!runQuery) {
				runQuery = true;
				// offset advances before the request and is undone by the handler if it fails.
				offset += limit;
				runLoadMore = true;
				switch (tab) {
				case TAB_HELP:
					queryHelpLog(false);
					break;
				case TAB_CHECK:
					queryCheckRecord(false);
					break;
					
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * 导航条事件
	 */
	private Handler naviHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Navigation bar events: 1 closes the screen; 2 opens the help-log screen only when
			// PoorUtil allows that entry.
			switch (msg.what) {
			case 1:
				finish();
				break;
			case 2:
				if (PoorUtil.isShowHelplogEntry()) {
					Intent intent = new Intent(PoorReceiveHelpActivity.this,HelpLogActivity.class);
					startActivity(intent);
				}
				break;
			
			default:
				break;
			}
		}
	};
	
}
