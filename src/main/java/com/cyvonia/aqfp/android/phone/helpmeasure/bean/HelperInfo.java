package com.cyvonia.aqfp.android.phone.helpmeasure.bean;

/**
 * 帮扶责任人信息的一行, such as 姓名 / 单位.
 */
public class HelperInfo {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
