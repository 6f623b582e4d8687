package com.cyvonia.aqfp.android.phone.knowcark.bean;

import java.io.Serializable;

/**
 * 收入支出类型, one node of the type tree. Serializable, so it can be returned as the "fund"
 * extra.
 */
public class InOutFund implements Serializable {
    private String code;
    private String name;
    /**
     * 上级类型编码, null or empty for a top-level type
     */
    private String parentCode;
    /**
     * 是否为末级类型, only a leaf can be chosen
     */
    public boolean isleaf;
    /**
     * 是否为当前选中的类型
     */
    private boolean selected;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
