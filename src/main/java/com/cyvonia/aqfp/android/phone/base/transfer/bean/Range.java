package com.cyvonia.aqfp.android.phone.base.transfer.bean;

/**
 * HTTP 断点续传的字节范围，toString 即 Range 请求头的值，如 "bytes=400-999"
 */
public class Range {
    private int start;
    private int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return "bytes=" + start + "-" + end;
    }
}
