/*
 * Node of a log-type tree, linked both by code strings and by object references, where two nodes
 * are equal by code alone.
 */
package com.cyvonia.aqfp.android.phone.helplog.bean;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpLogTypeBean implements Serializable{
	/** 层级 */
	public int level;
	/** 父项 */
	public HelpLogTypeBean parentdata;
	/** 子项 */
	public ArrayList<HelpLogTypeBean> childdatas = new ArrayList<HelpLogTypeBean>();
	/** 编码 */
	public String code;
	/** 父级编码 */
	public String parentcode;
	/** 名称 */
	public String name;
	
	public HelpLogTypeBean(String code, String parentcode, String name) {
		this.code = code;
		this.parentcode = parentcode;
		this.name = name;
	}

	public int getLevel() {
		// Depth is counted by walking parentdata, so a root gives 0 and its grandchild gives 2;
		// the level field is not read.
		return parentdata == null ? 0 : parentdata.getLevel() + 1;
	}

	@Override
	public boolean equals(Object o) {
		// A node with an empty code equals nothing, not even itself.
		if (StringUtil.isEmpty(this.code) || o == null || !(o instanceof HelpLogTypeBean))
			return false;
		HelpLogTypeBean byCode = (HelpLogTypeBean) o;
		return this.code.equals(byCode.code);
	}

	/** 是否顶级项 */
	public boolean isRoot() {
		return StringUtil.isEmpty(parentcode);
	}
	

}
