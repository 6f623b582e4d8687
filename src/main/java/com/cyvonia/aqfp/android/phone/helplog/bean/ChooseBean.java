package com.cyvonia.aqfp.android.phone.helplog.bean;

import java.io.Serializable;

/**
 * Meaning of the values of type is listed below. id holds a code.
 */
public class ChooseBean implements Serializable {
	//  0 无数据 1 城市 2 apps 3 默认城市
	public int type;
	//  name
	public String name;
	//   code
	public String id;
	//  是否选中
	public boolean isSelect;

}
