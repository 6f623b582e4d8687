/*
 * Shows the leave statistics for an administrative division that can be switched through an
 * AreaView. onCreate reads the user's own root division code from FPApp and takes the "code"
 * intent extra when present, falling back to that own code. It then builds the views and requests
 * the list for that code. Every division tapped in the AreaView triggers a new request, and
 * RequestLeaveList hides the overlay and shows either a fresh adapter or the no-data view.
 */
package com.cyvonia.aqfp.android.phone.leave.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.division.view.AreaView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.leave.adapter.LeaveStatusListAdapter;
import com.cyvonia.aqfp.android.phone.leave.bean.Leave;
import com.cyvonia.aqfp.android.phone.leave.task.LeaveListTask;

import java.util.ArrayList;

/**
 * 
 * 类描述 请假统计
 */
public class LeaveStatsActivity extends Activity {
	private FPApp app;
	private RelativeLayout title_layout;
	private RelativeLayout division_layout;
	private RelativeLayout body_layout;
	private RelativeLayout baffle_layout;
	private RelativeLayout nodata_layout;
	private LayoutProportion lp;
	private AreaView areaView;
	private ListView leavelist_lv;
	/**
	 * First root division code from FPApp, used as the user's own division.
	 */
	private String myCode;
	private LeaveStatusListAdapter leaveListAdapter;
	private ArrayList<Leave> leaves = new ArrayList<Leave>();
	/** 当前管理区划code（非本人） **/
	private String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(LeaveStatsActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leavestats);
		this.app = FPApp.getInstance();
		lp = app.getProportion();
		// Takes element 0, so the app must hold at least one root division code here.
		myCode = app.getRootAdmDivisionCode().get(0);
		// Without the extra, the screen opens on the user's own division.
		if (getIntent().getStringExtra("code")!=null) {
			code = getIntent().getStringExtra("code");
		}else {
			code = myCode;
		}
		initView();
		getLeaveList4Division(code);
	}

	private void initView() {
		title_layout = (RelativeLayout) findViewById(R.id.leavestats_title_layout);
		division_layout = (RelativeLayout) findViewById(R.id.leavestats_division_layout);
		body_layout = (RelativeLayout) findViewById(R.id.leavestats_body_layout);
		baffle_layout = (RelativeLayout) findViewById(R.id.leavestats_baffle_layout);
		nodata_layout = (RelativeLayout) findViewById(R.id.leavestats_nodata_layout);
		areaView = (AreaView) findViewById(R.id.leavestats_division_areaview);
		leavelist_lv = (ListView) findViewById(R.id.leavestats_leavelist_lv);
		leavelist_lv.setDivider(getResources().getDrawable(
				R.drawable.shepi_divider));
		leavelist_lv.setDividerHeight(DensityUtil.dip2px(LeaveStatsActivity.this, 1));
		NavigationViewCommon navigationViewCommon = new NavigationViewCommon(
				this, new BackHandler(), null, "请假统计");
		WaitingForView waitingForView = new WaitingForView(LeaveStatsActivity.this);
		NoDataView noDataView = new NoDataView(LeaveStatsActivity.this);
		title_layout.addView(navigationViewCommon);
		baffle_layout.addView(waitingForView);
		nodata_layout.addView(noDataView);
		// The area picker is always rooted at the user's own division, even when another division
		// is preselected.
		areaView.setCode(myCode);
		// myCode is passed as the second argument only when the own division has a parent code and
		// at least one child; otherwise null is passed.
		if (!StringUtil.isEmpty(app.getDivisionMap().get(myCode).getParentCode())&&app.getDivisionMap().get(myCode).getChilds()!=null&&app.getDivisionMap().get(myCode).getChilds().size()>0) {
			areaView.setSelectedDivision(code, myCode);	
		}else {
			areaView.setSelectedDivision(code, null);
		}
		
		areaView.setListener(new DivisionSwitchListener());
	}

	private void getLeaveList4Division(String code) {
		// runOnUiThread runs at once when called on the UI thread and otherwise posts, so this
		// works from any caller.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				baffle_layout.setVisibility(View.VISIBLE);
			}
		});
		LeaveListTask leaveListTask = new LeaveListTask(this,
				new RequestLeaveList(), null);
		// Only the division code varies between calls; the other arguments are fixed -1 or null
		// values.
		leaveListTask.getLeaveList(-1, 2, null, code, -1, -1, null);
	}

	private class DivisionSwitchListener implements AreaView.OnDivisionClickListener {
		@Override
		public void onClick(String code) {
			// The tapped code goes straight to the request, and the field code keeps its original
			// value.
			getLeaveList4Division(code);
		}
	}

	@SuppressLint("HandlerLeak")
	private class BackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				LeaveStatsActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private class RequestLeaveList extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden for every reply before the result is checked.
			baffle_layout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				// On success, "list" in the Bundle replaces leaves; a null or empty list shows the
				// no-data view.
				leaves = (ArrayList<Leave>) bundle.getSerializable("list");
				if (leaves != null && leaves.size() > 0) {
					// A new adapter is built for each successful reply and replaces the previous
					// one on the list.
					leaveListAdapter = new LeaveStatusListAdapter(
							LeaveStatsActivity.this, null, leaves);
					leavelist_lv.setAdapter(leaveListAdapter);
					nodata_layout.setVisibility(View.GONE);
				} else {
					nodata_layout.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				// what 2 carries error text in obj, which is shown as a toast along with the
				// no-data view.
				T.showShort(LeaveStatsActivity.this,(String) msg.obj);
				nodata_layout.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
