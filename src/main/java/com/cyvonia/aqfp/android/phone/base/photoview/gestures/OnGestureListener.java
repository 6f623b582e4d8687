/*
 * Callbacks for drag deltas, a fling's start point and velocities, and a scale factor around a
 * focus point.
 */
package com.cyvonia.aqfp.android.phone.base.photoview.gestures;

/**
 * 手势监听接口，该接口为被监听者
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
