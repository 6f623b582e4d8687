package com.cyvonia.aqfp.android.phone.home.bean;

//脱贫计划与实际脱贫统计（柱状图一条）
public class PovertyReduce {
	//名称（区划名）
	private String povertyTitle;
	//计划数
	private int planCountFamily;
	//实际数
	private int actualCountFamily;
	//区划编码
	private String code;
	//年份偏移
	private int year;
	//统计类型
	private int type;
	//显示的百分比，非空时代替计算值
	public String percentum;

	public String getPovertyTitle() {
		return povertyTitle;
	}

	public void setPovertyTitle(String povertyTitle) {
		this.povertyTitle = povertyTitle;
	}

	public int getPlanCountFamily() {
		return planCountFamily;
	}

	public void setPlanCountFamily(int planCountFamily) {
		this.planCountFamily = planCountFamily;
	}

	public int getActualCountFamily() {
		return actualCountFamily;
	}

	public void setActualCountFamily(int actualCountFamily) {
		this.actualCountFamily = actualCountFamily;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
