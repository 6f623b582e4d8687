package com.cyvonia.aqfp.android.phone.poor.model;

import java.io.Serializable;

/**
 * Record of one family member change. Codes and the change time are all plain strings.
 */
public class FamilyChangeBean implements Serializable {

    public String id;// 主键
    public String name;// 贫困户姓名
    public String idcardnum;// 身份证号
    public String relation;// 与户主关系
    public String relationcode;// 与户主关系代码
    public String changetime;// 变动时间
    public String changereason;// 家庭变动原因
    public String changereasoncode;// 家庭变动原因代码
    public String changetype;// 变动类型
    public String changetypecode;// 变动类型
    public String remark;// 备注

}
