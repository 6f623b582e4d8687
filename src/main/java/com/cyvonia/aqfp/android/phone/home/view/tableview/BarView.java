/*
 * Builds a horizontal bar chart panel from a layout that puts an XAxisLabel scale strip above a
 * BarChartViewHo, then sizes both from the container and the data. Every constructor runs init,
 * which reads the series' maximum and minimum. It gives the scale strip one text line plus 10dp,
 * and gives the chart either the rest of the container or enough height for every 42dp row. A
 * passed click listener is attached only after init has found the chart.
 */
package com.cyvonia.aqfp.android.phone.home.view.tableview;

import android.content.Context;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.aqfp.android.phone.home.activity.PovertyBarChartActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class BarView extends RelativeLayout {
	private Context mContext;
	private BarChartViewHo barChartView;
	private int barCount = 5;//条形图的个数

	/**
	 *
	 * @param context
	 * @param data series 的数据
	 * @param df  数值的格式化器
	 * @param containWidth 控件的长度
	 * @param containHeight 控件的高度
	 * @param barcount 条形图的个数
	 * @param scale
	 */
	public BarView(Context context,ArrayList<HashMap<String,Object>> data,DecimalFormat df,int containWidth,int containHeight,int barcount,float scale){
		super(context);
		mContext = context;
		barCount = barcount;
		init(data,df,containWidth,containHeight,scale);
	}

	/**
	 * Leaves barCount at its default of 5, and sets the listener only after init because
	 * barChartView is assigned there.
	 */
	public BarView(Context context,ArrayList<HashMap<String,Object>> data,DecimalFormat df,int containWidth,int containHeight,BarChartViewHo.TableClickBarListener clickBarListener,float scale){
		super(context);
		mContext = context;
		init(data,df,containWidth,containHeight,scale);
		if(barChartView != null){
			barChartView.setClickBarListener(clickBarListener);
		}
	}

	public BarView(Context context,ArrayList<HashMap<String,Object>> data,DecimalFormat df,int containWidth,int containHeight,int barcount,BarChartViewHo.TableClickBarListener clickBarListener,float scale){
		this(context, data, df,containWidth,containHeight, barcount, scale);
		if(barChartView != null){
			barChartView.setClickBarListener(clickBarListener);
		}
	}

	private void init(ArrayList<HashMap<String,Object>> data,DecimalFormat df,int containwidth,int containheight,float scale) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// With attachToRoot true, the children are added to this view and this view is returned,
		// so body is the BarView itself.
		RelativeLayout body = (RelativeLayout) inflater.inflate(R.layout.bar_view_mission, this, true);

		int nContainHeight;
		int nContainWidth;
		int nBarHeight;
		int nBarSpace;

		// A value of -1 for either dimension falls back to the screen: half its height, or its
		// full width.
		if(containheight==-1){
			int height = DensityUtil.getScreenHeight(mContext);
			nContainHeight = height/2;
		}else{
			nContainHeight = containheight;
		}

		if(containwidth==-1){
			nContainWidth =  DensityUtil.getScreenWidth(mContext);
		}else{
			nContainWidth = containwidth;
		}

		nBarSpace = DensityUtil.dip2px(mContext, 20);
		/*顶部的刻度*/
		Paint xLabelPaint = buildXLabelPaint();
		int maxValue = PovertyBarChartActivity.getvalueMax(data);
		int minValue =  HelpCostPandectActivity.getvalueMin(data);
		// Label text height is the font's full extent from top to bottom; the scale strip adds
		// 10dp to it.
		float xLabelHeight = xLabelPaint.getFontMetrics().bottom - xLabelPaint.getFontMetrics().top;
		int height = (int) xLabelHeight + DensityUtil.dip2px(mContext, 10);
		XAxisLabel xAxisLabel = (XAxisLabel) body.findViewById(R.id.x_axis_label);
		xAxisLabel.getLayoutParams().height = height;
		xAxisLabel.getLayoutParams().width = nContainWidth;
		xAxisLabel.setValue(xLabelPaint, df,maxValue, xLabelHeight, nContainWidth);

		/*每个条形占用的高度*/
		nBarHeight = DensityUtil.dip2px(mContext, 42);

		/*barchartview*/
		barChartView = (BarChartViewHo) body.findViewById(R.id.bar_chart_view);
		int barchartViewheight = nContainHeight-height;
		// Each bar takes 42dp, plus 20dp of spacing overall; if that plus a 15dp margin fits under
		// the strip, the chart fills the rest of the container, otherwise it grows past it. At
		// density 1 with an 800px container and 16px text, 10 bars need 440 against 759, giving
		// 774; 20 bars need 860, giving 875.
		if(!(data.size()*nBarHeight+nBarSpace > nContainHeight-(int)xLabelHeight-DensityUtil.dip2px(mContext, 10)-DensityUtil.dip2px(mContext, 15))){
			barchartViewheight =  nContainHeight-(int)xLabelHeight-DensityUtil.dip2px(mContext, 10);
		}else{
			barchartViewheight = data.size()*nBarHeight+nBarSpace + DensityUtil.dip2px(mContext, 15);
		}
		barChartView.getLayoutParams().width = nContainWidth;
		barChartView.getLayoutParams().height = barchartViewheight;
		barChartView.setValue(data, df,maxValue,minValue, nContainWidth,barchartViewheight, nBarHeight, scale);

	}
	/**
	 * White, right-aligned 12sp text for the scale values that XAxisLabel draws.
	 */
	private Paint buildXLabelPaint() {
		Paint xLabelPaint = new Paint();
		xLabelPaint.setColor(Color.parseColor("#ffffff"));
		xLabelPaint.setTextAlign(Paint.Align.RIGHT);
		xLabelPaint.setTextSize(DensityUtil.sp2px(mContext, 12));
		xLabelPaint.setAntiAlias(true);
		xLabelPaint.setStyle(Paint.Style.FILL);
		return xLabelPaint;
	}
}
