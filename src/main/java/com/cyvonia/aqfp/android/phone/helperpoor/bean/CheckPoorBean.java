package com.cyvonia.aqfp.android.phone.helperpoor.bean;

/**
 * 已有帮扶责任人的贫困户: 贫困户id, 责任人姓名与电话.
 */
public class CheckPoorBean {
	private String poorId;
	private String principal;// 帮扶责任人
	private String phone;

	public String getPoorId() {
		return poorId;
	}

	public void setPoorId(String poorId) {
		this.poorId = poorId;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
