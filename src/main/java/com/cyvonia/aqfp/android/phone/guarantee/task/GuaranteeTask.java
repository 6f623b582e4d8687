/*
 * Builds JSON POST bodies that query or save household guarantee data, runs each through execute,
 * and turns the JSON reply into GuaranteeBean objects sent to the handler. query picks one of two
 * endpoints depending on whether a poorcode is given, and records that code in poorCode.
 * onPostExecute later uses that field to choose whether the message carries a list of beans or one
 * bean. modify serialises a bean with its education and medical records, plus ids to delete. On a
 * JSON or encoding error the stack trace is printed and nothing is executed.
 */
package com.cyvonia.aqfp.android.phone.guarantee.task;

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
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.guarantee.bean.G_ChildBean;
import com.cyvonia.aqfp.android.phone.guarantee.bean.GuaranteeBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuaranteeTask extends BaseAsyncTask {
    public GuaranteeTask(Context ctx, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(ctx, handler, tasks);
    }

    // 农户标识编码
    private String poorCode;

    public void query(int year, String poorcode) {
        JSONObject paramsOb = new JSONObject();
        try {
            paramsOb.put("year", String.valueOf(year));

            // A null or empty poorcode sends only the year to GuaranteeQuery. For example,
            // query(3, null) posts {"year":"3"}, while query(3, "x") posts year and poorcode to
            // GuaranteeQueryPoor.
            if (!TextUtils.isEmpty(poorcode)) {
                paramsOb.put("poorcode", poorcode);
                poorCode = poorcode;
            }

            // UTF-8 keeps any Chinese text in the body intact. An unsupported encoding would raise
            // the exception caught below.
            StringEntity entity = new StringEntity(paramsOb.toString(),
                    "utf-8");
            HttpPost post;
            if (TextUtils.isEmpty(poorcode)) {
                FPLog.d("GuaranteeQuery", paramsOb.toString());
                post = new HttpPost(FPApp
                        .getInstance()
                        .getReqUrl()
                        .req(ReqUrl.Path.GuaranteeQuery));
            }
            else {
                FPLog.d("GuaranteeQueryPoor", paramsOb.toString());
                post = new HttpPost(FPApp
                        .getInstance()
                        .getReqUrl()
                        .req(ReqUrl.Path.GuaranteeQueryPoor));
            }
            post.setEntity(entity);
            // The single HttpJson is the task's only input; the reply arrives in onPostExecute.
            execute(new HttpJson[] { new HttpJson(post) });

        }
        catch (JSONException e) {
            // On either exception no request is sent, so the handler receives no message.
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to GuaranteeAdd. Year and poorcode come from the bean, and the two lists hold ids of
     * records to delete.
     */
    public void modify(GuaranteeBean bean,ArrayList<String> delEducatio,ArrayList<String> delMediacal) {
        JSONObject paramsOb = new JSONObject();
        try {
            paramsOb.put("year", String.valueOf(bean.year));
            paramsOb.put("poorcode", bean.poorcode);
            paramsOb.put("worriedeat", bean.worriedeat);
            paramsOb.put("worriedwear", bean.worriedwear);

            // A null or empty list omits the "education" key entirely rather than sending an empty
            // array.
            if (bean.educations != null && bean.educations.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < bean.educations.size(); i++) {
                    JSONObject jOb = new JSONObject();
                    // Keys are lower-case, matching the keys parseBean reads back.
                    jOb.put("id", bean.educations.get(i).id);
                    jOb.put("membercode", bean.educations.get(i).memberCode);
                    jOb.put("membername", bean.educations.get(i).memberName);
                    jOb.put("school", bean.educations.get(i).school);
                    jOb.put("grade", bean.educations.get(i).grade);
                    jOb.put("support", bean.educations.get(i).support);
                    array.put(jOb);
                }
                paramsOb.put("education", array);
            }

            if (bean.medicals != null && bean.medicals.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < bean.medicals.size(); i++) {
                    JSONObject jOb = new JSONObject();
                    jOb.put("id", bean.medicals.get(i).id);
                    jOb.put("membercode", bean.medicals.get(i).memberCode);
                    jOb.put("membername", bean.medicals.get(i).memberName);
                    jOb.put("disease", bean.medicals.get(i).disease);
                    jOb.put("rescue", bean.medicals.get(i).rescue);
                    // parseBean stores NaN when "reimbursement" was missing, and JSONObject.put
                    // rejects NaN with a JSONException, so the key is left out instead.
                    if (!Double.isNaN(bean.medicals.get(i).reimbursement)) {
                        jOb.put("reimbursement", bean.medicals.get(i).reimbursement);
                    }
                    array.put(jOb);
                }
                paramsOb.put("medicalcare", array);
            }
            
            // Each deleted id is sent as a plain string inside "deleducation", and likewise inside
            // "delmedicalcare" below.
            if(delEducatio != null && delEducatio.size() > 0){
            	JSONArray array = new JSONArray();
            	for(int i = 0;i<delEducatio.size();i++){
            		array.put(delEducatio.get(i));
            	}
            	paramsOb.put("deleducation", array);
            }
            
            if(delMediacal != null && delMediacal.size() > 0){
            	JSONArray array = new JSONArray();
            	for(int i = 0;i<delMediacal.size();i++){
            		array.put(delMediacal.get(i));
            	}
            	paramsOb.put("delmedicalcare", array);
            }

            FPLog.d("GuaranteeAdd", paramsOb.toString());
            StringEntity entity = new StringEntity(paramsOb.toString(),
                    "utf-8");
            HttpPost post = new HttpPost(FPApp
                    .getInstance()
                    .getReqUrl()
                    .req(ReqUrl.Path.GuaranteeAdd));
            post.setEntity(entity);
            execute(new HttpJson[] { new HttpJson(post) });

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(JSONObject obj) {
        super.onPostExecute(obj);
        if (Helper.check(obj)) {
            // A missing or empty "list" array yields an empty bean list rather than null.
            JSONArray array = obj.optJSONArray("list");
            ArrayList<GuaranteeBean> beans = new ArrayList<GuaranteeBean>();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // A non-object entry gives null here, and parseBean then returns a bean with
                    // only default field values.
                    JSONObject jo = array.optJSONObject(i);
                    GuaranteeBean bean = parseBean(jo);
                    beans.add(bean);
                }
            }

            // The reply itself is also parsed as one bean, for the per-household query; both
            // results are built, but only one is sent.
            GuaranteeBean bean = parseBean(obj);
            Message msg = Message.obtain();
            // what 0 marks success; failures go through createLogicErrorMsg instead.
            msg.what = 0;
            if (StringUtil.isEmpty(poorCode)) {
                msg.obj = beans;
            }
            else {
                msg.obj = bean;
            }

            mHandler.sendMessage(msg);
        }
        else {
            mHandler.sendMessage(createLogicErrorMsg(obj));
        }
    }

    /**
     * A null object yields a bean with Java defaults. Otherwise missing keys give -1 for
     * worriedeat, worriedwear and houseArea, 0 for the house and water flags, and empty strings
     * for text fields.
     */
    private GuaranteeBean parseBean(JSONObject jo) {
        GuaranteeBean bean = new GuaranteeBean();
        if (jo != null) {
            bean.poorcode = jo.optString("poorcode");
            bean.name = jo.optString("name");
            bean.worriedeat = jo.optInt("worriedeat", -1);
            bean.worriedwear = jo.optInt("worriedwear", -1);
            bean.houseArea = jo.optDouble("housearea", -1);
            bean.houseStructure = jo.optString("housestructure");
            bean.isDanger = jo.optInt("isdanger");
            bean.dangerLevel = jo.optString("dangerlevel");
            bean.waterDiff = jo.optInt("waterisisdifficult");
            bean.waterSafety = jo.optInt("waterissafety");

            // Education entries and medical entries both become G_ChildBean, each leaving the
            // other group's fields null.
            JSONArray eArray = jo.optJSONArray("education");
            if (eArray != null && eArray.length() > 0) {
                ArrayList<G_ChildBean> gBeans = new ArrayList<G_ChildBean>();
                for (int j = 0; j < eArray.length(); j++) {
                    JSONObject eJo = eArray.optJSONObject(j);
                    G_ChildBean eBean = new G_ChildBean();
                    eBean.id = eJo.optString("id");
                    eBean.memberCode = eJo.optString("membercode");
                    eBean.memberName = eJo.optString("membername");
                    eBean.school = eJo.optString("school");
                    eBean.grade = eJo.optString("grade");
                    eBean.support = eJo.optString("support");
                    gBeans.add(eBean);
                }
                bean.educations = gBeans;
            }

            // A missing or empty array leaves educations or medicals null, which modify treats as
            // nothing to send.
            JSONArray mArray = jo.optJSONArray("medicalcare");
            if (mArray != null && mArray.length() > 0) {
                ArrayList<G_ChildBean> gBeans = new ArrayList<G_ChildBean>();
                for (int j = 0; j < mArray.length(); j++) {
                    JSONObject eJo = mArray.optJSONObject(j);
                    G_ChildBean eBean = new G_ChildBean();
                    eBean.id = eJo.optString("id");
                    eBean.memberCode = eJo.optString("membercode");
                    eBean.memberName = eJo.optString("membername");
                    eBean.disease = eJo.optString("disease");
                    eBean.rescue = eJo.optString("rescue");
                    // optDouble without a default gives NaN when the key is absent, which modify
                    // checks before sending.
                    eBean.reimbursement = eJo.optDouble("reimbursement");
                    gBeans.add(eBean);
                }
                bean.medicals = gBeans;
            }
        }
        return bean;
    }
}
