/*
 * Serializable holder for one home-screen picture entry. MobileFwdTask builds one from each object
 * element of the homepiclist array and stores the resulting list in FPApp.homePics.
 */
package com.cyvonia.aqfp.android.phone.login.bean;

import java.io.Serializable;

public class HomePic implements Serializable {
	//展示模式：0拉伸展示；1按比例缩放展示
	private int displayModel;
	//背景颜色
	private String backgroud;
	//文件id
	private String fileId;
	//链接地址
	private String linkAddr;
	
	public int getDisplayModel() {
		return displayModel;
	}
	public void setDisplayModel(int displayModel) {
		this.displayModel = displayModel;
	}
	public String getBackgroud() {
		return backgroud;
	}
	public void setBackgroud(String backgroud) {
		this.backgroud = backgroud;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getLinkAddr() {
		return linkAddr;
	}
	public void setLinkAddr(String linkAddr) {
		this.linkAddr = linkAddr;
	}
}
