/*
 * Saves or deletes a help log on the server and reports the result to a Handler. doEdit turns a
 * HelpLog into a POST to HelpLogModify, and doDel posts only an id to HelpLogDel. Both share one
 * onPostExecute, which returns an optional "id" and "time" in a bundle with what 0, or a
 * logic-error message. The message itself does not show which of the two calls produced it.
 */
package com.cyvonia.aqfp.android.phone.helplog.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 修改日志
 *
 */
public class DoEditLogTask extends BaseAsyncTask {

    /**
     * 修改日志
     *
     * @param context
     * @param handler
     * @param unDoTasks
     */
    public DoEditLogTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer,
            JSONObject>> unDoTasks) {
        super(context, handler, unDoTasks);
    }


    /**
     * 修改、保存日志
     *
     * @param log
     */
    public void doEdit(HelpLog log) {
        JSONObject submit = new JSONObject();
        try {
            // With no id, the body has no key that names an existing log.
            if (!StringUtil.isEmpty(log.id)) {
                submit.put("id", log.id);
            }
            // The enum's code is sent; a null logType leaves "type" out.
            if (log.logType != null) {
                submit.put("type", log.logType.code);
            }
            // ispublish and acceptance are always sent; the other fields only when they have a
            // value.
            submit.put("ispublish", log.isPublic);
            if (!StringUtil.isEmpty(log.poorid)) {
                submit.put("poorcode", log.poorid);
            }
            if (!StringUtil.isEmpty(log.assistType)) {
                submit.put("assisttype", log.assistType);
            }
            if (!StringUtil.isEmpty(log.content)) {
                submit.put("content", log.content);
            }
            // The picture list is turned into a JSON array only when it holds at least one file.
            if (log.pics != null && log.pics.size() > 0) {
                submit.put("fileids", HelpLogUtil.convertFileList2JsonArray(log.pics));
            }
            if (!StringUtil.isEmpty(log.address)) {
                submit.put("address", log.address);
            }
            // lat and lng are sent together, and only when Helper.isLocFailed does not flag the
            // pair as a failed location.
            if (!Helper.isLocFailed(log.lat, log.lng)) {
                submit.put("lat", log.lat);
                submit.put("lng", log.lng);
            }
            submit.put("acceptance", log.acceptance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encoding fails, entity stays null and the request is still executed.
        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpPost httpPost = new HttpPost(mApp.getReqUrl().req(ReqUrl.Path.HelpLogModify));
        httpPost.setEntity(entity);
        execute(new HttpJson(httpPost));
    }

    /**
     * 删除日志
     *
     * @param id 日志主键
     */
    public void doDel(String id) {
        // The body holds only the log id.
        JSONObject submit = new JSONObject();
        try {
            submit.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpPost httpPost = new HttpPost(mApp.getReqUrl().req(ReqUrl.Path.HelpLogDel));
        httpPost.setEntity(entity);
        execute(new HttpJson(httpPost));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // The raw reply is logged before the base class handles it.
        FPLog.v("HelpLogEdit", result.toString());
        super.onPostExecute(result);

        if (Helper.check(result)) {
            // optString gives an empty string and optLong gives 0 when the reply lacks these
            // fields.
            String id = result.optString("id");
            long time = result.optLong("time");
            if (mHandler != null) {
                Bundle bundle = new Bundle();
                // Keys are put only when they have a value, so a reply without them gives a
                // message with an empty bundle. Readers must check for each key.
                if (!StringUtil.isEmpty(id)) {
                    bundle.putString("id", id);
                }
                if (time != 0) {
                    bundle.putLong("time", time);
                }
                Message msg = new Message();
                msg.setData(bundle);
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        } else {
            if (mHandler != null) {
                Message msg = createLogicErrorMsg(result);
                mHandler.sendMessage(msg);
            }
        }
    }
}
