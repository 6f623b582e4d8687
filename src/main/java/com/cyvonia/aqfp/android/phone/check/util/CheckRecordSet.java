/*
 * Sorts check records in place, newest check time first, breaking ties by name in descending
 * order.
 */
package com.cyvonia.aqfp.android.phone.check.util;

import com.cyvonia.aqfp.android.phone.check.bean.CheckList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CheckRecordSet {
    public static void sort(List<CheckList> list) {
        Collections.sort(list, new Comparator<CheckList>() {
            @Override
            public int compare(CheckList lhs, CheckList rhs) {
                // Comparing rhs against lhs makes both keys descending: times 5 and 9 put 9 first,
                // and equal times put "b" before "a". A null on either side compares as equal.
                return lhs == null || rhs == null ? 0:
                        rhs.getCheckTime() > lhs.getCheckTime() ? 1
                                : (rhs.getCheckTime() < lhs.getCheckTime() ? -1 : (rhs.getCheckName().compareTo(lhs.getCheckName())));

            }
        });
    }
}
