/*
 * Holds one household's name, helper id, total cost and member list, as parsed by
 * GetHelpFamilyTask and shown by HelpFamilyAdapter.
 */
package com.cyvonia.aqfp.android.phone.helpcost.model;

import java.util.ArrayList;

public class HelpFamily {
    private String houseHold;
    private String helperId;
    private double familyCost;

    public String getHouseHold() {
        return houseHold;
    }

    public void setHouseHold(String houseHold) {
        this.houseHold = houseHold;
    }

    public String getHelperId() {
        return helperId;
    }

    public void setHelperId(String helperId) {
        this.helperId = helperId;
    }

    public double getFamilyCost() {
        return familyCost;
    }

    public void setFamilyCost(double familyCost) {
        this.familyCost = familyCost;
    }

    public ArrayList<HelpCostPerson> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(ArrayList<HelpCostPerson> familyList) {
        this.familyList = familyList;
    }

    /**
     * Null until set. The task leaves it null for households whose personlist is missing or empty,
     * and the adapter checks for that.
     */
    private ArrayList<HelpCostPerson> familyList;
}
