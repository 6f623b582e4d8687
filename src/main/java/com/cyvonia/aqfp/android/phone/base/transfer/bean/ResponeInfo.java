package com.cyvonia.aqfp.android.phone.base.transfer.bean;

import org.w3c.dom.Document;

/**
 * 存储服务返回的错误信息（状态码及错误 XML 中的 Code、Message、RequestId）
 */
public class ResponeInfo {
    private int statusCode;
    private Document responseInfoDom;
    private String code;
    private String message;
    private String requestId;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setResponseInfoDom(Document responseInfoDom) {
        this.responseInfoDom = responseInfoDom;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        return "status=" + statusCode + ", code=" + code + ", message=" + message
                + ", requestId=" + requestId;
    }
}
