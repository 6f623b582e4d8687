/*
 * Copies each file in a list of old-path/new-path maps to its new path on a background thread, and
 * saves a square thumbnail for each copy that succeeds. doInBackground gathers the new paths that
 * succeeded in newPathList and returns the maps that failed. onPostExecute then sends RENAME_SUC
 * with the new paths when nothing failed, or RENAME_FAIL with the failed maps.
 */
package com.cyvonia.aqfp.android.phone.base.transfer.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文件 copy 重写名字 任务
 */
public class RenameTask extends AsyncTask<ArrayList<HashMap<String, String>>, Void, ArrayList<HashMap<String, String>>> {

	/**
	 * 重命名成功
	 */
	public static final int RENAME_SUC = 0;
	/**
	 * 重命名失败
	 */
	public static final int RENAME_FAIL = 1;

	private int type;

	private Handler handler;
	private Context context;

	/**
	 * 原文件路径
	 */
	public static final String OLD_PATH = "oldpath";
	/**
	 * 新文件路径
	 */
	public static final String NEW_PATH = "newpath";

	/**
	 * Only paths whose copy succeeded are added, in input order, and this list becomes the obj of
	 * a RENAME_SUC message.
	 */
	private ArrayList<String> newPathList = new ArrayList<String>();

	public RenameTask(Context ctx, Handler hd, int type) {
		this.handler = hd;
		this.context = ctx;
		this.type = type;
	}

	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(ArrayList<HashMap<String, String>>... params) {
		boolean suc;

		ArrayList<HashMap<String, String>> failList = new ArrayList<HashMap<String, String>>();

		// Only the first argument list is processed. A null list gives an empty fail list, and so
		// a RENAME_SUC message with no paths.
		if (null != params[0]) {
			for (int i = 0; i < params[0].size(); i++) {
				// Each map must hold both OLD_PATH and NEW_PATH; a failed map is returned
				// unchanged so the caller can see both paths.
				suc = reName(params[0].get(i).get(OLD_PATH), params[0].get(i).get(NEW_PATH));

				if (!suc) {
					failList.add(params[0].get(i));
				} else {
					newPathList.add(params[0].get(i).get(NEW_PATH));
					saveThumb(params[0].get(i).get(NEW_PATH));
				}
			}
		}

		return failList;
	}

	@Override
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
		super.onPostExecute(result);

		Message msg = new Message();

		if (result != null) {
			if (result.size() == 0) {
				msg.what = RENAME_SUC;
				msg.obj = newPathList;
			} else {
				msg.what = RENAME_FAIL;
				msg.obj = result;
			}

			handler.sendMessage(msg);
		}
	}

	/**
	 * Copies rather than moves. Success is the copy's own result, so a target that existed
	 * before does not count.
	 */
	private boolean reName(String oldpath, String newpath) {
		return FileUtils.copyFile(oldpath, newpath, true);
	}

	/**
	 * 保存缩略图
	 * 
	 * @param newPath
	 */
	@SuppressLint("NewApi")
	private void saveThumb(String newPath) {
		// Without a context no thumbnail is made, because the thumbnail size is computed from it.
		if (context != null) {

			File dir;

			dir = new File(FileUtils.getImageDownPathDir() + File.separator + "small_"
					+ FileUtils.getPicName(newPath));

			// An existing small_ file with the same picture name is kept, so copying a file with a
			// reused name does not replace its earlier thumbnail.
			if (!dir.exists()) {

				// The side length comes from FileUtils.getPhotoItemWitdh with argument 4, and
				// extractThumbnail crops the image to a square of that side.
				int width = FileUtils.getPhotoItemWitdh(context, 4);

				Bitmap bitmap;
				Bitmap newbitmap;

				// When the image cannot be loaded, tryGetBitmap gives null and no thumbnail is
				// written; the copy still counts as a success.
				newbitmap = FileUtils.tryGetBitmap(newPath);

				if (newbitmap != null) {

					// OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the full-size bitmap, so
					// newbitmap must not be used after this call.
					bitmap = ThumbnailUtils.extractThumbnail(newbitmap, width, width, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

					FileUtils.saveBitmap(context, FileUtils.getImageDownPathDir() + File.separator, "small_"
							+ FileUtils.getPicName(newPath), bitmap);
				}
			}
		}
	}

}
