package com.cyvonia.aqfp.android.phone.contact.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通讯录联系人. codesString is the division code list as JSON array text, as stored in the codes
 * column; codes is the same list parsed.
 */
public class Contact implements Serializable {
    private String            id;          // personid
    private String            name;
    private String            fileid;      // 头像文件id
    private String            unit;        // 单位编码
    private String            codesString; // 所属地区编码列表(JSON文本)
    private ArrayList<String> codes;       // 所属地区编码列表
    private String            phone;
    private String            phonetic;    // 拼音, 音节以;分隔
    private String            wholeSpell;  // 全拼
    private String            simpleSpell; // 首字母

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

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCodesString() {
        return codesString;
    }

    public void setCodesString(String codesString) {
        this.codesString = codesString;
    }

    public ArrayList<String> getCodes() {
        return codes;
    }

    public void setCodes(ArrayList<String> codes) {
        this.codes = codes;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getWholeSpell() {
        return wholeSpell;
    }

    public void setWholeSpell(String wholeSpell) {
        this.wholeSpell = wholeSpell;
    }

    public String getSimpleSpell() {
        return simpleSpell;
    }

    public void setSimpleSpell(String simpleSpell) {
        this.simpleSpell = simpleSpell;
    }
}
