package com.cyvonia.aqfp.android.phone.base.transfer.bean;

import com.cyvonia.aqfp.android.phone.base.transfer.listener.FileListener;

import java.io.InputStream;

/**
 * 上传用的输入流：按读取的字节数回调上传进度，setCancel(true) 后下一次读取即中断上传。
 * 行为与 MyInputStream 的 (流, 监听, 总大小) 用法相同。
 */
public class UpInputStream extends MyInputStream {

    public UpInputStream(InputStream in, FileListener callback, int total) {
        super(in, callback, total);
    }
}
