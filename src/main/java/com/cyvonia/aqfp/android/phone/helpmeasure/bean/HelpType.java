package com.cyvonia.aqfp.android.phone.helpmeasure.bean;

import com.cyvonia.aqfp.android.phone.home.bean.FundFrom;

import java.io.Serializable;

/**
 * 一条帮扶措施记录. Serializable, so it can travel as the "type" / "helpType" extra. Two records
 * are equal when they have the same id.
 */
public class HelpType implements Serializable {
	/**
	 * 措施记录id
	 */
	private String id;
	/**
	 * 贫困户id
	 */
	private String poorId;
	/**
	 * 帮扶对象姓名
	 */
	private String poorName;
	/**
	 * 金额(元)
	 */
	private double cost;
	/**
	 * 开始时间(ms)
	 */
	private long startTime;
	/**
	 * 结束时间(ms)
	 */
	private long endTime;
	/**
	 * 创建时间(ms), the edit window counts from it
	 */
	private long createTime;
	/**
	 * 家庭id
	 */
	private String familyId;
	/**
	 * 户主
	 */
	private String householder;
	/**
	 * 与户主关系
	 */
	private String roleName;
	/**
	 * 数量单位
	 */
	private String unit;
	/**
	 * 数量
	 */
	private int count;
	/**
	 * 执行单位
	 */
	private String exeunit;
	/**
	 * 资金来源
	 */
	private FundFrom fundfrom;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * 帮扶措施类型编码, a key of HelpTypeCache
	 */
	private String type;
	/**
	 * 是否可编辑 (caneditor)
	 */
	private boolean editable;
	/**
	 * 列表中是否显示家庭表头, false for the later rows of the same family
	 */
	private boolean visible;
	/**
	 * 是否由多条相同措施合并而来
	 */
	private boolean multiple;
	/**
	 * 措施类型的上级路径
	 */
	private String parentString;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPoorId() {
		return poorId;
	}

	public void setPoorId(String poorId) {
		this.poorId = poorId;
	}

	public String getPoorName() {
		return poorName;
	}

	public void setPoorName(String poorName) {
		this.poorName = poorName;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getHouseholder() {
		return householder;
	}

	public void setHouseholder(String householder) {
		this.householder = householder;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getExeunit() {
		return exeunit;
	}

	public void setExeunit(String exeunit) {
		this.exeunit = exeunit;
	}

	public FundFrom getFundfrom() {
		return fundfrom;
	}

	public void setFundfrom(FundFrom fundfrom) {
		this.fundfrom = fundfrom;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public void setParentString(String parentString) {
		this.parentString = parentString;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof HelpType)) {
			return false;
		}
		return id != null && id.equals(((HelpType) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
