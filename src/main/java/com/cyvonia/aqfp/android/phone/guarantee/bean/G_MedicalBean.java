/*
 * Serializable medical record for one household member: disease, rescue and reimbursement amount.
 */
package com.cyvonia.aqfp.android.phone.guarantee.bean;

import java.io.Serializable;

public class G_MedicalBean implements Serializable{
	public String id;
	public String memberCode;
	public String memberName;
	public String disease;
	public String rescue;
	public double reimbursement;
}
