package com.cyvonia.aqfp.android.phone.base.imagebrowser;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的 ViewPager。页内图片支持双指缩放，多点触控抬起手指时 ViewPager 可能因触点
 * 下标失效抛出 IllegalArgumentException，这里忽略该次事件。
 */
public class SlideViewGroup extends ViewPager {

    public SlideViewGroup(Context context) {
        super(context);
    }

    public SlideViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
