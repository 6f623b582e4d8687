/*
 * Posts a JSON request for help cost items and turns the helpcostlist array of the response into
 * HelpCost objects. These are handed to the handler as the obj of a what 0 message. A cancelled
 * task sends an empty what 1 message instead, and a response that fails Helper.check is passed on
 * as the message built by createLogicErrorMsg. getHelpCostList starts the request, and the result
 * arrives through onPostExecute.
 */
package com.cyvonia.aqfp.android.phone.helpcost.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.helpcost.model.HelpCost;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHelpCostTask extends BaseAsyncTask {
    /**
     * Parsed items collect here, and this same list object becomes the message obj, so the
     * receiver holds the task's list itself.
     */
    private ArrayList<HelpCost> helpCosts = new ArrayList<>();
    public GetHelpCostTask(Context context,
                               Handler handler,
                               HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(context, handler, tasks);
        mHandler = handler;
        mContext = context;
    }


    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (isCancelled()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
            return;
        } else {
            if (Helper.check(result)) {
                JSONArray helpArr = result.optJSONArray("helpcostlist");
                // A missing helpcostlist yields zero items, so the handler still gets an empty
                // list. Missing fields fall back to org.json defaults: an empty string for id and
                // name, false for haschild and NaN for cost.
                int helpArrCount = helpArr == null ? 0 : helpArr.length();
                for (int i = 0; i < helpArrCount; i++) {
                    JSONObject helpCostJson = helpArr.optJSONObject(i);
                    HelpCost helpCost = new HelpCost();
                    helpCost.setHelpId(helpCostJson.optString("id"));
                    helpCost.setName(helpCostJson.optString("name"));
                    helpCost.setHasChild(helpCostJson.optBoolean("haschild"));
                    helpCost.setCost(helpCostJson.optDouble("cost"));
                    helpCosts.add(helpCost);
                }
                Message msg = new Message();
                msg.what = 0;
                msg.obj = helpCosts;
                mHandler.sendMessage(msg);


            } else {
                      mHandler.sendMessage(createLogicErrorMsg(result));
            }
        }
    }

    public void getHelpCostList(String indetifier, String helpid, int year){
        JSONObject object = new JSONObject();
        StringEntity entity;
        try {
            object.put("code",indetifier);
            // When helpid is null it is left out, so the body then carries only code and year.
            if (helpid != null){
                object.put("helpid",helpid);
            }
            object.put("year",year);
            entity = new StringEntity(object.toString(), "utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
                    .req(ReqUrl.Path.HelpCost));
            post.setEntity(entity);
            execute(new HttpJson(post));


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    private void getTestData(){
        for (int i = 0;i < 12;i++){
            HelpCost helpCost = new HelpCost();
            helpCost.setHelpId("helpid"+i);
            helpCost.setName("帮扶措施"+i);
            helpCost.setHasChild(true);
            helpCost.setCost(1000*i);
            helpCosts.add(helpCost);
        }
    }
}
