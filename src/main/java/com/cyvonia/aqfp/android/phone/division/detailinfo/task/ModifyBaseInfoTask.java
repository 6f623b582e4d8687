/*
 * Posts edited base figures for the record identified by code to the server as a JSON body and
 * reports the outcome through the handler. post builds the body and starts the task, and
 * onPostExecute runs once the request is done. When Helper.check accepts the result, an empty
 * message with what 0 is sent; otherwise the message built by createLogicErrorMsg is sent.
 */
package com.cyvonia.aqfp.android.phone.division.detailinfo.task;

import android.content.Context;
import android.os.Handler;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ModifyBaseInfoTask extends BaseAsyncTask
    {

        public ModifyBaseInfoTask(Context c, Handler handler,
                HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasksHashMap)
        {
            super(c, handler, tasksHashMap);
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            // The base handling runs before either message goes to the handler.
            super.onPostExecute(result);
            if (Helper.check(result))
            {
                mHandler.sendEmptyMessage(0);
            } else
            {
                mHandler.sendMessage(createLogicErrorMsg(result));
            }

        }

        /**
         * Parameter names differ from the JSON keys: leaveYear is sent as "takeoff", workCount as
         * "workpeople", and averIncome and totalIncome as the last-year income fields.
         */
        public void post(String code , int leaveYear , long totalFamily , long totalPeople, long residents ,long workCount ,double averIncome , double totalIncome) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("takeoff", leaveYear);
                jsonObject.put("totalfamily", totalFamily);
                jsonObject.put("totalpeople", totalPeople);
                jsonObject.put("workpeople",workCount);
                jsonObject.put("residents", residents);
                jsonObject.put("lastyearaverincome", averIncome);
                jsonObject.put("lastyeartotalincome", totalIncome);
                StringEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
                HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.ModifyBaseInfo));
                post.setEntity(entity);
                HttpJson httpJson = new HttpJson(post);
                // Starts on THREAD_POOL_EXECUTOR, unlike OpeProjectTask.request, which calls
                // execute.
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,httpJson);
            } catch (Exception e) {
                // Any failure while building the request is only printed, so in that case the
                // handler gets no message at all.
                e.printStackTrace();
            }
        }
    }
