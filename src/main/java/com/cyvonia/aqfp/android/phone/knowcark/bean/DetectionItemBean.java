/*
 * Serializable tree node built by QueryPersonDataTask.getItem: four text slots, two format codes,
 * an optional detail and a child list.
 */
package com.cyvonia.aqfp.android.phone.knowcark.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DetectionItemBean implements Serializable {
    /**
     * getItem reads missing format keys as 0, so they default to FORMAT_NO.
     */
    public static final int FORMAT_NO = 0;
    public static final int FORMAT_GRAY = 1;
    public static final int FORMAT_RED = 2;
    public String topleft;
    public String topright;
    public String lowerleft;
    public String lowerright;
    public int lowerleftformat;
    public int lowerrightformat;

    public DetectionDetailBean detailBean;
    public ArrayList< DetectionItemBean > nextdirectoryList;

    public boolean isShowNext = false; //自己属性
}
