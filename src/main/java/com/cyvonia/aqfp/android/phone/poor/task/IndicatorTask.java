/*
 * Fetches a poor household's indicator definitions and values over HTTP and turns them into
 * Indicator objects for a Handler. exe posts the household code and a definition version.
 * onPostExecute saves the returned version, caches new definitions in SharedPreferences or falls
 * back to the cached copy, and builds indicators through parseDefination, which recurses via
 * parseIndicatorJSON, parseItemDef and parseItemRule. It then matches values onto those indicators
 * by id with setIndicatorValue and parseItemValue, and parses family-change and loan lists
 * alongside. Parsing definitions writes static ids into PoorCon that the family-member parsing
 * later reads, so definitions must be parsed before values.
 */
package com.cyvonia.aqfp.android.phone.poor.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.cyvonia.aqfp.android.phone.poor.common.PoorCon;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataValue;
import com.cyvonia.aqfp.android.phone.poor.model.FamilyChangeBean;
import com.cyvonia.aqfp.android.phone.poor.model.FamilyMember;
import com.cyvonia.aqfp.android.phone.poor.model.Indicator;
import com.cyvonia.aqfp.android.phone.poor.model.Item;
import com.cyvonia.aqfp.android.phone.poor.model.ItemRule;
import com.cyvonia.aqfp.android.phone.poor.model.ItemValue;
import com.cyvonia.aqfp.android.phone.poor.model.LoanBean;
import com.cyvonia.aqfp.android.phone.poor.util.PoorUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndicatorTask extends BaseAsyncTask {

	/**
	 * Editor on the same preferences file; here it stores only the definition version.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Private preferences file holding two keys: the definition version and the cached definitions
	 * JSON text.
	 */
	private SharedPreferences preferences;

	/**
	 * Keeps the handler and context and opens the preferences file once, so every response reads
	 * and writes the same cache.
	 */
	public IndicatorTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map2) {
		super(context, handler, map2);
		mHandler = handler;
		mContext = context;
		preferences = mContext.getSharedPreferences(
				"sp_poor_detail_defination_version", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * Reports through the handler: what=1 when cancelled, what=0 with the parsed indicators on
	 * success, and a message from createLogicErrorMsg when Helper.check rejects the result.
	 */
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		FPLog.i("poordetail", "IndicatorTask result=" + result.toString());
		if (isCancelled()) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} else if (Helper.check(result)) {
			// optLong gives 0 when the version is missing, and that 0 is stored like any other
			// version.
			Long version = result.optLong("version");
			JSONArray defArr = result.optJSONArray("definitions");
			JSONArray valueArr = result.optJSONArray("values");
			FPLog.i("poordetail", "version =" + version);
			// The version is saved before the definitions are handled, so it is stored even when
			// the response carries no definitions.
			editor.putLong("sp_poor_detail_defination_version", version);
			editor.commit();// 提交修改

			if (defArr == null) {// 返回空时，表示当前没有版本更新
				String defArrstr = preferences.getString(
						"sp_poor_detail_defination", "");
				// If nothing has been cached yet or the cached text does not parse, an empty array
				// is used, so parseDefination is never given null.
				try {
					defArr = new JSONArray(defArrstr);
				} catch (JSONException e) {
					e.printStackTrace();
					defArr = new JSONArray();
				}
			} else {
				// New definitions replace the cached copy, so a later response without definitions
				// reuses them.
				SharedPreferences.Editor editor1 = preferences.edit();
				editor1.putString("sp_poor_detail_defination", defArr.toString());
				editor1.commit();
			}
			// Must run before the values loop, because it fills the PoorCon ids that the
			// family-member branch compares against.
			ArrayList<Indicator> indicators = parseDefination(defArr);
			// These stay empty strings unless some family member is flagged as leader; when
			// several are, the last one parsed wins.
			String leaderName = "";
			String leaderIdcard = "";
			if (valueArr != null && indicators != null) {
				for (int i = 0; i < valueArr.length(); i++) {
					JSONObject valueObj = valueArr.optJSONObject(i);
					if (valueObj != null) {
						String indicatorId = valueObj.optString("indicatorid");
						Indicator indicator = null;
						// Linear search by id; the first indicator whose id matches receives this
						// value object.
						for (int k = 0; k < indicators.size(); k++) {
							if (!StringUtil.isEmpty(indicatorId)
									&& indicatorId.equals(indicators.get(k)
											.getId())) {
								indicator = indicators.get(k);
								break;
							}
						}
						if (indicator != null
								&& !StringUtil.isEmpty(indicator.getId())) {
						} else {
							// A value whose indicatorid matches no parsed definition is skipped;
							// the others are still parsed and the handler still gets its message.
							continue;
						}
						// Indicator 4 carries photo file ids instead of items; each non-empty id
						// becomes a one-element list whose FileBean type is 5 for the household
						// photo and 6 for the house photo.
						if (indicator.getId().equals("4")) {// 解析照片
							String poorFileId = valueObj.optString("poorfileid");// 贫困户头像fileid
							if (!StringUtil.isEmpty(poorFileId)) {
								FileBean fileBean = buildFileBean(5, poorFileId);
								ArrayList<FileBean> fileArr = new ArrayList<FileBean>();
								if (fileBean != null) {
									fileArr.add(fileBean);
								}
								indicator.setPhotoPoors(fileArr);
							}
							String houseFileId = valueObj
									.optString("housefileid");// 贫困户房屋fileid
							if (!StringUtil.isEmpty(houseFileId)) {
								FileBean fileBean = buildFileBean(6,
										houseFileId);
								ArrayList<FileBean> fileArr = new ArrayList<FileBean>();
								if (fileBean != null) {
									fileArr.add(fileBean);
								}
								indicator.setPhotoHouses(fileArr);
							}
						} else if (indicator.getId().equals("1")) {// 解析家庭成员
							JSONArray familiesArr = valueObj
									.optJSONArray("families");
							if (familiesArr != null) {
								ArrayList<FamilyMember> familyMembers = new ArrayList<FamilyMember>();
								for (int x = 0; x < familiesArr.length(); x++) {
									JSONObject familyObj = familiesArr
											.optJSONObject(x);
									if (familyObj != null) {
										// Each member starts from an item list that PoorUtil
										// derives from the indicator's item definitions, and its
										// values are filled into that list, not into the
										// indicator's own items.
										FamilyMember familyMember = new FamilyMember();
										familyMember.setId(familyObj
												.optString("familyid"));
										familyMember.setItems(PoorUtil
												.getFamilyMemberItems(indicator
														.getItems()));
										JSONArray memberItemArr = familyObj
												.optJSONArray("familyinfo");
										if (memberItemArr != null) {
											ArrayList<Item> memberItems = familyMember
													.getItems();
											if (memberItems != null) {
												for (int y = 0; y < memberItemArr
														.length(); y++) {
													JSONObject memberItemObj = memberItemArr
															.optJSONObject(y);
													if (memberItemObj != null) {
														String memberItemId = memberItemObj
																.optString("itemid");
														if (!StringUtil
																.isEmpty(memberItemId)) {
															// The first item with the same id takes the value,
															// parsed by that item's input type; the break at the
															// end stops the search after this match.
															for (int k = 0; k < memberItems
																	.size(); k++) {
																if (memberItems
																		.get(k) == null) {
																} else if (memberItemId
																		.equals(memberItems
																				.get(k)
																				.getId())) {
																	familyMember
																			.getItems()
																			.get(k)
																			.setValue(
																					parseItemValue(
																							familyMember
																									.getItems()
																									.get(k)
																									.getInputType(),
																							memberItemObj));
																	// The relationship item decides leadership: the
																	// first selected option's code is compared with the
																	// leader code from the definitions, and that
																	// option's name becomes the member's relationship
																	// text.
																	if (familyMember
																			.getItems()
																			.get(k)
																			.getId()
																			.equals(PoorCon.memberRelationshipId)) {
																		ItemValue value = familyMember
																				.getItems()
																				.get(k)
																				.getValue();
																		if (value != null) {
																			ArrayList<BaseDataValue> selectOptionValues = value
																					.getOptionValues();
																			if (selectOptionValues != null
																					&& selectOptionValues
																							.size() > 0
																					&& selectOptionValues
																							.get(0) != null
																					&& !StringUtil
																							.isEmpty(selectOptionValues
																									.get(0)
																									.getCode())) {
																				if (selectOptionValues
																						.get(0)
																						.getCode()
																						.equals(PoorCon.memberRelationshipLeaderCode)) {
																					familyMember
																							.setLeader(true);
																				}
																				familyMember
																						.setRelationship(selectOptionValues
																								.get(0)
																								.getName());
																			}
																		}
																	}
																	// Name, gender and id-card number are copied from
																	// their items onto the member; the gender text comes
																	// from the parsed option value through PoorUtil.
																	if (familyMember
																			.getItems()
																			.get(k)
																			.getId()
																			.equals(PoorCon.memberNameId)
																			&& familyMember
																					.getItems()
																					.get(k)
																					.getValue() != null) {
																		familyMember
																				.setName(familyMember
																						.getItems()
																						.get(k)
																						.getValue()
																						.getStrValue());
																	}
																	if (familyMember
																			.getItems()
																			.get(k)
																			.getId()
																			.equals(PoorCon.memberGenderId)
																			&& familyMember
																					.getItems()
																					.get(k)
																					.getValue() != null) {
																		familyMember
																				.setGender(PoorUtil
																						.getBaseDataTextStr(familyMember
																								.getItems()
																								.get(k)
																								.getValue()));
																	}
																	if (familyMember
																			.getItems()
																			.get(k)
																			.getId()
																			.equals(PoorCon.memberIdcardId)
																			&& familyMember
																					.getItems()
																					.get(k)
																					.getValue() != null) {
																		familyMember
																				.setIdcard(familyMember
																						.getItems()
																						.get(k)
																						.getValue()
																						.getStrValue());
																	}
																	break;
																}
															}
														}
													}
												}
											}
										}
										familyMembers.add(familyMember);
										// Checked only after all of the member's items are parsed,
										// since the leader flag is set during that parsing.
										if (familyMember.isLeader() == true) {
											leaderName = familyMember.getName();
											leaderIdcard = familyMember.getIdcard();
										}
									}
								}
								indicator.setFamilyMembers(familyMembers);
							}
						} else {
							JSONArray itemsArr = valueObj.optJSONArray("indicatorvalue");
							// Indicator 0 is the summary page; its face file id, family count,
							// help count and state sit directly on the value object, and missing
							// numbers read as 0 through optInt.
							if (!StringUtil.isEmpty(indicatorId)
									&& indicatorId.equals("0")) {
								indicator
										.setFaceId(valueObj.optString("fileid"));// 解析主页面值
								indicator
										.setFamilyNumber(valueObj.optInt("familynumber"));
								indicator.setHelpCount(valueObj.optInt("helpcount"));
								indicator.setPoorState(valueObj.optInt("state"));
							}
							if (itemsArr != null && indicator != null) {
								FPLog.i("result", "indValueArr size=" + itemsArr.length());
								ArrayList<Item> items = indicator
										.getItems();
								setIndicatorValue(items, itemsArr);
							}
							// Sub-indicator values are matched against every sub-indicator without
							// stopping at the first hit, so sub-indicators sharing an id all
							// receive the same values.
							if (indicator.getSubArr() != null) {
								JSONArray subIndicatorValueArr = valueObj
										.optJSONArray("subindicatorvalue");
								if (subIndicatorValueArr != null) {
									FPLog.i("result", "subIndicatorValueArr ="
											+ subIndicatorValueArr.toString());
									for (int subi = 0; subi < subIndicatorValueArr
											.length(); subi++) {
										JSONObject subIndicatorValueObj = subIndicatorValueArr
												.optJSONObject(subi);
										if (subIndicatorValueObj != null) {
											String subIndicatorId = subIndicatorValueObj
													.optString("indicatorid");
											if (!StringUtil.isEmpty(subIndicatorId)) {
												for (int j = 0; j < indicator
														.getSubArr().size(); j++) {
													if (indicator.getSubArr().get(j) == null) {
													} else if (subIndicatorId
															.equals(indicator
																	.getSubArr().get(j)
																	.getId())) {
														JSONArray subItemsArr = subIndicatorValueObj
																.optJSONArray("indicatorvalue");
														setIndicatorValue(indicator
																.getSubArr().get(j)
																.getItems(), subItemsArr);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// Done after the values loop because the leader is only known once the family
			// indicator has been parsed; indicator 0 gets empty strings when no leader was found.
			if (indicators != null) {
				for (int k = 0; k < indicators.size(); k++) {
					if (indicators.get(k) != null
							&& !StringUtil.isEmpty(indicators.get(k).getId())
							&& indicators.get(k).getId()
									.equals("0")) {
						indicators.get(k).setLeaderName(leaderName);
						indicators.get(k).setLeaderIdcard(leaderIdcard);
					}

				}
			}
			// Both lists are always put in the bundle, so when the response lacks these arrays the
			// receiver gets empty lists rather than nothing.
			ArrayList<FamilyChangeBean> familyChangeBeans = new ArrayList<FamilyChangeBean>();
			JSONArray changeArr = result.optJSONArray("familychange");
			if (changeArr != null && changeArr.length() > 0) {
				for (int i = 0; i < changeArr.length(); i++) {
					JSONObject jsonObject = changeArr.optJSONObject(i);
					if (jsonObject != null) {
						FamilyChangeBean changeBean = new FamilyChangeBean();
						changeBean.id = jsonObject.optString("id");
						changeBean.name = jsonObject.optString("name");
						changeBean.changetime = jsonObject
								.optString("changetime");
						changeBean.idcardnum = jsonObject.optString("idcardnum");
						changeBean.relation = jsonObject.optString("relation");
						changeBean.relationcode = jsonObject
								.optString("relationcode");
						changeBean.changetype = jsonObject
								.optString("changetype");
						changeBean.changetypecode = jsonObject
								.optString("changetypecode");
						changeBean.changereason = jsonObject
								.optString("changereason");
						changeBean.changereasoncode = jsonObject
								.optString("changereasoncode");
						changeBean.remark = jsonObject.optString("remark");
						familyChangeBeans.add(changeBean);
					}
				}
			}
			ArrayList<LoanBean> loanBeans = new ArrayList<LoanBean>();
			JSONArray loanArr = result.optJSONArray("loancase");
			if (loanArr != null && loanArr.length() > 0) {
				for (int i = 0; i < loanArr.length(); i++) {
					JSONObject jsonObject = loanArr.optJSONObject(i);
					if (jsonObject != null) {
						LoanBean bean = new LoanBean();
						bean.name = jsonObject.optString("name");
						bean.relation = jsonObject.optString("relation");
						bean.risktype = jsonObject.optString("risktype");
						bean.addupdebt = jsonObject.optString("addupdebt");
						bean.borrowmoney = jsonObject.optString("borrowmoney");
						bean.abortlasttime = jsonObject
								.optString("abortlasttime");
						bean.paymentmoney = jsonObject
								.optString("paymentmoney");
						bean.borrowtime = jsonObject.optString("borrowtime");
						bean.expiretime = jsonObject.optString("expiretime");
						loanBeans.add(bean);
					}
				}
			}
			// obj is the indicator list, which holds a null entry for each definition element that
			// was not a JSON object.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = indicators;
			Bundle bundle = new Bundle();
			bundle.putSerializable("familychange", familyChangeBeans);
			bundle.putSerializable("loancase", loanBeans);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		} else {
			// A response that Helper.check rejects is not parsed at all; createLogicErrorMsg turns
			// it into the message for the handler.
			mHandler.sendMessage(createLogicErrorMsg(result));
		}
	}

	/**
	 * Fills values from a response array into existing Item objects, matching each entry's itemid
	 * to the first item with that id. Entries without a match are ignored, and nothing happens
	 * when either argument is null.
	 */
	private void setIndicatorValue(ArrayList<Item> items, JSONArray itemsArr) {
		if (items == null || itemsArr == null) {

		} else {
			for (int j = 0; j < itemsArr.length(); j++) {
				JSONObject itemObj = itemsArr.optJSONObject(j);
				if (itemObj != null) {
					String itemId = itemObj.optString("itemid");
					Item item = null;
					for (int k = 0; k < items.size(); k++) {
						if (!StringUtil.isEmpty(itemId)
								&& itemId.equals(items.get(k).getId())) {
							item = items.get(k);
							break;
						}
					}
					if (item != null) {
						// Type 6 is a group: each itemvalue element is wrapped as {"itemvalue":
						// [element]} and parsed with the group input type, so the array-reading
						// branches of parseItemValue see one element per row. Three elements give
						// three rows; a row is dropped only when parseItemValue returns null.
						if (item.getInputType() == 6) {
							ItemValue itemValue = new ItemValue();
							JSONArray arr = itemObj.optJSONArray("itemvalue");
							if (arr != null) {
								ArrayList<ItemValue> groupValue = new ArrayList<ItemValue>();
								for (int x = 0; x < arr.length(); x++) {
									JSONObject tempObj = new JSONObject();
									JSONArray tempArr = new JSONArray();
									tempArr.put(arr.optJSONObject(x));
									try {
										tempObj.put("itemvalue", tempArr);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									ItemValue lineValue = parseItemValue(
											item.getGroupInputType(), tempObj);
									if (lineValue != null) {
										groupValue.add(lineValue);
									}
								}
								itemValue.setGroupValue(groupValue);
								item.setValue(itemValue);
							}
							// Without an itemvalue array the item still gets a value: an empty
							// ItemValue with no group rows.
							item.setValue(itemValue);
						} else {
							item.setValue(parseItemValue(item.getInputType(),
									itemObj));
						}
						//设置明细值
						JSONArray itemDetailArr = itemObj
								.optJSONArray("itemdetail");
						// Detail rows arrive as an array of arrays. Each row starts from fresh
						// clones of the getItemDetail3 template, so rows share no Item objects,
						// and is filled by itemid like the top-level items. getItemDetail and
						// getItemDetail3 come from the same itemdetail array, so they are null
						// together.
						if (itemDetailArr != null
								&& item.getItemDetail() != null) {
							ArrayList<ArrayList<Item>> itemDetailList = new ArrayList<ArrayList<Item>>();
							for (int x = 0; x < itemDetailArr.length(); x++) {
								JSONArray subDetailItemArr = itemDetailArr
										.optJSONArray(x);
								if (subDetailItemArr != null) {
									ArrayList<Item> subDetailItems = new ArrayList<Item>();
									for (Item detailItem : item.getItemDetail3()) {
										subDetailItems.add(detailItem.clone());
									}
									for (int y = 0; y < subDetailItemArr
											.length(); y++) {
										JSONObject subDetailItemObj = subDetailItemArr
												.optJSONObject(y);
										if (subDetailItemObj != null) {
											String subDetailItemId = subDetailItemObj
													.optString("itemid");
											if (!StringUtil
													.isEmpty(subDetailItemId)) {
												for (int z = 0; z < subDetailItems
														.size(); z++) {
													if (!StringUtil
															.isEmpty(subDetailItemId)
															&& subDetailItemId
																	.equals(subDetailItems
																			.get(z)
																			.getId())) {
														if (subDetailItems
																.get(z) != null) {
															subDetailItems
																	.get(z)
																	.setValue(
																			parseItemValue(
																					subDetailItems
																							.get(z)
																							.getInputType(),
																					subDetailItemObj));
														}
														break;
													}
												}
											}
										}
									}
									itemDetailList.add(subDetailItems);
									// The same list object is set after every row, so after the
									// loop the item holds all rows; if no element is an array,
									// setItemDetail2 is never called.
									item.setItemDetail2(itemDetailList);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Turns one value object into an ItemValue by input type. It returns null only for a null type
	 * or object; other types, including 6, give an empty ItemValue. Missing fields follow org.json
	 * defaults: optString gives an empty string, optLong and optInt give 0, and optDouble gives
	 * NaN.
	 */
	private ItemValue parseItemValue(Integer inputType, JSONObject itemObj) {
		ItemValue itemValue = null;
		if (inputType == null || itemObj == null) {
			return null;
		}
		itemValue = new ItemValue();
		switch (inputType) {
		// Types 0 and 5 are option lists. Each {code, name} object becomes a BaseDataValue, a
		// BaseDataBean and a code in three lists kept in the same order, so index i refers to the
		// same option in all three; non-object entries are skipped in all of them.
		case 0:
			JSONArray baseArr = itemObj.optJSONArray("itemvalue");
			if (baseArr != null) {
				ArrayList<BaseDataValue> bValues = new ArrayList<BaseDataValue>();
				ArrayList<BaseDataBean> basedatas = new ArrayList<BaseDataBean>();
				ArrayList<String> optionCodes = new ArrayList<String>();
				for (int k = 0; k < baseArr.length(); k++) {
					JSONObject baseObj = baseArr.optJSONObject(k);
					if (baseObj != null) {
						String code = baseObj.optString("code");
						String name = baseObj.optString("name");
						BaseDataValue bValue = new BaseDataValue(code, name);
						BaseDataBean basedata = new BaseDataBean(code, null,
								name);
						bValues.add(bValue);
						basedatas.add(basedata);
						optionCodes.add(code);
					}
				}
				itemValue.setOptionValues(bValues);
				itemValue.setSelectedDatas(basedatas);
				itemValue.setOptionCodes(optionCodes);
			}
			break;
		case 5:
			JSONArray divArr = itemObj.optJSONArray("itemvalue");
			if (divArr != null) {
				ArrayList<BaseDataValue> bValues = new ArrayList<BaseDataValue>();
				ArrayList<BaseDataBean> basedatas = new ArrayList<BaseDataBean>();
				ArrayList<String> optionCodes = new ArrayList<String>();
				for (int k = 0; k < divArr.length(); k++) {
					JSONObject baseObj = divArr.optJSONObject(k);
					if (baseObj != null) {
						String code = baseObj.optString("code");
						String name = baseObj.optString("name");
						BaseDataValue bValue = new BaseDataValue(code, name);
						BaseDataBean basedata = new BaseDataBean(code, null,
								name);
						bValues.add(bValue);
						basedatas.add(basedata);
						optionCodes.add(code);
					}
				}
				itemValue.setOptionValues(bValues);
				itemValue.setSelectedDatas(basedatas);
				itemValue.setOptionCodes(optionCodes);
			}
			break;
		// Types 1 and 8 read itemvalue as text, 2 as a long date, 3 as an int and 4 as a double.
		case 1:
			itemValue.setStrValue(itemObj.optString("itemvalue"));
			break;
		case 8:
			itemValue.setStrValue(itemObj.optString("itemvalue"));
			break;
		case 2:
			itemValue.setDate(itemObj.optLong("itemvalue"));
			break;
		case 3:
			itemValue.setIntValue(itemObj.optInt("itemvalue"));
			break;
		case 4:
			itemValue.setDecimal(itemObj.optDouble("itemvalue"));
			break;
		}
		return itemValue;
	}

	/**
	 * Pairs a file id with a type code; the callers in this class pass 5 and 6.
	 */
	private FileBean buildFileBean(int function, String fileId) {
		FileBean filebean = new FileBean();
		filebean.setType(function);
		filebean.setId(fileId);
		return filebean;
	}

	/**
	 * Returns one element per definition entry, in order, with null where an entry is not an
	 * object; defArr must not be null, which onPostExecute guarantees.
	 */
	private ArrayList<Indicator> parseDefination(JSONArray defArr) {
		ArrayList<Indicator> indicators = new ArrayList<Indicator>();
		for (int i = 0; i < defArr.length(); i++) {
			JSONObject defObj = defArr.optJSONObject(i);
			indicators.add(parseIndicatorJSON(defObj));
		}
		return indicators;
	}

	/**
	 * Builds an indicator and, recursively, its sub-indicators from a definition object, returning
	 * null for null input. Ids 0, 1 and 5 also set flags and write field ids into static PoorCon
	 * fields read by the family-member parsing in onPostExecute; sub-indicators go through the
	 * same path, so this happens at any nesting depth.
	 */
	private Indicator parseIndicatorJSON(JSONObject defObj) {
		Indicator indicator = null;
		if (defObj != null) {
			indicator = new Indicator();
			String indicatorId = defObj.optString("indicatorid");
			indicator.setId(indicatorId);

			indicator.setName(defObj.optString("name"));
			indicator.setUnit(defObj.optString("indicatorunit"));
			JSONArray subIndicatorArr = defObj.optJSONArray("subindicator");
			if (subIndicatorArr != null) {
				FPLog.i("result", "parseIndicatorJSON  subIndicatorArr="
						+ subIndicatorArr.toString());
				ArrayList<Indicator> subIndicators = new ArrayList<Indicator>();
				for (int subi = 0; subi < subIndicatorArr.length(); subi++) {
					subIndicators.add(parseIndicatorJSON(subIndicatorArr
							.optJSONObject(subi)));
				}
				indicator.setSubArr(subIndicators);
			}
			if (!StringUtil.isEmpty(indicatorId)
					&& indicatorId.equals("0")) {
				indicator.setBase(true);
				// The leader code and name, id-card id and name id are overwritten only by
				// non-empty values, so an earlier value survives a definition that leaves them
				// out. The relationship and gender ids below are overwritten even when empty.
				if (!StringUtil.isEmpty(defObj
						.optString("relationshipownercode"))) {
					PoorCon.memberRelationshipLeaderCode = defObj
							.optString("relationshipownercode");
				}
				if (!StringUtil.isEmpty(defObj
						.optString("relationshipownername"))) {
					PoorCon.memberRelationshipLeaderName = defObj
							.optString("relationshipownername");
				}
				if (!StringUtil.isEmpty(defObj.optString("idcardid"))) {
					PoorCon.memberIdcardId = defObj.optString("idcardid");
				}
				if (!StringUtil.isEmpty(defObj.optString("nameid"))) {
					PoorCon.memberNameId = defObj.optString("nameid");
				}
			} else if (!StringUtil.isEmpty(indicatorId)
					&& indicatorId.equals("1")) {
				indicator.setFamilyMember(true);
				PoorCon.memberRelationshipId = defObj
						.optString("relationshipid");
				PoorCon.memberGenderId = defObj.optString("genderid");
				if (!StringUtil.isEmpty(defObj.optString("idcardid"))) {
					PoorCon.memberIdcardId = defObj.optString("idcardid");
				}
				if (!StringUtil.isEmpty(defObj.optString("nameid"))) {
					PoorCon.memberNameId = defObj.optString("nameid");
				}
			} else if (!StringUtil.isEmpty(indicatorId)
					&& indicatorId.equals("5")) {
				indicator.setQuit(true);
				PoorCon.hasInSchoolId = defObj.optString("hasinschoolid");
				PoorCon.inSchoolId = defObj.optString("inschoolid");
				PoorCon.hasNotInSchoolId = defObj.optString("hasnotinschoolid");
				PoorCon.notInSchoolId = defObj.optString("notinschoolid");
			}
			HashMap<String, Item> itemsMap = new HashMap<String, Item>();

			JSONArray itemArr = defObj.optJSONArray("items");
			if (itemArr != null) {
				ArrayList<Item> items = new ArrayList<Item>();
				// One map per indicator collects itemid to input type for every item parsed under
				// it, detail items included, because parseItemDef passes it on to
				// parseDetailItems; a repeated id keeps the last type.
				HashMap<String, Integer> inputTypeMap = new HashMap<String, Integer>();
				for (int j = 0; j < itemArr.length(); j++) {
					Item item = parseItemDef(itemArr.optJSONObject(j),
							inputTypeMap);
					if (item != null) {
						items.add(item);
						itemsMap.put(item.getId(), item);
					}
				}
				indicator.setItems(items);
				indicator.setInputTypeMap(inputTypeMap);
			}
		}

		return indicator;
	}

	/**
	 * Builds one Item from its definition. Returns null when the object is null or has an empty
	 * itemid, and callers drop those.
	 */
	private Item parseItemDef(JSONObject itemObj,
			HashMap<String, Integer> inputTypeMap) {
		int inputType = 0;
		int groupInputType = -1;
		if (itemObj != null) {
			Item item = new Item();
			String itemId = itemObj.optString("itemid");
			if (!StringUtil.isEmpty(itemId)) {
			} else {
				return null;
			}
			item.setId(itemId);
			// onlyread defaults to false; the other flags and numbers read as false or 0 when
			// absent.
			item.setEditDisable(itemObj.optBoolean("onlyread", false));
			item.setName(itemObj.optString("itemname"));
			item.setNotNull(itemObj.optBoolean("notnull"));
			inputType = itemObj.optInt("inputtype");

			item.setInputType(inputType);
			item.setIsvisible(itemObj.optInt("isvisible"));
			
			//设置明细
			item.setItemDetail(parseDetailItems(
					itemObj.optJSONArray("itemdetail"), inputTypeMap));
			// The detail array is parsed a second time into a separate list, which
			// setIndicatorValue clones as the template for each detail row. Detail item ids enter
			// inputTypeMap before the parent's own id.
			item.setItemDetail3(parseDetailItems(
					itemObj.optJSONArray("itemdetail"), inputTypeMap));

			// Group items also record the input type used for each row and a button text.
			if (inputType == 6) {
				groupInputType = itemObj.optInt("groupinputtype");
				item.setGroupInputType(groupInputType);
				item.setBtnText(itemObj.optString("btntext"));
			}

			inputTypeMap.put(itemId, inputType);
			JSONObject ruleObj = itemObj.optJSONObject("itemrule");
			// For group items the rule is parsed with the group input type, so its fields match
			// the per-row values.
			if (inputType == 6) {
				item.setRule(parseItemRule(groupInputType, ruleObj));
			} else {
				item.setRule(parseItemRule(inputType, ruleObj));
			}
			return item;
		}
		return null;
	}

	/**
	 * Parses nested item definitions through parseItemDef and skips invalid ones; returns null,
	 * not an empty list, when the array is absent.
	 */
	private ArrayList<Item> parseDetailItems(JSONArray itemArr,
			HashMap<String, Integer> inputTypeMap) {
		ArrayList<Item> list = null;
		if (itemArr != null) {
			list = new ArrayList<Item>();
			for (int j = 0; j < itemArr.length(); j++) {
				Item item = parseItemDef(itemArr.optJSONObject(j), inputTypeMap);
				if (item != null) {
					list.add(item);
				}
			}
		}
		return list;
	}

	/**
	 * Always returns a rule, a default ItemRule when there is no rule object. The hint is read for
	 * every type, then the fields for the input type; types without a case, such as 6 and 8, get
	 * only the hint.
	 */
	private ItemRule parseItemRule(int inputType, JSONObject ruleObj) {
		ItemRule rule = new ItemRule();
		if (ruleObj != null) {
			rule.setHint(ruleObj.optString("hint"));
			switch (inputType) {
			case 0:
				rule.setBaseDataId(ruleObj.optInt("basedataid"));
				rule.setModel(ruleObj.optInt("model"));
				rule.setPageTitle(ruleObj.optString("pagetitle"));
				break;
			case 5:
				rule.setModel(ruleObj.optInt("model"));
				rule.setPageTitle(ruleObj.optString("pagetitle"));
				break;
			case 1:
				rule.setStrDefault(ruleObj.optString("defaultvalue"));
				rule.setMaxLine(ruleObj.optInt("maxlines"));
				rule.setRegularExpression(ruleObj.optString("regularexpression"));
				rule.setMinLength(ruleObj.optInt("minlength"));
				rule.setMaxLength(ruleObj.optInt("maxlength"));
				break;
			case 2:
				rule.setDateType(ruleObj.optInt("datetype"));
				break;
			case 3:
				rule.setMaxValue(ruleObj.optDouble("maxvalue"));
				rule.setMinValue(ruleObj.optDouble("minvalue"));
				rule.setShowSeparator(ruleObj.optBoolean("isshowseparator"));
				break;
			case 4:
				rule.setMaxValue(ruleObj.optDouble("maxvalue"));
				rule.setMinValue(ruleObj.optDouble("minvalue"));
				rule.setShowSeparator(ruleObj.optBoolean("isshowseparator"));
				rule.setDecimalMax(ruleObj.optInt("decimalmax"));
				rule.setDecimalPlaces(ruleObj.optInt("decimalplaces"));
				break;
			}
		}

		return rule;
	}

	/**
	 * Starts the request with the body {"poorcode": poorId, "version": version} in UTF-8, posted
	 * to the PoorIndicator path. A JSON or encoding failure is only printed, so no request runs
	 * and the handler gets no message.
	 */
	public void exe(String poorId, long version) {
		JSONObject object = new JSONObject();
		try {
			object.put("poorcode", poorId);
			object.put("version", version);
			FPLog.i("poordetail", "IndicatorTask exe=" + object.toString());
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.PoorIndicator));
			post.setEntity(entity);
			execute(new HttpJson[] { new HttpJson(post) });
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
}
