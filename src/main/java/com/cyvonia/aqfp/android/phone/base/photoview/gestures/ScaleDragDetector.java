package com.cyvonia.aqfp.android.phone.base.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 识别双指缩放和拖动，回调 OnGestureListener 的 onScale 与 onDrag（不识别惯性滑动）
 */
public class ScaleDragDetector implements GestureDetector {

    private final ScaleGestureDetector mScaleDetector;
    private OnGestureListener mListener;

    private float mLastX, mLastY;
    private int mLastPointerCount;

    public ScaleDragDetector(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);

        // 拖动按所有触点的中心计算；触点数变化时重新起算，避免中心跳动
        int count = ev.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += ev.getX(i);
            y += ev.getY(i);
        }
        x /= count;
        y /= count;

        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || count != mLastPointerCount) {
            mLastPointerCount = count;
        } else if (action == MotionEvent.ACTION_MOVE) {
            mListener.onDrag(x - mLastX, y - mLastY);
        }
        mLastX = x;
        mLastY = y;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLastPointerCount = 0;
        }
        return true;
    }

    @Override
    public boolean isScaling() {
        return mScaleDetector.isInProgress();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }
}
