/*
 * Validation and display settings for one field: numeric limits, text limits, a date format kind,
 * a baseDataId, hint and default text, a selection model code and a page title. It only stores
 * them; no method here checks a value against them. Unset numbers are 0 and unset strings null, so
 * a rule alone cannot tell an unset limit from a real limit of 0.
 */
package com.cyvonia.aqfp.android.phone.poor.model;

import java.io.Serializable;

public class ItemRule implements Serializable {

    private int baseDataId;
    private int decimalPlaces;
    /**
     * Doubles, so limits can be fractional. Both default to 0.0 when unset, which makes an unset
     * range read as 0 to 0.
     */
    private double maxValue;
    private double minValue;
    private boolean isShowSeparator;//千分位分隔
    private int dateType;//1、自定义格式 2、年 3、年-月
    private int minLength;
    private int maxLength;
    private String regularExpression;//正则表达式
    private int maxLine;
    private String hint;
    private String strDefault;
    private int model;//1、浏览 3、选择（联动、单树） 4、多选树 5、父项下只能选择叶子节点 6、父项下只能选择父节点
    private String pageTitle;//标题

    public ItemRule() {
    }

    /**
     * Sets only baseDataId; every other setting keeps its default.
     */
    public ItemRule(int baseDataId) {
        this.baseDataId = baseDataId;
    }

    /**
     * Sets decimal places, the integer-part limit and the separator flag. It does not matter that
     * decimalMax is declared lower in the class, since the constructor body runs after all fields
     * exist.
     */
    public ItemRule(int decimalPlaces, int decimalMax, boolean isShowSeparator) {
        this.decimalPlaces = decimalPlaces;
        this.decimalMax = decimalMax;
        this.isShowSeparator = isShowSeparator;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    /**
     * Both setMinValue overloads store into the same double field. setMinValue(5) picks this int
     * overload and widens 5 to 5.0, while setMinValue(5.5) picks the double one, so getMinValue
     * returns 5.0 or 5.5.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public boolean isShowSeparator() {
        return isShowSeparator;
    }

    public void setShowSeparator(boolean showSeparator) {
        isShowSeparator = showSeparator;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getRegularExpression() {
        return regularExpression;
    }

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getStrDefault() {
        return strDefault;
    }

    public void setStrDefault(String strDefault) {
        this.strDefault = strDefault;
    }

    private int decimalMax;//整数

    public int getBaseDataId() {
        return baseDataId;
    }

    public void setBaseDataId(int baseDataId) {
        this.baseDataId = baseDataId;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public int getDecimalMax() {
        return decimalMax;
    }

    public void setDecimalMax(int decimalMax) {
        this.decimalMax = decimalMax;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }
}
