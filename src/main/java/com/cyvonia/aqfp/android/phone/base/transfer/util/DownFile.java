/*
 * Downloads one URL into a file in the image download directory and resumes a partial file with a
 * Range request. A Recorder serialized to a record file, named by the MD5 of fileName, keeps the
 * expected total length between runs. run reads it first, rewrites it when a fresh download
 * starts, and deletes it once the copied byte count reaches the content length. Bytes pass through
 * MyInputStream and are copied by Toolkit.getBytesFromIS, and outcomes go to the FileListener.
 * stop sets the cancel flag, calls setStart(false) on the Toolkit and removes this task, by its
 * thread id, from the app's download controller.
 */
package com.cyvonia.aqfp.android.phone.base.transfer.util;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.Heads;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.MyInputStream;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.Range;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.Recorder;
import com.cyvonia.aqfp.android.phone.base.transfer.listener.FileListener;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class DownFile implements Runnable {
	private Range range;
	private FileListener fileListener;
	private String url;
	private String fileName;
	private String recordFilePath;
	private Recorder recorder;
	private MyInputStream ms;
	private Toolkit tool;
	/**
	 * This is the total length read from the record file. It is 0 when no earlier download was
	 * recorded or the record could not be read, and then no Range header is sent.
	 */
	private int maxLength;
	/**
	 * stop sets this from another thread; volatile makes run's check see it.
	 */
	private volatile boolean isCancel = false;
	private ArrayList<Heads> heads;
	private int type;
	private String threadId;
	/**
	 * This is the current reply's Content-Length. For a 206 reply it covers only the requested
	 * range, and HttpURLConnection gives -1 when the header is absent.
	 */
	private int contentLen;

	public void setThreadID(String threadId) {
		this.threadId = threadId;
	}

	public DownFile(String url, String fileName, ArrayList<Heads> heads, FileListener fileListener) {
		this.fileListener = fileListener;
		this.url = url;
		this.fileName = fileName;
		this.heads = heads;

		String path = null;
		try {
			// The same file name always maps to the same record file. A null name is hashed as the
			// text "null", and if MD5 is unavailable the path stays null, so the record path ends
			// in "null".
			path = Toolkit.calMd5sumString((fileName + "").getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		File downPathDir = Toolkit.getDownDir();
		// When the download directory does not exist yet, it is created through the app instance
		// and looked up again.
		if (downPathDir == null) {
			Toolkit.createDownRecorderFile(FPApp.getInstance());
			downPathDir = Toolkit.getDownDir();
		}
		this.recordFilePath = downPathDir.getAbsolutePath() + "/" + path;

		tool = new Toolkit();

	}

	public void run() {
		// This has to run before the request is built, because the Range header depends on the
		// recorded length.
		maxLength = recoveryFromFile();
		String filePath = FileUtils.getImageDownPathDir();

		if (StringUtil.isEmpty(filePath)) {
			this.fileListener.onFailure(null, "存储卡不存在");
			return;
		}

		HttpURLConnection conn = null;
		InputStream is = null;
		int length = 0;
		int total = 0;
		File file = null;
		try {
			// The flag is checked only once before connecting; a later stop has to reach the copy
			// through the Toolkit.
			if (isCancel) {
				return;
			}
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			// Both the connect and read timeouts are ten minutes.
			conn.setConnectTimeout(10 * 60 * 1000);
			conn.setReadTimeout(10 * 60 * 1000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", u.toString());
			conn.setRequestProperty("Charset", "UTF-8");
			file = new File(filePath, fileName);

			// resume from the already downloaded part of the file
			if (maxLength > 0 && file.exists()) {
				// Example: with 1000 bytes recorded and 400 on disk, the range asks for bytes 400
				// to 999. A file of 1000 bytes or more restarts from 0 with the range 0 to 999.
				length = (int) file.length();
				length = length >= maxLength ? 0 : length;
				range = new Range(length, maxLength - 1);
				conn.setRequestProperty("Range", range.toString());
			}

			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			setHeads(conn, heads);

			conn.connect();

			// Any other status, for example 416 for a range beyond the file, goes to onFailure
			// with the response message.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
				is = conn.getInputStream();
				contentLen = conn.getContentLength();
				// A 200 reply carries the whole file, so it is written from the start.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					length = 0;
				}
				// There are three cases. If the file exists, writing resumes from length against
				// the recorded total. If a total is recorded but the file is gone, a new file is
				// created and the record is rewritten with the new Content-Length. If nothing is
				// recorded, the record is written and the copy starts at 0.
				if (maxLength > 0) {
					if (file.exists()) {
						ms = new MyInputStream(is, fileListener, length, maxLength, file);
						total = tool.getBytesFromIS(ms);
					} else {
						file = createFile(fileName);
						deleteRecordFile();
						recordToFile();
						ms = new MyInputStream(is, fileListener, 0, contentLen, file);
						total = tool.getBytesFromIS(ms);
					}
				} else {
					recordToFile();
					ms = new MyInputStream(is, fileListener, 0, contentLen, file);
					total = tool.getBytesFromIS(ms);
				}
				// Only when the copied count reaches Content-Length is the record removed and
				// success reported; a shorter copy leaves the record in place for a later resume
				// and calls no listener.
				if (total >= contentLen) {
					deleteRecordFile();
					this.fileListener.onSuccess(fileName, null);
				}
			} else {
				this.fileListener.onFailure(null, conn.getResponseMessage());
			}
		} catch (final InterruptedIOException ie) {
			this.fileListener.onFailure(ie, "取消下载");
		} catch (final Exception e) {
			this.fileListener.onFailure(e, null);
		} finally {
			// The connection is disconnected before the streams are closed, and an IOException
			// from closing is only printed.
			try {
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (ms != null) {
					ms.close();
				}
			} catch (final IOException io) {
				io.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when there is no storage path, after reporting the failure, or when creating
	 * the file fails. A file that already exists is returned untouched.
	 */
	public File createFile(String name) {
		File file = null;
		String filePath = FileUtils.getImageDownPathDir();
		if (StringUtil.isEmpty(filePath)) {
			this.fileListener.onFailure(null, "存储卡不存在");
		} else {
			file = new File(filePath, name);
			if (file == null || (file != null && !file.exists())) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					file = null;
				}
			}
		}
		return file;
	}

	/**
	 * Any read or cast error is printed and gives 0, so run starts a full download. recorder may
	 * stay null here, and recordToFile replaces it in that case.
	 */
	private int recoveryFromFile() {
		int maxLength = 0;
		try {
			File file = new File(recordFilePath);
			if (file.exists()) {
				FileInputStream fin = new FileInputStream(file);
				try {
					ObjectInputStream oin = new ObjectInputStream(fin);
					recorder = (Recorder) oin.readObject();
					oin.close();
				} finally {
					fin.close();
				}
				if (recorder != null) {
					maxLength = (int) recorder.getMaxLength();
				}
			} else {
				recorder = new Recorder();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return maxLength;
	}

	/**
	 * This may be called from another thread. The listener hears of the cancellation right away,
	 * and controller removal happens only when setThreadID was called.
	 */
	public void stop() {
		isCancel = true;
		tool.setStart(false);
		if (fileListener != null) {
			fileListener.onFailure(new InterruptedIOException(), "取消下载");
		}
		try {
			if (threadId != null) {
				FPApp.getInstance().getDownFileRunnableControlInst().removeTask(threadId);
			}
		} catch (Throwable t) {
			FPLog.e("respone fileupload", t.toString());
		}
	}

	/**
	 * Overwrites the record with the current contentLen, so it must run after the reply's length
	 * has been read.
	 */
	private void recordToFile() {
		try {
			File file = new File(recordFilePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			if (recorder == null) {
				recorder = new Recorder();
			}
			recorder.setMaxLength(contentLen);
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(recorder);
			oos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Called before rewriting a record and after a complete download, so a finished file is never
	 * resumed against a stale total.
	 */
	private void deleteRecordFile() {
		try {
			File file = new File(recordFilePath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * These headers are applied after the fixed ones, and setRequestProperty replaces values, so a
	 * caller header with the same name, such as User-Agent, takes precedence.
	 */
	private void setHeads(HttpURLConnection urlConnection, ArrayList<Heads> heads) {
		if (heads != null && heads.size() > 0) {
			for (int i = 0; i < heads.size(); i++) {
				String k = heads.get(i).k;
				String v = heads.get(i).v;
				urlConnection.setRequestProperty(k, v);
			}
		}
	}
}
