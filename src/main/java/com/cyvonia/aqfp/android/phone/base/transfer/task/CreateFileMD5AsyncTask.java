/*
 * Computes a file's MD5 on a background thread and hands it to a Handler: doInBackground hashes
 * the path given to the constructor, and onPostExecute puts the result string in a new Message's
 * obj and sends it.
 */
package com.cyvonia.aqfp.android.phone.base.transfer.task;

import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.transfer.util.MD5;

/**
 * 异步线程取文件MD5值
 */
public class CreateFileMD5AsyncTask extends AsyncTask<Integer, String, String> {

	private Handler mHandler = null;
	private String filePath = null;

	public CreateFileMD5AsyncTask(Handler handler, String f) {
		mHandler = handler;
		filePath = f;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Message msg = new Message();
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	@Override
	protected String doInBackground(Integer... params) {
		return MD5.fileToMD5(filePath);
	}

}
