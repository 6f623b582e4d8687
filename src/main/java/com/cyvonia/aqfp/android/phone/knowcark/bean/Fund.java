/*
 * Serializable value object whose private fields are reached only through plain getters and
 * setters, plus one public date field; no accessor computes or checks anything, so each value is
 * exactly what was last set.
 */
package com.cyvonia.aqfp.android.phone.knowcark.bean;

import java.io.Serializable;

public class Fund implements Serializable {
    private String id;
    private String costCode;
    private String costName;
    private boolean isShowType;//自己标记，是否显示分类名称
    /**
     * timeStr and time are stored separately; setting one never updates the other, so callers must
     * keep them in step.
     */
    private String timeStr;
    private long time;

    /**
     * totalCost and sum are independent stored values; neither is derived from the other or from
     * any list.
     */
    private double totalCost;
    private String typeName;
    private boolean canEdit;
    private boolean notCount;
    private boolean income;
    private double sum;

    /**
     * Public and separate from time, so writes here bypass the accessors and do not touch time.
     */
    public long date;

    public boolean isNotCount() {
        return notCount;
    }

    public boolean isIncome() {
        return income;
    }

    public void setIncome(boolean income) {
        this.income = income;
    }

    public void setNotCount(boolean notCount) {
        this.notCount = notCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isShowType() {
        return isShowType;
    }

    /**
     * Writes the isShowType field; the setter drops the is prefix while the getter keeps it.
     */
    public void setShowType(boolean showType) {
        isShowType = showType;
    }

    public String getCostCode() {
        return costCode;
    }

    public void setCostCode(String costCode) {
        this.costCode = costCode;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCostName() {
        return costName;
    }

    public void setCostName(String costName) {
        this.costName = costName;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public double getSum() {

        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }
}
