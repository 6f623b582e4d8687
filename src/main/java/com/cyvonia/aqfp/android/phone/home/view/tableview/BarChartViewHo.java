/*
 * Custom View that draws a horizontal bar chart with one row per data map. Each row has a label
 * column on the left, a vertical axis line, evenly spaced vertical grid lines and a bar whose
 * length is the row value divided by maxValue. setValue supplies the rows, row height and widths
 * that onDraw and onTouchEvent both read, so it must be called before either gives meaningful
 * output. A touch down picks the row under the finger by its y position. On release, the row's
 * code and statisticstype decide whether the listener receives the row index or a record list
 * activity is started, and drawYLabel applies a parallel set of rules to colour the labels.
 */
package com.cyvonia.aqfp.android.phone.home.view.tableview;

import android.app.Activity;
import android.content.Context;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.check.activity.CheckRecordListActivity;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.aqfp.android.phone.poor.util.PoorUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class BarChartViewHo extends View 
{

	/** y轴最小值 */
	private int minValue;
	/** y轴最大值 */
	private int maxValue;

	/** 图形的宽度 */
	private float width;
	/** 图形的高度 */
	private float height;

	/** 柱状图右边距与左侧标签区宽度 */
	private float xRightEdge = 0; 
	/**
	 * Left x of the bar area, which is also the width of the label column; setValue sets it to
	 * width times scale.
	 */
	private float yLeftEdge = 0; 
	/**
	 * Pixels for a full-length bar, equal to width minus both edges; a value equal to maxValue
	 * spans it exactly.
	 */
	private float xWidth;
	private Paint barPaint;
	private Paint vLinePaint;
	private Paint yLinePaint;
	private Paint yLabelpaint;
	private Paint valuePaint;

	/**
	 * -1 means no row is selected; it is set on ACTION_DOWN and read on ACTION_UP.
	 */
	private int currentShowValueIndex = -1; // 当前正在显示数值的栏目下标

	/** Y轴刻度 */
	private int yAxisScaleCount = 5;

	/**
	 * Rows keyed by the BarChartConst names plus code, statisticstype and, for type 7, haschild.
	 * Row i occupies the y range i*yunit to (i+1)*yunit.
	 */
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();

	private Context context;

	/** 数字格式 */
	private DecimalFormat df;

	/**
	 * Height of one row in pixels, including the barBetween gap above the bar.
	 */
	private int yunit;

	/**
	 * Gap above each bar inside its row; the bar height is yunit minus this gap.
	 */
	private int barBetween;

	public BarChartViewHo(Context context)
	{
		super(context);
		// The context is read back from the View so that init can convert dips to pixels.
		this.context = this.getContext();
		init();
	}
	  

    public BarChartViewHo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =  this.getContext();
        init();
    }

    /**
     * Creates the paints once; the text sizes depend on context, so this runs after the context is
     * stored.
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
		yLabelpaint.setTextSize(DensityUtil.dip2px(context, 15.0f));
		yLabelpaint.setAntiAlias(true);
		barPaint.setColor(Color.parseColor("#FB896B"));
		valuePaint.setColor(Color.parseColor("#333333"));
		valuePaint.setTextSize(DensityUtil.dip2px(context, 20.0f));
		valuePaint.setAntiAlias(true);

	}

	/**
	 * 设置数值，不重新调用这个方法图形不会重画
	 * 
	 * @param datas--数据源
	 * @param df---数字格式
	 * @param maxvalue---最大值
	 * @param minivalue---最小值
	 * @param width---图形的宽度
	 * @param height---图形的高度
	 * @param yunit---每行的高度
	 * @param scale---yLeftEdge的比例（分类名称的宽度）
	 */
	public void setValue(ArrayList<HashMap<String, Object>> datas,
			DecimalFormat df, int maxvalue, int minivalue, int width,
			int height, int yunit, float scale)
	{
		// The list is kept by reference, so later changes to it show up on the next redraw.
		this.datas = datas;
		this.df = df;
		this.maxValue = maxvalue;
		this.minValue = minivalue;
		this.width = width;
		this.height = height;
		this.yunit = yunit;
		// With a yunit at or below this 20dp gap, bars get zero or negative height.
		this.barBetween = DensityUtil.dip2px(context, 20f); // 上下空多少像素

		xRightEdge = DensityUtil.dip2px(context, 0f);
		// Example: width 1000 and scale 0.3 give a 300px label column and an xWidth of 700, since
		// the right edge is 0.
		yLeftEdge = width * scale;
		xWidth = width - xRightEdge - yLeftEdge;

		// Requests a redraw so the new rows and sizes take effect.
		invalidate();
	}

	private TableClickBarListener clickBarListener;

	/**
	 * 设置点击事件监听
	 * 
	 * @param clickBarListener
	 */
	public void setClickBarListener(
			TableClickBarListener clickBarListener)
	{
		this.clickBarListener = clickBarListener;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Axis and grid lines are drawn before the labels and bars, so the bars paint over the
		// grid.
		drawYAxis(canvas); // y轴
		drawXScale(canvas); // x轴刻度
		drawYLabel(canvas); // y标签
		drawBar(canvas); // 绘制柱状图
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_DOWN:
			int y = (int) event.getY();

			// Hit-testing uses y only. A touch on a shared boundary selects the upper row, and a
			// touch below all rows selects no row.
			currentShowValueIndex = -1;
			for (int i = 0; i < datas.size(); i++)
			{
				// Example: with yunit 100, a touch at y 150 falls in row 1, which spans 100 to
				// 200.
				int top_y = yunit * i;
				int bottom_y = top_y + yunit;
				if (y <= bottom_y && y >= top_y)
				{
					currentShowValueIndex = i;
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				break;
			}
			else
			{
				// A release is handled only when a listener is set and the preceding ACTION_DOWN
				// landed on a row.
				if (clickBarListener != null
						&& datas.size() >= currentShowValueIndex + 1
						&& currentShowValueIndex >= 0)
				{
					HashMap<String, Object> map = datas
							.get(currentShowValueIndex);
					if(map != null){
						String code = (String) map.get("code");
						if(code != null){
							// The row's code is looked up in the app-wide division map; a row
							// whose code is missing or unknown ignores the tap.
							AdmDivision adm = FPApp.getInstance().getDivisionMap().get(code);
							if(adm != null){
								// Type 0 forwards the index only when the division has children.
								if ((Integer)map.get("statisticstype") == 0) {
									if (adm.getChilds() != null && adm.getChilds().size() > 0) {
										clickBarListener
										.onClickBar(currentShowValueIndex);
									}
								} else if ((Integer)map.get("statisticstype") == 6
										|| (Integer)map.get("statisticstype") == 8
										|| (Integer)map.get("statisticstype") == 9
										|| (Integer)map.get("statisticstype")== 10) {

									// Types 6, 8, 9 and 10 drill down through the listener when
									// the division has children. Otherwise they open
									// CheckRecordListActivity for today's records of that code,
									// passing type 0, 1 or 2 for statistics types 8, 9 and 10, and
									// no type extra for type 6.
									if (adm.getChilds().size() > 0) {

										clickBarListener
										.onClickBar(currentShowValueIndex);
									} else {
										// The activity is started through the view's context cast
										// to Activity, so this branch needs the view to be hosted
										// in an Activity.
										Intent intent = new Intent();
										intent.setClass(context, CheckRecordListActivity.class);
										if ((Integer)map.get("statisticstype") == 8) {
											intent.putExtra("type", 0);
										} else if((Integer)map.get("statisticstype") == 9){
											intent.putExtra("type", 1);
										} else if((Integer)map.get("statisticstype") == 10){
											intent.putExtra("type", 2);
										}
										intent.putExtra("istoday", true);
										intent.putExtra("code", adm.getCode());
										((Activity)context).startActivity(intent);
									}
								} else if ((Integer)map.get("statisticstype") == 7) {
									// Type 7 reads value as a Double and haschild as a Boolean. A
									// tap is forwarded only for positive values, and when haschild
									// is false, only if the division also has no children.
									double value = (Double) map.get("value");

									if ((Boolean) map.get("haschild")) {

										if (value > 0) {
											clickBarListener
											.onClickBar(currentShowValueIndex);
										}

									} else {

										if (adm.getChilds().size() == 0) {
											if (value > 0) {
												clickBarListener
												.onClickBar(currentShowValueIndex);
											}
										}
									}

								} else {

									// Any other type forwards the index only when the division has
									// children.
									if (adm.getChilds().size() > 0) {
										clickBarListener
										.onClickBar(currentShowValueIndex);
									}
								}
							}
						}
					}
				}
				break;
			}
		}
		// Always consumes the event, so the view keeps receiving the move and up events of the
		// gesture.
		return true;
	}

	/**
	 * 绘制y标签
	 * 
	 * @param canvas
	 */
	private void drawYLabel(Canvas canvas)
	{
		int i = 0;
		// Bar height per row, used to centre the label vertically on its bar.
		int barChartHeight = yunit - barBetween;
		// A nominal 12dp text height is used for vertical centring instead of the paint's measured
		// size.
		float textHeight = DensityUtil.dip2px(context, 12.0f);
		for (HashMap<String, Object> entry : datas)
		{

			// The label colour is set on the shared paint and stays there, so a row that skips
			// these checks (no code or an unknown division) reuses the previous row's colour.
			if(entry != null){
				String code = (String) entry.get("code");
				if(code != null){
					AdmDivision adm = FPApp.getInstance().getDivisionMap().get(code);
					if(adm != null){
						// Type 0: a division with children gets #6F9BC0 whichever way the parent
						// check goes, and one without children gets #888888.
						if ((Integer)entry.get("statisticstype") == 0) {
							if (adm.getChilds() != null && adm.getChilds().size() > 0) {
								if(adm.getParentDivision().getParentCode() == null){
									yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
								}else{
									if ((Integer)entry.get("statisticstype") == 0) {
										yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
										if((Integer)entry.get("statisticstype") == 0){
											
										}
									} else {
										yLabelpaint.setColor(Color.parseColor("#888888"));
									}
								}
								
							} else {
								yLabelpaint.setColor(Color.parseColor("#888888"));
							}
						}  else if ( (Integer)entry.get("statisticstype") == 7) {
							// Type 7 also sets the label size to 15sp, which then stays on the
							// paint for the following rows. Its colour mirrors the type 7 tap
							// rule: #6F9BC0 exactly where a tap would be forwarded, otherwise
							// #888888.
							yLabelpaint.setTextSize(DensityUtil.sp2px(context, 15));
							double value = (Double) entry.get("value");

							if ((Boolean) entry.get("haschild")) {
								if (value > 0) {
									yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
								} else {
									yLabelpaint.setColor(Color.parseColor("#888888"));
								}
							} else {

								if (adm.getChilds().size() == 0) {
									if (value > 0) {
										yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
									} else {
										yLabelpaint.setColor(Color.parseColor("#888888"));
									}
								} else {
									yLabelpaint.setColor(Color.parseColor("#888888"));
								}
							}

						} else {

							// For other types, a division with children, or one of types 6, 8, 9
							// and 10, gets #6F9BC0, matching the rows whose tap does something.
							if (adm.getChilds().size() > 0) {
								yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
							} else {
								if ((Integer)entry.get("statisticstype") == 6
										|| (Integer)entry.get("statisticstype") == 8
										|| (Integer)entry.get("statisticstype") == 9
										|| (Integer)entry.get("statisticstype") == 10){
									yLabelpaint.setColor(Color.parseColor("#6F9BC0"));
								} else {
									yLabelpaint.setColor(Color.parseColor("#888888"));
								}
							}
						}
					}
				}
			}

			String yLabel = (String) entry.get("title");

			// Top of this row's bar: i rows down plus the gap.
			int y = yunit * i + barBetween;

			String leftValueInLine = "";// 截取的文本

			// The label width limit is the label column less 10dp.
			int standLength = (int) (yLeftEdge - DensityUtil.dip2px(context, 10.0f));// 十个像素
			// 文字宽度未超出限定宽度则右对齐，超出则截取
			if (BarChartUtil.getStringWidth(yLabelpaint, yLabel) < standLength)
			{
				// A label narrower than the limit is right-aligned by prefixing spaces until its
				// measured width reaches the limit, so it can overshoot by less than one space.
				leftValueInLine = yLabel;
				int result = (int) BarChartUtil.getStringWidth(yLabelpaint,
						leftValueInLine);
				while (result < standLength)// 若不超界，就在文字左边添加空格填充
				{
					leftValueInLine = " " + leftValueInLine;
					result = (int) BarChartUtil.getStringWidth(yLabelpaint,
							leftValueInLine);
				}

			}
			else
			{
				// 获取leftValueInLine
				for (int j = 0; j < yLabel.length(); j++)
				{
					// A wider label is built one character at a time: a character is appended
					// while the text so far is within the limit. At the first overflow, labels
					// longer than 5 characters drop their last character, while shorter ones
					// append one more.
					String word = Character.toString(yLabel.charAt(j));
					float result = BarChartUtil.getStringWidth(yLabelpaint,
							leftValueInLine);
					if (result <= standLength)
					{
						leftValueInLine += word;
					}
					else
					{
						if (yLabel.length() > 5)
						{
							// 去掉最后一个字符
							leftValueInLine = leftValueInLine.substring(0,
									leftValueInLine.length() - 1);
						}
						else
						{
							// 再补一个字符
							leftValueInLine += word;
						}
						break;
					}
				}
			}
			// A type 7 label wider than the limit is drawn in full instead. StaticLayout wraps it
			// to the limit width, aligns it opposite to the text direction and starts it half a
			// text height above the bar top.
			if ( (Integer)entry.get("statisticstype") == 7) {
				int textWidth = (int) BarChartUtil.getStringWidth(yLabelpaint,yLabel);

				if (textWidth > standLength) {

					// The TextPaint copies yLabelpaint, so the wrapped text keeps the colour and
					// size chosen above.
					TextPaint manyText = new TextPaint();
					manyText.set(yLabelpaint);
					leftValueInLine = yLabel;

					float blankname_MARGINTOP = y - textHeight / 2;

					StaticLayout secondStati = new StaticLayout(leftValueInLine,
							manyText, standLength, Layout.Alignment.ALIGN_OPPOSITE,
							1.0F, 0.0F, false);

					// The layout width equals standLength, so this offset is 0 and the block
					// starts at the left edge.
					int x = standLength - secondStati.getWidth();

					// save and restore keep the translation from affecting the rows drawn
					// afterwards.
					canvas.save();
					canvas.translate(x, blankname_MARGINTOP);
					secondStati.draw(canvas);
					canvas.restore();

				} else {


					// The baseline is the bar centre plus half the nominal text height, minus 3px.
					// Example: y 20, bar height 80 and text height 12 give 20+40+6-3=63.
					float blankname_MARGINTOP = barChartHeight / 2 + y + textHeight / 2
							- 3;
					canvas.drawText(leftValueInLine, 0, blankname_MARGINTOP,
							yLabelpaint);
				}
			} else {
				float blankname_MARGINTOP = barChartHeight / 2 + y + textHeight / 2
						- 3;
				canvas.drawText(leftValueInLine, 0, blankname_MARGINTOP,
						yLabelpaint);
			}


			i++;
		}
	}

	/**
	 * 绘制栏目
	 * 
	 * @param canvas
	 */
	private void drawBar(Canvas canvas)
	{
		int i = 0;
		double valueRatio = 0; // 栏目占总宽度的比值[0,1]
		int barChartHeight = yunit - barBetween;
		// Because color is not reset per row, a colour set by one row carries over to later rows
		// that have none.
		int color = BarChartConst.COLORS[3]; // 默认颜色

		for (HashMap<String, Object> entry : datas)
		{
			double value = 0;
			Object obj = entry.get(BarChartConst.VALUE);
			// A row with a missing or non-numeric value draws nothing but still advances i, so
			// later rows keep their positions.
			if (obj == null) {
				i++;
				continue;
			}
			if (obj instanceof Double)
				value = (Double) obj;
			else if (obj instanceof Integer)
				value = (Integer) obj * 1.0;
			else if (obj instanceof Float)
				value = (Float) obj * 1.0;
			else {
				i++;
				continue;
			}

			// 设置柱状图的颜色
			if (entry.containsKey(BarChartConst.COLOR))
				color = (Integer) entry.get(BarChartConst.COLOR);
			barPaint.setColor(color);

			// The bar's fraction of xWidth; a zero maxValue gives 0 rather than dividing by zero.
			valueRatio = maxValue == 0 ? 0 : value / maxValue;

			Object obectCom = datas.get(datas.size()-1).get(BarChartConst.VALUE);
			double valueCom = 0;
			if(obectCom instanceof Integer){
				valueCom = (Integer)obectCom;
			}else if(obectCom instanceof Double){
				valueCom = (Double)obectCom;
			}

			int top_y = yunit * i + barBetween; 
			int bottom_y = top_y + barChartHeight; // 柱状图底部的y坐标

			float right_x = 0;

			// Values strictly between minValue and maxValue get their scaled length plus 2dp. A
			// positive bar shorter than 2dp that equals min or max is drawn as a 2dp stub, and
			// zero, negative or other min/max values get their scaled length only. Example: xWidth
			// 700, maxValue 10 and value 5 give a ratio of 0.5, so right_x is yLeftEdge + 350 +
			// 2dp.
			if((float) (xWidth * valueRatio) < DensityUtil.dip2px(context, 2f) && value > 0 ){
				if (value > 0 && value != maxValue && value != minValue) {  // 不是顶层或者最底层数据
					right_x = yLeftEdge
							+ (float) (xWidth * valueRatio)
							+ DensityUtil.dip2px(context, 2f);
				} else {
					right_x = yLeftEdge
							+ DensityUtil.dip2px(context, 2f);
				}
			}else{
				if (value > 0 && value != maxValue && value != minValue) {  // 不是顶层或者最底层数据
					right_x = yLeftEdge
							+ (float) (xWidth * valueRatio)
							+ DensityUtil.dip2px(context, 2f);
				} else {
					right_x = yLeftEdge
							+ (float) (xWidth * valueRatio);
				}
				
			}
			
			Rect rect = new Rect();
			String rectStr = value+"";

			// A model 1 row replaces the bar length with the width of 新 plus 50px. It shows that
			// character as text only when value is 2, and empty text otherwise.
			int model = 0;
			if(entry.containsKey(BarChartConst.MODEL)){
				model = (Integer)entry.get(BarChartConst.MODEL);
				if(model == 1){
					String m = "新";
					valuePaint.getTextBounds(m, 0, m.length(), rect);
					right_x = yLeftEdge + PoorUtil.getTextWidth(m, valuePaint) + 50;
				}
			}


			canvas.drawRect(yLeftEdge, top_y, right_x, bottom_y, barPaint);
			if(model == 1){
				if(value==2){
					rectStr = "新";
				}else{
					rectStr = "";
				}
			}
			valuePaint.getTextBounds(rectStr, 0, rectStr.length(), rect);
			int textHeight = rect.height();
			// The vertical centre of the bar, passed to drawXValue as the text reference.
			int horizontalBase = top_y + barChartHeight/2;
			
			// Every drawn row must carry statisticstype as an Integer.
			int type = (Integer)entry.get("statisticstype");
			
			// Type 3 shows a percentage. Without a DecimalFormat, it takes the one-decimal
			// formatDoubleValue passed through Helper.subZeroAndDot; otherwise it uses df. Either
			// way a % sign is appended.
			if (type == 3) {
				String valueChar = "";
				if (df == null)
				{
					valueChar = Helper.subZeroAndDot(""+BarChartUtil.formatDoubleValue(value)) + "%";
				}
				else
				{
					valueChar = df.format(value)+ "%";
				}
				
				// All three branches share this placement rule. Text that, plus 25px, is wider
				// than the bar is drawn in #333333 25px right of the bar end; otherwise it is
				// drawn in #ffffff 25px inside the bar's left edge.
				if (PoorUtil.getTextWidth(valueChar, valuePaint)+25 > xWidth * valueRatio) {
					valuePaint.setColor(Color.parseColor("#333333"));
					drawXValue(canvas, valueChar, valuePaint,horizontalBase
							,right_x + 25);
				} else {
					valuePaint.setColor(Color.parseColor("#ffffff"));
					drawXValue(canvas, valueChar, valuePaint,horizontalBase
							,yLeftEdge + 25);
				}
				
			} else if (type == 7) {
				
				// Type 7 text comes from HelpCostPandectActivity.doubleToYuan.
				String valueChar = HelpCostPandectActivity.doubleToYuan(value);
				if (PoorUtil.getTextWidth(valueChar, valuePaint)+25 > xWidth * valueRatio) {
					valuePaint.setColor(Color.parseColor("#333333"));
					drawXValue(canvas, valueChar, valuePaint,horizontalBase
							,right_x + 25);
				} else {
					valuePaint.setColor(Color.parseColor("#ffffff"));
					drawXValue(canvas, valueChar, valuePaint,horizontalBase
							,yLeftEdge + 25);
				}
				
			} else {
				
				String valueChar;
				if(model == 1){
					if(value==2){
						valueChar = "新";
					}else{
						valueChar = "";
					}
				}else{
					// Other types use formatDoubleValue: whole numbers without decimals and one
					// decimal otherwise, or df when one is given.
					if (df == null)
					{
						valueChar = BarChartUtil.formatDoubleValue(value);
					}
					else
					{
						valueChar = BarChartUtil.formatDoubleValue(df, value);
					}
				}
				
				if (PoorUtil.getTextWidth(valueChar, valuePaint)+25 > xWidth * valueRatio) {
					valuePaint.setColor(Color.parseColor("#333333"));
					drawXValue(canvas, valueChar, valuePaint,horizontalBase
							,right_x + 25);
				} else {
					valuePaint.setColor(Color.parseColor("#ffffff"));
					drawXValue(canvas, valueChar, valuePaint,horizontalBase
							,yLeftEdge + 25);
				}
				
			}


			i++;
		}
	}

	/**
	 * 绘制x标签
	 * 
	 * @param canvas
	 */
	private void drawXValue(Canvas canvas, String xValue, Paint xValuePaint,
			int horizontalBase,float x)
	{

		float textHeight = DensityUtil.dip2px(context, 12.0f);

		// The baseline is the bar centre plus half a nominal 12dp text height plus 3px.
		float blankname_MARGINTOP =  horizontalBase + textHeight / 2
				+ 3;

		canvas.drawText(xValue, x, blankname_MARGINTOP, xValuePaint);
	}

	/**
	 * 绘制x轴刻度
	 * 
	 * @param canvas
	 */
	private void drawXScale(Canvas canvas)
	{
		// Splits the bar area into fifths and draws a full-height line at the end of each of the
		// yAxisScaleCount steps. Example: xWidth 700 puts lines at yLeftEdge plus 140, 280, 420,
		// 560 and 700.
		float scaleXWidth = xWidth / 5f;
		for (int i = 1; i < yAxisScaleCount + 1; i++)
		{
			float x = yLeftEdge + i * scaleXWidth;
			canvas.drawLine(x, 0, x, height, vLinePaint);
		}

	}

	/**
	 * 绘制y轴
	 * 
	 * @param canvas
	 */
	private void drawYAxis(Canvas canvas)
	{
		// A single full-height line on the boundary between the label column and the bars.
		canvas.drawLine(yLeftEdge, 0, yLeftEdge, height, yLinePaint);
	}

	/**
	 * 点击图表栏目接口，返回被点击的栏目下标
	 * 
	 * 
	 */
	public interface TableClickBarListener
	{
		/**
		 * Receives the index in datas of the tapped row.
		 */
		void onClickBar(int index);
	}
}
