package com.cyvonia.aqfp.android.phone.poor.model;

import java.util.ArrayList;

/**
 * 帮扶对象详情：若干信息块和家庭成员块
 */
public class PoorDetail {

    private ArrayList<Parts> parts;
    private FamilyPart family;

    public ArrayList<Parts> getParts() {
        return parts;
    }

    public void setParts(ArrayList<Parts> parts) {
        this.parts = parts;
    }

    public FamilyPart getFamily() {
        return family;
    }

    public void setFamily(FamilyPart family) {
        this.family = family;
    }
}
