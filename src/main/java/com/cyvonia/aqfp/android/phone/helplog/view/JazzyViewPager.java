package com.cyvonia.aqfp.android.phone.helplog.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 表情翻页用的ViewPager，可设置翻页效果。
 * 只有Standard（普通平移）在用，其它效果也按普通平移显示。
 */
public class JazzyViewPager extends ViewPager {

	/**
	 * 翻页效果
	 */
	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}
}
