/*
 * Holds one person's cost entry as parsed from a family response: name, link text, helper id,
 * cost, the isMany flag and a householder flag. In HelpPersonAdapter, isMany decides whether a tap
 * opens the measure list screen or goes through the handler.
 */
package com.cyvonia.aqfp.android.phone.helpcost.model;

public class HelpCostPerson {
    private String name;
    private String helperId;
    private String link;
    private double cost;
    private boolean isMany;
    /**
     * Stays false unless the response carries an ishouseholder key.
     */
    private boolean isHouseHodler = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHelperId() {
        return helperId;
    }

    public void setHelperId(String helperId) {
        this.helperId = helperId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public boolean isMany() {
        return isMany;
    }

    public void setMany(boolean many) {
        isMany = many;
    }

    public boolean isHouseHodler() {
        return isHouseHodler;
    }

    public void setHouseHodler(boolean houseHodler) {
        isHouseHodler = houseHodler;
    }
}
