package com.cyvonia.aqfp.android.phone.helplog.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.aqfp.android.phone.helplog.view.JazzyViewPager;

import java.util.List;

/**
 * 表情翻页适配器，每页一个表情GridView
 */
public class FacePageAdeapter extends PagerAdapter {

	private List<View> lv;
	private JazzyViewPager mViewPager;

	public FacePageAdeapter(List<View> lv, JazzyViewPager viewPager) {
		this.lv = lv;
		this.mViewPager = viewPager;
	}

	@Override
	public int getCount() {
		return lv.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = lv.get(position);
		mViewPager.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mViewPager.removeView((View) object);
	}
}
