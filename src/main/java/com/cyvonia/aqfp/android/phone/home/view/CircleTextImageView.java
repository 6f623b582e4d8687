package com.cyvonia.aqfp.android.phone.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvonia.aqfp.android.phone.R;

/**
 * 圆形头像：图片裁成圆形，可有边框、底色，并可在中间显示文字（如无头像时的名字）
 */
public class CircleTextImageView extends ImageView {

	private int borderWidth;
	private int borderColor;
	private int fillColor;
	private String text;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path clipPath = new Path();

	public CircleTextImageView(Context context) {
		this(context, null);
	}

	public CircleTextImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleTextImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleTextImageView_citv_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleTextImageView_citv_border_color, Color.WHITE);
		fillColor = a.getColor(R.styleable.CircleTextImageView_citv_fill_color, Color.TRANSPARENT);
		text = a.getString(R.styleable.CircleTextImageView_citv_text_text);
		textPaint.setColor(a.getColor(R.styleable.CircleTextImageView_citv_text_color, Color.WHITE));
		textPaint.setTextSize(a.getDimensionPixelSize(R.styleable.CircleTextImageView_citv_text_size,
				(int) (14 * context.getResources().getDisplayMetrics().scaledDensity)));
		a.recycle();
		textPaint.setTextAlign(Paint.Align.CENTER);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
		fillPaint.setColor(fillColor);
	}

	/**
	 * 设置显示在头像中间的文字
	 */
	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - borderWidth;
		if (fillColor != Color.TRANSPARENT) {
			canvas.drawCircle(cx, cy, radius, fillPaint);
		}
		canvas.save();
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
		}
		if (text != null && text.length() > 0) {
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
		}
	}
}
