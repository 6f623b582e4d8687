/*
 * Sends one add, modify or delete request for an entry and hands the refreshed record back through
 * a Handler. modifyinfo builds the JSON body and runs the POST on the thread pool; onPostExecute
 * then parses the "pooritem" object into a DetectionBean, reusing QueryPersonDataTask.getItem for
 * its item tree, and posts it with what 0, or posts createLogicErrorMsg's message when
 * Helper.check fails.
 */
package com.cyvonia.aqfp.android.phone.knowcark.task;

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
import com.cyvonia.aqfp.android.phone.knowcark.bean.DetectionBean;
import com.cyvonia.aqfp.android.phone.knowcark.bean.DetectionDetailBean;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DoModifyPDTask extends BaseAsyncTask {
    /**
     * Values for the action argument of modifyinfo, sent as the "action" number.
     */
    public final static int ACTION_ADD = 0;
    public final static int ACTION_MODIFY = 1;
    public final static int ACTION_DELETE = 2;

    public DoModifyPDTask(Context context, Handler handler,
                          HashMap< UUID, AsyncTask< HttpJson, Integer, JSONObject > > tasks) {
        super(context, handler, tasks);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (Helper.check(result)) {
            JSONObject cardobj = result.optJSONObject("pooritem");
            // Stays null when the response has no "pooritem", so the handler can receive what 0
            // with a null obj.
            DetectionBean card = null;
            if (cardobj != null) {
                card = new DetectionBean();
                card.poorcode = cardobj.optString("poorcode");
                card.name = cardobj.optString("name");
                card.familynumber = cardobj.optInt("familynumber");
                card.ischeck = cardobj.optBoolean("ischeck");
                // The 0 fallback makes missing numbers 0.0 instead of NaN.
                card.income = cardobj.optDouble("income", 0);
                card.percapita = cardobj.optDouble("percapita", 0);
                card.actualincome = cardobj.optDouble("actualincome", 0);
                card.jdlkincome = cardobj.optDouble("jdlkincome", 0);
                card.actualpay = cardobj.optDouble("actualpay", 0);
                card.jdlkpay = cardobj.optDouble("jdlkpay", 0);
                card.itemList = QueryPersonDataTask.getItem(cardobj.optJSONArray("group"));


            }
            Message message = Message.obtain();
            message.what = 0;
            message.obj = card;
            mHandler.sendMessage(message);
        } else {
            Message message = createLogicErrorMsg(result);
            mHandler.sendMessage(message);
        }
    }

    public void modifyinfo(DetectionDetailBean cDetail, int year, String poorcode, int action) {
        JSONObject object = new JSONObject();
        try {

            // Keys are added only when they carry a value: an empty id or poorcode is left out of
            // the body.
            if (!TextUtils.isEmpty(cDetail.id)) {
                object.put("id", cDetail.id);
            }
            if (!TextUtils.isEmpty(cDetail.inandexcode)) {
                object.put("inandexcode", cDetail.inandexcode);
            }
            // Only positive amounts are sent; with amount 0 the "amount" key is absent, and a NaN
            // amount fails the test too, which keeps JSONObject.put from rejecting it.
            if (cDetail.amount > 0) {
                object.put("amount", cDetail.amount);
            }
            // year and action are always sent.
            object.put("year", year);
            if (!TextUtils.isEmpty(poorcode)) {
                object.put("poorcode", poorcode);
            }

            object.put("action", action);
            FPLog.d("ClearcardModifyInfo", object.toString());
            StringEntity entity = new StringEntity(object.toString(), "utf-8");
            HttpPost httpPost = new HttpPost(
                    FPApp.getInstance().getReqUrl().req(ReqUrl.Path.ClearcardModifyInfo));
            httpPost.setEntity(entity);

            executeOnExecutor(THREAD_POOL_EXECUTOR, new HttpJson(httpPost));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
}
