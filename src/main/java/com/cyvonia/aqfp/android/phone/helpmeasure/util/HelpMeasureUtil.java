/*
 * Builds a display path of the names of a help type's ancestors by following parent codes through
 * the map from HelpTypeCache. getParentString empties the shared static list, then getParents
 * walks the parents recursively and appends each name, nearest parent first. The names are then
 * joined root first with "-".
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.util;

import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;

import java.util.ArrayList;

public class HelpMeasureUtil {

    /**
     * Shared by both methods: getParentString clears it before each walk, so its contents last
     * only until the next call.
     */
    static ArrayList<String> result = new ArrayList<>();
    public static
     /**
     * 获取树状结构的父节点，用于界面展示
     *
     * @param bean
     * @return
     */
    String getParentString(HelpTypeBean bean) {
        StringBuilder strings = new StringBuilder();
        result.clear();

        String str = null;
        ArrayList<String> parentList = getParents(bean);
        if (parentList != null && parentList.size() > 0) {
            // Names arrive nearest first, so reading backwards puts the root first; for example,
            // [town, county] becomes "county-town".
            for (int i = parentList.size() - 1; i >= 0; i--) {
                if(i!=0){
                    strings.append(parentList.get(i)+"-");
                }else{
                    strings.append(parentList.get(i));
                }
            }
            str = strings.toString();
        }
        // Null when the bean has no parent.
        return str;
    }

    /**
     * 获取所有的父节点，用result进行接收
     * @param bean
     */
    private static ArrayList<String> getParents(HelpTypeBean bean) {
        // Recursion stops at the first bean whose parentcode is null or empty.
        if (bean != null&&bean.parentcode!=null&&!bean.parentcode.equals("")) {
            HelpTypeBean parentBean = HelpTypeCache.getHelpTypeMap().get(bean.parentcode);
            result.add(parentBean.name);
            getParents(parentBean);
        }
    return result;
    }
}
