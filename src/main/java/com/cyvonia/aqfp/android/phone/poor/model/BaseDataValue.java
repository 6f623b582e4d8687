package com.cyvonia.aqfp.android.phone.poor.model;

import java.io.Serializable;

/**
 * 选中的基础数据选项（编码和名称）
 */
public class BaseDataValue implements Serializable {

    private String code;
    private String name;

    public BaseDataValue(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
