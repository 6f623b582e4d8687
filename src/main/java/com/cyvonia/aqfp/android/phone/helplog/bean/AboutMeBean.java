package com.cyvonia.aqfp.android.phone.helplog.bean;

import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;

import java.io.Serializable;
import java.util.ArrayList;

/** 与我相关列表项实体 */
public class AboutMeBean implements Serializable {
		/** id 此id是用做删除用  */
	public  String id;
		/** 赞或评论 0 赞 1评论 */
	public int type;
		/** 列表项更新时间  */
	public  long date;
		/** 赞或评论的用户id */
	public String userid;
	/** 赞或评论的用户姓名 */
	public String username;
	/** 帮扶日志id 即 点击list某项，跳到帮扶日志详情界面，需要使用此id */
	public String logId;
	/** 帮扶日志图片 */
	public ArrayList<FileBean> logPics;
	/** 帮扶日志文件id */
	public  String userFileid;
	/** 帮扶日志描述 */
	public String logContent;
	/** 如果是评论，评论内容 */
	public String content;
	/** 是否删除 */
	public boolean isDeleted = false;
}
