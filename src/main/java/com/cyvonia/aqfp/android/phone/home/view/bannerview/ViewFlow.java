package com.cyvonia.aqfp.android.phone.home.view.bannerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.cyvonia.aqfp.android.phone.R;

/**
 * 轮播图控件：按页横向滑动显示Adapter的各项视图，可定时自动翻页。
 */
public class ViewFlow extends ViewPager {

	/**
	 * 页面切换监听
	 */
	public interface ViewSwitchListener {
		/**
		 * 切换完成，停在position
		 */
		void onSwitched(View view, int position);

		/**
		 * 开始滚向position
		 */
		void startScroll(int position);
	}

	private Adapter mAdapter;
	private ViewSwitchListener mViewSwitchListener;
	// 自动翻页间隔（毫秒）
	private long timeSpan = 3000;
	private boolean autoFlow;
	private Handler flowHandler = new Handler(Looper.getMainLooper());
	private Runnable flowRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && getCurrentItem() + 1 < mAdapter.getCount()) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			flowHandler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		setmSideBuffer(a.getInt(R.styleable.ViewFlow_sidebuffer, 1));
		a.recycle();
		addOnPageChangeListener(new FlowPageListener());
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setAdapter(new FlowPagerAdapter());
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	/**
	 * 当前页两侧各保留的页面数
	 */
	public void setmSideBuffer(int sideBuffer) {
		setOffscreenPageLimit(Math.max(1, sideBuffer));
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setSelection(int position) {
		setCurrentItem(position, false);
	}

	/**
	 * 开始自动翻页
	 */
	public void startAutoFlowTimer() {
		autoFlow = true;
		flowHandler.removeCallbacks(flowRunnable);
		flowHandler.postDelayed(flowRunnable, timeSpan);
	}

	/**
	 * 当前页的视图
	 */
	private View getCurrentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (Integer.valueOf(getCurrentItem()).equals(child.getTag(R.id.viewflow))) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onDetachedFromWindow() {
		flowHandler.removeCallbacks(flowRunnable);
		super.onDetachedFromWindow();
	}

	private class FlowPageListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			if (mViewSwitchListener != null) {
				mViewSwitchListener.startScroll(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == SCROLL_STATE_DRAGGING) {
				// 手指拖动时暂停自动翻页
				flowHandler.removeCallbacks(flowRunnable);
			} else if (state == SCROLL_STATE_IDLE) {
				if (mViewSwitchListener != null) {
					mViewSwitchListener.onSwitched(getCurrentView(), getCurrentItem());
				}
				if (autoFlow) {
					flowHandler.removeCallbacks(flowRunnable);
					flowHandler.postDelayed(flowRunnable, timeSpan);
				}
			}
		}
	}

	/**
	 * 把Adapter的视图作为页面
	 */
	private class FlowPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mAdapter.getView(position, null, container);
			view.setTag(R.id.viewflow, position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
