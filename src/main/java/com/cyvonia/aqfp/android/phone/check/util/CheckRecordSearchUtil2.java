/*
 * Provides the same spelling helpers and search as CheckRecordSearchUtil, with two differences in
 * search: a null list gives an empty result, and number queries no longer require a phonetic
 * value. It adds removeDuplicateWithOrder, which thins a list in place to the first record for
 * each temporary record id.
 */
package com.cyvonia.aqfp.android.phone.check.util;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CheckRecordSearchUtil2 {
    public final static String SPLIT_CHAR = ";";

    /**
     * 获得简拼.<br>
     * 字符串长度是根据"分隔符"来分段的.<br>
     * <br>
     */
    public static String getSimpleSpell(String strWholeSpell) {
        String strSimpleSpell = "";
        if (strWholeSpell != null && strWholeSpell.length() > 0) {
            // split drops trailing empty segments and the loop skips inner ones, so "li;;si;"
            // gives "ls".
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
            // Null input is caught and returned as null rather than thrown.
            strWholeSpell = strWholeSpell.replaceAll(SPLIT_CHAR, "");
        } catch (Exception e) {
        }
        return strWholeSpell;

    }

    /**
     * 搜索所需业务具体方法
     */

    public static ArrayList<CheckList> search(ArrayList<CheckList> datas, String str) {
        ArrayList<CheckList> filterList = new ArrayList<CheckList>();// 存放经过筛选之后的数据
        if (datas != null) {
            // The query must not be null, since only the list is null-checked. A query such as
            // "+86 138" is treated as a number and becomes "+86138" before matching.
            if (str.matches("^([0-9]|[/+]).*")) {
                str = str.replaceAll("\\-|\\s", "");
                // 数字查询
                for (CheckList checkList : datas) {
                    if (checkList.getCheckName() != null) {
                        if (checkList.getCheckName().contains(str) && !filterList.contains(checkList)) { // 数字筛选，只保留“含有当前字符串”的记录
                            filterList.add(checkList);
                        }

                    }
                }
            } else {
                // 文字查询
                for (CheckList data : datas) {
                    // Records missing a name, initials or full spelling never match a text query,
                    // even when the name alone would.
                    if (StringUtil.isEmpty(data.getCheckName())
                            || StringUtil.isEmpty(data.getSimpleSpell())
                            || StringUtil.isEmpty(data.getWholeSpell())) {
                        // 必要信息为空，过滤
                    } else if (data.getCheckName().toLowerCase(Locale.CHINESE)
                            .contains(str.toLowerCase(Locale.CHINESE))
                            || data.getSimpleSpell().toLowerCase(Locale.CHINESE)
                            .contains(str.toLowerCase(Locale.CHINESE))
                            || data.getWholeSpell().toLowerCase(Locale.CHINESE)
                            .contains(str.toLowerCase(Locale.CHINESE))) { // 忽略大小写的查询
                        if (!filterList.contains(data)) {
                            filterList.add(data); // 只添加符合要求的记录
                        }
                    }
                }

            }
        }
        return filterList;
    }


    /**
     * List去重并且保持之前顺序不变.
     *
     * @param list the list.
     */
    public static void removeDuplicateWithOrder(List<CheckList> list) {
        // Keyed by getTempRecordId; a null id is a valid set entry, so all records without an id
        // collapse to the first of them.
        Set<String> set = new HashSet<>();
        List<CheckList> newList = new ArrayList<>();
        for (Iterator<CheckList> iter = list.iterator(); iter.hasNext(); ) {
            CheckList element = iter.next();
            // add returns false for a repeat, so later records with an id already seen are
            // dropped: ids a, b, a keep the first and second items.
            if (set.add(element.getTempRecordId())) {
                newList.add(element);
            }
        }
        // The list is refilled rather than replaced, so every holder of this reference sees the
        // deduplicated content.
        list.clear();
        list.addAll(newList);
    }
}
