package com.cyvonia.aqfp.android.phone.poor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePoorDetailFragment;
import com.cyvonia.aqfp.android.phone.poor.model.Item;

/**
 * 贫困户 普通指标页（如生产生活条件）：逐项显示指标的各项，可编辑
 */
public class CommonFragment extends BasePoorDetailFragment<Item> {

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
			// 接收指标明细页（ItemDetailActivity）修改后的广播
			drawUtil.registerItemDetailReceiver();
		}
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getActivity() != null && drawUtil != null && drawUtil.getItemDetailReceiver() != null) {
			try {
				getActivity().unregisterReceiver(drawUtil.getItemDetailReceiver());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 界面不可见时隐藏软键盘
		if (!isVisibleToUser && getActivity() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
			}
		}
	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void refreshData() {
		// 视图和指标都就绪后才绘制
		if (drawUtil != null && indicator != null && itemsLay != null) {
			drawUtil.drawItems(itemsLay, true);
		}
	}
}
