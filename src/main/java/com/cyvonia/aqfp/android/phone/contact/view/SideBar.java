package com.cyvonia.aqfp.android.phone.contact.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;

/**
 * A-Z 字母索引条. Touching or sliding over a letter reports it once per change; the letter in
 * view is shown highlighted.
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	private int choose = -1;// 高亮的字母
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int normalColor;
	private int lightColor;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalColor = context.getResources().getColor(R.color.text3);
		lightColor = context.getResources().getColor(R.color.title_bg);
		paint.setTextSize(DensityUtil.dip2px(context, 12));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 高亮字母, e.g. the first letter of the top row of the list. A letter not on the bar clears
	 * the highlight.
	 */
	public void setLightLetter(char letter) {
		int index = -1;
		for (int i = 0; i < LETTERS.length; i++) {
			if (LETTERS[i].charAt(0) == letter) {
				index = i;
				break;
			}
		}
		if (index != choose) {
			choose = index;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / LETTERS.length;
		float x = getWidth() / 2f;
		// 文字基线: 每格竖直居中
		float offset = (itemHeight - paint.ascent() - paint.descent()) / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? lightColor : normalColor);
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			canvas.drawText(LETTERS[i], x, itemHeight * i + offset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			if (index >= 0 && index < LETTERS.length && index != choose) {
				choose = index;
				invalidate();
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
		}
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
