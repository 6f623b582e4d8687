/*
 * Fetches the unit list from the server and, when the server's version differs from the one saved
 * per user in the "unit_version" preferences, replaces the stored unit table with it. post sends
 * the caller's version. onPostExecute clears the table, writes the new units, notifies the Handler
 * with what 0, and only then saves the new version. An empty list produces DATA_EMPTY and leaves
 * the saved version alone, so the next call asks again.
 */
package com.cyvonia.aqfp.android.phone.contact.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.contact.bean.UnitBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class QueryUnitTask extends BaseAsyncTask {

    private Handler     mHandler;
    /**
     * Sent with a text message in obj when the version changed but the server returned no units.
     */
    public static final int DATA_EMPTY = 100;
    public static final int ERROR      = 2;

    public QueryUnitTask(Context mContext, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> httpTaskMap) {
        super(mContext, mHandler, httpTaskMap);
        this.mHandler = mHandler;
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        super.onPostExecute(json);
        //解析数据
        if (Helper.check(json)) {

            ArrayList<UnitBean> unitList = new ArrayList<UnitBean>();
            JSONArray objList = json.optJSONArray("unitlist");
            //保存数据：单位、单位版本（userid_2）
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("unit_version", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Read under the user id, as written below; the default -1 makes any server version,
            // even 0, count as changed when nothing is stored.
            long oldversion = sharedPreferences.getLong(FPApp.getInstance().getUserId_2(), -1l);
            long version = json.optLong("version");
            // An equal version sends no message, so the Handler hears nothing when units are
            // already current.
            if (oldversion != version){

                if (objList != null && objList.length() > 0) {

                    // Clearing first makes the refresh a full replacement: a unit missing from the
                    // new list disappears instead of lingering, which upserts alone would allow.
                    FPApp.getInstance().getUnitsDbHelper().deleteAllData();

                    for (int i = 0; i < objList.length(); i++) {
                        UnitBean unitBean = new UnitBean();
                        JSONObject object = objList.optJSONObject(i);
                        unitBean.setCode(object.optString("code"));
                        unitBean.setUnitName(object.optString("name"));
                        // The server's "parent" field maps to the parentcode column. optString
                        // yields an empty string when the field is absent.
                        unitBean.setParentCode(object.optString("parent"));
                        unitList.add(unitBean);
                    }
                    FPApp.getInstance().getUnitsDbHelper().updateUnits(unitList);
                    mHandler.sendEmptyMessage(0);

                    // The version is saved after the table is rewritten. With stored -1 and server
                    // 4, this stores 4, and a later reply with version 4 is skipped.
                    editor.putLong(FPApp.getInstance().getUserId_2(), version);
                    editor.commit();
                }
                else {
                    Message msg = Message.obtain();
                    msg.what = DATA_EMPTY;//代表数据为空
                    msg.obj = "未获取到数据";
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * The caller's version goes in the request body. Any failure building the request is printed,
     * and the task does not run.
     */
    public void post(long version) {
        JSONObject para = new JSONObject();
        try {
            para.put("version", version);
            StringEntity entity = new StringEntity(para.toString(), "utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetUnits));
            post.setEntity(entity);
            HttpJson httpjson = new HttpJson(post);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpjson);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
