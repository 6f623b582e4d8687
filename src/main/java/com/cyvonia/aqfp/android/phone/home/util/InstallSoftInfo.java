/*
 * Lists the installed packages, including those uninstalled but kept with data, as
 * GET_UNINSTALLED_PACKAGES requests. Each package is described by label, version name, version
 * code, user-app flag and package name. getAppInfo returns these as AppInfo beans and logs each
 * one. getAppInfoArray returns the same fields as a JSONArray of objects keyed name, version,
 * versioncode, userapp and package. Both query the package manager afresh on every call, and
 * filterApp supplies the user-app flag to both.
 */
package com.cyvonia.aqfp.android.phone.home.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.home.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallSoftInfo {

    /**
     * Working fields for getAppInfo; appInfos is replaced by a new list on each call, so a list
     * returned earlier is not changed by a later call.
     */
    private AppInfo appInfo;
    private List<AppInfo> appInfos;

    private Context context;

    private final static String TAG = "respone GetappinfoActivity";

    public InstallSoftInfo(Context context) {
        this.context = context;
    }

    // 返回应用信息列表
    @SuppressWarnings("deprecation")
    public List<AppInfo> getAppInfo(){
        PackageManager pm = context.getPackageManager();
        // The deprecated flag adds packages that were uninstalled but kept their data, hence the
        // deprecation suppression.
        List<PackageInfo> pakageinfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        appInfos = new ArrayList<AppInfo>();
        for(PackageInfo packageInfo : pakageinfos){
            appInfo = new AppInfo();
            // 应用名
            String name = packageInfo.applicationInfo.loadLabel
                    (pm).toString();
            appInfo.setAppName(name);

            // 应用版本
            String version = packageInfo.versionName;
            appInfo.setAppVersion(version);

            int verCode = packageInfo.versionCode;
            
            appInfo.setAppVerCode(verCode);
            
            // True for user-installed apps and for updated system apps; see filterApp.
            appInfo.setUserApp(filterApp(packageInfo.applicationInfo));
            
            appInfo.setPackageName(packageInfo.packageName);
            
            FPLog.v(TAG, appInfo.toString());
            
            appInfos.add(appInfo);
            
            // Clears the field so nothing holds the last bean after the loop; the next iteration
            // always creates a new one.
            appInfo = null;
        }
	return appInfos;
    }

    /**
     * 得到应用的具体信息
     * 使用json数组格式封装
     * @return
     */
    @SuppressWarnings("deprecation")
    public JSONArray getAppInfoArray(){
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pakageinfos =pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        // This local array shadows the appInfos field, so this method leaves the field untouched.
        JSONArray appInfos = new JSONArray();
        for(PackageInfo packageInfo : pakageinfos){
            JSONObject appInfo = new JSONObject();
            try {
                // 应用名
                String name = packageInfo.applicationInfo.loadLabel
                        (pm).toString();
                appInfo.put("name", name);
                
                // 应用版本
                String version = packageInfo.versionName;
                appInfo.put("version", version);
                int verCode = packageInfo.versionCode;
                appInfo.put("versioncode", verCode);
                appInfo.put("userapp",filterApp(packageInfo.applicationInfo));
                appInfo.put("package",packageInfo.packageName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            appInfos.put(appInfo);
        }
	return appInfos;
    }

    /**
     * @方法： boolean filterApp(ApplicationInfo info)
     * @功能说明   判断是否是用户应用（含已更新的系统应用）
     */
    public boolean filterApp(ApplicationInfo info)
    {
        // Checked first so that an updated system app counts as a user app whatever FLAG_SYSTEM
        // holds.
        if((info.flags&ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
        {
            return true;
        }
        else if((info.flags&ApplicationInfo.FLAG_SYSTEM) <= 0 )
        {
            // Reached when FLAG_SYSTEM is clear, meaning an app that is not part of the system
            // image.
            return true;
        }else{
            return false;
        }
    }

}
