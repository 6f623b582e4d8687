/*
 * One project's record, kept as public fields that are read and written directly, with cost as a
 * double and date as a long; unitBaseDatas stays null until assigned.
 */
package com.cyvonia.aqfp.android.phone.division.bean;

import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;

import java.io.Serializable;
import java.util.ArrayList;

public class Project implements Serializable {
    public String id;
    public double cost;
    public long date;
    public String unitCode;
    public String unitPhonetic;
    public String unitWholeSpell;
    public String unitName;
    public String proName;
    public String proPhonetic;
    public String proWholeSpell;
    public ArrayList<BaseDataBean> unitBaseDatas;
}
