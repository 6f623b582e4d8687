package com.cyvonia.aqfp.android.phone.helplog.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.home.util.HelpLogMenuDialog;

import java.io.File;

/**
 * 日志详情的操作菜单（编辑、分享到朋友圈、分享给好友），菜单本身为 HelpLogMenuDialog，
 * 选择结果经 handler 以 what 0/1/2 返回。
 */
public class HelpLogMenuUtil {

	// 分享缩略图的最大边长（像素）
	private static final int THUMB_SIZE = 150;

	private Context mContext;
	private Handler mHandler;

	/**
	 * @param logId
	 *            日志id（菜单的结果由调用方按自己的日志处理，这里不用）
	 */
	public HelpLogMenuUtil(Context context, Handler handler, String logId) {
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * 显示底部菜单
	 * 
	 * @param showEdit
	 *            是否显示编辑
	 * @param showShare
	 *            是否显示分享
	 */
	public void showAvatarDialog(boolean showEdit, boolean showShare) {
		HelpLogMenuDialog dialog = new HelpLogMenuDialog(mContext, R.style.dialog, mHandler, showEdit, showShare);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.selectdatestyle);
		dialog.show();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
		window.setAttributes(lp);
	}

	/**
	 * 读取本地图片作分享缩略图，边长缩到 THUMB_SIZE 以内；文件不存在时返回null
	 */
	public static Bitmap processBitmapByPath(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= THUMB_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		float scale = (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
