/*
 * Node in a help-type tree that carries selection, amount, unit and remark for a log entry. Nodes
 * link by code and by parent and child references, and two nodes are equal when their codes match.
 */
package com.cyvonia.aqfp.android.phone.helplog.bean;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpTypeBean implements Serializable {
	/** 编码 */
	public String code;
	/** 是否展示 */
	public boolean isshow = true;
	/** 父项编码 */
	public String parentcode;
	/** 层级 */
	public int level;
	/** 名称 */
	public String name;
	/** 是否选中 */
	public boolean select = false;
	/** 数量 */
	public String cost;

	/** 数量的单位 */
	public String unit;
	/** 备注 */
	public String remark;

	/** 父项 */
	public HelpTypeBean parentType;
	/** 子项 */
	public ArrayList<HelpTypeBean> childTypes = new ArrayList<HelpTypeBean>();
	/** 金额 */
	public double totalCost;

	public HelpTypeBean(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public HelpTypeBean(String name, String code, String parentcode) {
		this.name = name;
		this.code = code;
		this.parentcode = parentcode;
	}

	public int getTypeCodeInt() {
		// Throws NumberFormatException when code is not a decimal integer; for example "12" gives
		// 12.
		return Integer.valueOf(code);
	}

	public void setParentType(HelpTypeBean parentType) {

		this.parentType = parentType;
		// The parent must be non-null. contains uses equals, so a second node with the same code
		// is not added again.
		if (!this.parentType.childTypes.contains(this))
			this.parentType.childTypes.add(this);
	}

	public int getLevel() {
		// Counts parent links, so a root gives 0 and its child gives 1; the level field is not
		// read.
		return parentType == null ? 0 : parentType.getLevel() + 1;
	}

	public boolean isRoot() {
		return StringUtil.isEmpty(parentcode);
	}

	@Override
	public boolean equals(Object o) {
		// A node with an empty code never matches anything.
		if (StringUtil.isEmpty(this.code) || o == null
				|| !(o instanceof HelpTypeBean))
			return false;
		HelpTypeBean helpTypeBean = (HelpTypeBean) o;
		return this.code.equals(helpTypeBean.code);
	}

}
