/*
 * Fetches the administrative division list and rebuilds the local division database when the
 * server's version differs from the one stored for the current user. post sends a version number
 * as JSON to the GetAreaInfos path on the thread pool. onPostExecute checks the reply and compares
 * its version with the stored one, then parses the divisions, replaces every stored row and sends
 * what 0 before saving the new version. An empty list sends DATA_EMPTY, a failed check sends the
 * base class's error message, and equal versions send nothing.
 */
package com.cyvonia.aqfp.android.phone.division.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class QueryAreaTask extends BaseAsyncTask {
    private Handler mHandler;

    /**
     * Message codes sent to the handler; a successful refresh uses 0.
     */
    public static final int ERROR = 2;

    public static final int DATA_EMPTY = 1;

    public QueryAreaTask(Context context, Handler h, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(context, h, tasks);
        mHandler = h;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (Helper.check(result)) {
            ArrayList<AdmDivision> admDivisions = new ArrayList<>();
            // 更新数据
            JSONArray admArray = result.optJSONArray("divisionlist");
            // Versions live in the "division_version" preferences keyed by the user id, so each
            // user keeps a separate version; a missing key reads as 0.
            SharedPreferences preferences = mContext.getSharedPreferences("division_version", mContext.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            long oldversion = preferences.getLong(FPApp.getInstance().getUserId_2(), 0);
            long newversion = result.optLong("version");
            // Compares the stored version with the reply's version, not with the one posted; on a
            // match it returns without any handler message.
            if (oldversion == newversion) {
                return;
            }

            if (admArray != null && admArray.length() > 0) {
                for (int i = 0; i < admArray.length(); i++) {
                    AdmDivision admDivision = new AdmDivision();
                    JSONObject itemData = admArray.optJSONObject(i);
                    admDivision.setCode(itemData.optString("code"));
                    admDivision.setName(itemData.optString("name"));
                    admDivision.setParentCode(itemData.optString("parent"));
                    admDivision.setLat(itemData.optDouble("lat"));
                    admDivision.setLng(itemData.optDouble("lng"));
                    admDivisions.add(admDivision);
                    // A division with an empty parent code is taken as the root; if several have
                    // one, the last in the array wins.
                    if (StringUtil.isEmpty(admDivision.getParentCode())) {
                        FPApp.rootDivCode = admDivision.getCode();
                    }
                }
                // Deletes every row before inserting the new list, so the table ends up holding
                // only this reply's divisions.
                FPApp.getInstance().getAdmDivisionDbHelper().deleteAllData();
                FPApp.getInstance().getAdmDivisionDbHelper().updateBaseInfos(admDivisions);
                mHandler.sendEmptyMessage(0);
                // The version is saved only after a successful rebuild, so an empty reply leaves
                // the old version and the next request compares against it again.
                editor.putLong(FPApp.getInstance().getUserId_2(), newversion);
                editor.commit();
            } else {
                Message msg = Message.obtain();
                msg.what = DATA_EMPTY;
                // The text means the data was not updated.
                msg.obj = "数据未更新";
                mHandler.sendMessage(msg);
            }

        } else {
            mHandler.sendMessage(createLogicErrorMsg(result));
        }
    }

    /**
     * Any exception while building the request is printed and the task is not started, so the
     * handler receives no message.
     */
    public void post(long version) {
        JSONObject object = new JSONObject();
        try {
            object.put("version", version);
            StringEntity stringEntity = new StringEntity(object.toString(), "utf-8");

            HttpPost request = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetAreaInfos));
            request.setEntity(stringEntity);
            HttpJson httpJson = new HttpJson(request);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
