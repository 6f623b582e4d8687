/*
 * Asks the HelpCostYear endpoint for a list of years and passes them to the handler as a list of
 * Integer in the obj of a what 0 message. The request body is an empty JSON object, so getYearList
 * needs no arguments. A cancelled task sends an empty what 1 message instead.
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetYearListTask extends BaseAsyncTask {
    /**
     * This list object itself becomes the message obj, so the receiver holds the task's list
     * rather than a copy.
     */
    private ArrayList<Integer> years = new ArrayList<>();
    public GetYearListTask(Context context,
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
                JSONArray helpArr = result.optJSONArray("years");
                // Each entry is read with optInt, so an entry that is not a number becomes 0
                // instead of failing the parse. The years keep the server's order.
                int helpArrCount = helpArr.length();
                for (int i = 0; i < helpArrCount; i++) {
                    years.add(helpArr.optInt(i));
                }

                Message msg = new Message();
                msg.obj = years;
                msg.what = 0;
                mHandler.sendMessage(msg);
            } else {
                //测试数据
                getTestData();
                Message msg = new Message();
                msg.obj = years;
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        }
    }

    public void getYearList(){
        JSONObject object = new JSONObject();
        StringEntity entity;
        try {
            // Only the encoding step can throw here, since no fields are put into the JSON object.
            entity = new StringEntity(object.toString(), "utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
                    .req(ReqUrl.Path.HelpCostYear));
            post.setEntity(entity);
            execute(new HttpJson(post));


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds two consecutive years from a fixed start, in ascending order.
     */
    private void getTestData(){
        for (int i = 0;i < 2;i++){
            years.add(2017 + i);
        }
    }
}
