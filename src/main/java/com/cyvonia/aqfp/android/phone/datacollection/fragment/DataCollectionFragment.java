/*
 * Shows the data-collection items for one type, which it reads from the fragment arguments, and
 * loads them through GetDataCollectionTask. requestData starts the task and sets runRequest. The
 * task posts its reply to mHandler, which clears runRequest and either passes the list to
 * updataView or shows the error page. updataView creates or refreshes the DataCollectionAdapter.
 * That adapter gets baffleHandler to toggle the overlay and a callback that shows the error page
 * when the list is empty. refreshList loads once for a prepared, visible fragment unless
 * isNeedRefreshList forces a load, and refresh always reloads.
 */
package com.cyvonia.aqfp.android.phone.datacollection.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.aqfp.android.phone.datacollection.adapter.DataCollectionAdapter;
import com.cyvonia.aqfp.android.phone.datacollection.bean.DataCollection;
import com.cyvonia.aqfp.android.phone.datacollection.task.GetDataCollectionTask;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePageListFragment;

import java.util.ArrayList;

public class DataCollectionFragment extends BasePageListFragment<DataCollection> {
	/** 是否需要刷新 */
	public boolean isNeedRefreshList = false;
	/** 数据集合 */
	private DataCollectionAdapter dataAdapter;
	private boolean isRequestBadge = false;
	/**
	 * Data-collection type read from the "type" argument on each onCreateView, 0 when absent, and
	 * sent with every request.
	 */
	private int type;
	/**
	 * Inflated root kept across view recreation, so the list built in it is reused when the
	 * fragment's view is rebuilt.
	 */
	private View mView;
	/**
	 * Set once a view exists; refreshList will not load before this.
	 */
	private boolean isPrepared;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNeedRefreshList = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		type = getArguments().getInt("type", 0);
		// A reused view may still be attached to the old container, and a View can have only one
		// parent, so it is detached before being returned.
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

	@Override
	protected void requestData() {
		// Marks a request in flight so refreshList skips duplicate loads; mHandler clears it on
		// any reply.
		runRequest = true;
		if (getActivity() != null) {
			GetDataCollectionTask getDataCollectionTask = new GetDataCollectionTask(getActivity(), mHandler, null);
			getDataCollectionTask.getDataCollection(type);
		}
	}

	@Override
	protected void refreshList(boolean isShowBaffle) {
		// && binds tighter than ||, so isNeedRefreshList alone triggers a load; otherwise all four
		// conditions must hold, e.g. prepared, visible and idle but already loaded once gives no
		// request.
		if (isPrepared && isVisible && !runRequest && !hasLoadOnce || isNeedRefreshList) {
			startIndex = 0;
			if (isShowBaffle) {
				showRefreshView();
			}
			requestData();
		}
	}

	@Override
	protected void loadmore(boolean isShowBaffle) {

	}

	private class OnEmptyListListener implements BasePageListFragment.OnEmptyList {

		@Override
		public void onEmptyList() {
			showErrorPage();
		}

	}

	/**
	 * 更新页面
	 */
	private void updataView(ArrayList<DataCollection> list, boolean hasMore) {
		mListView.setPullLoadEnable(hasMore);
		// Page 0 replaces the list and rebinds the adapter; a later page appends to the same mList
		// and only notifies the adapter.
		if (startIndex == 0) {//第一页
			mList = list;
			if (dataAdapter == null) {
				if (getActivity() == null) {
					return;
				}
				dataAdapter = new DataCollectionAdapter(getActivity(), baffleHandler, mList, mListView, new OnEmptyListListener());
			} else {
				dataAdapter.setList(mList);
			}
			mListView.setAdapter(dataAdapter);
		} else {
			mList.addAll(list);
			if (dataAdapter == null) {
				if (getActivity() == null) {
					return;
				}
				dataAdapter = new DataCollectionAdapter(getActivity(), baffleHandler, mList, mListView, new OnEmptyListListener());
				mListView.setAdapter(dataAdapter);
			} else {
				dataAdapter.notifyDataSetChanged();
			}
		}
		// The error page also serves as the empty state when the merged list has no items.
		if (mList.size() == 0) {
			showErrorPage();
		} else {
			showListView();
		}
		onFinishLoad();
	}

	/**
	 * 刷新列表
	 */
	public void refresh() {
		startIndex = 0;
		showRefreshView();
		requestData();
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Any reply, success or failure, ends the in-flight request.
			runRequest = false;
			switch (msg.what) {
				case 0:
					hasLoadOnce = true;
					isNeedRefreshList = false;
					Bundle data = msg.getData();
					@SuppressWarnings("unchecked")
					ArrayList<DataCollection> tempLeaveList = (ArrayList<DataCollection>) msg.obj;
					// The task puts the list in obj without a data bundle, so getData returns an
					// empty Bundle here and hasmore falls back to false, which disables
					// pull-to-load.
					boolean hasMoreListData = data.getBoolean("hasmore", false);
					updataView(tempLeaveList, hasMoreListData);
					break;
				case 1:
					showErrorPage();
					onFinishLoad();
					break;
				// Like case 1, but a String in obj, if present, is also shown as a short toast.
				case 2:
					showErrorPage();
					onFinishLoad();
					if (getActivity() != null && msg.obj != null) {
						Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
					}
					break;
			}
			return true;
		}
	});

	/**
	 * Baffle监听
	 */
	private Handler baffleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 shows the baffle overlay and what 1 hides it; other codes are ignored.
			if (msg.what == 0) {
				showHideBaffle(true);
			} else if (msg.what == 1) {
				showHideBaffle(false);
			}
		}
	};
}
