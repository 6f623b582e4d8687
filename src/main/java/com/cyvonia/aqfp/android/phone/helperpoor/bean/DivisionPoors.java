/*
 * Pairs an AdmDivision with the Poor records under it. The record list starts empty, so
 * getChildCount is 0 before any set, and setChildContacts replaces the list object rather than
 * adding to it.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.bean;

import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;

public class DivisionPoors{
	
	private AdmDivision admDivision;
	private ArrayList<Poor> childPoors;
	
	public DivisionPoors() {
		childPoors = new ArrayList<Poor>();
	}
	
	public AdmDivision getAdmDivision() {
		return admDivision;
	}
	
	public void setAdmDivision(AdmDivision admDivision) {
		this.admDivision = admDivision;
	}
	
	public ArrayList<Poor> getChildContacts() {
		return childPoors;
	}
	
	public void setChildContacts(ArrayList<Poor> childContacts) {
		this.childPoors = childContacts;
	}
	
	public int getChildCount(){
		return childPoors.size();
	}

}
