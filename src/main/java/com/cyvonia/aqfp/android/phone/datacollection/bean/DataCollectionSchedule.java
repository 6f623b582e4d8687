package com.cyvonia.aqfp.android.phone.datacollection.bean;

import java.io.Serializable;

/**
 * 一项待完善的数据采集与其填报时段 (ms). Serializable, so a list of them travels in a Bundle.
 */
public class DataCollectionSchedule implements Serializable {
	private String id;
	private String name;
	/**
	 * 采集网页地址
	 */
	private String url;
	private long startTime;
	private long endTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
