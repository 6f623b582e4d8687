/*
 * Drives the poor-household selection list. The list shows the child divisions of the current
 * division first, then the households attached directly to it. Navigation state lives in
 * currDivision, the parentDivisions trail (root first), currentDivisions and currentPoors. Tapping
 * a division that has households appends it to the trail, posts a DIVISIONTAG message carrying the
 * division and the trail, and swaps the list to its contents. setCurrDivision and
 * clearParentDivisions let the caller move back. Ticking a household updates the selection held by
 * the hosting SelectPoorActivity, up to SELECT_MAX entries.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.helperpoor.activity.SelectPoorActivity;
import com.cyvonia.aqfp.android.phone.helperpoor.bean.DivisionPoors;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主要用于帮扶对象选择界面列表元素的显示
 */
public class DivisionAdapter extends BaseAdapter {

	private HashMap<String, AdmDivision> divisionMap;
	private final int TYPE_DIVISION = 0;
	private final int TYPE_CONTACT = 1;
	/**
	 * Two row types, matching TYPE_DIVISION and TYPE_CONTACT, so ListView recycles division rows
	 * and household rows separately.
	 */
	private int VIEW_COUNT;
	private LayoutProportion lp;
	private FPApp app;
	private Context mContext;


	private ArrayList<Poor> poors;
	private ArrayList<AdmDivision> divisions;
	private ArrayList<DivisionPoors> divisionPoors;
	private AdmDivision currDivision;
	/**
	 * The first division is kept so that clearParentDivisions can reset the trail to it.
	 */
	private AdmDivision resetDivision;
	/**
	 * Trail of entered divisions: index 0 is the root, a drill-down appends, removeDivision takes
	 * one out.
	 */
	private ArrayList<AdmDivision> parentDivisions = new ArrayList<AdmDivision>();
	private Handler mHandler;
	public static final String PARENTDIVISIONS = "parent_divisions";
	public static final String CURRDIVISION = "currDivision";
	public static final int DIVISIONTAG = 0;
	private ArrayList<Poor> currentPoors;
	private ArrayList<AdmDivision> currentDivisions;

	/**
	 * divisions must be non-empty, since get(0) is read as the root; an empty list throws here.
	 */
	public DivisionAdapter(Context context, ArrayList<AdmDivision> divisions,
			ArrayList<Poor> poors, Handler handler,
			ArrayList<DivisionPoors> divisionPoors) {
		super();
		this.VIEW_COUNT = 2;
		mContext = context;
		this.poors = poors;
		this.mHandler = handler;
		this.divisions = divisions;
		this.divisionPoors = divisionPoors;
		this.currDivision = divisions.get(0);

		this.app = FPApp.getInstance();
		this.lp = app.getProportion();
		resetDivision = divisions.get(0);
		parentDivisions.add(currDivision);

		// Keeps only the root's children whose code also appears in divisions, each once; e.g.
		// root children A, B, C with divisions holding root, A and C gives A and C.
		ArrayList<AdmDivision> currDivisions = new ArrayList<AdmDivision>();
		ArrayList<AdmDivision> childrens = divisions.get(0).getChilds();
		for (int i = 0; i < childrens.size(); i++) {
			AdmDivision temp = childrens.get(i);
			for (int j = 0; j < divisions.size(); j++) {
				if (temp.getCode().equals(divisions.get(j).getCode())
						&& !currDivisions.contains(temp)) {
					currDivisions.add(temp);
				}
			}
		}
		DivisionSort.sort(currDivisions);
		this.currentDivisions = currDivisions;
		// The households attached directly to the root, found by matching its code in
		// divisionPoors.
		this.currentPoors = getChildContact(getCurrentDivision(currDivision));
		divisionMap = FPApp.getInstance().getDivisionMap();
	}

	/**
	 * 获取行政区划下的联系人集合
	 * @param division
	 * @return
	 */
	public DivisionPoors getCurrentDivision(AdmDivision division) {
		// The first entry whose division code matches wins; with no match or a null divisionPoors,
		// a fresh empty DivisionPoors is returned instead of null.
		DivisionPoors currDivisionPoors = new DivisionPoors();
		if (divisionPoors != null) {
			for (int i = 0; i < divisionPoors.size(); i++) {
				if (division.getCode().equals(
						divisionPoors.get(i).getAdmDivision().getCode())) {
					currDivisionPoors = divisionPoors.get(i);
					return currDivisionPoors;
				}
			}
			return currDivisionPoors;
		} else {
			return currDivisionPoors;
		}
	}

	/**
	 * Replaces the shown lists but leaves parentDivisions alone and does not refresh; the caller
	 * must call notifyDataSetChanged afterwards.
	 */
	public void setCurrDivision(AdmDivision currDivision) {
		this.currDivision = currDivision;
		ArrayList<AdmDivision> currDivisions = currDivision.getChilds();
		DivisionSort.sort(currDivisions);
		this.currentDivisions = currDivisions;
		this.currentPoors = getChildContact(getCurrentDivision(currDivision));
	}

	/**
	 * Resets the trail to just the root division saved at construction.
	 */
	public void clearParentDivisions() {
		parentDivisions.clear();
		parentDivisions.add(resetDivision);
	}

	/**
	 * 获取当前行政区划下的联系人集合
	 * @param admDivisionPoors
	 * @return
	 */
	private ArrayList<Poor> getChildContact(DivisionPoors admDivisionPoors) {
		return admDivisionPoors.getChildContacts();
	}

	@Override
	public int getCount() {
		// Divisions come first, then households: 3 divisions and 5 households give 8 rows,
		// positions 0-2 divisions and 3-7 households.
		if (currentDivisions != null && currentPoors != null)
			return currentDivisions.size() + currentPoors.size();
		else if (currentDivisions != null && currentPoors == null)
			return currentDivisions.size();
		else if (currentDivisions == null && currentPoors != null)
			return currentPoors.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int i) {
		// Returns no item objects; rows are resolved by position inside getView.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions below the division count are division rows; the rest are household rows.
		return position < currentDivisions.size() ? TYPE_DIVISION : TYPE_CONTACT;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		int type = getItemViewType(i);

		DivisionViewHolder divisionViewHolder = null;
		PoorHolder poorHolder = null;

		// A recycled view is reused only for the same type, so its tag holds the matching holder.
		if (view == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			switch (type) {
			case TYPE_DIVISION:
				view = mInflater.inflate(R.layout.parent_item_layout,
						viewGroup, false);
				divisionViewHolder = new DivisionViewHolder(view);
				view.setTag(divisionViewHolder);
				break;
			case TYPE_CONTACT:
				view = mInflater.inflate(R.layout.select_poor_item_layout,
						viewGroup, false);
				poorHolder = new PoorHolder(view);
				view.setTag(poorHolder);
				break;
			}
		} else {
			switch (type) {
			case TYPE_DIVISION:
				divisionViewHolder = (DivisionViewHolder) view.getTag();
				break;
			case TYPE_CONTACT:
				poorHolder = (PoorHolder) view.getTag();
				break;
			}
		}
		initDivisionList(type, i, divisionViewHolder, poorHolder);
		return view;
	}

	private void initDivisionList(int type, int i,
			DivisionViewHolder divisionViewHolder, PoorHolder poorHolder) {
		switch (type) {
		case TYPE_DIVISION:
			final AdmDivision division = currentDivisions.get(i);

			int childCount = calculateChildrenCount(getCurrentDivision(division));

			// Shows direct households plus those of immediate child divisions, suffixed with "户".
			divisionViewHolder.childrenCount.setText(childCount + "户");
			divisionViewHolder.divisionName.setText(division.getName());

			divisionViewHolder.main
					.setOnClickListener(new OnDivisionClickListener(division));
			break;
		case TYPE_CONTACT:
			// Household rows are offset by the division count: position 4 with 3 divisions reads
			// currentPoors.get(1).
			final Poor poor = currentPoors
					.get(i - currentDivisions.size());
			poorHolder.name.setText(poor.getName());
			poorHolder.state.setText(getStateStr(poor.getState()));
			// Hidden when empty so a recycled row does not keep the previous household's number.
			if (!StringUtil.isEmpty(poor.getNumner())) {
				poorHolder.number.setText(poor.getNumner());
				poorHolder.number.setVisibility(View.VISIBLE);
			} else {
				poorHolder.number.setVisibility(View.GONE);
			}

			// The checkbox image mirrors poor.isSelect, which CheckOnclick toggles before
			// refreshing the list.
			if (poor.isSelect()) {
				poorHolder.selectImg.setBackgroundDrawable(mContext
						.getResources().getDrawable(
								R.drawable.checkbox_square_a));
			} else {
				poorHolder.selectImg.setBackgroundDrawable(mContext
						.getResources().getDrawable(
								R.drawable.checkbox_square_n));
			}
			// The row and the checkbox both toggle the same household, and new listeners are
			// attached on every bind.
			poorHolder.item
					.setOnClickListener(new CheckOnclick(poor, poorHolder));
			poorHolder.selectImg
					.setOnClickListener(new CheckOnclick(poor, poorHolder));
			break;
		}
	}
	
	/**
	 * 按照状态转换字段
	 * @param state
	 * @return
	 */
	public static String getStateStr(int state) {
		// Codes 0-3 map to fixed labels; any other code returns null.
		String stateStr = null;
		switch (state) {
		case 0:
			stateStr = "未脱贫"; 
			break;
		case 1:
			stateStr = "已脱贫";
			break;
		case 2:
			stateStr = "预脱贫";
			break;
		case 3:
			stateStr = "返贫";
			break;

		default:
			break;
		}

		return stateStr;
	}

	/**
	 * ArrayList.remove(Object) removes the first entry that equals the given division.
	 */
	public void removeDivision(AdmDivision admDivision) {
		parentDivisions.remove(admDivision);
	}
	
	/**
	 * 获取当前区划下的联系人 直属户数+下级户数
	 * @param contacts
	 * @return
	 */
	private int calculateChildrenCount(DivisionPoors contacts) {
		// Counts one level down only: direct households plus those of each immediate child
		// division found in divisionPoors; direct 2 with children of 3 and 4 gives 9.
		int childCount = 0;

		childCount += contacts.getChildCount();
		if (contacts != null && contacts.getAdmDivision() != null
				&& contacts.getAdmDivision().getChilds() != null && contacts.getAdmDivision().getChilds().size() > 0) {
			ArrayList<AdmDivision> childDivisions = contacts.getAdmDivision()
					.getChilds();
			for (int i = 0; i < childDivisions.size(); i++) {
				AdmDivision tempDivision = childDivisions.get(i);
				for (int j = 0; j < divisionPoors.size(); j++) {
					if (tempDivision.getCode().equals(
							divisionPoors.get(j).getAdmDivision().getCode())) {
						childCount += divisionPoors.get(j).getChildCount();
					}
				}
			}
		}
		return childCount;
	}

	/**
	 * 行政区划
	 */
	class DivisionViewHolder {
		RelativeLayout main;
		TextView childrenCount;//包含的户数
		TextView divisionName;//行政区划名称

		public DivisionViewHolder(View view) {
			main = (RelativeLayout) view.findViewById(R.id.main);
			childrenCount = (TextView) view.findViewById(R.id.child_count);
			divisionName = (TextView) view.findViewById(R.id.parent_name);
		}
	}

	/**
	 * 贫困户实体
	 */
	class PoorHolder {
		RelativeLayout item;
		// 姓名
		TextView name;
		// 编号
		TextView number;
		// 帮扶情况
		TextView state;
		ImageView selectImg;

		public PoorHolder(View view) {
			item = (RelativeLayout) view.findViewById(R.id.select_item);
			name = (TextView) view.findViewById(R.id.poor_name);
			state = (TextView) view.findViewById(R.id.poor_state);
			number = (TextView) view.findViewById(R.id.poor_id_number);
			selectImg = (ImageView) view.findViewById(R.id.select_img);

			// Sizes scale from lp.itemH: with itemH 100 the row is 90px high and the checkbox is
			// 30x30px.
			item.getLayoutParams().height = (int) (0.9 * lp.itemH);
			selectImg.getLayoutParams().height = (int) (0.3 * lp.itemH);
			selectImg.getLayoutParams().width = (int) (0.3 * lp.itemH);
		}
	}

	/**
	 * 行政区划点击事件
	 */
	class OnDivisionClickListener implements View.OnClickListener {

		AdmDivision division;

		public OnDivisionClickListener(AdmDivision division) {
			super();
			this.division = division;
		}

		@Override
		public void onClick(View view) {
			// Proceeds only when the clicked view's parent carries the DivisionViewHolder tag that
			// getView set.
			View p = (View) view.getParent();
			Object tag = p.getTag();
			if (tag instanceof DivisionViewHolder) {
				int childCount = calculateChildrenCount(getCurrentDivision(division));
				// Divisions with no households, counted one level down, are not entered; a toast
				// is shown instead.
				if (childCount > 0) {
					currDivision = division;
					// Appended before the message is built, so the trail sent to the Handler
					// already ends with this division.
					parentDivisions.add(division);
					Message msg = Message.obtain();
					msg.what = DIVISIONTAG;
					Bundle bundle = new Bundle();
					bundle.putSerializable(CURRDIVISION, currDivision);
					bundle.putSerializable(PARENTDIVISIONS, parentDivisions);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					
					// The lists are swapped after the message is sent, and notifyDataSetChanged
					// redraws the rows with the division's contents.
					currentDivisions = division.getChilds();
					DivisionSort.sort(currentDivisions);
					currentPoors = getChildContact(getCurrentDivision(division));
					DivisionAdapter.this.notifyDataSetChanged();
				} else {
					T.showShort(mContext, division.getName()
							+ "没有贫困对象");
				}
			}
		}
	}

	class CheckOnclick implements View.OnClickListener {
		Poor poor;
		PoorHolder holder;

		public CheckOnclick(Poor poor, PoorHolder holder) {
			this.poor = poor;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Deselecting clears the flag and, in a SelectPoorActivity, drops the household from
			// the selection, title count and added display.
			if (poor.isSelect()) {
				poor.setSelect(false);
				if (mContext instanceof SelectPoorActivity) {
					((SelectPoorActivity) mContext).getSelected()
							.remove(poor);
					((SelectPoorActivity) mContext).setTitleRigthText();
					((SelectPoorActivity) mContext).removerPoor(poor);
				}
			} else {
				if (mContext instanceof SelectPoorActivity) {
					// Selecting works only inside SelectPoorActivity and below SELECT_MAX; at the
					// cap a toast appears and the household stays unticked.
					if (((SelectPoorActivity) mContext).getSelected().size() < SelectPoorActivity.SELECT_MAX) {
						poor.setSelect(true);
						((SelectPoorActivity) mContext).getSelected()
								.add(poor);
						((SelectPoorActivity) mContext).setTitleRigthText();
						
						((SelectPoorActivity) mContext).addPoor(poor);						
						((SelectPoorActivity) mContext).slideScrollView();
					} else {
						T.showShort(
								mContext,
								"最多只能选择" + SelectPoorActivity.SELECT_MAX + "个对象");
					}
				}
			}
			// 刷新列表显示
			DivisionAdapter.this.notifyDataSetChanged();
		}
	}
}
