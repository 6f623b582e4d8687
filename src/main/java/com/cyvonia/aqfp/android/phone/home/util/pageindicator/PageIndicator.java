package com.cyvonia.aqfp.android.phone.home.util.pageindicator;

import android.support.v4.view.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view
	 *            容器
	 */
	void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view
	 *            容器
	 * @param initialPosition
	 *            - The initial position on the viewpager.
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	 * <p>
	 * Set the current page of both the ViewPager and indicator.
	 * </p>
	 * 
	 * <p>
	 * This <strong>must</strong> be used if you need to set the page before the
	 * views are drawn on screen (e.g., default start page).
	 * </p>
	 * 
	 * @param item
	 *            the page position to view
	 */
	void setCurrentItem(int item);

	/**
	 * Bind a OnPageChangeListener on the indicator. Usually, you should bind
	 * the listener on the ViewPager. But in case of this makes sense for the
	 * Indicator to listen on the change events too. You could use this
	 * function.
	 * 
	 * @param listener
	 *            OnPageChangeListener.
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	// From ViewPager
	void notifyDataSetChanged();
}
