/*
 * Top-level record shown by OneCardListAdapter and passed whole, with its subs tree, to
 * OneCardDetailActivity as a Serializable extra.
 */
package com.cyvonia.aqfp.android.phone.onecard.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Onecard implements Serializable {
    public String poorCode;
    public String poorName;
    public String moneySum;
    public String cycle;
    public double income;
    public int familynumber;

    public ArrayList<OneCardSub> subs;
    public boolean isShowSub = false;
}
