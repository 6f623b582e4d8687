/*
 * Sorts lists in place: lists of row maps that carry a numeric "value" and a String "title", and
 * lists of PovertyReduce beans. sortInt and sortDouble order rows by value from largest to
 * smallest, and sortInt2 from smallest to largest. All three break ties by title in natural String
 * order. sortActual orders beans by actual family count, largest first. Collections.sort is
 * stable, so elements the comparator reports as equal keep their input order.
 */
package com.cyvonia.aqfp.android.phone.home.util;

import com.cyvonia.aqfp.android.phone.home.bean.PovertyReduce;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SortUtil {

    // 数字从大到小排列，相同时按标题排列
    public static void sortInt(List<HashMap<String, Object>> list) {
        Collections.sort(list, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> lhs,
                    HashMap<String, Object> rhs) {
                // If either row or either value is null, 0 is returned and the pair counts as
                // equal.
                int inits = 0;
                if (lhs != null && rhs != null && lhs.get("value") != null
                        && rhs.get("value") != null) {
                    // The value must be an Integer here; any other type, such as Long, fails the
                    // cast with ClassCastException.
                    inits = ((Integer) lhs.get("value"))
                            .compareTo(((Integer) rhs.get("value")));
                    // The sign is flipped so larger values sort first. Example: values 5, 9, 5
                    // with titles B, A, A sort to 9/A, 5/A, 5/B.
                    if (inits < 0) {
                        inits = 1;
                    } else if (inits > 0) {
                        inits = -1;
                    } else if (inits == 0) {
                        // When values tie, the lhs title must be non-null, or compareTo throws
                        // NullPointerException.
                        inits = ((String) lhs.get("title"))
                                .compareTo(((String) rhs.get("title")));
                    }
                }
                return inits;
            }
        });

    }

    // 数字从小到大排列，相同时按标题排列
    public static void sortInt2(List<HashMap<String, Object>> list) {
        Collections.sort(list, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> lhs,
                    HashMap<String, Object> rhs) {
                int inits = 0;
                if (lhs != null && rhs != null && lhs.get("value") != null
                        && rhs.get("value") != null) {
                    inits = ((Integer) lhs.get("value"))
                            .compareTo(((Integer) rhs.get("value")));
                    // The sign is kept as is for ascending order. Example: values 5, 9, 3 sort to
                    // 3, 5, 9.
                    if (inits < 0) {
                        inits = -1;
                    } else if (inits > 0) {
                        inits = 1;
                    } else if (inits == 0) {
                        inits = ((String) lhs.get("title"))
                                .compareTo(((String) rhs.get("title")));
                    }
                }
                return inits;
            }
        });

    }

    // 排名
    public static void sortDouble(List<HashMap<String, Object>> list) {
        Collections.sort(list, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> lhs,
                    HashMap<String, Object> rhs) {
                int inits = 0;
                if (lhs != null && rhs != null && lhs.get("value") != null
                        && rhs.get("value") != null) {
                    // The value must be a Double here. Double.compareTo ranks NaN above every
                    // other value, so NaN rows come first in this descending order.
                    inits = ((Double) lhs.get("value"))
                            .compareTo((Double) rhs.get("value"));
                    if (inits < 0) {
                        inits = 1;
                    } else if (inits > 0) {
                        inits = -1;
                    } else if (inits == 0) {
                        inits = ((String) lhs.get("title"))
                                .compareTo(((String) rhs.get("title")));
                    }
                }
                return inits;
            }
        });

    }

    // 实际下降贫困户数降序排列
    public static void sortActual(List<PovertyReduce> list) {
        Collections.sort(list, new Comparator<PovertyReduce>() {
            @Override
            public int compare(PovertyReduce lhs, PovertyReduce rhs) {
                int inits = 0;
                if (lhs != null && rhs != null) {
                    inits = Integer.valueOf(lhs.getActualCountFamily())
                            .compareTo(
                                    Integer.valueOf(rhs.getActualCountFamily()));
                    // The order is reversed so larger counts come first; equal counts have no
                    // tie-breaker and keep their input order.
                    if (inits < 0) {
                        inits = 1;
                    } else if (inits > 0) {
                        inits = -1;
                    }
                }
                return inits;
            }
        });
    }
}
