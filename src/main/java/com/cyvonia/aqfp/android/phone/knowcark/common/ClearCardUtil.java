/*
 * Turns a nested JSON array of groups into a GroupBean tree, recursing through each
 * "nextdirectory" array and attaching a GroupDetail from each "detail" object; year and poor are
 * passed unchanged to every level, so all details in one tree share them.
 */
package com.cyvonia.aqfp.android.phone.knowcark.common;

import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.aqfp.android.phone.knowcark.bean.GroupBean;
import com.cyvonia.aqfp.android.phone.knowcark.bean.GroupDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClearCardUtil {
    public static ArrayList< GroupBean > parseGroup(JSONArray groupArr, int year, SimplePoorBean poor) {
        ArrayList< GroupBean > groupBeans = null;
        // A null or empty array returns null, not an empty list, so callers and subGroup must
        // handle null.
        if (groupArr != null && groupArr.length() > 0) {
            groupBeans = new ArrayList< GroupBean >();
            for (int j = 0; j < groupArr.length(); j++) {
                JSONObject groupObj = groupArr.optJSONObject(j);
                GroupBean bean = new GroupBean();
                bean.title = groupObj.optString("title");
                // optDouble without a fallback yields NaN when "money" is missing, unlike the
                // tasks that pass 0.
                bean.money = groupObj.optDouble("money");
                bean.moneyPre = groupObj.optString("prefix");
                bean.moneyType = groupObj.optInt("type");
                bean.date = groupObj.optLong("date");
                bean.source = groupObj.optString("source");
                JSONArray subGroupArr = groupObj.optJSONArray("nextdirectory");
                if (subGroupArr != null && subGroupArr.length() > 0) {//子分组
                    bean.subGroup = parseGroup(subGroupArr, year, poor);
                }
                JSONObject detailObj = groupObj.optJSONObject("detail");
                bean.detail = parseGroupDetail(detailObj, year, poor);

                groupBeans.add(bean);
            }
        }
        return groupBeans;
    }

    /**
     * Returns null when detailObj is null; otherwise copies four JSON keys plus the caller's year
     * and poor.
     */
    public static GroupDetail parseGroupDetail(JSONObject detailObj, int year, SimplePoorBean poor) {
        GroupDetail detail = null;
        if (detailObj != null) {
            detail = new GroupDetail();
            detail.id = detailObj.optString("id");
            detail.inandexCode = detailObj.optString("inandexcode");
            detail.amount = detailObj.optDouble("amount");
            detail.editable = detailObj.optBoolean("caneditor");
            detail.year = year;
            detail.poor = poor;
        }
        return detail;
    }
}
