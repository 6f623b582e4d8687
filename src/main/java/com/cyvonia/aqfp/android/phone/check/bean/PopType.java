/*
 * Holds records for a popup, split into single records and groups of overlapping records. Both
 * fields start null and are stored and returned as given.
 */
package com.cyvonia.aqfp.android.phone.check.bean;

import java.util.ArrayList;

public class PopType {

	private ArrayList<CheckRecord> single = null;
	private ArrayList<ArrayList<CheckRecord>> overlap = null;
	
	public ArrayList<CheckRecord> getSingle() {
		return single;
	}
	public void setSingle(ArrayList<CheckRecord> single) {
		this.single = single;
	}
	public ArrayList<ArrayList<CheckRecord>> getOverlap() {
		return overlap;
	}
	public void setOverlap(ArrayList<ArrayList<CheckRecord>> overlap) {
		this.overlap = overlap;
	}
	
	
}
