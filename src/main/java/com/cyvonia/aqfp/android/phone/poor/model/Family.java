package com.cyvonia.aqfp.android.phone.poor.model;

import java.util.ArrayList;

/**
 * 详情中的一名家庭成员：首行显示姓名、性别、关系，展开后显示其各行信息
 */
public class Family {

    private String name;
    private String gender;
    private String relationship;
    /** 对齐方式，1 为两列 */
    private int align;
    private ArrayList<Line> lines;
    /** 两列时左列的宽度 */
    private int leftWidth;
    /** 是否展开 */
    private boolean spread;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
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

    public boolean isSpread() {
        return spread;
    }

    public void setSpread(boolean spread) {
        this.spread = spread;
    }
}
