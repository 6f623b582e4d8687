package com.cyvonia.aqfp.android.phone.base.video.maker2;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.cyvonia.aqfp.android.phone.base.util.FPLog;

/**
 * 相机预览画面。相机的打开、释放由使用方在 SurfaceHolder 回调里完成，
 * 相机就绪或参数变化后调用 refreshCamera 开始预览。
 */
public class CameraPreview extends SurfaceView {

    private static final String TAG = "CameraPreview";

    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
    }

    /**
     * 停掉旧的预览，在本画面上用 camera 重新开始预览
     */
    public void refreshCamera(Camera camera) {
        if (getHolder().getSurface() == null) {
            return;
        }
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                // 旧相机可能已被释放
            }
        }
        mCamera = camera;
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            FPLog.e(TAG, "start preview failed: " + e);
        }
    }
}
