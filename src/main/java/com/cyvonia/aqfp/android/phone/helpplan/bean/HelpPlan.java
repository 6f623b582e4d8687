/*
 * Serializable record of one help measure planned for one householder, filled from server JSON by
 * QueryHelpPlanListTask and passed whole to the detail screen as an intent extra. Besides the
 * fields read from the server, it carries two display values computed after parsing, the
 * householder's group total and the header flag, which HelpPlanAdapter reads to lay out grouped
 * rows.
 */
package com.cyvonia.aqfp.android.phone.helpplan.bean;

import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;

import java.io.Serializable;

public class HelpPlan implements Serializable {
    private String id;
    // 贫困户
    private SimplePoorBean houseHolder;
    // 是否显示贫困户（只有贫困户第一次显示时才设置为true）
    private boolean showHouseholder;
    /**
     * Sum of invest over all consecutive plans of the same householder. It is set by
     * QueryHelpPlanListTask.handlePlanCost rather than read from the server, and every plan of a
     * run holds the same value.
     */
    private double totalCost;
    private String unit;
    /**
     * Help type code taken from the "type" key; it keys the cached help type map from which
     * measureName is looked up.
     */
    private String measureCode;
    private String measureName;
    private boolean isMainMeasure;
    private double measureCost;
    private String projectDemand;
    /**
     * Quantity of the measure, counted in unit.
     */
    private int count;
    /**
     * Taken from the server's "caneditor" flag.
     */
    private boolean canEdit;
    // 财政资金
    private double invest;
    // 自筹资金
    private double selffund;
    // 户均增收
    private double increaseincome;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectDemand() {
        return projectDemand;
    }

    public void setProjectDemand(String projectDemand) {
        this.projectDemand = projectDemand;
    }

    public int getCount() {
        return count;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getInvest() {
        return invest;
    }

    public void setInvest(double invest) {
        this.invest = invest;
    }

    public double getSelffund() {
        return selffund;
    }

    public void setSelffund(double selffund) {
        this.selffund = selffund;
    }

    public double getIncreaseincome() {
        return increaseincome;
    }

    public void setIncreaseincome(double increaseincome) {
        this.increaseincome = increaseincome;
    }

    public SimplePoorBean getHouseHolder() {
        return houseHolder;
    }

    /**
     * Plans parsed from one householder entry share a single SimplePoorBean instance, and grouping
     * compares its poorid.
     */
    public void setHouseHolder(SimplePoorBean houseHolder) {
        this.houseHolder = houseHolder;
    }

    public boolean isShowHouseholder() {
        return showHouseholder;
    }

    public void setShowHouseholder(boolean showHouseholder) {
        this.showHouseholder = showHouseholder;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public String getMeasureCode() {
        return measureCode;
    }

    public void setMeasureCode(String measureCode) {
        this.measureCode = measureCode;
    }

    public String getMeasureName() {
        return measureName;
    }

    public void setMeasureName(String measureName) {
        this.measureName = measureName;
    }

    public double getMeasureCost() {
        return measureCost;
    }

    public void setMeasureCost(double measureCost) {
        this.measureCost = measureCost;
    }

    public boolean isMainMeasure() {
        return isMainMeasure;
    }

    public void setMainMeasure(boolean mainMeasure) {
        isMainMeasure = mainMeasure;
    }
}
