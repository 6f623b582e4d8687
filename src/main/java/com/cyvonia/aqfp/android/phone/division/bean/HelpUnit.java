package com.cyvonia.aqfp.android.phone.division.bean;

import java.io.Serializable;

/**
 * 双联户的帮扶单位: 单位名称与单位性质.
 */
public class HelpUnit implements Serializable {
    private String unitname;
    private String unitnature;

    public String getUnitname() {
        return unitname;
    }

    public void setUnitname(String unitname) {
        this.unitname = unitname;
    }

    public String getUnitnature() {
        return unitnature;
    }

    public void setUnitnature(String unitnature) {
        this.unitnature = unitnature;
    }
}
