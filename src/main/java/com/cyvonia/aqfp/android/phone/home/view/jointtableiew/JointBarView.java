/*
 * Inflates the bar_view_mission_joint layout and sizes the JointXAxisLabel and JointBarChartViewHo
 * inside it, then passes both the same data and maximum. A width or height of -1 means a size
 * based on the screen. The chart grows taller than the given height when its rows need more room,
 * so a scrolling parent can show them all. Only the constructors that take a listener attach one
 * to the chart.
 */
package com.cyvonia.aqfp.android.phone.home.view.jointtableiew;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.home.activity.PovertyBarChartActivity;
import com.cyvonia.aqfp.android.phone.home.bean.PovertyReduce;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 柱状图
 * 
 */
public class JointBarView extends RelativeLayout {

	private JointBarChartViewHo barChartView; // 柱状图
	private Context mContext;
	private int barCount = 5; // 柱状图条数

	public JointBarView(Context context, ArrayList<PovertyReduce> datas,
			DecimalFormat df, int width, int height, int barcount, float scale) {
		super(context);
		mContext = context;
		this.barCount = barcount;
		init(datas, df, width, height, scale);
	}

	/**
	 * This constructor leaves barCount at its default of 5.
	 */
	public JointBarView(Context context, ArrayList<PovertyReduce> datas,
			DecimalFormat df, int width, int height, JointBarChartViewHo.ClickBarListener clickBarListener, float scale) {
		super(context);
		mContext = context;
		init(datas, df, width, height, scale);
		if (barChartView != null) {
			barChartView.setClickBarListener(clickBarListener);
		}
	}
	
	public JointBarView(Context context, ArrayList<PovertyReduce> datas,
			DecimalFormat df, int width, int height, int barcount, JointBarChartViewHo.ClickBarListener clickBarListener, float scale) {
		// Builds the views through the other constructor before attaching the listener.
		this(context, datas, df, width, height, barcount, scale);
		if (barChartView != null) {
			barChartView.setClickBarListener(clickBarListener);
		}
	}

	private void init(ArrayList<PovertyReduce> datas, DecimalFormat df, int width,
			int height, float scale) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		RelativeLayout body = (RelativeLayout) inflater.inflate(
				R.layout.bar_view_mission_joint, this, true);

		// The defaults are half the screen height and the screen width minus 30dp.
		if (height == -1) {
			int screenHeight = DensityUtil.getScreenHeight(mContext);
			height = screenHeight / 2;
		}
		if (width == -1) {
			width = DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext,30);
		}

		Paint xLabelPaint = buildXLabelPaint();
		// This maximum sets the axis labels; the chart view recomputes its own maximum when it
		// draws.
		int maxValue = (int) PovertyBarChartActivity.povertyReduceMax(datas);// 最大值

		// 计算xLabelPaint字体高度
		float xLabelHeight = 0;
		Paint.FontMetrics mFontMetrics = xLabelPaint.getFontMetrics();  
		float top = mFontMetrics.top;//为基线到字体上边框的距离
        float bottom = mFontMetrics.bottom;//为基线到字体下边框的距离
        // The font top is negative, so the difference is the full line height. Example: top -30
        // and bottom 8 give 38.
        xLabelHeight = bottom - top;
			
		// The axis strip is the label height plus 10dp.
		int xHeight = (int) xLabelHeight + DensityUtil.dip2px(mContext, 10);
		
		// X轴Label
		JointXAxisLabel xAxisLabel = (JointXAxisLabel) body
				.findViewById(R.id.x_axis_label);

		ViewGroup.LayoutParams layoutParams = xAxisLabel.getLayoutParams();
		layoutParams.height = xHeight;
		layoutParams.width = width;

		xAxisLabel.setValue(xLabelPaint, df, maxValue, xLabelHeight,
				width);

		// 柱状图
		int yunit1 = (int)(FPApp.getInstance().getProportion().titleH * 0.8);
		int barBetween = yunit1/3;
		barChartView = (JointBarChartViewHo) body.findViewById(R.id.bar_chart_view);

		// 条形总高度超出可用高度时, 按数据条数增高柱状图, 可滚动
		int barChartViewHeight;
		// If the rows need more than the height left after the axis strip, 10dp and 15dp, the
		// chart grows to fit them plus 15dp. Otherwise it fills the remaining height. Example: 20
		// rows of 60 with barBetween 20 need 1220, so an available 900 gives 1220 + 15dp.
		if (datas.size()*yunit1 + barBetween > height - (int) xLabelHeight
				- DensityUtil.dip2px(mContext, 10) - DensityUtil.dip2px(mContext, 15)) {
			barChartViewHeight = datas.size()*yunit1 + barBetween + DensityUtil.dip2px(mContext, 15);
		} else {
			barChartViewHeight = height - (int) xLabelHeight
					- DensityUtil.dip2px(mContext, 10);
		}

		barChartView.getLayoutParams().width = width;
		barChartView.getLayoutParams().height = barChartViewHeight;

		// The chart receives the same height as its layout, so its grid lines span the full view.
		barChartView.setValue(datas, df, maxValue, width, barChartViewHeight,
				yunit1, scale);

	}

	/**
	 * Right-aligned 12sp text. JointXAxisLabel uses this alignment when it positions each value.
	 */
	private Paint buildXLabelPaint() {
		Paint xLabelPaint = new Paint();
		xLabelPaint.setColor(Color.parseColor("#ff00ff"));
		xLabelPaint.setTextAlign(Paint.Align.RIGHT);
		xLabelPaint.setTextSize(DensityUtil.sp2px(mContext, 12));
		xLabelPaint.setAntiAlias(true);
		xLabelPaint.setStyle(Paint.Style.FILL);
		return xLabelPaint;
	}
	
	
}
