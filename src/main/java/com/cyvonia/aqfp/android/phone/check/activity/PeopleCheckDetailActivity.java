/*
 * Lists one person's check records with attendance and leave day totals, twenty per page, in an
 * XListView with pull-to-refresh and load-more. Whether the records are the current user's own is
 * decided once from the "userid" extra, and that choice sets the title, the header section and the
 * adapter mode. queryCheckRecord starts a CheckRecordListTask that replies through handler. The
 * isLoadMore flag, set by the list listener before each query, decides whether a reply is appended
 * to list or replaces it. The handler hides the waiting overlay, stops the refresh and load-more
 * states, and then shows either the records or the no-data view.
 */
package com.cyvonia.aqfp.android.phone.check.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.check.adapter.CheckRecordsNewAdapter;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

/**
 * 个人打卡记录明细
 *
 */
public class PeopleCheckDetailActivity extends Activity {

	private static final String MINE = "我的";
	private String userid;
	private String name;
	private RelativeLayout nodataLay;
	private RelativeLayout baffleLay;
	private XListView listView;

	private CheckRecordsNewAdapter adapter;
	private boolean isLoadMore = false;

	private TextView checkDayCountTv;
	private TextView leaveDayCountTv;

	private ArrayList<CheckList> list = new ArrayList<CheckList>();

	private boolean isMine = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);//改变状态栏颜色
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peoplecheckdetail);

		userid = getIntent().getStringExtra("userid");

		// An empty userid, or one equal to the current user's id, means the user's own records and
		// the "我的" title. Otherwise the title is the "name" extra plus "打卡记录"; a missing name
		// leaves just "打卡记录".
		if (TextUtils.isEmpty(userid) || userid.equals(FPApp.getInstance().getUserId_2())) {
			isMine = true;
			name = MINE;
		} else {
			name = getIntent().getStringExtra("name");
			if (TextUtils.isEmpty(name)) {
				name = "";
			}
			name += "打卡记录";
		}

		initView();
		// The first load shows the waiting overlay and starts at offset 0. isLoadMore starts
		// false, so this reply replaces the list.
		queryCheckRecord(true, 0);

	}

	private Handler backHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1://返回
					finish();
					break;
				default:
					break;
			}
			// Returns true for every message, so only what 1 has any effect.
			return true;
		}
	});

	private void initView() {

		WaitingForView waitingForView = new WaitingForView(this);
		baffleLay = (RelativeLayout) findViewById(R.id.baffleLay);
		baffleLay.addView(waitingForView);

		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.titleLay);
		nodataLay = (RelativeLayout) findViewById(R.id.nodataLay);
		NoDataView noDataView = new NoDataView(this);
		nodataLay.addView(noDataView);

		checkDayCountTv = (TextView) findViewById(R.id.checkDayCountTv);
		leaveDayCountTv = (TextView) findViewById(R.id.leaveDayCountTv);
		NavigationViewCommon titleView = new NavigationViewCommon(this, backHandler, null, name);
		title_layout.addView(titleView);

		listView = (XListView) findViewById(R.id.listView);
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				isLoadMore = false;
				// A refresh reloads from offset 0 without the overlay, and its reply replaces the
				// list.
				queryCheckRecord(false, 0);

			}

			public void onLoadMore() {
				isLoadMore = true;
				// The offset is the number of rows already held; with 20 loaded, the next page
				// starts at 20.
				queryCheckRecord(false, list.size());
			}
		});
		// The header section with myTitleLay is kept only for the user's own records.
		if (!isMine) {
			findViewById(R.id.myTitleLay).setVisibility(View.GONE);
		}
	}

	private void queryCheckRecord(boolean isShowBaff, int offset) {
		CheckRecordListTask task = new CheckRecordListTask(this, handler, null);
		// Asks for 20 rows from the given offset for this userid and the isMine setting.
		task.getList("", "", isMine, userid, offset, 20, null, null, false, -1, -1);

		// The overlay is shown after the task starts; the reply handler always hides it again.
		if (isShowBaff) {
			baffleLay.setVisibility(View.VISIBLE);
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// 把弹出层关闭
			if (baffleLay != null) {
				baffleLay.setVisibility(View.GONE);
			}
			// 停掉刷新状态 -- 给下来刷新用
			listView.stopLoadMore();
			listView.stopRefresh();

			switch (msg.what) {
				case 0:
					Bundle bundle = msg.getData();
					@SuppressWarnings("unchecked")
					ArrayList<CheckList> requestCheckLists = (ArrayList<CheckList>) bundle.getSerializable("list");
					boolean hasMore = bundle.getBoolean("hasmore");
					String attendancedays = bundle.getString("attendancedays");
					String leavedays = bundle.getString("leavedays");

					// On load-more, only a non-empty page is appended, so an empty page leaves the
					// list as it was.
					if (isLoadMore) {
						if (requestCheckLists != null && requestCheckLists.size() > 0) {
							list.addAll(requestCheckLists);
						}
					} else {
						if (requestCheckLists != null && requestCheckLists.size() > 0) {
							// On refresh, list now points to the task's own list; the adapter
							// receives it through setNewCheckList below.
							list = requestCheckLists;
						} else {
							list.clear();
						}
					}

					checkDayCountTv.setText(attendancedays);
					leaveDayCountTv.setText(leavedays);

					// hasmore turns the load-more footer on or off for the next page.
					listView.setPullLoadEnable(hasMore);
					break;

				default:
					// On failure the day counts are cleared only for a first load or refresh, and
					// a load-more failure keeps them. The error text is taken from msg.obj.
					if (!isLoadMore) {
						checkDayCountTv.setText("");
						leaveDayCountTv.setText("");
					}
					T.showShort(PeopleCheckDetailActivity.this, msg.obj.toString());
					break;
			}

			// Visibility follows the merged list, so a failed refresh over an empty list shows the
			// no-data view.
			if (list == null || list.size() == 0) {
				listView.setVisibility(View.GONE);
				nodataLay.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				nodataLay.setVisibility(View.GONE);
				// The adapter is created on the first non-empty result only; later replies hand it
				// the current list reference.
				if (adapter == null) {
					adapter = new CheckRecordsNewAdapter(PeopleCheckDetailActivity.this, list, isMine);
					listView.setAdapter(adapter);
				}
				adapter.setNewCheckList(list);
			}
			return true;
		}
	});
}
