/*
 * Shows feedback records as a paged list through FBAdapter. requestData starts a GetFBListTask
 * that replies to mHandler. On success, updataView either replaces mList with the received list or
 * appends to it, then shows the list or the error page. refreshList allows only one automatic
 * first load, refresh reloads from the start every time, and removeById drops an item locally
 * without a request.
 */
package com.cyvonia.aqfp.android.phone.feedback.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.feedback.adapter.FBAdapter;
import com.cyvonia.aqfp.android.phone.feedback.bean.FeedBackBean;
import com.cyvonia.aqfp.android.phone.feedback.task.GetFBListTask;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePageListFragment;

import java.util.ArrayList;

public class FeedBackFragment extends BasePageListFragment<FeedBackBean>{

	/**
	 * When true, refreshList reloads even after the first load; each successful reply sets it back
	 * to false.
	 */
	public boolean isNeedRefreshList = false;//标记是否需要刷新数据
	private boolean isPrepared;//标记是否已经初始化成功
	private View mView;
	private int type;
	private boolean isRequestBadge = false;
	private FBAdapter adapter;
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
		// When the fragment is re-created, the cached view is reused, but it must first leave its
		// old parent, because a View that still has a parent cannot be added to another container.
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
	protected void loadmore(boolean isShowBaffle) {
	}
	
	@Override
	protected void requestData() {
		// Marked busy so that refreshList will not start a second request; mHandler clears the
		// flag on any reply.
		runRequest = true;
		if (getActivity() == null) {
			return;
		}
		new GetFBListTask(getActivity(), mHandler,null).exe(type, null,true,startIndex);
	}
	
	@Override
	protected void refreshList(boolean isShowBaffle) {
		// Example: the first time the fragment is visible, with isPrepared true and runRequest and
		// hasLoadOnce false, page 0 is requested. After a success, hasLoadOnce is true, so later
		// calls do nothing unless isNeedRefreshList is true.
		if ((isPrepared && isVisible && !runRequest && !hasLoadOnce) || isNeedRefreshList) {
			startIndex = 0;
			if (isShowBaffle) {
				showRefreshView();
			}
			requestData();
		}
	}
	
	private void updataView(ArrayList<FeedBackBean> list,boolean hasMore){
		mListView.setPullLoadEnable(hasMore);
		// A startIndex of 0 means a fresh load, so the received list replaces mList; otherwise its
		// items are appended to mList.
		if (startIndex == 0) {
			mList = list;
			if (adapter == null) {
				if (this.getActivity() == null) {
					return;
				}
				adapter = new FBAdapter(getActivity(), mList);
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
				adapter = new FBAdapter(getActivity(), mList);
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		
		// An empty result shows the error page instead of a blank list.
		if (mList.size() == 0) {
			showErrorPage();
		} else {
			showListView();
		}
		onFinishLoad();
	}
	
	/**
	 * Handles replies from GetFBListTask. A what of 0 means success, with the list in obj and the
	 * hasmore flag in the data Bundle. Any other what is a failure, with an optional String
	 * message in obj.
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
				// On failure, items already shown stay; the error page appears only when nothing
				// has been loaded.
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
	 * 按id移除列表中的反馈
	 * @param id
	 */
	public void removeById(String id){
    	if (StringUtil.isEmpty(id)) {
			return;
		}
    	
    	// Removes only the first item whose id matches, skipping null entries, and shows the error
    	// page if the list becomes empty.
    	for(int i=0;i<mList.size();i++){
    		if (mList.get(i)==null) {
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
	 * Unlike refreshList, this ignores every flag and always shows the refresh view before
	 * reloading from index 0.
	 */
	public void refresh() {
		startIndex = 0;
		showRefreshView();
		requestData();
	}
}
