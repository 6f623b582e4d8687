/*
 * Callback for a single transfer task that reports its progress, its success with the object key
 * and bytes, or its failure.
 */
package com.cyvonia.aqfp.android.phone.base.transfer.listener;

public interface FileListener {

    /**
     * 任务成功
     */
    void onSuccess(String objectKey, byte[] fileByteArray);

    /**
     * @param progress:当前任务执行的进度
     * @param max:    当前任务的总大小
     */
    void onProgress(int progress, int max);

    /**
     * 任务失败
     */
    void onFailure(Exception exception, String errorMsg);
}
