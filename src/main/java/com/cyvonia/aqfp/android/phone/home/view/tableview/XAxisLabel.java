/*
 * Draws six evenly spaced scale numbers from zero to the maximum above the bar chart. BarView
 * passes the paint, maximum, text height and width to setValue, which stores them and requests a
 * redraw for onDraw.
 */
package com.cyvonia.aqfp.android.phone.home.view.tableview;

import android.content.Context;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public class XAxisLabel extends View {

	private Context context;
	private Paint titlePaint;
	private int maxValue;
	private float width;
	private float xLabelHeight;
	private DecimalFormat df;

	private int xAxisScaleCount = 5;
	
	public XAxisLabel(Context context) {
        super(context);
        this.context = context;
    }
	public XAxisLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
      
    }
	
	public void setValue(Paint paint, DecimalFormat df,int maxvalue,float xLabelHeight,float width) {
        this.titlePaint = paint;
        this.maxValue = maxvalue;
        this.width = width;
        this.xLabelHeight = xLabelHeight;
        this.df = df;
        
        invalidate();
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	// At width 1080 and density 3, 95dp is 285px, leaving five 159px steps from an 80sp start.
    	// A maximum of 100 gives 0, 20, …, 100, each shifted left by half its width, with the
    	// baseline at xLabelHeight.
    	float xWidth = width-DensityUtil.dip2px(context, 95);
    	
    	float scaleWidth = xWidth/xAxisScaleCount;
    	float scaleValue = (float) (maxValue) /xAxisScaleCount;
    	for(int i = 0;i<xAxisScaleCount+1;i++){
    		float x = i * scaleWidth+ DensityUtil.sp2px(context, 80) - BarChartUtil.getStringWidth(titlePaint, BarChartUtil.formatFloatValue(i*scaleValue))/2.0F;
    		canvas.drawText(BarChartUtil.formatFloatValue(i*scaleValue), x, xLabelHeight, titlePaint);
    	}
    	
    }
}
