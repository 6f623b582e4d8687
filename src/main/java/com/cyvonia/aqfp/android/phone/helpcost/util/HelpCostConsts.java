/*
 * Holds the string keys that the help-cost screens share. FamilyPersonView uses
 * HELPCOST_QUERYTOHOUSE, HELPCOST_ID, HELPCOST_HELPID and HELPCOST_YEAR both as Intent extra names
 * and as Bundle keys, so the sender and the receiver must read the same constant for a value to
 * arrive.
 */
package com.cyvonia.aqfp.android.phone.helpcost.util;

public class HelpCostConsts {
	public static final String HELPCOST_HELPID="helpid";
	public static final String HELPCOST_ID="id";
	public static final String HELPCOST_PERSONLIST="personlist";
	public static final String HELPCOST_PERSSIONDIVS="divs";
	public static final String HELPCOST_FAMILYCOST="familycost";
	public static final String HELPCOST_HELPCOSTLIST="helpcostlist";
	public static final String HELPCOST_COST="cost";
	public static final String HELPCOST_HELPCOSTFAMILYS="helpcostfamilys";
	public static final String HELPCOST_TYPE="type";
	public static final String HELPCOST_CODE="code";
	public static final String HELPCOST_NAME="name";
	public static final String HELPCOST_HASCHILD="haschild";
	/**
	 * The only key with mixed case; keys are matched exactly, so readers must use this constant
	 * and not a lowercased literal.
	 */
	public static final String HELPCOST_ISEDIT="isEdit";
	public static final String HELPCOST_ISMANY="ismany";
	public static final String HELPCOST_LIMIT="limit";
	public static final String HELPCOST_YEAR="year";
	public static final String HELPCOST_OFFSET="offset";
	public static final String HELPCOST_ISHOUSEHOLDER="ishouseholder";
    public static final String HELPCOST_TAG="tag";
    public static final String HELPCOST_HASMORE="hasmore";
    public static final String HELPCOST_LINK="link";
    public static final String HELPCOST_YEARS="years";
    /**
     * Carries a boolean: FamilyPersonView puts true when the tapped person is the householder and
     * false otherwise.
     */
    public static final String HELPCOST_QUERYTOHOUSE="querytohouse";
}
