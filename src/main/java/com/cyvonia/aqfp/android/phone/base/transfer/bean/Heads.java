/*
 * Serializable name/value pair for one upload request header; K and V hold the field names "k" and
 * "v" as strings.
 */
package com.cyvonia.aqfp.android.phone.base.transfer.bean;

import java.io.Serializable;

/**
 * OSS上传请求头对象
 */
public class Heads implements Serializable {
    private static final long serialVersionUID = -1530825967079590742L;
    public String k, v;      // k=请求头的名称，v=请求头的值
    public static final String K = "k", V = "v";

    public Heads(String key, String value) {
        k = key;
        v = value;
    }
}
