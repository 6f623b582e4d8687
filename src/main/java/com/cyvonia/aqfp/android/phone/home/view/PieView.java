/*
 * Draws a square ring chart with one or two lines of text centred inside it. setData stores the
 * figures and the size, and initDataAndSize turns them into values, radii and paints. A one-second
 * PieChartAnimation then grows the sweep angles frame by frame and invalidates the view. onDraw
 * paints the ring through drawAnnulus and the centre text through drawCentre2, which for
 * CONTRAST_TYPE also adds a dot at the arc's end. Paints, radii and sweeps exist only after
 * setData and the first animation frame, so setData must be called before the view is drawn.
 */
package com.cyvonia.aqfp.android.phone.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;

import java.text.DecimalFormat;

/**
 * 环形饼图控件
 */
public class PieView extends View {
    /**
     * 图上展示的样式
     * 数值  图1
     * 百分比 图2
     * 分数  图3
     */
    public static final int NUMBER_TYPE = 0;
    public static final int PERCENTAGE_TYPE = 1;
    /**
     * In CONTRAST_TYPE the arc covers real/need of the circle and a dot marks its end; in the
     * other two types the arc always ends as a full circle, because initDataAndSize makes
     * values[1] equal totalValue.
     */
    public static final int CONTRAST_TYPE = 2;

    /**
     * Colour pairs for setPiesColor: each *_BG value is the ring background and the plain value of
     * the same name colours the arc, text and dot.
     */
    public static final int RED_BG = 0xfffddacf;
    public static final int RED = 0xfff76b3f;

    public static final int YELLOW_BG = 0xfffdeab4;
    public static final int YELLOW = 0xfff6b903;


    public static final int PINK_BG = 0xfff9def8;
    public static final int PINK = 0xffe76ee4;

    public static final int ORANGE_BG = 0xffffe1c5;
    public static final int ORANGE = 0xffff8619;

    public static final int PURPLE_BG = 0xffe6dbf8;
    public static final int PURPLE =  0xff9b6ee2;

    public static final int WHITE_BG = 0xffffffff;

    //当前view中的大圆半径
    private float pieRadius;
    //当前view中大圆的中心x坐标
    private float pieCenterX;
    //当前view中大圆的中心y坐标
    private float pieCenterY;

    //当前view中心圆的半径
    private float ccInRadius;
    /**父容器真实宽度*/
    private float parentWidth;
    /**父容器真实高度*/
    private float parentHeight;

    //圆点位置
    private int mThumbRadius;
    /**
     * Offset of the dot from the centre, recomputed on every CONTRAST_TYPE draw in drawCentre2.
     */
    private float mThumbPosX;
    private float mThumbPosY;

    private PieChartAnimation mAnimation;
    /**
     * values[1] is the arc quantity and totalValue the full-circle quantity; sweeps[0] is computed
     * from values[0], but drawing reads only sweeps[1].
     */
    private float[] values;
    /** 圆环底色*/
    private int annulusBgColor = PURPLE_BG;
    /** 圆环颜色*/
    private int annulusColor = PURPLE;
    /**是否画整个圆*/
    private boolean mIsCircle = true;
    /**圆弧表示的标签*/
    private String annulusLabel = null;
    /**
     * Angles in degrees, rebuilt by the animation on each frame.
     */
    private float[] sweeps;
    private float totalValue;
    private Paint sectorPaint;
    private TextPaint atdPaint;//值得描述
    private Paint atdNumberPaint;//值

    private Paint ccInPaint;

    private Context mContext;

    /**出勤所需总人数*/
    private float attendNeed = 100;
    /**出勤实际人数*/
    private float attendReal = 60;
    /**显示类型*/
    private int showType = NUMBER_TYPE;
    /**圆点颜色*/
    private Paint mThumbColorPaint;

    /**
     * The XML constructors keep the defaults: whole circle and NUMBER_TYPE.
     */
    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public PieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public PieView(Context context, boolean isCircle, int type) {
        super(context);
        mContext = context;
        mIsCircle = isCircle;
        showType = type;
    }

    /**
     * Must come before setData, because initDataAndSize copies annulusColor into the number and
     * dot paints when it creates them.
     */
    public void setPiesColor(int color, int bgcolor) {
        annulusColor = color;
        annulusBgColor = bgcolor;
    }

    /**设置数据并启动动画*/
    public void setData(float need, float real, int width, String annlus){
        // The one width value serves as both width and height, so the chart is laid out as a
        // square of that many pixels.
        attendNeed = need;
        attendReal = real;
        parentHeight = width;
        annulusLabel = annlus;
        parentWidth = width;
        initDataAndSize();
        // A new animation on each call restarts the sweep from zero over 1000 ms.
        mAnimation = new PieChartAnimation();
        mAnimation.setDuration(1000);
        this.startAnimation(mAnimation);
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画圆弧
        drawAnnulus(canvas);//加了动画
        // attendReal == -1 marks a missing value and is shown as a dash; CONTRAST_TYPE skips this
        // here and handles it in its own case below.
        String strNeed = "" + (int)attendNeed;//需要人数
        String strReal;//实际人数
        if (attendReal == -1 && showType != CONTRAST_TYPE) {
            strReal = "—";
        } else {
            strReal = "" + (int) attendReal;
        }
        // For these three labels the dash rule applies in every type, CONTRAST_TYPE included.
        if (annulusLabel.equals("当日打卡") || annulusLabel.equals("当日签到") || annulusLabel.equals("当日签退")) {
            if (attendReal == -1) {
                strReal = "—";
            } else {
                strReal = "" + (int) attendReal;
            }
        }
        DecimalFormat fnum = new DecimalFormat( "#.##" );
        // Values above 9999 are shown in units of 10,000 with up to two decimals; for example,
        // 12345 formats as 1.23 before Helper.subZeroAndDot and the 万 suffix.
        if (attendNeed > 9999) {
            strNeed = Helper.subZeroAndDot(fnum.format(attendNeed/10000)) + "万";
        }
        if (attendReal > 9999) {
            strReal = Helper.subZeroAndDot(fnum.format(attendReal/10000)) + "万";
        }
        switch (showType) {
            case NUMBER_TYPE:
                // The text size is reset on every draw because calcTextsize may have shrunk the
                // paint on the previous draw; a width of 150 gives 36 px here.
                atdNumberPaint.setTextSize(parentWidth*18/75);
                if (attendNeed == -1) {
                    drawCentre2(canvas, "—", annulusLabel);
                } else {
                    drawCentre2(canvas, String.valueOf(strReal), annulusLabel);
                }
                break;
            case PERCENTAGE_TYPE:
                atdNumberPaint.setTextSize(parentWidth*18/75);
                // In this type zero also counts as missing, so 0% is shown as a dash.
                if (attendReal == 0 || attendReal == -1) {
                    drawCentre2(canvas, "—", annulusLabel);
                } else {
                    drawCentre2(canvas, Helper.subZeroAndDot(fnum.format(attendReal)) + "%", annulusLabel);
                }
                break;
            case CONTRAST_TYPE:
                // The size is smaller because two numbers and a slash share the line; a width of
                // 150 gives 24 px.
                atdNumberPaint.setTextSize(parentWidth*12/75);
                if (attendReal == -1) {
                    strReal = "—";
                }

                if (attendNeed == -1) {
                    drawCentre2(canvas, strReal+"/—", annulusLabel);
                } else {
                    drawCentre2(canvas, strReal+"/"+strNeed, annulusLabel);
                }
                break;
        }
    }

    /**进入页面时的动画，没有就直接画实心圆*/
    private void drawAnnulus(Canvas canvas) {
        // With mIsCircle the sector uses only the background colour; otherwise a full background
        // ring is laid down first and the arc is drawn over it in annulusColor. Either way the
        // sector starts at -90 degrees (12 o'clock) and runs clockwise, and the white inner circle
        // then covers all but a ring pieRadius - ccInRadius (2 dp) wide.
        if (mIsCircle) {
            RectF sectorRectF = new RectF(pieCenterX- pieRadius, pieCenterY- pieRadius,
                    pieCenterX+ pieRadius, pieCenterY+ pieRadius);// 左、上、右、下的位置;

            float start = -90;
            sectorPaint.setColor(annulusBgColor);
            canvas.drawArc(sectorRectF, start, sweeps[1], true, sectorPaint);// 画扇形
            canvas.drawCircle(pieCenterX, pieCenterY,ccInRadius, ccInPaint);//画中心圆
        } else {
            RectF sectorRectF = new RectF(pieCenterX- pieRadius, pieCenterY- pieRadius,
                    pieCenterX+ pieRadius, pieCenterY+ pieRadius);// 左、上、右、下的位置;

            float start = -90;
            sectorPaint.setColor(annulusBgColor);
            canvas.drawArc(sectorRectF, start, 360, true, sectorPaint);// 画扇形

            sectorPaint.setColor(annulusColor);
            canvas.drawArc(sectorRectF, start, sweeps[1], true, sectorPaint);// 画扇形
            canvas.drawCircle(pieCenterX, pieCenterY,ccInRadius, ccInPaint);//画中心圆
        }
    }

    private void drawCentre2(Canvas canvas, String line1, String line2) {
        // first_startX and widthall describe the square inscribed in the inner circle: its side is
        // √2·r and its left edge sits r/√2 left of the centre, so r = 70 gives a box 98 px wide
        // starting about 49 px left of centre.
        double sqrtNum = Math.sqrt(2);
        int first_startX = (int) ((pieCenterX-sqrtNum/2*ccInRadius));
        DensityUtil.dip2px(mContext, 5);
        int reallyHeight = DensityUtil.dip2px(mContext, 12);
        int widthall = (int)(sqrtNum*ccInRadius);
        Rect rect = new Rect();
        atdNumberPaint.getTextBounds(line1, 0, line1.length(),rect);
        Rect rect1 = new Rect();
        atdPaint.getTextBounds(line2, 0, line2.length(),rect1);
        // The two text heights plus a 12 dp gap form the block that is centred vertically;
        // start_y1 is line1's baseline, one text height below the top of the block.
        int tmpHigh = rect.height()+rect1.height()+reallyHeight;
        int start_x1 = (int) (pieCenterX-rect.width()/2)-3;//调整误差
        int start_y1 = (int) (pieCenterY - tmpHigh/2+rect.height());
        int firstlineMaxwidth;
        // Number and percentage text may span √3·r, the chord width half a radius from the centre;
        // contrast text may use the full diameter.
        if (showType == PERCENTAGE_TYPE || showType == NUMBER_TYPE) {
            firstlineMaxwidth = (int) (Math.sqrt(3.0) * ccInRadius);
        } else {
            firstlineMaxwidth = (int) (2.0 * ccInRadius);
        }

        // Over-wide text shrinks the paint in place, then is measured again and recentred without
        // the 3 px nudge.
        if (rect.width() > firstlineMaxwidth) {
            calcTextsize(line1, firstlineMaxwidth);//遍历获取TEXTSIZE
            atdNumberPaint.getTextBounds(line1, 0, line1.length(),rect);
            start_x1 = (int) (pieCenterX-rect.width()/2);//调整误差
            canvas.drawText(line1, start_x1, start_y1, atdNumberPaint);
        } else {
            canvas.drawText(line1, start_x1, start_y1, atdNumberPaint);
        }
        int start_x = (int) (pieCenterX-rect1.width()/2)-3;
        // The label's layout begins half the gap below the centre.
        int start_y = (int) (pieCenterY+reallyHeight/2);

        String descripStr = line2;
        int padding = DensityUtil.dip2px(mContext, 1);
        // A label wider than the inscribed square is moved to that square's left edge, and
        // getShortText returns it unchanged, so StaticLayout wraps it within widthall.
        if (rect1.width() > widthall) {
            start_x = first_startX - padding;
            descripStr = getShortText(line2, atdPaint, widthall-padding*2);
        }
        // This overrides the grey set in initDataAndSize, so the label always takes the arc
        // colour.
        atdPaint.setColor(annulusColor);
        // Labels under five characters are laid out left-aligned from start_x; longer ones are
        // centred across the width of the inscribed square.
        if (descripStr.length() < 5) {
            StaticLayout atdStati = new StaticLayout(descripStr, atdPaint, widthall, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            canvas.save();
            canvas.translate(start_x, start_y);
            atdStati.draw(canvas);
            canvas.restore();
        } else {
            StaticLayout atdStati = new StaticLayout(descripStr, atdPaint, widthall, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
            canvas.save();
            canvas.translate(first_startX - padding, start_y);
            atdStati.draw(canvas);
            canvas.restore();
        }

        // The dot sits on a circle just outside the inner radius at angle sweeps[1], measured
        // clockwise from 12 o'clock: x = r·sin and y = r·cos, with y subtracted because screen y
        // grows downward, so 90° puts the dot directly right of the centre.
        if (showType == CONTRAST_TYPE) {
            float radius = ccInRadius+mThumbRadius/2;
            float angle = sweeps[1];
            mThumbPosX = (float) (radius*Math.sin(Math.toRadians(angle)));
            mThumbPosY = (float) (radius*Math.cos(Math.toRadians(angle)));
            canvas.drawCircle(pieCenterX + mThumbPosX, pieCenterY - mThumbPosY, mThumbRadius, mThumbColorPaint);
        }
    }

    /**计算合适的TEXTSIZE 遍歷*/
    private float calcTextsize(String str, int mwidth) {
        // Each call scales the current size by 0.8 and recurses until the text fits, for example
        // 48 → 38.4 → 30.72. The paint keeps the final size, while the returned value is only this
        // call's size, so the caller reads the paint instead.
        float mTextSize =atdNumberPaint.getTextSize()*0.8f;
        atdNumberPaint.setTextSize(mTextSize);
        Rect r = new Rect();
        atdNumberPaint.getTextBounds(str, 0, str.length(), r);
        if (r.width() > mwidth) {
            calcTextsize(str, mwidth);
        }
        return mTextSize;
    }

    /**扇形展开动画*/
    private class PieChartAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Each sweep is its share of totalValue times 360, scaled by interpolatedTime; need
            // 100 and real 60 grow sweeps[1] from 0 to 216°. A non-positive total keeps every
            // sweep at 0.
            sweeps = new float[values.length];

            if (interpolatedTime <= 1) {
                for(int i = 0; i < values.length; i++) {
                    if (totalValue <= 0) {
                        sweeps[i] = 0;
                    } else {
                        sweeps[i] = values[i]*interpolatedTime / totalValue * 360f;
                    }
                }
            } else {
                // Past 1 the unscaled shares are used.
                for(int i = 0; i < values.length; i++) {
                    if (totalValue <= 0) {
                        sweeps[i] = 0;
                    } else {
                        sweeps[i] = values[i] / totalValue * 360f;
                    }
                }
            }
            invalidate();
        }
    }

    //初始化数据
    public void initDataAndSize(){
        values = new float[2];
        // Both branches set values[1] equal to totalValue, so the arc always completes the circle;
        // a non-positive real count simply uses 360 for both.
        if (showType == NUMBER_TYPE || showType == PERCENTAGE_TYPE) {
            if (attendReal <= 0) {
                values[1] = 360;
                totalValue = 360;
            } else {
                values[1] = attendReal;
                totalValue = attendReal;
            }
        } else {
            // A missing (-1) figure on either side zeroes everything, leaving no arc and the dot
            // at 12 o'clock; a need of 0 likewise yields zero sweeps through the totalValue check.
            if (attendNeed != -1 && attendReal != -1) {
                values[0] = attendNeed - attendReal;
                values[1] = attendReal;
                totalValue = attendNeed;
            } else {
                values[0] = 0;
                values[1] = 0;
                totalValue = 0;
            }
        }

        // The radius fits the shorter side less 3 dp, and the inner white circle is 2 dp smaller
        // still, which sets the ring thickness.
        float smalledge = Math.min(parentWidth, parentHeight);
        pieCenterX = parentWidth / 2f;
        pieCenterY = parentHeight / 2f;
        pieRadius = smalledge / 2f-DensityUtil.dip2px(mContext, 3);
        ccInRadius = pieRadius-DensityUtil.dip2px(mContext, 2);

        atdPaint = new TextPaint();
        atdPaint.setAntiAlias(true);
        atdPaint.setStyle(Paint.Style.FILL);
        // Text sizes scale with width/75; a width of 150 gives a 20 px label and a 24 px number
        // until onDraw resets the number size.
        atdPaint.setTextSize(parentWidth*10/75);
        atdPaint.setColor(Color.parseColor("#5C5C5C"));

        atdNumberPaint = new Paint();
        atdNumberPaint.setAntiAlias(true);
        atdNumberPaint.setStyle(Paint.Style.FILL);
        atdNumberPaint.setTextSize(parentWidth*12/75);
        atdNumberPaint.setColor(annulusColor);

        sectorPaint = new Paint();
        sectorPaint.setAntiAlias(true);
        sectorPaint.setStyle(Paint.Style.FILL);

        ccInPaint = new Paint();
        ccInPaint.setAntiAlias(true);
        ccInPaint.setStyle(Paint.Style.FILL);
        ccInPaint.setColor(Color.parseColor("#ffffff"));

        //圆点
        mThumbRadius = DensityUtil.dip2px(mContext, 2);
        // The stroke extends half its width beyond the fill radius on each side, so the dot
        // appears larger than mThumbRadius alone.
        mThumbColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbColorPaint.setColor(annulusColor);
        mThumbColorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mThumbColorPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 3));
    }

    /**获取文本宽度*/
    public static int getTextWidth(String textStr, Paint p) {
        // Returns the width of the glyph ink bounds, which can differ slightly from the advance
        // width.
        Rect rect = new Rect();
        p.getTextBounds(textStr, 0, textStr.length(),rect);
        return rect.width();
    }

    /**逐字拼接文本，当前不按宽度截断*/
    public static String getShortText(String text, Paint paint, int width) {
        // The text is rebuilt one char at a time, so the result always equals the input.
        String text1 = "";
        for (int i = 0; i < text.length(); i++) {
            String txt = Character.toString(text.charAt(i));
            text1 += txt;
        }
        return text1;
    }

    public String getLabelStr() {
        return annulusLabel;
    }
}
