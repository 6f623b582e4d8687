/*
 * Requests population and poverty counts for a division code, either for that division alone or
 * for each of its children, and sends parsed BaseDivisionInfo objects to the handler. post records
 * isChildren, then sends code and ischildren as JSON to the GetSummaryDivisionInfo path on the
 * thread pool. onPostExecute reads the same flag to choose the shape of the result. Handler codes
 * are 0 for data, 2 for cancellation, DATA_EMPTY for an empty list, and the base class's error
 * message for a failed check.
 */
package com.cyvonia.aqfp.android.phone.division.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.division.bean.BaseDivisionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取区划摘要信息
 */
public class QuerySummaryInfoTask extends BaseAsyncTask {
    /**
     * JSON keys read from each entry of the divisionlist array.
     */
    public static final String DIVISIONLIST = "divisionlist";
    public static final String PEOPLECOUNT = "totalpeople";
    public static final String FAMILYTCOUNT = "totalfamily";
    public static final String POVERTYFAMILY = "povertyfamily";
    public static final String POVERTYPEOPLE = "totalpovertypeople";
    public static final String LEAVEPOVERTYFAMILY = "leavefamily";
    public static final String LEAVEPOVERTYPEOPLE = "leavepeople";
    public static final String TAKEOFFYEAR = "yeartakeoff";


    private Handler mHandler;
    public static final int DATA_EMPTY = 3;
    /**
     * Written by post before the task starts and read in onPostExecute, so it decides how the
     * reply is parsed.
     */
    private boolean isChildren;

    public QuerySummaryInfoTask(Context context, Handler h, HashMap<UUID, AsyncTask<HttpJson, Integer,
            JSONObject>> tasks) {
        super(context, h, tasks);
        mHandler = h;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // A cancelled task sends what 2 and skips all parsing.
        if (isCancelled()) {
            mHandler.sendEmptyMessage(2);
            return;
        }
        if (Helper.check(result)) {
            JSONArray resultData = result.optJSONArray(DIVISIONLIST);
            if (resultData != null && resultData.length() > 0) {
                // For the division alone, only the first array entry is read and no code is set on
                // the result.
                if (!isChildren) {

                        BaseDivisionInfo baseDivisionInfo = new BaseDivisionInfo();
                        JSONObject itemObject = resultData.optJSONObject(0);
                        baseDivisionInfo.setTotalPCount(itemObject.optLong(PEOPLECOUNT));
                        baseDivisionInfo.setTotalFamily(itemObject.optLong(FAMILYTCOUNT));
                        baseDivisionInfo.setPovertyFamily(itemObject.optLong(POVERTYFAMILY));
                        baseDivisionInfo.setPovertyPeople(itemObject.optLong(POVERTYPEOPLE));
                        // Missing keys yield 0 through optLong and optInt; the leave counts and
                        // the year are read as int, the other counts as long.
                        baseDivisionInfo.setLeavePovertyFamlily(itemObject.optInt(LEAVEPOVERTYFAMILY));
                        baseDivisionInfo.setLeavePovertyPeople(itemObject.optInt(LEAVEPOVERTYPEOPLE));
                        baseDivisionInfo.setLeaveYear(itemObject.optInt(TAKEOFFYEAR));
                        Message msg =  Message.obtain();
                        msg.obj = baseDivisionInfo;
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                } else {
                    // For children, each entry becomes one BaseDivisionInfo with its code, kept in
                    // array order.
                    ArrayList<BaseDivisionInfo> summaryList = new ArrayList<BaseDivisionInfo>();
                    for (int i = 0; i < resultData.length(); i++) {
                        BaseDivisionInfo baseDivisionInfo = new BaseDivisionInfo();
                        JSONObject itemObject = resultData.optJSONObject(i);
                        baseDivisionInfo.setCode(itemObject.optString("code"));
                        baseDivisionInfo.setTotalPCount(itemObject.optLong(PEOPLECOUNT));
                        baseDivisionInfo.setTotalFamily(itemObject.optLong(FAMILYTCOUNT));
                        baseDivisionInfo.setPovertyFamily(itemObject.optLong(POVERTYFAMILY));
                        baseDivisionInfo.setPovertyPeople(itemObject.optLong(POVERTYPEOPLE));
                        baseDivisionInfo.setLeavePovertyFamlily(itemObject.optInt(LEAVEPOVERTYFAMILY));
                        baseDivisionInfo.setLeavePovertyPeople(itemObject.optInt(LEAVEPOVERTYPEOPLE));
                        baseDivisionInfo.setLeaveYear(itemObject.optInt(TAKEOFFYEAR));
                        summaryList.add(baseDivisionInfo);
                    }
                    Message msg =  Message.obtain();
                    msg.obj = summaryList;
                    // Both branches use what 0, but obj is a single BaseDivisionInfo or an
                    // ArrayList depending on isChildren, so the handler must cast to match the
                    // request it made.
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }

            } else {
                // Sent when the list is missing or empty; it uses 3 so it stays distinct from the
                // cancellation code 2.
                mHandler.sendEmptyMessage(DATA_EMPTY);
            }
        } else {
            mHandler.sendMessage(createLogicErrorMsg(result));
        }
    }

    /**
     * isChildren is stored before the request starts so onPostExecute sees the value used for this
     * request; an exception while building it is printed and nothing is sent to the handler.
     */
    public void post(String code, boolean isChildren) {
        this.isChildren = isChildren;
        try {
            JSONObject params = new JSONObject();
            params.put("code",code);
            params.put("ischildren",isChildren);

            StringEntity stringEntity = new StringEntity(params.toString(), "utf-8");

            HttpPost request = new HttpPost(
                    FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetSummaryDivisionInfo));
            request.setEntity(stringEntity);
            HttpJson httpJson = new HttpJson(request);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, httpJson);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
