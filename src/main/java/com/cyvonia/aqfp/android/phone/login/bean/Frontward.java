package com.cyvonia.aqfp.android.phone.login.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 登录（MobileFwd）返回的版本信息，作为 Intent 参数传给首页
 */
public class Frontward implements Serializable {
	private static final long serialVersionUID = 1L;
	//更新方式：0强制更新；1稍后提醒；2不更新
	private int immediate;
	//版本号
	private int versionNo;
	//版本名称
	private String versionName;
	//下载地址
	private String updateUrl;
	//更新说明
	private ArrayList<String> des;

	public int getImmediate() {
		return immediate;
	}
	public void setImmediate(int immediate) {
		this.immediate = immediate;
	}
	public void setVersionNo(int versionNo) {
		this.versionNo = versionNo;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	public ArrayList<String> getDes() {
		return des;
	}
	public void setDes(ArrayList<String> des) {
		this.des = des;
	}
}
