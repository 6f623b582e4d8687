package com.cyvonia.aqfp.android.phone.home.util.pageindicator;

/**
 * 图标Pager
 */
public interface IconPagerAdapter {
	/**
	 * 获取图标资源Id
	 * 
	 * @param index
	 *            Pager Index
	 * @return 资源Id
	 */
	int getIconResId(int index);

	// From PagerAdapter
	/**
	 * 获得该容器包含的页面数量
	 * 
	 * @return Pager数量
	 */
	int getCount();
}
