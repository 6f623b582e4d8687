/*
 * Loads session data after login. exe keeps the verify content, then posts the app version and a
 * nested deviceinfo object to the MobileFwd URL. If the response passes Helper.check,
 * onPostExecute spreads it over the FPApp singleton and its static fields: identity, logvalid and
 * typevalid, the family limit, role, function permissions, home pictures, the poor-entry flag, and
 * a UserBean with role flags and division codes. It then sends what=0 with a Frontward holding any
 * version details. A failure sends what=2 with retcode and explanation.
 */
package com.cyvonia.aqfp.android.phone.login.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.FucUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.login.bean.Frontward;
import com.cyvonia.aqfp.android.phone.login.bean.HomePic;
import com.cyvonia.aqfp.android.phone.login.common.BindJSONCon;
import com.cyvonia.aqfp.android.phone.login.util.RoleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后初始化数据
 */
public class MobileFwdTask extends BaseAsyncTask {
	/**
	 * Set by exe; it becomes the request identity only when the response succeeds.
	 */
	String verifyContent;
	
	public MobileFwdTask(Context context, Handler handler,HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler,map);
	}
	
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(!isCancelled()){
			FPLog.i("CheckRecordMapActivity", "MobileFwdTask result="+result);			Message msg = new Message();
			if(result != null && Helper.check(result)){//解析数据
				( FPApp.getInstance().getReqUrl()).setIdentity(verifyContent);
				// Sent as msg.obj even when no version object arrives; in that case it keeps its
				// default fields.
				Frontward frontward = new Frontward();
				JSONArray  homepiclist = result.optJSONArray(BindJSONCon.HOME_PIC_LIST);
				// Role and permission are read as longs, and missing keys give 0.
				long userRole =result.optLong(BindJSONCon.ROLE);
				long permission = result.optLong(BindJSONCon.PERMISSION);
				ArrayList<String> userAddrCodes = new ArrayList<String>();
				// Here "code" carries the user's division codes. Entries rejected by
				// StringUtil.isEmpty are skipped, so a non-empty entry plus an empty one leaves
				// one code.
				JSONArray array = result.optJSONArray(BindJSONCon.CODE);
				String addrCode ;
				if(array!=null&&array.length()>0)
					for (int i=0;i<array.length();i++) {
						addrCode = array.optString(i);
						if(!StringUtil.isEmpty(addrCode))
							userAddrCodes.add(array.optString(i));
					}
				// The default -1 marks a missing logvalid or typevalid, which keeps it apart from
				// a 0 sent in the response.
				int logvalid = result.optInt("logvalid",-1);
				FPApp.getInstance().logvalid = logvalid;
				int typevalid = result.optInt("typevalid",-1);
				FPApp.getInstance().typevalid = typevalid;
				String userId = result.optString("userid");
				String name = result.optString("name");
				// Reset to false on every successful load; nothing in this response sets it to
				// true.
				FPApp.isAllowAffirmPoor = false;
				// Falls back to 20 when selectfamilynum is absent.
				FPApp.getInstance().selectFamilyNum = result.optInt(BindJSONCon.SELECT_FAMILY_NUM,20);
				FPApp.getInstance().role = userRole;
				JSONObject version = result.optJSONObject(BindJSONCon.VERSION);
				// Permissions are applied before the handler is messaged, so a receiver of what=0
				// already sees the new function set.
				FucUtil.setFucPermission(permission );
				// FPApp.homePics is replaced only when the array is present; otherwise the
				// previous list stays.
				if(homepiclist!=null){
					ArrayList<HomePic> homePics = new ArrayList<HomePic>();
					HomePic homePic;
					int len = homepiclist.length();
					JSONObject homePicObj;
					for (int i = 0; i < len; i++) {
						homePicObj = homepiclist.optJSONObject(i);
						// Elements that are not objects are skipped, so the list can be shorter
						// than the array.
						if(homePicObj!=null){
							homePic = new HomePic();
							homePic.setFileId(homePicObj.optString(BindJSONCon.FILE_ID));
							homePic.setLinkAddr(homePicObj.optString(BindJSONCon.LINK_ADDRESS));
							homePic.setDisplayModel(homePicObj.optInt(BindJSONCon.DISPLAY_MODEL));
							homePic.setBackgroud(homePicObj.optString(BindJSONCon.BACKGROUND));
							homePics.add(homePic);
						}
					}
					FPApp.getInstance().homePics = homePics;
				}
				if(version!=null){
					// immediate takes the IMMEDIATE_ values: 0 force, 1 later, 2 none. An absent
					// key reads as 0, which is the force value.
					int ismout = version.optInt(BindJSONCon.IMMEDIATE);
					int versionno = version.optInt(BindJSONCon.VERSION_NO);
					String versionname = version.optString(BindJSONCon.VERSION_NAME);
					String updateurl = version.optString(BindJSONCon.UPDATE_URL);
					frontward.setImmediate(ismout);
					frontward.setVersionName(versionname);
					frontward.setUpdateUrl(updateurl);
					frontward.setVersionNo(versionno);
					JSONArray des = version.optJSONArray(BindJSONCon.DES);
					// The description list is set only when des exists, and entries rejected by
					// StringUtil.isEmpty are dropped.
					if(des!=null){
						int len = des.length();
						ArrayList<String> destxt = new ArrayList<String>();
						String desstr;
						for (int i = 0; i < len; i++) {
							desstr = des.optString(i);
							if(!StringUtil.isEmpty(desstr))
								destxt.add(desstr);
						}
						frontward.setDes(destxt);
					}
				}
				// optBoolean gives false when the key is missing.
				FPApp.hasAddPoorEntry = result.optBoolean(BindJSONCon.HAS_ADD_POOR_ENTRY);
				msg.obj = frontward;
				UserBean user = new  UserBean();
				user.setId(userId);
				user.setName(name);
				user.setPhone(result.optString(BindJSONCon.CELLPHONE));
				user.setDivisionCode(userAddrCodes);
				// Each flag is its own RoleUtil.isRole test of the same role value against one
				// ROLE_ index.
				user.setHelper(RoleUtil.isRole(userRole,BindJSONCon.ROLE_HELPER));
				user.setSecretary(RoleUtil.isRole(userRole,BindJSONCon.ROLE_SECREATARY));
				user.setTeamMember(RoleUtil.isRole(userRole,BindJSONCon.ROLE_TEAM_MEMBER));
				user.setTeamLeader(RoleUtil.isRole(userRole,BindJSONCon.ROLE_TEAM_LEADER));
				user.setTownRank(RoleUtil.isRole(userRole,BindJSONCon.ROLE_TOWN_RANK));
				user.setCountyRank(RoleUtil.isRole(userRole,BindJSONCon.ROLE_COUNTY_RANK));
				user.setOrganization(RoleUtil.isRole(userRole ,BindJSONCon.ROLE_COUNTY_ORGANIZATION));
				( FPApp.getInstance()).setUser(user);
				( FPApp.getInstance()).setUserId(userId);
				(FPApp.getInstance()).setRootAdmDivisionCodes(userAddrCodes);
				// The user, user id and division codes are already in FPApp, so the handler can
				// read them when what=0 arrives.
				if(mHandler!=null){
					msg.what=0; 
					mHandler.sendMessage(msg);
				}
			} else {
				// A null result gives errorCode 0 and a null explanation.
				int errorCode = result != null ? result.optInt(BindJSONCon.RET_CODE) : 0;
				if(mHandler!=null){
					msg.what=2;
					msg.arg1 = errorCode;
					msg.obj = result != null ? result.opt(BindJSONCon.EXPLANATION) : null;
					mHandler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * 
	 * @param verifyContent  扫描内容
	 * @param appVersion 版本
	 * @param brand 手机品牌
	 * @param manuFacture 手机生产厂商
	 * @param model 型号
	 * @param sysVersion 系统版本
	 * @param hardware 手机硬件信息
	 */
	public void exe(String verifyContent,
			int appVersion,  String brand ,String manuFacture,
			String model,String sysVersion,
			String hardware) {
		// Kept for onPostExecute, which uses it only on success.
		this.verifyContent = verifyContent;
		JSONObject submit = new JSONObject();
		try {
			JSONObject deviceinfo = new JSONObject();
			deviceinfo.put(BindJSONCon.BRAND, brand);
			deviceinfo.put(BindJSONCon.MANUFACTURE, manuFacture);
			deviceinfo.put(BindJSONCon.MODEL, model);
			deviceinfo.put(BindJSONCon.SYS_VERSION, sysVersion);
			deviceinfo.put(BindJSONCon.HARDWARE, hardware);
			// The request's version key carries the app version as an int; in the response, the
			// same key holds an object.
			submit.put(BindJSONCon.VERSION, appVersion);
			submit.put(BindJSONCon.DEVICE_INFO, deviceinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
			// Logs the whole request body, including the device details.
			FPLog.i("CheckRecordMapActivity", "MobileFwdTask exe="+submit.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses req, while the bind and verification tasks use reqBind.
		HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.MobileFwd ));
		post.setEntity(entity);
		execute(new HttpJson[] { new HttpJson(post) });
	}
}
