/*
 * Serializable record of one person to check, holding identity, location, time and result data
 * plus search keys for the name. The pinyin form of the name feeds a whole spelling and a simple
 * spelling. setPhonetic and the full constructor compute all three together, and the spelling
 * getters recompute from the current name on each call. Result fields are public and set directly,
 * while the rest use getters and setters.
 */
package com.cyvonia.aqfp.android.phone.check.bean;

import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.contact.utils.PinYin;
import com.cyvonia.aqfp.android.phone.contact.utils.SearchUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckList implements Serializable {
	private String checkPeopleId;
	private String checkName;
	private String poor;
	private int checkSum;
	private long checkTime;
	private String address;
	private double lng;
	private double lat;
	private String phone;
	private String phonetic;
	private String wholeSpell;
	private String simpleSpell;
	private String tempRecordId;

	/**
	 * Starts false and changes only through setJudge.
	 */
	private boolean isJudge = false;

	public String checkresult;
	public ArrayList<FileBean> files;
	public boolean inleave;
	public int minute;
	public String reason;
	public int resulttype;
	public int validnights;

	/**
	 * Recomputes phonetic from checkName on every call and caches both values. A name changed
	 * through setCheckName is picked up here, while getPhonetic keeps returning the older value
	 * until a spelling getter or setPhonetic runs.
	 */
	public String getSimpleSpell() {
		phonetic = PinYin.transform(checkName);
		simpleSpell = SearchUtil.getSimpleSpell(phonetic);
		return simpleSpell;
	}
	
	public String getWholeSpell() {
		phonetic = PinYin.transform(checkName);
		wholeSpell = SearchUtil.getWholeSpell(phonetic);
		return wholeSpell;
	}

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	/**
	 * Stores checkName, derives phonetic from it, then builds both spellings from phonetic, so
	 * phonetic must be set before the spellings.
	 */
	public void setPhonetic(String checkName) {
		this.checkName = checkName;
		this.phonetic = PinYin.transform(checkName);
		this.wholeSpell = SearchUtil.getWholeSpell(phonetic);
		this.simpleSpell = SearchUtil.getSimpleSpell(phonetic);
	}
	
	public String getPhonetic() {
		return phonetic;
	}
	
	public String getTempRecordId() {
		return tempRecordId;
	}

	public void setTempRecordId(String tempRecordId) {
		this.tempRecordId = tempRecordId;
	}

	public boolean isJudge() {
		return isJudge;
	}

	public void setJudge(boolean isJudge) {
		this.isJudge = isJudge;
	}

	private ArrayList<FileBean> checkpics;
	private int checkType;

	/**
	 * Leaves every field at its Java default and computes no spellings, so phonetic stays null
	 * until a spelling getter or setPhonetic runs.
	 */
	public CheckList() {
		super();
	}

	public CheckList(String checkPeopleId, String checkName, String poor,
			long checkTime, String address, double lng, double lat,
			String phone) {
		super();
		this.checkPeopleId = checkPeopleId;
		this.checkName = checkName;
		this.poor = poor;
		this.checkTime = checkTime;
		this.address = address;
		this.lng = lng;
		this.lat = lat;
		this.phone = phone;
		// Every record built through this constructor starts with checkSum 6; setCheckSum can
		// change it later.
		checkSum = 6;
		// Fills phonetic and both spellings from the name stored just above.
		setPhonetic(checkName);
	}

	public String getCheckPeopleId() {
		return checkPeopleId;
	}

	public void setCheckPeopleId(String checkPeopleId) {
		this.checkPeopleId = checkPeopleId;
	}

	public String getCheckName() {
		return checkName;
	}

	/**
	 * Only the name changes here, and the cached phonetic and spellings keep their old values.
	 */
	public void setCheckName(String checkName) {
		this.checkName = checkName;
	}

	public String getPoor() {
		return poor;
	}

	public void setPoor(String poor) {
		this.poor = poor;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}
	
    public int getCheckSum() {
		return checkSum;
	}

	public void setCheckSum(int checkSum) {
		this.checkSum = checkSum;
	}

	public ArrayList<FileBean> getCheckpics() {
		return checkpics;
	}

	public void setCheckpics(ArrayList<FileBean> checkpics) {
		this.checkpics = checkpics;
	}

	public int getCheckType() {
		return checkType;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}
	
}
