package com.cyvonia.aqfp.android.phone.poor.model;

import java.util.ArrayList;

/**
 * 详情中的一个信息块：标题和若干行
 */
public class Parts {

    private String title;
    /** 对齐方式，1 为两列 */
    private int align;
    private ArrayList<Line> lines;
    /** 两列时左列的宽度 */
    private int leftWidth;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public ArrayList<Line> getLines() {
        return lines;
    }

    public void setLines(ArrayList<Line> lines) {
        this.lines = lines;
    }

    public int getLeftWidth() {
        return leftWidth;
    }

    public void setLeftWidth(int leftWidth) {
        this.leftWidth = leftWidth;
    }
}
