/*
 * Fetches the detail record for a division code and turns the JSON reply into serializable beans
 * carried in a Bundle. post sends {"code": code}. When Helper.check accepts the reply,
 * onPostExecute parses up to four optional sections: divisioninfo, leavepplan, doublehelp and
 * projectinfo. It stores each present section under one of the key constants, adds the unit choice
 * list under UNITS, and sends what 0 with the bundle; otherwise it sends what 2 with the
 * explanation text. The unit choice list is built while parsing doublehelp and then attached to
 * every project, so doublehelp must be parsed before projectinfo.
 */
package com.cyvonia.aqfp.android.phone.division.detailinfo.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.contact.utils.PinYin;
import com.cyvonia.aqfp.android.phone.division.bean.DivisionBaseInfo;
import com.cyvonia.aqfp.android.phone.division.bean.DoubleHelp;
import com.cyvonia.aqfp.android.phone.division.bean.HelpBean;
import com.cyvonia.aqfp.android.phone.division.bean.HelpPeople;
import com.cyvonia.aqfp.android.phone.division.bean.HelpUnit;
import com.cyvonia.aqfp.android.phone.division.bean.LeavePlan;
import com.cyvonia.aqfp.android.phone.division.bean.Project;
import com.cyvonia.aqfp.android.phone.division.bean.TeamMate;
import com.cyvonia.aqfp.android.phone.division.bean.Unit;
import com.cyvonia.aqfp.android.phone.division.bean.UnitSum;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.aqfp.android.phone.poor.util.SearchUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 查询行政区划的详细信息
 */

public class QueryDetailTask extends BaseAsyncTask
{

    /**
     * Bundle keys read by the receiver. LEAVEPLAN equals the JSON key "leavepplan", but
     * PROJECT_INFO ("project_info") differs from the JSON key "projectinfo".
     */
    public static final String PROJECT_INFO = "project_info";
    public static final String UNITS = "units";
    public static final String DOUBLEHELP = "doublehelp";
    public static final String DIVISIONINFO = "divisioninfo";
    public static final String LEAVEPLAN = "leavepplan";

    public QueryDetailTask(Context c, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasksHashMap)
    {
        super(c, handler, tasksHashMap);
    }

    @Override
    protected void onPostExecute(JSONObject result)
    {
        super.onPostExecute(result);
        if (Helper.check(result))
        {
            // A section absent from the reply leaves its key out of the bundle, so the receiver
            // gets null for it. UNITS is the exception: it is always put, possibly as null.
            Bundle bundle = new Bundle();

            {// 基础信息
                JSONObject divisionObj = result.optJSONObject("divisioninfo");
                if (divisionObj != null)
                {
                    DivisionBaseInfo divisionInfo = new DivisionBaseInfo();
                    // Missing numeric fields fall back to the org.json defaults: 0 for optInt and
                    // optLong, and NaN for optDouble, which affects averincome, totalincome and
                    // pratio.
                    divisionInfo.setTakeoffYear(divisionObj.optInt("plantakeoff"));
                    divisionInfo.setFamilyCount(divisionObj.optLong("families"));
                    divisionInfo.setPeopleCount(divisionObj.optLong("people"));
                    divisionInfo.setResidents(divisionObj.optLong("residents"));
                    divisionInfo.setPovertyFamily(divisionObj.optLong("pfamily"));
                    divisionInfo.setPovertyPeople(divisionObj.optLong("ppeople"));
                    divisionInfo.setNoLeavePovertyFamily(divisionObj.optLong("nleavefamily"));
                    divisionInfo.setNoLeavePovertyPeople(divisionObj.optLong("nleavepeople"));
                    divisionInfo.setLeavePovertyFamily(divisionObj.optInt("leavefamily"));
                    divisionInfo.setLeavePovertyPeople(divisionObj.optInt("leavepeople"));
                    divisionInfo.setStLeavePovertyFamily(divisionObj.optLong("stleavefamily"));
                    divisionInfo.setStLeavePovertyPeople(divisionObj.optLong("stleavepeople"));
                    divisionInfo.setRetPovertyFamily(divisionObj.optLong("retfamily"));
                    divisionInfo.setRetPovertyPeople(divisionObj.optLong("retpeople"));
                    divisionInfo.setPovertyCountry(divisionObj.optInt("povertycountry"));
                    divisionInfo.setWorkCount(divisionObj.optLong("workpeople"));
                    divisionInfo.setAverIncome(divisionObj.optDouble("averincome"));
                    divisionInfo.setTotalIncome(divisionObj.optDouble("totalincome"));
                    divisionInfo.setPovertyRatio(divisionObj.optDouble("pratio"));
                    bundle.putSerializable(DIVISIONINFO, divisionInfo);
                }
            }

            {// 脱贫规划
                JSONObject leavePlanObj = result.optJSONObject("leavepplan");
                if (leavePlanObj != null)
                {
                    LeavePlan leavePlan = new LeavePlan();
                    leavePlan.setLeaveYear(leavePlanObj.optInt("leaveyear"));
                    leavePlan.setReduceFamily(leavePlanObj.optInt("reducefamily"));
                    leavePlan.setReducePeople(leavePlanObj.optInt("reducepeople"));
                    // Each fiveaction entry becomes a key/value HelpBean. When the array is absent
                    // or empty, an empty list is still set on the plan.
                    JSONArray actionArray = leavePlanObj.optJSONArray("fiveaction");
                    ArrayList<HelpBean> actionBeans = new ArrayList<HelpBean>();
                    if (actionArray != null && actionArray.length()>0)
                    {
                        for (int i = 0; i < actionArray.length(); i++)
                        {
                            HelpBean helpBean = new HelpBean();
                            helpBean.setKey(actionArray.optJSONObject(i).optString("key"));
                            helpBean.setValue(actionArray.optJSONObject(i).optString("value"));
                            actionBeans.add(helpBean);
                        }
                    }
                    leavePlan.setActionBeans(actionBeans);
                    bundle.putSerializable(LEAVEPLAN, leavePlan);
                }
            }

            // Stays null unless doublehelp contains "helpunits". In that case the UNITS entry and
            // every project's unitBaseDatas are null.
            ArrayList<BaseDataBean> mUnitsdatas = null;//新增项目的的单位选择列表，从双联户的帮扶单位中生成
            {// 双联户
                JSONObject doublehelpObj = result.optJSONObject("doublehelp");
                if (doublehelpObj != null)
                {
                    DoubleHelp doubleHelp = new DoubleHelp();

                    // 双联户的帮扶责任人
                    if (doublehelpObj.has("helps"))
                    {
                        // Because has() only checks that the key exists, a "helps" value that is
                        // not an array still sets an empty list.
                        ArrayList<HelpPeople> helpPeoples = new ArrayList<HelpPeople>();
                        JSONArray helpsArray = doublehelpObj
                                .optJSONArray("helps");
                        if (helpsArray != null && helpsArray.length() > 0)
                            for (int i = 0; i < helpsArray.length(); i++)
                            {
                                JSONObject obj = helpsArray.optJSONObject(i);
                                HelpPeople helpPeople = new HelpPeople();
                                helpPeople.setName(obj.optString("helpname"));
                                helpPeople.setUnit(obj.optString("helpunit"));
                                helpPeoples.add(helpPeople);
                            }
                        doubleHelp.setPeoples(helpPeoples);
                    }

                    // 双联户的帮扶单位
                    if (doublehelpObj.has("helpunits"))
                    {
                        ArrayList<HelpUnit> helpUnits = new ArrayList<HelpUnit>();
                        JSONArray helpUnitArray = doublehelpObj
                                .optJSONArray("helpunits");
                        // Created as soon as "helpunits" exists, so it is non-null but may be
                        // empty even when the array itself is missing.
                        mUnitsdatas = new ArrayList<BaseDataBean>();
                        for (int i = 0; helpUnitArray != null && i < helpUnitArray.length(); i++)
                        {
                            JSONObject obj = helpUnitArray.optJSONObject(i);
                            HelpUnit helpUnit = new HelpUnit();
                            helpUnit.setUnitname(obj.optString("unitname"));
                            helpUnit.setUnitnature(obj.optString("unitnature"));

                            // The unit code is used only to build the choice list and is not
                            // stored on the HelpUnit.
                            String unitCode = obj.optString("unitcode");
                            helpUnits.add(helpUnit);
                            //新增项目选择列表
                            if(!StringUtil.isEmpty(unitCode)&&!StringUtil.isEmpty(helpUnit.getUnitname()))
                            {
                                // Only units with both a code and a name enter the choice list,
                                // while helpUnits keeps every entry. With three units and one
                                // missing its unitcode, helpUnits has 3 entries and mUnitsdatas
                                // has 2.
                                BaseDataBean baseDataBean = new BaseDataBean(unitCode,null,helpUnit.getUnitname());
                                mUnitsdatas.add(baseDataBean);
                            }
                        }
                        doubleHelp.setHelpUnits(helpUnits);
                    }

                    // 双联户的驻村人员
                    if (doublehelpObj.has("teammates"))
                    {
                        ArrayList<TeamMate> teamMates = new ArrayList<TeamMate>();
                        JSONArray teammatesArray = doublehelpObj
                                .optJSONArray("teammates");
                        for (int i = 0; teammatesArray != null && i < teammatesArray.length(); i++)
                        {
                            JSONObject obj = teammatesArray.optJSONObject(i);
                            TeamMate teamMate = new TeamMate();
                            teamMate.setName(obj.optString("name"));
                            teamMate.setUnit(obj.optString("units"));
                            teamMate.setRole(obj.optString("role"));
                            teamMate.setCheckDays(obj.optInt("checkdays"));
                            // validnights is set as a field directly rather than through a setter
                            // like the other values.
                            teamMate.validnights = obj.optInt("validnights");
                            teamMates.add(teamMate);
                        }
                        doubleHelp.setTeamMates(teamMates);
                    }
                    bundle.putSerializable(DOUBLEHELP, doubleHelp);
                }
            }


            {// 项目数据

                // Read from "projectinfo", not from the PROJECT_INFO value.
                JSONObject projectObj = result.optJSONObject("projectinfo");
                if(projectObj!=null)
                {
                    UnitSum unitSum = new UnitSum();
                    // The total is NaN when "summary" is missing.
                    unitSum.sum = projectObj.optDouble("summary");
                    JSONArray unitArr = projectObj.optJSONArray("unitarray");
                    if(unitArr!=null)
                    {
                        ArrayList<Unit> units = new ArrayList<Unit>();
                        for(int i=0;i<unitArr.length();i++)
                        {
                            JSONObject unitObj = unitArr.optJSONObject(i);
                            // Null array entries are skipped, so units can be shorter than
                            // unitarray.
                            if(unitObj!=null)
                            {
                                Unit unit = new Unit();
                                unit.unitCode = unitObj.optString("unitcode");
                                unit.unitName = unitObj.optString("unitname");
                                JSONArray proArr = unitObj.optJSONArray("projectlist");
                                // A unit without a projectlist array is added with its projects
                                // left unassigned here.
                                if (proArr != null) {
                                    ArrayList<Project> projects = new ArrayList<Project>();
                                    for (int j = 0; j < proArr.length(); j++) {
                                        JSONObject proObj = proArr.optJSONObject(j);
                                        if(proObj!=null)
                                        {
                                            Project project = new Project();
                                            project.id = proObj.optString("id");
                                            project.proName = proObj.optString("projectname");
                                            // The project's unit code comes from the project JSON,
                                            // while its unit name comes from the parent unit.
                                            project.unitCode = proObj.optString("unitcode");
                                            project.cost = proObj.optDouble("cost");
                                            project.date = proObj.optLong("date");

                                            project.unitName = unit.unitName;//单位名称直接取所属的单位
                                            // Every project gets the same list instance, so a
                                            // change made to it through one project is seen by all
                                            // of them and by the UNITS entry.
                                            project.unitBaseDatas = mUnitsdatas;
                                            //计算项目的简拼、全拼、首字母
                                            project.proPhonetic = PinYin.transform(project.proName);
                                            // PinYin.transform runs again on the same name here;
                                            // its output is passed to SearchUtil.getWholeSpell.
                                            project.proWholeSpell = SearchUtil.getWholeSpell(PinYin.transform(project.proName));
                                            //单位首字母、全拼计算
                                            project.unitPhonetic = PinYin.transform(project.unitName);
                                            project.unitWholeSpell = SearchUtil.getWholeSpell(PinYin.transform(project.unitName));
                                            projects.add(project);
                                        }
                                    }
                                    unit.projects = projects;
                                }
                                units.add(unit);
                            }
                        }
                        unitSum.units = units;
                    }
                    bundle.putSerializable(PROJECT_INFO, unitSum);
                }

            }
            //增加项目的单位选择列表
            bundle.putSerializable(UNITS, mUnitsdatas);

            Message msg = Message.obtain();
            msg.setData(bundle);
            // Success uses what 0 and failure uses what 2 with a plain string in obj, instead of
            // the createLogicErrorMsg message used by the other tasks.
            msg.what = 0;
            mHandler.sendMessage(msg);
        } else
        {
            Message msg = Message.obtain();
            msg.what = 2;
            // If "explanation" is absent, obj gets the default value of optString.
            msg.obj = result.optString("explanation");
            mHandler.sendMessage(msg);
        }
    }

    /**
     * @Description:从后台服务器获得数据
     *
     */
    public void post(String code)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            StringEntity stringEntity = new StringEntity(jsonObject
                    .toString(), "utf-8");
            HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.GetDetailDivisionInfo));
            post.setEntity(stringEntity);
            HttpJson httpJson = new HttpJson(post);
            // Starts on THREAD_POOL_EXECUTOR, as ModifyBaseInfoTask.post does.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR ,httpJson);
        } catch (Exception e)
        {
            // A failure while building the request is only printed, and the handler then receives
            // no message.
            e.printStackTrace();
        }
    }
}
