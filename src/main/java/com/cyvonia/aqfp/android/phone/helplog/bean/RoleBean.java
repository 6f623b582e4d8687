/*
 * Node of a role tree built like the log-type tree: codes, parent and child references, depth
 * found by walking parents, and equality by code.
 */
package com.cyvonia.aqfp.android.phone.helplog.bean;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class RoleBean implements Serializable{
	/** 层级 */
	public int level;
	/** 父项 */
	public RoleBean parentdata;
	/** 子项 */
	public ArrayList<RoleBean> childdatas = new ArrayList<RoleBean>();
	/** 编码 */
	public String code;
	/** 父级编码 */
	public String parentcode;
	/** 名称 */
	public String name;
	
	public RoleBean(String code, String parentcode, String name) {
		this.code = code;
		this.parentcode = parentcode;
		this.name = name;
	}

	public int getLevel() {
		// Returns 0 for a node without parentdata and one more for each ancestor; the level field
		// is left untouched.
		return parentdata == null ? 0 : parentdata.getLevel() + 1;
	}

	@Override
	public boolean equals(Object o) {
		// A node with an empty code equals nothing.
		if (StringUtil.isEmpty(this.code) || o == null || !(o instanceof RoleBean))
			return false;
		RoleBean byCode = (RoleBean) o;
		return this.code.equals(byCode.code);
	}

	/** 是否顶级项 */
	public boolean isRoot() {
		return StringUtil.isEmpty(parentcode);
	}

}
