/*
 * Shared constants for the horizontal bar chart: the map keys each data row uses for its title,
 * value, colour, staff mark and mode, plus a fixed palette of bar colours.
 */
package com.cyvonia.aqfp.android.phone.home.view.tableview;

import android.graphics.Color;

/**
 * 常量数据
 *
 */
public interface BarChartConst {

	/** 图表栏目标题 */
	public static String TITLE = "title";
	/** 本栏数值 */
	public static String VALUE = "value";
	/** 本栏颜色 */
	public static String COLOR = "color";
	/**人员标记*/
	public static String STAFF_ID = "staffid";
	/**模式*/
	public static String MODEL  = "model";

	/**
	 * Palette read by position; the chart view uses the entry at index 3 as its default bar
	 * colour.
	 */
	public static final int[] COLORS = new int[] {
			Color.parseColor("#FA9B9B"), Color.parseColor("#71EAD0"),
			Color.parseColor("#FFE582"), Color.parseColor("#FF5529"),
			Color.parseColor("#FFD1C6"), Color.parseColor("#F9C6C2"),
			Color.parseColor("#BAF3FD"), Color.parseColor("#B7C6FD"),
			Color.parseColor("#76E9FF") };
}
