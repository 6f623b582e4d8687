/*
 * Serializable value object for a home-screen function tip, filled in one constructor call.
 */
package com.cyvonia.aqfp.android.phone.home.bean;

import java.io.Serializable;

public class HomeFucTipBean implements Serializable{
	public String title;//标题
	public String content;//内容
	public int layout;//中间，左边，右边
	public int function;
	public String funcname;
	/**
	 * Values for layout: LEFT 0, CENTER 1, RIGHT 2; the constructor does not check them.
	 */
	public static final int CENTER=1;
	public static final int LEFT=0;
	public static final int RIGHT=2;
	public HomeFucTipBean(String title,String content, int layout,String funcname,int function){
		this.title=title;
		this.content=content;
		this.layout=layout;
		this.funcname=funcname;
		this.function=function;
	}
}
