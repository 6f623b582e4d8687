package com.cyvonia.aqfp.android.phone.base.util;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机预览/拍照尺寸选择
 */
public class ViewPara {

    private static ViewPara instance;

    public static ViewPara getInstance() {
        if (instance == null) {
            instance = new ViewPara();
        }
        return instance;
    }

    /**
     * 预览尺寸：短边不小于 minWidth 的最小尺寸，没有则取最大尺寸
     */
    public Camera.Size getPreviewSize(List<Camera.Size> sizes, int minWidth) {
        return getSize(sizes, minWidth);
    }

    /**
     * 拍照尺寸：短边不小于 minWidth 的最小尺寸，没有则取最大尺寸
     */
    public Camera.Size getPictureSize(List<Camera.Size> sizes, int minWidth) {
        return getSize(sizes, minWidth);
    }

    private Camera.Size getSize(List<Camera.Size> sizes, int minWidth) {
        Camera.Size best = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            int area = size.width * size.height;
            if (largest == null || area > largest.width * largest.height) {
                largest = size;
            }
            if (Math.min(size.width, size.height) >= minWidth
                    && (best == null || area < best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }
}
