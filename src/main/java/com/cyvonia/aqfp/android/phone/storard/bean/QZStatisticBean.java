/*
 * Serializable detail carrier. The adapter fills userid, fileid and name, and the check and
 * help-log tasks fill role, unitname, cellphone and their own lists.
 */
package com.cyvonia.aqfp.android.phone.storard.bean;

import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;

import java.io.Serializable;
import java.util.ArrayList;

public class QZStatisticBean implements Serializable{

	public String userid;
	public String fileid;
	public String name;
	public String role;	//角色
	public String percentum;	//比例
	public String unitname;	//单位
	public String title;	//职务
	public String cellphone;	//电话
	public String date;	//抽查日期
	
	/**
	 * Serializing an instance also serializes any non-null list, so list elements must be
	 * serializable.
	 */
	public ArrayList<QZStatisticChildBean> childBeans;
	public ArrayList<CStatisticChildBean> cStatisticChildBeans;
	public ArrayList<CheckList> checkLists;
	public ArrayList<HelpLog> helpLogs;

}
