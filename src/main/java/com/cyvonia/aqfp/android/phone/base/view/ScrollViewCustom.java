package com.cyvonia.aqfp.android.phone.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动停止及是否滚到左右边缘的 HorizontalScrollView
 */
public class ScrollViewCustom extends HorizontalScrollView {

    // 检查滚动是否停止的间隔（毫秒）
    private static final int CHECK_DELAY = 100;

    private OnScrollStopListner onScrollStopListner;
    private int initialPosition;

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newPosition = getScrollX();
            if (initialPosition != newPosition) {
                // 仍在滚动，稍后再检查
                initialPosition = newPosition;
                postDelayed(scrollerTask, CHECK_DELAY);
                return;
            }
            if (onScrollStopListner == null) {
                return;
            }
            onScrollStopListner.onScrollStoped();
            if (newPosition <= 0) {
                onScrollStopListner.onScrollToLeftEdge();
            } else if (getChildCount() > 0
                    && newPosition + getWidth() >= getChildAt(0).getWidth()) {
                onScrollStopListner.onScrollToRightEdge();
            } else {
                onScrollStopListner.onScrollToMiddle();
            }
        }
    };

    public ScrollViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始检查滚动是否停止（手指抬起时调用）
     */
    public void startScrollerTask() {
        initialPosition = getScrollX();
        postDelayed(scrollerTask, CHECK_DELAY);
    }

    public void setOnScrollStopListner(OnScrollStopListner listner) {
        this.onScrollStopListner = listner;
    }

    public interface OnScrollStopListner {
        void onScrollStoped();

        void onScrollToLeftEdge();

        void onScrollToMiddle();

        void onScrollToRightEdge();
    }
}
