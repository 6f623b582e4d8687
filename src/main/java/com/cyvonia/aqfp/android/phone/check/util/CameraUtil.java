package com.cyvonia.aqfp.android.phone.check.util;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机预览尺寸选择
 */
public class CameraUtil {

	/**
	 * Returns the supported preview size that matches the surface exactly, or else the one whose
	 * aspect ratio is closest to it. Camera sizes are landscape, so in portrait the surface's
	 * width and height are swapped before comparing.
	 */
	public static Camera.Size getCloselyPreSize(boolean isPortrait, int surfaceWidth,
			int surfaceHeight, List<Camera.Size> preSizeList) {
		int reqWidth;
		int reqHeight;
		if (isPortrait) {
			reqWidth = surfaceHeight;
			reqHeight = surfaceWidth;
		} else {
			reqWidth = surfaceWidth;
			reqHeight = surfaceHeight;
		}
		for (Camera.Size size : preSizeList) {
			if (size.width == reqWidth && size.height == reqHeight) {
				return size;
			}
		}
		float reqRatio = (float) reqWidth / reqHeight;
		float minDelta = Float.MAX_VALUE;
		Camera.Size best = null;
		for (Camera.Size size : preSizeList) {
			float delta = Math.abs(reqRatio - (float) size.width / size.height);
			if (delta < minDelta) {
				minDelta = delta;
				best = size;
			}
		}
		return best;
	}
}
