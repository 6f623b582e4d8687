/*
 * Shows the DoubleHelp entries for the household whose ID arrives in the "extra_poor_id" argument.
 * refreshList starts a GetDoubleHelpDataTask, and its result comes back as a Message on mHandler.
 * The handler passes the list to updataView, which fills the adapter and switches between the list
 * and the error page. The base-class flags runRequest and hasLoadOnce limit this to one load
 * unless isNeedRefreshList forces another.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.aqfp.android.phone.helpmeasure.adapter.DoubleHelpItemAdapter;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.DoubleHelp;
import com.cyvonia.aqfp.android.phone.helpmeasure.task.GetDoubleHelpDataTask;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePageListFragment;

import java.util.ArrayList;

public class DoubleHelpFragment extends BasePageListFragment<DoubleHelp> {
	private DoubleHelpItemAdapter itemAdapter;
	/**
	 * When true, refreshList reloads even after a load has finished; a successful load clears it
	 * again.
	 */
	public boolean	isNeedRefreshList	= false;
	private String poorid;
	private View mView;
	private boolean isPrepared;
	/**
	 * The inflated view is kept and reused. On re-creation it is first detached from its old
	 * parent, since Android will not add a view that already has a parent.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable Bundle savedInstanceState) {
		poorid = getArguments().getString("extra_poor_id");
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
	/**
	 * Message codes: 0 carries the list in obj, 1 is a failure, and 2 is a failure whose obj may
	 * hold text to toast. runRequest is cleared first so the next refresh can send again.
	 */
	private Handler	mHandler	= new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			runRequest = false;
			switch (msg.what) {
			case 0:
				hasLoadOnce = true;
				isNeedRefreshList = false;
				ArrayList<DoubleHelp> childrenBeans=  (ArrayList<DoubleHelp>)msg.obj;
				updataView(childrenBeans, false);
				break;
			case 1:
				showErrorPage();
				onFinishLoad();
				break;
			case 2:
				showErrorPage();
				onFinishLoad();
				if (getActivity() != null && msg.obj != null) {
					Toast.makeText(getActivity(), (String)msg.obj,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			return true;
		}
	});
	@Override
	protected void requestData() {
		runRequest = true;
		if (getActivity() != null) {
			GetDoubleHelpDataTask leaveListTask = new GetDoubleHelpDataTask(getActivity(),
					mHandler, null);
			leaveListTask.post(poorid);
		}
	}
	/**
	 * With startIndex 0 the list is replaced; otherwise the new items are appended. Callers pass
	 * isHasMore false, which turns pull-to-load off.
	 */
	private void updataView(ArrayList<DoubleHelp> list, boolean isHasMore) {
		mListView.setPullLoadEnable(isHasMore);
		if (startIndex == 0) { // 刷新操作
			mList = list;
			if (itemAdapter == null) {
				if (getActivity() == null) {
					return;
				}
				itemAdapter = new DoubleHelpItemAdapter(mList,
						getActivity());
			} else {
				itemAdapter.setDoubleHelps(mList);
			}
			mListView.setAdapter(itemAdapter);
		} else { // 加载更多操作
			mList.addAll(list);
			if (itemAdapter == null) {
				if (getActivity() == null) {
					return;
				}
				itemAdapter = new DoubleHelpItemAdapter(mList,
						getActivity());
				mListView.setAdapter(itemAdapter);
			} else {
				itemAdapter.notifyDataSetChanged();
			}
		}
		if (mList.size() == 0) {
			showErrorPage();
		} else {
			showListView();
		}
		onFinishLoad();
	}
	@Override
	protected void refreshList(boolean isShowBaffle) {
		if ((isPrepared && isVisible && !runRequest && !hasLoadOnce)|| isNeedRefreshList) {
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
}
