/*
 * Saves and reads one version string under the key "version" in the private "common"
 * SharedPreferences file. save commits synchronously, and get returns the given default when
 * nothing has been saved. Any other code using that file and key sees the same value.
 */
package com.cyvonia.aqfp.android.phone.home.util;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionCodeHelper {

    private SharedPreferences pref;

    public static final String PREF_DEFINE_LOCALIZATION = "common";
    
    public static final String versionCode = "version";
    
    public VersionCodeHelper(Context context) {
        pref = context.getSharedPreferences(PREF_DEFINE_LOCALIZATION,
                Context.MODE_PRIVATE);
    }

    public void save(String code) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(versionCode, code);
        editor.commit();
    }

    public String get(String defaultValue) {
        return pref.getString(versionCode, defaultValue);
    }
}
