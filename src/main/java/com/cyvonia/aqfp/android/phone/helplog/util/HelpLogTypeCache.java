/*
 * Caches the help-log field templates for the whole process, both as a flat list and as a map
 * keyed by code. The first read, while the list is empty, loads a JSON array from the private
 * preferences file "help_log_type_pref", stored under the key returned by FPApp.getUserId_2. It
 * turns that array into beans with GetItemOptionsTask.buildBaseDataBeans, links them into a tree,
 * flattens the tree depth-first with addNode and then sorts the list by code. getHelpLogTypeMap
 * fills its map from that list on demand. The setters replace either structure directly, so anyone
 * calling them has to keep the list and the map in step.
 */
package com.cyvonia.aqfp.android.phone.helplog.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.task.GetItemOptionsTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 帮扶任务明细的 字段项 缓存
 */

public class HelpLogTypeCache {

    private static ArrayList<HelpLogTypeBean> helpTypeBeans = new ArrayList<HelpLogTypeBean>();
    private static LinkedHashMap<String, HelpLogTypeBean> helpTypeMap = new LinkedHashMap<>();

    /**
     * @param helpTypeBeans The帮扶任务类型列表(大模板)
     */
    public static void setHelpTypeBeans(ArrayList<HelpLogTypeBean> helpTypeBeans) {
        HelpLogTypeCache.helpTypeBeans = helpTypeBeans;
    }

    /**
     * @param helpTypeMap The帮扶任务类型列表Map<code, HelpTypeBean> (大模板)
     */
    public static void setHelpTypeMap(LinkedHashMap<String, HelpLogTypeBean> helpTypeMap) {
        HelpLogTypeCache.helpTypeMap = helpTypeMap;
    }

    //帮扶任务明细字段模板（大模板）
    public static ArrayList<HelpLogTypeBean> getHelpLogTypeBeans() {
        // Empty means not loaded, so when nothing is stored under the key, each call reads
        // preferences again until data appears.
        if (helpTypeBeans.size() <= 0) {
            SharedPreferences areapreferences = FPApp.getInstance().getSharedPreferences("help_log_type_pref", Context.MODE_PRIVATE);
            String typestr = areapreferences.getString(FPApp.getInstance().getUserId_2(), "");
            if (!StringUtil.isEmpty(typestr)) {
                try {
                    JSONArray typearray = new JSONArray(typestr);
                    helpTypeBeans = buildHelpLogType(GetItemOptionsTask.buildBaseDataBeans(typearray));
                    helpTypeMap = buildHelpTypeMap(helpTypeBeans);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This runs on every load attempt; sorting an empty list has no effect.
            LogTypeUtil.sort(helpTypeBeans);
        }
        return helpTypeBeans;
    }

    /**
     * @return helpTypeMap 帮扶任务明细字段模板（大模板）
     */
    public static HashMap<String, HelpLogTypeBean> getHelpLogTypeMap() {
        // The map is rebuilt only while it is empty, from whatever getHelpLogTypeBeans returns,
        // which may itself trigger the preferences load.
        if (helpTypeMap.size() <= 0) {
            helpTypeMap = buildHelpTypeMap(getHelpLogTypeBeans());
        }
        return helpTypeMap;
    }

    /**
     * 构建 帮扶任务明细的 原始数据节点树， 帮扶任务明细即 大模板。
     * 按照树的前序遍历，将帮扶任务类型树展平成列表。
     */
    public static ArrayList<HelpLogTypeBean> buildHelpLogType(ArrayList<HelpLogTypeBean> types) {
        ArrayList<HelpLogTypeBean> result = new ArrayList<HelpLogTypeBean>();
        if (null == types) {
            return result;
        }

        // This links the beans into a tree in place, and only after that does isRoot pick out the
        // roots collected below.
        HelpLogUtil.buildHelpLogTypeTree(types);

        ArrayList<HelpLogTypeBean> rootlist = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).isRoot()) {
                rootlist.add(types.get(i));
            }
        }
        for (HelpLogTypeBean helpTypeBean : rootlist) {
            addNode(result, helpTypeBean);
        }

        return result;
    }

    /**
     * Pre-order walk: each node goes in before its children. For example, root A with children B
     * (which has child C) and D yields A, B, C, D.
     */
    private static void addNode(List<HelpLogTypeBean> nodes, HelpLogTypeBean node) {
        nodes.add(node);
        if (node.childdatas.size() > 0) {
            for (int i = 0; i < node.childdatas.size(); i++) {
                addNode(nodes, node.childdatas.get(i));
            }
        }
    }

    // 构建 HelpLogTypeBean 的map类型
    public static LinkedHashMap<String, HelpLogTypeBean> buildHelpTypeMap(ArrayList<HelpLogTypeBean> list) {
        LinkedHashMap<String, HelpLogTypeBean> helpTypeBeanHashMap = new LinkedHashMap<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // With duplicate codes, the later bean replaces the value but the key keeps its
                // first position, because of how LinkedHashMap orders entries.
                helpTypeBeanHashMap.put(list.get(i).code, list.get(i));
            }
        }
        return helpTypeBeanHashMap;
    }
}
