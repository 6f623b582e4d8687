/*
 * Saves one help-measure record through the ModifyMeasure path and reports the id in the reply.
 * post packs the measure fields into a JSON body and runs the request on the thread pool. On
 * success, onPostExecute sends a message with what 0 and the reply's "id" string; otherwise it
 * sends the base logic-error message.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.task;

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

public class ModifyOrAddHelpTypeTask extends BaseAsyncTask {

    /**
     * Holds the same Handler that is passed to super, and hides the base-class mHandler.
     */
    private Handler mHandler;

    public ModifyOrAddHelpTypeTask(Context context, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super(context, handler, map);
        mHandler = handler;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (!Helper.check(result)) {
            mHandler.sendMessage(createLogicErrorMsg(result));
        } else {
            Message msg = Message.obtain();
            msg.what = 0;
            // optString returns an empty string when the reply lacks "id", so obj is never null
            // here.
            msg.obj = result.optString("id");
            mHandler.sendMessage(msg);
        }
    }

    public void post(String strId, String poorId,String familyid,int count,String fundfrom, String type, double cost,
            long starttime, long endtime, String remark, String exeUnit) {
        JSONObject object = new JSONObject();
        try {

            object.put("id", strId);
            // poorcode is sent only for a non-null, non-empty poorId; a blank value is left out of
            // the body entirely.
            if(poorId!=null&&!poorId.equals("")){
                object.put("poorcode", poorId);
            }
            // For the other string fields, org.json's put removes the key when the value is null
            // rather than writing JSON null.
            object.put("remark", remark);
            object.put("type", type);
            // A NaN or infinite cost makes put throw JSONException. The catch below only prints
            // it, so no request is sent and the handler gets no message.
            object.put("cost", cost);
            object.put("starttime", starttime);
            object.put("endtime", endtime);
            object.put("exeunit", exeUnit);
            object.put("familyid", familyid);
            object.put("count", count);
            object.put("fundfrom", fundfrom);
            StringEntity entity = new StringEntity(object.toString(), "utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
                    .req(ReqUrl.Path.ModifyMeasure));
            post.setEntity(entity);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
