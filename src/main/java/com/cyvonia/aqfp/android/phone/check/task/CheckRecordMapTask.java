/*
 * Turns the server's check-in map response into county, town and village summaries plus a flat
 * list of individual check-in records, and hands them to a Handler as one CheckMapBean. exe posts
 * the request, and onPostExecute reads the village entries and attaches contact names from the
 * application's contact map. It then uses the division tree under the user's root division to roll
 * distinct person ids up to towns and the county. Villages in that tree that the response omits
 * are added with zero counts. Success is sent as message 0, and failure as message 2 carrying the
 * server's explanation.
 */
package com.cyvonia.aqfp.android.phone.check.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.check.bean.CheckMapBean;
import com.cyvonia.aqfp.android.phone.check.bean.CheckRecord;
import com.cyvonia.aqfp.android.phone.check.bean.CheckSum;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class CheckRecordMapTask extends BaseAsyncTask {

	/**
	 * Division lookup by code, taken from the application when the task is built; it finds each
	 * village's parent code, so while it is null no village is tied to a town and town counts stay
	 * at their defaults.
	 */
	private HashMap<String, AdmDivision> divMap;
	// 联系人MAp
	private HashMap<String, Contact> conMap;
	/**
	 * Application singleton captured at construction; onPostExecute also reads the root division
	 * codes from it.
	 */
	private FPApp app = FPApp.getInstance();

	/**
	 * Both maps are read only here, so with no application instance they stay null and the contact
	 * names and town roll-ups are skipped.
	 */
	public CheckRecordMapTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> hash) {
		super(context, handler, hash);
		if (app != null) {
			conMap = app.getContactMap();
			divMap = app.getDivisionMap();
		}
	}

	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			FPLog.i("CheckRecordMapActivity", "CheckRecordMapTask result="
					+ result);
			Message msg = new Message();
			CheckMapBean msgBean = new CheckMapBean();
			// Helper.check decides whether the response counts as a success; anything else,
			// including a null result, falls to the message-2 branch.
			if (result != null && Helper.check(result)) {
				ArrayList<CheckSum> countyList = new ArrayList<CheckSum>();
				ArrayList<CheckSum> townList = new ArrayList<CheckSum>();
				ArrayList<CheckSum> villList = new ArrayList<CheckSum>();
				ArrayList<CheckRecord> peoList = new ArrayList<CheckRecord>();
				// Fallback date for the town, county and padding-village summaries, used when the
				// list has no readable first entry.
				long date = System.currentTimeMillis();
				JSONArray array = result.optJSONArray("list");
				if (array != null) {
					AdmDivision countyDiv = null;
					ArrayList<AdmDivision> townDivs = new ArrayList<AdmDivision>();
					ArrayList<AdmDivision> villageDivs = new ArrayList<AdmDivision>();
					// Keyed by person id across the whole response, so a person found in several
					// villages counts once in the county total; a later record with the same id
					// replaces the earlier one.
					HashMap<String, CheckRecord> checkPeopleMap = new HashMap<String, CheckRecord>();
					// Distinct leaving-person ids over all villages, each id mapped to itself; its
					// size becomes the county leave count.
					HashMap<String, String> leavePeopleMap = new HashMap<String, String>();
					HashMap<String, HashMap<String, String>> checkPeopleTownMap = new HashMap<String, HashMap<String, String>>();// 左:镇id右:当前镇总在册人数
					HashMap<String, HashMap<String, String>> leavePeopleTownMap = new HashMap<String, HashMap<String, String>>();
					// Only the first root division code is used to find the root division.
					String code = "";
					ArrayList<String> codes = app.getRootAdmDivisionCode();
					if (codes != null && codes.size() > 0) {
						code = codes.get(0);
					}
					AdmDivision rootDiv = FPApp.getInstance().getDivisionMap()
							.get(code);
					if (rootDiv != null) {
						FPLog.i("CheckRecordMapActivity",
								"CheckRecordMapTask rootDiv=" + rootDiv.getName()
										+ rootDiv.getLng()
										+ ","
										+ rootDiv.getLat());
						// County rank: the root is the county, its children are the towns, and the
						// towns' children, flattened into one list, are the villages. With neither
						// rank, or no root found, the town list stays empty and only the
						// per-village entries from the response are produced.
						if (FPApp.getInstance().getUser_2().isCountyRank()) {// 县级登录
							countyDiv = rootDiv;
							if (rootDiv.getChilds() != null) {
								townDivs = rootDiv.getChilds();
							}
							if (townDivs != null) {
								for (int i = 0; i < townDivs.size(); i++) {
									AdmDivision townDiv = townDivs.get(i);
									if (townDiv != null) {
										ArrayList<AdmDivision> one = townDiv
												.getChilds();
										if (one != null) {
											villageDivs.addAll(one);
										}
									}
								}
							}
						} else if (FPApp.getInstance().getUser_2()
								.isTownRank()) {// 镇级登录
							// Town rank: the root is the only town and its children are the
							// villages; this can leave villageDivs null, which the padding step
							// below checks.
							townDivs.add(rootDiv);
							villageDivs = rootDiv.getChilds();
						}
					}
					// Each entry describes one village: its own counts and coordinates, the ids of
					// people who left, and the individual check-in records.
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.optJSONObject(i);
						if (o != null) {
							CheckSum data = new CheckSum();
							data.setDate(o.optLong("date"));
							// 填充每个村
							data.setDivisionCode(o.optString("code"));
							data.setDivisionName(o.optString("division"));
							data.setCheckPeople(o.optInt("checkpeople"));
							JSONArray leaveArr = o.optJSONArray("leavepeople");
							ArrayList<String> villageLeaveList = new ArrayList<String>();// 当前村所有离村人口（镇级总人口汇总）
							if (leaveArr != null) {
								// The village's leave count is the raw array length, while the id
								// list returned below skips empty ids and also feeds the
								// response-wide leave map.
								data.setLeavePeople(leaveArr.length());
								villageLeaveList = putLeavePeople(leaveArr,
										leavePeopleMap);
							}
							data.setLng(o.optDouble("lng"));
							data.setLat(o.optDouble("lat"));
							villList.add(data);
							// The date of the first entry stands for the whole response in all
							// derived summaries.
							if (i == 0) {
								date = data.getDate();
							}
							// 所有人
							JSONArray checkArr = o.optJSONArray("peoplelist");
							ArrayList<CheckRecord> villageCheckList = new ArrayList<CheckRecord>();
							if (checkArr != null) {
								for (int j = 0; j < checkArr.length(); j++) {
									JSONObject obj = checkArr.optJSONObject(j);
									if (obj != null) {
										CheckRecord people = new CheckRecord();
										people.setTime(obj.optLong("time"));
										people.setCheckPeoPleId(obj
												.optString("checkpeopleid"));
										// Registered before the contact lookup, so the county
										// count includes people missing from the contact map.
										checkPeopleMap.put(
												people.getCheckPeoPleId(),
												people);
										// Contacts are keyed by the same id the server sends as
										// checkpeopleid; without a match the record gets no
										// display name.
										if (conMap != null) {
											Contact contact = conMap
													.get(people
															.getCheckPeoPleId());
											if (contact != null) {
												FPLog.e(
														"CheckRecordMapActivity",
														" 打卡人姓名="
																+ contact.getName());
												people.setCheckPeople(contact
														.getName());
											}
										}
										people.setCheckAddr(obj
												.optString("address"));
										people.setPoor(obj
												.optString("poorcode"));
										people.setCheckDay(obj
												.optInt("checkday"));
										people.validnights = obj
												.optInt("validnights");
										people.setLng(obj.optDouble("lng"));
										people.setLat(obj.optDouble("lat"));
										people.setCheckType(obj.optInt("type"));
										// A record with a photo id gets a one-element picture list
										// holding a non-video FileBean of type 7.
										if (obj.has("photofileid")) {
											ArrayList<FileBean> beans = new ArrayList<FileBean>();
											FileBean bean = new FileBean();
											bean.setId(obj
													.optString("photofileid"));
											bean.isVideo = false;
											bean.setType(7);
											beans.add(bean);
											people.setCheckpics(beans);
										}
										peoList.add(people);
										villageCheckList.add(people);
									}
								}
							}
							String villageParentDivCode = null;// 当前行政区划的父行政区化code
							if (divMap != null) {
								AdmDivision villageDiv = divMap.get(data
										.getDivisionCode());
								if (villageDiv != null) {
									villageParentDivCode = villageDiv
											.getParentCode();
								}
							}
							// A village feeds a town only when its code is in divMap and its
							// parent code equals a town code from the division tree.
							if (!StringUtil.isEmpty(villageParentDivCode)) {
								for (int k = 0; k < townDivs.size(); k++) {// 找到I行政区划的镇或县
									AdmDivision townDiv = townDivs.get(k);
									if (townDiv != null
											&& !StringUtil.isEmpty(townDiv
													.getCode())
											&& villageParentDivCode
													.equals(townDiv.getCode())) {
										// 存入当前镇下的所有人员
										if (checkPeopleTownMap
												.get(townDivs.get(k).getCode()) == null) {
											HashMap<String, String> townMap = new HashMap<String, String>();
											checkPeopleTownMap.put(townDivs
													.get(k).getCode(), townMap);
										}
										HashMap<String, String> checkTownMap = checkPeopleTownMap
												.get(townDivs.get(k).getCode());
										// Adds this village's check-in ids to the town's set;
										// because ids are map keys, one person checked in at two
										// villages of the same town adds 1, not 2, to the town
										// count.
										putCheckPeople(checkTownMap,
												villageCheckList);
										// 存入当前镇下的所有离村人员
										if (leavePeopleTownMap.get(townDivs
												.get(k).getCode()) == null) {
											HashMap<String, String> townMap = new HashMap<String, String>();
											leavePeopleTownMap.put(townDivs
													.get(k).getCode(), townMap);
										}
										HashMap<String, String> leaveTownMap = leavePeopleTownMap
												.get(townDivs.get(k).getCode());
										// Same de-duplication for leaving people, using the id
										// list built for this village rather than the raw JSON
										// array.
										putLeavePeople(leaveTownMap,
												villageLeaveList);
									}
								}
							}
						}
					}
					// 填充每个镇
					for (int i = 0; i < townDivs.size(); i++) {
						// Town summaries carry no division code, and their counts are the sizes of
						// the distinct-id sets filled above; a town with no matched village keeps
						// CheckSum's default counts.
						CheckSum data = new CheckSum();
						AdmDivision division = townDivs.get(i);
						data.setDivisionName(division.getName());
						data.setLat(division.getLat());
						data.setLng(division.getLng());
						if (!StringUtil.isEmpty(division.getCode())) {
							HashMap<String, String> leaveMap = leavePeopleTownMap
									.get(division.getCode());
							// 存入当前镇下离村人员总数
							if (leaveMap != null) {
								data.setLeavePeople(leaveMap.size());
							}
						}
						if (!StringUtil.isEmpty(division.getCode())) {
							HashMap<String, String> checkMap = checkPeopleTownMap
									.get(division.getCode());
							// 存入当前镇下在册人员总数
							if (checkMap != null) {
								data.setCheckPeople(checkMap.size());
							}
						}
						// All town summaries share the response date taken from the first village
						// entry.
						data.setDate(date);
						townList.add(data);
					}
					// 填充没有签到人的村
					if (villageDivs != null) {
						// Villages known from the division tree but absent from the response are
						// appended with name, code and coordinates only, so every village in the
						// tree has a summary.
						for (int i = 0; i < villageDivs.size(); i++) {
							AdmDivision division = villageDivs.get(i);
							if (division != null) {
								String villageDivCode = division.getCode();
								boolean hasVillage = false;
								// Linear search of the village summaries by code; empty tree codes
								// never match, so such villages are always appended.
								for (int k = 0; k < villList.size(); k++) {
									if (!StringUtil.isEmpty(villageDivCode)
											&& villageDivCode
													.equals(villList.get(k)
															.getDivisionCode())) {
										hasVillage = true;
										break;
									}
								}
								if (!hasVillage) {
									CheckSum data = new CheckSum();
									data.setDivisionCode(division.getCode());
									data.setDivisionName(division.getName());
									data.setLat(division.getLat());
									data.setLng(division.getLng());
									data.setDate(date);
									villList.add(data);
								}
							}
						}
					}
					// 填充 县级
					if (countyDiv != null) {
						// Built only for county-rank users; its counts are the response-wide
						// distinct sizes, so a person checked in at two villages counts once.
						CheckSum data = new CheckSum();
						data.setDivisionName(countyDiv.getName());
						data.setLat(countyDiv.getLat());
						data.setLng(countyDiv.getLng());
						data.setLeavePeople(leavePeopleMap.size());
						data.setCheckPeople(checkPeopleMap.size());
						data.setDate(date);
						countyList.add(data);
					}
					// The lists are attached only when the response has a list array; otherwise a
					// message-0 bean is still sent, with these lists unset.
					msgBean.setCountyList(countyList);
					msgBean.setPeoList(peoList);
					msgBean.setTownList(townList);
					msgBean.setVillList(villList);
					FPLog.e("CheckRecordMapActivity", "CheckRecordMapTask countyList="
							+ countyList.size()
							+ "  peoList="
							+ peoList.size()
							+ " townList="
							+ townList.size()
							+ "  villList= "
							+ villList.size());

				}
				if (mHandler != null) {
					msg.what = 0;
					msg.obj = msgBean;
					mHandler.sendMessage(msg);
				}
			} else {
				if (mHandler != null) {
					// Passes on the explanation field of the failed response, or null when there
					// was no response at all.
					msg.what = 2;
					msg.obj = result != null ? result.opt("explanation") : null;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Copies non-empty ids from the JSON array into the shared map and returns them as this
	 * village's list; with a null array or map it returns an empty list.
	 */
	private ArrayList<String> putLeavePeople(JSONArray leaveArr,
			HashMap<String, String> leavePeopleMap) {
		ArrayList<String> vill = new ArrayList<String>();
		if (leaveArr != null && leavePeopleMap != null) {
			for (int k = 0; k < leaveArr.length(); k++) {
				String leavePeopleId = leaveArr.optString(k);
				if (!StringUtil.isEmpty(leavePeopleId)) {
					leavePeopleMap.put(leavePeopleId, leavePeopleId);
					vill.add(leavePeopleId);
				}
			}
		}
		return vill;
	}

	/**
	 * Adds each record's non-empty check-in person id to the given map as both key and value, and
	 * returns that same map; null arguments leave it unchanged.
	 */
	private HashMap<String, String> putCheckPeople(
			HashMap<String, String> checkPeopleMap,
			ArrayList<CheckRecord> villageList) {
		if (checkPeopleMap != null && villageList != null) {
			for (int k = 0; k < villageList.size(); k++) {
				CheckRecord data = villageList.get(k);
				if (data != null && !StringUtil.isEmpty(data.getCheckPeoPleId())) {
					checkPeopleMap.put(data.getCheckPeoPleId(),
							data.getCheckPeoPleId());
				}
			}
		}
		return checkPeopleMap;
	}

	/**
	 * List-based counterpart of the JSON overload, used to merge one village's leaving ids into a
	 * town's set.
	 */
	private HashMap<String, String> putLeavePeople(
			HashMap<String, String> leavePeopleMap, ArrayList<String> villageList) {
		if (leavePeopleMap != null && villageList != null) {
			for (int k = 0; k < villageList.size(); k++) {
				String data = villageList.get(k);
				if (!StringUtil.isEmpty(data)) {
					leavePeopleMap.put(data, data);
				}
			}
		}
		return leavePeopleMap;
	}

	/**
	 * Posts an empty JSON object to the check map endpoint; onPostExecute then processes the
	 * response.
	 */
	public void exe() {
		JSONObject submit = new JSONObject();
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
				.req(ReqUrl.Path.NewCheckMap));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

}
