/*
 * Requests one page of households for a help id and year. It parses each household and its nested
 * person list into HelpFamily and HelpCostPerson objects. On success the families and the server's
 * hasmore flag go to the handler in the data bundle of a what 0 message, under the keys
 * helpcostfamilys and hasmore. A cancelled task sends an empty what 1 message instead. The caller
 * drives paging through the limit and offset given to getFamilyList.
 */
package com.cyvonia.aqfp.android.phone.helpcost.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.helpcost.model.HelpCostPerson;
import com.cyvonia.aqfp.android.phone.helpcost.model.HelpFamily;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHelpFamilyTask extends BaseAsyncTask {
    /**
     * Families parsed by this task collect here, and this list object itself is put into the
     * result bundle.
     */
    private ArrayList<HelpFamily> helpFamilies = new ArrayList<>();
    public GetHelpFamilyTask(Context context,
                           Handler handler,
                           HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(context, handler, tasks);
        mContext = context;
        mHandler = handler;
    }
    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (isCancelled()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
            return;
        } else {
            if (Helper.check(result)) {
                JSONArray helpArr = result.optJSONArray("helpcostfamilys");
                // Defaults to false when the key is absent, so such a response reads as having no
                // further page.
                boolean hasMore = result.optBoolean("hasmore");
                int helpArrCount = helpArr.length();
                for (int i = 0; i < helpArrCount; i++) {
                    JSONObject helpCostJson = helpArr.optJSONObject(i);
                    HelpFamily helpFamily = new HelpFamily();
                    helpFamily.setHouseHold(helpCostJson.optString("name"));
                    helpFamily.setHelperId(helpCostJson.optString("id"));
                    helpFamily.setFamilyCost(helpCostJson.optDouble("familycost"));
                    // A fresh person list is built for each household but attached only when
                    // personlist has entries. Households without members therefore keep a null
                    // family list. For example, a personlist of two entries adds two
                    // HelpCostPerson objects in server order.
                    ArrayList<HelpCostPerson> helpCostPersons = new ArrayList<>();
                    JSONArray personArr = helpCostJson.optJSONArray("personlist");
                    if (personArr != null&& personArr.length() > 0){
                        int personArrCount = personArr.length();
                        for (int j = 0;j < personArrCount;j++){
                            JSONObject personJson = personArr.optJSONObject(j);
                            HelpCostPerson helpCostPerson = new HelpCostPerson();
                            helpCostPerson.setHelperId(personJson.optString("id"));
                            helpCostPerson.setName(personJson.optString("name"));
                            helpCostPerson.setLink(personJson.optString("link"));
                            helpCostPerson.setCost(personJson.optDouble("cost"));
                            helpCostPerson.setMany(personJson.optBoolean("ismany"));
                            // Without the key the flag keeps its false default rather than being
                            // set.
                            if (personJson.has("ishouseholder")){
                                helpCostPerson.setHouseHodler(personJson.optBoolean("ishouseholder"));
                            }
                            helpCostPersons.add(helpCostPerson);
                        }
                        helpFamily.setFamilyList(helpCostPersons);
                    }
                    helpFamilies.add(helpFamily);
                }
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasmore",hasMore);
                // The receiver reads the list back under the helpcostfamilys key of the message
                // data.
                bundle.putSerializable("helpcostfamilys",helpFamilies);
                msg.what = 0;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            } else {
                //测试数据
                getTestData();
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasmore",true);
                bundle.putSerializable("helpcostfamilys",helpFamilies);
                msg.what = 0;
                mHandler.sendMessage(msg);
            }

        }
    }

    /**
     * limit and offset are forwarded unchanged, so computing the next page's offset is up to the
     * caller. A null helpid is dropped from the body by JSONObject.put.
     */
    public void getFamilyList(String code,String helpid,int year ,final int limit,int offset) {
        JSONObject object = new JSONObject();
        StringEntity entity;
        try {
            object.put("code",code);
            object.put("helpid",helpid);
            object.put("year",year);
            object.put("limit",limit);
            object.put("offset",offset);
            entity = new StringEntity(object.toString(), "utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
                    .req(ReqUrl.Path.HelpFamilyList));
            post.setEntity(entity);
            execute(new HttpJson(post));


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds ten households, each with four members that share the household index in their helper
     * ids. The family cost is 1000 times the index and each member's cost is 100 times it, so
     * index 3 gives 3000 for the household and 300 per member.
     */
    private void getTestData(){
        for (int i = 0;i < 10;i++){
            HelpFamily helpFamily = new HelpFamily();
            helpFamily.setHouseHold("测试数据"+i);
            helpFamily.setHelperId("helpid"+i);
            helpFamily.setFamilyCost(1000*i);
            ArrayList<HelpCostPerson> helpCostPersons = new ArrayList<>();
            for (int j = 0;j < 4;j++){
                HelpCostPerson helpCostPerson = new HelpCostPerson();
                helpCostPerson.setHelperId("helpid"+i);
                helpCostPerson.setName("家庭成员"+i);
                helpCostPerson.setLink("成员");
                helpCostPerson.setCost(100*i);
                helpCostPerson.setMany(false);
                helpCostPersons.add(helpCostPerson);
            }
        helpFamily.setFamilyList(helpCostPersons);
        helpFamilies.add(helpFamily);
        }
    }
}
