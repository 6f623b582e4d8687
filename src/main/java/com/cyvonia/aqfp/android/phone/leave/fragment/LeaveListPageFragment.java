/*
 * Shows the user's own leave entries as a paged list, in the same way as LeaveAuditPageFragment.
 * onCreateView reads the arguments and builds or reuses the view; refreshList or refresh starts a
 * LeaveListTask with 0 as its second argument plus a badge-count request. mHandler passes the list
 * reply to updataView, and showbadgeHandler stores the agree and reject counts on FPApp before
 * asking the host to redraw its badge. runRequest and hasLoadOnce, shared with
 * BasePageListFragment, stop duplicate loads.
 */
package com.cyvonia.aqfp.android.phone.leave.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.home.task.GetApplyRedCountTask;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePageListFragment;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveListFragmentActivity;
import com.cyvonia.aqfp.android.phone.leave.adapter.LeaveListAdapter;
import com.cyvonia.aqfp.android.phone.leave.bean.Leave;
import com.cyvonia.aqfp.android.phone.leave.task.LeaveListTask;

import java.util.ArrayList;

public class LeaveListPageFragment extends BasePageListFragment<Leave> {

	private LeaveListAdapter leaveListAdapter;
	/**
	 * Becomes true once the view exists; refreshList never loads before that.
	 */
	private boolean isPrepared;
	/**
	 * Public so the host can force a reload after the first load; a successful reply clears it.
	 */
	public boolean isNeedRefreshList = false;
	private View mView;
	private int type;
	private boolean isRequestBadge = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNeedRefreshList = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// getArguments must be non-null; type is passed unchanged to LeaveListTask.
		type = bundle.getInt("type",0);
		isRequestBadge = bundle.getBoolean("is_request_badge", false);
		// A reused view still has its former parent, and Android throws when a view with a parent
		// is added again, so it is removed first.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);
		}
		isPrepared = true;
		return mView;
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Cleared for success and failure alike, so a later refreshList can request again.
			runRequest = false;
			switch (msg.what) {
			case 0:
				// Only success sets this, so a failed first load is retried by the next visible
				// refreshList.
				hasLoadOnce = true;
				isNeedRefreshList =false;
				Bundle data = msg.getData();
				@SuppressWarnings("unchecked")
				ArrayList<Leave> tempLeaveList = (ArrayList<Leave>) data
						.getSerializable("list");
				boolean hasMoreListData = data.getBoolean("hasmore", false);
				updataView(tempLeaveList, hasMoreListData);
				break;
			case 1:
				showErrorPage();
				onFinishLoad();
				break;
			// Like case 1, and it also toasts msg.obj when present and the fragment is attached.
			case 2:
				showErrorPage();
				onFinishLoad();
				if (getActivity() == null || msg.obj == null){
					break;
				}
				Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			return true;
		}
	});

	/**
	 * Passed to the adapter: what 0 shows the overlay, 1 hides it, and other values are ignored.
	 */
	private Handler baffleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				showHideBaffle(true);
			} else if (msg.what == 1) {
				showHideBaffle(false);
			}
		}
	};

	@Override
	protected void requestData() {
		runRequest = true;
		if (getActivity() == null){
			return;
		}
		LeaveListTask leaveListTask = new LeaveListTask(getActivity(),mHandler, null);
		// startIndex is the paging offset, reset to 0 by both refresh paths.
		leaveListTask.getLeaveList(type, 0, null, null, -1, startIndex, null);
	}

	@Override
	protected void refreshList(boolean isShowBaffle) {
		// Example: prepared, visible, idle and unloaded starts a load; after that, only
		// isNeedRefreshList triggers another one.
		if ((isPrepared && isVisible && !runRequest && !hasLoadOnce)
				|| isNeedRefreshList) {
			startIndex = 0;
			if (isShowBaffle) {
				showRefreshView();
			}
			requestData();
			requestBadge();
		}
	}

	@Override
	protected void loadmore(boolean isShowBaffle) {

	}

	private Handler showbadgeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				if (bundle != null) {
					// Both counts default to 0 when missing; the badge is redrawn even without a
					// bundle.
					FPApp.getInstance().setLeaveAffirmApproval(bundle.getInt("agree"));
					FPApp.getInstance().setLeaveRejectApproval(bundle.getInt("reject"));
				}
				setTabBadge();
				break;
			}
		}
	};
	
	private void updataView(ArrayList<Leave> list, boolean hasMore) {
		// Load-more is enabled only if the reply reports more pages.
		mListView.setPullLoadEnable(hasMore);
		// Offset 0 replaces mList and rebinds the adapter; other offsets append and notify.
		if (startIndex == 0) {
			mList = list;
			if (leaveListAdapter == null) {
				// If detached, this returns without updating the page state or calling
				// onFinishLoad.
				if (getActivity() == null){
					return;
				}
				leaveListAdapter = new LeaveListAdapter(getActivity(),
						baffleHandler, mList, mListView, false,new OnEmptyListListener());
			}else {
				leaveListAdapter.setList(mList);
			}
			mListView.setAdapter(leaveListAdapter);
		} else {
			mList.addAll(list);
			if (leaveListAdapter == null) {
				if (getActivity() == null){
					return;
				}
				leaveListAdapter = new LeaveListAdapter(getActivity(),
						baffleHandler, mList, mListView, false,new OnEmptyListListener());
				mListView.setAdapter(leaveListAdapter);
			} else {
				leaveListAdapter.notifyDataSetChanged();
			}
		}
		// An empty result shows the error page instead of the list.
		if (mList.size() == 0) {
			showErrorPage();
		}else {
			showListView();
		}
		onFinishLoad();
	}
	
	/**
	 * Drops the first entry whose id matches, skipping null entries; mList and the adapter must
	 * already exist.
	 */
	public void removeById(String id){
		if (StringUtil.isEmpty(id)) {
			return;
		}
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i) == null) {
				continue;
			}
			String item = mList.get(i).getId();
			if (id.equals(item)) {
				mList.remove(i);
				leaveListAdapter.notifyDataSetChanged();
				if (mList.size() == 0) {
					showErrorPage();
				}
				break;
			}
		}
	}
	
	/**
	 * Reloads from offset 0 every time, with the refresh view shown, and ignores the checks in
	 * refreshList.
	 */
	public void refresh(){
		startIndex = 0;
		showRefreshView();
		requestData();
		requestBadge();
	}
	
	private void requestBadge() {
		if (getActivity() == null){
			return;
		}
		GetApplyRedCountTask getApplyRedCountTask = new GetApplyRedCountTask(
				getActivity(), showbadgeHandler, null);
		// Argument 0 selects the agree and reject counts read in showbadgeHandler; the audit
		// fragment passes 1.
		getApplyRedCountTask.exe(0);
	}
	
	/**
	 * 设置分页状态
	 */
	public void setTabBadge() {
		// Only a LeaveListFragmentActivity host is asked to redraw its badge.
		if (getActivity() == null || !(getActivity() instanceof LeaveListFragmentActivity)){
			return;
		}
		((LeaveListFragmentActivity)getActivity()).setBadge();
	}
	
	/**
	 * Called by the adapter when its list empties, so the error page shows.
	 */
	private class OnEmptyListListener implements OnEmptyList{

		@Override
		public void onEmptyList() {
			showErrorPage();
		}
	}
}
