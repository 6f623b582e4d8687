/*
 * Serializable per-area record with an area code, area name, ratio string and two head counts.
 */
package com.cyvonia.aqfp.android.phone.storard.bean;

import java.io.Serializable;

public class QZStatisticChildBean implements Serializable{

	public String areacode;
	public String areaName;
	public String percentum;	//比例
	public int totalpeople;		//总
	public int reachpeople;		//已达标的人
}
