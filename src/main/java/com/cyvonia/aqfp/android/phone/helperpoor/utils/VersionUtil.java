/*
 * Stores a single long version under "version" in a private SharedPreferences file named by key.
 * getVersion returns 0 until a value is set, and setVersion writes synchronously with commit.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionUtil
{

	public static final String VERSION = "version";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public VersionUtil(Context context, String key)
	{
		sp = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public long getVersion()
	{
		return sp.getLong(VERSION, 0);
	}

	public void setVersion(long version)
	{
		editor.putLong(VERSION, version);
		editor.commit();
	}
}
