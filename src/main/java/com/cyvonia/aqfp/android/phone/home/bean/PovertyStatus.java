/*
 * Serializable holder for home-screen poverty and attendance statistics, exposed through getters
 * and setters. Seven int fields start at -1 rather than 0, so a reader can tell a value never set
 * from a real zero; villageCheck is one of them and is public with no accessor. setpRatio is the
 * only setter that transforms its input, scaling a fraction to a percentage.
 */
package com.cyvonia.aqfp.android.phone.home.bean;

import java.io.Serializable;

public class PovertyStatus implements Serializable {
	private String code;
	/**
	 * 贫困家庭
	 */
	private int pFamily;
	/**
	 * 贫困户
	 */
	private int pPeople = 0;
	/**
	 * 贫困比例
	 */
	private double pRatio;
	/**
	 * 贫困比例描述
	 */
	private String pDescription;
	/**
	 * 贫困人口
	 */
	private int pCountry = -1;
	/**
	 * 年度脱贫计划数
	 */
	private int planPReduce;
	/**
	 * 实际脱贫人数
	 */
	private int actualPReduce;
	/**
	 * 年度脱贫计划户数
	 */
	private int planPReducePeople;
	/**
	 * 实际脱贫户数
	 */
	private int actualPReducePeople;
	/**
	 * 年度轮次填报次数
	 */
	private int yearCount;
	/**
	 * 领导调查走访次数
	 */
	private int leaderCount;
	/**
	 * 每日必签任务
	 */
	private int dailyLeave;
	/**
	 * 每日考勤
	 */
	private int dailyCheck = -1;
	/**
	 * 平均帮扶户数
	 */
	private float perHelpFamily;

	/**
	 * 扶贫周期
	 */
	private int startRed = -1;
	/**
	 * 扶贫周期
	 */
	private int endRed = -1;
	/**
	 * 每日签到
	 */
	private int dailyCheckIn = -1;
	/**
	 * 每日签离
	 */
	private int dailyCheckOut = -1;
	/**
	 * 轮次填报次数
	 */
	public int villageCheck = -1;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getpFamily() {
		return pFamily;
	}

	public void setpFamily(int pFamily) {
		this.pFamily = pFamily;
	}

	/**
	 * Returns -1 until setpCountry is called, which separates no data from a count of zero.
	 */
	public int getpCountry() {
		return pCountry;
	}

	public void setpCountry(int pCountry) {
		this.pCountry = pCountry;
	}

	/**
	 * Returns the scaled percentage stored by setpRatio, not the fraction that was passed in.
	 */
	public double getpRatio() {
		return pRatio;
	}

	/**
	 * Stores the argument times 100, so 0.125 becomes 12.5 and getpRatio returns a percentage;
	 * passing a value already in percent, such as 12.5, would store 1250.
	 */
	public void setpRatio(double pRatio) {
		this.pRatio = pRatio * 100;
	}

	public String getpDescription() {
		return pDescription;
	}

	public void setpDescription(String pDescription) {
		this.pDescription = pDescription;
	}

	public int getPlanPReduce() {
		return planPReduce;
	}

	public void setPlanPReduce(int planPReduce) {
		this.planPReduce = planPReduce;
	}

	public int getActualPReduce() {
		return actualPReduce;
	}

	public void setActualPReduce(int actualPReduce) {
		this.actualPReduce = actualPReduce;
	}

	public int getPlanPReducePeople() {
		return planPReducePeople;
	}

	public void setPlanPReducePeople(int planPReducePeople) {
		this.planPReducePeople = planPReducePeople;
	}

	public int getActualPReducePeople() {
		return actualPReducePeople;
	}

	public void setActualPReducePeople(int actualPReducePeople) {
		this.actualPReducePeople = actualPReducePeople;
	}

	public int getYearCount() {
		return yearCount;
	}

	public void setYearCount(int yearCount) {
		this.yearCount = yearCount;
	}

	public int getLeaderCount() {
		return leaderCount;
	}

	public void setLeaderCount(int leaderCount) {
		this.leaderCount = leaderCount;
	}

	public int getDailyLeave() {
		return dailyLeave;
	}

	public void setDailyLeave(int dailyLeave) {
		this.dailyLeave = dailyLeave;
	}

	/**
	 * Returns -1 until setDailyCheck is called; the same -1 default applies to the start/end and
	 * check-in/check-out getters below.
	 */
	public int getDailyCheck() {
		return dailyCheck;
	}

	public void setDailyCheck(int dailyCheck) {
		this.dailyCheck = dailyCheck;
	}

	/**
	 * pPeople starts explicitly at 0, the value other ints get by default, so unlike pCountry it
	 * cannot signal a missing value.
	 */
	public int getpPeople() {
		return pPeople;
	}

	public void setpPeople(int pPeople) {
		this.pPeople = pPeople;
	}

	public float getPerHelpFamily() {
		return perHelpFamily;
	}

	public void setPerHelpFamily(float perHelpFamily) {
		this.perHelpFamily = perHelpFamily;
	}

	public int getStartRed() {
		return startRed;
	}

	public void setStartRed(int startRed) {
		this.startRed = startRed;
	}

	public int getEndRed() {
		return endRed;
	}

	public void setEndRed(int endRed) {
		this.endRed = endRed;
	}

	public int getDailyCheckIn() {
		return dailyCheckIn;
	}

	public void setDailyCheckIn(int dailyCheckIn) {
		this.dailyCheckIn = dailyCheckIn;
	}

	public int getDailyCheckOut() {
		return dailyCheckOut;
	}

	public void setDailyCheckOut(int dailyCheckOut) {
		this.dailyCheckOut = dailyCheckOut;
	}
}
