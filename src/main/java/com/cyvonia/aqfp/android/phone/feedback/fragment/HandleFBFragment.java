/*
 * Loads feedback records page by page like the other feedback list fragment, but through
 * HandleFBAdapter, with a search entry and tappable rows. Its GetFBListTask call passes false as
 * the third argument. Replies reach mHandler, where updataView replaces or extends mList. Row taps
 * travel from the adapter to adapterHandler, which opens a detail screen chosen by the item's
 * state.
 */
package com.cyvonia.aqfp.android.phone.feedback.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.feedback.activity.FBSearchActivity;
import com.cyvonia.aqfp.android.phone.feedback.activity.HasHandleFBActivity;
import com.cyvonia.aqfp.android.phone.feedback.activity.UnHandleFBActivity;
import com.cyvonia.aqfp.android.phone.feedback.adapter.HandleFBAdapter;
import com.cyvonia.aqfp.android.phone.feedback.bean.FeedBackBean;
import com.cyvonia.aqfp.android.phone.feedback.task.GetFBListTask;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePageListFragment;

import java.util.ArrayList;

public class HandleFBFragment extends BasePageListFragment<FeedBackBean> {
	public boolean isNeedRefreshList = false;// 标记是否需要刷新数据
	private boolean isPrepared;// 标记是否已经初始化成功
	private View mView;
	private int type;
	private boolean isRequestBadge = false;
	private HandleFBAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNeedRefreshList = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		type = bundle.getInt("type");
		isRequestBadge = bundle.getBoolean("is_request_badge", false);
		// A cached view is detached from its old parent before reuse, because a View can have only
		// one parent.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);
		}
		// The search entry is wired on every onCreateView. It opens FBSearchActivity with this
		// fragment's type and ismine set to false.
		searchLayout.setVisibility(View.VISIBLE);
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FBSearchActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("ismine", false);
				startActivity(intent);
			}
		});
		isPrepared = true;
		return mView;
	}

	@Override
	protected void loadmore(boolean isShowBaffle) {
	}

	@Override
	protected void requestData() {
		// Marked busy so refreshList cannot start a second request; mHandler clears the flag on
		// any reply.
		runRequest = true;
		if (getActivity() == null) {
			return;
		}
		new GetFBListTask(getActivity(), mHandler, null).exe(type, null, false, startIndex);
	}

	@Override
	protected void refreshList(boolean isShowBaffle) {
		// Page 0 loads once, when the fragment is prepared, visible, not busy and not yet loaded.
		// After that, a load happens only while isNeedRefreshList is true.
		if ((isPrepared && isVisible && !runRequest && !hasLoadOnce) || isNeedRefreshList) {
			startIndex = 0;
			if (isShowBaffle) {
				showRefreshView();
			}
			requestData();
		}
	}

	private void updataView(ArrayList<FeedBackBean> list, boolean hasMore) {
		mListView.setPullLoadEnable(hasMore);
		// HandleFBAdapter keeps the same list object as mList, so in the append branch addAll
		// followed by notifyDataSetChanged is enough to show the new rows.
		if (startIndex == 0) {
			mList = list;
			if (adapter == null) {
				if (this.getActivity() == null) {
					return;
				}
				// adapterHandler is passed in so that row taps come back to this fragment.
				adapter = new HandleFBAdapter(getActivity(), mList,adapterHandler);
			} else {
				adapter.setList(mList);
			}
			mListView.setAdapter(adapter);
		} else {
			mList.addAll(list);
			if (adapter == null) {
				if (this.getActivity() == null) {
					return;
				}
				adapter = new HandleFBAdapter(getActivity(), mList,adapterHandler);
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}

		if (mList.size() == 0) {
			showErrorPage();
		} else {
			showListView();
		}
		onFinishLoad();
	}

	/**
	 * A what of 0 carries the list in obj and the hasmore flag in the data Bundle; any other what
	 * is a failure with an optional String message.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			runRequest = false;
			onFinishLoad();
			switch (msg.what) {
			case 0:
				hasLoadOnce = true;
				isNeedRefreshList = false;
				Bundle b = msg.getData();
				// 存储反馈返回的list
				ArrayList<FeedBackBean> templist = (ArrayList<FeedBackBean>) msg.obj;
				boolean hasMore = b.getBoolean("hasmore", false);
				updataView(templist, hasMore);
				break;
			default:
				// A failure keeps any loaded rows and shows the error page only when the list is
				// empty.
				if (mList == null || mList.size() == 0) {
					showErrorPage();
				}
				if (getActivity() == null) {
					return true;
				}
				if (msg.obj != null) {
					Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;

			}

			return true;
		}
	});
	
	/**
	 * Receives the bean sent by a tapped row. State 1 opens UnHandleFBActivity and any other state
	 * opens HasHandleFBActivity; the bean travels as the Serializable extra "data".
	 */
	private Handler adapterHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			FeedBackBean bean = (FeedBackBean) msg.obj;
			Intent intent = new Intent();
			if (bean.state == 1) {
				intent.setClass(getActivity(), UnHandleFBActivity.class);
			} else {
				intent.setClass(getActivity(), HasHandleFBActivity.class);
			}
			intent.putExtra("data", bean);
			// The activity starts the screen, not the fragment, so the result for request code
			// 9797 goes to the activity's onActivityResult.
			getActivity().startActivityForResult(intent, 9797);
			return true;
		}
	});

	/**
	 * 按id移除列表中的反馈
	 * 
	 * @param id
	 */
	public void removeById(String id) {
		if (StringUtil.isEmpty(id)) {
			return;
		}

		// mList is the object the adapter displays, so removing the first matching item and
		// notifying the adapter updates the rows.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i) == null) {
				continue;
			}
			String fbid = mList.get(i).id;
			if (id.equals(fbid)) {
				mList.remove(i);
				adapter.notifyDataSetChanged();
				if (mList.size() == 0) {
					showErrorPage();
				}
				return;
			}
		}
	}

	/**
	 * Reloads from index 0 no matter what the loading flags hold.
	 */
	public void refresh() {
		startIndex = 0;
		showRefreshView();
		requestData();
	}
}
