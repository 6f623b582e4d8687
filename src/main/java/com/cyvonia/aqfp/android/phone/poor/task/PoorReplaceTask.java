/*
 * Submits a household's edited indicator data and family-change records to the PoorReplace
 * endpoint as one JSON body, then reports the outcome to a Handler. exe stores the household code
 * and member list, turns the indicators into a "changes" array through toChangesJSONArray and
 * toItemsJSONArray2, adds the deletion and family-change arrays, and posts the body as UTF-8.
 * onPostExecute later reads the fields that exe stored, so exe must run first. On success the
 * returned family ids are written back into the caller's members by ID card number, and the
 * handler gets message 0 with the Poor. A cancelled task sends 1, and a rejected response sends
 * the error message built by createLogicErrorMsg.
 */
package com.cyvonia.aqfp.android.phone.poor.task;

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
import com.cyvonia.aqfp.android.phone.poor.model.FamilyChangeBean;
import com.cyvonia.aqfp.android.phone.poor.model.FamilyMember;
import com.cyvonia.aqfp.android.phone.poor.model.Indicator;
import com.cyvonia.aqfp.android.phone.poor.model.Item;
import com.cyvonia.aqfp.android.phone.poor.model.ItemValue;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles one submission, because exe stores per-call state in fields that the
 * response handler reads later.
 */
public class PoorReplaceTask extends BaseAsyncTask {
	/**
	 * Set only in onPostExecute, and only when exe got no household code; otherwise it keeps
	 * whatever it held before.
	 */
	private Poor poor;// 某个贫困户
	/**
	 * Empty or null means a new household, so the request carries no poorcode and the code is
	 * taken from the response.
	 */
	private String poorId;
	/**
	 * The caller's own list, kept by reference, so the family ids written in onPostExecute are
	 * visible to the caller.
	 */
	private ArrayList<FamilyMember> members;

	/**
	 * The handler is also kept in mHandler because every result path of onPostExecute reports
	 * through it.
	 */
	public PoorReplaceTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
		super(context, handler, taskMap);
		mHandler = handler;
		mContext = context;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		FPLog.i("result", "PoorReplaceTask result=" + result.toString());
		// A cancelled task only sends message 1 and skips parsing the result.
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} else if (Helper.check(result)) {// 验证通过
			// 获取返回结果中的poorid
			if (StringUtil.isEmpty(poorId)) {
				// A new Poor is created only for a first-time submission; the local poorId below
				// shadows the field, so the field stays empty.
				poor = new Poor();
				String poorId = result.optString("poorcode");
				FPLog.i("result", "poorId=" + poorId);
				poor.setPoorId(poorId);
			}
			// 获取返回结果中的familyid，按身份证号匹配到家庭成员
			JSONArray familyIdArr = result.optJSONArray("familyids");
			// Each entry pairs a familyid with an idcard, for example
			// {"familyid":"F9","idcard":"X1"} gives id F9 to every member whose ID card is X1.
			// Entries with an empty idcard are skipped, and an entry that fails to parse is logged
			// and passed over.
			if (familyIdArr != null) {
				for (int i = 0; i < familyIdArr.length(); i++) {
					try {
						JSONObject obj = familyIdArr.getJSONObject(i);
						if (obj != null) {
							String familyMemberId = obj.optString("familyid");
							String idcard = obj.optString("idcard");
							if (!StringUtil.isEmpty(idcard) && members != null) {
								for (int j = 0; j < members.size(); j++) {
									FamilyMember member = members.get(j);
									if (member != null && idcard.equals(member.getIdcard())) {
										// This overwrites the member's id, including a temporary
										// one, and every member with the same ID card gets the
										// same id.
										members.get(j).setId(familyMemberId);
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
			// When exe got a household code, the branch above did not run, so msg.obj is whatever
			// poor already held.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = poor;
			mHandler.sendMessage(msg);
		} else {// 验证未通过
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}

	/**
	 * Builds item objects from a map of changed values, using inputTypeMap to pick the getter. An
	 * entry with no input type is left out. An unknown type, or a choice item with no codes, still
	 * adds an empty object to the array. A JSONException stops the loop and returns the items
	 * built so far.
	 */
	private JSONArray toItemsJSONArray(HashMap<String, ItemValue> changeMap, HashMap<String, Integer> inputTypeMap) {
		JSONArray itemArr = new JSONArray();
		if (changeMap != null && inputTypeMap != null) {
			try {
				Iterator<Map.Entry<String, ItemValue>> iter = changeMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, ItemValue> entry = iter.next();
					String itemId = entry.getKey();
					ItemValue itemValue = changeMap.get(itemId);
					if (!StringUtil.isEmpty(itemId) && itemValue != null) {
						JSONObject itemObj = new JSONObject();
						Integer inputType = inputTypeMap.get(itemId);
						if (inputType != null) {
							switch (inputType) {
								case 1:// 字符串
									itemObj.put("itemvalue", itemValue.getStrValue());
									itemObj.put("itemid", itemId);
									break;
								case 2:// 日期
									itemObj.put("itemvalue", itemValue.getDate());
									itemObj.put("itemid", itemId);
									break;
								case 3:// 整数
									itemObj.put("itemvalue", itemValue.getIntValue());
									itemObj.put("itemid", itemId);
									break;
								case 4:// 小数
									itemObj.put("itemvalue", itemValue.getDecimal());
									itemObj.put("itemid", itemId);
									break;
								// Single and multiple choice both send the option codes as an
								// array, for example codes [A,B] give
								// {"itemvalue":["A","B"],"itemid":...}.
								case 0:// 单选
									ArrayList<String> codes = itemValue.getOptionCodes();
									if (codes != null && codes.size() > 0) {
										JSONArray codeArr = new JSONArray();
										for (int k = 0; k < codes.size(); k++) {
											codeArr.put(codes.get(k));
										}
										if (codeArr.length() > 0) {
											itemObj.put("itemvalue", codeArr);
											itemObj.put("itemid", itemId);
										}
									}
									break;
								case 5:// 多选
									codes = itemValue.getOptionCodes();
									if (codes != null && codes.size() > 0) {
										JSONArray codeArr = new JSONArray();
										for (int k = 0; k < codes.size(); k++) {
											codeArr.put(codes.get(k));
										}
										itemObj.put("itemvalue", codeArr);
										itemObj.put("itemid", itemId);
									}
									break;
							}
							itemArr.put(itemObj);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return itemArr;
	}

	/**
	 * Builds the "items" array for one indicator, sub-indicator or group. Each kept item becomes
	 * {"itemvalue":...,"itemid":...}, and the value's type follows getInputType. For example, type
	 * 3 with int value 5 and id "a" gives {"itemvalue":5,"itemid":"a"}.
	 */
	private JSONArray toItemsJSONArray2(ArrayList<Item> items, HashMap<String, ArrayList<ArrayList<Item>>> changed2) {
		JSONArray itemArr = new JSONArray();
		if (items != null) {
			try {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) != null && !StringUtil.isEmpty(items.get(i).getId())) {
						String itemId = items.get(i).getId();
						// The two year items are left out here because toChangesJSONArray sends
						// them as top-level recognitionyear and removepooryear fields.
						if (!"recognitionyear_id".equals(itemId) && !"removepooryear_id".equals(itemId)) {
							ItemValue itemValue = items.get(i).getValue();
							Integer inputType = items.get(i).getInputType();
							JSONObject itemObj = new JSONObject();
							// 循环处理子列表
							if (items.get(i).getInputType() == 6) {
								// Type 6 is a repeating group. Each group is encoded by a
								// recursive call, so the value becomes an array of item arrays,
								// for example two groups give [[...],[...]]. A group item with no
								// groups still sends an empty array.
								if (items.get(i).getItemDetail2() != null && items.get(i).getItemDetail2().size() > 0) {
									ArrayList<ArrayList<Item>> groupItems = items.get(i).getItemDetail2();
									JSONArray arr = new JSONArray();
									for (int x = 0; x < groupItems.size(); x++) {
										ArrayList<Item> groupItem = groupItems.get(x);
										if (groupItem != null) {
											JSONArray groupArr = toItemsJSONArray2(groupItem, null);
											if (groupArr != null) {
												arr.put(groupArr);
											}
										}
									}
									itemObj.put("itemvalue", arr);
									itemObj.put("itemid", itemId);
									itemArr.put(itemObj);
								} else {
									itemObj.put("itemvalue", new JSONArray());
									itemObj.put("itemid", itemId);
									itemArr.put(itemObj);
								}
							}
							// With no value, only a type 6 item reaches the output, since it was
							// added above; other items get a value put on an object that is never
							// added, so they are dropped.
							if (itemValue == null) {
								if (!itemObj.has("itemvalue")) {
									itemObj.put("itemvalue", new JSONArray());
								}
							} else if (inputType != null) {
								// Types 1 to 4 are always sent, even if the getter returns null.
								// Choice types 0 and 5 are sent only when at least one code
								// exists.
								switch (inputType) {
									case 1:// 字符串
										itemObj.put("itemvalue", itemValue.getStrValue());
										itemObj.put("itemid", itemId);
										itemArr.put(itemObj);
										break;
									case 2:// 日期
										itemObj.put("itemvalue", itemValue.getDate());
										itemObj.put("itemid", itemId);
										itemArr.put(itemObj);
										break;
									case 3:// 整数
										itemObj.put("itemvalue", itemValue.getIntValue());
										itemObj.put("itemid", itemId);
										itemArr.put(itemObj);
										break;
									case 4:// 小数
										itemObj.put("itemvalue", itemValue.getDecimal());
										itemObj.put("itemid", itemId);
										itemArr.put(itemObj);
										break;
									case 0:// 单选
										ArrayList<String> codes = itemValue.getOptionCodes();
										if (codes != null && codes.size() > 0) {
											JSONArray codeArr = new JSONArray();
											for (int k = 0; k < codes.size(); k++) {
												codeArr.put(codes.get(k));
											}
											if (codeArr.length() > 0) {
												itemObj.put("itemvalue", codeArr);
												itemObj.put("itemid", itemId);
												itemArr.put(itemObj);
											}
										}
										break;
									case 5:// 多选
										codes = itemValue.getOptionCodes();
										if (codes != null && codes.size() > 0) {
											JSONArray codeArr = new JSONArray();
											for (int k = 0; k < codes.size(); k++) {
												codeArr.put(codes.get(k));
											}
											if (codeArr.length() > 0) {
												itemObj.put("itemvalue", codeArr);
												itemObj.put("itemid", itemId);
												itemArr.put(itemObj);
											}
										}
										break;
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return itemArr;
	}

	/**
	 * Each non-null indicator adds one object, in list order, even when no branch below fills it.
	 * A JSONException ends the loop and returns the array built so far.
	 */
	private JSONArray toChangesJSONArray(ArrayList<Indicator> indicators) {
		JSONArray changesArr = new JSONArray();
		if (indicators != null) {
			try {
				for (int i = 0; i < indicators.size(); i++) {
					Indicator indicator = indicators.get(i);
					JSONObject changeObj = new JSONObject();
					// Indicator "1" is excluded from this branch, as is any indicator with neither
					// items nor sub-indicators. Sub-indicators are encoded as one level of
					// {"indicatorid","items"} objects.
					if (indicator != null && !indicator.getId().equals("1") && ((indicator.getSubArr() != null && indicator.getSubArr().size() > 0) || (indicator.getItems() != null && indicator.getItems().size() > 0))) {
						changeObj.put("indicatorid", indicator.getId());
						changeObj.put("items", toItemsJSONArray2(indicator.getItems(), indicator.getChanged2()));
						if (indicator.getSubArr() != null && indicator.getSubArr().size() > 0) {
							JSONArray subIndicatorArr = new JSONArray();
							for (int j = 0; j < indicator.getSubArr().size(); j++) {
								JSONObject subObj = new JSONObject();
								subObj.put("indicatorid", indicator.getSubArr().get(j).getId());
								subObj.put("items", toItemsJSONArray2(indicator.getSubArr().get(j).getItems(), null));
								subIndicatorArr.put(subObj);
							}
							changeObj.put("subindicator", subIndicatorArr);
						}
					} else if (indicator != null && !StringUtil.isEmpty(indicator.getId()) && indicator.getId().equals("4")) {
						changeObj.put("indicatorid", indicator.getId());
						if (indicator.getPhotoPoors() != null && indicator.getPhotoPoors().size() > 0) {
							// Only the first photo is sent. An empty list sends "", but a first
							// photo with an empty id leaves the key out.
							FileBean fileBean = indicator.getPhotoPoors().get(0);
							if (fileBean != null && !StringUtil.isEmpty(fileBean.getId())) {
								changeObj.put("poorfileid", fileBean.getId());
							}
						} else {
							changeObj.put("poorfileid", "");
						}
						if (indicator.getPhotoHouses() != null && indicator.getPhotoHouses().size() > 0) {
							FileBean fileBean = indicator.getPhotoHouses().get(0);
							if (fileBean != null && !StringUtil.isEmpty(fileBean.getId())) {
								changeObj.put("housefileid", fileBean.getId());
							}
						} else {
							changeObj.put("housefileid", "");
						}
					}
					// Every indicator, including "1" and "4", can carry the two year values from
					// its changes map, sent as integers.
					if (indicator.getChanges() != null && indicator.getChanges().size() > 0) {
						ItemValue recognitionyear = indicator.getChanges().get("recognitionyear_id");
						if (recognitionyear != null) {
							changeObj.put("recognitionyear", recognitionyear.getIntValue());
						}
						ItemValue removePooryear = indicator.getChanges().get("removepooryear_id");
						if (removePooryear != null) {
							changeObj.put("removepooryear", removePooryear.getIntValue());
						}
					}

					changesArr.put(changeObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return changesArr;
	}

	/**
	 * Encodes members with their items. An id starting with "temp_" becomes an empty familyid, and
	 * an empty id leaves the key out.
	 */
	private JSONArray toFamiliesJSONArray(ArrayList<FamilyMember> members) {
		JSONArray memberArr = new JSONArray();
		if (members != null) {
			try {
				for (int i = 0; i < members.size(); i++) {
					FamilyMember member = members.get(i);
					if (member != null) {
						JSONObject memObj = new JSONObject();
						if (!StringUtil.isEmpty(member.getId())) {
							if (member.getId().startsWith("temp_")) {
								memObj.put("familyid", "");
							} else {
								memObj.put("familyid", member.getId());
							}
						}
						memObj.put("items", toItemsJSONArray2(member.getItems(), null));
						memberArr.put(memObj);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return memberArr;
	}

	/**
	 * A null list returns null rather than an empty array. Empty ids and ids starting with "temp_"
	 * are skipped, because those members were never stored on the server.
	 */
	private JSONArray toDelMembersJSONArray(ArrayList<String> delMembers) {
		JSONArray memberArr = null;
		if (delMembers == null) {
			memberArr = null;
		} else {
			memberArr = new JSONArray();
			if (delMembers != null) {
				for (int i = 0; i < delMembers.size(); i++) {
					String memberid = delMembers.get(i);
					if (!StringUtil.isEmpty(memberid) && !memberid.startsWith("temp_")) {
						memberArr.put(memberid);
					}
				}
			}
		}
		return memberArr;
	}

	/**
	 * Builds and sends the whole request. If JSON building or encoding fails, the exception is
	 * printed and nothing is posted.
	 */
	public void exe(String poorId, ArrayList<Indicator> indicators, ArrayList<FamilyMember> members, ArrayList<String> delMembers, ArrayList<String> delFChangeids,
					ArrayList<FamilyChangeBean> changeBeans) {
		// These must be set before execute, because onPostExecute reads them to choose the
		// new-household branch and to match returned family ids.
		this.poorId = poorId;
		this.members = members;
		JSONArray changesArr = toChangesJSONArray(indicators);
		JSONObject submit = new JSONObject();
		try {
			// Without poorcode the server treats the request as a new household, and the code
			// comes back as "poorcode" in the response.
			if (!StringUtil.isEmpty(poorId)) {
				submit.put("poorcode", poorId);
			}
			submit.put("changes", changesArr);
			if (delFChangeids != null && delFChangeids.size() > 0) {
				JSONArray dArray = new JSONArray();
				for (int i = 0; i < delFChangeids.size(); i++) {
					dArray.put(delFChangeids.get(i));
				}
				submit.put("delfamilieschange", dArray);
			}
			if (changeBeans != null && changeBeans.size() > 0) {
				JSONArray dArray = new JSONArray();
				for (int i = 0; i < changeBeans.size(); i++) {
					JSONObject jo = new JSONObject();
					FamilyChangeBean bean = changeBeans.get(i);
					// Records whose id contains "tempid_" are sent without an id, so they go as
					// new records. bean must not be null here.
					if (!bean.id.contains("tempid_")) {
						jo.put("id", bean.id);
					}
					jo.put("name", bean.name);
					jo.put("idcardnum", bean.idcardnum);
					jo.put("relationcode", bean.relationcode);
					jo.put("changetypecode", bean.changetypecode);
					jo.put("changereasoncode", bean.changereasoncode);
					jo.put("remark", bean.remark);
					dArray.put(jo);
				}
				submit.put("familieschange", dArray);
			}
			
			FPLog.i("result", "PoorReplaceTask exe=" + submit.toString());
			// The body is encoded as UTF-8 so that the Chinese text in names and remarks survives
			// the request.
			StringEntity entity = new StringEntity(submit.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PoorReplace));
			post.setEntity(entity);
			// Runs the post through the base async task, and its JSON reply arrives in
			// onPostExecute.
			execute(new HttpJson(post));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
}
