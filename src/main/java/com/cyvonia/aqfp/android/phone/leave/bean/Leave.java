package com.cyvonia.aqfp.android.phone.leave.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 请假单. Serializable, so it can travel as the "leave" extra and in the "list" bundle of
 * LeaveListTask.
 */
public class Leave implements Serializable {
	private String id;
	/**
	 * 0 待审批, 1 已通过, 2 已驳回, 3 等待下一步审批
	 */
	private int state;
	/**
	 * 假别: the type id when committing, the type name when read from the list
	 */
	private String type;
	/**
	 * 事由
	 */
	private String reason;
	/**
	 * -1 means not chosen yet
	 */
	private long startTime = -1;
	private long endTime = -1;
	private int leaveDays;
	/**
	 * 附件图片的文件id, starts as an empty list, not null
	 */
	private ArrayList<String> fildids = new ArrayList<String>();
	/**
	 * 申请人
	 */
	private String userId;
	/**
	 * 驳回原因, null when the leave has none
	 */
	private String rejectReason;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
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

	public int getLeaveDays() {
		return leaveDays;
	}

	public void setLeaveDays(int leaveDays) {
		this.leaveDays = leaveDays;
	}

	public ArrayList<String> getFildids() {
		return fildids;
	}

	public void setFildids(ArrayList<String> fildids) {
		this.fildids = fildids;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}
}
