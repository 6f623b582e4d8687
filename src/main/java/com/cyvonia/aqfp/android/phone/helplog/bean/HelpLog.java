package com.cyvonia.aqfp.android.phone.helplog.bean;

import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes this object with its nested objects and lists, so every element type
 * placed in them must also be Serializable.
 */
public class HelpLog implements Serializable {
	public boolean acceptance = false;
	/** 帮扶日志id */
	public String id;
	/** 创建时间 */
	public long date;
	/** 帮扶日志创建人 */
	public String userid;
	/** 帮扶日志创建人姓名 */
	public String username;
	/** 贫困户id */
	public String poorid;
	/** 贫困户信息 */
	public SimplePoorBean poor;
	/** 日志分类 （扶贫日志或帮扶日志） */
	public HelpLogTypeBean logType;
	/** 帮扶名称 */
	public String assistName;
	/** 帮扶类型 */
	public String assistType;
	/** 帮扶内容 */
	public String content;
	/** 帮扶地址 */
	public String address;
	/** 经度 */
	public double lng;
	/** 纬度 */
	public double lat;
	/** 是否公开 */
	public boolean isPublic;
	/** 点赞名单 */
	public ArrayList<Like> likes;
	/** 评论列表 */
	public ArrayList<Comment> comts;
	/** 帮扶日志帮扶类型 */
	public ArrayList<HelpTypeBean> type;
	/** 图片和文件 */
	public ArrayList<FileBean> pics;
	/** 图片以及附件id */
	public String fileid;
}
