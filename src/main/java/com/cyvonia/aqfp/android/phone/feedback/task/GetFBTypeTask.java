/*
 * Loads the list of message-board types and passes them to the caller's Handler as BaseDataBean
 * objects. exe posts an empty JSON object to the ViewType path. onPostExecute maps each entry's
 * "code" to type and "title" to name, then sends what 0 with the ArrayList in obj. A cancelled
 * task sends what 2, and a failed check sends the message from createLogicErrorMsg.
 */
package com.cyvonia.aqfp.android.phone.feedback.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 留言板类型
 */
public class GetFBTypeTask extends BaseAsyncTask {

    public GetFBTypeTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(context, handler, tasks);
        mHandler = handler;
        mContext = context;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (isCancelled()) {
            if (null != mHandler) {
                mHandler.sendEmptyMessage(2);
            }
            return;
        }

        if (Helper.check(result)) {
            ArrayList<BaseDataBean> list = new ArrayList<BaseDataBean>();

            JSONArray array = result.optJSONArray("list");
            // Without a "list" array the loop is skipped and an empty list is still sent as a
            // success; slots that are not objects are skipped.
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (null != item) {
                        BaseDataBean bean = new BaseDataBean();
                        // Missing fields become 0 and "" through optInt and optString.
                        bean.type = item.optInt("code");
                        bean.name = item.optString("title");

                        list.add(bean);
                    }
                }
            }

            Message msg = new Message();
            msg.what = 0;
            msg.obj = list;

            mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessage(createLogicErrorMsg(result));
        }
    }

    /**
     * The request takes no parameters, so the body is always "{}".
     */
    public void exe() {
        JSONObject object = new JSONObject();
        try {
            StringEntity reEntity = new StringEntity(object.toString(), "utf-8");
            HttpPost httpPost = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.ViewType));
            httpPost.setEntity(reEntity);
            this.execute(new HttpJson(httpPost));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
