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
	 * Null beans or null codes compare as equal to each other and sort after all entries with
	 * non-null codes, which are ordered by code.
	 */
	public static void sort(List<BaseDataBean> list) {
		Collections.sort(list, new Comparator<BaseDataBean>() {
			public int compare(BaseDataBean lhs, BaseDataBean rhs) {
				boolean lhsNull = lhs == null || lhs.code == null;
				boolean rhsNull = rhs == null || rhs.code == null;
				if (!lhsNull && !rhsNull) {
					return lhs.code.compareTo(rhs.code);
				}
				return lhsNull == rhsNull ? 0 : (lhsNull ? 1 : -1);
			}

		});
	}
}
