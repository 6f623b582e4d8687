/*
 * Serializable detail of one group entry; ClearCardUtil.parseGroupDetail fills it, taking year and
 * poor from its caller rather than from JSON.
 */
package com.cyvonia.aqfp.android.phone.knowcark.bean;

import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;

import java.io.Serializable;

public class GroupDetail implements Serializable {
    public String id;
    public String inandexCode;
    public double amount;
    public boolean editable;
    public int year;
    public SimplePoorBean poor;
    public int moneyType;
}
