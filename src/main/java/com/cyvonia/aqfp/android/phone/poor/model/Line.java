package com.cyvonia.aqfp.android.phone.poor.model;

/**
 * 详情中的一行文字（"名称：值"）。br 为 true 时独占一行，否则与相邻行并排两列。
 */
public class Line {

    private String line;
    private boolean br;

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public boolean isBr() {
        return br;
    }

    public void setBr(boolean br) {
        this.br = br;
    }
}
