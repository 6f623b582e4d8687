/*
 * Helpers for searching check records by name. Two of them turn a semicolon-separated spelling
 * into its initials or its joined form. search filters a list by a query, choosing a number match
 * or a text match from the query's first character. search needs a non-null list and query,
 * returns a new list in input order and leaves the input unchanged.
 */
package com.cyvonia.aqfp.android.phone.check.util;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;

import java.util.ArrayList;
import java.util.Locale;

public class CheckRecordSearchUtil {
    public final static String SPLIT_CHAR = ";";

    /**
     * 获得简拼.<br>
     * 字符串长度是根据"分隔符"来分段的.<br>
     * <br>
     */
    public static String getSimpleSpell(String strWholeSpell) {
        // Example: "zhang;san" gives "zs", empty segments are skipped so "a;;b" gives "ab", and
        // null or empty input gives an empty string.
        String strSimpleSpell = "";
        if (strWholeSpell != null && strWholeSpell.length() > 0) {
            String[] strEnStrs = strWholeSpell.split(SPLIT_CHAR);
            for (String str : strEnStrs) {
                if (str.length() > 0) {
                    strSimpleSpell += str.charAt(0);
                }
            }
        }
        return strSimpleSpell;
    }

    /**
     * 获得全拼.<br>
     * <br>
     */
    public static String getWholeSpell(String strWholeSpell) {
        try {// 传入为空时忽略异常，原样返回
            // A null argument throws inside replaceAll, the exception is caught, and null is
            // returned; the semicolon has no special regex meaning, so each one is removed
            // literally.
            strWholeSpell = strWholeSpell.replaceAll(SPLIT_CHAR, "");
        } catch (Exception e) {
        }
        return strWholeSpell;

    }

    /**
     * 搜索所需业务具体方法
     */

    public static ArrayList<CheckList> search(ArrayList<CheckList> sbList,
                                              String str) {
        ArrayList<CheckList> filterList = new ArrayList<CheckList>();// 存放经过筛选之后的数据
        // A query starting with a digit, '/' or '+' is taken as a number: hyphens and whitespace
        // are stripped, so "138 0000-1" becomes "13800001", and the check name is then matched
        // case-sensitively.
        if (str.matches("^([0-9]|[/+]).*")) {
            str = str.replaceAll("\\-|\\s", "");
            // 数字查询
            for (CheckList CheckList1 : sbList) {
                String telNumber = CheckList1.getPhonetic();
                // Records without a phonetic value are left out of number results, although only
                // the name is compared.
                if (telNumber != null && CheckList1.getCheckName() != null) {
                    if (CheckList1.getCheckName().contains(str) && !filterList.contains(CheckList1)) { // 数字筛选，只保留“含有当前字符串”的记录
                        filterList.add(CheckList1);
                    }
                }
            }
        } else {
            // 文字查询
            for (CheckList sb : sbList) {
                // Text queries ignore case and match the name, initials or full spelling, but only
                // for records that have all three.
                if (StringUtil.isEmpty(sb.getCheckName())
                        || StringUtil.isEmpty(sb.getSimpleSpell())
                        || StringUtil.isEmpty(sb.getWholeSpell())) {
                    // 必要信息为空，过滤
                } else if (sb.getCheckName().toLowerCase(Locale.CHINESE)
                        .contains(str.toLowerCase(Locale.CHINESE))
                        || sb.getSimpleSpell().toLowerCase(Locale.CHINESE)
                        .contains(str.toLowerCase(Locale.CHINESE))
                        || sb.getWholeSpell().toLowerCase(Locale.CHINESE)
                        .contains(str.toLowerCase(Locale.CHINESE))) { // 忽略大小写的查询
                    // contains relies on CheckList equality and scans the whole result on each
                    // call.
                    if (!filterList.contains(sb)) {
                        filterList.add(sb); // 只添加符合要求的记录
                    }
                }
            }
        }

        return filterList;
    }
}
