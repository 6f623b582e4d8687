package com.cyvonia.aqfp.android.phone.base.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogWriter {
	private static Writer mWriter;
	private static String mPath; // log的路径及文件名
	private static SimpleDateFormat df;
	private static LogWriter mLogWriter;


	/**
	 * State is static, so every instance shares one writer, path and format.
	 */
	private LogWriter(String path) {
		mPath = path;
		mWriter = null;
	}

	public static LogWriter open(String path, String filename) throws IOException {
		// Directories are made only on mounted storage; otherwise the FileWriter below throws
		// IOException.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
		}

		// One shared instance; each open switches to the given path and filename.
		if (mLogWriter == null) {
			mLogWriter = new LogWriter(path + File.separator + filename);
		}
		mPath = path + File.separator + filename;
		if (mWriter != null) {
			try {
				mWriter.close();
			} catch (IOException ignored) {
			}
		}
		// Appends, and flushes after every line, so entries survive an unclean exit.
		mWriter = new BufferedWriter(new FileWriter(mPath, true), 2048); // 每次打开都重新创建Writer
		df = new SimpleDateFormat("[HH:mm:ss]: ");
		return mLogWriter;
	}

	/**
	 * 关闭日志
	 */
	public void close() throws IOException {
		mWriter.close();
	}

	/**
	 * 记录打印日志
	 * 
	 * @param msg
	 *            要记录的日志
	 */
	public void print(String msg) {
		// Every error is swallowed; calling this before open throws nothing but writes nothing.
		try {
			mWriter.write(df.format(new Date()));
			mWriter.write(msg);
			mWriter.write("\n");
			mWriter.flush();
		} catch (Throwable t) {

		}
	}

	public void print(Class<?> cla, String msg) {
		try {
			mWriter.write(df.format(new Date()));
			mWriter.write(cla.getSimpleName() + " ");
			mWriter.write(msg);
			mWriter.write("\n");
			mWriter.flush();
		} catch (Throwable t) {

		}
	}
	
	/**
	 * Logs to a per-day file name; an open failure is printed and the message is dropped.
	 */
	public static void saveCheckLog(String saveString) {
		LogWriter mLogWriter = null;
		try {
			final Calendar c = Calendar.getInstance();
			c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - 7);
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String str = formatter.format(new Date());
			mLogWriter = LogWriter.open(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cyvonia/checklog", "checklog-" + str +".log");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mLogWriter != null) {
			mLogWriter.print(saveString);
		}
	}
}
