/*
 * Serializable holder for a leave type's name and id, kept as two unchecked strings with a getter
 * and setter for each.
 */
package com.cyvonia.aqfp.android.phone.leave.bean;

import java.io.Serializable;

public class LeaveType implements Serializable {
	public String getLeaveTypeName() {
		return LeaveTypeName;
	}

	public void setLeaveTypeName(String leaveTypeName) {
		LeaveTypeName = leaveTypeName;
	}

	public String getLeaveTypeId() {
		return LeaveTypeId;
	}

	public void setLeaveTypeId(String leaveTypeId) {
		LeaveTypeId = leaveTypeId;
	}

	private String LeaveTypeName;
	private String LeaveTypeId;
}
