/*
 * Fetches a year's help plans and turns the nested reply into the flat, householder-ordered list
 * that HelpPlanAdapter displays. post sends the year to the HELPPLANLIST path. onPostExecute walks
 * each householder entry and its typelist and makes one HelpPlan per measure. It then runs
 * handlePlanCost and handleShowHouseHolder to fill in group totals and header flags before handing
 * the list to the handler with what 0. Both passes group by adjacent poorid, so the server's order
 * decides the groups.
 */
package com.cyvonia.aqfp.android.phone.helpplan.task;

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
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.aqfp.android.phone.helpplan.bean.HelpPlan;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryHelpPlanListTask extends BaseAsyncTask {

    private HashMap<String, HelpTypeBean> typeMap;

    public QueryHelpPlanListTask(Context context, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> reqSenders) {
        super(context, handler, reqSenders);
        // Read once at construction; measure names are resolved against this snapshot.
        typeMap = HelpTypeCache.getHelpTypeMap();
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        if (Helper.check(result)) {
            JSONArray planlist = result.optJSONArray("list");
            ArrayList<HelpPlan> plans = new ArrayList<HelpPlan>();
            // A missing or empty list still yields a success message, carrying an empty list.
            if (planlist != null && planlist.length() > 0) {
                for (int i = 0; i < planlist.length(); i++) {
                    JSONObject planobj = planlist.optJSONObject(i);
                    // In this reply the householder's id arrives under "code"; one SimplePoorBean
                    // is shared by all of that householder's plans.
                    String householderId = planobj.optString("code");
                    String householderName = planobj.optString("name");
                    SimplePoorBean poorBean = new SimplePoorBean();
                    poorBean.poorid = householderId;
                    poorBean.name = householderName;
                    JSONArray planArray = planobj.optJSONArray("typelist");
                    // A householder with no typelist contributes no rows, and so no header.
                    if (planArray != null) {
                        for (int j = 0; j < planArray.length(); j++) {
                            JSONObject planObj = planArray.optJSONObject(j);
                            HelpPlan plan = new HelpPlan();
                            plan.setHouseHolder(poorBean);
                            plan.setId(planObj.optString("id"));
                            plan.setProjectDemand(planObj.optString("prodemand"));
                            plan.setUnit(planObj.optString("unit"));
                            plan.setCanEdit(planObj.optBoolean("caneditor"));
                            plan.setMeasureCode(planObj.optString("type"));
                            // Each "type" in the reply must be present in the cached map;
                            // otherwise get returns null and reading name throws.
                            plan.setMeasureName(typeMap.get(planObj.optString("type")).name);
                            plan.setCount(planObj.optInt("count"));
                            // optDouble returns NaN for a missing key, and that NaN then flows
                            // into the group total.
                            plan.setInvest(planObj.optDouble("fundfrom"));
                            plan.setSelffund(planObj.optDouble("selffund"));
                            plan.setIncreaseincome(planObj.optDouble("increaseincome"));
                            plan.setMainMeasure(planObj.optBoolean("mainmeasure"));
                            plans.add(plan);
                        }
                    }
                }
                handlePlanCost(plans);
                handleShowHouseHolder(plans);
            }
            Message message = Message.obtain();
            message.what = 0;
            message.obj = plans;
            mHandler.sendMessage(message);
        } else {
            Message message = createLogicErrorMsg(result);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Flags the first plan of each run of equal poorid; other plans keep the false default of a
     * new HelpPlan. For poorids A, A, B the flags are true, false, true.
     */
    private void handleShowHouseHolder(ArrayList<HelpPlan> plans) {
        for (int i = 0; i < plans.size(); i++) {
            if (i == 0) {
                plans.get(i).setShowHouseholder(true);
            } else if (!plans.get(i).getHouseHolder().poorid.equals(plans.get(i - 1).getHouseHolder().poorid)) {
                plans.get(i).setShowHouseholder(true);
            }
        }
    }

    /**
     * Two passes give every plan in a run that run's invest sum. The forward pass accumulates
     * invest, stores the total only on the last plan of each run, then resets. The backward pass
     * copies each plan's total to its predecessor in the same run. For A 100, A 50, B 30, the
     * forward pass sets plan 1 to 150 and plan 2 to 30, and the backward pass copies 150 to plan
     * 0, giving 150, 150, 30.
     */
    private void handlePlanCost(ArrayList<HelpPlan> plans) {
        double totalCost = 0;
        for (int i = 0; i < plans.size(); i++) {
            HelpPlan plan = plans.get(i);
            if (i != plans.size() - 1) {
                if (plan.getHouseHolder().poorid.equals(plans.get(i + 1).getHouseHolder().poorid)) {
                    totalCost += plan.getInvest();
                } else {
                    totalCost += plan.getInvest();
                    plan.setTotalCost(totalCost);
                    totalCost = 0;
                }
            } else {
                totalCost += plan.getInvest();
                plan.setTotalCost(totalCost);
            }
        }
        for (int i = plans.size() - 1; i >= 0; i--) {
            HelpPlan plan = plans.get(i);
            if (i != 0 && plan.getHouseHolder().poorid.equals(plans.get(i - 1).getHouseHolder().poorid)) {
                plans.get(i - 1).setTotalCost(plan.getTotalCost());
            }
        }
    }

    /**
     * Runs on the thread pool executor rather than through plain execute. JSON or encoding
     * failures only print a stack trace and send no message.
     */
    public void post(int year) {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("year", year);
            StringEntity bodyData = new StringEntity(reqJson.toString(), "utf-8");
            final HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.HELPPLANLIST));
            post.setEntity(bodyData);
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(post));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

}
