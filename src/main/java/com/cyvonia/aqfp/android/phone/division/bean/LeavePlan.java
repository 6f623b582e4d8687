/*
 * Describes a poverty exit plan for one year: the family and people counts for that year and the
 * list of planned actions, serialized along with any object that holds it.
 */
package com.cyvonia.aqfp.android.phone.division.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LeavePlan implements Serializable {
	/**
	 * 脱贫年份
	 */
	private int leaveYear;
	/**
	 * 脱贫户数
	 */
	private int reduceFamily;
	/**
	 * 脱贫人数
	 */
	private int reducePeople;
	/**
	 * 脱贫规划
	 */
	private ArrayList<HelpBean> actionBeans;

	public int getLeaveYear() {
		return leaveYear;
	}

	public void setLeaveYear(int leaveYear) {
		this.leaveYear = leaveYear;
	}

	public int getReduceFamily() {
		return reduceFamily;
	}

	public void setReduceFamily(int reduceFamily) {
		this.reduceFamily = reduceFamily;
	}

	public int getReducePeople() {
		return reducePeople;
	}

	public void setReducePeople(int reducePeople) {
		this.reducePeople = reducePeople;
	}

	/**
	 * Returns the stored list itself, which is null until set, so edits made by the caller change
	 * this plan.
	 */
	public ArrayList<HelpBean> getActionBeans() {
		return actionBeans;
	}

	public void setActionBeans(ArrayList<HelpBean> actionBeans) {
		this.actionBeans = actionBeans;
	}
}
