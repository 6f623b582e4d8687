/*
 * Draws six axis values, from 0 to maxValue in five equal steps, along the strip above the bar
 * chart. setValue supplies the paint, the maximum and the width, then requests a redraw. onDraw
 * uses those values to place each label.
 */
package com.cyvonia.aqfp.android.phone.home.view.jointtableiew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyvonia.aqfp.android.phone.home.view.tableview.BarChartUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;

import java.text.DecimalFormat;

/**
 * 分级分组柱状图 X刻度
 */
public class JointXAxisLabel extends View{

	private float width; // View宽度 或 长度
	private int maxValue;  //最大值
	private int xAxisScaleCount = 5; // X轴刻度的个数， 默认为５
	private Paint titlePaint;
	private float yLeftEdge = 0; 
	private float xLabelHeight;
	private DecimalFormat df;
	private Context context;
	
	
	public JointXAxisLabel(Context context) {
		super(context);
		this.context = context;
	}
	
	public JointXAxisLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void setValue(Paint paint, DecimalFormat df, int maxvalue, float xLabelHeight, float width) {
		this.titlePaint = paint;
		maxValue = maxvalue;
		this.width = width;
		this.xLabelHeight = xLabelHeight;
		this.df = df;
		// The tick origin starts at half the view's width.
		yLeftEdge = width/2;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// yLeftEdge + 15 goes through dip2px, so the pixel half-width is scaled again as if it
		// were in dp.
		float xWidth = width - DensityUtil.dip2px(context, yLeftEdge + 15);
		float scaleWidth = xWidth / xAxisScaleCount;
		// Example: maxValue 100 gives labels 0, 20, 40, 60, 80 and 100.
		float scaleValue = (float) (maxValue) / xAxisScaleCount;
		for (int i = 0; i < xAxisScaleCount + 1; i++) {
			
			float value = i * scaleValue;
			float x = 0;
			// Each label is shifted left by half its drawn width so that it centres on its
			// tick.
			x = i * scaleWidth + DensityUtil.sp2px(context, (int)yLeftEdge)
					- BarChartUtil.getStringWidth(titlePaint, BarChartUtil.formatFloatValue(value)) / 2.0F; // 细节：文字居中
			
			// The baseline is at xLabelHeight, the font's full line height, so the text fits
			// within the top of the strip.
			canvas.drawText(BarChartUtil.formatFloatValue(value), x, xLabelHeight,
							titlePaint);
		}
	}
}
