/*
 * Asks the server for one entry's detail by year, poorcode and inandexcode and posts the answer to
 * a Handler. post builds and sends the request on the thread pool; onPostExecute reads the reply's
 * top-level fields into a DetectionDetailBean sent with what 0, or sends createLogicErrorMsg's
 * message when Helper.check fails.
 */
package com.cyvonia.aqfp.android.phone.knowcark.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.knowcark.bean.DetectionDetailBean;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryInandexTask extends BaseAsyncTask {
    public QueryInandexTask(Context context, Handler handler,
                            HashMap< UUID, AsyncTask< HttpJson, Integer, JSONObject > > tasks) {
        super(context, handler, tasks);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (Helper.check(result)) {
            DetectionDetailBean detailBean = new DetectionDetailBean();
            // Only id, caneditor and amount are read; inandexcode, inandexname, poorcode and name
            // stay null, so callers must fill them if needed.
            detailBean.id = result.optString("id");
            detailBean.caneditor = result.optBoolean("caneditor");
            // A missing amount becomes 0 rather than NaN.
            detailBean.amount = result.optDouble("amount", 0);
            Message message = Message.obtain();
            message.what = 0;
            message.obj = detailBean;
            mHandler.sendMessage(message);
        } else {
            Message message = createLogicErrorMsg(result);
            mHandler.sendMessage(message);
        }
    }

    public void post(int year, String poorcode, String inandexcode) {
        JSONObject object = new JSONObject();
        try {
            // All three keys are put unconditionally; org.json's put with a null value removes the
            // key, so a null poorcode or inandexcode is simply absent.
            object.put("year", year);
            object.put("poorcode", poorcode);
            object.put("inandexcode", inandexcode);

            StringEntity entity = new StringEntity(object.toString(), "utf-8");
            HttpPost httpPost = new HttpPost(
                    FPApp.getInstance().getReqUrl().req(ReqUrl.Path.ClearcardQInandex));
            httpPost.setEntity(entity);

            executeOnExecutor(THREAD_POOL_EXECUTOR, new HttpJson(httpPost));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
