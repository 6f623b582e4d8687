/*
 * Lets the user pick a leave type and returns it to the calling screen. onCreate builds the
 * navigation bar, the loading overlay and the no-data view, then requests the types with
 * LeaveTypeRequestTask. RequestLeaveType fills the list with an adapter that reports taps to
 * SelectLeaveTypeHandler. That handler sends the chosen LeaveType back as the "type" extra with
 * RESULT_OK and closes the screen. Leaving through the back handler sets no result, so the caller
 * gets RESULT_CANCELED.
 */
package com.cyvonia.aqfp.android.phone.leave.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.leave.adapter.LeaveTypeListAdapter;
import com.cyvonia.aqfp.android.phone.leave.bean.LeaveType;
import com.cyvonia.aqfp.android.phone.leave.task.LeaveTypeRequestTask;

import java.util.ArrayList;

/**
 * 
* @Description 假别
 */
public class SelectLeaveTypeActivity extends Activity{
	private RelativeLayout title_layout, body_layout, baffle_layout,
			nodata_layout;
	/**
	 * Last type the user tapped, set just before it is returned.
	 */
	private LeaveType selectLeaveType;
	private ArrayList<LeaveType> leaveTypes = new ArrayList<LeaveType>();
	private LeaveTypeListAdapter leaveTypeListAdapter;
	private ListView type_lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckHitUtil.initSystemBar(SelectLeaveTypeActivity.this);
		setContentView(R.layout.activity_selectleavetype);
		initView();
		getLeaveType();
	}

	private void initView() {
		title_layout = (RelativeLayout) findViewById(R.id.selectleavetype_title_layout);
		body_layout = (RelativeLayout) findViewById(R.id.selectleavetype_body_layout);
		baffle_layout = (RelativeLayout) findViewById(R.id.selectleavetype_baffle_layout);
		nodata_layout = (RelativeLayout) findViewById(R.id.selectleavetype_nodata_layout);
		type_lv = (ListView) findViewById(R.id.selectleavetype_listview);
		//初始化顶部导航条
		NavigationViewCommon navigationViewCommon = new NavigationViewCommon(
				this, new BackHandler(), null, "假别");
		WaitingForView waitingForView = new WaitingForView(SelectLeaveTypeActivity.this);
		NoDataView noDataView = new NoDataView(SelectLeaveTypeActivity.this);
		title_layout.addView(navigationViewCommon);
		baffle_layout.addView(waitingForView);
		nodata_layout.addView(noDataView);
	
	}

	private void getLeaveType() {
		// Stays visible until RequestLeaveType handles the reply.
		baffle_layout.setVisibility(View.VISIBLE);
		LeaveTypeRequestTask leaveTypeRequestTask = new LeaveTypeRequestTask(this, new RequestLeaveType(), null);
		leaveTypeRequestTask.getLeaveType();
	}
	@SuppressLint("HandlerLeak")
	private class BackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				SelectLeaveTypeActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class RequestLeaveType extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden for every reply, whether it is a success or an error.
			baffle_layout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				nodata_layout.setVisibility(View.GONE);
				// Unlike the leave list replies, success delivers the types directly in obj rather
				// than in a Bundle.
				leaveTypes = (ArrayList<LeaveType>) msg.obj;
				leaveTypeListAdapter = new LeaveTypeListAdapter(SelectLeaveTypeActivity.this, new SelectLeaveTypeHandler(), leaveTypes);
				type_lv.setAdapter(leaveTypeListAdapter);
				break;
			case 2:
				// what 2 shows the no-data view and the error text from obj as a toast.
				nodata_layout.setVisibility(View.VISIBLE);
				T.showShort(SelectLeaveTypeActivity.this,
						(String) msg.obj);
				break;
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class SelectLeaveTypeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				selectLeaveType = (LeaveType) msg.obj;
				Intent intent = new Intent();
				// Put under the key "type", which the caller must read back from the returned
				// intent.
				intent.putExtra("type", selectLeaveType);
				// The result is set before finish so that it reaches the caller.
				setResult(RESULT_OK, intent);
				SelectLeaveTypeActivity.this.finish();
			}
		}
	}
}
