package com.cyvonia.aqfp.android.phone.helpcost.model;

/**
 * 一项帮扶措施的帮扶成本, one bar of the help-cost chart.
 */
public class HelpCost {
    private String helpId;
    private String name;
    /**
     * 是否有下级措施; a bar with children opens the next level
     */
    private boolean hasChild;
    /**
     * 成本(元)
     */
    private double cost;

    public String getHelpId() {
        return helpId;
    }

    public void setHelpId(String helpId) {
        this.helpId = helpId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }
}
