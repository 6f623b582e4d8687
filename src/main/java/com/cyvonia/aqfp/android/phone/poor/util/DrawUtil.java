/*
 * Builds Android form screens at runtime from lists of Item definitions, for an indicator's
 * fields, an indicator's family-member list, or one family member, and records what the user
 * edits. drawItems and drawFamilyMemberItems create the rows, and the listeners attached to those
 * rows write new ItemValues into changed (keyed by item id) and back into items. Group edits
 * collect in changed2, and per-member edits in familyChanged. Getters such as getChangedIndicator,
 * getItems and hasChanged read these maps after editing. Detail screens are opened with intents
 * and report back through broadcast receivers that exist only after the matching register method
 * is called; those receivers mutate the indicator and redraw into parentLay or goDetailItemLay. An
 * indicator whose id is "1" is handled as the family-member list, so its items are never loaded
 * into items.
 */
package com.cyvonia.aqfp.android.phone.poor.util;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.DateFormatUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.CustomDatePicker;
import com.cyvonia.aqfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.aqfp.android.phone.poor.activity.FamilyMemDetailActivity;
import com.cyvonia.aqfp.android.phone.poor.activity.ItemDetailActivity;
import com.cyvonia.aqfp.android.phone.poor.common.PoorCon;
import com.cyvonia.aqfp.android.phone.poor.dialog.BaseDataChooseDialog;
import com.cyvonia.aqfp.android.phone.poor.dialog.BaseDataChooseDialog.ResultListener;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataValue;
import com.cyvonia.aqfp.android.phone.poor.model.FamilyMember;
import com.cyvonia.aqfp.android.phone.poor.model.Indicator;
import com.cyvonia.aqfp.android.phone.poor.model.Item;
import com.cyvonia.aqfp.android.phone.poor.model.ItemRule;
import com.cyvonia.aqfp.android.phone.poor.model.ItemValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 动态绘制界面
 * 
 */
public class DrawUtil {

	/**
	 * Prefix of the ids given to members created on this screen; when such a member is deleted,
	 * FamilyMemberReceiver drops it from the list without adding its id to the deleted-member
	 * list.
	 */
	public static final String FAMILY_MEMBER_TEMP_ID_BEGIN = "temp_";

	private final int PADDING_TOP_FAMILY_MEMBER_ITEM = 15;

	private final int PADDING_BOTTOM_FAMILY_MEMBER_ITEM = 15;

	/**
	 * Sent to the item detail screen as an extra, and used as the chooser filter when a base-data
	 * rule has id 21.
	 */
	private String poorId;

	/**
	 * Source of items for indicator screens and owner of the family-member list, the
	 * deleted-member ids and the leader name and id card.
	 */
	private Indicator indicator;
	/**
	 * Set only by the member constructor; ItemResultListener and setFamilyMemberSpecialItems copy
	 * gender, relationship, name and id card into it, and getChangedMember returns it.
	 */
	private FamilyMember member;

	/**
	 * Fields being drawn; the listeners replace values in matching entries by id, so this list is
	 * changed in place rather than copied.
	 */
	private ArrayList<Item> items;
	/**
	 * Set only by the indicator constructor; FamilyMemberReceiver redraws the member list into
	 * this container after an add, edit or delete.
	 */
	private LinearLayout parentLay;
	private String memberName;
	private String idcard;

	private Context context;
	/**
	 * Controls both which items drawItems skips (by their visibility code) and whether value views
	 * accept input or show placeholders.
	 */
	private boolean editable;
	/**
	 * Each receiver is created and registered at most once by its register method and is exposed
	 * through a getter.
	 */
	private FamilyMemberReceiver familyMemberReceiver;
	private FamilyLeaderReceiver familyLeaderReceiver;
	private ItemDetailReceiver itemDetailReceiver;
	/**
	 * Latest edited value per item id; a later edit of the same field replaces the earlier entry,
	 * so each id appears once.
	 */
	private HashMap<String, ItemValue> changed = new HashMap<String, ItemValue>();
	/**
	 * Full list of detail groups per group item id, stored after any add, edit or delete reported
	 * by ItemDetailReceiver.
	 */
	private HashMap<String, ArrayList<ArrayList<Item>>> changed2 = new HashMap<String, ArrayList<ArrayList<Item>>>();
	/**
	 * Changed item lists per member id from the member detail screen; hasChanged reads only its
	 * size for family indicators.
	 */
	private HashMap<String, ArrayList<Item>> familyChanged = new HashMap<String, ArrayList<Item>>();
	/**
	 * Filled alongside items from the indicator under the same id-"1" rule.
	 */
	private HashMap<String, Item> itemsMap;

	private LayoutProportion lp;

	/**
	 * These three views are set by the item detail listeners just before the detail screen opens,
	 * so ItemDetailReceiver knows where to append a new group line or which line to hide; they
	 * describe only the most recent click.
	 */
	private EditText goDetailEdt;
	private RelativeLayout goDetailLineLay;
	private LinearLayout goDetailItemLay;

	/**
	 * Member mode: fields come from the member's own items, and getChangedMember later hands back
	 * this member with changed attached.
	 */
	public DrawUtil(Context context, boolean editable, FamilyMember member) {
		this.context = context;
		this.editable = editable;
		this.member = member;
		if (null != member) {
			this.items = member.getItems();
		}
		this.lp = FPApp.getInstance().getProportion();
	}

	/**
	 * Indicator mode: an indicator with an empty id or id "1" leaves items and itemsMap null, so
	 * drawItems draws only the optional divider and the family list must be drawn with
	 * drawFamilyMemberItems.
	 */
	public DrawUtil(Context context, boolean editable, Indicator indicator, LinearLayout parentLay, String poorId) {
		this.context = context;
		this.editable = editable;
		this.indicator = indicator;
		this.parentLay = parentLay;
		this.poorId = poorId;
		if (null != this.indicator && !StringUtil.isEmpty(this.indicator.getId()) && !this.indicator.getId().equals("1")) {
			this.items = indicator.getItems();
			this.itemsMap = indicator.getItemsMap();
		}
		this.lp = FPApp.getInstance().getProportion();
	}
	
	/**
	 * Plain list mode with no indicator or member, so the change getters that need those return
	 * null or false.
	 */
	public DrawUtil(Context context, boolean editable, ArrayList<Item> items) {
		this.context = context;
		this.editable = editable;
		this.items = items;
		this.lp = FPApp.getInstance().getProportion();
	}
	public DrawUtil(Context context, boolean editable, ArrayList<Item> items, String poorId) {
		this.context = context;
		this.editable = editable;
		this.items = items;
		this.poorId = poorId;
		this.lp = FPApp.getInstance().getProportion();
	}

	public void setPoorId(String poorId) {
		this.poorId = poorId;
	}

	/**
	 * Applies the same id-"1" rule as the indicator constructor; when the new indicator is null,
	 * has no id or has id "1", the previously loaded items and itemsMap are kept, not cleared.
	 */
	public void setIndicator(Indicator indicator) {
		this.indicator = indicator;
		if (null != indicator && !StringUtil.isEmpty(indicator.getId()) && !indicator.getId().equals("1")) {
			this.items = indicator.getItems();
			this.itemsMap = indicator.getItemsMap();
		}
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * 获取被修改后字段
	 */
	public Indicator getChangedIndicator() {
		// Returns null when there is no indicator or neither change map has entries; otherwise it
		// attaches both maps to the indicator and returns it. familyChanged is not consulted here.
		if (null != indicator && ((null != changed && changed.size() != 0) || (null != changed2 && changed2.size() != 0))) {
			this.indicator.setChanged2(changed2);
			this.indicator.setChanges(changed);
			return this.indicator;
		}
		return null;
	}

	/**
	 * 获取被修改后字段
	 */
	public FamilyMember getChangedMember() {
		// Unlike getChangedIndicator, this returns the member even when changed is empty, and null
		// only when no member was given.
		if (null == this.member) {
			return null;
		} else {
			this.member.setChanges(changed);
			return this.member;
		}
	}

	/**
	 * 获取有修改的数据
	 */
	public ArrayList<FamilyMember> getChangedFamilyMembers() {
		// Returns the indicator's whole member list, edited or not, but only for the family
		// indicator with id "1".
		if (null != indicator && !StringUtil.isEmpty(indicator.getId()) && indicator.getId().equals("1")) {
			return indicator.getFamilyMembers();
		} else {
			return null;
		}
	}

	/**
	 * 获取删除的数据
	 */
	public ArrayList<String> getDelFamilyMembers() {
		// Ids collected by the delete branch of FamilyMemberReceiver; members created on this
		// screen are never in it.
		if (null != indicator && !StringUtil.isEmpty(indicator.getId()) && indicator.getId().equals("1")) {
			return indicator.getDelFammilyMembers();
		} else {
			return null;
		}
	}

	/**
	 * 数据是否被修改
	 */
	public boolean hasChanged() {
		// Family indicators count as changed when any member was edited or any stored member was
		// deleted; other indicators when either change map has entries. Unlike the constructors,
		// this calls equals on the id directly, so the indicator must have a non-null id.
		if (null == indicator) {
			return false;
		} else {
			if (indicator.getId().equals("1")) {
				return (null != familyChanged && familyChanged.size() > 0)
						|| (null != indicator.getDelFammilyMembers() && indicator.getDelFammilyMembers().size() > 0);
			} else {
				return (null != changed && changed.size() > 0) || (null != changed2 && changed2.size() > 0);
			}
		}
	}

	/**
	 * 获取被修改的字段
	 */
	public ArrayList<Item> getChangedItems() {
		// Builds a fresh Item per changed entry, skipping empty ids; the order follows HashMap
		// iteration, so it is not the screen order. Returns an empty list, never null.
		ArrayList<Item> items = new ArrayList<Item>();
		if (null != changed) {
			Iterator<Map.Entry<String, ItemValue>> iter = changed.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ItemValue> entry = iter.next();
				String itemId = entry.getKey();
				if (!StringUtil.isEmpty(itemId)) {
					items.add(new Item(itemId, changed.get(itemId)));
				}
			}
		}
		return items;
	}

	/**
	 * 获取所有字段
	 */
	public ArrayList<Item> getItems() {
		// Copies each changed value into the first item with the same id and returns the same list
		// object, now updated; returns null when items was never set.
		if (null != items && null != changed) {
			Iterator<Map.Entry<String, ItemValue>> iter = changed.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ItemValue> entry = iter.next();
				String itemId = entry.getKey();
				if (!StringUtil.isEmpty(itemId)) {
					for (int i = 0; i < items.size(); i++) {
						if (null != items.get(i) && !StringUtil.isEmpty(items.get(i).getId()) && itemId.equals(items.get(i).getId())) {
							items.get(i).setValue(changed.get(itemId));
							break;
						}
					}
				}
			}
		}
		return items;
	}

	/**
	 * 生成响应数据的界面控件
	 * 
	 * @param itemsLay
	 *            ：父容器
	 * @param isDrawDivider
	 *            ：是否在itemsLay中画头部的分割线
	 */
	public void drawItems(LinearLayout itemsLay, boolean isDrawDivider) {
		// Without a context no view can be created, so nothing is drawn, and the container is left
		// as it was.
		if (null == context) {
			return;
		}

		// Clearing first lets callers call this again to redraw the whole form without duplicating
		// rows.
		itemsLay.removeAllViews();

		if (isDrawDivider) {
			drawDivider(itemsLay, R.color.item_divider);
		}

		// With no items only the top divider remains, as happens for the family indicator.
		if (null == items) {
			return;
		}

		// 循环动态字段
		for (int i = 0; i < items.size(); i++) {
			// A null entry ends the loop, so items after it are not drawn.
			if (null == items.get(i)) {
				break;
			}

			// Visibility code 2 hides the field in read-only mode and code 1 hides it in edit
			// mode; any other code shows it in both.
			if (items.get(i).getIsvisible() == 2 && !editable) {
				continue;
			}
			if (items.get(i).getIsvisible() == 1 && editable) {
				continue;
			}

			// 画控件：不同类型字段画法不同
			if (items.get(i).getInputType() == 0 || items.get(i).getInputType() == 5) { // 基础数据
				drawBaseDateItem(itemsLay, items.get(i));
			} else if (items.get(i).getInputType() == 6) {
				drawGroupItem(itemsLay, items.get(i));
			} else {
				drawItem(itemsLay, items.get(i));
			}

			// 画分割线
			drawDivider(itemsLay, R.color.item_divider);
		}
	}

	/**
	 * 绘制家庭成员列表
	 * 
	 * @param parentLay
	 */
	public void drawFamilyMemberItems(LinearLayout parentLay) {
		// The member rows go into a ScrollView-wrapped container from getFamilyMemberListLay, each
		// followed by a divider; in edit mode the add button and a grey blank footer are appended
		// inside the same scrolling container, so they scroll with the list.
		parentLay.removeAllViews();

		if (null == indicator || null == context || null == parentLay) {
			return;
		}

		drawDivider(parentLay, R.color.item_divider);

		// 正常
		ArrayList<FamilyMember> members = indicator.getFamilyMembers();
		LinearLayout membersLay = getFamilyMemberListLay(parentLay);

		if (null != members) {
			for (int i = 0; i < members.size(); i++) {
				drawFamilyMemberItem(membersLay, members.get(i));
				drawDivider(membersLay, R.color.item_divider);
			}
		}

		if (editable) {
			drawBtn(membersLay, "添加", new AddFamilyMemberOnClickListener(), false, false, false);
			drawBottomBlank(membersLay);
		}
	}

	/**
	 * 显示一条指定的家庭成员信息
	 */
	private void drawFamilyMemberItem(LinearLayout parentLay, FamilyMember member) {
		// Rows are tagged with the member id and open the member detail screen on click; name,
		// gender and relationship sit side by side on the left, and the arrow is pinned right and
		// centred vertically.
		if (null == member || null == parentLay) {
			return;
		}

		RelativeLayout memberLay = new RelativeLayout(context);
		memberLay.setTag(member.getId());
		memberLay.setClickable(true);

		ImageView arrowImg = new ImageView(context);
		arrowImg.setBackgroundResource(R.drawable.item_enter_2x);
		arrowImg.setClickable(false);

		RelativeLayout.LayoutParams arrowPara = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrowPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arrowPara.addRule(RelativeLayout.CENTER_VERTICAL);
		arrowPara.setMargins(DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 10f));
		arrowPara.width = DensityUtil.dip2px(context, 10f);
		arrowPara.height = DensityUtil.dip2px(context, 15f);
		arrowImg.setLayoutParams(arrowPara);

		LinearLayout leftLay = new LinearLayout(context);
		leftLay.setOrientation(LinearLayout.HORIZONTAL);
		drawName(member.getName(), leftLay);
		drawGender(member.getGender(), leftLay);
		drawRelationShip(member.getRelationship(), leftLay);

		RelativeLayout.LayoutParams lineLeftPara = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lineLeftPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Leaves room on the right so the relationship text does not run under the arrow.
		lineLeftPara.rightMargin = DensityUtil.dip2px(context, 25f);
		leftLay.setLayoutParams(lineLeftPara);

		memberLay.addView(arrowImg);
		memberLay.addView(leftLay);
		memberLay.setOnClickListener(new JumpMemberDetailListener(member));

		parentLay.addView(memberLay);
	}

	/**
	 * 画家庭成员姓名
	 */
	private void drawName(String name, LinearLayout parentLay) {
		TextView nameTv = new TextView(context);
		// An empty name still adds an empty TextView of the fixed width, so gender and
		// relationship stay in their columns.
		if (!StringUtil.isEmpty(name)) {
			nameTv.setText(name);
		}
		nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		nameTv.setTextColor(context.getResources().getColor(R.color.poor_name));
		nameTv.setClickable(false);
		nameTv.setPadding(DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 15f));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT;
		// Fixed width of 35 percent of lp.screenW, for example 378 px on a 1080 px wide screen,
		// which lines up the gender column across rows.
		params.width = (int) (lp.screenW * 0.35);
		nameTv.setLayoutParams(params);
		parentLay.addView(nameTv);
	}

	/**
	 * 画家庭成员性别
	 */
	private void drawGender(String lineStr, LinearLayout parentLay) {
		// An empty gender adds no view at all, so the relationship text moves into the gender
		// column.
		if (StringUtil.isEmpty(lineStr)) {
			return;
		}

		TextView genderTv = new TextView(context);
		genderTv.setText(lineStr);
		genderTv.setGravity(Gravity.LEFT);
		genderTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		genderTv.setTextColor(context.getResources().getColor(R.color.poor_sub));
		genderTv.setClickable(false);
		genderTv.setPadding(DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 15f));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		// A fixed 60dp width keeps the relationship column aligned across rows that have a gender.
		params.width = DensityUtil.dip2px(context, 60f);
		genderTv.setLayoutParams(params);
		parentLay.addView(genderTv);
	}

	/**
	 * 画家庭成员与户主关系
	 */
	private void drawRelationShip(String lineStr, LinearLayout parentLay) {
		if (StringUtil.isEmpty(lineStr)) {
			return;
		}

		TextView relationshipTv = new TextView(context);
		relationshipTv.setText(lineStr);
		relationshipTv.setGravity(Gravity.RIGHT);
		relationshipTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		relationshipTv.setTextColor(context.getResources().getColor(R.color.poor_sub));
		relationshipTv.setClickable(false);
		relationshipTv.setPadding(DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 15f), DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 15f));
		// Fills the rest of the row and right-aligns, so the relationship ends next to the arrow.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		relationshipTv.setLayoutParams(params);
		parentLay.addView(relationshipTv);
	}

	/**
	 * 画按钮
	 * 
	 * @param parentLay
	 *            : 按钮父容器
	 * @param btnText
	 *            ：按钮上显示的内容
	 * @param listener
	 *            ：按钮点击事件监听器
	 * @param isDel
	 *            ：删除按钮
	 * @param isSmallBtn
	 *            ：缩进较小按钮
	 * @param isWhiteBg
	 *            ：白色背景
	 */
	public void drawBtn(LinearLayout parentLay, String btnText, OnClickListener listener, boolean isDel, boolean isSmallBtn, boolean isWhiteBg) {
		// The flags are independent: isDel picks the grey background and state-colour text instead
		// of red with white text, isSmallBtn picks 14dp text with 9dp vertical padding and 72dp
		// side margins instead of 16dp text in a fixed 45dp-high button with 45dp top and side
		// margins, and isWhiteBg picks the wrapper background.
		TextView addTv = new TextView(context);
		if (!StringUtil.isEmpty(btnText)) {
			addTv.setText(btnText);
		}
		addTv.setGravity(Gravity.CENTER);
		if (isSmallBtn) {
			addTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		} else {
			addTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
		}

		if (isDel) {
			addTv.setTextColor(context.getResources().getColor(R.color.poor_state));
		} else {
			addTv.setTextColor(context.getResources().getColor(R.color.white));
		}
		addTv.setClickable(false);
		if (isSmallBtn) {
			addTv.setPadding(DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 9f), DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 9f));
		} else {
			addTv.setPadding(DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 12f));
		}
		if (isDel) {
			addTv.setBackgroundResource(R.drawable.dialog_btn_gray);
		} else {
			addTv.setBackgroundResource(R.drawable.dialog_btn_red);
		}
		addTv.setOnClickListener(listener);

		// RelativeLayout parameters are used because the button sits inside a RelativeLayout
		// wrapper, whose background shows through the side margins.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (isSmallBtn) {
			params.topMargin = DensityUtil.dip2px(context, 12f);
			params.bottomMargin = DensityUtil.dip2px(context, 12f);
			params.leftMargin = DensityUtil.dip2px(context, 72f);
			params.rightMargin = DensityUtil.dip2px(context, 72f);
		} else {
			params.height = DensityUtil.dip2px(context, 45f);
			params.topMargin = DensityUtil.dip2px(context, 45f);
			params.leftMargin = DensityUtil.dip2px(context, 45f);
			params.rightMargin = DensityUtil.dip2px(context, 45f);
		}
		addTv.setLayoutParams(params);

		RelativeLayout addLay = new RelativeLayout(context);
		if (isWhiteBg) {
			addLay.setBackgroundResource(R.color.white);
		} else {
			addLay.setBackgroundResource(R.color.page_bg);
		}

		RelativeLayout.LayoutParams paramsAddLay = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addLay.setLayoutParams(paramsAddLay);

		addLay.addView(addTv);
		parentLay.addView(addLay);
	}

	/**
	 * 画底部灰色留白
	 */
	public void drawBottomBlank(LinearLayout parentLay) {
		// A 45dp-high empty view on the page background, used after the add button so it does not
		// sit flush with the bottom edge.
		TextView blankTv = new TextView(context);
		blankTv.setClickable(false);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.height = DensityUtil.dip2px(context, 45f);
		blankTv.setLayoutParams(params);

		RelativeLayout addLay = new RelativeLayout(context);
		addLay.setBackgroundResource(R.color.page_bg);

		RelativeLayout.LayoutParams paramsAddLay = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addLay.setLayoutParams(paramsAddLay);

		addLay.addView(blankTv);
		parentLay.addView(addLay);
	}

	/**
	 * 跳转到分组字段详情
	 */
	private void jumpItemDetail(Item item, int groupIndex, boolean isAdd, String pageTitle) {
		// A null item opens nothing. When adding, or when no groups are saved yet, the template
		// rows from getItemDetail are sent; otherwise the saved group at groupIndex is sent, so
		// groupIndex must be within getItemDetail2 when editing. For example, with two saved
		// groups the add button passes index 2 and the template.
		if (null != item) {
			Intent intent = new Intent(context, ItemDetailActivity.class);
			intent.putExtra("extra_is_editable", editable);
			intent.putExtra("extra_item", item);

			// 修改
			ArrayList<Item> detailItems = null;
			if (null == item.getItemDetail2() || item.getItemDetail2().size() == 0 || isAdd)
				detailItems = item.getItemDetail();
			else {
				detailItems = item.getItemDetail2().get(groupIndex);
			}

			intent.putExtra("extra_items", detailItems);
			intent.putExtra("extra_group_index", groupIndex);
			intent.putExtra("extra_is_add", isAdd);
			intent.putExtra("extra_poor_id", poorId);
			intent.putExtra("extra_page_title", pageTitle);
			context.startActivity(intent);
		}
	}

	/**
	 * 跳转到家庭成员详情
	 */
	private void jumpFamilyMemDetail(FamilyMember familyMember, boolean isAdd) {
		// The current leader's name is sent along so the detail screen has it; if several members
		// are flagged as leader, the last one in the list is used, and null is sent when there is
		// none.
		Intent intent = new Intent(context, FamilyMemDetailActivity.class);
		intent.putExtra("extra_is_editable", editable);
		intent.putExtra("extra_is_add", isAdd);
		intent.putExtra("extra_member", familyMember);

		// 修改
		String oldLeaderName = null;
		if (null != indicator && null != indicator.getFamilyMembers()) {
			for (int i = 0; i < indicator.getFamilyMembers().size(); i++) {
				if (null != indicator.getFamilyMembers().get(i) && indicator.getFamilyMembers().get(i).isLeader()) {
					oldLeaderName = indicator.getFamilyMembers().get(i).getName();
				}
			}
		}
		intent.putExtra("extra_old_leader_name", oldLeaderName);
		context.startActivity(intent);
	}

	/**
	 * 返回成员列表容器
	 * 
	 * @param parentLay
	 * @return
	 */
	private LinearLayout getFamilyMemberListLay(LinearLayout parentLay) {

		// Returns the inner vertical layout, not the ScrollView, so callers add rows inside the
		// scrolling area; fillViewport stretches short lists to the ScrollView height.
		LinearLayout membersLay = new LinearLayout(context);
		membersLay.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		membersLay.setLayoutParams(params);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setBackgroundResource(R.color.white);
		scrollView.setFillViewport(true);
		LinearLayout.LayoutParams paramsScrol = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(paramsScrol);
		scrollView.addView(membersLay);

		parentLay.addView(scrollView);
		return membersLay;
	}

	/**
	 * 画单选基本数据字段
	 * 
	 * @param parentLay
	 *            ：父容器
	 * @param item
	 *            ：当前字段
	 * 
	 */
	private void drawBaseDateItem(LinearLayout parentLay, Item item) {
		// Items without a rule are skipped because the hint and, later, the chooser depend on it.
		if (null == item || null == item.getRule() || null == parentLay) {
			return;
		}
		ItemValue itemValue = item.getValue();
		ItemRule itemRule = item.getRule();
		// 采集，大的容器
		RelativeLayout itemLay = new RelativeLayout(context);
		itemLay.setTag(item.getId());
		itemLay.setClickable(true);

		// 左边文字容器
		LinearLayout leftLay = new LinearLayout(context);
		leftLay.setOrientation(LinearLayout.HORIZONTAL);
		drawLeftTv(leftLay, item.getName(), R.color.color4);

		// Division fields (type 5) show the full path built from the selected codes; other chooser
		// fields show PoorUtil's text for the value. With no value the text stays empty, and
		// drawRightTv then shows "无" in read-only mode.
		String basedataStr = "";
		if (null != item.getValue()) {
			if (item.getInputType() == 5) {
				basedataStr = BaseDataUtil.getDivisionAllPath(BaseDataUtil.getBaseDataCodeList(itemValue.getSelectedDatas()), false);
			} else {
				basedataStr = PoorUtil.getBaseDataTextStr(itemValue);
			}
		}

		// 右边值容器
		EditText editText = drawRightTv(leftLay, item, item.getInputType(), item.isEditDisable(), basedataStr, itemRule.getHint(), 0);
		RelativeLayout.LayoutParams lineLeftPara = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lineLeftPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLay.setLayoutParams(lineLeftPara);

		// The clear icon, arrow and click handlers exist only when the form is editable and the
		// item is not locked, so read-only rows do nothing on tap.
		if (editable && !item.isEditDisable()) {
			// 右边值清空、跳转容器
			LinearLayout rightLay = new LinearLayout(context);
			rightLay.setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams rightPara = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rightPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightPara.addRule(RelativeLayout.CENTER_VERTICAL);
			rightLay.setLayoutParams(rightPara);

			ImageView arrowImg = new ImageView(context);
			arrowImg.setBackgroundResource(R.drawable.item_enter_2x);
			arrowImg.setClickable(false);
			LinearLayout.LayoutParams arrowPara = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			arrowPara.setMargins(DensityUtil.dip2px(context, 0f), DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f));
			arrowPara.width = DensityUtil.dip2px(context, 10f);
			arrowPara.height = DensityUtil.dip2px(context, 15f);
			arrowImg.setLayoutParams(arrowPara);

			// 清空东西
			ImageView delImg = new ImageView(context);
			delImg.setBackgroundResource(R.drawable.search_clear);
			delImg.setClickable(true);
			delImg.setOnClickListener(new DelLitener(item, editText, delImg));
			LinearLayout.LayoutParams delPara = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			delPara.setMargins(DensityUtil.dip2px(context, 0f), DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 5f), DensityUtil.dip2px(context, 10f));
			delPara.width = DensityUtil.dip2px(context, 16f);
			delPara.height = DensityUtil.dip2px(context, 16f);
			delImg.setLayoutParams(delPara);
			rightLay.addView(delImg);

			// 设置叉号展示
			if (!StringUtil.isEmpty(basedataStr)) {
				delImg.setVisibility(View.VISIBLE);
			} else {
				delImg.setVisibility(View.GONE);
			}

			rightLay.addView(arrowImg);
			itemLay.addView(rightLay);
			// Both the value view and the whole row open the chooser, because the value view is
			// non-focusable and narrower than the row.
			editText.setOnClickListener(new BaseDataItemOnClickListener(item, editText, delImg));
			itemLay.setOnClickListener(new BaseDataItemOnClickListener(item, editText, delImg));
		}
		itemLay.addView(leftLay);
		parentLay.addView(itemLay);
	}

	/**
	 * 生成分组字段
	 * 
	 * @param parentLay
	 *            ：父容器
	 * @param item
	 *            ：当前字段
	 */
	private void drawGroupItem(LinearLayout parentLay, Item item) {
		// Items without a rule are skipped because each group line reads its hint.
		if (null == item || null == item.getRule() || null == parentLay) {
			return;
		}

		// 会有多个分组，用线性布局来存放
		LinearLayout groupItemLay = new LinearLayout(context);
		groupItemLay.setOrientation(LinearLayout.VERTICAL);
		// Tagged with the item id; the add button's listener is given this container so
		// ItemDetailReceiver can append a new line to it.
		groupItemLay.setTag(item.getId());

		ItemValue itemValue = item.getValue();
		ItemRule itemRule = item.getRule();
		if (null != itemValue) {
			ArrayList<ItemValue> groupValues = itemValue.getGroupValue();
			if (null != groupValues) {
				// One line per stored group value followed by a divider; null entries left by a
				// delete still draw a line, with empty text.
				for (int j = 0; j < groupValues.size(); j++) { // 循环添加所有的分组
					drawGroupItemLine(groupItemLay, groupValues.get(j), item, j, itemRule);
					// 画分割线
					drawDivider(groupItemLay, R.color.item_divider);
				}
			}
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		groupItemLay.setLayoutParams(params);
		parentLay.addView(groupItemLay);

		if (editable) {
			// The next group index equals the number of saved detail groups, for example 2 when
			// two exist; the add listener passes it with no value view, and isAdd true keeps that
			// from being read.
			int i = item.getItemDetail2() == null ? 0 : item.getItemDetail2().size();
			drawBtn(parentLay, item.getBtnText(), new ItemDetailOnClickListener(item, null, null, i, null, true, groupItemLay), true, true, true);
		}
	}

	/**
	 * groupItem的一行
	 * 
	 * @param groupItemLay
	 * @param groupValue
	 * @param item
	 * @param j
	 * @param itemRule
	 */
	private void drawGroupItemLine(LinearLayout groupItemLay, ItemValue groupValue, Item item, int j, ItemRule itemRule) {
		// Group input type 0 draws a tappable line with an arrow, type 1 a plain label and value
		// line, and any other type draws nothing.
		switch (item.getGroupInputType()) {
		case 0:
			RelativeLayout lineLay = new RelativeLayout(context);
			// Tag is the item id followed by the line index, for example id "a" and index 3 give
			// "a3".
			lineLay.setTag(item.getId() + String.valueOf(j));
			lineLay.setClickable(true);

			LinearLayout leftLay = new LinearLayout(context);
			leftLay.setOrientation(LinearLayout.HORIZONTAL);
			drawLeftTv(leftLay, item.getName(), R.color.color4);

			String s = "";
			if (null != groupValue)
				s = PoorUtil.getBaseDataTextStr(groupValue);
			// The row's own item still has input type 6, so drawRightTv gives the value view a
			// 25dp right margin for the arrow whatever the flags.
			EditText editText = drawRightTv(leftLay, item, item.getGroupInputType(), item.isEditDisable(), s, itemRule.getHint(), 0);
			RelativeLayout.LayoutParams lineLeftPara = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lineLeftPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			leftLay.setLayoutParams(lineLeftPara);

			LinearLayout rightLay = new LinearLayout(context);
			rightLay.setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams rightPara = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rightPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightPara.addRule(RelativeLayout.CENTER_VERTICAL);
			rightLay.setLayoutParams(rightPara);
			ImageView arrowImg = new ImageView(context);
			arrowImg.setBackgroundResource(R.drawable.item_enter_2x);
			arrowImg.setClickable(false);
			LinearLayout.LayoutParams arrowPara = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			arrowPara.setMargins(DensityUtil.dip2px(context, 0f), DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f), DensityUtil.dip2px(context, 10f));
			arrowPara.width = DensityUtil.dip2px(context, 10f);
			arrowPara.height = DensityUtil.dip2px(context, 15f);
			arrowImg.setLayoutParams(arrowPara);
			rightLay.addView(arrowImg);
			lineLay.addView(rightLay);

			leftLay.setOnClickListener(new ItemDetailOnClickListener(item, editText, null, j, lineLay, false, groupItemLay));
			// drawRightTv disables picker-type views in read-only mode, which would swallow taps,
			// so the view is re-enabled without focus and a touch listener opens the detail screen
			// instead.
			if (!editable) {
				editText.setEnabled(true);
				editText.setFocusable(false);
				editText.setOnTouchListener(new ItemDetailOnTouchListener(item, editText, null, j, lineLay, false, groupItemLay));
			}
			lineLay.setOnClickListener(new ItemDetailOnClickListener(item, editText, null, j, lineLay, false, groupItemLay));

			lineLay.addView(leftLay);
			groupItemLay.addView(lineLay);

			break;
		case 1:
			LinearLayout itemLay = new LinearLayout(context);
			itemLay.setOrientation(LinearLayout.HORIZONTAL);
			drawLeftTv(itemLay, item.getName(), R.color.color4);

			ItemValue itemValue = groupValue;
			EditText edt;
			// Passes the item's own type (6) with editing forced off, so the value view is
			// disabled and the row's listener handles the tap.
			edt = drawRightTv(itemLay, item, item.getInputType(), true, itemValue == null ? "" : itemValue.getStrValue(), itemRule.getHint(), 0);

			if (null != edt) {
				edt.setOnClickListener(new ItemDetailOnClickListener(item, edt, null, j, null, false, groupItemLay));
				itemLay.setOnClickListener(new ItemDetailOnClickListener(item, edt, null, j, null, false, groupItemLay));
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			itemLay.setLayoutParams(params);
			groupItemLay.addView(itemLay);

			break;
		default:
			break;
		}
	}

	/**
	 * 画输入型字段
	 * 
	 * @param parentLay
	 *            ：父容器
	 * @param item
	 *            ：当前字段
	 */
	private void drawItem(LinearLayout parentLay, Item item) {
		// The rows built here have no icons; date fields open a picker on tap, while other types
		// are typed directly into the value view.
		if (null == item) {
			return;
		}
		// 采集，大的容器
		RelativeLayout itemLay = new RelativeLayout(context);
		itemLay.setTag(item.getId());
		itemLay.setClickable(true);

		// 右边容器：清空，跳转图片
		LinearLayout rightLay = new LinearLayout(context);
		rightLay.setBackgroundColor(Color.YELLOW);
		rightLay.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams rightPara = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightPara.width = DensityUtil.dip2px(context, 50f);
		rightPara.height = DensityUtil.dip2px(context, 50f);
		rightPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightPara.addRule(RelativeLayout.CENTER_VERTICAL);
		rightLay.setLayoutParams(rightPara);

		// 左边文字容器
		LinearLayout leftLay = new LinearLayout(context);
		leftLay.setOrientation(LinearLayout.HORIZONTAL);
		// Type 7 is a section title: it uses drawTitle and, falling to the default case below,
		// gets no value view.
		if (item.getInputType() == 7) { // 标题
			drawTitle(leftLay, item.getName());
		} else {
			drawLeftTv(leftLay, item.getName(), R.color.color4);
		}
		ItemValue itemValue = item.getValue();
		ItemRule itemRule = item.getRule();

		switch (item.getInputType()) {
		case 1:// 普通输入
			drawRightTv(leftLay, item, item.getInputType(), item.isEditDisable(), itemValue == null ? "" : itemValue.getStrValue(), itemRule == null ? null : itemRule.getHint(), 0);
			break;
		case 2:// 日期选择
		{
			// Date rows need a rule for the date type; without one only the label is drawn.
			if (null != itemRule) {
				EditText editText = drawRightTv(leftLay, item, item.getInputType(), item.isEditDisable(),
						itemValue == null ? "" : PoorUtil.getDateTextStr(itemValue.getDate(), itemRule.getDateType()), itemRule.getHint(), 0);
				if (editable && !item.isEditDisable()) {
					editText.setOnClickListener(new DateItemOnClickListener(item, editText, itemRule.getDateType()));
					leftLay.setOnClickListener(new DateItemOnClickListener(item, editText, itemRule.getDateType()));
				}
			}
		}
			break;
		case 3:// 数字类型
			if (null != itemRule) {
				// Read-only rows show the formatted number with optional separators, while
				// editable rows show the raw integer so the watcher can parse it back with
				// Integer.parseInt.
				if (!editable || item.isEditDisable()) {
					drawRightTv(leftLay, item, item.getInputType(), item.isEditDisable(), itemValue == null ? "" : PoorUtil.getIntTextStr(itemValue.getIntValue(), itemRule.isShowSeparator()), itemRule.getHint(), 0);
				} else {
					drawRightTv(leftLay, item, item.getInputType(), item.isEditDisable(), itemValue == null ? "" : String.valueOf(itemValue.getIntValue()), itemRule.getHint(),
							0);
				}
			}
			break;
		case 4: // 小数
			if (null != itemRule) {
				// Read-only decimals go through PoorUtil's formatting with the rule's limits, and
				// editable ones get plain text that Double.parseDouble can read back.
				if (!editable || item.isEditDisable()) {
					drawRightTv(leftLay, item, item.getInputType(), item.isEditDisable(), itemValue == null ? "" : PoorUtil.getDecimalTextStr(itemValue.getDecimal(),
							itemRule.isShowSeparator(), itemRule.getDecimalMax(), itemRule.getDecimalPlaces()), itemRule.getHint(), 0);
				} else {

					drawRightTv(leftLay, item, item.getInputType(), item.isEditDisable(), itemValue == null ? "" : PoorUtil.getEditablDecimalTextStr(itemValue.getDecimal()), itemRule.getHint(),
							0);
				}
			}

			break;
		case 8:
			// Unlike the other cases, type 8 reads the hint without checking for a rule, so these
			// items need one.
			drawRightTv(leftLay, item, item.getInputType(), item.isEditDisable(), itemValue == null ? "" : itemValue.getStrValue(), itemRule.getHint(), 0);
			break;
		default:
			break;
		}
		RelativeLayout.LayoutParams lineLeftPara = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lineLeftPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLay.setLayoutParams(lineLeftPara);
		itemLay.addView(leftLay);
		parentLay.addView(itemLay);
	}

	/**
	 * An empty label adds no view, so the value view takes the whole row.
	 */
	private void drawLeftTv(LinearLayout parentLay, String textStr, final int textColorRecId) {
		if (!StringUtil.isEmpty(textStr)) {
			TextView textView = new TextView(context);
			textView.setText(textStr);
			textView.setGravity(Gravity.LEFT);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			textView.setTextColor(context.getResources().getColor(textColorRecId));
			textView.setClickable(false);
			textView.setPadding(DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 12f));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(params);
			parentLay.addView(textView);
		}
	}

	/**
	 * Titles span the full width on a light grey strip with smaller text and padding than a field
	 * label.
	 */
	private void drawTitle(LinearLayout parentLay, String textStr) {
		if (!StringUtil.isEmpty(textStr)) {
			TextView textView = new TextView(context);
			textView.setText(textStr);
			textView.setGravity(Gravity.LEFT);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
			textView.setTextColor(context.getResources().getColor(R.color.text2));
			textView.setClickable(false);
			textView.setPadding(DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 5f), DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 5f));
			textView.setBackgroundColor(Color.parseColor("#f6f6f6"));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(params);
			parentLay.addView(textView);
		}
	}

	/**
	 * Creates the right-hand value view for most rows and returns it so callers can attach
	 * listeners. Chooser, date and division types (0, 2, 5) never take typed input; other types
	 * are typed only when the form is editable and the item is not locked, and only then get an
	 * ItemValueOnChangeListener.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private EditText drawRightTv(LinearLayout parentLay, Item item, int inputType, boolean isEditDisable, final String textStr, String hint, int defaultLines) {
		EditText edt = new EditText(context);
		if (inputType == 0 || inputType == 2 || inputType == 5) { // 基础数据、日期、行政区划：只能点击选择
			if (editable && !isEditDisable) {
				edt.setClickable(true);
				edt.setFocusable(false);
			} else {
				edt.setEnabled(false);
			}
		} else {
			if (isEditDisable) {
				edt.setEnabled(false);
			} else {
				edt.setEnabled(editable);
			}
			if (editable && !isEditDisable) {
				// The watcher is added before the initial text is set below, so that setText also
				// runs through afterTextChanged, which compares the text with the stored value.
				edt.addTextChangedListener(new ItemValueOnChangeListener(item, edt));
			}
		}

		switch (inputType) {
		case 3:
			// Numeric keyboards for integer (3) and decimal (4) fields; the watcher then enforces
			// length, range and decimal-place limits.
			edt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			break;
		case 4:
			edt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			break;
		default:
		}

		Helper.setBackgroundOfVersion(edt, null);

		if (!StringUtil.isEmpty(textStr)) {
			// "0" shows as "无" in read-only mode, and as empty in edit mode when there is a hint,
			// so the hint shows instead; an empty value in read-only mode also shows "无".
			if (!editable && textStr.equals("0")) {
				edt.setText("无");
			} else if (editable && textStr.equals("0") && !StringUtil.isEmpty(hint)) {
				edt.setText("");
			} else {
				edt.setText(textStr);
			}
		} else {
			if (!editable)
				edt.setText("无");
		}
		if (editable && !isEditDisable) {
			if (!StringUtil.isEmpty(hint)) {
				edt.setHint(hint);
			}
		}
		edt.setGravity(Gravity.RIGHT);
		edt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		edt.setTextColor(context.getResources().getColor(R.color.color6));
		// Resets clickable; callers that attach an OnClickListener afterwards make the view
		// clickable again, since setOnClickListener does that.
		edt.setClickable(false);
		edt.setSingleLine(false);

		edt.setPadding(DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 12f), 0, DensityUtil.dip2px(context, 12f));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Only an empty view is given a fixed height, 16dp per line, for example 3 lines giving
		// 48dp.
		if (defaultLines > 1 && StringUtil.isEmpty(textStr)) {
			params.height = DensityUtil.dip2px(context, defaultLines * 16);
		}
		params.rightMargin = DensityUtil.dip2px(context, 12f);
		// Editable chooser rows need room for the arrow (25dp) or for the arrow and the clear icon
		// (47dp); ItemResultListener and DelLitener switch between these values as the value
		// changes.
		if (editable && !isEditDisable && (inputType == 0 || inputType == 5)) {

			if (StringUtil.isEmpty(textStr)) {
				params.rightMargin = DensityUtil.dip2px(context, 25f);
			} else {
				params.rightMargin = DensityUtil.dip2px(context, 47f);
			}
		}
		if (item.getInputType() == 6) {
			params.rightMargin = DensityUtil.dip2px(context, 25f);
		}

		edt.setLayoutParams(params);
		
		// Type 8 is read-only text that opens a message dialog with the text drawn at this point,
		// titled with the leader name when an indicator exists; later edits to the field do not
		// change what the dialog shows.
		if(inputType == 8){ // 只读，点击弹出提示框
			edt.setClickable(true);
			edt.setEnabled(true);
			edt.setCursorVisible(false);
			edt.setFocusable(false);
			edt.setFocusableInTouchMode(false);
			edt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(textStr)){ //文本非空才出提示框
						PhoneUtil.showMsgDialog(null != indicator ? indicator.getLeaderName() : "", textStr, context);
					}
				}
			});
		}
		parentLay.addView(edt);
		return edt;
	}

	/**
	 * Same value view as drawRightTv, without the type-8 dialog behaviour.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private EditText drawRightTv4GroupItem(LinearLayout parentLay, Item item, int inputType, boolean isEditDisable, String textStr, String hint, int defaultLines) {
		EditText edt = new EditText(context);
		if (inputType == 0 || inputType == 2 || inputType == 5) {
			if (editable && !isEditDisable) {
				edt.setClickable(true);
				edt.setFocusable(false);
			} else {
				edt.setEnabled(false);
			}
		} else {
			if (isEditDisable) {
				edt.setEnabled(false);
			} else {
				edt.setEnabled(editable);
			}
			if (editable && !isEditDisable) {
				edt.addTextChangedListener(new ItemValueOnChangeListener(item, edt));
			}
		}

		switch (inputType) {
		case 3:
			edt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			break;
		case 4:
			edt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			break;
		default:
		}

		Helper.setBackgroundOfVersion(edt, null);

		if (!StringUtil.isEmpty(textStr)) {
			if (!editable && textStr.equals("0")) {
				edt.setText("无");
			} else if (editable && textStr.equals("0") && !StringUtil.isEmpty(hint)) {
				edt.setText("");
			} else {
				edt.setText(textStr);
			}
		} else {
			if (!editable)
				edt.setText("无");
		}
		if (editable && !isEditDisable) {
			if (!StringUtil.isEmpty(hint)) {
				edt.setHint(hint);
			}
		}
		edt.setGravity(Gravity.RIGHT);
		edt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		edt.setTextColor(context.getResources().getColor(R.color.color6));
		edt.setClickable(false);
		edt.setSingleLine(false);

		edt.setPadding(DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 12f), 0, DensityUtil.dip2px(context, 12f));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		if (defaultLines > 1 && StringUtil.isEmpty(textStr)) {
			params.height = DensityUtil.dip2px(context, defaultLines * 16);
		}
		params.rightMargin = DensityUtil.dip2px(context, 12f);
		if (editable && !isEditDisable && (inputType == 0 || inputType == 5)) {

			if (StringUtil.isEmpty(textStr)) {
				params.rightMargin = DensityUtil.dip2px(context, 25f);
			} else {
				params.rightMargin = DensityUtil.dip2px(context, 47f);
			}
		}
		if (item.getInputType() == 6) {
			params.rightMargin = DensityUtil.dip2px(context, 25f);
		}

		edt.setLayoutParams(params);
		parentLay.addView(edt);
		return edt;
	}

	/**
	 * Shared by group lines and the add button; it records which views the reply should update,
	 * then opens the item detail screen.
	 */
	private class ItemDetailOnClickListener implements OnClickListener {

		private Item item;
		private EditText valueEdt;
		private ImageView delIv;
		private int groupIndex;
		private RelativeLayout lineLay;
		private boolean isAdd;
		private LinearLayout itemLay;

		public ItemDetailOnClickListener(Item item, EditText editText, ImageView delIv, int groupIndex, RelativeLayout lineLay, boolean isAdd, LinearLayout itemLay) {
			this.item = item;
			this.valueEdt = editText;
			this.delIv = delIv;
			this.groupIndex = groupIndex;
			this.lineLay = lineLay;
			this.isAdd = isAdd;
			this.itemLay = itemLay;
		}

		@Override
		public void onClick(View view) {
			goDetailEdt = valueEdt;
			goDetailLineLay = lineLay;
			goDetailItemLay = itemLay;
			// When adding, valueEdt is null and the fixed title "添加" is used, so the current text
			// is only read for existing lines.
			jumpItemDetail(item, groupIndex, isAdd, isAdd ? "添加" : valueEdt.getText().toString());
		}

	}

	/**
	 * Used for read-only group lines, where the value view takes the touch; it acts on ACTION_UP
	 * and returns false so the view still handles the event.
	 */
	private class ItemDetailOnTouchListener implements OnTouchListener {

		private Item item;
		private EditText valueEdt;
		private ImageView delIv;
		private int groupIndex;
		private RelativeLayout lineLay;
		private boolean isAdd;
		private LinearLayout itemLay;

		public ItemDetailOnTouchListener(Item item, EditText editText, ImageView delIv, int groupIndex, RelativeLayout lineLay, boolean isAdd, LinearLayout itemLay) {
			this.item = item;
			this.valueEdt = editText;
			this.delIv = delIv;
			this.groupIndex = groupIndex;
			this.lineLay = lineLay;
			this.isAdd = isAdd;
			this.itemLay = itemLay;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				goDetailEdt = valueEdt;
				goDetailLineLay = lineLay;
				goDetailItemLay = itemLay;
				jumpItemDetail(item, groupIndex, isAdd, isAdd ? "添加" : valueEdt.getText().toString());
				break;
			default:
				break;
			}
			return false;
		}

	}

	/**
	 * 下拉类型,基础数据字段
	 * 
	 */
	private class BaseDataItemOnClickListener implements OnClickListener {

		/**
		 * Opens the base-data chooser for a field of type 0 or 5 and applies the choice to the
		 * field, the row and, in member mode, the member.
		 */
		private Item item;
		private EditText valueEdt;
		private ImageView delIv;

		public BaseDataItemOnClickListener(Item item, EditText editText, ImageView delIv) {
			this.item = item;
			this.valueEdt = editText;
			this.delIv = delIv;
		}

		@Override
		public void onClick(View view) {
			ItemRule itemRule = item.getRule();
			ItemValue itemValue = item.getValue();

			Bundle bundle = new Bundle();
			// The chooser receives the current selection, the rule's page title, model and
			// base-data id, and whether a value is required; division mode is used for type 5.
			bundle.putBoolean("extra_isdivision", item.getInputType() == 5);
			if (null != itemValue)
				bundle.putSerializable("extra_select_datas", itemValue.getSelectedDatas());
			bundle.putString("extra_pagetitle", itemRule.getPageTitle());
			bundle.putInt("extra_basedata_model", itemRule.getModel());
			bundle.putInt("extra_basedataid", itemRule.getBaseDataId());
			bundle.putBoolean("extra_isnotnull", item.isNotNull());
			if (itemRule.getBaseDataId() == 21) {
				bundle.putString("extra_filter", poorId);
			}

			BaseDataChooseDialog chooseDialog = new BaseDataChooseDialog(context, bundle);
			chooseDialog.setResultListener(new ItemResultListener());
			chooseDialog.showDialog();

		}

		/**
		 * Receives the chooser's selection and writes it into the item's value, the value view and
		 * changed.
		 */
		private class ItemResultListener implements ResultListener {
			@Override
			public void onResult(ArrayList<BaseDataBean> result, String resultstr, boolean ischooseFamilyleader, boolean isClearFamilyLeader) {
				if (null != item && !StringUtil.isEmpty(item.getId())) {
					// A null result string leaves the shown text alone but is still stored as the
					// string value below.
					if (null != resultstr) {
						valueEdt.setText(resultstr);
					}
					ItemValue itemValue = item.getValue();
					if (null == itemValue) {
						itemValue = new ItemValue();
					}
					itemValue.setStrValue(resultstr);
					itemValue.setSelectedDatas(result);

					// When result is null, the option lists, clear icon and margin are left as
					// they were; otherwise entries with empty codes are dropped, and codes and
					// code-name pairs are built in the same order.
					if (null != result) {
						ArrayList<String> optionCodes = new ArrayList<String>();
						// 此处是选项value
						ArrayList<BaseDataValue> valus = new ArrayList<BaseDataValue>();
						LayoutParams params = null;
						if (!StringUtil.isEmpty(resultstr)) {
							delIv.setVisibility(View.VISIBLE);
							params = (LinearLayout.LayoutParams) valueEdt.getLayoutParams();
							params.rightMargin = DensityUtil.dip2px(context, 47f);
						} else {
							delIv.setVisibility(View.GONE);
							params = (LinearLayout.LayoutParams) valueEdt.getLayoutParams();
							params.rightMargin = DensityUtil.dip2px(context, 25f);
						}
						valueEdt.setLayoutParams(params);
						valueEdt.invalidate();

						for (int i = 0; i < result.size(); i++) {
							BaseDataBean baseDataBean = result.get(i);
							if (null != baseDataBean && !StringUtil.isEmpty(baseDataBean.code)) {
								optionCodes.add(baseDataBean.code);
								BaseDataValue baseDataValue = new BaseDataValue(baseDataBean.code, baseDataBean.name);
								valus.add(baseDataValue);
							}
						}
						itemValue.setOptionCodes(optionCodes);
						itemValue.setOptionValues(valus);
					}
					item.setValue(itemValue);
					// The value object is the item's own when it had one, so changed and items
					// share it.
					changed.put(item.getId(), itemValue);

					if (null != member) {
						// In member mode, picking gender or relationship also updates the member's
						// display fields; a cleared leader flag overrides ischooseFamilyleader, so
						// the member ends up not being the leader.
						if (!StringUtil.isEmpty(PoorCon.memberGenderId) && item.getId().equals(PoorCon.memberGenderId)) {
							member.setGender(resultstr);
						}
						if (!StringUtil.isEmpty(PoorCon.memberRelationshipId) && item.getId().equals(PoorCon.memberRelationshipId)) {
							member.setRelationship(resultstr);
							member.setLeader(ischooseFamilyleader);
							if (isClearFamilyLeader) {
								member.setLeader(false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 清除下拉类型 基础数据字段
	 * 
	 */
	private class DelLitener implements OnClickListener {
		/**
		 * Clears a chooser field: it empties the option code, selected data and option value lists
		 * in place and resets the right margin to 25dp; the two-argument constructor leaves
		 * groupIndex at 0.
		 */
		private Item item;
		private EditText et;
		private ImageView deliv;
		private int groupIndex;

		public DelLitener(Item item, EditText et, ImageView deliv) {
			this.item = item;
			this.et = et;
			this.deliv = deliv;
		}

		public DelLitener(Item item, EditText et, ImageView deliv, int groupIndex) {

			this.item = item;
			this.et = et;
			this.deliv = deliv;
			this.groupIndex = groupIndex;
		}

		@Override
		public void onClick(View v) {
			if (null != item) {
				if (null != item.getValue()) {
					// For group items only the entry at groupIndex is emptied, and nothing is put
					// into changed; plain chooser fields (types 0 and 5) are recorded in changed.
					if (item.getInputType() == 6) {
						ArrayList<ItemValue> groupValues = item.getValue().getGroupValue();
						if (null != groupValues && groupValues.size() > groupIndex) {
							ItemValue groupValue = groupValues.get(groupIndex);
							if (item.getGroupInputType() == 0 || item.getGroupInputType() == 5) {
								if (null != groupValue.getOptionCodes()) {
									groupValue.getOptionCodes().clear();
								}
								if (null != groupValue.getSelectedDatas()) {
									groupValue.getSelectedDatas().clear();
								}
								if (null != groupValue.getOptionValues()) {
									groupValue.getOptionValues().clear();
								}
								LayoutParams params = (LinearLayout.LayoutParams) et.getLayoutParams();
								params.rightMargin = DensityUtil.dip2px(context, 25f);
								et.setLayoutParams(params);
								et.invalidate();

							}
						}
					} else if (item.getInputType() == 0 || item.getInputType() == 5) {
						if (null != item.getValue().getOptionCodes()) {
							item.getValue().getOptionCodes().clear();
						}
						if (null != item.getValue().getSelectedDatas()) {
							item.getValue().getSelectedDatas().clear();
						}
						if (null != item.getValue().getOptionValues()) {
							item.getValue().getOptionValues().clear();
						}
						LayoutParams params = (LinearLayout.LayoutParams) et.getLayoutParams();
						params.rightMargin = DensityUtil.dip2px(context, 25f);
						et.setLayoutParams(params);
						et.invalidate();
						changed.put(item.getId(), item.getValue());
					}
				}
				// The text is cleared and the icon hidden whenever the item is not null, even when
				// it has no value.
				et.setText("");
				deliv.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 画分割线
	 */
	public TextView drawDivider(LinearLayout parentLay, int textColorRecId) {
		// The line is 1 pixel tall, not 1dp, so it stays a hairline on any screen density.
		TextView textView = new TextView(context);
		textView.setBackgroundResource(textColorRecId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.height = 1;
		textView.setLayoutParams(params);
		parentLay.addView(textView);
		return textView;
	}

	/**
	 * 单行输入监听器
	 * 
	 */
	class ItemValueOnChangeListener implements TextWatcher {

		/**
		 * Checks typed input and turns it into an ItemValue for plain text (1), integer (3) and
		 * decimal (4) fields; corrections are written back with setText, which runs this watcher
		 * again with the corrected text.
		 */
		private EditText edt;
		private ItemRule itemRule;
		private Item item;

		public ItemValueOnChangeListener(Item item, EditText edt) {
			this.item = item;
			this.edt = edt;
			if (null != item) {
				itemRule = item.getRule();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			String valueStr = editable.toString();
			if (null != item && !StringUtil.isEmpty(item.getId())) {
				ItemRule rule = item.getRule();// 避免字段为空
				ItemValue oldValue = item.getValue();
				ItemValue newValue = null;
				switch (item.getInputType()) {
				case 1:
					if (null != itemRule) {
						// Text over the rule's maximum length is cut, for example a limit of 5
						// turns "abcdefg" into "abcde", and the cursor moves to the end.
						if (itemRule.getMaxLength() > 0) { // 长度限制
							if (valueStr.length() > itemRule.getMaxLength()) {
								valueStr = valueStr.substring(0, itemRule.getMaxLength());
								edt.setText(valueStr);
								edt.setSelection(valueStr.length());
							}
						}
					}
					// Clearing a non-empty value stores an empty-string value; otherwise a value
					// is stored only when the text differs from the stored string.
					if (StringUtil.isEmpty(valueStr) && null != oldValue && !StringUtil.isEmpty(oldValue.getStrValue())) {
						newValue = new ItemValue("");
					} else if (null == oldValue || !valueStr.equals(oldValue.getStrValue())) {
						newValue = new ItemValue(valueStr);
					}
					// In member mode, a non-empty name or id card is copied onto the member as
					// well.
					if (null != member && !StringUtil.isEmpty(valueStr)) {
						setFamilyMemberSpecialItems(valueStr, item);
					}
					break;
				case 3:

					// Clearing a positive stored integer stores 0; an empty field with no positive
					// stored value stores nothing.
					if (StringUtil.isEmpty(valueStr) && null != oldValue && oldValue.getIntValue() > 0) {
						newValue = new ItemValue(0);
					} else if (!StringUtil.isEmpty(valueStr)) {
						// Nine digits at most fit in an int, since 999999999 is below 2147483647;
						// longer text falls back to the stored number, or to its first nine digits
						// when nothing is stored.
						if (valueStr.length() > 9) { // int为32bit,[-2^31,2^31-1],此处限制长度是为了整数不超界
							valueStr = null == oldValue ? valueStr.substring(0, 9) : String.valueOf(oldValue.getIntValue());
							edt.setText(valueStr);
						}
						int currValue = Integer.parseInt(valueStr);
						// Values over a positive maximum are rejected: with a maximum of 100,
						// typing "150" puts back the stored number (or empty text), shows an error
						// naming the field and the maximum, and stores nothing.
						if (null != rule && rule.getMaxValue() > 0 && currValue > rule.getMaxValue()) {
							edt.setText(null == oldValue ? "" : String.valueOf(oldValue.getIntValue()));
							try {
								// Guarded so that a failure to place the cursor does not escape
								// the text watcher.
								edt.setSelection(null == oldValue ? 0 : String.valueOf(oldValue.getIntValue()).length());
							} catch (Exception e) {
								e.printStackTrace();
							}

							int max = (int) rule.getMaxValue();
							String error = item.getName() + "最大值不能超过" + max;
							T.showLong(context, error);
						} else {
							newValue = new ItemValue(currValue);
						}
					}
					break;
				case 4:
					if (null != itemRule) {

						// 实数的小数点后位数限制
						if (itemRule.getDecimalMax() > 0 && valueStr.contains(".") && valueStr.length() - 1 - valueStr.indexOf(".") > itemRule.getDecimalMax()) {
							valueStr = valueStr.substring(0, valueStr.indexOf(".") + itemRule.getDecimalMax() + 1);
							edt.setText(valueStr);
							edt.setSelection(valueStr.length());
						}
						// 实数最多输入11位
						if (!valueStr.contains(".") && valueStr.length() > 11) {
							valueStr = valueStr.substring(0, 11);
							edt.setText(valueStr);
							edt.setSelection(valueStr.length());
						}
						// 首位出现的'.'号让它变成0.
						if (valueStr.trim().substring(0).equals(".")) {
							valueStr = "0" + valueStr;
							edt.setText(valueStr);
							edt.setSelection(2);
							return;
						}
						// 0后面跟除了.以外其他的就把0去掉
						if (valueStr.startsWith("0") && valueStr.trim().length() > 1)

						{
							// A leading zero followed by a digit is dropped, for example "05"
							// becomes "5", and the re-run stores the value; "0" alone and "0.x"
							// are kept.
							if (!valueStr.substring(1, 2).equals(".")) {
								valueStr = valueStr.substring(1);
								edt.setText(valueStr);
								edt.setSelection(valueStr.length());
								return;
							}

						}
					}

					// Clearing a positive stored decimal stores 0.0; otherwise a value is stored
					// only when it parses to a different number, so "12.50" against a stored 12.5
					// stores nothing.
					if (StringUtil.isEmpty(valueStr) && null != oldValue && oldValue.getDecimal() > 0) {
						newValue = new ItemValue(0.0);// 前一个有值，此时清空
					} else if (!StringUtil.isEmpty(valueStr) && (null == oldValue || Double.parseDouble(valueStr) != oldValue.getDecimal())) {
						newValue = new ItemValue(Double.parseDouble(valueStr));
					}
					break;
				default:
					break;
				}
				// 存入一个新value
				if (null != changed && null != newValue) {
					// The new value goes into changed and into every entry of items with the same
					// id, so redraws and getItems show it.
					changed.put(item.getId(), newValue);
					if (null != items) {
						for (int i = 0; i < items.size(); i++) {
							if (items.get(i) != null && !StringUtil.isEmpty(items.get(i).getId()) && items.get(i).getId().equals(item.getId())) {
								items.get(i).setValue(newValue);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps the member's name and id card in step with their form fields; the ids to match come
	 * from PoorCon, and an empty configured id disables its copy.
	 */
	private void setFamilyMemberSpecialItems(String valueStr, Item item) {
		if (null != item && !StringUtil.isEmpty(item.getId()) && null != member) {

			if (!StringUtil.isEmpty(PoorCon.memberNameId) && item.getId().equals(PoorCon.memberNameId)) {
				member.setName(valueStr);
			}

			if (!StringUtil.isEmpty(PoorCon.memberIdcardId) && item.getId().equals(PoorCon.memberIdcardId)) {
				member.setIdcard(valueStr);
			}
		}
	}

	/**
	 * Writes the name when isName is true and the id card otherwise; it does nothing without an
	 * indicator.
	 */
	public void setLeaderName(String valueStr, boolean isName) { // 设置户主信息
		if (null != indicator) {
			if (isName) {
				indicator.setLeaderName(valueStr);
			} else {
				indicator.setLeaderIdcard(valueStr);
			}
		}
	}

	/**
	 * 日期字段点击事件
	 */
	private class DateItemOnClickListener implements OnClickListener {
		/**
		 * Opens a date picker for a date field; date type 0 picks date and time, type 1 the date
		 * only, and any other type opens nothing.
		 */
		private Item item;
		private EditText valueEdt;
		private int datetype;
		private SimpleDateFormat sdf;

		public DateItemOnClickListener(Item item, EditText editText, int datetype) {
			this.item = item;
			this.valueEdt = editText;
			this.datetype = datetype;
			// Must match the format of the picker's range strings and results, since the chosen
			// text is parsed back with it.
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		}

		@Override
		public void onClick(View view) {
			switch (datetype) {
			case 0:
				final Date nowdate = new Date();

				String currenttime = sdf.format(nowdate);

				CustomDatePicker customDatePickerall = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) {

						Date chooseDate;
						try {
							// The parsed time becomes epoch milliseconds, is shown as date and
							// time, and is stored only when it differs from the stored date or
							// nothing is stored yet.
							chooseDate = sdf.parse(time);

							long choosetime = chooseDate.getTime();

							String s = DateFormatUtil.SHORT_DATE_WITH_TIME_YEAR.format(new Date(choosetime));

							valueEdt.setText(s);
							ItemValue oldValue = item.getValue();
							ItemValue newValue = null;
							if (null == oldValue || (null != oldValue && choosetime != oldValue.getDate())) {
								newValue = new ItemValue(choosetime);
							}
							// 存入changed

							if (null != changed && null != newValue) {
								changed.put(item.getId(), newValue);
								if (items != null) {
									for (int i = 0; i < items.size(); i++) {
										if (null != items.get(i) && !StringUtil.isEmpty(items.get(i).getId())) {
											if (items.get(i).getId().equals(item.getId())) {
												items.get(i).setValue(newValue);
											}
										}
									}
								}
							}

						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				}, "1900-01-01 00:00", "2099-12-31 23:59");
				customDatePickerall.showSpecificTime(true); // 显示时和分
				customDatePickerall.setIsLoop(true); // 允许循环滚动

				// The picker opens at the stored date, or at the current time when none is stored
				// or it is 0.
				long showtime = nowdate.getTime();
				if (null != item && null != item.getValue() && item.getValue().getDate() != 0) {
					showtime = item.getValue().getDate();
				}
				String showdate = sdf.format(new Date(showtime));

				customDatePickerall.show(showdate);
				break;
			case 1:
				final Date nowdate1 = new Date();

				String currenttime1 = sdf.format(nowdate1);

				CustomDatePicker customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) {

						Date chooseDate;
						try {
							// Same as the date-and-time case, but the text is formatted as a date
							// only; the stored value is still the full millisecond time.
							chooseDate = sdf.parse(time);

							long choosetime = chooseDate.getTime();

							String s = DateFormatUtil.SHORT_DATE_WITH_YEAR.format(new Date(choosetime));

							valueEdt.setText(s);
							ItemValue oldValue = item.getValue();
							ItemValue newValue = null;
							if (null == oldValue || (null != oldValue && choosetime != oldValue.getDate())) {
								newValue = new ItemValue(choosetime);
							}
							// 存入changed

							if (null != changed && null != newValue) {
								changed.put(item.getId(), newValue);
								if (items != null) {
									for (int i = 0; i < items.size(); i++) {
										if (null != items.get(i) && !StringUtil.isEmpty(items.get(i).getId())) {
											if (items.get(i).getId().equals(item.getId())) {
												items.get(i).setValue(newValue);
											}
										}
									}
								}
							}

						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				}, "1900-01-01 00:00", "2099-12-31 23:59");
				customDatePicker.showSpecificTime(false); // 不显示时和分
				customDatePicker.setIsLoop(true); // 允许循环滚动

				long showtime1 = nowdate1.getTime();
				if (null != item && null != item.getValue() && item.getValue().getDate() != 0) {
					showtime1 = item.getValue().getDate();
				}
				String showdate1 = sdf.format(new Date(showtime1));

				customDatePicker.show(showdate1);
				break;
			default:

			}
		}
	}

	/**
	 * Registers once for the "family_member_filter" action, not exported to other apps; calling it
	 * again does nothing.
	 */
	public void registerFamilyMemberReceiver() {
		IntentFilter intentFilter = new IntentFilter("family_member_filter");
		if (null == familyMemberReceiver) {
			familyMemberReceiver = new FamilyMemberReceiver();
			context.registerReceiver(familyMemberReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
	}

	/**
	 * 跳转到家庭成员详情
	 */
	private class JumpMemberDetailListener implements OnClickListener {

		/**
		 * Opens the detail screen for an existing member, with isAdd false.
		 */
		private FamilyMember memeber;

		public JumpMemberDetailListener(FamilyMember memeber) {
			this.memeber = memeber;
		}

		@Override
		public void onClick(View v) {
			jumpFamilyMemDetail(memeber, false);
		}
	}

	/**
	 * 添加家庭成员
	 */
	private class AddFamilyMemberOnClickListener implements OnClickListener {

		/**
		 * A new member gets item definitions derived from the indicator's items and a temporary id
		 * made of the prefix and the current milliseconds, and the detail screen opens in add
		 * mode.
		 */
		@Override
		public void onClick(View view) {
			if (null != indicator) {
				FamilyMember familyMember = new FamilyMember();
				familyMember.setItems(PoorUtil.getFamilyMemberItemsDefine(indicator.getItems()));
				familyMember.setId(FAMILY_MEMBER_TEMP_ID_BEGIN + System.currentTimeMillis());
				jumpFamilyMemDetail(familyMember, true);
			}
		}
	}

	/**
	 * 添加字段
	 */
	private class AddItemOnClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			if (null != indicator) {

			}
		}
	}

	/**
	 * 数据操作结果返回：家庭成员
	 * 
	 * 
	 */
	public class FamilyMemberReceiver extends BroadcastReceiver {

		/**
		 * Handles replies from the member detail screen: action 0 applies changed items to a
		 * member, adding it first if its id is unknown, and action 1 removes a member; the list is
		 * then redrawn into parentLay.
		 */
		private FamilyMemberReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			int actionType = intent.getIntExtra("action", -1);
			String memberId = intent.getStringExtra("extra_member_id");
			switch (actionType) {
			case 0: // 修改
				ArrayList<Item> changedItems = (ArrayList<Item>) intent.getSerializableExtra("extra_changed_items");

				// The changed items are kept in familyChanged so hasChanged reports the family
				// indicator as modified.
				if (!StringUtil.isEmpty(memberId) && null != changedItems && null != indicator) {
					boolean isExit = false;
					familyChanged.put(memberId, changedItems);
					if (null == indicator.getFamilyMembers()) {
						ArrayList<FamilyMember> familyMembers = new ArrayList<FamilyMember>();
						indicator.setFamilyMembers(familyMembers);
					}
					ArrayList<FamilyMember> oldMembers = indicator.getFamilyMembers();
					// 有可能出现第一次
					if (null != oldMembers) {
						for (int i = 0; i < oldMembers.size(); i++) {
							if (null != oldMembers.get(i) && memberId.equals(oldMembers.get(i).getId())) {
								isExit = true;
							}
						}
						// A member id not yet in the list is one added on the detail screen, so a
						// member is created for it with the indicator's member items before the
						// values are applied.
						if (!isExit) { // 第一次添加
							FamilyMember member = new FamilyMember();
							member.setId(memberId);
							member.setItems(PoorUtil.getFamilyMemberItems(indicator.getItems()));
							indicator.getFamilyMembers().add(member);
						}
						ArrayList<FamilyMember> members = indicator.getFamilyMembers();

						for (int i = 0; i < members.size(); i++) {
							if (null != members.get(i) && memberId.equals(members.get(i).getId())) {
								if (null != members.get(i).getItems()) {

									for (int j = 0; j < changedItems.size(); j++) {
										if (null != changedItems.get(j) && !StringUtil.isEmpty(changedItems.get(j).getId())) {
											for (int k = 0; k < members.get(i).getItems().size(); k++) {
												if (null != members.get(i).getItems().get(k) && !StringUtil.isEmpty(members.get(i).getItems().get(k).getId())) {
													if (changedItems.get(j).getId().equals(members.get(i).getItems().get(k).getId())) {
														indicator.getFamilyMembers().get(i).getItems().get(k).setValue(changedItems.get(j).getValue());
														// Name, gender, id card and relationship also update
														// the member's display fields, the list row reads
														// those fields rather than the items.
														if (changedItems.get(j).getId().equals(PoorCon.memberNameId) && null != changedItems.get(j).getValue()) {
															indicator.getFamilyMembers().get(i).setName(changedItems.get(j).getValue().getStrValue());
														}
														if (changedItems.get(j).getId().equals(PoorCon.memberGenderId) && null != changedItems.get(j).getValue()) {
															indicator.getFamilyMembers().get(i).setGender(PoorUtil.getBaseDataTextStr(changedItems.get(j).getValue()));
														}
														if (changedItems.get(j).getId().equals(PoorCon.memberIdcardId) && null != changedItems.get(j).getValue()) {
															indicator.getFamilyMembers().get(i).setIdcard(changedItems.get(j).getValue().getStrValue());
														}
														if (changedItems.get(j).getId().equals(PoorCon.memberRelationshipId) && null != changedItems.get(j).getValue()) {
															indicator.getFamilyMembers().get(i).setRelationship(PoorUtil.getBaseDataTextStr(changedItems.get(j).getValue()));

															if (null != changedItems.get(j).getValue().getOptionCodes() && changedItems.get(j).getValue().getOptionCodes().size() > 0 && !StringUtil.isEmpty(changedItems.get(j).getValue().getOptionCodes().get(0))) {
																// Comparing the first option code with the leader
																// code decides leadership; when this member becomes
																// leader, or stops being leader, clearRelation
																// resets every other member's relationship.
																if (changedItems.get(j).getValue().getOptionCodes().get(0).equals(PoorCon.memberRelationshipLeaderCode)) { // 户主
																	if (!indicator.getFamilyMembers().get(i).isLeader()) { // 以前不是
																		clearRelation(i);
																	}
																	indicator.getFamilyMembers().get(i).setLeader(true);
																} else { // 不是户主
																	if (indicator.getFamilyMembers().get(i).isLeader()) { // 以前是
																		clearRelation(i);
																	}
																	indicator.getFamilyMembers().get(i).setLeader(false);
																}
															}
														}
														// Redraws after each applied item, then stops
														// looking for further matches of that changed item.
														drawFamilyMemberItems(parentLay);
														break;
													}

												}
											}
										}
									}
								}
								break;
							}
						}
					}

				}

				break;
			case 1: // 删除
				if (null != indicator && !StringUtil.isEmpty(memberId)) {
					ArrayList<FamilyMember> members = indicator.getFamilyMembers();
					if (null != members) {
						for (int i = 0; i < members.size(); i++) {
							if (null != members.get(i) && memberId.equals(members.get(i).getId())) {
								// Only ids that do not carry the temporary prefix are recorded for
								// deletion; the member is removed from the list either way and the
								// list is redrawn.
								if (!memberId.startsWith(FAMILY_MEMBER_TEMP_ID_BEGIN)) {
									if (null == indicator.getDelFammilyMembers()) {
										ArrayList<String> delMembers = new ArrayList<String>();
										indicator.setDelFammilyMembers(delMembers);
									}
									indicator.getDelFammilyMembers().add(memberId);
								}
								indicator.getFamilyMembers().remove(i);
								drawFamilyMemberItems(parentLay);
								break;
							}
						}
					}
				}
				break;
			default:

			}
		}
	}

	/**
	 * Unsets the leader flag and relationship on every member except the one at index, and empties
	 * the option lists of their relationship item in place; those lists must be non-null whenever
	 * the item has a value.
	 */
	private void clearRelation(int index) {
		if (null != indicator.getFamilyMembers() && indicator.getFamilyMembers().size() > 0) {
			for (int i = 0; i < indicator.getFamilyMembers().size(); i++) {
				if (i != index) {
					FamilyMember member = indicator.getFamilyMembers().get(i);
					member.setLeader(false);
					member.setRelationship("");
					if (null != member.getItems()) {
						for (Item item : member.getItems()) {
							if (null != item && !StringUtil.isEmpty(item.getId()) && item.getId().equals(PoorCon.memberRelationshipId)) {
								if (null != item.getValue()) {
									item.getValue().getOptionCodes().clear();
									item.getValue().getOptionValues().clear();
									item.getValue().getSelectedDatas().clear();
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null until registerFamilyMemberReceiver has been called.
	 */
	public FamilyMemberReceiver getFamilyMemberReceiver() {
		return familyMemberReceiver;
	}

	/**
	 * Registers once for the "basedata_family_leader_filter" action, not exported to other apps.
	 */
	public void registerFamilyLeaderReceiver() {
		IntentFilter intentFilter = new IntentFilter("basedata_family_leader_filter");
		if (null == familyLeaderReceiver) {
			familyLeaderReceiver = new FamilyLeaderReceiver();
			context.registerReceiver(familyLeaderReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
	}

	public FamilyLeaderReceiver getFamilyLeaderReceiver() {
		return familyLeaderReceiver;
	}

	/**
	 * Registers once for the "item_detail_modify_filter" action, not exported to other apps.
	 */
	public void registerItemDetailReceiver() {
		IntentFilter intentFilter = new IntentFilter("item_detail_modify_filter");
		if (null == itemDetailReceiver) {
			itemDetailReceiver = new ItemDetailReceiver();
			context.registerReceiver(itemDetailReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
	}

	public ItemDetailReceiver getItemDetailReceiver() {
		return itemDetailReceiver;
	}

	/**
	 * Applies a looked-up leader name or id card to the first member flagged as leader, both to
	 * the member's field and to the matching item's value, creating that value when missing.
	 */
	public class FamilyLeaderReceiver extends BroadcastReceiver {

		private FamilyLeaderReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Without the flag the reply is treated as a name.
			boolean isLeaderName = intent.getBooleanExtra("extra_isname", true);
			String leaderName = intent.getStringExtra("extra_name_basedata");
			String leaderIdcard = intent.getStringExtra("extra_idcard_basedata");

			if (null != indicator) {
				ArrayList<FamilyMember> members = indicator.getFamilyMembers();
				if (null != members) {
					for (int i = 0; i < members.size(); i++) {
						if (null != members.get(i)) {
							if (members.get(i).isLeader()) { // 是户主
								if (isLeaderName) { // 请求回来的是姓名
									indicator.getFamilyMembers().get(i).setName(leaderName);
								} else { // 请求回来的是身份证号
									indicator.getFamilyMembers().get(i).setIdcard(leaderIdcard);
								}
								ArrayList<Item> items = members.get(i).getItems();
								if (null != items) {
									for (int k = 0; k < items.size(); k++) {
										if (null != items.get(k) && !StringUtil.isEmpty(items.get(k).getId())) {
											if (isLeaderName) { // 请求回来的是姓名
												if (items.get(k).getId().equals(PoorCon.memberNameId)) { // 姓名处理数据
													ItemValue itemValue = items.get(k).getValue();
													if (null == itemValue) {
														itemValue = new ItemValue();
														indicator.getFamilyMembers().get(i).getItems().get(k).setValue(itemValue);
													}
													indicator.getFamilyMembers().get(i).getItems().get(k).getValue().setStrValue(leaderName);
													// The name branch returns after the first name item,
													// while the id card branch keeps scanning items and
													// updates every id card item.
													return;
												}
											} else { // 请求回来的是身份证号
												if (items.get(k).getId().equals(PoorCon.memberIdcardId)) { // 身份证号
													ItemValue itemValue = items.get(k).getValue();
													if (null == itemValue) {
														itemValue = new ItemValue();
														indicator.getFamilyMembers().get(i).getItems().get(k).setValue(itemValue);
													}
													indicator.getFamilyMembers().get(i).getItems().get(k).getValue().setStrValue(leaderIdcard);
												}
											}
										}
									}
								}
								break;
							}
						}
					}
				}
			}

		}

	}

	/**
	 * Applies replies from the item detail screen to a group item in items; a reply missing the
	 * action, group index or item is ignored.
	 */
	public class ItemDetailReceiver extends BroadcastReceiver {

		private ItemDetailReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != indicator) {
				int action = intent.getIntExtra("action", -1);
				int groupIndex = intent.getIntExtra("extra_group_index", -1);
				Item item = (Item) intent.getSerializableExtra("extra_item");

				boolean isAdd = intent.getBooleanExtra("extra_is_add", false);
				if (action != -1 && groupIndex != -1 && item != null) {

					switch (action) {
					case 0: // 修改
						ArrayList<Item> detailItems = (ArrayList<Item>) intent.getSerializableExtra("extra_items");
						if (null != detailItems && null != items) {
							for (int i = 0; i < items.size(); i++) {
								if (null != items.get(i) && !StringUtil.isEmpty(items.get(i).getId()) && items.get(i).getId().equals(item.getId())) {
									ItemValue itemValueShow = null;
									// The line text for a group is the value of the last detail
									// row with input type 0, or null when there is none.
									for (int j = 0; j < detailItems.size(); j++) {
										if (null != detailItems.get(j) && detailItems.get(j).getInputType() == 0) {
											itemValueShow = detailItems.get(j).getValue();
										}
									}

									if (isAdd) {
										if (null == items.get(i).getItemDetail2()) {
											ArrayList<ArrayList<Item>> itemDetail2 = new ArrayList<ArrayList<Item>>();
											items.get(i).setItemDetail2(itemDetail2);
										}
										items.get(i).getItemDetail2().add(detailItems);

										if (null == items.get(i).getValue()) {
											ItemValue itemValue = new ItemValue();
											items.get(i).setValue(itemValue);
										}

										if (null != items.get(i).getValue() && null == items.get(i).getValue().getGroupValue()) {
											ArrayList<ItemValue> groupValue = new ArrayList<ItemValue>();
											items.get(i).getValue().setGroupValue(groupValue);
										}

										// For an add, the index is recomputed as the current
										// number of group values, so 2 existing groups give index
										// 2 whatever was sent; the new line is drawn into
										// goDetailItemLay, which the add button set.
										groupIndex = items.get(i).getValue().getGroupValue().size();
										items.get(i).getValue().getGroupValue().add(itemValueShow);
										drawGroupItemLine(goDetailItemLay, items.get(i).getValue().getGroupValue().get(groupIndex), items.get(i), groupIndex, items.get(i).getRule());
										changed2.put(items.get(i).getId(), items.get(i).getItemDetail2());
									} else {
										// An edit replaces the entries at groupIndex in both
										// lists, which must both exist and be long enough.
										items.get(i).getItemDetail2().remove(groupIndex);
										items.get(i).getItemDetail2().add(groupIndex, detailItems);

										items.get(i).getValue().getGroupValue().remove(groupIndex);
										items.get(i).getValue().getGroupValue().add(groupIndex, itemValueShow);
										changed2.put(items.get(i).getId(), items.get(i).getItemDetail2());
									}
									break;
								}
							}
						}
						break;
					case 1: // 删除
						if (null != items) {
							for (int i = 0; i < items.size(); i++) {
								if (null != items.get(i) && !StringUtil.isEmpty(items.get(i).getId()) && items.get(i).getId().equals(item.getId())) {
									// Deletion only happens when both lists are longer than
									// groupIndex.
									if (null != items.get(i).getValue() && null != items.get(i).getValue().getGroupValue() && items.get(i).getValue().getGroupValue().size() > groupIndex) {
										if (null != items.get(i).getValue() && null != items.get(i).getItemDetail2() && items.get(i).getItemDetail2().size() > groupIndex) {

											// Entries are replaced with null instead of removed,
											// so the positions of later groups stay the same; the
											// other lines' listeners each hold a fixed index.
											items.get(i).getValue().getGroupValue().remove(groupIndex);
											items.get(i).getValue().getGroupValue().add(groupIndex, null);

											items.get(i).getItemDetail2().remove(groupIndex);
											items.get(i).getItemDetail2().add(groupIndex, null);
											changed2.put(items.get(i).getId(), items.get(i).getItemDetail2());

											// The line last clicked is hidden rather than removed
											// from its container.
											if (null != goDetailLineLay) {
												goDetailLineLay.setVisibility(View.GONE);
											}
										}
									}
								}
							}
						}

						break;
					default:

					}
				}
			}
		}

	}

}
