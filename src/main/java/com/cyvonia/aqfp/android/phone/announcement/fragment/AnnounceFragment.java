package com.cyvonia.aqfp.android.phone.announcement.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyvonia.aqfp.android.phone.announcement.activity.AnnounceFragmentActivity;
import com.cyvonia.aqfp.android.phone.announcement.adapter.NotifyItemAdapter;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePageListAnnounceFragment;
import com.cyvonia.aqfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.aqfp.android.phone.news.task.QueryNewsListTask;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;

/**
 * 通知公告的一个分类页. Lists the notices (type 0) of one category, ten a page; a later page is
 * keyed by the publish time of the last loaded notice.
 */
public class AnnounceFragment extends BasePageListAnnounceFragment<NewsOrNotifyEntity> {
	/**
	 * 通知公告
	 */
	private static final int NOTIFY_TYPE = 0;
	/**
	 * Page size. A shorter page is the last one.
	 */
	private static final int PAGE_COUNT = 10;

	/**
	 * 分类编码, sent as the category of the request
	 */
	public String indicatorCode;
	private boolean isPrepared;
	private View mView;
	private NotifyItemAdapter adapter;

	public void setIndicator(BaseDataBean indicator) {
		indicatorCode = indicator.code;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept and reused; it must leave its old parent first.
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
		runRequest = true;
		if (getActivity() == null) {
			return;
		}
		// The first page asks without a publish time, a later one from the last notice held.
		long lastTime = 0L;
		if (startIndex > 0 && mList.size() > 0) {
			lastTime = mList.get(mList.size() - 1).getPublishTime();
		}
		new QueryNewsListTask(getActivity(), mHandler, null).post(PAGE_COUNT, NOTIFY_TYPE, lastTime, indicatorCode);
	}

	@Override
	protected void refreshList(boolean isShowBaffle) {
		// Loads once when prepared, visible and idle.
		if (isPrepared && isVisible && !runRequest && !hasLoadOnce) {
			startIndex = 0;
			if (isShowBaffle) {
				showRefreshView();
			}
			requestData();
		}
	}

	/**
	 * 全部已读: marks the shown notices read locally.
	 */
	public void setOneKeyRead() {
		if (adapter != null) {
			adapter.setOneKeyRead();
		}
	}

	private void updataView(ArrayList<NewsOrNotifyEntity> list) {
		mListView.setPullLoadEnable(list.size() >= PAGE_COUNT);
		// startIndex 0 is the first page and replaces mList; a later page is appended.
		if (startIndex == 0) {
			mList = list;
		} else {
			mList.addAll(list);
		}
		int noRead = 0;
		for (NewsOrNotifyEntity entity : mList) {
			if (!entity.isReaded()) {
				noRead++;
			}
		}
		((AnnounceFragmentActivity) getActivity()).setNoReadCount(indicatorCode, noRead);
		if (adapter == null) {
			adapter = new NotifyItemAdapter(mList, getActivity());
			mListView.setAdapter(adapter);
		} else {
			adapter.setEntities(mList);
			adapter.notifyDataSetChanged();
		}
		if (mList.size() == 0) {
			showErrorPage();
		} else {
			showListView();
		}
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every reply ends the running request and the loading state.
			onFinishLoad();
			if (getActivity() == null) {
				return true;
			}
			switch (msg.what) {
			case 0:
				hasLoadOnce = true;
				updataView((ArrayList<NewsOrNotifyEntity>) msg.obj);
				break;
			default:
				// On failure the error page replaces only an empty list.
				if (mList == null || mList.size() == 0) {
					showErrorPage();
				}
				if (msg.obj != null) {
					Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			return true;
		}
	});
}
