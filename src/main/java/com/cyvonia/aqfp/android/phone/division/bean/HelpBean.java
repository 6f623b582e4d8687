package com.cyvonia.aqfp.android.phone.division.bean;

import java.io.Serializable;

/**
 * 脱贫规划的一项(fiveaction): 名称与内容.
 */
public class HelpBean implements Serializable {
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
