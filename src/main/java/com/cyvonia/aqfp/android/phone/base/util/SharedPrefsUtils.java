/*
 * Stores and reads string values in the private "FP_FILES" preferences file, writing each change
 * synchronously with commit.
 */
package com.cyvonia.aqfp.android.phone.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {

    private static final String SHARE_FILES = "FP_FILES";

    public static final String SHARE_TOKEN = "token";

    /**
     * Static, so each constructor call replaces the handle used by every instance. Methods called
     * before any instance has been constructed throw NullPointerException.
     */
    private static SharedPreferences settings = null;

    public SharedPrefsUtils(Context context) {
        settings = context.getSharedPreferences(SHARE_FILES,
                Context.MODE_PRIVATE);
    }

    public boolean containsKey(String key) {
        return settings.contains(key);
    }

    public String getValuesByKey(String key) {
        // A missing key yields "" rather than null, so use containsKey to tell an absent key from
        // a stored empty string.
        return settings.getString(key, "");
    }

    public void saveValues(String key, String values) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, values);
        editor.commit();
    }

    public boolean clearAllSharePres() {
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        return editor.commit();
    }
}
