/*
 * Serializable record built from one JSON object by QueryPersonDataTask and DoModifyPDTask, with
 * missing numbers set to 0 and itemList holding the item tree from getItem.
 */
package com.cyvonia.aqfp.android.phone.knowcark.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DetectionBean implements Serializable {
    public String poorcode;
    public String name;
    public int familynumber;
    public boolean ischeck;
    public double income;
    public double percapita;

    public ArrayList< DetectionItemBean > itemList;

    public double actualincome;
    public double jdlkincome;
    public double actualpay;
    public double jdlkpay;
}
