package com.cyvonia.aqfp.android.phone.base.transfer.exception;

import com.cyvonia.aqfp.android.phone.base.transfer.bean.ResponeInfo;

/**
 * 文件传输失败：objectKey 为文件名，附带服务返回的错误信息
 */
public class TransferException extends Exception {
    private static final long serialVersionUID = 1L;

    public TransferException(String objectKey, ResponeInfo responeInfo) {
        super(objectKey + ": " + responeInfo);
    }
}
