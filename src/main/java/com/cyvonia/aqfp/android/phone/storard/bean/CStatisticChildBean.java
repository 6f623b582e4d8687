/*
 * Serializable row record for one person's statistics. VillageSituationAdapter shows state 0 in
 * red and treats every other state as met.
 */
package com.cyvonia.aqfp.android.phone.storard.bean;

import java.io.Serializable;

public class CStatisticChildBean implements Serializable{

	public String userid;
	public String name;
	public String fileid;
	public int state;	//0 为未达标，1为已达标
	public String lefttext;	//统计的内容
	public String righttext;		//统计的内容
	public String lack;		//统计的内容
	public String lacknight;		//统计的内容
	public String lowerlefttext;		//统计的内容

}
