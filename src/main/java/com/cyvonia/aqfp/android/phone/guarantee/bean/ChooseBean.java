/*
 * Serializable pairing of a display name with an int value.
 */
package com.cyvonia.aqfp.android.phone.guarantee.bean;

import java.io.Serializable;

public class ChooseBean implements Serializable{
	public String name;
	public int value;
	public ChooseBean(String name, int value){
		this.name = name;
		this.value = value;
	}
}
