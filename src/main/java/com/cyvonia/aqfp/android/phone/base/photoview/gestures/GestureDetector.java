/*
 * Touch handler contract: consume MotionEvents, report whether a scale is in progress, and forward
 * gestures to an OnGestureListener.
 */
package com.cyvonia.aqfp.android.phone.base.photoview.gestures;

import android.view.MotionEvent;

/**
 * 触控事件监听接口
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
