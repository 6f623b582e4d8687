/*
 * Plain holder for two int counts, planned and actual people leaving poverty; both start at zero
 * and are read and written only through the getters and setters.
 */
package com.cyvonia.aqfp.android.phone.home.bean;

//脱贫和计划脱贫人数统计
public class PovertyReducePeople {
	//计划脱贫人数
	private int planCountPeople;
	//实际脱贫人数
	private int actualCountPeople;
	public int getPlanCountPeople() {
		return planCountPeople;
	}
	public void setPlanCountPeople(int planCountPeople) {
		this.planCountPeople = planCountPeople;
	}
	public int getActualCountPeople() {
		return actualCountPeople;
	}
	public void setActualCountPeople(int actualCountPeople) {
		this.actualCountPeople = actualCountPeople;
	}

}
