/*
 * Utility methods over code-item beans (BaseDataBean) and the administrative divisions held by
 * FPApp. They link parents and children in a flat code list, turn divisions into code items,
 * collect codes, join names with the full-width comma in seperator, and build division path
 * strings from FPApp's division map. All methods are static and share no state except seperator;
 * convertDivisions2BaseDatas returns a flat list that buildBaseDataTree can then link.
 */
package com.cyvonia.aqfp.android.phone.poor.util;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 代码项工具类
 *
 */
public class BaseDataUtil {

    /**
     * Full-width comma used both to join names and as the one character trimmed off the end of
     * joined strings; trimming by a single character works because it is one char long.
     */
    private static final String seperator = "，";

    /**
     * 处理树
     * @param types
     */
    public static void buildBaseDataTree(ArrayList<BaseDataBean> types) {
        BaseDataBean n, m;
        if (types != null) {
            // Visits each pair once (i < j) and tests both directions, so a parent is linked to
            // its child whichever comes first in the list, and each parent's children end up in
            // list order. childdatas is appended to, never cleared, so a second run over the same
            // beans adds each child again.
            for (int i = 0; i < types.size(); i++) {
                n = types.get(i);
                for (int j = i + 1; j < types.size(); j++) {
                    m = types.get(j);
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
    }

    /**
     * 代码项转换成String
     * @param datas
     * @return
     */
    public static String convertBaseDataList2Str(
            ArrayList<BaseDataBean> datas) {
        String result;
        StringBuilder sb = new StringBuilder();
        if (datas != null && datas.size() > 0) {
            for (BaseDataBean data : datas) {
                sb.append(data.name);
                sb.append(seperator);
            }
        }
        result = sb.toString();
        // Drops the trailing separator, e.g. names A and B build "A，B，", which becomes "A，B"; a
        // null or empty list yields "".
        if (result.endsWith(seperator)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 行政区划转成代码项
     * @return
     */
    public static ArrayList<BaseDataBean> convertDivisions2BaseDatas() {
        ArrayList<BaseDataBean> baseDatas = new ArrayList<BaseDataBean>();
        // Flat conversion only: parentdata and childdatas are not linked here.
        ArrayList<AdmDivision> admDivisions = FPApp.getInstance()
                .getDivisions();
        BaseDataBean basedata;
        for(AdmDivision division : admDivisions){
            basedata = new BaseDataBean(division.getCode(),
                    division.getParentCode(), division.getName());
            baseDatas.add(basedata);
        }
        return baseDatas;
    }

    /**
     * 从代码项列表中获取code
     * @param basedatas
     * @return
     */
    public static ArrayList<String> getBaseDataCodeList(
            ArrayList<BaseDataBean> basedatas) {
        ArrayList<String> codelist = new ArrayList<String>();
        if (basedatas != null && basedatas.size() > 0) {
            for (BaseDataBean data : basedatas) {
                // Skips null beans and empty codes; duplicate codes are kept, in input order.
                if (data!=null&&!StringUtil.isEmpty(data.code)) {
                    codelist.add(data.code);
                }
            }
        }
        return codelist;
    }

    /**
     * 通过code获取全路径名字串
     * @param codes
     * @param isNeedRoot
     * @return
     */
    public static String getDivisionAllPath(ArrayList<String> codes, boolean isNeedRoot) {
        StringBuilder sb = new StringBuilder();
        if (codes != null && codes.size() > 0) {
            AdmDivision division,parentdivision;
            // Each code found in FPApp's division map adds one path plus a separator; unknown
            // codes are skipped. With isNeedRoot, all ancestors are joined top-down with no
            // separator before the name: division A under B under C gives "CBA". Without it only
            // the direct parent is prefixed, giving "BA".
            for (String code : codes) {
                division = FPApp.getInstance().getDivisionMap().get(code);
                // 根据父级获取完整的全路径名字串
                if (division == null) {
                    continue;
                }
                String parentcode = division.getParentCode();
                // A division with no parent code is written alone, even when isNeedRoot is set.
                if (StringUtil.isEmpty(parentcode)) {// 当前就自己一层
                    sb.append(division.getName());
                    sb.append(seperator);
                } else{
                    if(isNeedRoot){// 需要跟节点
                        ArrayList<AdmDivision> parentlist = new ArrayList<AdmDivision>();
                        getAllParentType(parentlist,division);
                        // getAllParentType collects the nearest parent first, so reversing puts
                        // the root first.
                        Collections.reverse(parentlist);// 倒排序,展示应该是从大节点到小节点
                        for(AdmDivision temp : parentlist){
                            if(!StringUtil.isEmpty(temp.getName())){
                                sb.append(temp.getName());
                            }
                        }
                        sb.append(division.getName());
                        sb.append(seperator);
                    } else{//需要父节点或者只是当前节点
                        parentdivision = division.getParentDivision();
                        if(parentdivision != null && !StringUtil.isEmpty(parentdivision.getName())){
                            sb.append(parentdivision.getName());
                        }

                         sb.append(division.getName());
                         sb.append(seperator);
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
     * 获取从属当前Division的所有父级
     */
    public static void getAllParentType(ArrayList<AdmDivision> parentlist,AdmDivision division){
        // Recurses up getParentDivision until it is null, appending the nearest parent first; the
        // stop test uses the parent object, not getParentCode as getDivisionAllPath does.
        if (division.getParentDivision() != null) {
            parentlist.add(division.getParentDivision());
            getAllParentType(parentlist, division.getParentDivision());
        }
        
    }
    /**
     * 查看代码项列表是否包括指定项
     * @param familyleadercode
     * @param datas
     * @return
     */
    public static boolean isCoatainFamilyLeader(String familyleadercode, ArrayList<BaseDataBean> datas){
        // Matches by exact code equality only; an empty code, or a null or empty list, gives
        // false.
        if(!StringUtil.isEmpty(familyleadercode) && datas!=null && datas.size()>0){
            for(BaseDataBean data : datas){
                if(data!=null && !StringUtil.isEmpty(data.code)){
                    if(familyleadercode.equals(data.code)){
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
