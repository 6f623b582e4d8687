/*
 * Serializable record for one entry identified by poorId, with search spellings built from the
 * name. getSimpleSpell and getWholeSpell rebuild phonetic from the current name on each call
 * through PinYin.transform and SearchUtil. setName(name, true) fills all three at once, and
 * getPhonetic just returns whatever was stored last. getSimplePoor copies a subset of the fields
 * into a new SimplePoorBean.
 */
package com.cyvonia.aqfp.android.phone.poor.model;

import com.cyvonia.aqfp.android.phone.contact.utils.PinYin;
import com.cyvonia.aqfp.android.phone.contact.utils.SearchUtil;
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;

import java.io.Serializable;

public class Poor implements Serializable {


    private String poorId;//id
    private String code;//身份证号？
    private String name;//姓名
    private String faceId;//头像id
    private int familyNumber;//家庭人数
    private int state;//1、待调整 2、有问题待复核 3、已完成 4、已上报
    private String cause;//致贫原因
    private int helpCount;//帮扶数量
    private long expecttime;//预计脱贫时间
    private String address;//住址
    private boolean modifyEnable;//修改
    private boolean delEnable;//删除
    private boolean needDel;//删除
    private boolean reachStandard;//达到脱贫标准
    /**
     * Pinyin form of the name, shared by both spelling getters and by setName(name, true).
     */
    private String phonetic;
    private String wholeSpell;
    private String simpleSpell;
    private String numner;
    /**
     * Defaults to false on each new object and is not copied by getSimplePoor.
     */
    private boolean isSelect = false;
    /**
     * Public fields with no accessors, read and written directly; getSimplePoor copies both.
     */
    public int recognitionyear;//认定年度
    public int removepooryear;//脱贫年度

    /**
     * Overwrites phonetic and simpleSpell on every call, so a value stored through setSimpleSpell
     * or setPhonetic is replaced the next time this runs.
     */
    public String getSimpleSpell() {
        phonetic = PinYin.transform(name);
        simpleSpell = SearchUtil.getSimpleSpell(phonetic);
        return simpleSpell;
    }

    public String getWholeSpell() {
        phonetic = PinYin.transform(name);
        wholeSpell = SearchUtil.getWholeSpell(phonetic);
        return wholeSpell;
    }

    /**
     * Unlike the two spelling getters, this does not recompute. It returns null until a spelling
     * getter, setName(name, true) or setPhonetic has stored a value, and it may lag behind a later
     * setName.
     */
    public String getPhonetic() {
        return phonetic;
    }

    public String getPoorId() {
        return poorId;
    }

    public void setPoorId(String poorId) {
        this.poorId = poorId;
    }

    public boolean isReachStandard() {
        return reachStandard;
    }

    public void setReachStandard(boolean reachStandard) {
        this.reachStandard = reachStandard;
    }

    public boolean isNeedDel() {
        return needDel;
    }

    public void setNeedDel(boolean needDel) {
        this.needDel = needDel;
    }

    public boolean isModifyEnable() {
        return modifyEnable;
    }

    public void setModifyEnable(boolean modifyEnable) {
        this.modifyEnable = modifyEnable;
    }

    public boolean isDelEnable() {
        return delEnable;
    }

    public void setDelEnable(boolean delEnable) {
        this.delEnable = delEnable;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getName() {
        return name;
    }

    /**
     * Leaves phonetic, wholeSpell and simpleSpell as they were, so getPhonetic can still return
     * the old name's spelling.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getNumner() {
        return numner;
    }

    public void setNumner(String numner) {
        this.numner = numner;
    }

    /**
     * With setPhonetic false this acts like setName(name). With true it computes phonetic once and
     * derives both spellings from it.
     */
    public void setName(String name, boolean setPhonetic) {
        this.name = name;
        if (setPhonetic) {
            phonetic = PinYin.transform(name);
            wholeSpell = SearchUtil.getWholeSpell(phonetic);
            simpleSpell = SearchUtil.getSimpleSpell(phonetic);
        }
    }

    public int getFamilyNumber() {
        return familyNumber;
    }

    public void setFamilyNumber(int familyNumber) {
        this.familyNumber = familyNumber;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public int getHelpCount() {
        return helpCount;
    }

    public void setHelpCount(int helpCount) {
        this.helpCount = helpCount;
    }

    public long getExpecttime() {
        return expecttime;
    }

    public void setExpecttime(long expecttime) {
        this.expecttime = expecttime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public void setWholeSpell(String wholeSpell) {
        this.wholeSpell = wholeSpell;
    }

    public void setSimpleSpell(String simpleSpell) {
        this.simpleSpell = simpleSpell;
    }


    /**
     * faceId goes into fileid. code, numner, reachStandard, isSelect and the spellings are not
     * copied, so they are absent from the SimplePoorBean.
     */
    public SimplePoorBean getSimplePoor() {
        SimplePoorBean simplePoorBean = new SimplePoorBean();
        simplePoorBean.poorid = poorId;
        simplePoorBean.name = name;
        simplePoorBean.fileid = faceId;
        simplePoorBean.familynumber = familyNumber;
        simplePoorBean.state = state;
        simplePoorBean.helpcount = helpCount;
        simplePoorBean.expecttime = expecttime;
        simplePoorBean.address = address;
        simplePoorBean.modifyEnable = modifyEnable;
        simplePoorBean.delEnable = delEnable;
        simplePoorBean.needDel = needDel;
        simplePoorBean.recognitionyear = recognitionyear;
        simplePoorBean.removepooryear = removepooryear;
        simplePoorBean.cause = this.cause;

        return simplePoorBean;
    }


}
