/*
 * Uploads one file with an HTTP PUT and checks the server's ETag against the MD5 of the bytes
 * sent. run opens the file through a DigestInputStream so the digest fills as the body is read,
 * wraps that in UpInputStream for progress and cancellation, adds the caller's headers and
 * executes the request with a new DefaultHttpClient. A 200, 204 or 206 reply whose ETag passes
 * Toolkit.checkETagMd5Invalid ends in onSuccess; every other result ends in onFailure. setCancel
 * may be called from another thread and marks both this object and the stream.
 */
package com.cyvonia.aqfp.android.phone.base.transfer.util;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.Heads;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.UpInputStream;
import com.cyvonia.aqfp.android.phone.base.transfer.listener.FileListener;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileUpload implements Runnable {

	private HttpPut put;
	/**
	 * volatile because run assigns it while setCancel reads it from another thread.
	 */
	private volatile UpInputStream ms;
	private HttpResponse response;
	private File file;
	private String url;
	private HttpClient client;
	private volatile boolean isCancel = false;
	private ArrayList<Heads> heads;
	private InputStream in;
	private FileListener fileListener;
	private MessageDigest digester;
	private String threadId;

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public FileUpload(String url, File file, ArrayList<Heads> heads, FileListener fileListener) {
		this.response = null;
		this.ms = null;
		this.in = null;
		this.url = url;
		this.file = file;
		this.heads = heads;
		this.fileListener = fileListener;
	}

	public void run() {
		put = new HttpPut(url);
		client = new DefaultHttpClient();
		try {
			try {
				in = new FileInputStream(file);
				// The digest is updated as the request entity reads the stream, so it is complete
				// only after client.execute returns.
				digester = MessageDigest.getInstance("MD5");
				in = new DigestInputStream(in, digester);
			} catch (final Exception e) {
				this.fileListener.onFailure(e, null);
				return;
			}
			// A cancel that arrives before the stream exists is caught here instead, because
			// setCancel cannot reach ms yet.
			if (isCancel) {
				throw new InterruptedIOException();
			}
			// The progress total and the entity length both come from the file length as it is at
			// this moment.
			ms = new UpInputStream(in, fileListener, (int) file.length());
			put.setEntity(new InputStreamEntity(ms, (int) file.length()));
			setHeads(put, heads);
			response = client.execute(put);
			// detectCancelFlag clears the flag as it throws, so a single cancel is reported once.
			detectCancelFlag();
			int totalSize = (int) file.length();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
					|| response.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT
					|| response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
				// The check returns true for a mismatch, so success requires false.
				if (!Toolkit.checkETagMd5Invalid(digester, response)) {
					// Progress is set to complete before onSuccess, whatever the stream last
					// reported.
					this.fileListener.onProgress(totalSize, totalSize);
					this.fileListener.onSuccess(file.getName(), null);
				} else {
					this.fileListener.onFailure(null, "上传失败，MD5验证不匹配");
				}
			} else {
				this.fileListener.onFailure(null, response.toString());
			}
		} catch (final InterruptedIOException ie) {
			this.fileListener.onFailure(ie, "取消上传");
		} catch (final Exception e) {
			this.fileListener.onFailure(e, null);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					FPLog.e("fileupload close", e.toString());
				}
			}
			// This runs on every path, including the early return when the file cannot be opened,
			// when in is still null.
			client.getConnectionManager().shutdown();
		}
	}

	public void detectCancelFlag() throws IOException {
		if (isCancel) {
			isCancel = false;
			throw new InterruptedIOException("Canceled");
		}
	}

	/**
	 * 取消上传
	 */
	public void setCancel() {
		// Controller removal happens only once the stream exists; before that, setting the flag is
		// all this does.
		isCancel = true;
		if (ms != null) {
			ms.setCancel(true);
			try {
				if (threadId != null) {
					FPApp.getInstance().getSimpleFileRunnableControlInst().removeTask(threadId);
				}
			} catch (Throwable t) {
				FPLog.e("respone fileupload", t.toString());
			}
		}
	}

	/**
	 * addHeader appends, so a header name that is already present gets a second value rather than
	 * being replaced.
	 */
	private void setHeads(HttpPut post, ArrayList<Heads> heads) {
		if (heads != null && heads.size() > 0) {
			for (int i = 0; i < heads.size(); i++) {
				String k = heads.get(i).k;
				String v = heads.get(i).v;
				post.addHeader(k, v);
			}
		}
	}

}
