/*
 * Shows the details of one administrative division in four switchable panes: base statistics, a
 * leave plan, a double-help team list, and a list of child divisions. onCreate reads the division
 * from the intent, takes its title from the app's division map, finds and builds the views, and
 * then posts a QueryDetailTask. Its reply goes to detialHandler, which fills the base-info and
 * leave-plan fields and keeps the team members in mates. The child list is fetched later through
 * QuerySummaryInfoTask and summaryHandler. Each tab switch only changes which content view is
 * visible and recolours the tab titles and dividers. baffleLayout is the waiting overlay: it is
 * shown before a request and hidden as soon as a handler gets a reply.
 */
package com.cyvonia.aqfp.android.phone.division.detailinfo.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.division.bean.BaseDivisionInfo;
import com.cyvonia.aqfp.android.phone.division.bean.DivisionBaseInfo;
import com.cyvonia.aqfp.android.phone.division.bean.DoubleHelp;
import com.cyvonia.aqfp.android.phone.division.bean.HelpBean;
import com.cyvonia.aqfp.android.phone.division.bean.LeavePlan;
import com.cyvonia.aqfp.android.phone.division.bean.TeamMate;
import com.cyvonia.aqfp.android.phone.division.detailinfo.adapter.ChildListItemAdapter;
import com.cyvonia.aqfp.android.phone.division.detailinfo.adapter.HelpIncomeAdapter;
import com.cyvonia.aqfp.android.phone.division.detailinfo.adapter.TeammatesAdapter;
import com.cyvonia.aqfp.android.phone.division.detailinfo.task.QueryDetailTask;
import com.cyvonia.aqfp.android.phone.division.task.QuerySummaryInfoTask;
import com.cyvonia.aqfp.android.phone.helpplan.utils.NumberFormatUtil;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps all pane state in fields, so every view reference must be found in initView before any
 * handler reply can write to it.
 */
public class TownDetailInfoActivity extends
		Activity {

	private ListView childList;
	private LinearLayout navBar;
	private RelativeLayout childListLayout;
	private RelativeLayout doubleHelpLayout;
	private RelativeLayout baseInfoLayout;
	private TextView tv_noLeavePovertyFamily;
	private TextView tv_povertyFamily;
	private TextView tv_noLeavePovertyPeople;
	private TextView tv_workCount;
	private TextView tv_totalFamily;
	private TextView tv_povertyPeople;
	private RelativeLayout leavePlanLayout;
	private TextView tv_baseInfo;
	private FPApp app;
	/**
	 * Child divisions shown by itemAdapter. summaryHandler replaces it with the reply list, which
	 * may be null. changeToChildList uses its emptiness to decide whether to request again.
	 */
	private ArrayList<BaseDivisionInfo> infos;
	private ChildListItemAdapter itemAdapter;
	private TextView tv_childlist;
	private TextView leavePovertyPeople;
	private TextView stLeavePovertyFamily;
	private TextView stLeavePovertyPeople;
	private TextView leavePovertyFamily;
	private TextView retPovertyFamily;
	private TextView retPovertyPeople;
	private View leavePlanDivider;
	private NavigationViewCommon titleView;
	private RelativeLayout titleLayout;
	private RelativeLayout baffleLayout;
	/**
	 * Division lookup from the application, keyed by division code. Used to resolve the title name
	 * of the incoming division.
	 */
	private HashMap<String,AdmDivision> divisionInfoHashMap;
	private BaseDivisionInfo divisionInfo;
	private View baseInfoDivider;
	private View childDivider;
	private ScrollView baseInfoView;
	private TextView tv_leaveplan;
	private boolean isFirstBaseInfo=true;
	/**
	 * Cleared after the first child-list request. After that, a new request is made only while
	 * infos is still null or empty.
	 */
	private boolean isFirstChild=true;
	private ListView teamListView;
	private RelativeLayout doubleHelpNoData;
	private RelativeLayout doubleHelpContent;
	private TextView tv_doublehelp;
	private View doubleHelpDivider;
	private TeammatesAdapter teammatesAdapter;
	private RelativeLayout helpLayout;
	private RelativeLayout leaveplanView;
	private ForScrollListView helpPlan;
	private HelpIncomeAdapter helpIncomeAdapter;
	private TextView plan_takeoff_year;
	private TextView reduce_family;
	private TextView reduce_people;
	private RelativeLayout action;
	private RelativeLayout nodata;
	private TextView tv_totalIncome;
	private TextView tv_averIncome;
	private TextView tv_povertyRatio;
	private TextView povertyCountry;
	/**
	 * Empty list handed to TeammatesAdapter when it is created. The real members arrive later
	 * through mates.
	 */
	private ArrayList<TeamMate> teamMates;
	private TextView residents;
	/**
	 * Team members taken from the detail reply. They reach the adapter only when the double-help
	 * tab is opened.
	 */
	private ArrayList<TeamMate> mates;
	
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the system-bar style is set before the window content is
		// created.
		CheckHitUtil.initSystemBar(this); // 初始化样式
		super.onCreate(savedInstanceState);

		setContentView(R.layout.town_detail_layout);
		infos = new ArrayList<BaseDivisionInfo>();
		app = (FPApp) getApplication();
		baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
		BaffleView baffleView = new BaffleView(this);
		baffleView.setTipText("");
		baffleLayout.addView(baffleView);
		teamMates = new ArrayList<TeamMate>();
		// 显示等待框
		baffleLayout.setVisibility(View.VISIBLE);
		divisionInfoHashMap = app.getDivisionMap();
		// The caller must pass the division as the "division" extra. Its code must exist in the
		// division map, or HashMap.get returns null and getName throws a NullPointerException.
		divisionInfo = (BaseDivisionInfo) getIntent().getSerializableExtra("division");
		titleView = new NavigationViewCommon(TownDetailInfoActivity.this,
				functionHandler, null,divisionInfoHashMap.get(divisionInfo.getCode()).getName());
		titleLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
		titleLayout.addView(titleView);
		// Must come before sendRequest, because detialHandler writes into the text views that
		// initView looks up.
		initView();
		sendRequest();
	}
	private void sendRequest() {
		//请求详情
		QueryDetailTask task = new QueryDetailTask(this,detialHandler,null);
		task.post(divisionInfo.getCode());
	}
	private void initView() {
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		baseInfoDivider = findViewById(R.id.baseinfo_divider);
		childDivider = findViewById(R.id.child_divider);
		tv_baseInfo = (TextView) findViewById(R.id.tv_baseinfo);
		tv_childlist = (TextView) findViewById(R.id.tv_childlist);
		baseInfoLayout = (RelativeLayout) findViewById(R.id.baseinfo);
		leavePlanLayout = (RelativeLayout) findViewById(R.id.leave_plan_layout);
		doubleHelpLayout = (RelativeLayout) findViewById(R.id.doublehelp_layout);
		// A division with a non-null, non-empty parent code gets the double-help tab. When the
		// parent code is null or "", the tab is hidden, so changeToDoubleHelp cannot be reached.
		String code = FPApp.getInstance().getDivisionMap().get(divisionInfo.getCode()).getParentCode();
		if (code !=null&&!code.equals("")) {
			doubleHelpLayout.setVisibility(View.VISIBLE);
		}else {
			doubleHelpLayout.setVisibility(View.GONE);
		}
		leaveplanView = (RelativeLayout) findViewById(R.id.leaveplan_layout);
		residents = (TextView) findViewById(R.id.residents);//常住人口
		doubleHelpContent = (RelativeLayout) findViewById(R.id.doublehelp_content);
		doubleHelpDivider = findViewById(R.id.doublehelp_divider);
		povertyCountry = (TextView) findViewById(R.id.poverty_country);//贫困村个数
		leavePlanDivider = findViewById(R.id.leave_plan_divider);
		childListLayout = (RelativeLayout) findViewById(R.id.child_list_layout);
		baseInfoView = (ScrollView) findViewById(R.id.baseinfo_layout);
		tv_totalFamily = (TextView) findViewById(R.id.total_family_count);
		nodata = (RelativeLayout) findViewById(R.id.no_data);
		
		// The no-data view is placed once here. The tab methods and handlers then only toggle the
		// visibility of its container.
		NoDataView noDataView = new NoDataView(TownDetailInfoActivity.this);
		nodata.addView(noDataView);
		tv_doublehelp = (TextView)findViewById(R.id.tv_doublehelp);
		// tv_totalPeople is declared further down, next to the handlers, but is assigned here like
		// the other fields.
		tv_totalPeople = (TextView) findViewById(R.id.total_people);
		tv_leaveplan = (TextView) findViewById(R.id.tv_leave_plan);
		tv_povertyFamily = (TextView) findViewById(R.id.poverty_family);
		tv_povertyPeople = (TextView) findViewById(R.id.poverty_people);
		tv_workCount = (TextView) findViewById(R.id.work_count);
		tv_noLeavePovertyFamily = (TextView) findViewById(R.id.noleavepoverty_family);
		tv_noLeavePovertyPeople = (TextView) findViewById(R.id.noleavepoverty_people);
		tv_povertyFamily = (TextView) findViewById(R.id.poverty_family);
		leavePovertyFamily = (TextView) findViewById(R.id.leavepoverty_family);
		leavePovertyPeople = (TextView) findViewById(R.id.leavepoverty_people);
		stLeavePovertyFamily = (TextView) findViewById(R.id.stleavepoverty_family);
		stLeavePovertyPeople = (TextView) findViewById(R.id.stleavepoverty_people);
		retPovertyFamily = (TextView) findViewById(R.id.retpoverty_family);
		retPovertyPeople = (TextView) findViewById(R.id.retpoverty_people);
		tv_averIncome = (TextView) findViewById(R.id.aver_income);
		tv_totalIncome = (TextView) findViewById(R.id.total_income);
		tv_povertyRatio = (TextView) findViewById(R.id.poverty_ratio);
		
		childList = (ListView) findViewById(R.id.child_list);
		baseInfoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeToBaseInfo();
			}

		});
		leavePlanLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeToLeavePlan();
			}
		});
		doubleHelpLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeToDoubleHelp();
			}
		});
		childListLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeToChildList();
			}
		});
		// Bound to the still-empty infos list. summaryHandler later swaps in the fetched list.
		itemAdapter = new ChildListItemAdapter(infos, TownDetailInfoActivity.this);
		childList.setAdapter(itemAdapter);
		// Inflated now rather than on tab open, because detialHandler fills plan_takeoff_year,
		// reduce_family, reduce_people and helpPlan even if the tab was never shown. The pane then
		// starts hidden.
		initLeavePlanView();
		leaveplanView.setVisibility(View.GONE);
	}
	private void initLeavePlanView() {
		View inflate = LayoutInflater.from(TownDetailInfoActivity.this).inflate(R.layout.leaveplan_layout, null);
		helpPlan = (ForScrollListView) inflate.findViewById(R.id.action_list);
		// Keeps the embedded list from taking focus.
		helpPlan.setFocusable(false);
		TextView reduce_family_tv = (TextView) inflate.findViewById(R.id.tv_reduce_family);
		RelativeLayout rl_leaveplan = (RelativeLayout)inflate.findViewById(R.id.rl_leaveplan);
		// Hides the rl_leaveplan block and relabels the two reduction rows. The action block below
		// is forced visible.
		rl_leaveplan.setVisibility(View.GONE);
		reduce_family_tv.setText("减贫户数");
		plan_takeoff_year = (TextView)inflate.findViewById(R.id.plan_takeoff_year);
		reduce_family = (TextView)inflate.findViewById(R.id.reduce_family);
		reduce_people = (TextView)inflate.findViewById(R.id.reduce_people);
		TextView reduce_people_tv = (TextView)inflate.findViewById(R.id.tv_reduce_people);
		reduce_people_tv.setText("减贫人数");
		action = (RelativeLayout)inflate.findViewById(R.id.action);
		action.setVisibility(View.VISIBLE);
		leaveplanView.addView(inflate);
	}

	/**
	 * Every tab method follows the same pattern: show one content view and hide the other three,
	 * colour the chosen title and divider with title_bg, reset the others to text_color or
	 * transparent, and hide the no-data view.
	 */
	private void changeToLeavePlan() {
		nodata.setVisibility(View.GONE);
		tv_leaveplan.setTextColor(getResources().getColor(R.color.title_bg));
		leavePlanDivider.setBackgroundColor(getResources().getColor(R.color.title_bg));
		tv_childlist.setTextColor(getResources().getColor(R.color.text_color));
		tv_baseInfo.setTextColor(getResources().getColor(R.color.text_color));
		tv_doublehelp.setTextColor(getResources().getColor(R.color.text_color));
		childDivider.setBackgroundColor(Color.TRANSPARENT);
		baseInfoDivider.setBackgroundColor(Color.TRANSPARENT);
		doubleHelpDivider.setBackgroundColor(Color.TRANSPARENT);
		
		childList.setVisibility(View.GONE);
		doubleHelpContent.setVisibility(View.GONE);
		baseInfoView.setVisibility(View.GONE);
		leaveplanView.setVisibility(View.VISIBLE);
		
		
	}
	/**
	 * Besides switching panes, this lazily loads the child list. On the first open, isFirstChild
	 * is true, so a summary request is posted under the overlay. On later opens, a request is sent
	 * again only if infos is null or empty, for example after an earlier failure, so a list that
	 * loaded is not fetched twice.
	 */
	private void changeToChildList() {
		childList.setVisibility(View.VISIBLE);
		leaveplanView.setVisibility(View.GONE);
		baseInfoView.setVisibility(View.GONE);
		nodata.setVisibility(View.GONE);
		doubleHelpContent.setVisibility(View.GONE);
		
		tv_childlist.setTextColor(getResources().getColor(R.color.title_bg));
		tv_baseInfo.setTextColor(getResources().getColor(R.color.text_color));
		doubleHelpDivider.setBackgroundColor(Color.TRANSPARENT);
		tv_doublehelp.setTextColor(getResources().getColor(R.color.text_color));
		childDivider.setBackgroundColor(getResources().getColor(R.color.title_bg));
		baseInfoDivider.setBackgroundColor(Color.TRANSPARENT);
		tv_leaveplan.setTextColor(getResources().getColor(R.color.text_color));
		leavePlanDivider.setBackgroundColor(Color.TRANSPARENT);
		if (isFirstChild) {
			baffleLayout.setVisibility(View.VISIBLE);
			QuerySummaryInfoTask task = new QuerySummaryInfoTask(TownDetailInfoActivity.this, summaryHandler, null);
			task.post(divisionInfo.getCode(), true);
			isFirstChild = false;
		} else {
			if (infos == null||infos.size()==0) {
				baffleLayout.setVisibility(View.VISIBLE);
				QuerySummaryInfoTask task = new QuerySummaryInfoTask(TownDetailInfoActivity.this, summaryHandler, null);
				task.post(divisionInfo.getCode(), true);
				isFirstChild = false;
			}
		}
	}

	/**
	 * The double-help layout is inflated and attached only once, guarded by teamListView being
	 * null. The adapter is also created once, over the empty teamMates list.
	 */
	private void changeToDoubleHelp() {
		childList.setVisibility(View.GONE);
		doubleHelpContent.setVisibility(View.VISIBLE);
		nodata.setVisibility(View.GONE);
		baseInfoView.setVisibility(View.GONE);
		leaveplanView.setVisibility(View.GONE);
		baseInfoDivider.setBackgroundColor(Color.TRANSPARENT);
		childDivider.setBackgroundColor(Color.TRANSPARENT);
		doubleHelpDivider.setBackgroundColor(getResources().getColor(R.color.title_bg));
		leavePlanDivider.setBackgroundColor(Color.TRANSPARENT);
		tv_baseInfo.setTextColor(getResources().getColor(R.color.text_color));
		tv_childlist.setTextColor(getResources().getColor(R.color.text_color));
		tv_leaveplan.setTextColor(getResources().getColor(R.color.text_color));
		tv_doublehelp.setTextColor(getResources().getColor(R.color.title_bg));
		
		if (teamListView == null) {
			View inflate = LayoutInflater.from(TownDetailInfoActivity.this).inflate(R.layout.town_doublehelp_layout, null);
			teamListView = (ListView) inflate.findViewById(R.id.teammates);
			helpLayout = (RelativeLayout) inflate.findViewById(R.id.help_layout);
			doubleHelpContent.addView(inflate);
		}
		if (teammatesAdapter == null) {
			teammatesAdapter = new TeammatesAdapter(teamMates,this);
		}
		// mates is set only by detialHandler. If the tab is opened before the detail reply
		// arrives, the empty teamMates list is shown. New mates appear only when the tab is opened
		// again.
		if (mates != null&&mates.size()>0) {
			teammatesAdapter.setTeamMates(mates);
			teammatesAdapter.notifyDataSetChanged();
		}
		teamListView.setAdapter(teammatesAdapter);
	}

	/**
	 * No request is made here: base-info values come from the detail request sent in onCreate.
	 */
	private void changeToBaseInfo() {
		nodata.setVisibility(View.GONE);
		childList.setVisibility(View.GONE);
		doubleHelpContent.setVisibility(View.GONE);
		leaveplanView.setVisibility(View.GONE);
		tv_doublehelp.setTextColor(getResources().getColor(R.color.text_color));
		baseInfoView.setVisibility(View.VISIBLE);
		doubleHelpDivider.setBackgroundColor(Color.TRANSPARENT);
		tv_baseInfo.setTextColor(getResources().getColor(R.color.title_bg));
		tv_childlist.setTextColor(getResources().getColor(R.color.text_color));
		tv_leaveplan.setTextColor(getResources().getColor(R.color.text_color));
		leavePlanDivider.setBackgroundColor(Color.TRANSPARENT);
		baseInfoDivider.setBackgroundColor(getResources().getColor(R.color.title_bg));
		childDivider.setBackgroundColor(Color.TRANSPARENT);
	}

	private TextView tv_totalPeople;
	/**
	 * Reply codes from QuerySummaryInfoTask: 0 is success with the list in msg.obj, 2 is an error
	 * with an optional String message, and 3 means no data. The overlay is hidden first, whatever
	 * the code.
	 */
	Handler summaryHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			baffleLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				// msg.obj may be null. The check below then shows the no-data view, and the
				// adapter receives the null list.
				infos = (ArrayList<BaseDivisionInfo>) msg.obj;
				if (infos ==null||infos.size()==0) {
					nodata.setVisibility(View.VISIBLE);
				}else {
					nodata.setVisibility(View.GONE);
				}
				// Sorting happens before the list reaches the adapter, so the adapter sees the
				// ordered list.
				DivisionSort.sortDivs(infos);
				itemAdapter.setInfos(infos);
				itemAdapter.notifyDataSetChanged();
				childList.setAdapter(itemAdapter);
				break;
			case 2:
				// Shows the server's message when one is a String. Otherwise a fixed failure text
				// is shown.
				if (msg.obj != null && (msg.obj instanceof String)) {
					T.showLong(FPApp.getInstance(),
							(String) msg.obj);
				} else {
					T.showLong(FPApp.getInstance(), "信息获取失败");
				}
				// On error, a list that loaded earlier stays visible. The no-data view appears
				// only when nothing is loaded yet.
				if (infos ==null||infos.size()==0) {
					nodata.setVisibility(View.VISIBLE);
				}
				break;
			case 3:// 没有数据返回
				nodata.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles the detail reply. On code 0, the Bundle holds "divisioninfo", "doublehelp" and
	 * "leavepplan". These key strings must match what QueryDetailTask puts in the Bundle.
	 */
	Handler detialHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			baffleLayout.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Bundle data = msg.getData();
				DivisionBaseInfo baseInfo = (DivisionBaseInfo) data.getSerializable("divisioninfo");
				// Each count follows the same rule: a value above 0 is shown as its number, and 0
				// or a negative value shows the placeholder "无".
				if (baseInfo.getPeopleCount() > 0) {
					tv_totalPeople.setText(baseInfo.getPeopleCount() + "");
				} else {
					tv_totalPeople.setText("无");
				}
				if (baseInfo.getFamilyCount() > 0) {
					tv_totalFamily.setText(baseInfo.getFamilyCount() + "");
				} else {
					tv_totalFamily.setText("无");
				}
				if (baseInfo.getPovertyFamily() > 0) {
					tv_povertyFamily.setText(baseInfo.getPovertyFamily()
							+ "");
				} else {
					tv_povertyFamily.setText("无");
				}
				if (baseInfo.getWorkCount() > 0) {
					tv_workCount.setText(baseInfo.getWorkCount() + "");
				} else {
					tv_workCount.setText("无");
				}
				
				if (baseInfo.getPovertyCountry()>0) {
					povertyCountry.setText(baseInfo.getPovertyCountry()+"");
				}else {
					povertyCountry.setText("无");
				}
				if (baseInfo.getPovertyPeople() > 0) {
					tv_povertyPeople.setText(baseInfo.getPovertyPeople() + "");
				} else {
					tv_povertyPeople.setText("无");
				}
				if (baseInfo.getNoLeavePovertyFamily() > 0) {
					tv_noLeavePovertyFamily.setText(baseInfo
							.getNoLeavePovertyFamily() + "");
				} else {
					tv_noLeavePovertyFamily.setText("无");
				}

				if (baseInfo.getNoLeavePovertyPeople() > 0) {
					tv_noLeavePovertyPeople.setText(baseInfo
							.getNoLeavePovertyPeople() + "");
				} else {
					tv_noLeavePovertyPeople.setText("无");
				}
				if (baseInfo.getLeavePovertyFamily()>0) {
					leavePovertyFamily.setText(baseInfo.getLeavePovertyFamily()+"");
				}else {
					leavePovertyFamily.setText("无");
				}
				if (baseInfo.getLeavePovertyPeople()>0) {
					leavePovertyPeople.setText(baseInfo.getLeavePovertyPeople()+"");
				}else {
					leavePovertyPeople.setText("无");
				}
				if (baseInfo.getStLeavePovertyFamily() > 0) {
					stLeavePovertyFamily.setText(baseInfo
							.getStLeavePovertyFamily() + "");
				} else {
					stLeavePovertyFamily.setText("无");
				}
				if (baseInfo.getStLeavePovertyPeople() > 0) {
					stLeavePovertyPeople.setText(baseInfo
							.getStLeavePovertyPeople() + "");
				} else {
					stLeavePovertyPeople.setText("无");
				}
				if (baseInfo.getRetPovertyFamily()>0) {
					retPovertyFamily.setText(baseInfo.getRetPovertyFamily()+"");
				}else {
					retPovertyFamily.setText("无");
				}
				if (baseInfo.getRetPovertyPeople() > 0) {
					retPovertyPeople.setText(baseInfo.getRetPovertyPeople()
							+ "");
				} else {
					retPovertyPeople.setText("无");
				}
				if (baseInfo.getResidents()>0) {
					residents.setText(baseInfo.getResidents()+"");
				}else {
					residents.setText("无");
				}
				if (baseInfo.getAverIncome()>0) {
					// Keeps decimals only when the fractional part exceeds 0.1. For example,
					// 1234.56 % 1 is about 0.56, so the value goes through formatToDigit2. 1234.05
					// % 1 is 0.05, so it is truncated and shown as "1234元".
					if (baseInfo.getAverIncome() % 1 > 0.1) {
						tv_averIncome.setText(NumberFormatUtil.formatToDigit2(baseInfo.getAverIncome())+"元");
					} else {
						tv_averIncome.setText((int) baseInfo.getAverIncome() + "元");
					}
				}else {
					tv_averIncome.setText("无");
				}
				if (baseInfo.getTotalIncome()>0) {
					if (baseInfo.getTotalIncome() % 1 > 0.1) {
						tv_totalIncome.setText(NumberFormatUtil.formatToDigit2(baseInfo.getTotalIncome())+"元");
					} else {
						tv_totalIncome.setText((int) baseInfo.getTotalIncome() + "元");
					}
				}else {
					tv_totalIncome.setText("无");
				}
				if (baseInfo.getPovertyRatio()>0) {
					// The ratio is scaled to a percentage before the fraction test, with a 0.01
					// threshold. For example, 0.1234 becomes 12.34, whose fraction 0.34 is above
					// 0.01, so it is formatted. 0.25 becomes 25.0, so it shows "25%".
					if ((baseInfo.getPovertyRatio()*100) % 1 > 0.01) {
						tv_povertyRatio.setText(NumberFormatUtil.formatToDigit2(baseInfo.getPovertyRatio()*100) +"%");
					} else {
						tv_povertyRatio.setText((int)(baseInfo.getPovertyRatio()*100) + "%");
					}
				}else {
					tv_povertyRatio.setText("无");
				}
				
				
				// The double-help object is dereferenced without a null check, so a successful
				// reply must include it. Its members are only stored here for changeToDoubleHelp.
				DoubleHelp help = (DoubleHelp) data.getSerializable("doublehelp");
				mates = help.getTeamMates();
				// The key is read as spelled, "leavepplan". When it is missing, the else branch
				// sets all three plan fields to "无".
				LeavePlan leavePlan = (LeavePlan) data.getSerializable("leavepplan");
				if (leavePlan != null) {
					
					if (leavePlan.getLeaveYear()>0) {
						plan_takeoff_year.setText(leavePlan.getLeaveYear()+"年");
					}else {
						plan_takeoff_year.setText("无");
					}
					
					if (leavePlan.getReduceFamily()>0) {
						reduce_family.setText(leavePlan.getReduceFamily()+"户");
					}else {
						reduce_family.setText("无");
					}
					
					if (leavePlan.getReducePeople()>0) {
						reduce_people.setText(leavePlan.getReducePeople()+"人");
					}else {
						reduce_people.setText("无");
					}
					ArrayList<HelpBean> actionBeans = leavePlan.getActionBeans();
					// The adapter is built on the first non-empty action list and reused
					// afterwards. A null or empty list leaves helpPlan with whatever adapter it
					// already had.
					if (actionBeans!=null&&actionBeans.size()>0) {
						if (helpIncomeAdapter == null) {
							helpIncomeAdapter = new HelpIncomeAdapter(actionBeans, TownDetailInfoActivity.this);
						}else {
							helpIncomeAdapter.setBeans(actionBeans);
							helpIncomeAdapter.notifyDataSetChanged();
						}
						helpPlan.setAdapter(helpIncomeAdapter);
					}
				} else {
					plan_takeoff_year.setText("无");
					reduce_family.setText("无");
					reduce_people.setText("无");
				}
				break;
			case 2:
				// Detail failure shows the no-data view over whichever pane is currently visible.
				nodata.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
	};

	

	/**
	 * Receives events from the navigation bar built in onCreate. Code 1, the back button, closes
	 * the activity, and other codes are ignored.
	 */
	Handler functionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 返回键
				finish();
				break;
			default:
				break;
			}
		}
	};
	
}
