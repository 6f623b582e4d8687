package com.cyvonia.aqfp.android.phone.datacollection.bean;

/**
 * 一项数据采集: its icon index (0-3), name, fill-in time text, page url and whether it has been
 * submitted.
 */
public class DataCollection {
	/**
	 * 图标序号, 0 to 3
	 */
	private int icon;
	private String name;
	/**
	 * 填报时间, display text
	 */
	private String time;
	/**
	 * 采集网页地址
	 */
	private String url;
	/**
	 * 是否已提交
	 */
	private boolean hasSubmit;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isHasSubmit() {
		return hasSubmit;
	}

	public void setHasSubmit(boolean hasSubmit) {
		this.hasSubmit = hasSubmit;
	}
}
