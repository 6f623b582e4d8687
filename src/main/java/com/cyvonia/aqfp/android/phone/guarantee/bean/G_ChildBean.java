/*
 * Serializable member record that holds either medical or education fields, with the other group
 * left unset.
 */
package com.cyvonia.aqfp.android.phone.guarantee.bean;

import java.io.Serializable;

public class G_ChildBean implements Serializable{
	public String id;
	public String memberCode;
	public String memberName;
	//医疗
	public String disease;
	public String rescue;
	public double reimbursement;
	//教育
	public String school;
	public String grade;
	public String support;
}
