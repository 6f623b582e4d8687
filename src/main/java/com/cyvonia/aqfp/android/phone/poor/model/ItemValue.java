/*
 * Holds a field's value in whichever slot suits its kind: text, a long date, an int, a double,
 * option codes, selected BaseDataBean nodes, BaseDataValue options, or a nested list of further
 * ItemValues. Nothing records which slot is in use, so readers must know the field's kind.
 */
package com.cyvonia.aqfp.android.phone.poor.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemValue implements Serializable {

    public ItemValue() {
    }

    /**
     * Java picks the constructor by the argument's static type: new ItemValue(5) sets intValue,
     * new ItemValue(5L) sets date, and new ItemValue(5.0) sets decimal, while the other slots keep
     * 0 or null.
     */
    public ItemValue(int intValue) {
        this.intValue = intValue;
    }

    public ItemValue(long date) {
        this.date = date;
    }

    public ItemValue(double decimal) {
        this.decimal = decimal;
    }

    public ItemValue(String strValue) {
        this.strValue = strValue;
    }

    public ItemValue(ArrayList<BaseDataValue> optionValues) {
        this.optionValues = optionValues;
    }

    private String strValue;
    private long date;

    private int intValue;
    private double decimal;
    private ArrayList<String> optionCodes;
    private ArrayList<BaseDataBean> selectedDatas;

    public ArrayList<BaseDataBean> getSelectedDatas() {
        return selectedDatas;
    }

    public void setSelectedDatas(ArrayList<BaseDataBean> selectedDatas) {
        this.selectedDatas = selectedDatas;
    }

    public ArrayList<BaseDataValue> getOptionValues() {
        return optionValues;
    }

    public void setOptionValues(ArrayList<BaseDataValue> optionValues) {
        this.optionValues = optionValues;
    }

    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

    private ArrayList<BaseDataValue> optionValues;

    public ArrayList<String> getOptionCodes() {
        return optionCodes;
    }

    public void setOptionCodes(ArrayList<String> optionCodes) {
        this.optionCodes = optionCodes;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public double getDecimal() {
        return decimal;
    }

    public void setDecimal(double decimal) {
        this.decimal = decimal;
    }

    /**
     * Lets one value hold a list of other ItemValues, each of which may hold its own groupValue in
     * turn.
     */
    private ArrayList<ItemValue> groupValue;

    public ArrayList<ItemValue> getGroupValue() {
        return groupValue;
    }

    public void setGroupValue(ArrayList<ItemValue> groupValue) {
        this.groupValue = groupValue;
    }
}
