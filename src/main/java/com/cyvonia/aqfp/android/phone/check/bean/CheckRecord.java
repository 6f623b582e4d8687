/*
 * Serializable record of one checked person with location, time, photos and check type, searchable
 * by name. Two records are equal when they share the same non-empty checkPeoPleId, whatever their
 * other fields hold. Name spellings come from the pinyin of checkPeople, either built eagerly
 * through setName or on demand in the spelling getters.
 */
package com.cyvonia.aqfp.android.phone.check.bean;

import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.contact.utils.PinYin;
import com.cyvonia.aqfp.android.phone.contact.utils.SearchUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckRecord implements Serializable {

	/**
	 * Compares only checkPeoPleId and gives false for a null argument. The argument's id is tested
	 * for emptiness first, so an empty id never matches, not even another empty id.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {

			return false;
		}
		CheckRecord checkRecord = (CheckRecord) obj;
		if (StringUtil.isEmpty(checkRecord.getCheckPeoPleId())) {
			return false;
		} else {
			// Calls equals on the argument's id, so a null id on this record simply yields false.
			if (checkRecord.getCheckPeoPleId().equals(checkPeoPleId)) {
				return true;
			} else {
				return false;
			}
		}
	}

	private String checkPeoPleId;
	private String checkPeople;

	private String poor;
	private int checkDay;
	private long time;
	private String checkAddr;
	private double lng;
	private double lat;
	private String phonetic;
	private String wholeSpell;
	private String simpleSpell;
	private int checkType;
	private ArrayList<FileBean> checkpics;

	private boolean isJudge = false;
	
	/**
	 * With setPhonetic false, only the name is stored and the cached phonetic and spellings keep
	 * their previous values. With true, all three are rebuilt from the new name.
	 */
	public void setName(String checkPeople, boolean setPhonetic) {
		this.checkPeople = checkPeople;
		if (setPhonetic) {
			this.phonetic = PinYin.transform(checkPeople);
			this.wholeSpell = SearchUtil.getWholeSpell(phonetic);
			this.simpleSpell = SearchUtil.getSimpleSpell(phonetic);
		}
	}

    /**
     * Rebuilds phonetic from checkPeople on every call, so the result follows the current name
     * even after setCheckPeople, which updates nothing else.
     */
    public String getSimpleSpell() {
        this.phonetic = PinYin.transform(checkPeople);
        this.simpleSpell = SearchUtil.getSimpleSpell(phonetic);
        return this.simpleSpell;
    }
    
    public String getWholeSpell() {
    	this.phonetic = PinYin.transform(checkPeople);
        this.wholeSpell = SearchUtil.getWholeSpell(phonetic);
        return this.wholeSpell;
    }
    
	/**
	 * Returns only the cached value, which stays null until setName with true or a spelling getter
	 * has run.
	 */
	public String getPhonetic() {
		return phonetic;
	}

	public String getCheckPeoPleId() {
		return checkPeoPleId;
	}

	public void setCheckPeoPleId(String checkPeoPleId) {
		this.checkPeoPleId = checkPeoPleId;
	}

	public boolean isJudge() {
		return isJudge;
	}

	public void setJudge(boolean isJudge) {
		this.isJudge = isJudge;
	}

	public String getCheckPeople() {
		return checkPeople;
	}

	public void setCheckPeople(String checkPeople) {
		this.checkPeople = checkPeople;
	}

	public String getPoor() {
		return poor;
	}

	public void setPoor(String poor) {
		this.poor = poor;
	}

	public int getCheckDay() {
		return checkDay;
	}

	public void setCheckDay(int checkDay) {
		this.checkDay = checkDay;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getCheckAddr() {
		return checkAddr;
	}

	public void setCheckAddr(String checkAddr) {
		this.checkAddr = checkAddr;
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

	public int getCheckType() {
		return checkType;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}

	public ArrayList<FileBean> getCheckpics() {
		return checkpics;
	}

	public void setCheckpics(ArrayList<FileBean> checkpics) {
		this.checkpics = checkpics;
	}

	/**
	 * Public field read and written directly, without accessors.
	 */
	public int validnights;
}
