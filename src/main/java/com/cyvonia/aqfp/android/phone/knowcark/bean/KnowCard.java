/*
 * Serializable card bundling a householder, summary numbers, three Fund lists and a public list of
 * GroupBean trees; each accessor only reads or assigns its field.
 */
package com.cyvonia.aqfp.android.phone.knowcark.bean;

import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;

import java.io.Serializable;
import java.util.ArrayList;

public class KnowCard implements Serializable {
    private SimplePoorBean householder;
    private double averIncome;
    private int totalCount;
    private ArrayList< Fund > subsidy;
    private ArrayList< Fund > income;
    private ArrayList< Fund > payout;
    /**
     * totalIncome and averIncome are stored as given; nothing here sums the income lists or
     * divides by totalCount.
     */
    private double totalIncome;

    public double getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }

    public SimplePoorBean getHouseholder() {
        return householder;
    }

    public void setHouseholder(SimplePoorBean householder) {
        this.householder = householder;
    }


    public double getAverIncome() {
        return averIncome;
    }

    public void setAverIncome(double averIncome) {
        this.averIncome = averIncome;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }


    public ArrayList< Fund > getSubsidy() {
        return subsidy;
    }

    /**
     * Setters keep the list reference passed in, so later changes to that list are seen through
     * this card.
     */
    public void setSubsidy(ArrayList< Fund > subsidy) {
        this.subsidy = subsidy;
    }

    public ArrayList< Fund > getIncome() {
        return income;
    }

    public void setIncome(ArrayList< Fund > income) {
        this.income = income;
    }

    public ArrayList< Fund > getPayout() {
        return payout;
    }

    public void setPayout(ArrayList< Fund > payout) {
        this.payout = payout;
    }


    /**
     * Public, unlike the other fields; ClearCardUtil.parseGroup yields this element type and
     * returns null for an empty array.
     */
    public ArrayList< GroupBean > groupList;
}
