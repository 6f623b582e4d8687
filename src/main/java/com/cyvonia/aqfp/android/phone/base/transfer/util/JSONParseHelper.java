/*
 * Turns a JSON array of header objects, each with string fields "k" and "v", into a list of Heads
 * pairs. Only entries whose key and value are both non-empty according to StringUtil.isEmpty are
 * kept.
 */
package com.cyvonia.aqfp.android.phone.base.transfer.util;

import com.cyvonia.aqfp.android.phone.base.transfer.bean.Heads;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParseHelper {

    /**
     * 将json数组转为ArrayList<Heads>
     *
     * @param heads
     *            请求返回的头信息
     */
    public static ArrayList<Heads> getHeads(JSONArray heads) {
        // The result is never null. A null array, an empty array or one with no usable entries all
        // give an empty list.
        ArrayList<Heads> headList = new ArrayList<Heads>();
        if (heads != null) {
            for (int i = 0; i < heads.length(); i++) {
                try {
                    String k = ((JSONObject) heads.get(i)).optString("k");// 键
                    String v = ((JSONObject) heads.get(i)).optString("v");// 值
                    if (!StringUtil.isEmpty(k) && !StringUtil.isEmpty(v)) {
                        headList.add(new Heads(k, v));
                    }
                } catch (JSONException e) {
                    // A JSONException on one element is printed and that element is skipped, so
                    // the remaining elements are still read.
                    e.printStackTrace();
                }
            }
        }
        return headList;
    }

}
