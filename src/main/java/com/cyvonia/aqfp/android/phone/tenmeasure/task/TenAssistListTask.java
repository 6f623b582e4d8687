/*
 * Background request for the assistance list, turning the JSON reply into Onecard objects with
 * nested OneCardSub items. post sends an empty JSON body to the TenassistList path on the
 * thread-pool executor. onPostExecute parses the reply and sends a Message to the handler passed
 * in at construction. what 0 carries the card list; error replies go out as the message built by
 * createLogicErrorMsg.
 */
package com.cyvonia.aqfp.android.phone.tenmeasure.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.onecard.bean.OneCardSub;
import com.cyvonia.aqfp.android.phone.onecard.bean.Onecard;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 十项精准
 */
public class TenAssistListTask extends BaseAsyncTask{

    public TenAssistListTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMaps) {
        super(context, handler, taskMaps);
    }

    @Override
    protected void onPostExecute(JSONObject ret) {
        // The superclass runs first, before the reply is parsed and the handler is messaged.
        super.onPostExecute(ret);
        // Helper.check decides success; only on success is the "list" array read.
        if(Helper.check(ret)){
            //处理数据
            JSONArray cardlist = ret.optJSONArray("list");
            // Created before the length check, so a success reply with a missing or empty "list"
            // still sends what 0 with an empty list.
            ArrayList<Onecard> cards = new ArrayList<Onecard>();
            if(cardlist != null && cardlist.length() > 0){
                for(int i = 0; i < cardlist.length(); i++){
                    Onecard card = new Onecard();
                    JSONObject cardobj = cardlist.optJSONObject(i);
                    // optString yields an empty string for missing keys, so absent fields show as
                    // blank text rather than failing the parse.
                    card.poorCode = cardobj.optString("poorcode");
                    card.poorName = cardobj.optString("name");
                    card.moneySum = cardobj.optString("moneycount");
                    //二级列表
                    JSONArray groupArr = cardobj.optJSONArray("subsidylist");
                    // subs stays unset when "subsidylist" is missing or empty; the adapter then
                    // hides the arrow and nested list for that card.
                    if(groupArr != null && groupArr.length() > 0){
                        ArrayList<OneCardSub> groupList = new ArrayList<OneCardSub>();
                        for(int j = 0; j < groupArr.length(); j++){
                            JSONObject groupObj = groupArr.optJSONObject(j);
                            OneCardSub group = new OneCardSub();
                            group.name = groupObj.optString("unitname");
                            group.amount = groupObj.optString("amount");
                            group.projectname = groupObj.optString("projectcontent");
                            group.yearStr = groupObj.optString("year");
                            groupList.add(group);
                        }
                        card.subs = groupList;
                    }

                    cards.add(card);
                }
            }

            // Message.obtain takes a message from the shared pool instead of allocating one.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = cards;
            mHandler.sendMessage(msg);
        }else {
            Message msg = createLogicErrorMsg(ret);
            mHandler.sendMessage(msg);
        }
    }

    public void post() {
        // The request body is the empty object "{}"; the endpoint path alone selects the data.
        JSONObject param = new JSONObject();

        StringEntity entity = null;
        try {
            entity = new StringEntity(param.toString(), "utf-8");
            HttpPost request = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.TenassistList));
            request.setEntity(entity);
            // The HttpJson wrapper is the task's single input; the parsed JSONObject comes back
            // into onPostExecute.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(request));
        } catch (UnsupportedEncodingException e) {
            // If building the body fails here, no request starts and no message is sent to the
            // handler.
            e.printStackTrace();
        }
    }


}
