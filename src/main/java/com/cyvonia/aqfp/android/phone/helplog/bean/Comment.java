package com.cyvonia.aqfp.android.phone.helplog.bean;

import java.io.Serializable;

/**
 * 日志评论
 */
public class Comment implements Serializable {
	/** 评论id */
	private String id;
	/** 所属日志id */
	private String helpLogId;
	/** 评论人id */
	private String sender;
	/** 评论人姓名 */
	private String senderName;
	/** 内容 */
	private String content;
	/** 回复对象的姓名 */
	private String to;
	/** 评论时间 */
	private Long time;

	public Comment() {
	}

	public Comment(String id, String helpLogId, String sender, String senderName, String content, String to,
			Long time) {
		this.id = id;
		this.helpLogId = helpLogId;
		this.sender = sender;
		this.senderName = senderName;
		this.content = content;
		this.to = to;
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setHelpLogId(String helpLogId) {
		this.helpLogId = helpLogId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
