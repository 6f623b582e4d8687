/*
 * Fetches the list of records for one year and posts them to a Handler as DetectionBean objects.
 * querypersondata sends only the year to the server on the thread pool; onPostExecute walks the
 * "list" array and, for each record, builds its item tree with the static getItem, which recurses
 * through "nextdirectory" arrays. getItem is also called by DoModifyPDTask, so both tasks produce
 * trees of the same shape. A failed Helper.check sends createLogicErrorMsg's message instead.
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
import com.cyvonia.aqfp.android.phone.knowcark.bean.DetectionBean;
import com.cyvonia.aqfp.android.phone.knowcark.bean.DetectionDetailBean;
import com.cyvonia.aqfp.android.phone.knowcark.bean.DetectionItemBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryPersonDataTask extends BaseAsyncTask {

    public QueryPersonDataTask(Context context, Handler handler,
                               HashMap< UUID, AsyncTask< HttpJson, Integer, JSONObject > > tasks) {
        super(context, handler, tasks);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (Helper.check(result)) {
            JSONArray cardlist = result.optJSONArray("list");
            // Always a non-null list; it stays empty when "list" is missing or empty, so the
            // handler gets what 0 with zero cards rather than an error.
            ArrayList< DetectionBean > cards = new ArrayList<>();
            if (cardlist != null && cardlist.length() > 0) {
                for (int i = 0; i < cardlist.length(); i++) {
                    JSONObject cardobj = cardlist.optJSONObject(i);
                    // Non-object entries are skipped, so positions in cards can differ from
                    // positions in the JSON array.
                    if (cardobj == null)
                        continue;
                    DetectionBean card = new DetectionBean();
                    card.poorcode = cardobj.optString("poorcode");
                    card.name = cardobj.optString("name");
                    card.familynumber = cardobj.optInt("familynumber");
                    card.ischeck = cardobj.optBoolean("ischeck");
                    // Numeric fields fall back to 0, so a missing value reads as 0.0, not NaN.
                    card.income = cardobj.optDouble("income", 0);
                    card.percapita = cardobj.optDouble("percapita", 0);
                    card.actualincome = cardobj.optDouble("actualincome", 0);
                    card.jdlkincome = cardobj.optDouble("jdlkincome", 0);
                    card.actualpay = cardobj.optDouble("actualpay", 0);
                    card.jdlkpay = cardobj.optDouble("jdlkpay", 0);
                    card.itemList = getItem(cardobj.optJSONArray("group"));
                    cards.add(card);
                }


            }
            Message message = Message.obtain();
            message.what = 0;
            message.obj = cards;
            mHandler.sendMessage(message);
        } else {
            Message message = createLogicErrorMsg(result);
            mHandler.sendMessage(message);
        }
    }

    /**
     * 解析子目录
     */
    public static ArrayList< DetectionItemBean > getItem(JSONArray gArray) {

        // Returns an empty list, never null, for a null or empty array, so every node's
        // nextdirectoryList can be iterated without a null check.
        ArrayList< DetectionItemBean > itemBeans = new ArrayList<>();
        if (gArray != null && gArray.length() > 0) {
            for (int i = 0; i < gArray.length(); i++) {
                JSONObject itemobj = gArray.optJSONObject(i);
                if (itemobj == null) {
                    continue;
                }
                DetectionItemBean itemBean = new DetectionItemBean();
                itemBean.topleft = itemobj.optString("topleft");
                itemBean.topright = itemobj.optString("topright");
                itemBean.lowerleft = itemobj.optString("lowerleft");
                itemBean.lowerright = itemobj.optString("lowerright");
                // Missing format keys read as 0, which equals DetectionItemBean.FORMAT_NO.
                itemBean.lowerleftformat = itemobj.optInt("lowerleftformat");
                itemBean.lowerrightformat = itemobj.optInt("lowerrightformat");

                JSONObject dObj = itemobj.optJSONObject("detail");
                // detailBean stays null when the item has no "detail" object; poorcode and name
                // are not set here.
                if (dObj != null) {
                    DetectionDetailBean detailBean;
                    detailBean = new DetectionDetailBean();
                    detailBean.id = dObj.optString("id");
                    detailBean.inandexcode = dObj.optString("inandexcode");
                    detailBean.inandexname = dObj.optString("inandexname");
                    detailBean.amount = dObj.optDouble("amount", 0);
                    detailBean.caneditor = dObj.optBoolean("caneditor");
                    itemBean.detailBean = detailBean;
                }

                // Recursion depth follows the JSON nesting: [{nextdirectory:[{}]}] gives one item
                // whose list holds one item, whose own list is empty.
                itemBean.nextdirectoryList =
                        getItem(itemobj.optJSONArray("nextdirectory"));
                itemBeans.add(itemBean);
            }
        }
        return itemBeans;
    }

    public void querypersondata(int year) {
        JSONObject object = new JSONObject();
        try {
            // The body holds only the year key.
            object.put("year", year);

            StringEntity entity = new StringEntity(object.toString(), "utf-8");
            HttpPost httpPost = new HttpPost(
                    FPApp.getInstance().getReqUrl().req(ReqUrl.Path.ClearcardQPData));
            httpPost.setEntity(entity);

            executeOnExecutor(THREAD_POOL_EXECUTOR, new HttpJson(httpPost));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
