/*
 * Describes one unit in a tree whose links are held both as codes (code, parentCode) and as object
 * references (parentUnitBean, childrenUnit), along with the unit's own contacts. Linking through
 * setParentUnitBean also registers the child in the parent's list, so both directions stay in
 * step. Plain setters and setChildrenUnit do not do this.
 */
package com.cyvonia.aqfp.android.phone.contact.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UnitBean implements Serializable{
    private String               code;
    private String               parentCode;
    private String               unitName;
    private ArrayList<Contact>   children        = new ArrayList<>();
    private ArrayList<UnitBean>  childrenUnit    = new ArrayList<>();
    UnitBean parentUnitBean;
    /**
     * Starts at 0, and no method in this class changes it.
     */
    public  int allchildcontact;

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public ArrayList<Contact> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<Contact> children) {
        this.children = children;
    }

    public UnitBean getParentUnitBean() {
        return this.parentUnitBean;
    }

    public void setParentUnitBean(UnitBean parentUnitBean) {
        this.parentUnitBean = parentUnitBean;
        // The parent must be non-null because its child list is read. contains compares by
        // identity, since equals is not overridden, so calling this twice with the same parent
        // adds the child only once.
        if(this.parentUnitBean.getChildrenUnit().contains(this) == false)
            this.parentUnitBean.getChildrenUnit().add(this);
    }

    public ArrayList<UnitBean> getChildrenUnit() {
        return childrenUnit;
    }

    public void setChildrenUnit(ArrayList<UnitBean> childrenUnit) {
        this.childrenUnit = childrenUnit;
    }
}
