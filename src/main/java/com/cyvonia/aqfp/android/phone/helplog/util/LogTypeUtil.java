/*
 * Shared helpers for field-template and base-data beans: linking beans into a parent/child tree by
 * code, sorting them by code, testing and extracting codes, and joining names into display text.
 * It also turns the app's administrative divisions into such beans and builds division path text,
 * walking getParentDivision links upward with getAllParentType. All text output joins entries with
 * a full-width comma and trims the last one.
 */
package com.cyvonia.aqfp.android.phone.helplog.util;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLogTypeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 1. 帮扶责任人和模版字段的公共方法封装
 * 2.字段模板数据的封装
 */

public class LogTypeUtil {

    /**
     * A single character, which is why trimming the trailing separator removes exactly one
     * character.
     */
    private final static String seperator = "，";

    /**
     * 通用业务方法，基础数据代码表的构造，按照 parentcode 建立父子关系。
     *
     * @param types 基础数据列表
     */
    public static void buildBaseDataTree(ArrayList<HelpLogTypeBean> types) {
        if (null == types) {
            return;
        }
        // Each pair is compared once (j starts after i), and the link is made in whichever
        // direction matches. For example, with [X(code 2, parent 1), Y(code 1)], i=0 and j=1 find
        // that Y's code equals X's parentcode, so X becomes a child of Y. A null code on any bean
        // throws.
        for (int i = 0; i < types.size(); i++) {
            HelpLogTypeBean n = types.get(i);

            for (int j = i + 1; j < types.size(); j++) {
                // 如果m和n有父子关系的话
                HelpLogTypeBean m = types.get(j);

                if (n.code.equals(m.parentcode)) {
                    n.childdatas.add(m);
                    m.parentdata = n;
                } else if (m.code.equals(n.parentcode)) {
                    m.childdatas.add(n);
                    n.parentdata = m;
                }
            }
        }
    }

    /**
     * 字段模板数据排序 升序
     *
     * @param list 数据排序
     */
    public static void sort(List<HelpLogTypeBean> list) {
        // Collections.sort is stable, so beans with equal codes keep their relative order.
        Collections.sort(list, new Comparator<HelpLogTypeBean>() {
            @Override
            public int compare(HelpLogTypeBean lhs, HelpLogTypeBean rhs) {
                // Null beans or null codes compare equal to each other and sort after all coded
                // beans. Codes compare as strings, so "10" sorts before "9".
                boolean lhsNull = lhs == null || lhs.code == null;
                boolean rhsNull = rhs == null || rhs.code == null;
                if (lhsNull || rhsNull) return lhsNull == rhsNull ? 0 : (lhsNull ? 1 : -1);
                return lhs.code.compareTo(rhs.code);
            }
        });
    }

    /**
     * 判断责任人列表中是否包含户主
     *
     * @param familyleadercode 户主编码
     */
    public static boolean isCoatainFamilyLeader(String familyleadercode, ArrayList<HelpLogTypeBean> datas) {
        // A null or empty leader code, or an empty list, is always false. Otherwise this is a
        // linear scan that ignores null beans and beans with empty codes.
        if (StringUtil.isEmpty(familyleadercode) || (datas == null || datas.size() <= 0)) {
            return false;
        }
        for (HelpLogTypeBean data : datas) {
            if (data == null || StringUtil.isEmpty(data.code)) {
                continue;
            }

            if (familyleadercode.equals(data.code)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取基础数据的数据编码列表
     */
    public static ArrayList<String> getBaseDataCodeList(ArrayList<HelpLogTypeBean> basedatas) {
        ArrayList<String> codelist = new ArrayList<String>();

        if (basedatas == null || basedatas.size() <= 0) {
            return codelist;
        }

        // Order is kept and duplicate codes are not removed; only null beans and empty codes are
        // dropped.
        for (HelpLogTypeBean data : basedatas) {
            if (data == null || StringUtil.isEmpty(data.code)) {
                continue;
            }
            codelist.add(data.code);
        }

        return codelist;
    }

    /**
     * 基础数据列表转换成可展示的文本
     */
    public static String convertBaseDataList2Str(ArrayList<HelpLogTypeBean> datas) {
        StringBuilder sb = new StringBuilder();
        if (datas != null && datas.size() > 0) {
            for (HelpLogTypeBean data : datas) {
                // A null name is appended as the text "null". For example, names 甲 and 乙 become
                // "甲，乙".
                sb.append(data.name);
                sb.append(seperator);
            }
        }
        String result = sb.toString();
        // On empty input the result is "" and nothing is trimmed.
        if (result.endsWith(seperator)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 将区划列表转换为基础数据列表
     */
    public static ArrayList<HelpLogTypeBean> convertDivisions2BaseDatas() {
        ArrayList<HelpLogTypeBean> baseDatas = new ArrayList<>();
        ArrayList<AdmDivision> admDivisions = FPApp.getInstance().getDivisions();
        for (AdmDivision division : admDivisions) {
            // Passes the division's code, parent code and name, in that order. The beans come back
            // unlinked, so a tree needs buildBaseDataTree afterwards.
            HelpLogTypeBean basedata = new HelpLogTypeBean(division.getCode(),
                    division.getParentCode(),
                    division.getName());
            baseDatas.add(basedata);
        }
        return baseDatas;
    }

    /**
     * 通过区划编码列表得到相应的区划文字
     *
     * @param isNeedRoot 是否需要完整路径
     */
    public static String getDivisionAllPath(ArrayList<String> codes, boolean isNeedRoot) {
        StringBuilder sb = new StringBuilder();
        if (codes != null && codes.size() > 0) {
            for (String code : codes) {
                // Codes missing from the division map are skipped silently and add no separator.
                AdmDivision division = FPApp.getInstance().getDivisionMap().get(code);
                if (division != null) {
                    String parentcode = division.getParentCode();
                    // parentcode为空时只显示本区划名称
                    if (StringUtil.isEmpty(parentcode)) {
                        sb.append(division.getName());
                        sb.append(seperator);
                    } else {

                        // For a chain 省, 市, 县 where the code names 县: true collects [市, 省],
                        // reverses it and gives "省市县"; false gives only the immediate parent plus
                        // its own name, "市县".
                        if (isNeedRoot) {
                            ArrayList<AdmDivision> parentlist = new ArrayList<>();
                            getAllParentType(parentlist, division);
                            Collections.reverse(parentlist);
                            for (AdmDivision temp : parentlist) {
                                if (!StringUtil.isEmpty(temp.getName())) {
                                    sb.append(temp.getName());
                                }
                            }
                            sb.append(division.getName());
                            sb.append(seperator);
                        } else {
                            // The parent here comes from the getParentDivision link, not from the
                            // parentcode string checked above, so a non-empty parentcode with no
                            // linked parent shows only the division's own name.
                            AdmDivision parentdivision = division.getParentDivision();
                            if (parentdivision != null && !StringUtil.isEmpty(parentdivision.getName())) {
                                sb.append(parentdivision.getName());
                            }
                            sb.append(division.getName());
                            sb.append(seperator);
                        }
                    }
                }
            }
        }
        String result = sb.toString();
        if (result.endsWith(seperator)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 通过递归遍历，获取某节点的所有父节点。
     *
     * @param parentlist 父节点列表
     * @param division   本节点
     */
    public static void getAllParentType(ArrayList<AdmDivision> parentlist, AdmDivision division) {
        // Ancestors are appended nearest first. The recursion ends only when a division has no
        // parent division.
        if (division.getParentDivision() != null) {
            parentlist.add(division.getParentDivision());
            getAllParentType(parentlist, division.getParentDivision());
        }
    }
}
