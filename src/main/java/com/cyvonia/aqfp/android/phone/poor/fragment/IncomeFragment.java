package com.cyvonia.aqfp.android.phone.poor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePoorDetailFragment;
import com.cyvonia.aqfp.android.phone.poor.model.Item;
import com.cyvonia.aqfp.android.phone.poor.util.DrawUtil2;

/**
 * 贫困户 收入情况页：子指标按列显示的横向表格
 */
public class IncomeFragment extends BasePoorDetailFragment<Item> {

	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 缓存的视图再次使用前先从原父容器移除
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);
		}
		return mView;
	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void refreshData() {
		if (indicator == null || itemsLay == null || getActivity() == null) {
			return;
		}
		// DrawUtil2 只在构造时取子指标，指标变了就重建
		if (drawUtil2 == null || drawUtil2.getChangedIndicator() != indicator) {
			drawUtil2 = new DrawUtil2(getActivity(), editable, indicator, itemsLay, poorId);
		}
		incomeLay.setVisibility(View.VISIBLE);
		// drawItems 不清空 itemsLay，重绘前先清空，免得分割线叠加
		itemsLay.removeAllViews();
		drawUtil2.drawItems(itemsLay, itemDataScroll, itemTitleLay, subIndicatorTitleLay, subIndicatorDataLay);
	}
}
