package com.cyvonia.aqfp.android.phone.poor.model;

import java.util.ArrayList;

/**
 * 详情中的家庭成员块
 */
public class FamilyPart {

    private String title;
    private ArrayList<Family> families;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Family> getFamilies() {
        return families;
    }

    public void setFamilies(ArrayList<Family> families) {
        this.families = families;
    }
}
