package com.cyvonia.aqfp.android.phone.home.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk的服务：从extra "apkurl"下载到应用文件目录，
 * 以广播"update_filter"（int "progress"）通知进度，下载完成后发通知。
 */
public class UpdateService extends IntentService {

	private static final String TAG = "UpdateService";
	public static final String UPDATE_FILTER = "update_filter";
	private static final String APK_NAME = "update.apk";
	private static final String CHANNEL_ID = "update";
	private static final int NOTIFY_ID = 1;

	public UpdateService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String apkUrl = intent.getStringExtra("apkurl");
		File apk = new File(getFilesDir(), APK_NAME);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int len;
			int done = 0;
			int lastProgress = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				if (total > 0) {
					int progress = (int) (done * 100L / total);
					if (progress != lastProgress) {
						lastProgress = progress;
						sendProgress(progress);
					}
				}
			}
			out.close();
			in.close();
			sendProgress(100);
			notifyDone("新版本下载完成");
		} catch (Exception e) {
			FPLog.e(TAG, "download failed: " + e);
			notifyDone("新版本下载失败");
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	private void sendProgress(int progress) {
		Intent progressIntent = new Intent(UPDATE_FILTER);
		progressIntent.putExtra("progress", progress);
		progressIntent.setPackage(getPackageName());
		sendBroadcast(progressIntent);
	}

	private void notifyDone(String text) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle("版本更新").setContentText(text)
				.setAutoCancel(true);
		nm.notify(NOTIFY_ID, builder.build());
	}
}
