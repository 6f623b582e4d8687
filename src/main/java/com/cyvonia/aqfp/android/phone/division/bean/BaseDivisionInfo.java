/*
 * Statistics for one division, with a list of child records that link to their parent only through
 * the parentId string. All values are plain stored fields with accessors and nothing is derived or
 * checked, so totals such as totalPovertyPeople do not follow from the child records. The
 * nine-argument constructor fills only some fields, and the rest keep Java defaults until their
 * setters are called.
 */
package com.cyvonia.aqfp.android.phone.division.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseDivisionInfo implements Serializable {

    /**
     * Leaves every number at 0, and code, name, parentId and childInfos null.
     */
    public BaseDivisionInfo()
    {
    }

    private String code;
    private String name;
    private String parentId;
    /**
     * Null until set, because no default list is created here, so code that iterates it must
     * handle null.
     */
    private ArrayList<BaseDivisionInfo> childInfos;
    private long totalPCount;
    private int povertyCountry;
    private long povertyPeople;
    private long povertyFamily;
    /**
     * Held as an int while the related people counts are long, so values above Integer.MAX_VALUE
     * cannot be stored.
     */
    private int totalPovertyPeople;
    private long totalFamily;
    private int leavePovertyFamily;
    private int leavePovertyPeople;
    private int leaveYear;
    /**
     * Kept apart from leaveYear; the constructor sets leaveYear only.
     */
    private int takeoffYear;
    private long residentCount;

    public int getTakeoffYear() {
        return takeoffYear;
    }

    public void setTakeoffYear(int takeoffYear) {
        this.takeoffYear = takeoffYear;
    }

    public long getResidentCount() {
        return residentCount;
    }

    public void setResidentCount(long residentCount) {
        this.residentCount = residentCount;
    }

    public int getTotalPovertyPeople() {
        return totalPovertyPeople;
    }

    public void setTotalPovertyPeople(int totalPovertyPeople) {
        this.totalPovertyPeople = totalPovertyPeople;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public ArrayList<BaseDivisionInfo> getChildInfos() {
        return childInfos;
    }

    public void setChildInfos(ArrayList<BaseDivisionInfo> childInfos) {
        this.childInfos = childInfos;
    }

    public long getTotalPCount() {
        return totalPCount;
    }

    public void setTotalPCount(long totalPCount) {
        this.totalPCount = totalPCount;
    }

    public int getPovertyCountry() {
        return povertyCountry;
    }

    public void setPovertyCountry(int povertyCountry) {
        this.povertyCountry = povertyCountry;
    }

    public int getLeavePovertyPeople() {
        return leavePovertyPeople;
    }

    public void setLeavePovertyPeople(int leavePovertyPeople) {
        this.leavePovertyPeople = leavePovertyPeople;
    }

    public long getPovertyPeople() {
        return povertyPeople;
    }

    public void setPovertyPeople(long povertyPeople) {
        this.povertyPeople = povertyPeople;
    }

    public long getPovertyFamily() {
        return povertyFamily;
    }

    public void setPovertyFamily(long povertyFamily) {
        this.povertyFamily = povertyFamily;
    }

    public long getTotalFamily() {
        return totalFamily;
    }

    public void setTotalFamily(long totalFamily) {
        this.totalFamily = totalFamily;
    }

    public void setLeavePovertyFamily(int leavePovertyFamily) {
        this.leavePovertyFamily = leavePovertyFamily;
    }

    public int getLeavePovertyFamily() {
        return leavePovertyFamily;
    }

    /**
     * Writes the same field as setLeavePovertyFamily, so either setter has the same effect.
     */
    public void setLeavePovertyFamlily(int leavePovertyFamily) {
        this.leavePovertyFamily = leavePovertyFamily;
    }

    /**
     * Takes int counts and widens them into the long fields, so povertyPeople 1200 is stored as
     * 1200L. totalPovertyPeople, totalFamily, leavePovertyFamily, leavePovertyPeople, takeoffYear
     * and residentCount are not taken here and stay 0.
     */
    public BaseDivisionInfo(String code, String name, String parentId, ArrayList<BaseDivisionInfo> childInfos, int totalPCount, int povertyCountry, int povertyPeople, int povertyFamily, int leaveYear)
    {
        this.code = code;
        this.name = name;
        this.parentId = parentId;
        this.childInfos = childInfos;
        this.totalPCount = totalPCount;
        this.povertyCountry = povertyCountry;
        this.povertyPeople = povertyPeople;
        this.povertyFamily = povertyFamily;
        this.leaveYear = leaveYear;
    }

    public int getLeaveYear() {
        return leaveYear;
    }

    public void setLeaveYear(int leaveYear) {
        this.leaveYear = leaveYear;
    }
}
