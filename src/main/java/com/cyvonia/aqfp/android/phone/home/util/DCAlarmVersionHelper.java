/*
 * Stores one integer under a single key in a private preferences file and reads it back, falling
 * back to the caller's value when nothing was saved.
 */
package com.cyvonia.aqfp.android.phone.home.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DCAlarmVersionHelper {
	private SharedPreferences pref;
	public static final String DCVERSION = "dcversion";
	public static final String version = "version";
	
	public DCAlarmVersionHelper(Context context) {
		pref = context.getSharedPreferences(DCVERSION, Context.MODE_PRIVATE);
		
	}
	
	public void save(int versionNumber) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(version, versionNumber);
		editor.commit();
	}
	
	/**
	 * Example: before any save, get(5) returns 5.
	 */
	public int get(int preVersion) {		
		return pref.getInt(version, preVersion);
	}

}
