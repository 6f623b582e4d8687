package com.cyvonia.aqfp.android.phone.division.bean;

import java.io.Serializable;

/**
 * 驻村工作队队员: 角色, 姓名, 单位, 考勤天数与有效住宿天数.
 */
public class TeamMate implements Serializable {
    private String name;
    private String unit;
    private String role;
    private int checkDays;
    public int validnights;// 宿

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

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getCheckDays() {
        return checkDays;
    }

    public void setCheckDays(int checkDays) {
        this.checkDays = checkDays;
    }
}
