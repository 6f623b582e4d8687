package com.cyvonia.aqfp.android.phone.home.util.pageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;

/**
 * 页签指示器：每页一个页签（page_tab布局：标题、选中下划线、待办角标），
 * 页签少时平分宽度，多时可横向滚动。标题取自PagerAdapter.getPageTitle。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private LinearLayout tabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedIndex;
	// 选中页签是否显示下划线
	private boolean hasSubTitle;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setHasSubTitle(boolean hasSubTitle) {
		this.hasSubTitle = hasSubTitle;
		updateTabs();
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < count; i++) {
			View tab = inflater.inflate(R.layout.page_tab, tabLayout, false);
			CharSequence title = adapter.getPageTitle(i);
			((TextView) tab.findViewById(R.id.tab_title)).setText(title == null ? "" : title);
			tab.findViewById(R.id.tab_badge).setVisibility(View.GONE);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// 页签少时按权重平分宽度，多时按内容宽度横向滚动
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		mSelectedIndex = mViewPager.getCurrentItem();
		updateTabs();
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedIndex = item;
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
		updateTabs();
	}

	/**
	 * 设置页签的待办数，0及以下隐藏角标
	 */
	public void setItemTodoCount(int index, int count) {
		if (index < 0 || index >= tabLayout.getChildCount()) {
			return;
		}
		TextView badge = (TextView) tabLayout.getChildAt(index).findViewById(R.id.tab_badge);
		if (count > 0) {
			badge.setText(count > 99 ? "99+" : String.valueOf(count));
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	private void updateTabs() {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			boolean selected = i == mSelectedIndex;
			tab.setSelected(selected);
			TextView title = (TextView) tab.findViewById(R.id.tab_title);
			title.setTextColor(getResources().getColor(selected ? R.color.title_tab_highlight : R.color.text1));
			tab.findViewById(R.id.tab_sub).setVisibility(selected && hasSubTitle ? View.VISIBLE : View.INVISIBLE);
			if (selected) {
				// 滚动使选中页签可见
				final View selectedTab = tab;
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mSelectedIndex = position;
		updateTabs();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
