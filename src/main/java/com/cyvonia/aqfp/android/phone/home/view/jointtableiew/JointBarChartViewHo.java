/*
 * Draws a horizontal bar chart with one row per PovertyReduce entry, and turns taps on a row into
 * navigation. setValue stores the rows and the geometry and then requests a redraw. onDraw paints
 * the axis and the vertical grid lines, then the labels in the left margin, then the bars and
 * their text. Each row is yunit tall, and its bar starts barBetween below the row's top. Two bars
 * overlap in each row: the larger of plan and actual at the back, and actual in front. Tapping a
 * row either calls ClickBarListener or opens PoorActivity for that row's division.
 */
package com.cyvonia.aqfp.android.phone.home.view.jointtableiew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.aqfp.android.phone.home.bean.PovertyReduce;
import com.cyvonia.aqfp.android.phone.home.view.tableview.BarChartConst;
import com.cyvonia.aqfp.android.phone.home.view.tableview.BarChartUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorActivity;
import com.cyvonia.aqfp.android.phone.poor.util.PoorUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @Description: 柱状图
 */
public class JointBarChartViewHo extends View {

	/**
	 * Its colour is set again for each bar in drawBar, so the colour given in init is only a
	 * starting value.
	 */
	private Paint barPaint;
	private Paint vLinePaint;
	private Paint yLinePaint;
	private Paint yLabelpaint;
	/**
	 * drawBar switches its colour between grey (percentage), dark (count beside the bar) and white
	 * (count inside the bar).
	 */
	private Paint valuePaint;

	// 柱条高度
	private int yunit;
	/**
	 * It is also the gap above the first row, so row i starts at yunit * i + barBetween.
	 */
	private int barBetween; // barBetween = yunit / 3
	/**
	 * drawBar overwrites it with getMaxValue() on every draw, so the value given to setValue lasts
	 * only until the first draw.
	 */
	private int maxValue; // 最大值
	private float width; // View整体宽度
	private float height; // View整体高度
	/**
	 * A bar whose ratio is 1 spans exactly this width, starting from yLeftEdge.
	 */
	private float xWidth; // 条形图宽度（右边距，左边距除外）
	private float xRightEdge = 0;
	private float yLeftEdge = 0;
	/**
	 * ACTION_DOWN sets it and ACTION_UP reads it; -1 means the press was not on any row.
	 */
	private int currentShowValueIndex = -1; // 当前触摸到的条形所在的index,初始化为-1

	/**
	 * Number of vertical grid lines drawn after the axis. Their spacing in drawXScale uses a
	 * literal 5, not this field.
	 */
	private int yAxisScaleCount = 5;

	private Context context;

	/**
	 * Starts empty, so drawing or touching before setValue shows and hits no rows.
	 */
	private ArrayList<PovertyReduce> datas = new ArrayList<PovertyReduce>();
	/**
	 * When null, percentages go through Helper.subZeroAndDot instead of
	 * BarChartUtil.formatDoubleValue.
	 */
	private DecimalFormat df;
	private ClickBarListener clickBarListener;

	public JointBarChartViewHo(Context context) {
		super(context);
		// getContext() returns the context passed to super, so the two are the same object.
		this.context = getContext();
		init();
	}

	public JointBarChartViewHo(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = getContext();
		init();
	}

	/**
	 * The text sizes are in dp, converted to pixels for the current screen density.
	 */
	private void init() {
		yLinePaint = new Paint();
		vLinePaint = new Paint();
		yLabelpaint = new Paint();
		barPaint = new Paint();
		valuePaint = new Paint();

		yLinePaint.setColor(Color.parseColor("#ffffff"));
		vLinePaint.setColor(Color.parseColor("#ffffff"));
		yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
		yLabelpaint.setTextSize(DensityUtil.dip2px(context, 15));
		yLabelpaint.setAntiAlias(true);
		barPaint.setColor(BarChartConst.COLORS[3]);
		valuePaint.setColor(Color.parseColor("#333333"));
		valuePaint.setTextSize(DensityUtil.dip2px(context, 20));
		valuePaint.setAntiAlias(true);
	}

	/**
	 * 填充数据
	 * 
	 * @param maxvalue  最大项的数值(方案数或达标数)
	 * @param datas     每一条数据
	 * @param df        精确到哪位小数
	 * @param width     view 宽度
	 * @param height    view 高度
	 * @param yunit     柱条宽度
	 */
	public void setValue(ArrayList<PovertyReduce> datas, DecimalFormat df,
			int maxvalue, int width, int height, int yunit, float scale) {
		// Stores the caller's list itself, so later changes to that list appear on the next
		// redraw.
		this.datas = datas;
		this.df = df;
		maxValue = maxvalue;
		this.width = width;
		this.height = height;
		this.yunit = yunit;
		// Integer division. Example: yunit 30 gives barBetween 10 and a bar thickness of 20.
		this.barBetween = yunit / 3;
		xRightEdge = DensityUtil.dip2px(context, 80);
		// scale is the share of the width kept for labels. Example: width 1000 and scale 0.3 give
		// yLeftEdge 300.
		yLeftEdge = width * scale;
		// Example: width 1000, yLeftEdge 300 and xRightEdge 160 px give a bar area 540 wide.
		xWidth = width - xRightEdge - yLeftEdge;
		invalidate();
	}

	public void setClickBarListener(ClickBarListener clickBarListener) {
		this.clickBarListener = clickBarListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Grid lines are drawn before the bars, so the bars paint over them.
		drawYAxis(canvas); // 画Y轴
		drawXScale(canvas); // 画X轴刻度线
		drawYLabel(canvas); // 画Y轴标签
		drawBar(canvas); // 画条形
	}

	/**
	 * 根据触摸到的y坐标,确定触摸到的子view的index(位于第几个条形上),将对应位置的下标值赋值给currentShowValueIndex
	 * 抬起时处理点击
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			int y = (int) event.getY(); // 获取到的y坐标
			// Reset on every press, so a press below the last row cancels the earlier selection.
			currentShowValueIndex = -1;

			for (int i = 0; i < datas.size(); i++) {
				// Row i's touch band starts at yunit * i + barBetween and is a full yunit tall.
				// Example: yunit 30 gives row 0 at 10..40 and row 1 at 40..70. If no row matches,
				// currentShowValueIndex stays -1.
				int top_y = yunit * i + barBetween;
				int bottom_y = top_y + yunit;

				if (y <= bottom_y && y >= top_y) {
					currentShowValueIndex = i;
					break;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			// Acts only when a listener is set and the index from the last ACTION_DOWN falls
			// inside datas.
			if (event.getAction()!= MotionEvent.ACTION_CANCEL
					&& clickBarListener != null
					&& datas.size() >= currentShowValueIndex + 1
					&& currentShowValueIndex >= 0) {
				PovertyReduce povertyReduce = datas.get(currentShowValueIndex);
				// Looks up the row's division by code in the app-wide map; the result may be null.
				AdmDivision admDivision = FPApp.getInstance().getDivisionMap().get(povertyReduce.getCode());
				// Divisions that have children go to the listener, which receives the row index.
				if(admDivision != null && admDivision.getChilds() != null && admDivision.getChilds().size() > 0){
					clickBarListener.onClickBar(currentShowValueIndex);
					FPLog.e("barview", "点击柱子  currentShowValueIndex=" + currentShowValueIndex);
				}else{
					// Rows of type 9797 also go to the listener, even though their division has no
					// children.
					if(povertyReduce.getType() == 9797 ){
						clickBarListener.onClickBar(currentShowValueIndex);
					}else{
						// Other rows open PoorActivity only if the division is known and the row
						// has actual families; otherwise the tap does nothing.
						if(admDivision != null && povertyReduce != null && povertyReduce.getActualCountFamily() > 0){
							Intent intent = new Intent();
							intent.setClass(context, PoorActivity.class);
							intent.putExtra("extra_div_code",
									admDivision.getCode());
							intent.putExtra("extra_only_reach_standrad", true);//达标户
							intent.putExtra("extra_reduce_poor_jump", true); 
							//title
							intent.putExtra("extra_reduce_poor_title", admDivision.getName());
							context.startActivity(intent);
						}
						
					}
				}
			}
			break;
			
		default:
			break;
		}

		// Consumes every event, which the view needs in order to receive ACTION_UP after
		// ACTION_DOWN.
		return true;

	}

	// X轴刻度线
	private void drawXScale(Canvas canvas) {


		// With lines at i = 1..5 and steps of xWidth / 5, the last line falls at yLeftEdge +
		// xWidth, the right end of the bar area.
		float scaleXWidth = xWidth / 5;
		
		for (int i = 1; i < yAxisScaleCount + 1; i++) {
			float x =  yLeftEdge + i * scaleXWidth ;
			canvas.drawLine(x, 0, x, height, vLinePaint);
		}

	}

	// Y轴
	private void drawYAxis(Canvas canvas) {
		canvas.drawLine(yLeftEdge, 0, yLeftEdge, height, yLinePaint);
	}

	// 纵坐标label
	private void drawYLabel(Canvas canvas) {

		// Example: yunit 30 and barBetween 10 give a bar 20 thick.
		int barChartHeight = yunit - barBetween; //单条柱状图的实际高度

		// Uses a fixed 12dp as the text height instead of measuring the 15dp label font.
		float textHeight = DensityUtil.dip2px(context,
				12);
		int count = 0;
		for (PovertyReduce entry : datas) {
			
			// If the code is not in the division map, the paint keeps the colour used for the
			// previous entry.
			AdmDivision admDivision = FPApp.getInstance().getDivisionMap().get(entry.getCode());
			if(admDivision != null){
				// Blue for rows that can drill down or that have actual families; otherwise grey,
				// except rows of type 9797.
				if((admDivision.getChilds() != null && admDivision.getChilds().size() > 0) || (entry != null && entry.getActualCountFamily() > 0)){
					FPLog.i("result", "ActualCountFamil=" + entry.getActualCountFamily());
					yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
				}else{
					//其他类型
					int result = entry.getType();
					if(result == 9797){//统计
						yLabelpaint.setColor(Color.parseColor("#6F9BC0")); 
					}else{
						yLabelpaint.setColor(Color.parseColor("#666666")); 
					}
				}	
			}
			
			String yLabel = entry.getPovertyTitle();

			// Matches the bar top that drawBar computes for the same row.
			int y = yunit * count + barBetween;

			String leftValueInLine = "";
			// Labels must fit within the left margin minus 10dp.
			int standLength = (int) (yLeftEdge - DensityUtil.dip2px(context, 10));
			if (BarChartUtil.getStringWidth(yLabelpaint, yLabel) < standLength) {// 不需要截断，左侧补空格右对齐
				String yLabelTemp = yLabel;
				// Right-aligns short labels by adding leading spaces until the text is at least
				// standLength wide.
				while (BarChartUtil.getStringWidth(yLabelpaint, yLabelTemp) < standLength) {
					yLabelTemp = " " + yLabelTemp;
				}
				leftValueInLine = yLabelTemp;
				
			} else {
				// Appends characters while the text so far is at most standLength wide. When a
				// check finds it wider, that character is still appended and the loop stops.
				for (int j = 0; j < yLabel.length(); j++) {
					String leftCharacter = Character.toString(yLabel
							.charAt(j));
					if (BarChartUtil.getStringWidth(yLabelpaint, leftValueInLine) <= standLength) {
						leftValueInLine += leftCharacter;
					} else {
						if (leftCharacter.length() > 6) {
							leftValueInLine = leftValueInLine.substring(0, leftValueInLine.length() - 1);// 去除后一位
							leftValueInLine += "...";
							break;
						} else {
							leftValueInLine += leftCharacter;
							break;
						}
					}
				}
			}
			
			// Centres the text on the bar. Example: y 10, bar 20 and text height 36 give a
			// baseline at 10 + 10 + 18 - 3 = 35.
			float blankname_MARGINTOP = barChartHeight/2 + y + textHeight / 2 - 3 ;
			// Drawn at x 0 because the leading spaces already handle the alignment.
			canvas.drawText(leftValueInLine, 0, blankname_MARGINTOP, yLabelpaint);

			count = count + 1;
		}

	}

	// 画条状图
	private void drawBar(Canvas canvas) {
		int barChartHeight = yunit - barBetween;  //单条柱状图的实际高度
		//画条状图的颜色
		int i = BarChartConst.COLORS[3];
		for (int index = 0; index < datas.size(); index++) {

			float left_x = yLeftEdge;// 左上角x 、 y 坐标
			float top_y = 0;
			float right_x = 0; // 右下角的x 、 y 坐标
			float bottom_y = 0;

			double valueRatio; // 条形图实际值比率

			// The maximum is recomputed from datas, so every bar is scaled against the largest
			// plan or actual count.
			maxValue = getMaxValue();
			PovertyReduce povertyReduce = datas.get(index);
			if(povertyReduce != null){
				double comvalue =  povertyReduce.getPlanCountFamily();//计划
				double acvalue = povertyReduce.getActualCountFamily();
				
				// Pass 0 draws the longer of plan and actual in the join colour. Pass 1 then draws
				// actual over it, so the plan's remainder shows beyond the actual bar.
				for (int j = 0; j < 2; j++) {
					if(j == 1){
						i = HelpCostPandectActivity.setBarColor(index);
					}else{
						i = HelpCostPandectActivity.setJoinBarColor(index);
					}
					barPaint.setColor(i);  //画笔设置颜色
					//条形图实际值比率
					if(maxValue == 0){
						valueRatio = 0;
					}
					else{
						if(j == 0){
							valueRatio = comvalue / maxValue;
							// Example: plan 10, actual 15 and max 20 give ratio 0.75 in both
							// passes, so the actual bar hides the back bar completely.
							if(acvalue > comvalue)
							{
								valueRatio = acvalue / maxValue;
							}
						}
						else
						{
							valueRatio = acvalue / maxValue;
						}
					}
					
					top_y = yunit * index + barBetween; //自定义的高度
					bottom_y = top_y + barChartHeight; //每一条的高度
					// Example: xWidth 540 and ratio 0.5 give a bar ending 270 past yLeftEdge.
					right_x = left_x + (float) (xWidth * valueRatio);
					
					canvas.drawRect(left_x,top_y, right_x, bottom_y, barPaint);
					
				
					
					//画出百分比
					if (j == 0) {
						
						// The percentage is drawn only in pass 0. With no plan, it is the stored
						// percentum or "0%".
						if (comvalue <= 0) {
							String percentChar = "0";
							int horizontalBase = (int)(barChartHeight / 2 + top_y);
							String valueChar ;
							if(!TextUtils.isEmpty(povertyReduce.percentum)){
								valueChar = povertyReduce.percentum;
							}else{
								valueChar = "0%";
							}
							valuePaint.setColor(Color.parseColor("#999999"));
							//不足位
							if(PoorUtil.getTextWidth(percentChar, valuePaint) + 50 > xWidth * valueRatio){
								float planRight_x = PoorUtil.getTextWidth(percentChar, valuePaint) + left_x + (float) (xWidth * valueRatio) + 25;
								drawXValue(canvas, valueChar, valuePaint, horizontalBase, planRight_x + 25);
							}else{
								drawXValue(canvas, valueChar, valuePaint, horizontalBase, right_x + 10);
							}
						}else{
							// 画百分比
							String percentChar = String.valueOf((int) acvalue) + "/"
							 + String.valueOf((int) comvalue);
							 int horizontalBase = (int)(barChartHeight / 2 + top_y);//(top_y + bottom_y)/2;
							 String valueChar;
							 // Example: actual 3 and plan 4 give 75.0, which formats as "75.00"
							 // before the '%' is added.
							 double  percentumdata  = acvalue/comvalue * 100; // 产生比率
							 DecimalFormat decimalFormat = new DecimalFormat("0.00");
							 String mPerFamilyCountStr = decimalFormat.format(percentumdata);
							 if (df == null) {
									valueChar = Helper.subZeroAndDot(mPerFamilyCountStr) + "%";
								} else {
									valueChar = BarChartUtil.formatDoubleValue(df,percentumdata) +"%";
								}
							 
							
							// A non-empty stored percentum replaces the computed text.
							if(!TextUtils.isEmpty(povertyReduce.percentum)){
								valueChar = povertyReduce.percentum;
							}
							valuePaint.setColor(Color.parseColor("#999999"));
							
							//不足位
							if(PoorUtil.getTextWidth(percentChar, valuePaint) + 50 > xWidth * valueRatio){
								float planRight_x = PoorUtil.getTextWidth(percentChar, valuePaint) + left_x + (float) (xWidth * valueRatio) + 25;
								drawXValue(canvas, valueChar, valuePaint, horizontalBase, planRight_x + 25);
							}else{
								drawXValue(canvas, valueChar, valuePaint, horizontalBase, right_x + 10);
							}  
						}
					}
				}
				
				// top_y still holds this row's value from the last pass.
				int horizontalBase = (int)(barChartHeight / 2 + top_y);//(top_y + bottom_y)/2;
				// 画文字
				if (comvalue <= 0) {
					String percentChar;
					if (comvalue == 0 && acvalue == 0) {
						percentChar = String.valueOf(0);
					} else {
						percentChar = String.valueOf((int) acvalue) + "/" + "—";
					}
					// The ratio is recomputed here only to place the text; it is set to zero when
					// actual is at most 0.
					valueRatio = acvalue / maxValue;
					if(acvalue <= 0){
						valueRatio = 0;
					}
					valuePaint.setColor(Color.parseColor("#333333"));
					// A label wider than the bar minus 50 goes in dark text 10 past the bar's end.
					// Otherwise it goes in white inside the bar, 25 from its start.
					if (PoorUtil.getTextWidth(percentChar, valuePaint) + 50 > xWidth * valueRatio) {
						float planRight_x = left_x + (float) (xWidth * valueRatio);
						valuePaint.setColor(Color.parseColor("#333333"));
						drawXValue(canvas, percentChar, valuePaint, horizontalBase,
								planRight_x + 10);

					} else {
						valuePaint.setColor(Color.parseColor("#ffffff"));
						drawXValue(canvas, percentChar, valuePaint, horizontalBase,
								left_x + 25);

					}

				} else {
					String percentChar = String.valueOf((int) acvalue) + "/"
							+ String.valueOf((int) comvalue);
					
					// The ratio follows the longer bar, so the fit test uses the visible length.
					// Example: a 270 bar fits a 60-wide label, since 60 + 50 < 270.
					valueRatio = comvalue / maxValue;
					valuePaint.setColor(Color.parseColor("#333333"));
					if(acvalue > comvalue)
					{
						valueRatio = acvalue /  maxValue;
					}
					if (PoorUtil.getTextWidth(percentChar, valuePaint) + 50 > xWidth * valueRatio) {
						float planRight_x = left_x + (float) (xWidth * valueRatio);
						valuePaint.setColor(Color.parseColor("#333333"));
						drawXValue(canvas, percentChar, valuePaint, horizontalBase,
								planRight_x + 10);

					} else {
						valuePaint.setColor(Color.parseColor("#ffffff"));
						drawXValue(canvas, percentChar, valuePaint, horizontalBase,
								left_x + 25);

					}

				}				
				
			}
			
			
			
		}

	}

	// 画“条”上面的值
	private void drawXValue(Canvas canvas, String xValue, Paint xValuePaint,
			int horizontalBase, float x) {

		float textHeight = DensityUtil.dip2px(
				context, 12);

		// Baseline set at the centre plus 6dp plus 3, so text about 12dp tall sits around the
		// row's centre.
		float blankname_MARGINTOP = horizontalBase + textHeight / 2 + 3;

		canvas.drawText(xValue, x,
				blankname_MARGINTOP, xValuePaint);
	}

	/**
	 * Each row contributes the larger of its plan and actual counts, and the largest
	 * is returned. An empty list gives 0. Example: rows (plan 0, actual 7) and (plan 12, actual 3)
	 * give 12.
	 */
	private int getMaxValue()
	{
		int value = 0;
		int count = datas.size();
		for(int i = 0 ;i < count; i++)
		{
			// The first row sets the value outright, so if all counts are negative the result can
			// be below 0.
			if(i == 0)
			{
				if(datas.get(i).getPlanCountFamily() < datas.get(i).getActualCountFamily())
				{
					value = datas.get(i).getActualCountFamily();
				}else{
					value = datas.get(i).getPlanCountFamily();
				}
			}else
			{
				if(datas.get(i).getPlanCountFamily() < datas.get(i).getActualCountFamily())
				{
					if(value < datas.get(i).getActualCountFamily())
						value = datas.get(i).getActualCountFamily();
				}else{
					if(value < datas.get(i).getPlanCountFamily())
						value = datas.get(i).getPlanCountFamily();
				}
			}
			
		}
		return value;
	}
	
	/**
	 * The position passed is the row's index in datas.
	 */
	public interface ClickBarListener {
		public void onClickBar(int position);
	}
}
