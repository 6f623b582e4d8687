package com.cyvonia.aqfp.android.phone.poor.model;

import java.io.Serializable;

/**
 * Amounts and times are strings, so no arithmetic or date checks happen here.
 */
public class LoanBean implements Serializable {

    public String name;//债务人
    public String relation;//与户主关系
    public String risktype;//风险类型
    public String borrowmoney;//借款金额
    public String addupdebt;//累计还款
    public String paymentmoney;//应还本息
    public String borrowtime;//借款时间
    public String expiretime;//借款到期时间
    public String abortlasttime;//终止还款时间

}
