/*
 * Static helpers for the poor-household screens. They copy Item definitions for family members,
 * validate Item values by input type and ItemRule, format code-item, number and date values for
 * display, build FileBean attachment descriptors, and measure text with a Paint. isValuesLegal
 * runs isValueLegal over a list and stops at the first message. The role and permission checks
 * read the current user and role from FPApp.getInstance() on every call, so their results follow
 * whoever is logged in at that moment.
 */
package com.cyvonia.aqfp.android.phone.poor.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataValue;
import com.cyvonia.aqfp.android.phone.poor.model.Item;
import com.cyvonia.aqfp.android.phone.poor.model.ItemRule;
import com.cyvonia.aqfp.android.phone.poor.model.ItemValue;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 贫困户模块的工具类
 *
 */
public class PoorUtil {


	/**
	 * 获取贫困户的家庭成员
	 * @param defItems
	 * @return
	 */
	public static ArrayList<Item> getFamilyMemberItems(ArrayList<Item> defItems) {
		ArrayList<Item> items = new ArrayList<Item>();
		if (defItems != null) {
			// Copies each non-null definition into a new Item and passes on its current value;
			// null entries are dropped, so indexes can shift.
			for (int i = 0; i < defItems.size(); i++) {
				Item defItem = defItems.get(i);
				if (defItem != null) {
					Item item = new Item(defItem.getId(),
							defItem.getName(), defItem.getInputType(),
							defItem.getValue(), defItem.getRule(),
							defItem.isNotNull(), defItem.getHint());
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * 获取贫困户家庭成员的定义
	 * @param defItems
	 * @return
	 */
	public static ArrayList<Item> getFamilyMemberItemsDefine(ArrayList<Item> defItems) {
		ArrayList<Item> items = new ArrayList<Item>();
		if (defItems != null) {
			for (int i = 0; i < defItems.size(); i++) {
				Item defItem = defItems.get(i);
				if (defItem != null) {
					// Same copy as getFamilyMemberItems but with a null value, giving a blank
					// definition for a new member.
					Item item = new Item(defItem.getId(),
							defItem.getName(), defItem.getInputType(),
							null, defItem.getRule(),
							defItem.isNotNull(), defItem.getHint());
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * 判定Item列表的取值是否合法
	 * @param items
	 * @return
	 */
	public static String isValuesLegal(ArrayList<Item> items) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				// Returns the first message in list order that StringUtil.isEmpty does not treat
				// as empty, or null when every item passes.
				String valueLegal = isValueLegal(items.get(i));
				if (!StringUtil.isEmpty(valueLegal)) {
					return valueLegal;
				}
			}
		}
		return null;
	}

	/**
	 * 判定单个Item的取值是否合法,逻辑太复杂了，用负项检查
	 * 
	 * @param item
	 * @return
	 */
	public static String isValueLegal(Item item) {
		// Result convention: a message on failure, "" when all checks pass, null when the item is
		// not editable; a null item or one without a name fails with "参数为空".
		String remindstr = "";
		if (item == null || StringUtil.isEmpty(item.getName())) {// 非业务参数不判断
			remindstr = "参数为空";
			return remindstr;
		} else if (item.isEditDisable()) {
			return null;
		}

		int inputType = item.getInputType();
		boolean isNotNull = item.isNotNull();
		ItemValue changedValue = item.getValue();
		ItemRule rule = item.getRule();
		// inputType selects the checks: 0 and 5 need selected code items, 1 a string, 2 a date, 3
		// an int, 4 a decimal, 6 group values; any other type passes.
		switch (inputType) {
		case 0:// 单项代码项
			if (isNotNull) {
				if (changedValue == null
						|| changedValue.getSelectedDatas() == null
						|| changedValue.getSelectedDatas().size() == 0) {
					return remindstr = item.getName() + "不可为空";
				}
			}
			break;
		case 1: // 字符串
			if (isNotNull) {
				if (changedValue == null
						|| StringUtil.isEmpty(changedValue.getStrValue())) {
					return remindstr = item.getName() + "不可为空";
				}
			}
			// When a regex is set and the value is non-empty, the regex replaces the length
			// checks, so a matching value is never tested against max or min length. matches()
			// requires the whole string to match the pattern.
			if (rule != null && !StringUtil.isEmpty(rule.getRegularExpression())
					&& changedValue != null
					&& !StringUtil.isEmpty(changedValue.getStrValue())) {// 先校验正则表达式
				Pattern p = Pattern.compile(rule.getRegularExpression());
				Matcher m = p.matcher(changedValue.getStrValue());
				if (!m.matches()) {
					return remindstr = item.getName() + "输入格式错误";
				}
			} else {// 再校验最大长度和最小长度
				// A length bound applies only when it is above 0; the maximum is tested before the
				// minimum, so at most one message is returned.
				if (rule != null
						&& rule.getMaxLength() > 0
						&& changedValue != null
						&& !StringUtil.isEmpty(changedValue.getStrValue())
						&& changedValue.getStrValue().length() > rule
								.getMaxLength()) {
					return remindstr = item.getName() + "最大长度不能超过"
							+ rule.getMaxLength();
				} else if (rule != null
						&& rule.getMinLength() > 0
						&& changedValue != null
						&& !StringUtil.isEmpty(changedValue.getStrValue())
						&& changedValue.getStrValue().length() < rule
								.getMinLength()) {
					return remindstr = item.getName() + "最小长度不能少于"
							+ rule.getMinLength();
				}
			}

			break;
		case 2: // 日期
			if (isNotNull) {
				// The date is held as a number; zero or below counts as unset.
				if (changedValue == null || changedValue.getDate() <= 0) {
					return remindstr = item.getName() + "不可为空";
				}
			}
			break;
		case 3:// 整型
			if (!isNotNull && changedValue == null) {// 可填可不填时，如果没填就不参与判定
				break;
			}
			if (isNotNull) {
				// A negative int counts as unset. Past this point changedValue is non-null on
				// every path, so the rule checks below can read it.
				if (changedValue == null || changedValue.getIntValue() < 0) {
					return remindstr = item.getName() + "不可为空";
				}
			}

			// A bound applies only when it is above 0; e.g. max 120 and value 130 gives the max
			// message with 120 printed after the int cast.
			if (rule != null && rule.getMaxValue() > 0
					&& changedValue.getIntValue() > rule.getMaxValue()) {
				int maxvalue = (int) rule.getMaxValue();
				return remindstr = item.getName() + "最大值不能超过" + maxvalue;
			} else if (rule != null && rule.getMinValue() > 0
					&& changedValue.getIntValue() < rule.getMinValue()) {
				int minvalue = (int) rule.getMinValue();
				return remindstr = item.getName() + "最小值不能小于" + minvalue;
			}

			break;
		case 4: // 浮点型
			if (!isNotNull && changedValue == null) {// 可填可不填时，如果没填就不参与判定
				break;
			}
			if (isNotNull) {
				if (changedValue == null || changedValue.getDecimal() < 0) {
					return remindstr = item.getName() + "不可为空";
				}
			}

			// Same bounds as the int case, but the limit is concatenated without the int cast used
			// there.
			if (rule != null && rule.getMaxValue() > 0
					&& changedValue.getDecimal() > rule.getMaxValue()) {
				return remindstr = item.getName() + "最大值不能超过"
						+ rule.getMaxValue();
			} else if (rule != null && rule.getMinValue() > 0
					&& changedValue.getDecimal() < rule.getMinValue()) {
				return remindstr = item.getName() + "最小值不能小于"
						+ rule.getMinValue();
			}
			break;
		case 5:// 多项代码项
			if (isNotNull) {
				if (changedValue == null
						|| changedValue.getSelectedDatas() == null
						|| changedValue.getSelectedDatas().size() == 0) {
					return remindstr = item.getName() + "不可为空";
				}
			}
			break;
		case 6:// 分组项
			if (isNotNull) {
				// Group items count as empty when the group value list is null or has no entries.
				if (changedValue == null
						|| changedValue.getGroupValue() == null
						|| changedValue.getGroupValue().size() == 0) {
					return remindstr = item.getName() + "不可为空";
				}
			}
			break;
		}
		return remindstr;

	}

	/**
	 * 获取代码项块的字符串
	 * 
	 * @param itemValue
	 * @return
	 */
	public static String getBaseDataTextStr(ItemValue itemValue) {
		String textstr = null;
		// Returns null when there is no value or option list, "" when no option has a name, and
		// otherwise the names joined by the full-width comma, e.g. A, null, B gives "A，B".
		if (itemValue != null) {
			ArrayList<BaseDataValue> values = itemValue.getOptionValues();
			if (values != null) {
				textstr = "";
				for (int j = 0; j < values.size(); j++) {
					BaseDataValue value = values.get(j);
					if (value != null) {
						String name = value.getName();
						if (!StringUtil.isEmpty(name)) {
							if (StringUtil.isEmpty(textstr)) {
								textstr = name;
							} else {
								textstr = textstr + "，" + name; 
							}
						}
					}
				}
			}
		}
		return textstr;
	}

	/**
	 * 生成可编辑的小数字符串（不带分隔符）
	 * 
	 * @param value
	 * @return
	 */
	public static String getEditablDecimalTextStr(double value) {
		String textstr = "";
		// Values of 0 or below give "" so the edit field stays blank. NumberFormat.getInstance
		// uses the default locale and keeps at most three fraction digits by default; with
		// grouping off, 1234.5678 becomes "1234.568" where '.' is the decimal mark.
		if (value > 0) {
		    FPLog.e("poordetail", "value="+value);
		    NumberFormat nf = NumberFormat.getInstance();
		    nf.setGroupingUsed(false);
		    textstr = nf.format(value);
		}
		return textstr;
	}
	
	/**
	 * 根据是否需要元分隔符生成字符串
	 * @param value
	 * @param isShowSeparator
	 * @param decimalMax
	 * @param decimalPlaces
	 * @return
	 */
	public static String getDecimalTextStr(double value,
			boolean isShowSeparator,int decimalMax,int decimalPlaces) {
		String textstr = "";
		// Zero or below shows as "0". decimalPlaces takes precedence over decimalMax: places pads
		// with fixed zeros, max allows up to that many digits; e.g. 1234.5 with separator gives
		// "1,234.50" for places 2 and "1,234.5" for max 2.
		if (value <= 0) {
			textstr = "0";
		} else {
		    FPLog.e("poordetail", "value="+value + "isShowSeparator="+isShowSeparator+ "decimalMax="+decimalMax+"decimalPlaces"+decimalPlaces);
			String format = "#,##0";
			if(!isShowSeparator){
				format = "#0";
			}
			if(decimalPlaces > 0){
				format = format + ".";
				for(int i = 0;i < decimalPlaces;i++){
					format = format + "0";
				}

				DecimalFormat df = new DecimalFormat(format);
				textstr = df.format(value);

			} else if(decimalMax > 0){
				format = format + ".";
				for(int i = 0;i < decimalMax;i++){
					format = format + "#";
				}

				DecimalFormat df = new DecimalFormat(format);
				textstr = df.format(value);

			} else{
				// With neither digit setting, BigDecimal's plain string is used and
				// isShowSeparator is ignored, e.g. 1234.5 gives "1234.5".
				textstr = BigDecimal.valueOf(value).toPlainString();
			}

		}
		return textstr;
	}
	/**
	 * 使用java正则表达式去掉多余的.与0
	 * @param s
	 * @return 
	 */
	public static String subZeroAndDot(String s){
		// Only strings whose dot is past the first character are trimmed. Trailing zeros go first,
		// then a dangling dot, so "12.500" becomes "12.5" and "12.000" becomes "12"; zeros before
		// the dot stay because the pattern is anchored at the end.
		if(s.indexOf(".") > 0){
			s = s.replaceAll("0+?$", "");//去掉多余的0
			s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
		}
		return s;
	}


	/**
	 * 根据是否需要元分隔符生成字符串
	 * 
	 * @param value
	 * @param isShowSeparator
	 * @return
	 */
	public static String getIntTextStr(int value, boolean isShowSeparator) {
		String textstr;
		if (isShowSeparator) {
			// Grouping uses the default locale's symbols, e.g. 1234567 gives "1,234,567" where the
			// separator is a comma.
			DecimalFormat df = new DecimalFormat("#,###");
			textstr = df.format(value);
		} else {
			textstr = String.valueOf(value);
		}
		return textstr;
	}

	/**
	 * 根据millSec获取时间短字符串
	 * 
	 * @param millSec
	 * @param dateType
	 * @return
	 */
	public static String getDateTextStr(Long millSec, int dateType) {
		String format = "yyyy年M月d日 HH:mm";

		// Only dateType 1 drops the time; every other value keeps the full date-and-time pattern.
		// The default time zone and locale apply.
		switch (dateType) {
		case 1:// 只显示年月日
			format = "yyyy年M月d日";
			break;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = new Date(millSec);
		return sdf.format(date);
	}

	/**
	 * 是否展示负责贫困户栏目
	 * 
	 * @return
	 */
	public static boolean isShowMine() {
		// Shown for helpers unless role is 1, the same value isOnlyHelper and isShowSearchView
		// test.
		return FPApp.getInstance().getUser_2().isHelper()
				&& FPApp.getInstance().role != 1;// 1是只是帮扶责任人的角色
	}

	/**
	 * 是否是只是帮扶责任人的角色
	 * 
	 * @return
	 */
	public static boolean isOnlyHelper() {
		return FPApp.getInstance().role == 1;// 1是只是帮扶责任人的角色
	}

	/**
	 * 是否展示搜索框
	 * 
	 * @return
	 */
	public static boolean isShowSearchView() {
		return FPApp.getInstance().role != 1;// 1是只是帮扶责任人的角色
	}

	/**
	 * 获取状态栏的文字
	 * 
	 * @param state
	 * @return
	 */
	public static String getStateStr(int state) {
		String statestr = null;
		switch (state) {
		case 0:// 未脱贫
			statestr = "未脱贫";
			break;
		case 1:// 已脱贫
			statestr = "已脱贫";
			break;
		case 2:// 预脱贫
			statestr = "预脱贫";
			break;
		case 3:// 返贫
			statestr = "返贫";
			break;
		case 4:// 稳定脱贫
			statestr = "稳定脱贫";
			break;
		}
		return statestr;
	}

	/**
	 * 获取贫困户的系统附件bean
	 * 
	 * @param fileId
	 * @return
	 */
	public static FileBean getPoorFileBean(String fileId) {
		// Builds a type 3 attachment keyed directly by fileId, with no lookup.
		FileBean fb = new FileBean();
		fb.setType(3);
		fb.setId(fileId);
		return fb;
	}

	/**
	 * 获取联系人的系统附件bean
	 * 
	 * @param checkPeopleId
	 * @return
	 */
	public static FileBean getCheckPeopleFileBean(String checkPeopleId) {
		// Returns null when FPApp, its contact map or the contact is missing; otherwise builds a
		// type 2 bean keyed by the contact's file id rather than by checkPeopleId.
		FileBean fb = null;
		if (FPApp.getInstance() != null
				&& FPApp.getInstance().getContactMap() != null) {
			Contact contact = FPApp.getInstance().getContactMap()
					.get(checkPeopleId);
			if (contact != null) {
				fb = new FileBean();
				fb.setType(2);
				fb.setId(contact.getFileid());
			}
		}
		return fb;
	}

	/**
	 * 是否展示帮扶心得条目
	 * 
	 * @return
	 */
	public static boolean isShowHelplogEntry() {
		// True only for helpers who hold none of the roles checked in hasPoorReceiveHelpEntry, so
		// this entry and the received-entry are never both shown.
		return (!hasPoorReceiveHelpEntry()) && FPApp.getInstance().getUser_2().isHelper();
	}
	
	/**
	 * 获取文字的宽度
	 * @param textStr
	 * @param p
	 * @return
	 */
	public static int getTextWidth(String textStr,Paint p){
		int textWidth = 0;
		if(!StringUtil.isEmpty(textStr)){
			Rect rect = new Rect();
			// getTextBounds returns the tight bounds of the drawn glyphs, so the width is that
			// box's width; empty text gives 0.
			p.getTextBounds(textStr, 0,  textStr.length(), rect);
			textWidth = rect.width();
		}
		return textWidth;
	}
	
	/**
	 * 获取画笔
	 * @param textSize
	 * @return
	 */
	public static Paint getPaint(int textSize) {
		// textSize is in pixels; anti-aliased fill with one fixed color.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);//设置填充样式
		paint.setTextSize(textSize);//设置字体大小
		paint.setColor(Color.parseColor("#3E3E3E"));//设置颜色
		return paint;
	}

	/**
	 * 是否展示收到的帮扶心得
	 * @return
	 */
	public static boolean hasPoorReceiveHelpEntry(){
		// A missing app or user gives false; otherwise any one of the listed role flags is enough.
		return FPApp.getInstance() != null && FPApp.getInstance().getUser_2() != null
				&& (FPApp.getInstance()
				.getUser_2().isSecretary()
				|| FPApp.getInstance().getUser_2().isTeamMember()
				|| FPApp.getInstance().getUser_2().isTeamLeader()
				|| FPApp.getInstance().getUser_2().isTownRank()
				|| FPApp.getInstance().getUser_2().isCountyRank());
	}

	/**
	 * 是否有权限修改画像
	 * @return
	 */
	public static boolean hasPoorModifyFace(){
		// Unlike hasPoorReceiveHelpEntry, this set includes helpers and leaves out town and county
		// ranks.
		return FPApp.getInstance() != null && FPApp.getInstance().getUser_2() != null
				&& (FPApp.getInstance()
				.getUser_2().isHelper()
				|| FPApp.getInstance()
				.getUser_2().isTeamMember()
				|| FPApp.getInstance().getUser_2().isTeamLeader()
				|| FPApp.getInstance().getUser_2().isSecretary());
	}

}
