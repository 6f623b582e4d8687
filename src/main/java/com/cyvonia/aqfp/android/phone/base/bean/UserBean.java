package com.cyvonia.aqfp.android.phone.base.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 当前登录用户（来自 MobileFwd 返回），角色由 role 位掩码得出
 */
public class UserBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String phone;
    private ArrayList<String> divisionCode; // 用户所属根区划编码

    private boolean helper;       // 帮扶人
    private boolean secretary;    // 第一书记
    private boolean teamLeader;   // 工作队长
    private boolean teamMember;   // 工作队员
    private boolean townRank;     // 乡镇级
    private boolean countyRank;   // 县级
    private boolean organization; // 县级单位

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public ArrayList<String> getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(ArrayList<String> divisionCode) {
        this.divisionCode = divisionCode;
    }

    public boolean isHelper() {
        return helper;
    }

    public void setHelper(boolean helper) {
        this.helper = helper;
    }

    public boolean isSecretary() {
        return secretary;
    }

    public void setSecretary(boolean secretary) {
        this.secretary = secretary;
    }

    public boolean isTeamLeader() {
        return teamLeader;
    }

    public void setTeamLeader(boolean teamLeader) {
        this.teamLeader = teamLeader;
    }

    public boolean isTeamMember() {
        return teamMember;
    }

    public void setTeamMember(boolean teamMember) {
        this.teamMember = teamMember;
    }

    public boolean isTownRank() {
        return townRank;
    }

    public void setTownRank(boolean townRank) {
        this.townRank = townRank;
    }

    public boolean isCountyRank() {
        return countyRank;
    }

    public void setCountyRank(boolean countyRank) {
        this.countyRank = countyRank;
    }

    public void setOrganization(boolean organization) {
        this.organization = organization;
    }
}
