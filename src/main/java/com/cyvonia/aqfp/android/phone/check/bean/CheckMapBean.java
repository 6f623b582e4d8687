/*
 * Serializable container for map data split by level. The county, town and village lists hold
 * CheckSum entries, while the people list holds individual CheckRecord entries. Each list is null
 * until its setter runs, and getters return the stored list itself, so edits through a returned
 * list show up in this bean.
 */
package com.cyvonia.aqfp.android.phone.check.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckMapBean implements Serializable {

	private ArrayList<CheckSum> townList;
	private ArrayList<CheckSum> villList;
	private ArrayList<CheckRecord> peoList;
	private ArrayList<CheckSum> countyList;

	public ArrayList<CheckSum> getCountyList() {
		return countyList;
	}

	public void setCountyList(ArrayList<CheckSum> countyList) {
		this.countyList = countyList;
	}

	public ArrayList<CheckSum> getTownList() {
		return townList;
	}

	public void setTownList(ArrayList<CheckSum> townList) {
		this.townList = townList;
	}

	public ArrayList<CheckSum> getVillList() {
		return villList;
	}

	public void setVillList(ArrayList<CheckSum> villList) {
		this.villList = villList;
	}

	public ArrayList<CheckRecord> getPeoList() {
		return peoList;
	}

	public void setPeoList(ArrayList<CheckRecord> peoList) {
		this.peoList = peoList;
	}

}
