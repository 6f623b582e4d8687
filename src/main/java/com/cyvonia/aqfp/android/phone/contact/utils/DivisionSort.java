/*
 * Sorts administrative division lists in place by their code strings, in natural String order.
 */
package com.cyvonia.aqfp.android.phone.contact.utils;

import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.division.bean.BaseDivisionInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DivisionSort {
	
	/**
	 * Codes compare character by character, so "110" sorts before "12". A pair with a null item or
	 * a null code compares as 0.
	 */
	public static void sort(List<AdmDivision> divList) {
		Collections.sort(divList, new Comparator<AdmDivision>() {

			@Override
			public int compare(AdmDivision lhs, AdmDivision rhs) {
				int flag = 0;
				if(lhs != null && rhs != null
						&& lhs.getCode() != null && rhs.getCode() != null){
					flag = lhs.getCode().compareTo(rhs.getCode());
				}
				return flag;
			}
		});
	}
	
	/**
	 * Same ordering as sort, applied to BaseDivisionInfo items.
	 */
	public static void sortDivs(List<BaseDivisionInfo> divList) {
		Collections.sort(divList, new Comparator<BaseDivisionInfo>() {

			@Override
			public int compare(BaseDivisionInfo lhs, BaseDivisionInfo rhs) {
				int flag = 0;
				if(lhs != null && rhs != null
						&& lhs.getCode() != null && rhs.getCode() != null){
					flag = lhs.getCode().compareTo(rhs.getCode());
				}
				return flag;
			}
		});
	}
}
