/*
 * Node of a code tree linked both ways, by its parent's code and by object references to its
 * parent and children, and compared by code alone.
 */
package com.cyvonia.aqfp.android.phone.poor.model;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseDataBean implements Serializable {
    public BaseDataBean() {
    }

    public BaseDataBean(String code, String parentcode, String name) {
        this.code = code;
        this.parentcode = parentcode;
        this.name = name;
    }

    public String code;//行政区划编码
    public String parentcode;//父节点编码
    public String name;//行政区划名称
    public int type;//节点深度

    public boolean isSlide = false;
    public boolean showChilds = false;
    public BaseDataBean parentdata;
    public ArrayList<BaseDataBean> childdatas = new ArrayList<>();

    public boolean isSelect = false;


    /**
     * Equal only when this code is non-empty and the other object is a BaseDataBean with the same
     * code, so a bean with an empty code is not even equal to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (StringUtil.isEmpty(code) || o == null || !(o instanceof BaseDataBean))
            return false;
        return code.equals(((BaseDataBean) o).code);
    }

    public boolean isRoot() {
        return StringUtil.isEmpty(parentcode);
    }

    /**
     * The parent must be non-null. The contains check goes through equals, which keeps a same-code
     * child from being added twice.
     */
    public void setParentDivision(BaseDataBean parentdata) {
        this.parentdata = parentdata;
        if (!this.parentdata.childdatas.contains(this))
            this.parentdata.childdatas.add(this);
    }

}
