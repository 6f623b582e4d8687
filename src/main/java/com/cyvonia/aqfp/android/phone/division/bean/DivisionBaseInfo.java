/*
 * Summary figures for one division: family and people counts in several poverty states, income
 * values, a poverty ratio and an optional LeavePlan. Every field is set and read through its own
 * accessor with no checks or derivation, so related values such as averIncome, totalIncome and
 * povertyRatio agree only if the caller sets them to agree. Serializing it also writes the
 * attached LeavePlan, which is itself Serializable.
 */
package com.cyvonia.aqfp.android.phone.division.bean;

import java.io.Serializable;

public class DivisionBaseInfo implements Serializable{

    private long familyCount;
    private long peopleCount;
    private long povertyFamily;
    private long povertyPeople;
    /**
     * The noLeave, stLeave and ret prefixes each pair a family count with a people count, and none
     * is checked against povertyFamily or povertyPeople.
     */
    private long noLeavePovertyFamily;
    private long noLeavePovertyPeople;
    private long stLeavePovertyFamily;
    private long stLeavePovertyPeople;
    private long retPovertyFamily;
    private long retPovertyPeople;
    private long workCount;
    /**
     * Not recomputed when totalIncome or peopleCount change. For example, totalIncome 50000 with
     * peopleCount 10 still leaves averIncome at 0 until setAverIncome is called.
     */
    private double averIncome;
    private double totalIncome;
    /**
     * Stored as given, not computed from povertyPeople and peopleCount; it is 0.0 until set.
     */
    private double povertyRatio;
    /**
     * Separate from peopleCount; neither is filled from the other.
     */
    private long residents;
    /**
     * These four are int while the other counts are long, so their setters accept only int-sized
     * values.
     */
    private int povertyCountry;
    private int leavePovertyPeople;
    private int leavePovertyFamily;
    private int takeoffYear;
    /**
     * Null until setLeavePlan is called. The getter returns the same object, so changes made to it
     * show up here.
     */
    private LeavePlan leavePlan;
    public int getTakeoffYear() {
        return takeoffYear;
    }
    public void setTakeoffYear(int takeoffYear) {
        this.takeoffYear = takeoffYear;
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
    public int getLeavePovertyFamily() {
        return leavePovertyFamily;
    }
    public void setLeavePovertyFamily(int leavePovertyFamily) {
        this.leavePovertyFamily = leavePovertyFamily;
    }
    public LeavePlan getLeavePlan() {
        return leavePlan;
    }
    public void setLeavePlan(LeavePlan leavePlan) {
        this.leavePlan = leavePlan;
    }
    /**
     * Leaves all counts and amounts at zero and leavePlan null.
     */
    public DivisionBaseInfo()
    {}
    public long getFamilyCount() {
        return familyCount;
    }
    public void setFamilyCount(long familyCount) {
        this.familyCount = familyCount;
    }
    public long getResidents() {
        return residents;
    }
    public void setResidents(long residents) {
        this.residents = residents;
    }
    public long getPeopleCount() {
        return peopleCount;
    }
    public void setPeopleCount(long peopleCount) {
        this.peopleCount = peopleCount;
    }
    public long getPovertyFamily() {
        return povertyFamily;
    }
    public void setPovertyFamily(long povertyFamily) {
        this.povertyFamily = povertyFamily;
    }
    public long getPovertyPeople() {
        return povertyPeople;
    }
    public void setPovertyPeople(long povertyPeople) {
        this.povertyPeople = povertyPeople;
    }
    public long getNoLeavePovertyFamily() {
        return noLeavePovertyFamily;
    }
    public void setNoLeavePovertyFamily(long noLeavePovertyFamily) {
        this.noLeavePovertyFamily = noLeavePovertyFamily;
    }
    public long getNoLeavePovertyPeople() {
        return noLeavePovertyPeople;
    }
    public void setNoLeavePovertyPeople(long noLeavePovertyPeople) {
        this.noLeavePovertyPeople = noLeavePovertyPeople;
    }
    public long getStLeavePovertyFamily() {
        return stLeavePovertyFamily;
    }
    public void setStLeavePovertyFamily(long stLeavePovertyFamily) {
        this.stLeavePovertyFamily = stLeavePovertyFamily;
    }
    public long getStLeavePovertyPeople() {
        return stLeavePovertyPeople;
    }
    public void setStLeavePovertyPeople(long stLeavePovertyPeople) {
        this.stLeavePovertyPeople = stLeavePovertyPeople;
    }
    public long getRetPovertyFamily() {
        return retPovertyFamily;
    }
    public void setRetPovertyFamily(long retPovertyFamily) {
        this.retPovertyFamily = retPovertyFamily;
    }
    public long getRetPovertyPeople() {
        return retPovertyPeople;
    }
    public void setRetPovertyPeople(long retPovertyPeople) {
        this.retPovertyPeople = retPovertyPeople;
    }
    public long getWorkCount() {
        return workCount;
    }
    public void setWorkCount(long workCount) {
        this.workCount = workCount;
    }
    public double getAverIncome() {
        return averIncome;
    }
    public void setAverIncome(double averIncome) {
        this.averIncome = averIncome;
    }
    public double getTotalIncome() {
        return totalIncome;
    }
    public void setTotalIncome(double totalIncome) {
        this.totalIncome = totalIncome;
    }
    public double getPovertyRatio() {
        return povertyRatio;
    }
    public void setPovertyRatio(double povertyRatio) {
        this.povertyRatio = povertyRatio;
    }
}
