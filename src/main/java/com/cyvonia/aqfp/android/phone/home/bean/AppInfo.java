package com.cyvonia.aqfp.android.phone.home.bean;

/**
 * 已安装应用信息
 */
public class AppInfo {
	// 应用名
	private String appName;
	// 版本名
	private String appVersion;
	// 版本号
	private int appVerCode;
	// 是否用户应用
	private boolean userApp;
	// 包名
	private String packageName;

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppVerCode(int appVerCode) {
		this.appVerCode = appVerCode;
	}

	public void setUserApp(boolean userApp) {
		this.userApp = userApp;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String toString() {
		return "AppInfo [appName=" + appName + ", appVersion=" + appVersion
				+ ", appVerCode=" + appVerCode + ", userApp=" + userApp
				+ ", packageName=" + packageName + "]";
	}
}
