/*
 * Keeps a process-wide cache of role beans in two static forms: a list that flattens the role tree
 * in pre-order and a code-keyed map in the same order. When the list is empty, it is loaded from
 * the JSON array stored in the role_pref SharedPreferences under the current user id, and both
 * forms are rebuilt from it. The map getter falls back to that loader when its own cache is empty.
 * The setters replace either form directly without keeping the other in step.
 */
package com.cyvonia.aqfp.android.phone.helplog.util;

import android.content.SharedPreferences;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.helplog.bean.RoleBean;
import com.cyvonia.aqfp.android.phone.helplog.task.GetItemOptionsTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 角色缓存
 *
 */
public class RoleCache {

    /**
     * An empty list means the next getHelpLogTypeBeans call reads preferences again.
     */
    private static ArrayList<RoleBean> helpTypeBeans = new ArrayList<RoleBean>();

    public static void setHelpTypeBeans(ArrayList<RoleBean> helpTypeBeans) {
        RoleCache.helpTypeBeans = helpTypeBeans;
    }

    private static LinkedHashMap<String, RoleBean> helpTypeMap = new LinkedHashMap<String, RoleBean>();

    public static void setHelpTypeMap(LinkedHashMap<String, RoleBean> helpTypeMap) {
        RoleCache.helpTypeMap = helpTypeMap;
    }

    /**
     * If the stored string is empty or cannot be parsed, the empty list is returned and the next
     * call tries again; a parse error is only logged.
     */
    public static ArrayList<RoleBean> getHelpLogTypeBeans() {
        if (helpTypeBeans.size()>0){
            return helpTypeBeans;
        }else {
            SharedPreferences areapreferences = FPApp.getInstance().getSharedPreferences("role_pref", 0);
            String typestr = areapreferences.getString(FPApp.getInstance().getUserId_2(), "");

            //角色列表
            if (!StringUtil.isEmpty(typestr)){
                try {
                    JSONArray typearray = new JSONArray(typestr);
                    helpTypeBeans = buildHelpLogType(GetItemOptionsTask.buildBaseDataBeans4Role(typearray));
                    helpTypeMap = buildHelpTypeMap(helpTypeBeans);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return helpTypeBeans;
        }
    }

    /**
     * Declared as HashMap but returns the LinkedHashMap, so iteration follows the list order.
     */
    public static HashMap<String, RoleBean> getHelpLogTypeMap(){
        if (helpTypeMap.size()>0){
            return helpTypeMap;
        }else {
            helpTypeMap = buildHelpTypeMap(getHelpLogTypeBeans());
            return helpTypeMap;
        }
    }

    /**
     * Runs HelpLogUtil.buildRoleTree on the input first; only beans whose isRoot is true start a
     * subtree. Example: root A with children B and C, where B has child D, gives A, B, D, C. A
     * null input gives an empty list.
     */
    public static ArrayList<RoleBean> buildHelpLogType(ArrayList<RoleBean> types){
        ArrayList<RoleBean> result = new ArrayList<RoleBean>();
        if (types!=null){
            HelpLogUtil.buildRoleTree(types);
            ArrayList<RoleBean> rootlist = new ArrayList<RoleBean>();
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).isRoot()) {
                    rootlist.add(types.get(i));
                }
            }
            for (RoleBean helpTypeBean : rootlist) {
                addNode(result,helpTypeBean);
            }
        }
        return result;
    }

    /**
     * Adds the node before its children, depth first; childdatas must not be null.
     */
    private static void addNode(List<RoleBean> nodes, RoleBean node){
        nodes.add(node);
        if (node.childdatas.size() > 0) {
            for (int i = 0; i < node.childdatas.size(); i++) {
                addNode(nodes,node.childdatas.get(i));
            }
        }
    }

    /**
     * Keys are each bean's code; a repeated code keeps its first position but holds the later
     * bean.
     */
    public static LinkedHashMap<String, RoleBean> buildHelpTypeMap(ArrayList<RoleBean> list){
        LinkedHashMap<String, RoleBean> helpTypeBeanHashMap = new LinkedHashMap<String, RoleBean>();
        if (list!=null&&list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                helpTypeBeanHashMap.put(list.get(i).code, list.get(i));
            }
        }
        return helpTypeBeanHashMap;
    }

}
