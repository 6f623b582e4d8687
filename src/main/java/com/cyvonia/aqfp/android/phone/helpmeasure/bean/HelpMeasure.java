/*
 * Serializable holder for one poor household's ID, name and its list of HelpType measures, reached
 * through plain getters and setters.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpMeasure implements Serializable {
	private String poorId;//贫困户ID

	private String name;

	/**
	 * The setter stores the list reference it is given, so later changes to that list show through
	 * getTypes.
	 */
	private ArrayList<HelpType> types;

	public String getPoorId() {
		return poorId;
	}

	public void setPoorId(String poorId) {
		this.poorId = poorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<HelpType> getTypes() {
		return types;
	}

	public void setTypes(ArrayList<HelpType> types) {
		this.types = types;
	}
}
