/*
 * SharedPreferences file names; GenerateSpellTask opens the CONTACT_PREF file and stores the
 * synced contact version in it under the current user's id.
 */
package com.cyvonia.aqfp.android.phone.home.common;

public class PrefConst {

	public static final String ROLE_PREF = "role_pref";
	public static final String LOC_METHOD_PREF = "loc_method_pref";
	public static final String URL_PREF = "url_pref";
	public static final String VERSION = "version";
	public static final String HELP_TYPE_PREF = "help_type_pref";
	public static final String HELP_LOG_TYPE_PREF = "help_log_type_pref";
	public static final String CONTACT_PREF = "contact_version";
    public static final String DIVISION_PREF = "division_version";
    public static final String UNIT_PREF="unit_version";//单位
}
