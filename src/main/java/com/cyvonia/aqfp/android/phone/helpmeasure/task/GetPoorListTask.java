/*
 * Retrieves the helper's households and their members and delivers them to the Handler as one flat
 * list of PoorBean objects. post sends a request with no body to the familypeople path on the
 * thread pool. onPostExecute adds each household entry directly followed by its members, then
 * sends the list with what 0, or the base logic-error message if Helper.check fails.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.PoorBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetPoorListTask extends BaseAsyncTask
{

    public GetPoorListTask(Context context,Handler handler,HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map)
    {
        super(context, handler, map);
    }

    @Override
    protected void onPostExecute(JSONObject result)
    {
        super.onPostExecute(result);
        if(Helper.check(result)){
            // A successful reply with no families still sends an empty list.
            ArrayList<PoorBean> data=new ArrayList<PoorBean>();
            JSONArray poorfamilylist = result.optJSONArray("poorfamilylist");
            if(poorfamilylist!=null&&poorfamilylist.length()>0){
                for(int i=0,len=poorfamilylist.length();i<len;i++){
                    JSONObject object = poorfamilylist.optJSONObject(i);
                    PoorBean poor=new PoorBean();
                    // The household entry carries only familyid and householder; the member fields
                    // stay unset on it.
                    poor.setFamilyId(object.optString("familyid"));
                    poor.setHouseHolder(object.optString("householder"));
                    data.add(poor);
                    JSONArray memberlist = object.optJSONArray("memberlist");
                    if(memberlist!=null&&memberlist.length()>0){
                        // Members come right after their household and copy its familyid. For two
                        // families with 2 and 1 members, the list is F1, m, m, F2, m: five
                        // entries.
                        for(int j=0,jlen=memberlist.length();j<jlen;j++){
                            PoorBean mem=new PoorBean();
                            JSONObject sobj = memberlist.optJSONObject(j);
                            mem.setName(sobj.optString("name"));
                            mem.setFamilyId(object.optString("familyid"));
                            mem.setId(sobj.optString("id"));
                            mem.setIdcardNum(sobj.optString("idcardnum"));
                            mem.setRole(sobj.optString("role"));
                            data.add(mem);
                        }
                    }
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

    public void post() {
        try {
            // No entity is set, so the POST carries an empty body, and the path is a literal
            // string rather than a ReqUrl.Path constant.
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req("/mobile/helper/familypeople"));
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
