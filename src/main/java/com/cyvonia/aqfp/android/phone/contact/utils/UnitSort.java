/*
 * Sorts unit lists in place by code in natural String order. A pair where either unit or its code
 * is null compares as equal.
 */
package com.cyvonia.aqfp.android.phone.contact.utils;

import com.cyvonia.aqfp.android.phone.contact.bean.UnitBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UnitSort {
	
	public static void sort(List<UnitBean> divList) {
		Collections.sort(divList, new Comparator<UnitBean>() {

			@Override
			public int compare(UnitBean lhs, UnitBean rhs) {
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
