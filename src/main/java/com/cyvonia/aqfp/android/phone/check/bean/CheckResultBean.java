/*
 * Serializable result of one check submission, kept in public fields that callers set and read
 * directly, with no logic of its own.
 */
package com.cyvonia.aqfp.android.phone.check.bean;

import java.io.Serializable;

public class CheckResultBean implements Serializable {
	public String checkid;// 查访记录id
	public long time;// 查访提交时间
	public int result;// 查访结果
	public String address;// 查访地点
	public String tip;// 提示语
	public String repeatchecktip;// 重复查提示语
	public String showresult;// 提示语
	public int checkType;
	public int checkResult;
	public int minute;
}
