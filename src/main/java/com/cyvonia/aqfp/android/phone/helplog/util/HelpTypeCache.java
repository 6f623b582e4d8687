/*
 * Caches the help task types as a flat list and as a map keyed by code, loaded once from the
 * private preferences file "help_type_pref" under the key from FPApp.getUserId_2. Loading parses
 * the stored JSON array with GetHelpTypeTask.buildHelpTypeBeans, links the beans with
 * HelpLogUtil.buildHelpTypeTree and flattens them in pre-order through addNode. Unlike the
 * log-type cache, the result is not sorted. A no-argument buildHelpType assembles a fixed set of
 * twelve types without touching storage. clearCost resets the cost on each cached bean; the map
 * holds the same objects when it was built from this list.
 */
package com.cyvonia.aqfp.android.phone.helplog.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.task.GetHelpTypeTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 帮扶任务类型 缓存
 */

public class HelpTypeCache {

    private static ArrayList<HelpTypeBean> helpTypeBeans = new ArrayList<>();
    private static LinkedHashMap<String, HelpTypeBean> helpTypeMap = new LinkedHashMap<>();

    /**
     * @param helpTypeBeans The帮扶任务类型列表(大模板)
     */
    public static void setHelpTypeBeans(ArrayList<HelpTypeBean> helpTypeBeans) {
        HelpTypeCache.helpTypeBeans = helpTypeBeans;
    }

    /**
     * @param helpTypeMap The帮扶任务类型列表Map<code, HelpTypeBean> (大模板)
     */
    public static void setHelpTypeMap(LinkedHashMap<String, HelpTypeBean> helpTypeMap) {
        HelpTypeCache.helpTypeMap = helpTypeMap;
    }

    //帮扶任务类型列表（大模板）
    public static ArrayList<HelpTypeBean> getHelpTypeBeans() {
        // A list of size zero counts as unloaded, so an empty stored value makes every call read
        // preferences again.
        if (helpTypeBeans.size() <= 0) {
            SharedPreferences areapreferences = FPApp.getInstance().getSharedPreferences("help_type_pref", Context.MODE_PRIVATE);
            String typestr = areapreferences.getString(FPApp.getInstance().getUserId_2(), "");
            if (!StringUtil.isEmpty(typestr)) {
                try {
                    JSONArray typearray = new JSONArray(typestr);
                    helpTypeBeans = buildHelpType(GetHelpTypeTask.buildHelpTypeBeans(typearray));
                    helpTypeMap = buildHelpTypeMap(helpTypeBeans);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return helpTypeBeans;
    }

    /**
     * @return helpTypeMap 帮扶任务类型列表（大模板）
     */
    public static HashMap<String, HelpTypeBean> getHelpTypeMap() {
        // The map is rebuilt lazily from the list, which may trigger the preferences load first.
        if (helpTypeMap.size() <= 0) {
            helpTypeMap = buildHelpTypeMap(getHelpTypeBeans());
        }
        return helpTypeMap;
    }

    /**
     * 构建 帮扶任务类型的 原始数据节点树， 帮扶任务类型即 大模板。
     * 按照树的前序遍历，将帮扶任务类型树展平成列表。
     */
    public static ArrayList<HelpTypeBean> buildHelpType() {
        ArrayList<HelpTypeBean> helpTypeBeans = new ArrayList<>();
        // This reads HelpLogUtil.types at indexes 0 to 9 and gives them codes "1" to "10", so that
        // array needs at least ten entries.
        for (int i = 0; i < 10; i++) {
            HelpTypeBean typeBean = new HelpTypeBean(HelpLogUtil.types[i],
                    String.valueOf(i + 1), null);
            helpTypeBeans.add(typeBean);
        }
        // The two extra types get codes "11" and "12", with "1" as the third constructor argument,
        // where the first ten pass null.
        HelpTypeBean typeBean = new HelpTypeBean("托管式",
                String.valueOf(11), String.valueOf(1));
        helpTypeBeans.add(typeBean);

        HelpTypeBean typeBean1 = new HelpTypeBean("菜单式",
                String.valueOf(12), String.valueOf(1));
        helpTypeBeans.add(typeBean1);

        // Tree linking must run before the isRoot checks below, since it is what relates the beans
        // to each other.
        HelpLogUtil.buildHelpTypeTree(helpTypeBeans);

        ArrayList<HelpTypeBean> result = new ArrayList<HelpTypeBean>();
        ArrayList<HelpTypeBean> rootlist = new ArrayList<>();
        for (int i = 0; i < helpTypeBeans.size(); i++) {
            if (helpTypeBeans.get(i).isRoot()) {
                rootlist.add(helpTypeBeans.get(i));
            }
        }
        for (HelpTypeBean helpTypeBean : rootlist) {
            addNode(result, helpTypeBean);
        }

        return result;
    }

    /**
     * 构建 帮扶任务类型的 原始数据节点树， 帮扶任务类型即 大模板。
     * 按照树的前序遍历，将帮扶任务类型树展平成列表。
     */
    public static ArrayList<HelpTypeBean> buildHelpType(ArrayList<HelpTypeBean> types) {
        ArrayList<HelpTypeBean> result = new ArrayList<HelpTypeBean>();
        if (null == types) {
            return result;
        }

        // The beans passed in are linked in place, so the caller's list objects gain children; the
        // returned list is a new pre-order flattening of them.
        HelpLogUtil.buildHelpTypeTree(types);

        ArrayList<HelpTypeBean> rootlist = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).isRoot()) {
                rootlist.add(types.get(i));
            }
        }
        for (HelpTypeBean helpTypeBean : rootlist) {
            addNode(result, helpTypeBean);
        }

        return result;
    }

    /**
     * Depth-first pre-order: a parent is added before its childTypes, in their list order.
     */
    private static void addNode(List<HelpTypeBean> nodes, HelpTypeBean node) {
        nodes.add(node);
        if (node.childTypes.size() > 0) {
            for (int i = 0; i < node.childTypes.size(); i++) {
                addNode(nodes, node.childTypes.get(i));
            }
        }
    }

    // 构建 HelpTypeBean 的map类型
    public static LinkedHashMap<String, HelpTypeBean> buildHelpTypeMap(ArrayList<HelpTypeBean> list) {
        LinkedHashMap<String, HelpTypeBean> helpTypeBeanHashMap = new LinkedHashMap<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // A duplicate code overwrites the earlier bean, and the key keeps its original
                // insertion position.
                helpTypeBeanHashMap.put(list.get(i).code, list.get(i));
            }
        }
        return helpTypeBeanHashMap;
    }

    /**
     * 清空各帮扶类型的 cost
     */
    public static void clearCost() {
        // Only beans already cached are reset; this does not trigger the preferences load.
        if (helpTypeBeans != null){
            if (helpTypeBeans.size() > 0){
                for (HelpTypeBean typeBean : helpTypeBeans) {
                    typeBean.cost = "";
                }
            }
        }
    }
}
