/*
 * Fetches help-measure records from the HelpMeaure path and turns the nested reply into a flat
 * list of HelpType objects for the caller's Handler. The four request methods differ in the JSON
 * fields they send (query flags, year) and in how they start the task, but all of them call the
 * same path. onPostExecute walks each person record in "list" and each measure in that record's
 * "typelist", merging fields from both levels into one HelpType. It then sends the list with what
 * 0, or the base logic-error message when Helper.check rejects the result.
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
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.HelpType;
import com.cyvonia.aqfp.android.phone.helpmeasure.util.HelpMeasureUtil;
import com.cyvonia.aqfp.android.phone.home.bean.FundFrom;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoGetHelpListTask extends BaseAsyncTask {

    /**
     * Holds the same Handler that is passed to super, and hides the base-class mHandler that
     * GetDoubleHelpDataTask relies on.
     */
    private Handler mHandler;

    public DoGetHelpListTask(Context context, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super(context, handler, map);
        mHandler=handler;
    }

    @Override
    protected void onPostExecute(JSONObject result)
    {
        super.onPostExecute(result);
        if(Helper.check(result)){
            JSONArray list = result.optJSONArray("list");
            ArrayList<HelpType> data=new ArrayList<HelpType>();
            // A missing or empty "list" still reaches the handler as an empty ArrayList, so a
            // successful reply always delivers a non-null list.
            if (list != null && list.length() > 0) {
                for(int i=0,len=list.length();i<len;i++){
                    JSONObject object = list.optJSONObject(i);
                    JSONArray typelist = object.optJSONArray("typelist");
                    // Each typelist entry becomes one HelpType, and a record with no typelist
                    // contributes nothing. For example, two records with 3 and 0 entries yield 3
                    // items, all carrying the first record's poorcode, name, familyid, householder
                    // and rolename.
                    if (typelist != null&&typelist.length()>0) {
                        for(int j=0,jlen=typelist.length();j<jlen;j++){
                            JSONObject tempObj = typelist.optJSONObject(j);
                            // Entries in typelist that are not JSON objects are skipped.
                            if(tempObj!=null){
                                HelpType helpType=new HelpType();
                                helpType.setId(tempObj.optString("id"));
                                helpType.setPoorId(object.optString("poorcode"));
                                helpType.setPoorName(object.optString("name"));
                                // Absent keys fall back to org.json defaults: NaN for cost, 0 for
                                // the times and count, false for caneditor, and an empty string
                                // for text fields.
                                helpType.setCost(tempObj.optDouble("cost"));
                                helpType.setStartTime(tempObj.optLong("starttime"));
                                helpType.setFamilyId(object.optString("familyid"));
                                helpType.setHouseholder(object.optString("householder"));
                                helpType.setEndTime(tempObj.optLong("endtime"));
                                helpType.setEditable(tempObj.optBoolean("caneditor"));
                                helpType.setRoleName(object.optString("rolename"));
                                helpType.setUnit(tempObj.optString("unit"));
                                helpType.setCount(tempObj.optInt("count"));
                                helpType.setExeunit(tempObj.optString("exeunit"));
                                // A FundFrom is attached in every case; it is left unfilled when
                                // "fundfrom" is absent or is not an object.
                                FundFrom fundFrom=new FundFrom();
                                if(tempObj.has("fundfrom")){
                                    JSONObject sjobj = tempObj.optJSONObject("fundfrom");
                                    if(sjobj!=null){
                                        fundFrom.setId(sjobj.optString("code"));
                                        fundFrom.setName(sjobj.optString("name"));
                                    }
                                }
                                helpType.setFundfrom(fundFrom);
                                helpType.setRemark(tempObj.optString("remark"));
                                helpType.setType(tempObj.optString("type"));
                                helpType.setCreateTime(tempObj.optLong("createtime"));
                                // The parent text comes from the cached HelpTypeBean for this type
                                // code. A type the cache lacks gives a null bean, and the text
                                // then depends on how HelpMeasureUtil.getParentString treats null.
                                String htypeString = helpType.getType();
                                HelpTypeBean bean = HelpTypeCache.getHelpTypeMap().get(htypeString);
                                helpType.setParentString(HelpMeasureUtil.getParentString(bean));
                                data.add(helpType);
                            }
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

    /**
     * Sends id, helpid, tag and the querytohouse flag, and starts with execute rather than the
     * thread-pool executor that search uses.
     */
    public void post(String id, String helpid, int tag, boolean querytohouse) {
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("helpid", helpid);
            object.put("tag", tag);
            object.put("querytohouse", querytohouse);
            StringEntity entity = new StringEntity(object.toString(), "utf-8");

            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpMeaure));
            post.setEntity(entity);
            execute(new HttpJson(post));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the first post, but sends querytomember in place of querytohouse.
     */
    public void send(String id, String helpid, int tag, boolean querytomember) {
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("helpid", helpid);
            object.put("tag", tag);
            object.put("querytomember", querytomember);
            StringEntity entity = new StringEntity(object.toString(), "utf-8");

            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpMeaure));
            post.setEntity(entity);
            execute(new HttpJson(post));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends a year filter together with id, helpid and tag, and no query flag.
     */
    public void post(String id, String helpid, int year,int tag) {
        try {
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("year", year);
            object.put("helpid", helpid);
            object.put("tag", tag);
            StringEntity entity = new StringEntity(object.toString(), "utf-8");

            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpMeaure));
            post.setEntity(entity);
            execute(new HttpJson(post));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the year filter together with querytohouse. Unlike the other three request methods, it
     * runs on AsyncTask.THREAD_POOL_EXECUTOR.
     */
    public void search(final String id,String helpid,int year, final int tag, boolean tohouse) {
        final JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("helpid", helpid);
            object.put("year", year);
            object.put("tag", tag);
            object.put("querytohouse", tohouse);
            StringEntity entity = new StringEntity(object.toString(),"utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HelpMeaure));
            post.setEntity(entity);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
}
