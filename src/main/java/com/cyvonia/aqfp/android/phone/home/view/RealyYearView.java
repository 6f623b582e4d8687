/*
 * Shows one year as text above a row of small dot indicators, one per selectable year, and lets a
 * horizontal swipe step between years. Years run backwards from originYear, which is read from
 * LocalDate when the view is built, so dot index i stands for year originYear - i and the enabled
 * dot marks nowYear. initView builds the dots and attaches the touch handler only when there is
 * more than one year. onTouch and setOnYear then move nowYear and refresh the text and dots, and
 * onTouch also reports each step to the OnYearChangeListener.
 */
package com.cyvonia.aqfp.android.phone.home.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.check.util.LocalDate;

/**
 * 日历中的年份组件
 */
public class RealyYearView extends LinearLayout implements View.OnTouchListener {
	private Context mContext;
	private LinearLayout dot_layout;
	private ImageView[] dots = null;
	private OnYearChangeListener mListener = null;
	private int yearCount = 1;// 指示的年数
	private TextView year_tv;

	private int originYear;// 原始年份

	private int nowYear;// 当前的年

	private int lastIndex = 0;

	private float x1 = 0;
	private float x2 = 0;
	private float y1 = 0;
	private float y2 = 0;

	/**
	 * Only this constructor inflates the layout and builds the dots. The context is cast to
	 * Activity in onTouch, so it must be an Activity.
	 */
	public RealyYearView(Context context, int count, int year, OnYearChangeListener distrainListener) {
		super(context);
		this.mContext = context;
		this.yearCount = count;
		this.mListener = distrainListener;
		this.nowYear = year;
		inflate(context, R.layout.yearview, this);
		initView();
	}

	public RealyYearView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RealyYearView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Can run again from setOnYear, so the old dots are removed before the new ones are added.
	 * Example: originYear Y, nowYear Y-1 and yearCount 3 give three dots with index 1 enabled.
	 */
	private void initView() {
		dot_layout = (LinearLayout) findViewById(R.id.navigationbar_layout);
		year_tv = (TextView) findViewById(R.id.year_text);
		// 删除原有的指示点组件
		if (dot_layout.getChildCount() > 0) {
			dot_layout.removeAllViews();
		}
		dots = new ImageView[yearCount];
		LocalDate now = new LocalDate();
		originYear = now.getYear();
		year_tv.setText(nowYear + "年");
		for (int i = 0; i < yearCount; i++) {
			ImageView dot_iv = new ImageView(mContext);
			dot_iv.setBackgroundResource(R.drawable.dot_enable);
			LayoutParams params = new LayoutParams(DensityUtil.dip2px(mContext, 5), DensityUtil.dip2px(mContext, 5));
			if (i == this.originYear - this.nowYear) {
				dot_iv.setEnabled(true);
			} else {
				dot_iv.setEnabled(false);
			}
			if (i > 0) {
				// The gap is in raw pixels, while the dot size is converted from 5 dp.
				params.leftMargin = 20;
			}
			dots[i] = dot_iv;
			dot_iv.setLayoutParams(params);
			dot_layout.addView(dot_iv);
		}

		// 监听指示点左右滑动
		if (yearCount <= 1) {
			dot_layout.setVisibility(View.GONE);
			this.setOnTouchListener(null);
		} else {
			dot_layout.setVisibility(View.VISIBLE);
			this.setOnTouchListener(this);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x1 = event.getX();
			y1 = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			x2 = event.getX();
			y2 = event.getY();
			// A gesture that moves more than 50 px vertically is ignored, which leaves vertical
			// scrolling alone. Otherwise a horizontal move of more than 30 px counts as a swipe.
			if (y1 - y2 > 50 || y2 - y1 > 50) {
			} else {
				// A left swipe steps back one year, but not below originYear - yearCount + 1, the
				// year of the last dot. With yearCount 3 the lowest year is originYear - 2, at
				// index 2.
				if (x1 - x2 > 30) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (nowYear > originYear - yearCount + 1) {
								nowYear = nowYear - 1;
								year_tv.setText(nowYear + "年");
								for (int i = 0; i < dots.length; i++) {
									if (i == originYear - nowYear) {
										dots[i].setEnabled(true);
									} else {
										dots[i].setEnabled(false);
									}
								}
								mListener.onChange(nowYear);
							}
						}
					});
					// Asks the parent not to intercept touch events once a year swipe has been
					// taken.
					getParent().requestDisallowInterceptTouchEvent(true);
				} else if (x2 - x1 > 30) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (nowYear < originYear) {
								nowYear = nowYear + 1;
								year_tv.setText(nowYear + "年");
								lastIndex = originYear - nowYear;
								for (int i = 0; i < dots.length; i++) {
									if (i == lastIndex) {
										dots[i].setEnabled(true);
									} else {
										dots[i].setEnabled(false);
									}
								}
								mListener.onChange(nowYear);
							}
						}
					});
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		// Every event is consumed, so this view keeps the DOWN and receives the matching UP.
		return true;
	}

	/**
	 * Sets the shown year from outside without calling the listener. If dsCount differs from the
	 * current count, the dots are rebuilt first, so the loop can index dots up to dsCount.
	 */
	public void setOnYear(int year, int dsCount) {
		this.nowYear = year;
		year_tv.setText(nowYear + "年");

		if (dsCount != yearCount) {
			yearCount = dsCount;
			initView();
		}
		for (int i = 0; i < dsCount; i++) {
			if (i == originYear - nowYear) {
				dots[i].setEnabled(true);
			} else {
				dots[i].setEnabled(false);
			}
		}
	}

	// 自定义的监听事件接口
	public interface OnYearChangeListener {

		void onChange(int year);

	}

}
