package com.cyvonia.aqfp.android.phone.knowcark.bean;

import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 "title" : <收支项名称>,
 "money" : <金额>,
 "prefix" : <单位>,
 "date" : <财政时间>,
 "source" : <政策文号>,
 "type" : <收支项分类>,
 "nextdirectory" : [<下层收支项>]
 "detail" : {
 "id" : <ID>,
 "inandexcode" : <收支项CODE>,
 "amount" : <金额>,
 "caneditor" : <TRUE | FALSE>
 }
 */
public class GroupBean implements Serializable {
    public String title;
    public double money;
    public String moneyPre;
    /**
     * parseGroup reads moneyType from "type" and moneyPre from "prefix". It never sets year, poor
     * or isOpen, and leaves subGroup null when there are no children.
     */
    public int moneyType;
    public long date;
    public String source;
    public int year;
    public boolean isOpen;
    public ArrayList< GroupBean > subGroup;
    public GroupDetail detail;
    public SimplePoorBean poor;
}
