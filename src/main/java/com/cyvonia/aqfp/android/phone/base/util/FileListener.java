/*
 * Callback receiving a file task's progress counts, a failure with its exception, or the named
 * result bytes.
 */
package com.cyvonia.aqfp.android.phone.base.util;

public interface FileListener {
    void onProgress(int progress, int total);

    void onFailure(Exception error, String message);

    void onSuccess(String fileName, byte[] results);
}
