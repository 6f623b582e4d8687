package com.cyvonia.aqfp.android.phone.login.bean;

/**
 * 获取验证码的返回结果
 */
public class VerCode {
	//验证码（不为空时自动填入）
	private String verCode;
	//再次获取前需等待的秒数
	private int enableTime;

	public String getVerCode() {
		return verCode;
	}
	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}
	public int getEnableTime() {
		return enableTime;
	}
	public void setEnableTime(int enableTime) {
		this.enableTime = enableTime;
	}
}
