package com.cyvonia.aqfp.android.phone.helpmeasure.bean;

import java.io.Serializable;

/**
 * 帮扶对象: a family row (familyId and houseHolder only) or one of its members. Serializable,
 * so it can be returned as the "poorBean" extra.
 */
public class PoorBean implements Serializable {
	private String familyId;
	/**
	 * 户主
	 */
	private String houseHolder;
	private String name;
	private String id;
	private String idcardNum;
	private String role;

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getHouseHolder() {
		return houseHolder;
	}

	public void setHouseHolder(String houseHolder) {
		this.houseHolder = houseHolder;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdcardNum() {
		return idcardNum;
	}

	public void setIdcardNum(String idcardNum) {
		this.idcardNum = idcardNum;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
