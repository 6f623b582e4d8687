package com.cyvonia.aqfp.android.phone.poor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePoorDetailFragment;
import com.cyvonia.aqfp.android.phone.poor.model.Item;

/**
 * 贫困户 家庭成员页：成员列表，点击进入成员详情
 */
public class FamilyMemFragment extends BasePoorDetailFragment<Item> {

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
			// 成员详情页（FamilyMemDetailActivity）修改成员的广播
			drawUtil.registerFamilyMemberReceiver();
			// 基本信息页修改户主姓名、身份证的广播
			drawUtil.registerFamilyLeaderReceiver();
		}
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getActivity() != null && drawUtil != null) {
			try {
				if (drawUtil.getFamilyMemberReceiver() != null) {
					getActivity().unregisterReceiver(drawUtil.getFamilyMemberReceiver());
				}
				if (drawUtil.getFamilyLeaderReceiver() != null) {
					getActivity().unregisterReceiver(drawUtil.getFamilyLeaderReceiver());
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void refreshData() {
		if (drawUtil != null && indicator != null && itemsLay != null) {
			drawUtil.drawFamilyMemberItems(itemsLay);
		}
	}
}
