/*
 * Serializable holder for one person's check figures: id, avatar id, name, a state string and five
 * integer counts.
 */
package com.cyvonia.aqfp.android.phone.storard.bean;

import java.io.Serializable;

public class CheckSBean implements Serializable{

	public String id;
	public String avatarId;
	public String name;
	public String state;	//0 为未达标，1为已达标
	public int dayCheckOut;	//统计的内容
	public int dayCheckIn;		//统计的内容
	public int dayOwe;		//统计的内容
	public int dayVillageIn;		//统计的内容
	public int nightOwe;		//统计的内容

}
