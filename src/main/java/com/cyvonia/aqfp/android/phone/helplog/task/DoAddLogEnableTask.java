/*
 * Asks the server whether the current user may add a help log and passes the answer to a Handler.
 * addLogEnable posts an empty JSON body and starts the task. On an accepted reply, onPostExecute
 * sends what 0 with the permission flag and an exception message in the bundle; on any other reply
 * it sends a logic-error message.
 */
package com.cyvonia.aqfp.android.phone.helplog.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 增加日志权限判断
 *
 */
public class DoAddLogEnableTask extends BaseAsyncTask {

    /**
     * 增加日志权限判断
     *
     * @param context   当前上下文信息
     * @param handler   消息handler
     * @param unDoTasks 任务队列
     */
    public DoAddLogEnableTask(Context context, Handler handler,
                              HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> unDoTasks) {
        super(context, handler, unDoTasks);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        FPLog.i("CheckRecordMapActivity", "DoAddLogEnableTask result="
                + result.toString());
        if (Helper.check(result)) {
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                Bundle bundle = new Bundle();
                // A missing "canuploadlog" reads as false, so the caller treats it as not allowed.
                bundle.putBoolean("extra_add_log_enable", result.optBoolean("canuploadlog"));
                // optString gives an empty string when no "exception" text comes back.
                bundle.putString("extra_add_log_enable_exception", result.optString("exception"));
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        } else {
            if (mHandler != null) {
                Message msg = createLogicErrorMsg(result);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 增加日志权限判断
     */
    public void addLogEnable() {
        // The body is just "{}"; this request needs no parameters.
        JSONObject obj = new JSONObject();
        try {
            StringEntity entity = new StringEntity(obj.toString(), "utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
                    .req(ReqUrl.Path.HelpLogAddEnable));
            post.setEntity(entity);
            // The reply arrives in onPostExecute. If encoding fails, the exception is only printed
            // and the handler is never told.
            execute(new HttpJson(post));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
