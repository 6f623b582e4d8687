/*
 * Builds an indicator's data table in code. A fixed title column shows the unit and the item names
 * of the first sub-indicator, a header row names each sub-indicator, and each sub-indicator gets
 * one column of value cells, one per item. drawItems is the entry point: it checks its inputs,
 * clears the target layouts and then draws the titles, headers and columns. Each value cell is an
 * EditText whose behaviour depends on the item's input type: 0 and 5 open a base-data chooser, 2
 * opens a date picker, and 1, 3 and 4 take typed text through a TextWatcher. Every edit path ends
 * in recordChange, which writes into the sub-indicator's changes map and item values in place, so
 * getChangedIndicator returns the edited data.
 */
package com.cyvonia.aqfp.android.phone.poor.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.DateFormatUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.view.CustomDatePicker;
import com.cyvonia.aqfp.android.phone.base.view.ScrollViewCustom;
import com.cyvonia.aqfp.android.phone.poor.dialog.BaseDataChooseDialog;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataValue;
import com.cyvonia.aqfp.android.phone.poor.model.Indicator;
import com.cyvonia.aqfp.android.phone.poor.model.Item;
import com.cyvonia.aqfp.android.phone.poor.model.ItemRule;
import com.cyvonia.aqfp.android.phone.poor.model.ItemValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DrawUtil2 {

	/**
	 * Columns of the data area. Set only in the constructor from indicator.getSubArr(), so
	 * setIndicator does not change which list drawItems iterates.
	 */
	private ArrayList<Indicator> subIndicators;
	/** 当前指标 */
	private Indicator indicator;
	/**
	 * Screen proportions from the application singleton; only screenW is read here.
	 */
	private LayoutProportion lp;
	private Context context;
	/** 是否可编辑 */
	private boolean editable;
	/** 贫困户id */
	private String poorId;

	/**
	 * Static, so every instance shares these widths, and the last constructor given an indicator
	 * with a non-empty id sets them for all. With screenW 1080 the title width is 410.4 and the
	 * data width is (1080 - 410.4) / 2 = 334.8, which becomes 334 where it is cast to int.
	 */
	public static float ITEM_TITLE_WIDTH;
	public static float ITEM_DATA_WIDTH;
	/** 数据区域 */
	private ScrollViewCustom itemDataScroll;
	private LinearLayout parentLay;

	/**
	 * When the indicator is null or its id is empty, subIndicators stays null and the static
	 * widths keep their earlier values. drawItems then returns at its guard without drawing
	 * anything.
	 */
	public DrawUtil2(Context context, boolean editable, Indicator indicator, LinearLayout parentLay, String poorId) {
		this.context = context;
		this.editable = editable;
		this.indicator = indicator;
		this.parentLay = parentLay;
		this.poorId = poorId;
		lp = FPApp.getInstance().getProportion();
		if (indicator != null && !StringUtil.isEmpty(indicator.getId())) {
			this.subIndicators = indicator.getSubArr();

			// The title column takes 38% of the screen, and the rest is split so that two data
			// columns fit beside it.
			ITEM_TITLE_WIDTH = lp.screenW * 0.38F;
			ITEM_DATA_WIDTH = (lp.screenW - ITEM_TITLE_WIDTH) / 2.0F * 1.0F;
		}
	}

	/**
	 * Replaces only the indicator. subIndicators and the static widths keep the values computed at
	 * construction.
	 */
	public void setIndicator(Indicator indicator) {
		this.indicator = indicator;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * 获取用户修改后的指标值
	 * 
	 * @return
	 */
	public Indicator getChangedIndicator() {
		// Returns the same object that recordChange updated in place, through each sub-indicator's
		// changes map and item values.
		return indicator;
	}

	/**
	 * Start time of the last drawItems call, used only for the timing log.
	 */
	long start = 0;

	/**
	 * 绘制指标页
	 * 
	 * @param itemsLay
	 *            分割线所在区域
	 * @param itemDataScroll
	 * @param itemTitleLay
	 *            项名称显示区域
	 * @param subIndTitleLay
	 *            子指标标题显示区域
	 * @param subIndDataLay
	 *            数据显示区域
	 */
	public void drawItems(LinearLayout itemsLay, ScrollViewCustom itemDataScroll, LinearLayout itemTitleLay, LinearLayout subIndTitleLay, LinearLayout subIndDataLay) {
		// Each guard returns before the removeAllViews calls, so on bad input the previously drawn
		// views stay on screen.
		if (context == null) {
			return;
		}
		if (itemTitleLay == null) {
			return;
		}
		if (subIndicators == null || indicator == null) {
			return;
		}
		if (subIndicators.size() == 0 || itemsLay == null || subIndTitleLay == null || subIndDataLay == null) {
			return;
		}
		this.itemDataScroll = itemDataScroll;

		start = System.currentTimeMillis();

		// Clearing first lets drawItems be called again without stacking duplicate rows. itemsLay
		// is not cleared and gets one more divider on each call.
		itemTitleLay.removeAllViews();
		subIndTitleLay.removeAllViews();
		subIndDataLay.removeAllViews();

		// Title rows come from the first sub-indicator only. Data rows in every column are paired
		// with these titles by position alone.
		Indicator subIndicator = indicator.getSubArr().get(0);
		ArrayList<Item> items = subIndicator.getItems();

		drawDivider(itemsLay);

		// The unit cell tops the title column. It uses the same 12dp vertical padding, 16dip text
		// and #F6F6F6 background as the header cells, so it lines up with the header row.
		drawUnit(indicator.getUnit(), itemTitleLay);

		// A divider goes above the first title and below each one. Null items are skipped here and
		// produce no title row.
		drawItemTitleDivider(itemTitleLay);
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) != null) {
				drawItemTitle(items.get(i).getName(), itemTitleLay);
				drawItemTitleDivider(itemTitleLay);
			}
		}

		drawSubIndicatorTitles(subIndTitleLay);
		drawSubIndicatorDatas(subIndDataLay);
		// Logs the elapsed drawing time in milliseconds.
		FPLog.i("mytag", "DRAW time=" + (System.currentTimeMillis() - start));
	}

	/**
	 * @param parentLay
	 *            父容器
	 */
	private void drawSubIndicatorDatas(LinearLayout parentLay) {
		if (parentLay == null) {
			return;
		}
		if (subIndicators == null) {
			return;
		}
		if (indicator == null) {
			return;
		}
		if (subIndicators.size() == 0) {
			return;
		}
		// Appends one column per sub-indicator in list order. Null entries return at the first
		// check in drawSubIndicatorData.
		for (int i = 0; i < subIndicators.size(); i++) {
			drawSubIndicatorData(parentLay, subIndicators.get(i));
		}
	}

	/**
	 * Builds one column: a RelativeLayout tagged with the sub-indicator id that holds a vertical
	 * stack of value cells, each followed by a 1px divider. Returns null without adding anything
	 * when the sub-indicator, the parent or the item list is null.
	 */
	private RelativeLayout drawSubIndicatorData(LinearLayout parentLay, Indicator subIndicator) {
		RelativeLayout memberLay = null;
		if (subIndicator == null) {
			return memberLay;
		}
		if (parentLay == null) {
			return memberLay;
		}
		ArrayList<Item> items = subIndicator.getItems();
		if (items == null) {
			return memberLay;
		}

		memberLay = new RelativeLayout(context);
		memberLay.setTag(subIndicator.getId());
		memberLay.setClickable(true);

		LinearLayout leftLay = new LinearLayout(context);
		leftLay.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < items.size(); i++) {
			// Types 0 and 5 are base-data selections with clear and arrow icons. Every other type,
			// including a null item, goes through drawItem, which adds nothing for null. The
			// divider is still added either way.
			if (items.get(i) != null && (items.get(i).getInputType() == 0 || items.get(i).getInputType() == 5)) {
				drawBaseDateItem(leftLay, subIndicator, items.get(i));
				drawDivider(leftLay);
			} else {
				drawItem(leftLay, subIndicator, items.get(i));
				drawDivider(leftLay);
			}
		}
		RelativeLayout.LayoutParams lineLeftPara = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lineLeftPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLay.setLayoutParams(lineLeftPara);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The width is overridden to the fixed data width, so MATCH_PARENT in the constructor has
		// no effect.
		params.width = (int) ITEM_DATA_WIDTH;
		memberLay.setLayoutParams(params);

		memberLay.addView(leftLay);

		parentLay.addView(memberLay);
		return memberLay;
	}

	private void drawSubIndicatorTitles(LinearLayout parentLay) {
		if (parentLay == null) {
			return;
		}
		if (subIndicators == null) {
			return;
		}
		if (indicator == null) {
			return;
		}
		if (subIndicators.size() == 0) {
			return;
		}
		for (int i = 0; i < subIndicators.size(); i++) {
			drawSubIndicatorTitle(parentLay, subIndicators.get(i));
		}
	}

	/**
	 * Header cell for one sub-indicator. It is 12dp narrower than a data column, and its right
	 * padding of 12 is in raw pixels, not dp. With a data width of 334 and a density of 3, the
	 * width is 334 - 36 = 298. An empty name leaves the cell blank.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private TextView drawSubIndicatorTitle(LinearLayout parentLay, Indicator subIndicator) {
		TextView mTextView = new TextView(context);
		Helper.setBackgroundOfVersion(mTextView, null);
		if (!StringUtil.isEmpty(subIndicator.getName())) {
			mTextView.setText(subIndicator.getName());
		}
		mTextView.setGravity(Gravity.RIGHT);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mTextView.setTextColor(context.getResources().getColor(R.color.color6));
		mTextView.setClickable(false);
		mTextView.setPadding(0, DensityUtil.dip2px(context, 12), 12, DensityUtil.dip2px(context, 12));
		mTextView.setBackgroundColor(Color.parseColor("#F6F6F6"));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = (int) (ITEM_DATA_WIDTH - DensityUtil.dip2px(context, 12));
		mTextView.setLayoutParams(params);

		parentLay.addView(mTextView);
		return mTextView;
	}

	/**
	 * 画名称横线
	 * 
	 * @param parentLay
	 * @return
	 */
	public TextView drawItemTitleDivider(LinearLayout parentLay) {
		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.color.item_divider);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = 1;
		params.width = (int) (ITEM_TITLE_WIDTH);
		textView.setLayoutParams(params);
		parentLay.addView(textView);
		return textView;
	}

	/**
	 * 单位显示
	 * 
	 * @param textStr
	 * @param parentLay
	 */
	private void drawUnit(String textStr, LinearLayout parentLay) {
		// A single space keeps the cell at full text height when the unit is empty.
		String s = StringUtil.isEmpty(textStr) ? " " : textStr;
		TextView mTextView = new TextView(context);
		mTextView.setText(s);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mTextView.setTextColor(context.getResources().getColor(R.color.color4));
		mTextView.setClickable(false);
		mTextView.setBackgroundColor(Color.parseColor("#F6F6F6"));
		mTextView.setPadding(DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT;
		params.width = (int) (ITEM_TITLE_WIDTH);
		mTextView.setLayoutParams(params);

		parentLay.addView(mTextView);
	}

	/**
	 * 底端留白
	 * 
	 * @param parentLay
	 */
	public void drawBottomBlank(LinearLayout parentLay) {
		TextView blankTv = new TextView(context);
		blankTv.setClickable(false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = DensityUtil.dip2px(context, 45);
		blankTv.setLayoutParams(params);
		RelativeLayout addLay = new RelativeLayout(context);
		addLay.setBackgroundResource(R.color.page_bg);
		RelativeLayout.LayoutParams paramsAddLay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addLay.setLayoutParams(paramsAddLay);
		addLay.addView(blankTv);
		parentLay.addView(addLay);
	}

	/**
	 * Cell for base-data items (types 0 and 5). When the rule is null, no cell is added, though
	 * the caller still adds a divider.
	 */
	private void drawBaseDateItem(LinearLayout parentLay, Indicator subIndicator, Item item) {
		if (item == null) {
			return;
		}
		if (item.getRule() == null) {
			return;
		}
		if (parentLay == null) {
			return;
		}
		ItemValue itemValue = item.getValue();
		ItemRule itemRule = item.getRule();
		RelativeLayout itemLay = new RelativeLayout(context);
		itemLay.setTag(item.getId());
		itemLay.setClickable(true);

		LinearLayout leftLay = new LinearLayout(context);
		leftLay.setOrientation(LinearLayout.HORIZONTAL);

		// Type 5 shows the full division path built from the selected codes; type 0 shows the
		// option text from PoorUtil. When there is no value, the empty string makes drawRightTv
		// show "0" if the cell is editable and "无" if it is not.
		String basedataStr = "";
		if (item.getValue() != null) {
			if (item.getInputType() == 5) {
				basedataStr = BaseDataUtil.getDivisionAllPath(BaseDataUtil.getBaseDataCodeList(itemValue.getSelectedDatas()), false);
			} else {
				basedataStr = PoorUtil.getBaseDataTextStr(itemValue);
			}
		}
		// maxLines 0 means drawRightTv never overrides the height.
		EditText editText = drawRightTv(leftLay, subIndicator, item, basedataStr, itemRule.getHint(), 0);

		RelativeLayout.LayoutParams lineLeftPara = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lineLeftPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLay.setLayoutParams(lineLeftPara);

		// The clear and arrow icons and the chooser are added only for editable, enabled items;
		// read-only cells show just the text.
		if (editable && !item.isEditDisable()) {
			LinearLayout rightLay = new LinearLayout(context);
			rightLay.setOrientation(LinearLayout.HORIZONTAL);

			RelativeLayout.LayoutParams rightPara = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rightPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightPara.addRule(RelativeLayout.CENTER_VERTICAL);
			rightLay.setLayoutParams(rightPara);

			ImageView arrowImg = new ImageView(context);
			arrowImg.setBackgroundResource(R.drawable.item_enter_2x);
			arrowImg.setClickable(false);
			LinearLayout.LayoutParams arrowPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			arrowPara.setMargins(DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10));
			arrowPara.width = DensityUtil.dip2px(context, 10);
			arrowPara.height = DensityUtil.dip2px(context, 15);
			arrowImg.setLayoutParams(arrowPara);

			ImageView delImg = new ImageView(context);
			delImg.setBackgroundResource(R.drawable.search_clear);
			delImg.setClickable(true);
			// The clear icon sits left of the arrow in a right-aligned, vertically centred row
			// that overlaps the text's right margin. drawRightTv reserves 47dp of margin when
			// there is text and 25dp when there is not.
			delImg.setOnClickListener(new DelLitener(item, editText, delImg));
			LinearLayout.LayoutParams delPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			delPara.setMargins(DensityUtil.dip2px(context, 0), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 10));
			delPara.width = DensityUtil.dip2px(context, 16);
			delPara.height = DensityUtil.dip2px(context, 16);
			delImg.setLayoutParams(delPara);

			rightLay.addView(delImg);
			// 有名单 显示
			if (!StringUtil.isEmpty(basedataStr)) {
				delImg.setVisibility(View.VISIBLE);
			} else {
				// 无名单 不显示
				delImg.setVisibility(View.GONE);
			}
			rightLay.addView(arrowImg);
			itemLay.addView(rightLay);
			// The text and the whole row each open the chooser. The two listener instances share
			// the same item, EditText and icon, so either one updates the same views.
			editText.setOnClickListener(new BaseDataItemOnClickListener(subIndicator, item, editText, delImg));
			itemLay.setOnClickListener(new BaseDataItemOnClickListener(subIndicator, item, editText, delImg));
		}

		itemLay.addView(leftLay);
		parentLay.addView(itemLay);
	}

	/**
	 * Clears the selected lists in place on the item's current value and shrinks the right margin
	 * back to the arrow-only width. It records the cleared value in the changes map.
	 */
	private class DelLitener implements android.view.View.OnClickListener {
		private Item item;
		private EditText et;
		private ImageView deliv;

		public DelLitener(Item item, EditText et, ImageView deliv) {
			this.item = item;
			this.et = et;
			this.deliv = deliv;

		}

		@Override
		public void onClick(View v) {
			if (item.getValue() != null && (item.getInputType() == 0 || item.getInputType() == 5)) {
				if (item.getValue().getOptionCodes() != null) {
					item.getValue().getOptionCodes().clear();
				}
				if (item.getValue().getSelectedDatas() != null) {
					item.getValue().getSelectedDatas().clear();
				}
				if (item.getValue().getOptionValues() != null) {
					item.getValue().getOptionValues().clear();
				}
				// Finds the sub-indicator that holds this exact Item object (compared by
				// reference) so the change lands in the right changes map. recordChange runs once
				// for every place the object appears.
				for (int i = 0; subIndicators != null && i < subIndicators.size(); i++) {
					Indicator sub = subIndicators.get(i);
					if (sub != null && sub.getItems() != null) {
						for (Item it : sub.getItems()) {
							if (it == item) {
								recordChange(sub, item, item.getValue());
							}
						}
					}
				}
				// The cast holds because drawRightTv placed this EditText in a LinearLayout. 25dp
				// is the arrow-only margin that drawRightTv uses for an empty value.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) et.getLayoutParams();
				params.rightMargin = DensityUtil.dip2px(context, 25);
				et.setLayoutParams(params);
				et.invalidate();
			}

			// Base-data cells have no TextWatcher, so clearing the text here does not call
			// recordChange a second time.
			et.setText("");
			deliv.setVisibility(View.GONE);
		}
	}

	/**
	 * 基于不同的 数据类型，判断要显示什么内容
	 * 
	 * @param parentLay
	 * @param subIndicator
	 * @param item
	 */
	private void drawItem(LinearLayout parentLay, Indicator subIndicator, Item item) {
		if (item == null) {
			return;
		}
		LinearLayout itemLay = new LinearLayout(context);
		itemLay.setOrientation(LinearLayout.HORIZONTAL);
		ItemValue itemValue = item.getValue();
		ItemRule itemRule = item.getRule();
		// Each branch passes "" when there is no value, so drawRightTv shows "0" or "无". Types 2,
		// 3 and 4 add nothing when the rule is null, and types outside 1 to 4 add an empty row.
		switch (item.getInputType()) {
		case 1:
			drawRightTv(itemLay, subIndicator, item, itemValue == null ? "" : itemValue.getStrValue(), itemRule == null ? null : itemRule.getHint(), 0);
			break;
		case 2:
			if (itemRule != null) {
				EditText editText = drawRightTv(itemLay, subIndicator, item, itemValue == null ? "" : PoorUtil.getDateTextStr(itemValue.getDate(), itemRule.getDateType()), itemRule.getHint(), 0);
				if (editable && !item.isEditDisable()) {
					// Only editable, enabled date cells get the picker. The text and the row each
					// get their own listener for the same item.
					editText.setOnClickListener(new DateItemOnClickListener(subIndicator, item, editText, itemRule.getDateType()));
					itemLay.setOnClickListener(new DateItemOnClickListener(subIndicator, item, editText, itemRule.getDateType()));
				}
			}
			break;
		case 3:
			if (itemRule != null) {
				if (editable && !item.isEditDisable()) {// 可以编辑
					// Editable int cells show the raw number for typing; read-only ones use
					// PoorUtil's formatting, with an optional separator.
					drawRightTv(itemLay, subIndicator, item, itemValue == null ? "" : String.valueOf(itemValue.getIntValue()), itemRule.getHint(), 0);
				} else {// 不可以编辑，对int型和decimal型数据进行格式化
					drawRightTv(itemLay, subIndicator, item, itemValue == null ? "" : PoorUtil.getIntTextStr(itemValue.getIntValue(), itemRule.isShowSeparator()), itemRule.getHint(), 0);
				}
			}
			break;
		case 4:
			if (itemRule != null) {
				if (editable && !item.isEditDisable()) {
					// Editable decimals use an editing format, while read-only ones apply the
					// rule's separator, decimalMax and decimalPlaces.
					drawRightTv(itemLay, subIndicator, item, itemValue == null ? "" : PoorUtil.getEditablDecimalTextStr(itemValue.getDecimal()), itemRule.getHint(), 0);
				} else {
					drawRightTv(itemLay, subIndicator, item, itemValue == null ? "" : PoorUtil.getDecimalTextStr(itemValue.getDecimal(), itemRule.isShowSeparator(), itemRule.getDecimalMax(), itemRule.getDecimalPlaces()), itemRule.getHint(), 0);
				}
			}
			break;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		itemLay.setLayoutParams(params);
		parentLay.addView(itemLay);
	}

	/**
	 * 项名称显示 方法
	 * 
	 * @param textStr
	 * @param parentLay
	 */
	private void drawItemTitle(String textStr, LinearLayout parentLay) {
		if (StringUtil.isEmpty(textStr)) {
			textStr = " ";
		}
		EditText mTextView = new EditText(context);

		mTextView.setText(textStr);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mTextView.setTextColor(context.getResources().getColor(R.color.color4));
		mTextView.setClickable(false);
		mTextView.setEnabled(false);
		mTextView.setFocusable(false);
		Helper.setBackgroundOfVersion(mTextView, null);
		mTextView.setMaxLines(1);
		mTextView.setSingleLine();
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		// The left padding of 12 is in raw pixels; the other sides are 12dp.
		mTextView.setPadding(12, DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT;
		mTextView.setLayoutParams(params);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(mTextView);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.LEFT;
		params2.width = (int) (ITEM_TITLE_WIDTH);
		layout.setLayoutParams(params2);
		HorizontalScrollView scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params3.gravity = Gravity.LEFT;
		params3.width = (int) (ITEM_TITLE_WIDTH);
		scrollView.setLayoutParams(params3);
		scrollView.addView(layout);
		LinearLayout outerLay = new LinearLayout(context);
		outerLay.addView(scrollView);

		parentLay.addView(outerLay);
	}

	/**
	 * 项值显示 方法
	 * 
	 * @param textStr
	 * @param parentLay
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private EditText drawRightTv(LinearLayout parentLay, Indicator subIndicator, Item item, String textStr, String hint, int maxLines) {
		EditText edt = new EditText(context);
		ItemValueOnChangeListener valueWatcher = null;
		// Types 0, 2 and 5 are filled through dialogs. When editable they are clickable but not
		// focusable, so a tap fires the click listener instead of opening the keyboard. Otherwise
		// they are disabled.
		if (item != null && (item.getInputType() == 0 || item.getInputType() == 2 || item.getInputType() == 5)) {
			if (editable && !item.isEditDisable()) {
				edt.setClickable(true);
				edt.setFocusable(false);
			} else {
				edt.setEnabled(false);
			}
		} else {
			if (item.isEditDisable()) {
				edt.setEnabled(false);
			} else {
				edt.setEnabled(editable);
			}
			if (editable && !item.isEditDisable()) {
				// The watcher is attached after the initial setText below, so that text is not
				// recorded as a change.
				valueWatcher = new ItemValueOnChangeListener(subIndicator, item, edt);
			}
		}
		// Type 3 gets a digits-only keyboard and type 4 digits with a decimal point. Type 1 keeps
		// the default text input.
		switch (item.getInputType()) {
		case 3:
			edt.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 4:
			edt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			break;

		}
		Helper.setBackgroundOfVersion(edt, null);
		// For example, a read-only "0" shows as "无", an empty editable value shows "0" and an
		// empty read-only value shows "无". The "0" placed here comes before the watcher is
		// attached, so it is not recorded.
		if (!StringUtil.isEmpty(textStr)) {
			if (!editable && textStr.equals("0")) {
				edt.setText("无");
			} else {
				edt.setText(textStr);
			}
		} else {
			// 可编辑时空值显示0，否则显示“无”
			if (editable && !item.isEditDisable()) {
				edt.setText("0");
			} else {
				edt.setText("无");
			}
		}
		if (valueWatcher != null) {
			edt.addTextChangedListener(valueWatcher);
		}
		// The hint appears only when the text is empty. Since empty editable cells start as "0",
		// it shows only after the user clears the field.
		if (editable && !item.isEditDisable()) {
			if (StringUtil.isEmpty(hint)) {
				edt.setHint("   ");

			} else {
				edt.setHint(hint);
			}
		}

		edt.setGravity(Gravity.RIGHT);

		edt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		edt.setTextColor(context.getResources().getColor(R.color.color6));
		// Callers attach click listeners after this method returns, and setOnClickListener makes a
		// view clickable again, so picker cells still respond.
		edt.setClickable(false);
		edt.setPadding(0, DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = (int) ITEM_DATA_WIDTH;
		// Every caller in this class passes 0 for maxLines, so this height override is not reached
		// from here.
		if (maxLines > 1 && StringUtil.isEmpty(textStr)) {
			params.height = DensityUtil.dip2px(context, maxLines * 16);
		}
		// Base-data cells keep 47dp on the right for the clear icon plus the arrow when there is
		// text, and 25dp for the arrow alone when there is not. Their listeners change this margin
		// as the value changes.
		if (editable && !item.isEditDisable() && (item.getInputType() == 0 || item.getInputType() == 5)) {
			if (StringUtil.isEmpty(textStr)) {
				params.rightMargin = DensityUtil.dip2px(context, 25);
			} else {
				params.rightMargin = DensityUtil.dip2px(context, 47);
			}
		}
		edt.setLayoutParams(params);

		parentLay.addView(edt);
		return edt;
	}

	/**
	 * Opens a CustomDatePicker with a range from 1900-01-01 00:00 to 2099-12-31 23:59. datetype 0
	 * includes hours and minutes, datetype 1 shows the date only, and any other value opens
	 * nothing. sdf's pattern both parses the string the picker returns and formats the time shown
	 * first.
	 */
	private class DateItemOnClickListener implements android.view.View.OnClickListener {
		private Indicator subIndicator;
		private Item item;
		private EditText valueEdt;
		private int datetype;
		private SimpleDateFormat sdf;

		public DateItemOnClickListener(Indicator subIndicator, Item item, EditText editText, int datetype) {
			this.subIndicator = subIndicator;
			this.item = item;
			this.valueEdt = editText;
			this.datetype = datetype;
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		}

		@Override
		public void onClick(View view) {
			CustomDatePicker customDatePicker = null;
			Date nowdate = new Date();
			sdf.format(nowdate);
			switch (datetype) {
			case 0: {
				customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) { // 回调接口，获得选中的时间
						try {
							Date chooseDate = sdf.parse(time);
							long choosetime = chooseDate.getTime();
							String s = DateFormatUtil.SHORT_DATE_WITH_TIME_YEAR.format(new Date(choosetime));
							valueEdt.setText(s);
							ItemValue oldValue = item.getValue();
							ItemValue newValue = null;
							// newValue stays null when the picked time equals the stored one.
							// recordChange then ignores it, but the text is still rewritten.
							if (oldValue == null || (oldValue != null && choosetime != oldValue.getDate())) {
								newValue = new ItemValue(choosetime);
							}
							recordChange(subIndicator, item, newValue);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, "1900-01-01 00:00", "2099-12-31 23:59");
				customDatePicker.showSpecificTime(true); // 显示时和分
				customDatePicker.setIsLoop(true); // 允许循环滚动
				long showtime = nowdate.getTime();
				// A stored date of 0 is treated as unset, and the picker starts at the current
				// time instead.
				if (item != null && item.getValue() != null && item.getValue().getDate() != 0) {
					showtime = item.getValue().getDate();
				}
				String showdate = sdf.format(new Date(showtime));
				customDatePicker.show(showdate);

			}
				break;
			case 1: {
				customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) { // 回调接口，获得选中的时间
						try {
							Date chooseDate = sdf.parse(time);
							long choosetime = chooseDate.getTime();
							// Same flow as datetype 0, but the text uses the date-only format.
							String s = DateFormatUtil.SHORT_DATE_WITH_YEAR.format(new Date(choosetime));
							valueEdt.setText(s);
							ItemValue oldValue = item.getValue();
							ItemValue newValue = null;
							if (oldValue == null || (oldValue != null && choosetime != oldValue.getDate())) {
								newValue = new ItemValue(choosetime);
							}
							recordChange(subIndicator, item, newValue);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, "1900-01-01 00:00", "2099-12-31 23:59");
				customDatePicker.showSpecificTime(false); // 不显示时和分
				customDatePicker.setIsLoop(true); // 允许循环滚动
				long showtime = nowdate.getTime();
				if (item != null && item.getValue() != null && item.getValue().getDate() != 0) {
					showtime = item.getValue().getDate();
				}
				String showdate = sdf.format(new Date(showtime));
				customDatePicker.show(showdate);
			}
				break;

			}
		}
	}

	/**
	 * 基础数据项 点击响应事件
	 */
	private class BaseDataItemOnClickListener implements android.view.View.OnClickListener {
		private Indicator subIndicator;
		private Item item;
		private EditText valueEdt;
		private ImageView delIv;

		public BaseDataItemOnClickListener(Indicator subIndicator, Item item, EditText editText, ImageView delIv) {
			this.subIndicator = subIndicator;
			this.item = item;
			this.valueEdt = editText;
			this.delIv = delIv;
		}

		@Override
		public void onClick(View view) {
			ItemRule itemRule = item.getRule();
			ItemValue itemValue = item.getValue();
			Bundle baseDataBundle = new Bundle();
			baseDataBundle.putBoolean("extra_isdivision", item.getInputType() == 5);
			baseDataBundle.putString("extra_pagetitle", itemRule.getPageTitle());
			baseDataBundle.putInt("extra_basedata_model", itemRule.getModel());
			baseDataBundle.putInt("extra_basedataid", itemRule.getBaseDataId());
			baseDataBundle.putBoolean("extra_isnotnull", item.isNotNull());
			if (itemValue != null) {
				// Passing the current selection lets the dialog open with the existing choices
				// already marked.
				baseDataBundle.putSerializable("extra_select_datas", itemValue.getSelectedDatas());
			}
			BaseDataChooseDialog chooseDialog = new BaseDataChooseDialog(context, baseDataBundle);
			chooseDialog.setResultListener(new ItemResultListener());
			chooseDialog.showDialog();
		}

		/**
		 * Applies the dialog result. Items without an id are ignored, and the text is replaced
		 * only when resultstr is not null. The selected list is stored even when it is null, but
		 * codes and values are rebuilt only for a non-null result. Beans with an empty code are
		 * dropped: with codes "01" and "", only "01" is kept. The value is finally set on the item
		 * and recorded.
		 */
		private class ItemResultListener implements BaseDataChooseDialog.ResultListener {
			@Override
			public void onResult(ArrayList<BaseDataBean> result, String resultstr, boolean ischooseFamilyleader, boolean isClearFamilyLeader) {
				if (item == null) {
					return;
				}
				if (StringUtil.isEmpty(item.getId())) {
					return;
				}
				if (resultstr != null) {
					valueEdt.setText(resultstr);
				}
				ItemValue itemValue = item.getValue();
				if (itemValue == null) {
					// A fresh ItemValue is created for an item that had no value, so recordChange
					// always receives a non-null value from this path.
					itemValue = new ItemValue();
				}
				itemValue.setSelectedDatas(result);

				if (result != null) {
					ArrayList<String> optionCodes = new ArrayList<String>();
					ArrayList<BaseDataValue> valus = new ArrayList<BaseDataValue>();
					// 有名单 显示删除按钮并加宽右边距
					if (!StringUtil.isEmpty(resultstr)) {
						delIv.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) valueEdt.getLayoutParams();
						params.rightMargin = DensityUtil.dip2px(context, 47);
						valueEdt.setLayoutParams(params);
						valueEdt.invalidate();
					} else {
						// 无名单 隐藏删除按钮并恢复右边距
						delIv.setVisibility(View.GONE);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) valueEdt.getLayoutParams();
						params.rightMargin = DensityUtil.dip2px(context, 25);
						valueEdt.setLayoutParams(params);
						valueEdt.invalidate();
					}
					for (int i = 0; i < result.size(); i++) {
						BaseDataBean baseDataBean = result.get(i);
						if (baseDataBean != null && !StringUtil.isEmpty(baseDataBean.code)) {
							optionCodes.add(baseDataBean.code);
							BaseDataValue baseDataValue = new BaseDataValue(baseDataBean.code, baseDataBean.name);
							valus.add(baseDataValue);
						}
					}
					itemValue.setOptionCodes(optionCodes);
					itemValue.setOptionValues(valus);
				}
				item.setValue(itemValue);
				recordChange(subIndicator, item, itemValue);
			}
		}
	}

	/**
	 * The scroll view takes focus ahead of its children and requests focus on each touch. onTouch
	 * returns false so the touch still goes on to normal handling.
	 */
	private void disableAutoScrollToBottom() {
		itemDataScroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		itemDataScroll.setFocusable(true);
		itemDataScroll.setFocusableInTouchMode(true);
		itemDataScroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});
	}

	/**
	 * Reverses disableAutoScrollToBottom, letting descendants take focus first and removing the
	 * touch listener.
	 */
	private void enableChildAutoScrollToBottom() {
		itemDataScroll.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		itemDataScroll.setFocusable(false);
		itemDataScroll.setFocusableInTouchMode(false);
		itemDataScroll.setOnTouchListener(null);
	}

	/**
	 * 画分割线
	 * 
	 * @param parentLay
	 */
	public TextView drawDivider(LinearLayout parentLay) {
		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.color.item_divider);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = 1;
		textView.setLayoutParams(params);

		parentLay.addView(textView);
		return textView;
	}

	/**
	 * A null newValue means nothing changed and is ignored. Otherwise the value is stored under
	 * the item id, so later edits replace earlier ones, and it is set on every item in this
	 * sub-indicator with the same id. The changes map is created on first use, but only when the
	 * sub-indicator has an item list.
	 */
	private void recordChange(Indicator subIndicator, Item item, ItemValue newValue) {
		if (subIndicator == null) {
			return;
		}
		ArrayList<Item> items = subIndicator.getItems();
		if (items == null) {
			return;
		}
		if (subIndicator.getChanges() == null) {
			subIndicator.setChanges(new HashMap<String, ItemValue>());
		}
		HashMap<String, ItemValue> changes = subIndicator.getChanges();
		if (changes != null && newValue != null) {
			changes.put(item.getId(), newValue);
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i) != null && !StringUtil.isEmpty(items.get(i).getId()) && items.get(i).getId().equals(item.getId())) {
						items.get(i).setValue(newValue);
					}
				}
			}
		}
	}

	/**
	 * Turns typed text into an ItemValue for types 1, 3 and 4. Calling edt.setText inside
	 * afterTextChanged runs this watcher again, so a trimmed value is recorded by that nested call
	 * before the outer call goes on.
	 */
	class ItemValueOnChangeListener implements TextWatcher {
		private Indicator subIndicator;
		private Item item;
		private ItemRule itemRule;
		private EditText edt;

		public ItemValueOnChangeListener(Indicator subIndicator, Item item, EditText edt) {
			this.subIndicator = subIndicator;
			this.item = item;
			this.edt = edt;
			if (item != null) {
				this.itemRule = item.getRule();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable e) {
			String valueStr = e.toString();
			if (item == null || StringUtil.isEmpty(item.getId())) {
				return;
			}
			ItemValue oldValue = item.getValue();
			ItemValue newValue = null;
			switch (item.getInputType()) {
			case 1:
				// With maxLength 5, typing "abcdefg" trims the text to "abcde" and moves the
				// cursor to the end.
				if (itemRule != null && itemRule.getMaxLength() > 0) {
					if (valueStr.length() > itemRule.getMaxLength()) {
						valueStr = valueStr.substring(0, itemRule.getMaxLength());
						edt.setText(valueStr);
						edt.setSelection(valueStr.length());
					}
				}
				// Clearing a previously non-empty text records an empty string. Unchanged text
				// leaves newValue null.
				if (StringUtil.isEmpty(valueStr) && oldValue != null && !StringUtil.isEmpty(oldValue.getStrValue())) {
					newValue = new ItemValue("");
				} else if (oldValue == null || !valueStr.equals(oldValue.getStrValue())) {
					newValue = new ItemValue(valueStr);
				}
				break;
			case 3:
				if (StringUtil.isEmpty(valueStr)) {
					// Empty text records 0 only when the old value was above 0.
					if (oldValue != null && oldValue.getIntValue() > 0) {
						newValue = new ItemValue(0);
					}
				} else {
					// Text above 2147483647, for example "99999999999", is not recorded.
					try {
						if (oldValue == null || (oldValue != null && Integer.parseInt(valueStr) != oldValue.getIntValue())) {
							newValue = new ItemValue(Integer.parseInt(valueStr));
						}
					} catch (NumberFormatException ex) {
						newValue = null;
					}
				}
				break;
			case 4:
				if (itemRule != null) {
					// With decimalMax 2, "3.14159" has 5 digits after the point (7 - 1 - 1), which
					// is more than 2, so it becomes "3.14".
					if (itemRule.getDecimalMax() > 0) {// 精确度 可自定义
						if (valueStr.contains(".")) {
							if (valueStr.length() - 1 - valueStr.indexOf(".") > itemRule.getDecimalMax()) {
								valueStr = valueStr.substring(0, valueStr.indexOf(".") + itemRule.getDecimalMax() + 1);
								edt.setText(valueStr);
								edt.setSelection(valueStr.length());
							}
						}
					}
					// 无小数点时最多11位
					if (!valueStr.contains(".")) {
						// For example, "123456789012" becomes "12345678901".
						if (valueStr.length() > 11) {
							valueStr = valueStr.substring(0, 11);
							edt.setText(valueStr);
							edt.setSelection(valueStr.length());
						}
					}
					// 以.开头时前面补0
					if (valueStr.trim().substring(0).equals(".")) {
						valueStr = "0" + valueStr;
						edt.setText(valueStr);
						edt.setSelection(2);
						return;
					}
					// 以0开头且后面不是.时只保留0
					if (valueStr.startsWith("0") && valueStr.trim().length() > 1) {
						// "05" becomes "0", while "0.5" is kept. The nested call from setText
						// records the result, so this call returns.
						if (!valueStr.substring(1, 2).equals(".")) {
							valueStr = valueStr.substring(0, 1);
							edt.setText(valueStr);
							edt.setSelection(1);
							return;
						}
					}

				}
				if (StringUtil.isEmpty(valueStr)) {
					// Empty text records 0.0 only when the old value was above 0.
					if (oldValue != null && oldValue.getDecimal() > 0) {
						newValue = new ItemValue(0.0D);
					}
				} else {
					if (oldValue == null || (oldValue != null && Double.parseDouble(valueStr) != oldValue.getDecimal())) {
						newValue = new ItemValue(Double.parseDouble(valueStr));
					}
				}
				break;
			}
			// For types other than 1, 3 and 4, newValue stays null and recordChange does nothing.
			recordChange(subIndicator, item, newValue);
		}
	}

}
