package com.cyvonia.aqfp.android.phone.helpmeasure.bean;

import java.util.ArrayList;

/**
 * 一段结对帮扶时期: 起止时间 (ms, an end of 0 means 至今), the helper and the helper's info lines.
 */
public class DoubleHelp {
	private long startTime;
	private long endTime;
	private String helperId;
	private ArrayList<HelperInfo> infos;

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

	public void setHelperId(String helperId) {
		this.helperId = helperId;
	}

	public ArrayList<HelperInfo> getInfos() {
		return infos;
	}

	public void setInfos(ArrayList<HelperInfo> infos) {
		this.infos = infos;
	}
}
