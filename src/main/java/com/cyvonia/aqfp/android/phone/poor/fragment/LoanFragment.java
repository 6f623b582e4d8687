/*
 * Shows a household's loan records, which a caller supplies through setData, as a list, or shows a
 * no-data layout when there are none. Data may arrive before the view exists. needRefresh holds
 * the pending redraw until onCreateView or setUserVisibleHint can run updataView on a prepared
 * view.
 */
package com.cyvonia.aqfp.android.phone.poor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollListView;
import com.cyvonia.aqfp.android.phone.poor.adapter.LoanAdapter;
import com.cyvonia.aqfp.android.phone.poor.model.LoanBean;

import java.util.ArrayList;

/**
 * 贷款信息
 * 
 */
public class LoanFragment extends Fragment {
	private ArrayList<LoanBean> mList;
	private LoanAdapter adapter;
	private NoScrollListView mListView;
	private LinearLayout layout_error;// 无数据展示的视图
	private View mView;
	private boolean needRefresh = false;
	private ScrollView scrollview;// 滚动视图
	private boolean isPrepared = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 复用已创建的视图，先从原父布局中移除
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);
		}
		isPrepared = true;
		if (needRefresh) {
			updataView();
		}
		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Draws data that arrived while the page was hidden, once the page is visible and the view
		// is built.
		if (isVisibleToUser && needRefresh && isPrepared) {
			updataView();
		}
	}

	protected View initUI(LayoutInflater inflater, ViewGroup container) {
		LayoutProportion proportion = FPApp.getInstance()
				.getProportion();
		View contet = inflater.inflate(R.layout.fragment_familychange,
				container, false);
		mListView = (NoScrollListView) contet.findViewById(R.id.listView);
		layout_error = (LinearLayout) contet.findViewById(R.id.layout_error);
		ImageView iv_none = (ImageView) contet.findViewById(R.id.load_logo);
		scrollview = (ScrollView) contet.findViewById(R.id.scrollview);
		// Scales the no-data image width to 195/750 of the screen width; for example, a screen
		// width of 750 gives 195. The height follows a 190:194 ratio, so a width of 195 gives 190
		// after truncation. The image is then passed to Helper with 5/2 of the title height for
		// both sides.
		int noDataWidth = (int) (proportion.screenW * 195 * 0.1 / 750 / 0.1);
		int noDataHeight = (int) (noDataWidth * 0.1 * 190.0 / 194 / 0.1);
		iv_none.getLayoutParams().width = noDataWidth;
		iv_none.getLayoutParams().height = noDataHeight;
		Helper.setHeightAndWidth(iv_none, proportion.titleH * 5 / 2,
				proportion.titleH * 5 / 2);
		mListView.setDividerHeight(0);
		return contet;
	}

	public void setData(ArrayList<LoanBean> list) {
		mList = list;
		// The redraw is marked as pending, so a list given before the view exists is drawn when
		// onCreateView runs.
		needRefresh = true;
		if (isPrepared)
			updataView();
	}

	private void updataView() {
		// The flag is cleared first, so each list is drawn only once. A null or empty list hides
		// the scroll view and shows the no-data layout.
		needRefresh = false;
		if (mList == null || mList.size() == 0) {
			layout_error.setVisibility(View.VISIBLE);
			scrollview.setVisibility(View.GONE);
		} else {
			layout_error.setVisibility(View.GONE);
			scrollview.setVisibility(View.VISIBLE);
		}
		// The adapter is created on the first draw, provided the fragment is attached; after that,
		// the existing adapter receives the new list.
		if (adapter == null) {
			if (getActivity() == null)
				return;
			adapter = new LoanAdapter(getActivity(), mList);
		} else {
			adapter.setList(mList);
		}
		mListView.setAdapter(adapter);
	}

}
