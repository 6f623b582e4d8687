/*
 * Abstract base for a paged list fragment built on the fragment_list layout, which also has a
 * search bar. initUI inflates the views, wires the XListView refresh and load-more callbacks,
 * sizes the empty-state image and turns the error panel into a retry button. Subclasses implement
 * refreshList, requestData and loadmore. Load more calls requestData and loadmore back to back.
 * runRequest, startIndex and mList are shared by the listener and subclasses to keep a single
 * request in flight and track the offset, until onFinishLoad resets the indicators and the flag.
 */
package com.cyvonia.aqfp.android.phone.home.util.pageindicator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

public abstract class BasePageListFragment<T> extends Fragment {
	protected XListView mListView;// ListView
	protected RelativeLayout bottomLay;
	/**
	 * Bound at the end of initUI, so it stays null until the view is built.
	 */
	protected RelativeLayout searchLayout;
	/**
	 * Set by load more and cleared only in onFinishLoad; while true, refresh, load more, the retry
	 * tap and onActivityCreated's load are skipped.
	 */
	protected boolean runRequest = false;// 是否正在提交数据
	protected int startIndex = 0;// 请求的开始index
	protected boolean isVisible;

	protected LinearLayout layout_error;
	protected RelativeLayout baffle;
	protected TextView tv_explain;
	protected ImageView iv_none;

	protected LayoutProportion proportion;

	protected boolean hasLoadOnce = false;
	protected ArrayList<T> mList = new ArrayList<T>();
	private RelativeLayout screenProgressBar;
	protected boolean isRequestAll = false;
	private RelativeLayout refreshLayout;
	private Animation showAction;
	private Animation hiddenAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showAction = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_top_in);
		hiddenAction = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_top_out);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads here only if the fragment was already shown and no request is running, which
		// avoids starting a second fetch.
		if (isVisible && !runRequest) {
			refreshList(true);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isVisible = true;
			// Unlike the visibility-false branch, this calls refreshList every time the page is
			// shown, with no check that the view exists yet.
			refreshList(true);
		} else {
			isVisible = false;
		}
	}

	protected View initUI(LayoutInflater inflater, ViewGroup container) {
		LayoutProportion proportion = FPApp.getInstance().getProportion();
		View contet = inflater.inflate(R.layout.fragment_list,
				container, false);

		mListView = (XListView) contet.findViewById(R.id.listview);
		refreshLayout = (RelativeLayout) contet.findViewById(R.id.refreshLayout);
		bottomLay = (RelativeLayout) contet.findViewById(R.id.help_log_bottom);
		ProgressBar loginProgressBar = (ProgressBar) contet
				.findViewById(R.id.fragment_progressbar);

		layout_error = (LinearLayout) contet.findViewById(R.id.layout_error);

		baffle = (RelativeLayout) contet.findViewById(R.id.fragment_baffle);
		screenProgressBar = (RelativeLayout) baffle.findViewById(R.id.progressBar1);

		tv_explain = (TextView) contet.findViewById(R.id.sorry_textview);
		iv_none = (ImageView) contet.findViewById(R.id.load_logo);
		// Maps 195 px of a 750-wide design to the screen: screenW 720 gives 195*720/750 = 187.2,
		// truncated to 187; the height keeps the 190:194 ratio, about 183.
		int noDataWidth = (int) (195 * proportion.screenW * 0.1 / 750 / 0.1);
		int noDataHeight = (int) (noDataWidth * 0.1 * 190 / 194 / 0.1);
		iv_none.getLayoutParams().width = noDataWidth;
		iv_none.getLayoutParams().height = noDataHeight;
		// Both dimensions are then given as 5*titleH/2, for example 120 when titleH is 48.
		Helper.setHeightAndWidth(iv_none, 5 * proportion.titleH / 2,
				5 * proportion.titleH / 2);

		mListView.setXListViewListener(new ListViewListener());
		mListView.setPullLoadEnable(true);
		mListView.setDivider(getResources().getDrawable(R.drawable.shepi_divider));
		mListView.setDividerHeight(1);

		// Retry only when idle; it shows the sliding refresh banner and reloads from scratch with
		// the progress bar.
		layout_error.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!runRequest) {
					showRefreshView();
					hasLoadOnce = false;
					refreshList(true);
				}
			}
		});
		searchLayout = (RelativeLayout) contet.findViewById(R.id.searchLayout);
		return contet;
	}

	/**
	 * Must follow initUI, since mListView and refreshLayout are used without null checks.
	 */
	protected void onFinishLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		runRequest = false;
		if (refreshLayout.getVisibility() == View.VISIBLE) {
			hideRefreshView();
		}
	}

	protected void showErrorPage() {
		if (mListView != null) {
			mListView.setVisibility(View.GONE);
		}
		if (layout_error != null) {
			layout_error.setVisibility(View.VISIBLE);
		}
	}

	protected void showListView() {
		if (mListView != null) {
			mListView.setVisibility(View.VISIBLE);
		}
		if (layout_error != null) {
			layout_error.setVisibility(View.GONE);
		}
	}

	protected void showRefreshView() {
		if (refreshLayout != null) {
			refreshLayout.setVisibility(View.VISIBLE);
			refreshLayout.startAnimation(showAction);
		}
	}

	protected void hideRefreshView() {
		if (refreshLayout != null) {
			// The view is set to GONE before the slide-out animation starts.
			refreshLayout.setVisibility(View.GONE);
			refreshLayout.startAnimation(hiddenAction);
		}
	}

	protected void showHideBaffle(boolean isShow) {
		if (isShow) {
			if (baffle != null) {
				baffle.setVisibility(View.VISIBLE);
			}
		} else {
			if (baffle != null) {
				baffle.setVisibility(View.GONE);
			}
		}
	}

	protected class ListViewListener implements XListView.IXListViewListener {// 上下刷新
		@Override
		public void onRefresh() {// 下拉刷新
			if (!runRequest) {
				hasLoadOnce = false;
				refreshList(false);
			}
		}

		@Override
		public void onLoadMore() {// 上拉加载
			if (!runRequest) {
				runRequest = true;
				// With 30 items in mList, the next page is requested starting at index 30.
				startIndex = mList.size();
				requestData();
				// Runs right after requestData in the same call, with runRequest still true, and
				// passes false so no full-screen progress appears.
				loadmore(false);
			}
		}
	}

	protected abstract void requestData();
	/**
	 * Hook for the load-more step, called after requestData with the same startIndex.
	 */
	protected abstract void loadmore(boolean showProgressBar);

	/**
	 * Restarts the list from the first page; true asks for the full-screen progress indicator.
	 */
	protected abstract void refreshList(boolean showProgressBar);
	
	public interface OnEmptyList{
		public void onEmptyList();
	}
}
