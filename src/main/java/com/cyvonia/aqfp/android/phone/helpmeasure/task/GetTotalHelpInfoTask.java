/*
 * Fetches per-type cost figures for one id and hands them to the Handler as HelpTypeBean objects.
 * post sends {"id": id} to the TotalOfMeasure path on the thread pool. onPostExecute builds one
 * bean per "list" entry holding the type code and its cost, then sends the list with what 0, or
 * the base logic-error message if Helper.check fails.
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
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetTotalHelpInfoTask extends BaseAsyncTask {

    /**
     * Holds the same Handler that is passed to super, and hides the base-class mHandler of the
     * same name.
     */
    private Handler mHandler;

    public GetTotalHelpInfoTask(Context context, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super(context, handler, map);
        this.mHandler = handler;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if(Helper.check(result)){
            ArrayList<HelpTypeBean> data=new ArrayList<HelpTypeBean>();
            JSONArray list = result.optJSONArray("list");
            // An empty or absent list gives an empty result list on success.
            if(list!=null&&list.length()>0){
                for(int i=0,len=list.length();i<len;i++){
                    JSONObject object = list.optJSONObject(i);
                    // Only the type code is given to the constructor; its first and third
                    // arguments are left null.
                    HelpTypeBean bean=new HelpTypeBean(null, object.optString("type"), null);
                    // optDouble turns a missing cost into NaN.
                    bean.totalCost=object.optDouble("cost");
                    data.add(bean);
                }
            }
            Message msg=Message.obtain();
            msg.obj=data;
            msg.what=0;
            mHandler.sendMessage(msg);
        }else{
            mHandler.sendMessage(createLogicErrorMsg(result));
        }
    }

    public void post(String id) {
        try {
            JSONObject object=new JSONObject();
            object.put("id", id);
            StringEntity entity=new StringEntity(object.toString(),"utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.TotalOfMeasure));
            post.setEntity(entity);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
