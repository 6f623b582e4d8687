/*
 * Sends one help plan change to the server and reports the outcome through the handler given to
 * the constructor. post builds a JSON body keyed by manitype and sends it as UTF-8 to the
 * HELPPLANEDIT path. onPostExecute then turns the reply into a message with what 0 and the
 * returned id, or into a logic error message.
 */
package com.cyvonia.aqfp.android.phone.helpplan.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class EditHelpPlanTask extends BaseAsyncTask {

    public EditHelpPlanTask(Context context, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> reqSenders) {
        super(context, handler, reqSenders);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        if (Helper.check(result)) {
            // optString yields an empty string when the reply carries no id.
            String id = result.optString("id");

            Message message = Message.obtain();
            message.what = 0;
            message.obj = id;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendMessage(createLogicErrorMsg(result));
        }
    }

    /**
     * fundfrom is the value HelpPlan keeps as invest. If building the JSON or the body throws, the
     * stack trace is printed, nothing is executed and the handler gets no message.
     */
    public void post(int action, String id, int year, String code, boolean mainMeasure, String type,
            int count, double fundfrom, double selffund, double increaseIncome, String prodemand) {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("manitype", action);
            // manitype 为 3 时只提交 id
            if (action == 3) {
                reqJson.put("id", id);
            } else {
                reqJson.put("id", id);
                reqJson.put("year", year);
                reqJson.put("code", code);
                reqJson.put("mainmeasure", mainMeasure);
                reqJson.put("type", type);
                reqJson.put("count", count);
                reqJson.put("fundfrom", fundfrom);
                reqJson.put("selffund", selffund);
                reqJson.put("increaseincome", increaseIncome);
                reqJson.put("prodemand", prodemand);
            }
            StringEntity bodyData = new StringEntity(reqJson.toString(), "utf-8");
            final HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HELPPLANEDIT));
            post.setEntity(bodyData);
            execute(new HttpJson(post));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

}
