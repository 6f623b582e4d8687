/*
 * Serializable detail of one entry, filled by getItem or QueryInandexTask and read by
 * DoModifyPDTask.modifyinfo to build its request body.
 */
package com.cyvonia.aqfp.android.phone.knowcark.bean;

import java.io.Serializable;

public class DetectionDetailBean implements Serializable {
    public String id;
    public String inandexcode;
    public String inandexname;
    public double amount;
    public boolean caneditor;
    public String poorcode;
    public String name;//贫困户姓名
}
