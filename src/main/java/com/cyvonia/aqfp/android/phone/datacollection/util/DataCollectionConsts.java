/*
 * String keys for the fields of one data-collection list entry: id, name, time, type, start and
 * end time, version, URL, submit flag and logo, plus the keys under which its change list and
 * delete list are stored.
 */
package com.cyvonia.aqfp.android.phone.datacollection.util;

public class DataCollectionConsts {

	// 数据采集LIST对应的变量名
	public static final String DATACOLLECTION_DATACOLLECTION = "datacollection";
	public static final String DATACOLLECTION_ID = "id";
	public static final String DATACOLLECTION_NAME = "name";
	public static final String DATACOLLECTION_TIME = "time";
	public static final String DATACOLLECTION_TYPE = "type";
	public static final String DATACOLLECTION_STARTTIME = "starttime";
	public static final String DATACOLLECTION_ENDTIME = "endtime";
	public static final String DATACOLLECTION_VERSION = "version";
	public static final String DATACOLLECTION_URL = "url";
	public static final String DATACOLLECTION_HASSUBMIT = "hassubmit";
	public static final String DATACOLLECTION_LOGO = "logo";
	public static final String DATACOLLECTION_CHANGELIST = "changelist";
	public static final String DATACOLLECTION_DELETELIST = "deletelist";
	
}
