package com.cyvonia.aqfp.android.phone.check.bean;

import java.io.Serializable;

/**
 * 一个行政区划(县/镇/村)某日的考勤汇总, shown as a map marker.
 */
public class CheckSum implements Serializable {
	private long date;// 日期
	private String divisionCode;// 行政区划编码
	private String divisionName;// 行政区划名称
	private int checkPeople;// 在册人数
	private int leavePeople;// 离村人数
	private double lat;
	private double lng;

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getDivisionCode() {
		return divisionCode;
	}

	public void setDivisionCode(String divisionCode) {
		this.divisionCode = divisionCode;
	}

	public String getDivisionName() {
		return divisionName;
	}

	public void setDivisionName(String divisionName) {
		this.divisionName = divisionName;
	}

	public int getCheckPeople() {
		return checkPeople;
	}

	public void setCheckPeople(int checkPeople) {
		this.checkPeople = checkPeople;
	}

	public int getLeavePeople() {
		return leavePeople;
	}

	public void setLeavePeople(int leavePeople) {
		this.leavePeople = leavePeople;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
