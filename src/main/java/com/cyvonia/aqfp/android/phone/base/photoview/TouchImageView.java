package com.cyvonia.aqfp.android.phone.base.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cyvonia.aqfp.android.phone.base.photoview.gestures.GestureDetector;
import com.cyvonia.aqfp.android.phone.base.photoview.gestures.OnGestureListener;
import com.cyvonia.aqfp.android.phone.base.photoview.gestures.ScaleDragDetector;

/**
 * 头像裁剪控件：裁剪框是控件正中、边长为控件短边的正方形。图片可拖动和双指缩放，
 * 始终铺满裁剪框；getAvatarBitmap() 取出裁剪框内的图像。
 */
public class TouchImageView extends ImageView implements OnGestureListener {

    private static final float MAX_SCALE_TIMES = 4.0f;

    private Bitmap mBitmap;
    private GestureDetector mDetector;
    private final Matrix mMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    /** 铺满裁剪框所需的最小缩放 */
    private float mMinScale = 1.0f;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示要裁剪的图片
     */
    public void initTouchImageView(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
        mDetector = new ScaleDragDetector(context);
        mDetector.setOnGestureListener(this);
        setScaleType(ScaleType.MATRIX);
        setImageBitmap(bitmap);
        fitCropRect();
    }

    /**
     * 裁剪框内的图像，边长为裁剪框的像素大小；没有图片时返回 null
     */
    public Bitmap getAvatarBitmap() {
        RectF crop = getCropRect();
        if (mBitmap == null || crop.width() <= 0) {
            return null;
        }
        Bitmap avatar = Bitmap.createBitmap((int) crop.width(), (int) crop.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        canvas.translate(-crop.left, -crop.top);
        canvas.drawBitmap(mBitmap, mMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return avatar;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCropRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDetector == null) {
            return super.onTouchEvent(event);
        }
        return mDetector.onTouchEvent(event);
    }

    @Override
    public void onDrag(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        keepCropCovered();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // 不做惯性滑动
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        mMatrix.getValues(mMatrixValues);
        float scale = mMatrixValues[Matrix.MSCALE_X];
        float target = Math.max(mMinScale, Math.min(mMinScale * MAX_SCALE_TIMES, scale * scaleFactor));
        mMatrix.postScale(target / scale, target / scale, focusX, focusY);
        keepCropCovered();
    }

    private RectF getCropRect() {
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        return new RectF(left, top, left + side, top + side);
    }

    /**
     * 图片按最小缩放铺满裁剪框并居中
     */
    private void fitCropRect() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF crop = getCropRect();
        mMinScale = Math.max(crop.width() / mBitmap.getWidth(), crop.height() / mBitmap.getHeight());
        mMatrix.setScale(mMinScale, mMinScale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * mMinScale) / 2,
                (getHeight() - mBitmap.getHeight() * mMinScale) / 2);
        setImageMatrix(mMatrix);
    }

    /**
     * 拖动或缩放后不让裁剪框露出图片以外的部分
     */
    private void keepCropCovered() {
        RectF crop = getCropRect();
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        if (rect.left > crop.left) {
            dx = crop.left - rect.left;
        } else if (rect.right < crop.right) {
            dx = crop.right - rect.right;
        }
        if (rect.top > crop.top) {
            dy = crop.top - rect.top;
        } else if (rect.bottom < crop.bottom) {
            dy = crop.bottom - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }
}
