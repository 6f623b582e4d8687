package com.cyvonia.aqfp.android.phone.poor.util;

import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 代码项按code排序
 */
public class BaseDataSort {
	/**
	 * Null beans or null codes compare as equal to anything, so only entries where both codes are
	 * non-null are ordered by code.
	 */
	public static void sort(List<BaseDataBean> list) {
		Collections.sort(list, new Comparator<BaseDataBean>() {
			public int compare(BaseDataBean lhs, BaseDataBean rhs) {
				if (lhs != null && rhs != null && lhs.code != null
						&& rhs.code != null) {
					return lhs.code.compareTo(rhs.code);
				}
				return 0;
			}

		});
	}
}
