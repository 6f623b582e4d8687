package com.cyvonia.aqfp.android.phone.helplog.bean;

import java.io.Serializable;

/**
 * Short form of a poor household, held in HelpLog.poor. The value of state must be 0, 1 or 2.
 */
public class SimplePoorBean implements Serializable {
	/** 贫困户id */
	public String poorid;
	/** 姓名 */
	public String name;
	/** 帮扶次数 */
	public int helpcount;
	/** 预计脱贫时间 */
	public long expecttime;
	/** 脱贫年份 */
	public int removepooryear;
	/** 识别时间 */
	public int recognitionyear;
	/** 地址 */
	public String address;
	/** 贫困原因 */
	public String cause;
	/** 家庭人口 */
	public int familynumber;
	public boolean needDel;
	/** 贫困户编辑权限开关 */
	public boolean modifyEnable;
	/** 贫困户是否有删除权限 */
	public boolean delEnable;
	/** 是否达到脱贫标准 */
	public boolean reachStandard;
	/** 贫困户图片附件id */
	public String fileid;
	/** 状态 0：未认证  1：认证中  2：已认证 */
	public int state;
}
