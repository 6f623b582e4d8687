/*
 * A collapsible division picker: a row of breadcrumb buttons for the path taken sits above a
 * wrapping grid of buttons for the divisions one level down, all built at run time. setCode must
 * come first; it stores rootCode and a flat list of root, children and grandchildren, which
 * getChildDivs and getAllChildDivs filter by parentCode. Tapping a grid button that has children
 * calls updateData, which pushes a breadcrumb and refills the grid. Tapping a breadcrumb trims the
 * trail back to it, and every tap reports a code to the OnDivisionClickListener.
 */
package com.cyvonia.aqfp.android.phone.division.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.helpcost.activity.HelpCostPandectActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as a host only: the inflated area_layout tree is added as its single child at the end of
 * the constructor.
 */
public class AreaView extends RelativeLayout {
	private Context mContext;
	private ScrollView scrollview;
	/**
	 * Breadcrumb row; click handlers remove view i together with parentDivisions entry i, so the
	 * two are trimmed in step.
	 */
	private LinearLayout parent;
	/**
	 * Grid of buttons for the current level; several methods declare a local Button also named
	 * child and so reach this field as this.child.
	 */
	private FlowLayout child;
	private ScrollView child_scrollview;
	private View hide;
	private RelativeLayout parent_lay;
	private LayoutProportion proportion;
	/**
	 * App-wide code-to-division map used for lookups in setCode, setSelectedDivision and
	 * setCodeSelection.
	 */
	private HashMap<String, AdmDivision> divisionHashMap;
	private OnDivisionClickListener listener;
	private RelativeLayout clickBtn;
	/**
	 * Flat list built by setCode with the root at index 0; grid buttons are only ever made from
	 * entries of this list.
	 */
	private ArrayList<AdmDivision> divisions;
	/**
	 * Code last passed to setCode; setSelectedDivision calls equals on it, so setCode must run
	 * first.
	 */
	private String rootCode;
	private int MAX_LINE_COUNT = 3;
	/**
	 * Divisions currently shown in the breadcrumb trail, in trail order.
	 */
	private ArrayList<AdmDivision> parentDivisions = new ArrayList<AdmDivision>();
	/**
	 * True while the grid is collapsed; handleHideShow and setIsHide keep it in step with the
	 * visibility and the arrow icon.
	 */
	private boolean isHide = true;
	/**
	 * A value of 1, or a HelpCostPandectActivity context, gives grid buttons the areaview_selector
	 * background in initData() and updateData.
	 */
	private int select_type = 0;

	public AreaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		proportion = FPApp.getInstance().getProportion();
		divisionHashMap = FPApp.getInstance().getDivisionMap();
		View view = LayoutInflater.from(context).inflate(R.layout.area_layout, null);
		parent_lay = (RelativeLayout) view.findViewById(R.id.navbar);
		parent = (LinearLayout) view.findViewById(R.id.parent_nav);
		child = (FlowLayout) view.findViewById(R.id.child_node);
		child_scrollview = (ScrollView) view.findViewById(R.id.child_scrollview);
		hide = view.findViewById(R.id.hide_child);
		scrollview = (ScrollView) view.findViewById(R.id.child_scrollview);
		clickBtn = (RelativeLayout) view.findViewById(R.id.nav_tag);
		// Tapping the nav tag toggles the grid; sethandleHideShow can replace this listener.
		clickBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleHideShow();
			}
		});
		initData();
		addView(view);
	}

	public AreaView(Context context) {
		this(context, null);
	}

	public AreaView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Flips isHide, either showing the grid with an up arrow or hiding it as GONE, so it takes no
	 * space, with a down arrow.
	 */
	private void handleHideShow() {
		if (isHide) {
			child_scrollview.setVisibility(View.VISIBLE);
			hide.setBackgroundResource(R.drawable.uparrow);
			isHide = false;
		} else {
			child_scrollview.setVisibility(View.GONE);
			hide.setBackgroundResource(R.drawable.downarrow);
			isHide = true;
		}
	}

	/**
	 * Only the first element starts the grid, as the root, but the whole list is kept for later
	 * child lookups; an empty list throws at get(0).
	 */
	public void setDivisions(ArrayList<AdmDivision> rootDivisions) {
		this.divisions = rootDivisions;
		initData(divisions.get(0));
	}

	/**
	 * Does nothing for the root code. A code with children becomes the current level. For a leaf
	 * with a non-null parentCode argument, updateData finds no children and only clears
	 * highlights, then setCodeSelection marks the leaf if the current grid shows it. With a null
	 * parentCode, the leaf's parent is opened first, so the grid lists the leaf among its siblings
	 * before it is marked.
	 */
	public void setSelectedDivision(String code, String parentCode) {
		if (!rootCode.equals(code)) {
			// code must be present in divisionHashMap, since getChilds is called on the lookup
			// result.
			if (divisionHashMap.get(code).getChilds() != null && divisionHashMap.get(code).getChilds().size() > 0) {
				updateData(divisionHashMap.get(code));
			} else {
				if (parentCode != null) {
					updateData(divisionHashMap.get(code));
					setCodeSelection(code);
				} else {
					updateData(divisionHashMap.get(code).getParentDivision());
					updateData(divisionHashMap.get(code));
					setCodeSelection(code);
				}
			}
		}
	}

	/**
	 * An unknown code leaves the view unchanged, because updateSelectDivision ignores a null
	 * division.
	 */
	public void setSelectCode(String code) {
		AdmDivision division = FPApp.getInstance().getDivisionMap().get(code);
		updateSelectDivision(division);
	}

	/**
	 * The list passed on is the root, then each sorted child followed by that child's sorted
	 * children, taken from the division map's tree. A non-root code passes only itself; an unknown
	 * code changes rootCode and nothing else.
	 */
	public void setCode(String code) {
		rootCode = code;
		AdmDivision division = divisionHashMap.get(code);
		if (division != null) {
			ArrayList<AdmDivision> divisions = new ArrayList<AdmDivision>();
			divisions.add(division);
			if (division.getParentCode() == null || division.getParentCode().equals("")) {
				// childs.size() is called without a null check, so a root is expected to carry a
				// child list here.
				ArrayList<AdmDivision> childs = division.getChilds();
				DivisionSort.sort(childs);
				for (int i = 0; i < childs.size(); i++) {
					AdmDivision town = childs.get(i);
					divisions.add(town);
					if (town.getChilds() != null && town.getChilds().size() > 0) {
						ArrayList<AdmDivision> children = town.getChilds();
						DivisionSort.sort(children);
						for (int j = 0; j < children.size(); j++) {
							AdmDivision country = children.get(j);
							divisions.add(country);
						}
					}
				}
			}
			setDivisions(divisions);
		}
	}

	/**
	 * Scans divisions for entries whose parentCode equals the given code and keeps them in list
	 * order; returns an empty list, never null, when divisions is unset or nothing matches.
	 */
	private ArrayList<AdmDivision> getChildDivs(AdmDivision divis) {
		ArrayList<AdmDivision> divs = new ArrayList<AdmDivision>();
		if (divisions != null && divisions.size() > 0) {
			for (int i = 0; i < divisions.size(); i++) {
				if (divis.getCode().equals(divisions.get(i).getParentCode())) {
					divs.add(divisions.get(i));
				}
			}
		}
		return divs;
	}

	/**
	 * Unselects every breadcrumb and grid button and resets its text to the default dark color;
	 * each child of both containers is cast to Button, so only Buttons may be added to them.
	 */
	private void clearSelectTags() {
		if (parent != null && parent.getChildCount() > 0) {
			for (int i = 0; i < parent.getChildCount(); i++) {
				Button btn = (Button) parent.getChildAt(i);
				btn.setSelected(false);
				btn.setTextColor(Color.parseColor("#393939"));
			}
		}
		if (child != null && child.getChildCount() > 0) {
			for (int i = 0; i < child.getChildCount(); i++) {
				Button btn = (Button) child.getChildAt(i);
				btn.setSelected(false);
				btn.setTextColor(Color.parseColor("#393939"));
			}
		}
	}

	/**
	 * Clears the grid and appends the division to parentDivisions; for a root it also adds a
	 * selected breadcrumb and one grid button per child found by getChildDivs. A leaf's grid
	 * button marks itself selected, while one with children opens it through updateData; both
	 * report the code to the listener.
	 */
	private void initData(AdmDivision admDivision) {
		child.removeAllViews();
		if (divisions != null) {
			AdmDivision rootDivision = admDivision;
			// Added even for a non-root division, in which case no breadcrumb view is created for
			// it.
			parentDivisions.add(rootDivision);
			if (rootDivision.getParentCode() == null || rootDivision.getParentCode().equals("")) {
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				// From here the local Button shadows the child field, so the grid is reached as
				// this.child below.
				Button child = (Button) mInflater.inflate(R.layout.fl_tv, parent, false);
				child.setText(rootDivision.getName());
				child.setTag(rootDivision.getCode());
				child.setBackgroundResource(R.drawable.areaview_selector);
				child.setTextColor(mContext.getResources().getColor(R.color.text1));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The left margin is converted from dp; the right margin of 10 is raw pixels.
				layoutParams.setMargins(DensityUtil.dip2px(mContext, 10), 0, 10, 0);
				child.setSelected(true);
				parent.addView(child, layoutParams);
				// HelpCostPandectActivity hosts get a 10dp bottom gap under grid buttons, other
				// hosts 10 raw pixels.
				if (mContext instanceof HelpCostPandectActivity) {
					params.setMargins(DensityUtil.dip2px(mContext, 10), 0, 10, DensityUtil.dip2px(mContext, 10));
				} else {
					params.setMargins(DensityUtil.dip2px(mContext, 10), 0, 10, 10);
				}
				ArrayList<AdmDivision> childDivisions = getChildDivs(rootDivision);
				DivisionSort.sort(childDivisions);
				if (childDivisions != null && childDivisions.size() > 0) {
					for (final AdmDivision division : childDivisions) {
						Button childBtn = (Button) mInflater.inflate(R.layout.fl_tv, this.child, false);
						childBtn.setText(division.getName());
						childBtn.setTag(division.getCode());
						childBtn.setBackgroundResource(R.drawable.areaview_selector);
						childBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// getChilds may be null for a leaf, so it is checked first;
								// a division with children drills down instead of being selected.
								if (division.getChilds() == null || division.getChilds().size() <= 0) {
									v.setBackgroundResource(R.drawable.areaview_selector);
									((Button) v).setTextColor(mContext.getResources().getColor(R.color.text1));
									v.setSelected(true);
								} else {
									updateData(division);
								}
								if (listener != null) {
									listener.onClick(division.getCode());
								}
							}
						});
						this.child.addView(childBtn, params);
					}
				}
				// Sizes the panel from this breadcrumb button's measured height.
				setMaxHeight(child);
			}
		}
	}

	/**
	 * Makes the division the current level when getChildDivs finds children for it: it pushes a
	 * breadcrumb unless the division is already in the trail, rebinds every breadcrumb's handler
	 * and refills the grid. With no children, only highlights are cleared and the panel is
	 * resized; the grid and trail stay as they were.
	 */
	private void updateData(AdmDivision division) {
		if (division != null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			final Button child = (Button) mInflater.inflate(R.layout.fl_tv, parent, false);
			child.setText(division.getName());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Runs before the new breadcrumb is added, so after it the new breadcrumb is the only
			// selected one in the row.
			clearSelectTags();
			child.setTextColor(mContext.getResources().getColor(R.color.text1));
			child.setBackgroundResource(R.drawable.areaview_selector);
			child.setSelected(true);
			child.setTag(division.getCode());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(DensityUtil.dip2px(mContext, 10), 0, 10, 0);

			ArrayList<AdmDivision> childDivisions = getChildDivs(division);
			if (childDivisions != null && childDivisions.size() > 0) {
				this.child.removeAllViews();
				// A division reopened from its own breadcrumb is already in the trail, so it is
				// not pushed twice.
				if (!parentDivisions.contains(division)) {
					parentDivisions.add(division);
					parent.addView(child, params);
				}
				if (parent != null && parent.getChildCount() > 0) {
					for (int i = 0; i < parent.getChildCount(); i++) {
						View view = parent.getChildAt(i);
						final int pos = i;
						// Handlers are rebound on every call because each one captures its index
						// pos when it is bound.
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The last breadcrumb is the current level, so tapping it only
								// re-highlights it; an earlier one reopens its division and then
								// trims the trail.
								if (pos == (parent.getChildCount() - 1)) {
									clearSelectTags();
									((Button) v).setSelected(true);
									((Button) v).setBackgroundResource(R.drawable.areaview_selector);
									((Button) v).setTextColor(mContext.getResources().getColor(R.color.text1));
								} else {
									clearSelectTags();
									// updateData runs clearSelectTags, so the tapped button is
									// marked selected only after it returns.
									updateData(parentDivisions.get(pos));
									((Button) v).setSelected(true);
									((Button) v).setBackgroundResource(R.drawable.areaview_selector);
									((Button) v).setTextColor(mContext.getResources().getColor(R.color.text1));
									// Walking down from the end removes view i and entry i
									// together; for example, with four breadcrumbs and pos 1,
									// indexes 3 then 2 go, leaving 0 and 1.
									for (int i = parent.getChildCount() - 1; i > pos; i--) {
										parent.removeViewAt(i);
										parentDivisions.remove(i);
									}
								}
								if (listener != null) {
									// Read after trimming; pos stays valid because every entry up
									// to pos is kept.
									listener.onClick(parentDivisions.get(pos).getCode());
								}
							}
						});
					}
				}
				for (final AdmDivision admDivision : childDivisions) {
					Button childBtn = (Button) mInflater.inflate(R.layout.fl_tv, this.child, false);
					childBtn.setText(admDivision.getName());
					if (select_type == 1 || mContext instanceof HelpCostPandectActivity)// 共同使用此TabView
						childBtn.setBackgroundResource(R.drawable.areaview_selector);
					if (childBtn.isSelected()) {
						childBtn.setTextColor(Color.parseColor("#ffE8352C"));
					} else {
						childBtn.setTextColor(Color.parseColor("#393939"));
					}
					childBtn.setTag(admDivision.getCode());

					childBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (admDivision.getChilds() != null && admDivision.getChilds().size() > 0) {
								updateData(admDivision);
							} else {
								clearSelectTags();
								v.setSelected(true);
								v.setBackgroundResource(R.drawable.areaview_selector);
								((Button) v).setTextColor(mContext.getResources().getColor(R.color.text1));
							}
							if (listener != null) {
								listener.onClick(admDivision.getCode());
							}
						}
					});
					// One params object is shared by every grid button, giving 10dp of left and
					// bottom spacing.
					layoutParams.setMargins(DensityUtil.dip2px(mContext, 10), 0, 0, DensityUtil.dip2px(mContext, 10));
					this.child.addView(childBtn, layoutParams);
				}
			}
			setMaxHeight(child);
		}
	}

	/**
	 * Rebuilds the trail and grid around a division chosen by code. Level 1 resets the trail to
	 * that division alone, level 2 pushes it if missing, and level 3 pushes its parent instead,
	 * drawn unselected. The grid is then filled from getAllChildDivs, and the chosen division's
	 * own button gets the highlight color.
	 */
	private void updateSelectDivision(AdmDivision division) {
		if (division != null) {
			ArrayList<AdmDivision> allDivisions = divisions;
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			final Button child = (Button) mInflater.inflate(R.layout.fl_tv, parent, false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			child.setBackgroundResource(R.drawable.areaview_selector);
			clearSelectTags();
			if (allDivisions.get(0).getCode().equals(division.getCode())) {
				child.setTextColor(mContext.getResources().getColor(R.color.text1));
				child.setSelected(true);
			} else {
				child.setTextColor(mContext.getResources().getColor(R.color.text3));
				child.setSelected(false);
			}
			child.setTag(division.getCode());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(DensityUtil.dip2px(mContext, 10), 0, 10, 0);

			if (judgeDivLevel(division) == 1 || judgeDivLevel(division) == 2) {
				if (judgeDivLevel(division) == 1) {
					parent.removeAllViews();
					parentDivisions.clear();
					parentDivisions.add(division);
					parent.addView(child, params);
				}
				this.child.removeAllViews();
				if (!parentDivisions.contains(division)) {
					parent.addView(child, params);
					parentDivisions.add(division);
				}
				child.setText(division.getName());
				child.setSelected(true);
				child.setTextColor(mContext.getResources().getColor(R.color.text1));
			} else if (judgeDivLevel(division) == 3) {// 当前区划是村、户
				this.child.removeAllViews();
				// Only the parent becomes a breadcrumb; the level 3 division itself appears as a
				// grid button among its siblings.
				if (!parentDivisions.contains(division.getParentDivision())) {
					parentDivisions.remove(division.getParentDivision());
					parentDivisions.add(division.getParentDivision());
					child.setText(division.getParentDivision().getName());
					parent.addView(child, params);
				}
				child.setSelected(false);
				child.setTextColor(mContext.getResources().getColor(R.color.text3));
			}

			// Uses the same breadcrumb handler as updateData: the last breadcrumb re-highlights,
			// and an earlier one reopens its division and trims both lists at matching indexes.
			if (parent != null && parent.getChildCount() > 0) {
				for (int i = 0; i < parent.getChildCount(); i++) {
					View view = parent.getChildAt(i);
					final int pos = i;
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (pos == (parent.getChildCount() - 1)) {
								clearSelectTags();
								((Button) v).setSelected(true);
								((Button) v).setBackgroundResource(R.drawable.areaview_selector);
								((Button) v).setTextColor(mContext.getResources().getColor(R.color.text1));
							} else {
								clearSelectTags();
								updateData(parentDivisions.get(pos));
								((Button) v).setSelected(true);
								((Button) v).setBackgroundResource(R.drawable.areaview_selector);
								((Button) v).setTextColor(mContext.getResources().getColor(R.color.text1));
								for (int i = parent.getChildCount() - 1; i > pos; i--) {
									parent.removeViewAt(i);
									parentDivisions.remove(i);
								}
							}
							if (listener != null) {
								listener.onClick(parentDivisions.get(pos).getCode());
							}
						}
					});
				}
			}

			// For level 1 this returns the direct children; for a level 3 division it returns its
			// siblings plus any entries under it.
			ArrayList<AdmDivision> divs = getAllChildDivs(division);
			for (final AdmDivision admDivision : divs) {
				Button childBtn = (Button) mInflater.inflate(R.layout.fl_tv, this.child, false);
				childBtn.setText(admDivision.getName());
				childBtn.setBackgroundResource(R.drawable.areaview_selector);
				// Matching by code picks out the chosen division among its siblings.
				if (admDivision.getCode().equals(division.getCode())) {
					childBtn.setTextColor(mContext.getResources().getColor(R.color.text1));
				} else {
					childBtn.setTextColor(mContext.getResources().getColor(R.color.text3));
				}
				childBtn.setTag(admDivision.getCode());
				childBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (admDivision.getChilds() != null && admDivision.getChilds().size() > 0) {
							updateData(admDivision);
						} else {
							clearSelectTags();
							v.setSelected(true);
							v.setBackgroundResource(R.drawable.areaview_selector);
							((Button) v).setTextColor(mContext.getResources().getColor(R.color.text1));
						}
						if (listener != null) {
							listener.onClick(admDivision.getCode());
						}
					}
				});
				layoutParams.setMargins(DensityUtil.dip2px(mContext, 10), 0, 0, DensityUtil.dip2px(mContext, 10));
				this.child.addView(childBtn, layoutParams);
			}
			setMaxHeight(child);
		}
	}

	/**
	 * 获取所有同级子节点
	 */
	private ArrayList<AdmDivision> getAllChildDivs(AdmDivision display) {
		ArrayList<AdmDivision> divs = new ArrayList<AdmDivision>();
		for (int i = 0; i < divisions.size(); i++) {
			// Level is re-tested for every entry: a level 1 display takes its direct children, and
			// otherwise only level 3 entries count, namely those whose parent is the display or
			// shares the display's parent. For example, for village V under town T this gives
			// every level 3 entry under T, V included, plus any under V; for town T it gives the
			// entries under T.
			if (judgeDivLevel(display) == 1) {
				if (display.getCode().equals(divisions.get(i).getParentCode())) {
					divs.add(divisions.get(i));
				}
			} else if (judgeDivLevel(divisions.get(i)) == 3) {// 当前节点是村、户节点
				if (divisions.get(i).getParentCode().equals(display.getCode())
						|| divisions.get(i).getParentCode().equals(display.getParentCode())) {
					divs.add(divisions.get(i));
				}
			}
		}
		return divs;
	}

	/**
	 * Depth from the top: 1 with no parentCode, 2 when the parent found in the app map has none,
	 * and 3 for anything deeper. A non-root division's parent code must be in that map, since
	 * getParentCode is called on the lookup result.
	 */
	private int judgeDivLevel(AdmDivision display) {
		if ((display.getParentCode() == null || display.getParentCode().equals(""))) {
			return 1;
		} else if ((FPApp.getInstance().getDivisionMap().get(display.getParentCode()).getParentCode() == null
				|| FPApp.getInstance().getDivisionMap().get(display.getParentCode()).getParentCode().equals(""))) {
			return 2;
		} else {
			return 3;
		}
	}

	/**
	 * Measures the grid and the button against the screen width, with height spec 0, which is
	 * unspecified. It caps the grid at MAX_LINE_COUNT rows plus 10dp gaps: with 3 rows, 90px
	 * buttons and 10dp = 30px, that is 3*90 + 2*30 = 330px. A HelpCostPandectActivity host caps at
	 * three quarters of the screen width instead, 810px on a 1080px screen. The nav bar takes the
	 * button height, and both heights are written into the existing LayoutParams objects.
	 */
	private void setMaxHeight(final Button btn) {
		int listViewWidth = DensityUtil.getScreenWidth(mContext);
		int widthSpec = MeasureSpec.makeMeasureSpec(listViewWidth, MeasureSpec.AT_MOST);
		child.measure(widthSpec, 0);
		btn.measure(widthSpec, 0);
		int btnheight = btn.getMeasuredHeight();
		int maxheight = MAX_LINE_COUNT * btnheight + (MAX_LINE_COUNT - 1) * DensityUtil.dip2px(mContext, 10);
		if (mContext instanceof HelpCostPandectActivity)
			maxheight = listViewWidth * 3 / 4;
		int measureHeight = child.getMeasuredHeight();
		ViewGroup.LayoutParams oldparams = parent_lay.getLayoutParams();
		oldparams.height = btnheight;
		ViewGroup.LayoutParams params2 = child_scrollview.getLayoutParams();
		params2.height = measureHeight > maxheight ? maxheight : measureHeight;
	}

	/**
	 * Builds the root breadcrumb and one grid button per entry of the root's getChilds, read from
	 * the tree rather than through getChildDivs, with no tags or click handlers; does nothing
	 * while divisions is null or empty.
	 */
	private void initData() {
		if (divisions != null && divisions.size() > 0) {
			final AdmDivision rootDivision = divisions.get(0);
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			final Button child = (Button) mInflater.inflate(R.layout.fl_tv, parent, false);
			child.setText(rootDivision.getName());
			if (select_type == 1 || mContext instanceof HelpCostPandectActivity)
				child.setBackgroundResource(R.drawable.areaview_selector);
			child.setSelected(true);
			parent.addView(child);
			ArrayList<AdmDivision> childDivisions = rootDivision.getChilds();
			if (childDivisions != null && childDivisions.size() > 0) {
				for (AdmDivision division : childDivisions) {
					Button childBtn = (Button) mInflater.inflate(R.layout.fl_tv, this.child, false);
					if (select_type == 1 || mContext instanceof HelpCostPandectActivity)
						childBtn.setBackgroundResource(R.drawable.areaview_selector);
					childBtn.setText(division.getName());
					this.child.addView(childBtn);
				}
			}
		}
	}

	public void setListener(OnDivisionClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the code of each division tapped in the grid or breadcrumb row.
	 */
	public interface OnDivisionClickListener {
		public void onClick(String code);
	}

	/**
	 * Sets the collapsed state directly and keeps isHide in step, so the next handleHideShow
	 * toggle flips from this state.
	 */
	public void setIsHide(boolean ishide) {
		this.isHide = ishide;
		if (ishide) {
			child_scrollview.setVisibility(View.GONE);
			hide.setBackgroundResource(R.drawable.downarrow);
		} else {
			child_scrollview.setVisibility(View.VISIBLE);
			hide.setBackgroundResource(R.drawable.uparrow);
		}
	}

	/**
	 * 设置选中区划
	 * @param code 选中区划code
	 */
	public void setCodeSelection(String code) {
		// Buttons are matched by their displayed name, not by tag, so every grid button whose text
		// equals the division's name is selected; code must be in divisionHashMap.
		for (int i = 0; i < child.getChildCount(); i++) {
			Button divisionBtn = (Button) child.getChildAt(i);
			if (divisionBtn.getText().toString().equals(divisionHashMap.get(code).getName())) {
				divisionBtn.setSelected(true);
				// HelpCostPandectActivity hosts get a distinct highlight color, and other hosts
				// keep the default dark text.
				if (mContext instanceof HelpCostPandectActivity)
					divisionBtn.setTextColor(Color.parseColor("#ffE8352C"));
				else
					divisionBtn.setTextColor(Color.parseColor("#393939"));
			}
		}
	}

	/**
	 * Replaces the nav tag's listener, so tapping no longer calls handleHideShow unless the new
	 * listener does.
	 */
	public void sethandleHideShow(OnClickListener l) {
		clickBtn.setOnClickListener(l);
	}

	/**
	 * Caps the grid at three quarters of the screen width whatever MAX_LINE_COUNT is, and leaves
	 * the nav bar height untouched.
	 */
	public void setMaxHeight(int type, Button btn) {
		int listViewWidth = DensityUtil.getScreenWidth(mContext);
		int widthSpec = MeasureSpec.makeMeasureSpec(listViewWidth, MeasureSpec.AT_MOST);
		child.measure(widthSpec, 0);
		btn.measure(widthSpec, 0);
		int maxheight = listViewWidth * 3 / 4;
		int measureHeight = child.getMeasuredHeight();
		ViewGroup.LayoutParams params2 = child_scrollview.getLayoutParams();
		params2.height = measureHeight > maxheight ? maxheight : measureHeight;
	}

	/**
	 * Takes effect at the next setMaxHeight(Button) call; the current panel is not resized.
	 */
	public void setMaxCount(int max) {
		this.MAX_LINE_COUNT = max;
	}

	/**
	 * 设置行政区划选择样式
	 */
	public void setSelect_type(int type) {
		// Read only when buttons are built in initData() and updateData, so it must be set before
		// they run.
		this.select_type = type;
	}
}
