/*
 * Sends a new message-board entry, or a reply to one, as a JSON POST and reports the outcome to
 * the caller's Handler. The caller builds the task and then calls add or replay. Each of these
 * builds a JSON body, wraps it in an HttpPost to the ViewAdd or ViewHandle path and starts the
 * task through execute. When the request finishes, onPostExecute posts what 0 on success and what
 * 2 if the task was cancelled; otherwise it posts the message built by createLogicErrorMsg.
 */
package com.cyvonia.aqfp.android.phone.feedback.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言板添加
 */
public class DoModifyFBTask extends BaseAsyncTask {

    public DoModifyFBTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(context, handler, tasks);
        // Keeps the handler in the inherited field that onPostExecute uses to report back.
        mHandler = handler;
        mContext = context;
    }


    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // A cancelled task reports only what 2 and never inspects the result, so the caller can
        // tell cancellation apart from success and from server errors.
        if (isCancelled()) {
            if (null != mHandler) {
                mHandler.sendEmptyMessage(2);
            }
            return;
        }

        // Helper.check decides success; the success message carries no payload, so what 0 alone
        // signals that the write went through.
        if (Helper.check(result)) {
            Message msg = new Message();
            msg.what = 0;

            mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessage(createLogicErrorMsg(result));
        }

    }

    /**
     * Builds the body from type, content and the optional filelist and poorcode keys. filelist is
     * sent only for a non-empty list and poorcode only for a non-empty poorId, so add(3, "text",
     * null, "") posts just type 3 and content "text".
     */
    public void add(int typeId, String reContent, ArrayList<String> list, String poorId) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", typeId);
            object.put("content", reContent);
            if (null != list && list.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    array.put(list.get(i));
                }
                object.put("filelist", array);
            }
            if (!TextUtils.isEmpty(poorId))
                object.put("poorcode", poorId);
            FPLog.d("ViewAdd", object.toString());
            StringEntity reEntity = new StringEntity(object.toString(), "utf-8");
            HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.ViewAdd));
            httpPost.setEntity(reEntity);
            this.execute(new HttpJson(httpPost));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts content and id to the ViewHandle path, with the same error handling and result
     * reporting as add.
     */
    public void replay(String reContent, String id) {
        JSONObject object = new JSONObject();
        try {
            object.put("content", reContent);
            object.put("id", id);
            FPLog.d("ViewHandle", object.toString());
            StringEntity reEntity = new StringEntity(object.toString(), "utf-8");
            HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.ViewHandle));
            httpPost.setEntity(reEntity);
            this.execute(new HttpJson(httpPost));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


}
