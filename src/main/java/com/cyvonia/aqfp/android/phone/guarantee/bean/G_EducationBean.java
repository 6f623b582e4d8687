/*
 * Serializable education record for one household member: school, grade and support.
 */
package com.cyvonia.aqfp.android.phone.guarantee.bean;

import java.io.Serializable;

public class G_EducationBean implements Serializable{
	public String id;
	public String memberCode;
	public String memberName;
	public String school;
	public String grade;
	public String support;
}
