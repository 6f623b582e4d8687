package com.cyvonia.aqfp.android.phone.division.bean;

import java.io.Serializable;

/**
 * 双联户的帮扶责任人: 姓名与所在单位.
 */
public class HelpPeople implements Serializable {
    private String name;
    private String unit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
