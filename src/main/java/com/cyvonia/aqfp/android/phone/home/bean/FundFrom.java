package com.cyvonia.aqfp.android.phone.home.bean;

import java.io.Serializable;

/**
 * 资金来源
 */
public class FundFrom implements Serializable {
	private String id;
	private String name;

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
}
