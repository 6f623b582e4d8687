/*
 * Holds one feedback record in public fields that callers read and set directly. It is
 * Serializable so it can be passed as an Intent extra, which also requires poorBean's class to be
 * Serializable whenever poorBean is set.
 */
package com.cyvonia.aqfp.android.phone.feedback.bean;

import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedBackBean implements Serializable{
	public String id;
	/**
	 * 信息反馈的电话
	 */
	public String cellphone;
	/**
	 * 心跳号
	 */
	public String username;
	/**
	 * 时间
	 */
	public String createtime;
	/**
	 * 类型
	 */
	public String typename;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * 处理结果
	 */
	public String handlecontent;
	/**
	 * 状态  1 待处理
	 */
	public int state = -1;
	/**
	 * Starts as an empty list rather than null, so callers can iterate over it or add to it at
	 * once.
	 */
	public ArrayList<String> fildids= new ArrayList<String>();
	/**
	 * 处理时间
	 */
	public String handletime;
	/**
	 * 反馈指定特定贫困户
	 */
	public SimplePoorBean poorBean;
	
}
