/*
 * One node of a nested record tree. Display fields sit next to subs, which holds the child nodes.
 * The isShowSub and lv_sub fields are UI state that the adapters read and modify directly.
 */
package com.cyvonia.aqfp.android.phone.onecard.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OneCardSub implements Serializable {
    public int year;
    public String title;
    public double money;
    public boolean isincome;
    public long date;
    public String source;
    public String name;
    public String relation;
    public String yearStr;
    public String projectname;
    public String amount;
    public String money_prefix;

    public ArrayList<OneCardSub> subs;
    /**
     * Expansion flag toggled by the adapters; it starts collapsed.
     */
    public boolean isShowSub = false;
    public int lv_sub = 0; //子项的层级
}
