/*
 * Loads the helper periods of one poor household, keyed by poorcode, and hands them to the Handler
 * as a list of DoubleHelp objects. post sends the poorcode to the PoorDetailHelpers path on the
 * thread pool. onPostExecute maps each "helpperiod" entry to a DoubleHelp holding its start and
 * end dates, its helper id and a list of key/value HelperInfo pairs. It then sends the list with
 * what 0, or the base logic-error message if Helper.check fails.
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
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.DoubleHelp;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.HelperInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetDoubleHelpDataTask extends BaseAsyncTask
{

    /**
     * Keeps no handler of its own; onPostExecute uses the mHandler field inherited from
     * BaseAsyncTask.
     */
    public GetDoubleHelpDataTask(Context context,
            Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map)
    {
        super(context, handler, map);
    }
    
    @Override
    protected void onPostExecute(JSONObject result)
    {
        super.onPostExecute(result);
        if(Helper.check(result)){
            ArrayList<DoubleHelp> data=new ArrayList<DoubleHelp>();
            JSONArray helpperiod = result.optJSONArray("helpperiod");
            // An absent or empty helpperiod still produces a message, carrying an empty list.
            if(helpperiod!=null&&helpperiod.length()>0){
                for(int i=0,len=helpperiod.length();i<len;i++){
                    JSONObject object = helpperiod.optJSONObject(i);
                    DoubleHelp help=new DoubleHelp();
                    // optLong returns 0 for missing dates, and optString returns an empty string
                    // for a missing helperid.
                    help.setStartTime(object.optLong("startdate"));
                    help.setEndTime(object.optLong("enddate"));
                    help.setHelperId(object.optString("helperid"));
                    ArrayList<HelperInfo> infoList=new ArrayList<HelperInfo>();
                    JSONArray helperinfo = object.optJSONArray("helperinfo");
                    // Pairs keep the order of the reply, and every period gets a list, empty when
                    // helperinfo is absent; a period with two pairs gives infos of size 2.
                    if(helperinfo!=null&&helperinfo.length()>0){
                        for(int j=0,jlen=helperinfo.length();j<jlen;j++){
                            JSONObject sobj=helperinfo.optJSONObject(j);
                            HelperInfo info=new HelperInfo();
                            info.setKey(sobj.optString("key"));
                            info.setValue(sobj.optString("value"));
                            infoList.add(info);
                        }
                    }
                    help.setInfos(infoList);
                    data.add(help);
                }
            }
            Message msg=Message.obtain();
            msg.what=0;
            msg.obj=data;
            mHandler.sendMessage(msg);
        }else{
            mHandler.sendMessage(createLogicErrorMsg(result));
        }
    }


    public void post(String poorcode) {
        try {
            JSONObject object=new JSONObject();
            object.put("poorcode", poorcode);
            StringEntity entity = new StringEntity(object.toString(),"utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PoorDetailHelpers));
            post.setEntity(entity);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
