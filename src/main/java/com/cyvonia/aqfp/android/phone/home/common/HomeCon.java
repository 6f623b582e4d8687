/*
 * Home-module constants: county-rank tab counts, "true"/"false" strings and an update-dialog
 * preference key.
 */
package com.cyvonia.aqfp.android.phone.home.common;

public class HomeCon {
	public static final int TAB_SIZE_COUNTY_RANK = 4;
	public static final int TAB_SIZE_COUNTY_RANK_SUB = 3;
	
	public static String YES = "true";
	public static String NO = "false";
	// 不更新 为true的时候表示不更新了
	public static String no_update_dialog = "noupdatedialog";
}
