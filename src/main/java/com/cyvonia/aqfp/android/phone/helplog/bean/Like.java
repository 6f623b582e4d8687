package com.cyvonia.aqfp.android.phone.helplog.bean;

import java.io.Serializable;

/**
 * 日志点赞
 */
public class Like implements Serializable {
	/** 点赞人id */
	private String peopleId;
	/** 点赞人姓名 */
	private String peopleName;

	public Like(String peopleId, String peopleName) {
		this.peopleId = peopleId;
		this.peopleName = peopleName;
	}

	public String getPeopleId() {
		return peopleId;
	}

	public String getPeopleName() {
		return peopleName;
	}
}
