/*
 * Builds values used for login binding: an MD5-hashed device identifier and the installed app's
 * version name and code, both read through the application's PackageManager.
 */
package com.cyvonia.aqfp.android.phone.login.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.aqfp.android.phone.login.bean.GUID;

public class BindUtil {
    
	public static String getDiviceId(){
    	// Each call joins a fresh random ID with the current millisecond time, so repeated calls
    	// give different hashes.
    	String diviceId = GUID.randomID().toString() +System.currentTimeMillis();
		return MD5.encode(diviceId);
    }
    
   
    /**获取本地软件版本号名称
     */
    public static String getVersionName() {
        String versionName = null;
        PackageManager pm = FPApp.getInstance().getPackageManager();  
        try {
            PackageInfo pi = pm.getPackageInfo(FPApp.getInstance().getPackageName(), 0);
            versionName = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {}
        return versionName;
    }
    
    /**获取本地软件版本号
     */
    public static int getVersionCode() {
        int versionCode = -1;
        PackageManager pm = FPApp.getInstance().getPackageManager();  
        try {
            PackageInfo pi = pm.getPackageInfo(FPApp.getInstance().getPackageName(), 0);
            versionCode = pi.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {}
        return versionCode;
    }
   
     
}
