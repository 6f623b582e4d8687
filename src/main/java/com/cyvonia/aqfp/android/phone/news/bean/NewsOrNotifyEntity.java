package com.cyvonia.aqfp.android.phone.news.bean;

/**
 * 一条新闻或通知公告 (also a story, deed or party-building article).
 */
public class NewsOrNotifyEntity {
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 阅读量
	 */
	private int readCount;
	/**
	 * 来源
	 */
	private String from;
	/**
	 * 详情页地址
	 */
	private String link;
	/**
	 * 是否已读
	 */
	private boolean readed;
	private String id;
	/**
	 * 封面图地址
	 */
	private String picUrl;
	/**
	 * 发布时间(ms), also the paging cursor
	 */
	private long publishTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
}
