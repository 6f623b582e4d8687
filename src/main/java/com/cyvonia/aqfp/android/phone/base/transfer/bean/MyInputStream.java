/*
 * Wraps an upload source stream so that bytes are counted as they are read and progress is
 * reported to a FileListener after every chunk. The count can start from an already-sent amount
 * for resumed transfers. The five-argument constructor also mirrors every byte read into a file
 * opened at that same offset. A setCancel call from another thread makes the next read close
 * everything and throw InterruptedIOException.
 */
package com.cyvonia.aqfp.android.phone.base.transfer.bean;

import com.cyvonia.aqfp.android.phone.base.transfer.listener.FileListener;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;

/** 自定义输入流，用于获取OSS上传文件的进度 */
public class MyInputStream extends FilterInputStream {

    private FileListener ossCallback;   // 上传文件监听
    private int byteRead = 0;           // 当前已经上传了总大小
    private volatile boolean cancel = false;     // 开启后将会停止上传
    private int totalSize = 0;          // 总大小
    private boolean start = true;

    public MyInputStream(InputStream in, FileListener callback, int total) {
        super(in);
        ossCallback = callback;
        totalSize = total;
    }

    private File file;
    private RandomAccessFile raf;

    public MyInputStream(InputStream in, FileListener callback, int received, int total) {
        super(in);
        ossCallback = callback;
        totalSize = total;
        byteRead = received;
    }

    public MyInputStream(InputStream in, FileListener callback, int received, int total, File f) {
        super(in);
        ossCallback = callback;
        totalSize = total;
        byteRead = received;
        file = f;
        try {
            // "rwd" mode writes each content update synchronously to the device. If opening or
            // seeking fails, raf stays null and the stream only reports progress.
            raf = new RandomAccessFile(file, "rwd");
            raf.seek(byteRead);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int read() throws IOException {
        // A single-byte read goes through the counted path and is masked to 0-255, so a 0xFF byte
        // is not mistaken for the -1 end-of-stream value.
        byte[] buff = new byte[1];
        int readn = read(buff, 0, 1);
        if (readn != -1) readn = buff[0] & 0xFF;
        return readn;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // FilterInputStream's version calls read(buffer, 0, length), which lands in the override
        // below, so these reads are counted and mirrored too.
        return super.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // Checked before each chunk, so cancellation takes effect at the next read, never in the
        // middle of one.
        if (cancel) {
            close();
            throw new InterruptedIOException();
        }
        int readn;
        try {
            readn = super.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            if (raf != null)
                raf.close();
            throw e;
        }
        if (readn != -1) {
            byteRead += readn;
            if (raf != null)
                raf.write(buffer, byteOffset, readn);
            // Progress is cumulative, including any resumed offset, and is measured against the
            // total given at construction.
            ossCallback.onProgress(byteRead, totalSize);
        } else {
            // End of stream closes the mirror file but leaves the wrapped stream open.
            if (raf != null)
                raf.close();
        }
        return readn;
    }

    @Override
    public void close() throws IOException {
        try {
            if (raf != null)
                raf.close();
        } finally {
            super.close();
        }
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // Skipped bytes are neither counted toward progress nor mirrored to the file.
        return super.skip(byteCount);
    }

    public void stop() {
        start = false;
    }

    public void setCancel(boolean v) {
        cancel = v;
    }
}
