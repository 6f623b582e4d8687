/*
 * Shows one village's details in five tabs (base info, leave plan, help work list, double-help
 * pairing and projects), and lets a user with edit rights change the base-info figures. onCreate
 * reads an optional "code" extra. Without it, the look-permission query runs first and then the
 * edit-permission query; with it, only the edit query runs. editHandler settles the current code
 * and the edit rights, then starts QueryDetailTask, whose result reaches handler and fills the
 * views. The help tab pages through PoorListTask results using limit and offset, guarded by the
 * runQuery and runLoadMore flags. functionHandler handles the navigation bar's actions: leave,
 * open the project editor, or switch base info into edit mode and submit through
 * ModifyBaseInfoTask, whose reply goes to modifyHandler.
 */
package com.cyvonia.aqfp.android.phone.division.detailinfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.division.bean.DivisionBaseInfo;
import com.cyvonia.aqfp.android.phone.division.bean.DoubleHelp;
import com.cyvonia.aqfp.android.phone.division.bean.HelpBean;
import com.cyvonia.aqfp.android.phone.division.bean.HelpPeople;
import com.cyvonia.aqfp.android.phone.division.bean.HelpUnit;
import com.cyvonia.aqfp.android.phone.division.bean.LeavePlan;
import com.cyvonia.aqfp.android.phone.division.bean.TeamMate;
import com.cyvonia.aqfp.android.phone.division.bean.UnitSum;
import com.cyvonia.aqfp.android.phone.division.detailinfo.adapter.HelpIncomeAdapter;
import com.cyvonia.aqfp.android.phone.division.detailinfo.adapter.HelpPeopleAdapter;
import com.cyvonia.aqfp.android.phone.division.detailinfo.adapter.HelpUnitAdapter;
import com.cyvonia.aqfp.android.phone.division.detailinfo.adapter.TeammatesAdapter;
import com.cyvonia.aqfp.android.phone.division.detailinfo.task.ModifyBaseInfoTask;
import com.cyvonia.aqfp.android.phone.division.detailinfo.task.QueryDetailTask;
import com.cyvonia.aqfp.android.phone.division.detailinfo.view.ProView;
import com.cyvonia.aqfp.android.phone.division.view.FlowLayout;
import com.cyvonia.aqfp.android.phone.home.task.QueryFunctionPermissionTask;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.poor.adapter.PoorAdapter;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;
import com.cyvonia.aqfp.android.phone.poor.task.PoorListTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 贫困村信息查看编辑界面
 */
public class CountryDetailInfoActivity extends Activity {

	/**
	 * Request code for a help-list result; onActivityResult reloads the list from the first page
	 * when it comes back with RESULT_OK.
	 */
	public static final int MODIFY_POOR = 102;
	/**
	 * Toast text shown when a help-list query fails.
	 */
	private final String POOR_EXPLANATION = "获取帮扶对象失败，请稍后再试";
	/**
	 * Page size of the help list; offset moves by this amount on load-more and moves back by it
	 * when a load-more fails.
	 */
	private final int LIMIT_PAGE = 20;

	/**
	 * Passed to PoorListTask on every query; no code in this class changes it from false.
	 */
	private boolean isMine = false;
	private PoorAdapter adapter;
	/**
	 * Empty list handed to the adapter when the help tab is built; poorHandler works on its own
	 * local list of the same name.
	 */
	private ArrayList<Poor> poors = new ArrayList<>();
	private int limit = LIMIT_PAGE;
	/**
	 * Row offset of the next help-list query; every new search, refresh or village switch resets
	 * it to 0.
	 */
	private int offset = 0;
	/**
	 * Set after a non-empty search is submitted, so that clearing the search box later reruns the
	 * unfiltered query once.
	 */
	private boolean isNeedQuery = false;
	/**
	 * Search text of the last query, refreshed from the box by queryPoor and set to null when the
	 * box is emptied.
	 */
	private String searchStr = null;
	/**
	 * The wait and reload views at 80-81 belong to the whole screen's detail load; baffleLayout
	 * and noDataLayout below belong only to the help tab.
	 */
	private RelativeLayout baffle;// 等待界面
	private RelativeLayout nodataLayout;// 点击重新加载的界面

	private RelativeLayout baseInfoNav;
	private RelativeLayout baseInfoLayout;
	private RelativeLayout leavePlanLayout;
	private RelativeLayout leavePlanNav;
	private RelativeLayout helpPeopleLayout;
	private RelativeLayout helpNav;// 帮扶工作
	private RelativeLayout doubleHelpNav;// 双联对子
	private RelativeLayout doubleHelpLayout;// 双联对子布局
	private RelativeLayout baffleLayout;// 等待界面
	private RelativeLayout noDataLayout;// 没有数据提示界面
	private RelativeLayout searchLayout;
	private RelativeLayout titleLayout;
	private RelativeLayout proNav;
	private RelativeLayout proViewParent;

	private TextView tv_baseInfo, tv_leavePlan, tv_help;
	private TextView tv_doubleHelp, tv_pro;
	private ImageView searchClear;
	private XListView listView;
	private NavigationViewCommon titleView;

	// 基础信息布局中各view
	private RelativeLayout rl_leavePovertyFamily, rl_leavePovertyPeople;// 已脱贫的家庭户数
	private EditText tv_leaveYear;// 计划脱贫年份
	// 贫困户数、贫困人数、贫困比例布局
	private RelativeLayout pFamilyLayout, pPeopleLayout, pRatioLayout;
	private RelativeLayout rl_noLeavePovertyFamily, rl_noLeavePovertyPeople;// 未脱贫户家庭户数
	private RelativeLayout rl_retPovertyFamily, rl_retPovertyPeople;// 返贫户的家庭户数
	private RelativeLayout rl_stLeavePovertyFamily, rl_stLeavePovertyPeople;// 拟脱贫户的家庭户数
	private EditText tv_totalFamily, tv_residents;
	private EditText tv_totalPeople;
	private EditText tv_workCount;
	private EditText tv_averIncome;// 村人均可支配收入
	private EditText tv_totalIncome;// 村集体经济总收入
	private TextView tv_povertyFamily, tv_povertyPeople, tv_povertyRatio;

	private TextView noLeaveFamily, noLeavePeople;// 未脱贫户信息
	private TextView leaveFamily, leavePeople;// 已脱贫户信息
	private TextView stLeaveFamily, stLeavePeople;// 拟脱贫户信息
	private TextView retFamily, retPeople;// 返贫户信息

	private HelpIncomeAdapter helpIncomeAdapter;
	private ForScrollListView helpPlan;
	private RelativeLayout teamwork;
	// 帮扶计划布局中各view
	private TextView tv_planLeaveYear, tv_reduceFamily, tv_reducePeople;

	// 双联对子布局中各view
	private TeammatesAdapter teammatesAdapter;
	private ForScrollListView teamListView;
	private ForScrollListView helpsListView;
	private RelativeLayout helpLayout;// 帮扶干部和帮扶联系人布局
	/**
	 * One underline per tab; clearSelectTag makes them all transparent and the chosen tab's
	 * underline gets the title colour.
	 */
	private View baseinfoDivider, leavePlanDivider, helpDivider, proDivider, doubleHelpDivider;
	// 单位合计adapter
	private HelpUnitAdapter unitAdapter;
	private ForScrollListView helpUnitsListView;

	private boolean isFirstHelp = true;
	private boolean showHelp = false;
	/**
	 * Cleared by the first help-list query, made either in initHelpView or on the first help-tab
	 * click; after that, switching village reloads the list.
	 */
	private boolean isFirstSearch = true;// 帮扶工作搜索只加载一次数据

	private HelpPeopleAdapter helpPeopleAdapter;
	private ArrayList<HelpUnit> units;// 双联对子 工作单位合计
	/**
	 * True while a help-list query is in flight; the refresh and load-more callbacks do nothing
	 * while it is set.
	 */
	private boolean runQuery = false;
	/**
	 * Tells poorHandler to append the page rather than replace the list, and to undo the offset
	 * step if the query fails.
	 */
	private boolean runLoadMore = false;

	/**
	 * True while base info is open for editing; it picks between submitting and entering edit
	 * mode, and is passed to the project views.
	 */
	private boolean isEditMode = false;// 是否处于编辑模式

	/**
	 * Codes of villages the user may view, from the look-permission reply; rejoinCountryCodes adds
	 * the edit-only codes to it.
	 */
	ArrayList<String> countryCodes;
	/**
	 * Codes of villages the user may edit, from the edit-permission reply.
	 */
	ArrayList<String> editCountryCodes;
	private CornerDialog chooseCountry;
	/**
	 * Village picked in the chooser dialog; it becomes code only when the confirm button is
	 * pressed.
	 */
	private String selectCode;
	/**
	 * Maps a village code to its AdmDivision; used for titles and the chooser's button labels.
	 */
	private HashMap<String, AdmDivision> divisionInfoHashMap;
	private String code;// 传入的贫困村编号
	/**
	 * Show "元" beside the two income fields only while they hold a formatted amount.
	 */
	private TextView unit1, unit2;

	/**
	 * Filled by the last detail load; unitSum feeds proView and unitBaseDatas is passed to the
	 * project editor.
	 */
	private UnitSum unitSum;
	private ArrayList<BaseDataBean> unitBaseDatas;

	private EditText et_search; // 输入框

	private int windowWidth;

	/**
	 * Number of decimal places Watcher allows in money input.
	 */
	private static final int DECIMAL_DIGITS = 2;// 小数点后保留位数
	/**
	 * 30dp in pixels, taken off the window width before the tab widths are worked out.
	 */
	int px;
	/**
	 * True while the project tab is shown; it decides whether the navigation bar's right action
	 * opens the project editor or works on base info.
	 */
	private boolean isShowProNav = false;
	private ProView proView = null;
	private boolean hasEditPower = false;

	/**
	 * Request code for the project editor; an OK result makes the screen reload the village
	 * details.
	 */
	public static final int REQUEST_CODE_PRO = 2008;// 请求项目

	/**
	 * Sets up the system bar before super.onCreate and the layout, then builds every tab before
	 * the title bar exists. The tab click listeners only use titleView when clicked, so this order
	 * works.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_detail_layout);
		divisionInfoHashMap = FPApp.getInstance().getDivisionMap();
		px = DensityUtil.dip2px(this, 30);
		windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		titleLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
		// May be null; the village then comes from the permission lists in editHandler.
		code = getIntent().getStringExtra("code");
		initView();
		titleView = new NavigationViewCommon(this, functionHandler, null,
				"嘎查村基本信息");
		titleLayout.addView(titleView);

		if (code == null) {
			requestLookPermision();
		} else {
			AdmDivision division = divisionInfoHashMap.get(code);
			// Falls back to the generic title when the map has no entry for the code.
			titleView.resetTitle(division == null ? "嘎查村基本信息" : division.getName());
			requestEditPermission();
		}

	}

	// 查看权限的handler
	Handler lookHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// On what 0 the reply is the list of viewable codes, and the edit-permission query
			// runs next. On failure only a toast is shown and no further request is made.
			switch (msg.what) {
			case 0:
				countryCodes = (ArrayList<String>) msg.obj;
				requestEditPermission();
				break;
			default:
				T.showShort(CountryDetailInfoActivity.this,
						msg.obj.toString());
				break;
			}
		}
	};

	// 修改权限的handler，如果传入的code是null，修改权限请求结束后发送请求，不为null需要判断权限结果
	Handler editHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Decides which village to show and whether editing is allowed. When edit codes exist
			// they are merged into the view list; the first village is used if none was passed in;
			// the edit button appears only if that village is editable. Without edit codes the
			// view list alone is used. The detail load still starts when a code was passed in even
			// though neither list applies.
			baffleLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				editCountryCodes = (ArrayList<String>) msg.obj;
				if (editCountryCodes != null && editCountryCodes.size() > 0) {
					if (code == null) {
						// Merged so that villages the user can only edit also appear in the
						// chooser.
						rejoinCountryCodes();
						// With a single village the title shows no down arrow; with several,
						// tapping the title opens the chooser dialog.
						if (countryCodes.size() == 1) {
							titleView.showDownArrow(false);
						} else {
							titleView.showDownArrow(true);
							titleView.setOnTitleCilck(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// 选择嘎查村Dialog
									initChooseDialog();
								}
							});
						}
						// The edit button is shown only when the first village, the one about to
						// be displayed, is in the edit list.
						if (countryCodes != null && countryCodes.size() > 0
								&& editCountryCodes != null
								&& editCountryCodes.size() > 0) {
							if (editCountryCodes.contains(countryCodes.get(0))) {
								titleView.showRightTv("编辑");
								setHasEditPower();
							}
						}

						// The first merged village becomes the current one before the detail load
						// below.
						code = countryCodes.get(0);
					} else {
						if (editCountryCodes.contains(code)) {
							titleView.showRightTv("编辑");
							setHasEditPower();
						}
					}
					startDownloadDivisionInfo();
					titleView.resetTitle(FPApp.getInstance().getDivisionMap()
							.get(code).getName());
				} else {
					// No edit rights: the view list alone decides the village, and the screen
					// stays read-only unless a passed-in code happens to be listed.
					if (countryCodes != null && countryCodes.size() > 0) {
						if (code == null) {
							code = countryCodes.get(0);
							if (countryCodes.size() == 1) {
								titleView.showDownArrow(false);
							} else {
								titleView.showDownArrow(true);
								titleView.setOnTitleCilck(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// 选择嘎查村Dialog
										initChooseDialog();
									}
								});
							}
							AdmDivision division = divisionInfoHashMap
									.get(code);
							titleView.resetTitle(division.getName());
						} else {
							if (editCountryCodes.contains(code)) {
								titleView.showRightTv("编辑");
								setHasEditPower();
							}
						}
						startDownloadDivisionInfo();
					} else if (code != null) {
						startDownloadDivisionInfo();
					} else {
						// No code and no permitted village, so the wait view gives way to the
						// reload view.
						baffle.setVisibility(View.GONE);
						nodataLayout.setVisibility(View.VISIBLE);
						// 无编辑权限也无查看权限
					}

				}

				break;
			// Permission query failed: after the toast, a passed-in code is still loaded,
			// read-only.
			default:
				T.showShort(CountryDetailInfoActivity.this,
						msg.obj.toString());
				if (code != null) {
					startDownloadDivisionInfo();
				}
				break;
			}
		}
	};

	// 请求修改权限
	private void requestEditPermission() {
		// Sends function id 4 to the permission task; the reply arrives at editHandler.
		new QueryFunctionPermissionTask(CountryDetailInfoActivity.this,
				editHandler, null).request(4);
	}

	// 请求查看权限
	private void requestLookPermision() {
		// Sends function id 3; the reply arrives at lookHandler.
		new QueryFunctionPermissionTask(CountryDetailInfoActivity.this,
				lookHandler, null).request(3);
	}

	// 把可编辑和查看的权限集合合并
	private void rejoinCountryCodes() {
		// 遍历可编辑贫困村
		for (int i = 0; i < editCountryCodes.size(); i++) {
			// Each edit code is compared with the view list in order and appended once the scan
			// reaches the last element without a match. For example, view [A,B] and edit [B,C]: B
			// matches and breaks; C misses A, reaches the last index at B and is appended, giving
			// [A,B,C]. A null or empty view list is replaced by a new list holding the first edit
			// code.
			String editCode = editCountryCodes.get(i);
			if (countryCodes != null && countryCodes.size() > 0) {
				// 遍历待查看的list，如果与edit不相等，插入到list最后
				for (int j = 0; j < countryCodes.size(); j++) {
					String code = countryCodes.get(j);
					if (code.equals(editCode)) {
						break;
					} else if (j == countryCodes.size() - 1) {
						countryCodes.add(editCode);
					}
				}
			} else {
				countryCodes = new ArrayList<String>();
				countryCodes.add(editCode);
			}

		}

	}

	/**
	 * Builds a new chooser dialog on each call, with one flow-layout button per viewable village
	 * labelled from the division map. A tap only marks the button and stores selectCode. Confirm
	 * switches the village, redoes the edit rights, title and detail load, and reloads an already
	 * loaded help list from offset 0. Cancel changes nothing.
	 */
	private void initChooseDialog() {
		chooseCountry = new CornerDialog(CountryDetailInfoActivity.this);
		chooseCountry.setTitle("请选择嘎查村");
		View country = LayoutInflater.from(CountryDetailInfoActivity.this)
				.inflate(R.layout.choose_flow_view, null);

		FlowLayout chooseCountryFlowLayout = (FlowLayout) country
				.findViewById(R.id.choose_flow_lay);
		// Keeps every button so that a click can clear the selection of all the others before
		// marking itself.
		final Button[] year_btns = new Button[countryCodes.size()];
		selectCode = code;
		for (int i = 0; i < countryCodes.size(); i++) {
			final Button childBtn = (Button) LayoutInflater.from(
					CountryDetailInfoActivity.this).inflate(R.layout.fl_tv,
					chooseCountryFlowLayout, false);
			childBtn.setText(FPApp.getInstance().getDivisionMap()
					.get(countryCodes.get(i)).getName());
			// The tag carries the village code that the click listener reads back.
			childBtn.setTag(countryCodes.get(i));
			if (code == countryCodes.get(i)) {
				childBtn.setSelected(true);
			}

			childBtn.setTextColor(Color.parseColor("#393939"));

			childBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectCode = (String) view.getTag();
					for (int j = 0; j < year_btns.length; j++) { // 让其他所有的控件都不选中
						year_btns[j].setSelected(false);
					}
					childBtn.setSelected(true);
				}
			});

			year_btns[i] = childBtn;
			chooseCountryFlowLayout.addView(childBtn);
		}
		chooseCountry.setBody(country);
		chooseCountry.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				code = selectCode;
				// Edit rights are worked out again for the new village; when it is not editable,
				// both title actions are hidden and proView is told.
				if (editCountryCodes != null
						&& editCountryCodes.contains(selectCode)) {
					titleView.showRightTv("编辑");
					setHasEditPower();
				} else {
					titleView.hideRightTv();
					titleView.hideRightIv();
					hasEditPower = false;
					if (proView != null) {
						proView.setHasEditPower(false);
					}
				}

				titleView.resetTitle(FPApp.getInstance().getDivisionMap()
						.get(code).getName());
				sendRequest(code);
				if (!isFirstSearch) { // 已加载过的帮扶工作列表换成所选嘎查村的
					offset = 0;
					queryPoor();
				}
				chooseCountry.dismiss();
			}
		});
		chooseCountry.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				chooseCountry.dismiss();

			}
		});
		chooseCountry.showDialog();
	}

	/**
	 * Same detail load as startDownloadDivisionInfo, but for the code given as the argument.
	 */
	private void sendRequest(String code) {
		QueryDetailTask task = new QueryDetailTask(CountryDetailInfoActivity.this,
				handler, null);
		task.post(code);
	}

	/**
	 * Receives QueryDetailTask results and always hides the wait view first. On what 0 the five
	 * parts are read from the bundle by key, under the keys exactly as written, and passed to the
	 * view updaters. On what 2 the reload view and a toast are shown. Any other what value only
	 * hides the wait view.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			baffle.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 基础信息和帮扶计划发送数据传递
				nodataLayout.setVisibility(View.GONE);
				Bundle bundle = msg.getData();
				DivisionBaseInfo baseInfo = (DivisionBaseInfo) bundle
						.getSerializable("divisioninfo");
				LeavePlan leavePlan = (LeavePlan) bundle
						.getSerializable("leavepplan");
				DoubleHelp doubleHelp = (DoubleHelp) bundle
						.getSerializable("doublehelp");
				unitSum = (UnitSum) bundle.getSerializable("project_info");
				unitBaseDatas = (ArrayList<BaseDataBean>) bundle
						.getSerializable("units");
				updateDivisionInfoView(baseInfo, leavePlan, doubleHelp);
				updateProView(unitSum);
				break;

			case 2: // 没有数据传递
				nodataLayout.setVisibility(View.VISIBLE);
				T.showShort(CountryDetailInfoActivity.this,
						(String) msg.obj);
				break;
			}

		}
	};

	/**
	 * Looks up the tab bar and content containers, fills each container, and wires the tab clicks.
	 * Only base info starts visible.
	 */
	private void initView() {
		// 基础信息布局
		baseInfoLayout = (RelativeLayout) findViewById(R.id.baseinfo);
		// 帮扶计划布局
		leavePlanLayout = (RelativeLayout) findViewById(R.id.leave_plan);
		// 帮扶工作布局
		helpPeopleLayout = (RelativeLayout) findViewById(R.id.helppeople);
		// 双联对子布局
		doubleHelpLayout = (RelativeLayout) findViewById(R.id.doublehelp);
		// Holds proView, which initProView creates and the end of this method adds.
		proViewParent = (RelativeLayout) findViewById(R.id.pro);

		// 导航布局
		baseInfoNav = (RelativeLayout) findViewById(R.id.baseinfo_layout);
		leavePlanNav = (RelativeLayout) findViewById(R.id.leave_poverty_layout);
		// 帮扶工作导航布局
		helpNav = (RelativeLayout) findViewById(R.id.help_layout);
		baffle = (RelativeLayout) findViewById(R.id.baffle_layout);
		BaffleView baffleView = new BaffleView(this);
		baffleView.setTipText("");
		baffle.addView(baffleView);
		nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		NoDataView noDataView = new NoDataView(this);
		nodataLayout.addView(noDataView);
		baseInfoLayout.setVisibility(View.VISIBLE);
		doubleHelpNav = (RelativeLayout) findViewById(R.id.double_help_layout);
		proNav = (RelativeLayout) findViewById(R.id.pro_layout);

		tv_baseInfo = (TextView) findViewById(R.id.tv_baseinfo);
		tv_leavePlan = (TextView) findViewById(R.id.tv_leave_poverty);
		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_doubleHelp = (TextView) findViewById(R.id.tv_double_help);
		tv_pro = (TextView) findViewById(R.id.tv_pro);

		baseinfoDivider = findViewById(R.id.baseinfo_divider);
		leavePlanDivider = findViewById(R.id.leave_poverty_divider);
		helpDivider = findViewById(R.id.help_divider);
		doubleHelpDivider = findViewById(R.id.double_help_divider);
		proDivider = findViewById(R.id.pro_divider);

		// Each tab and underline is (windowWidth - px) / 4.5 wide. For example, a 1080 px window
		// with px at 90 gives 990 / 4.5 = 220 px per tab.
		baseInfoNav.getLayoutParams().width = (int) ((windowWidth - px) / 4.5);
		baseinfoDivider.getLayoutParams().width = (int) ((windowWidth - px) / 4.5);
		leavePlanNav.getLayoutParams().width = (int) ((windowWidth - px) / 4.5);
		leavePlanDivider.getLayoutParams().width = (int) ((windowWidth - px) / 4.5);
		doubleHelpNav.getLayoutParams().width = (int) ((windowWidth - px) / 4.5);
		proNav.getLayoutParams().width = (int) ((windowWidth - px) / 4.5);
		doubleHelpDivider.getLayoutParams().width = (int) ((windowWidth - px) / 4.5);
		helpNav.getLayoutParams().width = (int) ((windowWidth - px) / 4.5);
		helpDivider.getLayoutParams().width = (int) ((windowWidth - px) / 4.5);
		proDivider.getLayoutParams().width = (int) ((windowWidth - px) / 4.5);

		helpNav.setVisibility(View.VISIBLE);

		// initHelpView may call queryPoor, which reads et_search; that field is set earlier inside
		// initHelpView. proView must exist before it is added below.
		initCountryBaseInfoView();
		initLeavePlanView();// 帮扶计划
		leavePlanLayout.setVisibility(View.GONE);
		doubleHelpLayout.setVisibility(View.GONE);
		helpPeopleLayout.setVisibility(View.GONE);
		proViewParent.setVisibility(View.GONE);
		initDoubleHelpView();
		initHelpView();
		initProView();
		proViewParent.addView(proView);

		// Every tab click hides the other four content views, clears all highlights and colours
		// its own label and underline. The base-info tab shows the edit button only when
		// hasEditPower is set.
		baseInfoNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowProNav = false;
				titleView.hideRightIv();
				if (hasEditPower) {
					titleView.showRightTv("编辑");
				}
				clearSelectTag();
				baseInfoLayout.setVisibility(View.VISIBLE);
				leavePlanLayout.setVisibility(View.GONE);
				helpPeopleLayout.setVisibility(View.GONE);
				doubleHelpLayout.setVisibility(View.GONE);
				proViewParent.setVisibility(View.GONE);
				tv_baseInfo.setTextColor(getResources().getColor(
						R.color.title_bg));
				baseinfoDivider.setBackgroundColor(getResources().getColor(
						R.color.title_bg));
			}
		});
		leavePlanNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowProNav = false;
				titleView.hideRightIv();
				titleView.hideRightTv();
				clearSelectTag();
				baseInfoLayout.setVisibility(View.GONE);
				leavePlanLayout.setVisibility(View.VISIBLE);
				helpPeopleLayout.setVisibility(View.GONE);
				doubleHelpLayout.setVisibility(View.GONE);
				proViewParent.setVisibility(View.GONE);
				tv_leavePlan.setTextColor(getResources().getColor(
						R.color.title_bg));
				leavePlanDivider.setBackgroundColor(getResources().getColor(
						R.color.title_bg));
			}
		});
		doubleHelpNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowProNav = false;
				titleView.hideRightIv();
				titleView.hideRightTv();
				clearSelectTag();
				baseInfoLayout.setVisibility(View.GONE);
				leavePlanLayout.setVisibility(View.GONE);
				helpPeopleLayout.setVisibility(View.GONE);
				proViewParent.setVisibility(View.GONE);
				doubleHelpLayout.setVisibility(View.VISIBLE);
				tv_doubleHelp.setTextColor(getResources().getColor(
						R.color.title_bg));
				doubleHelpDivider.setBackgroundColor(getResources().getColor(
						R.color.title_bg));

			}
		});
		// The project tab sets isShowProNav, so the right icon, shown only with edit rights, opens
		// the project editor in functionHandler.
		proNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelectTag();
				baseInfoLayout.setVisibility(View.GONE);
				leavePlanLayout.setVisibility(View.GONE);
				helpPeopleLayout.setVisibility(View.GONE);
				doubleHelpLayout.setVisibility(View.GONE);
				proViewParent.setVisibility(View.VISIBLE);
				tv_pro.setTextColor(getResources().getColor(R.color.title_bg));
				proDivider.setBackgroundColor(getResources().getColor(
						R.color.title_bg));
				isShowProNav = true;
				if (hasEditPower) {
					titleView.showRightIv();
				}

			}
		});
		// 帮扶工作导航点击事件
		helpNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowProNav = false;
				titleView.hideRightIv();
				titleView.hideRightTv();
				baseInfoLayout.setVisibility(View.GONE);
				leavePlanLayout.setVisibility(View.GONE);
				helpPeopleLayout.setVisibility(View.VISIBLE);
				doubleHelpLayout.setVisibility(View.GONE);
				proViewParent.setVisibility(View.GONE);
				clearSelectTag();
				tv_help.setTextColor(getResources()
						.getColor(R.color.title_bg));
				helpDivider.setBackgroundColor(getResources().getColor(
						R.color.title_bg));
				// The list is fetched only on the first visit; later visits keep the loaded list.
				if (isFirstSearch) // 初次加载
				{
					queryPoor();
					isFirstSearch = false;
				}
			}
		});

	}

	/**
	 * 帮扶工作-查询待帮扶对象
	 */
	private void queryPoor() {
		// Reads the search box again on every call, so each query, including refresh and
		// load-more, uses the current text, offset and village code.
		PoorListTask task = new PoorListTask(this, poorHandler, null);
		searchStr = et_search.getText().toString();
		task.getPoorList(isMine, limit, offset, searchStr, code);
		runQuery = true;
	}

	// 帮扶工作--查询待扶持对象返回handler
	Handler poorHandler = new Handler() {
		// Receives PoorListTask results. On what 0 the "hasmore" flag turns pull-to-load on or
		// off, and the page is appended on load-more or replaces the list otherwise. The no-data
		// view is judged only on a replacing query. On what 2 a failed load-more undoes its offset
		// step, for example 40 back to 20, so the next attempt asks for the same page. runLoadMore
		// is cleared after every reply.
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			runQuery = false;
			baffleLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				ArrayList<Poor> poors = (ArrayList<Poor>) bundle
						.getSerializable("poorlist");
				listView.setPullLoadEnable(bundle.getBoolean("hasmore"));
				listView.stopLoadMore();
				listView.stopRefresh();
				// The adapter normally exists from initHelpView; this creates one if it does not.
				if (adapter == null) {
					adapter = new PoorAdapter(CountryDetailInfoActivity.this,
							poors);
					listView.setAdapter(adapter);
				}
				if (runLoadMore) {
					adapter.addList(poors);
				} else {
					adapter.refreshList(poors);
					if (poors == null || poors.size() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.GONE);
					}

				}

				break;
			case 2:
				if (runLoadMore) {
					offset -= LIMIT_PAGE;
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				T.showLong(CountryDetailInfoActivity.this, POOR_EXPLANATION);
				break;
			}
			runLoadMore = false;
		}
	};

	/**
	 * Resets all five tab labels to the normal text colour and makes all five underlines
	 * transparent, before one tab is highlighted again.
	 */
	private void clearSelectTag() {
		tv_baseInfo.setTextColor(getResources().getColor(R.color.text_color));
		tv_leavePlan
				.setTextColor(getResources().getColor(R.color.text_color));
		tv_help.setTextColor(getResources().getColor(R.color.text_color));
		tv_doubleHelp.setTextColor(getResources().getColor(R.color.text_color));
		tv_pro.setTextColor(getResources().getColor(R.color.text_color));
		baseinfoDivider.setBackgroundColor(Color.TRANSPARENT);
		leavePlanDivider.setBackgroundColor(Color.TRANSPARENT);
		helpDivider.setBackgroundColor(Color.TRANSPARENT);
		doubleHelpDivider.setBackgroundColor(Color.TRANSPARENT);
		proDivider.setBackgroundColor(Color.TRANSPARENT);

	}

	private void startDownloadDivisionInfo() {
		QueryDetailTask task = new QueryDetailTask(this, handler, null);
		task.post(code);

	}

	/**
	 * proView receives the current edit mode and village code along with the project sums.
	 */
	private void updateProView(UnitSum unitSum) {
		if (proView != null) {
			proView.setData(unitSum, isEditMode, code);
		}
	}

	/**
	 * Copies server data into the tabs. Each count is shown only when it is positive and otherwise
	 * reads "无". The edit flow relies on that placeholder, treating "无" as empty when entering
	 * edit mode and when submitting. A null part leaves its tab unchanged, except leave plan,
	 * whose three text fields fall back to "无".
	 */
	private void updateDivisionInfoView(DivisionBaseInfo baseInfo,
			LeavePlan leavePlan, DoubleHelp doubleHelp) {
		if (baseInfo != null) {
			// 基础信息
			long yearval = baseInfo.getTakeoffYear();
			// 0 means no planned year; otherwise "年" is appended, for example "2020年". Edit mode
			// removes the suffix again.
			if (yearval == 0) {
				tv_leaveYear.setText("无");
			} else {
				String yearStr;
				yearStr = yearval + "年";
				tv_leaveYear.setText(yearStr);
			}

			if (baseInfo.getFamilyCount() > 0) {
				tv_totalFamily.setText(baseInfo.getFamilyCount() + "");
			} else {
				tv_totalFamily.setText("无");
			}

			if (baseInfo.getNoLeavePovertyFamily() > 0) {
				noLeaveFamily.setText(baseInfo.getNoLeavePovertyFamily() + "");
			} else {
				noLeaveFamily.setText("无");
			}

			if (baseInfo.getNoLeavePovertyPeople() > 0) {
				noLeavePeople.setText(baseInfo.getNoLeavePovertyPeople() + "");
			} else {
				noLeavePeople.setText("无");
			}

			if (baseInfo.getLeavePovertyFamily() > 0) {
				leaveFamily.setText(baseInfo.getLeavePovertyFamily() + "");
			} else {
				leaveFamily.setText("无");
			}

			if (baseInfo.getLeavePovertyPeople() > 0) {
				leavePeople.setText(baseInfo.getLeavePovertyPeople() + "");
			} else {
				leavePeople.setText("无");
			}

			if (baseInfo.getStLeavePovertyFamily() > 0) {
				stLeaveFamily.setText(baseInfo.getStLeavePovertyFamily() + "");
			} else {
				stLeaveFamily.setText("无");
			}

			if (baseInfo.getStLeavePovertyPeople() > 0) {
				stLeavePeople.setText(baseInfo.getStLeavePovertyPeople() + "");
			} else {
				stLeavePeople.setText("无");
			}

			if (baseInfo.getRetPovertyFamily() > 0) {
				retFamily.setText(baseInfo.getRetPovertyFamily() + "");
			} else {
				retFamily.setText("无");
			}

			if (baseInfo.getRetPovertyPeople() > 0) {
				retPeople.setText(baseInfo.getRetPovertyPeople() + "");
			} else {
				retPeople.setText("无");
			}

			if (baseInfo.getResidents() > 0) {
				tv_residents.setText(baseInfo.getResidents() + "");
			} else {
				tv_residents.setText("无");
			}

			if (baseInfo.getPeopleCount() > 0) {
				tv_totalPeople.setText(baseInfo.getPeopleCount() + "");
			} else {
				tv_totalPeople.setText("无");
			}

			if (baseInfo.getPovertyFamily() > 0) {
				tv_povertyFamily.setText(baseInfo.getPovertyFamily() + "");
			} else {
				tv_povertyFamily.setText("无");
			}

			if (baseInfo.getPovertyPeople() > 0) {
				tv_povertyPeople.setText(baseInfo.getPovertyPeople() + "");
			} else {
				tv_povertyPeople.setText("无");
			}

			if (baseInfo.getWorkCount() > 0) {
				tv_workCount.setText(baseInfo.getWorkCount() + "");
			} else {
				tv_workCount.setText("无");
			}

			// Money uses grouping and two decimals, for example 12345.6 becomes "12,345.60" with
			// "元" beside it. The commas are removed before the value is parsed on submit.
			DecimalFormat df = new DecimalFormat("#,##0.00");
			if (baseInfo.getAverIncome() > 0) {
				String m = df.format(baseInfo.getAverIncome());
				tv_averIncome.setText(m);
				unit1.setText("元");
			} else {
				tv_averIncome.setText("无");
				unit1.setText("");
			}

			if (baseInfo.getTotalIncome() > 0) {
				String m = df.format(baseInfo.getTotalIncome());
				tv_totalIncome.setText(m);
				unit2.setText("元");
			} else {
				tv_totalIncome.setText("无");
				unit2.setText("");
			}

			if (baseInfo.getPovertyRatio() > 0) {
				// A ratio whose percentage has a fractional part above 0.1 keeps two decimals, and
				// otherwise the whole percent is shown. For example, 0.1234 gives 12.34, whose
				// remainder 0.34 > 0.1, shown as "12.34%"; 0.25 gives 25.0 with no remainder,
				// shown as "25%"; 0.1205 gives 12.05 with remainder 0.05, shown as "12%".
				if (((baseInfo.getPovertyRatio() * 100) % 1) > 0.1) {
					String ratio = df.format(baseInfo.getPovertyRatio() * 100);
					tv_povertyRatio.setText(ratio + "%");
				} else {
					tv_povertyRatio.setText((int) (baseInfo.getPovertyRatio() * 100) + "%");
				}

			} else {
				tv_povertyRatio.setText("无");
			}

		}

		if (leavePlan != null) {
			if (leavePlan.getLeaveYear() > 0) {
				tv_planLeaveYear.setText(leavePlan.getLeaveYear() + "年");
			} else {
				tv_planLeaveYear.setText("无");
			}

			if (leavePlan.getReduceFamily() > 0) {
				tv_reduceFamily.setText(leavePlan.getReduceFamily() + "户");
			} else {
				tv_reduceFamily.setText("无");
			}

			if (leavePlan.getReducePeople() > 0) {
				tv_reducePeople.setText(leavePlan.getReducePeople() + "人");
			} else {
				tv_reducePeople.setText("无");
			}

			// A null or empty action list clears the adapter's previous entries.
			if (leavePlan.getActionBeans() != null
					&& leavePlan.getActionBeans().size() > 0) {
				helpIncomeAdapter.setBeans(leavePlan.getActionBeans());
				helpIncomeAdapter.notifyDataSetChanged();
			} else {
				helpIncomeAdapter.setBeans(new ArrayList<HelpBean>());
				helpIncomeAdapter.notifyDataSetChanged();
			}
		}else{
			tv_planLeaveYear.setText("无");
			tv_reduceFamily.setText("无");
			tv_reducePeople.setText("无");
		}

		if (doubleHelp != null) {
			if (doubleHelp.getPeoples() != null
					&& doubleHelp.getPeoples().size() == 0) {
				if (doubleHelp.getTeamMates() != null
						&& doubleHelp.getTeamMates().size() == 0) {
				}
			}

			// A non-empty helper list is shown and handed to the adapter; otherwise only the list
			// is hidden and helpLayout keeps its visibility.
			if (doubleHelp.getPeoples() != null
					&& doubleHelp.getPeoples().size() > 0) {
				helpLayout.setVisibility(View.VISIBLE);
				helpsListView.setVisibility(View.VISIBLE);
				if (helpPeopleAdapter != null) {
					helpPeopleAdapter.setPeoples(doubleHelp.getPeoples());
				} else {
					helpPeopleAdapter = new HelpPeopleAdapter(
							doubleHelp.getPeoples(), this);
				}

				helpsListView.setAdapter(helpPeopleAdapter);
				helpPeopleAdapter.notifyDataSetChanged();

			}else {
				helpsListView.setVisibility(View.GONE);
			}

			// A null or empty unit list clears the previous units.
			if (doubleHelp.getHelpUnits() != null
					&& doubleHelp.getHelpUnits().size() > 0) {
				unitAdapter.setUnits(doubleHelp.getHelpUnits());
				unitAdapter.notifyDataSetChanged();
			} else {
				unitAdapter.setUnits(new ArrayList<HelpUnit>());
				unitAdapter.notifyDataSetChanged();
			}

			// Team members are handled the same way; the adapter is attached again afterwards so
			// that a newly created adapter is the one the list uses.
			if (doubleHelp.getTeamMates() != null
					&& doubleHelp.getTeamMates().size() > 0) {
				teamListView.setVisibility(View.VISIBLE);
				teamwork.setVisibility(View.VISIBLE);
				if (teammatesAdapter != null) {
					teammatesAdapter.setTeamMates(doubleHelp.getTeamMates());
					teammatesAdapter.notifyDataSetChanged();
				} else {
					teammatesAdapter = new TeammatesAdapter(
							doubleHelp.getTeamMates(), this);
				}

			} else {
				teamListView.setVisibility(View.GONE);
			}

			teamListView.setAdapter(teammatesAdapter);
		}

	}

	/**
	 * 基础信息
	 */
	private void initCountryBaseInfoView() {
		// Inflates the base-info form into baseInfoLayout and keeps references to its fields and
		// rows. Each text field gets a watcher that puts its hint back when emptied, and the two
		// income fields also get the money-input Watcher.
		View view = LayoutInflater.from(this).inflate(
				R.layout.country_baseinfo_layout, null);
		rl_noLeavePovertyFamily = (RelativeLayout) view
				.findViewById(R.id.rl_noleave);
		rl_noLeavePovertyPeople = (RelativeLayout) view
				.findViewById(R.id.rl_noleavepeople);
		rl_leavePovertyFamily = (RelativeLayout) view
				.findViewById(R.id.rl_leavepovertyfamily);
		rl_leavePovertyPeople = (RelativeLayout) view
				.findViewById(R.id.rl_leavepovertypeople);
		rl_stLeavePovertyFamily = (RelativeLayout) view
				.findViewById(R.id.rl_stleavepovertyfamily);
		rl_stLeavePovertyPeople = (RelativeLayout) view
				.findViewById(R.id.rl_stleavepovertypeople);
		rl_retPovertyFamily = (RelativeLayout) view
				.findViewById(R.id.rl_retpovertyfamily);
		rl_retPovertyPeople = (RelativeLayout) view
				.findViewById(R.id.rl_retpovertypeople);
		unit1 = (TextView) view.findViewById(R.id.rmb);
		unit2 = (TextView) view.findViewById(R.id.rmb1);
		tv_leaveYear = (EditText) view.findViewById(R.id.plan_takeoff);
		tv_leaveYear.addTextChangedListener(new HintWatcher("请输入年份",
				tv_leaveYear));
		tv_totalFamily = (EditText) view
				.findViewById(R.id.total_family_count);
		tv_totalFamily.addTextChangedListener(new HintWatcher("请输入户数",
				tv_totalFamily));
		tv_totalPeople = (EditText) view.findViewById(R.id.total_people);
		tv_totalPeople.addTextChangedListener(new HintWatcher("请输入人数",
				tv_totalPeople));
		tv_povertyFamily = (TextView) view.findViewById(R.id.poverty_family);
		tv_povertyPeople = (TextView) view.findViewById(R.id.poverty_people);
		pFamilyLayout = (RelativeLayout) view.findViewById(R.id.rl_pfamily);
		pPeopleLayout = (RelativeLayout) view.findViewById(R.id.rl_ppeople);
		pRatioLayout = (RelativeLayout) view.findViewById(R.id.rl_pratio);

		tv_workCount = (EditText) view.findViewById(R.id.work_count);
		noLeaveFamily = (TextView) view
				.findViewById(R.id.noleavepoverty_family);
		noLeavePeople = (TextView) view
				.findViewById(R.id.noleavepoverty_people);

		leaveFamily = (TextView) view.findViewById(R.id.leavepoverty_family);
		leavePeople = (TextView) view.findViewById(R.id.leavepoverty_people);
		stLeaveFamily = (TextView) view.findViewById(R.id.stleavepoverty_family);
		stLeavePeople = (TextView) view.findViewById(R.id.stleavepoverty_people);
		retFamily = (TextView) view.findViewById(R.id.retpoverty_family);
		retPeople = (TextView) view.findViewById(R.id.retpoverty_people);
		tv_workCount.addTextChangedListener(new HintWatcher("请输入人数",
				tv_workCount));
		tv_averIncome = (EditText) view.findViewById(R.id.aver_income);
		
		tv_totalIncome = (EditText) view.findViewById(R.id.total_income);

		// 只允许保留小数点后两位，且限制输入钱不能超过11位
		tv_averIncome.addTextChangedListener(new Watcher(tv_averIncome));
		tv_totalIncome.addTextChangedListener(new Watcher(tv_totalIncome));

		tv_residents = (EditText) view.findViewById(R.id.residents);
		tv_povertyRatio = (TextView) view.findViewById(R.id.poverty_ratio);
		RelativeLayout averLayout = (RelativeLayout) view
				.findViewById(R.id.aver_layout);
		RelativeLayout totalLayout = (RelativeLayout) view
				.findViewById(R.id.total_layout);
		averLayout.setVisibility(View.VISIBLE);
		totalLayout.setVisibility(View.VISIBLE);
		baseInfoLayout.addView(view);
	}

	/**
	 * Limits money input as it is typed. Each setText here triggers the watcher again with the
	 * shorter text, so each rule applies to the already trimmed value.
	 */
	class Watcher implements TextWatcher {

		EditText editText;

		/**
		 * Each income field has its own instance; the parameter name does not limit it to the
		 * average-income field.
		 */
		public Watcher(EditText tv_averIncome) {
			editText = tv_averIncome;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
				int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// More than two decimals are cut. For example, "12.345" has dot index 2 and 6 - 1 - 2
			// = 3 > 2, so it becomes subSequence(0, 5), which is "12.34".
			if (s.toString().contains(".")
					&& s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
				s = s.toString().subSequence(
						0,
						s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
				editText.setText(s);
				editText.setSelection(s.length());
			}
			// 无小数点时限制长度：无千分符11位，有千分符14位
			if (!s.toString().contains(",")) {
				// Without a dot, the text may hold 11 characters, or 14 when it holds commas. For
				// example, "123456789012" is cut to "12345678901".
				if (!s.toString().contains(".") && s.length() > 11) {
					s = s.toString().substring(0, 11);
					editText.setText(s);
					editText.setSelection(s.length());

				}
			} else {

				if (!s.toString().contains(".") && s.length() > 14) {
					s = s.toString().substring(0, 14);
					editText.setText(s);
					editText.setSelection(s.length());

				}
			}

			// With a dot, the integer part alone is limited to 11 or 14 characters and the decimal
			// part is kept. For example, "123456789012.5" becomes "12345678901.5".
			if (s.toString().contains(".")) { // 内有小数点时, 控制整数位数
				String intPart = s.toString().substring(0,
						s.toString().indexOf("."));
				if (!intPart.contains(",")) { // 整数位内无逗号时，整数位限制为11位
					if (intPart.length() > 11) {
						String dot = s.toString().substring(
								s.toString().lastIndexOf("."));
						String integer = s
								.toString()
								.substring(0, s.toString().lastIndexOf("."))
								.substring(0, 11);
						String result = integer + dot;
						editText.setText(result);
						editText.setSelection(result.length());
					}
				} else { // 整数位内带有逗号时，整数位限制为14位

					if (intPart.length() > 14) {
						String dot = s.toString().substring(
								s.toString().lastIndexOf("."));
						String integer = s
								.toString()
								.substring(0, s.toString().lastIndexOf("."))
								.substring(0, 14);
						String result = integer + dot;
						editText.setText(result);
						editText.setSelection(result.length());
					}
				}
			}
			// A lone "." becomes "0." with the cursor after it.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				editText.setText(s);
				editText.setSelection(2);
			}

			// The money hint comes back once the field is emptied.
			if (s == null || s.toString().equals("")) {
				editText.setHint("请输入金额");
			}
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) { // 处理以0开头的数字
				if (!s.toString().substring(1, 2).equals(".")) { // 当“0”后面第一个字符不为“.”时,截掉一个“0”

					editText.setText(s.subSequence(0, 1));
					editText.setSelection(1);
				}
			}

		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	}

	class HintWatcher implements TextWatcher {

		String hint;
		EditText editText;

		public HintWatcher(String hint, EditText editText) {
			this.hint = hint;
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1,
				int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1,
				int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Puts the field's own hint back once the text is cleared, for example after edit mode
			// removes "无".
			if (editable.toString().equals("")) {
				editText.setHint(hint);
			}
		}
	}

	/**
	 * 帮扶计划 帮扶收入
	 */
	private void initLeavePlanView() {
		// Starts the income list with an empty adapter; updateDivisionInfoView later swaps in the
		// plan's action items.
		View view = LayoutInflater.from(CountryDetailInfoActivity.this).inflate(
				R.layout.leaveplan_layout, null);
		tv_planLeaveYear = (TextView) view.findViewById(R.id.plan_takeoff_year);
		tv_reduceFamily = (TextView) view.findViewById(R.id.reduce_family);
		tv_reducePeople = (TextView) view.findViewById(R.id.reduce_people);
		// 帮扶收入
		helpPlan = (ForScrollListView) view.findViewById(R.id.action_list);
		helpPlan.setFocusable(false);

		ArrayList<HelpBean> beanArrayList = new ArrayList<HelpBean>();
		helpIncomeAdapter = new HelpIncomeAdapter(beanArrayList,
				CountryDetailInfoActivity.this);
		helpPlan.setAdapter(helpIncomeAdapter);
		leavePlanLayout.addView(view);
	}

	/**
	 * 双联对子
	 */
	private void initDoubleHelpView() {
		// Builds the double-help tab with empty adapters for helpers, units and team members, so
		// the lists are attached before any data arrives. updateDivisionInfoView refills them.
		View view = LayoutInflater.from(
				CountryDetailInfoActivity.this).inflate(R.layout.country_doublehelp_layout,
				null);
		teamListView = (ForScrollListView) view.findViewById(R.id.teammates);
		helpsListView = (ForScrollListView) view.findViewById(R.id.helps);
		helpLayout = (RelativeLayout) view.findViewById(R.id.help_layout);

		teamwork = (RelativeLayout) view.findViewById(R.id.teamwork);

		ArrayList<TeamMate> teamMates = new ArrayList<TeamMate>();
		ArrayList<HelpPeople> peoples = new ArrayList<HelpPeople>();
		// The null checks keep an adapter that already exists instead of replacing it.
		if (helpPeopleAdapter == null) {
			helpPeopleAdapter = new HelpPeopleAdapter(peoples,
					CountryDetailInfoActivity.this);
		}

		helpsListView.setAdapter(helpPeopleAdapter);

		// 工作单位列表
		helpUnitsListView = (ForScrollListView) view
				.findViewById(R.id.helpunits);

		units = new ArrayList<HelpUnit>();
		unitAdapter = new HelpUnitAdapter(units, CountryDetailInfoActivity.this);
		helpUnitsListView.setAdapter(unitAdapter);

		if (teammatesAdapter == null) {
			teammatesAdapter = new TeammatesAdapter(teamMates,
					CountryDetailInfoActivity.this);
		}
		teamListView.setAdapter(teammatesAdapter);
		doubleHelpLayout.addView(view);

	}

	/**
	 * 帮扶工作
	 */
	private void initHelpView() {
		// Builds the help-work tab: a search box with a clear icon, its own wait and no-data
		// views, and a paged XListView. Searching works through the hardware Enter key, the
		// keyboard's search action and clearing the box.
		View view = LayoutInflater.from(CountryDetailInfoActivity.this).inflate(
				R.layout.activity_poor, null);
		et_search = (EditText) view.findViewById(R.id.search);
		searchClear = (ImageView) view.findViewById(R.id.search_clear);
		searchClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != et_search) {
					et_search.setText("");
				}
			}
		});

		et_search.setOnKeyListener(onEnterKey);
		et_search.addTextChangedListener(new SearchOnChangeListener());
		searchLayout = (RelativeLayout) view.findViewById(R.id.search_lay);
		searchLayout.setVisibility(View.VISIBLE);
		TextView line = (TextView) view.findViewById(R.id.search_underline);
		baffleLayout = (RelativeLayout) view.findViewById(R.id.wait_layout);
		BaffleView baffleView = new BaffleView(CountryDetailInfoActivity.this);
		baffleLayout.addView(baffleView);
		noDataLayout = (RelativeLayout) view.findViewById(R.id.nodata_layout);
		NoDataView noDataView = new NoDataView(CountryDetailInfoActivity.this);
		noDataView.setTipText("没有数据，点击重新获取");
		noDataLayout.addView(noDataView);
		// Tapping the no-data view restarts the query from the first page.
		noDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the no-data view retries the help list query from the first page.
				offset = 0;
				queryPoor();

			}
		});
		line.setVisibility(View.VISIBLE);
		// Only a code from the intent is known this early; otherwise the first query waits for the
		// help-tab click, after the permission replies have set code.
		if (isFirstSearch && code != null) // 初次加载
		{
			baffleLayout.setVisibility(View.VISIBLE);
			queryPoor();
			isFirstSearch = false;
		}

		// 软键盘回车查询
		et_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int actionId,
							KeyEvent keyEvent) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 软件盘enter事件
							// A new search starts from the first page, and a filtered one is
							// undone when the box is cleared, as with the Enter key.
							offset = 0;
							queryPoor();
							if (!StringUtil.isEmpty(searchStr)) {
								isNeedQuery = true;
							}
							Helper.hideKeyboard(CountryDetailInfoActivity.this, et_search);
						}
						// Returning false leaves the keyboard's action unconsumed.
						return false;
					}
				});
		if (adapter == null) {
			adapter = new PoorAdapter(this, poors);
		}
		listView = (XListView) view.findViewById(R.id.poor);
		// Pull-to-load starts off and is turned on by the "hasmore" flag of each reply.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new ListViewListener());
		listView.setAdapter(adapter);
		helpPeopleLayout.addView(view);
	}

	/**
	 * Created here and added to proViewParent by initView.
	 */
	private void initProView() {
		proView = new ProView(CountryDetailInfoActivity.this);

	}

	/**
	 * On the Enter key the soft keyboard is hidden, the search box loses focus and the query
	 * restarts at offset 0. A non-empty search is marked so that clearing the box later reruns the
	 * unfiltered query. The key is consumed; other keys pass through.
	 */
	View.OnKeyListener onEnterKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				//收键盘
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				searchStr = et_search.getText().toString();
				et_search.setText(searchStr);
				et_search.clearFocus();
				offset = 0;
				queryPoor();
				if (!StringUtil.isEmpty(searchStr)) {
					isNeedQuery = true;
				}

				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * Shows the clear icon while the box has text. When it becomes empty, searchStr is set to null
	 * and, if a filtered search ran, the full list is queried once from offset 0.
	 */
	private class SearchOnChangeListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1,
				int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1,
				int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			String search = editable.toString();
			if (StringUtil.isEmpty(search)) {
				searchStr = null;
				searchClear.setVisibility(View.GONE);

				if (isNeedQuery) {
					isNeedQuery = false;
					offset = 0;
					queryPoor();
				}

			} else {
				searchClear.setVisibility(View.VISIBLE);
			}
		}
	}

	// 刷新与加载更多的回调接口
	protected class ListViewListener implements XListView.IXListViewListener {
		/**
		 * Pull-down refresh restarts at offset 0; load-more moves the offset by one page, for
		 * example 0 to 20, and marks the reply to be appended. Both are ignored while runQuery is
		 * set, so the offset never moves twice for one reply.
		 */
		@Override
		public void onRefresh() {
			if (!runQuery) {
				runQuery = true;
				offset = 0;
				queryPoor();
			}
		}

		@Override
		public void onLoadMore() {
			if (!runQuery) {
				runQuery = true;
				offset += LIMIT_PAGE;
				runLoadMore = true;
				queryPoor();
			}
		}
	}

	/**
	 * 功能区按钮监听
	 */
	Handler functionHandler = new Handler() {
		// what 1 closes the screen. what 2 is the right title action: on the project tab it opens
		// AddModifyDelProActivity for a result; otherwise it submits the edited base info when in
		// edit mode, or enters edit mode.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent;
			switch (msg.what) {
			case 1:
				finish();
				break;
			case 2:
				if (isShowProNav) {
					intent = new Intent(CountryDetailInfoActivity.this,
							AddModifyDelProActivity.class);
					// The project editor gets the unit data from the last detail load, the edit
					// flag and the current village code.
					intent.putExtra("unitBasedata",
							unitBaseDatas);
					intent.putExtra("isEditable", isEditMode);
					intent.putExtra("areaCode", code);
					startActivityForResult(intent, REQUEST_CODE_PRO);
				} else {
					if (isEditMode) {// 提交基础数据修改
						baffleLayout.setVisibility(View.VISIBLE);
						ModifyBaseInfoTask task = new ModifyBaseInfoTask(
								CountryDetailInfoActivity.this, modifyHandler, null);
						try {
							baffleLayout.setVisibility(View.VISIBLE);

							// An empty field or "无" is sent as 0. A year that does not parse shows
							// a toast and nothing is submitted.
							int leaveYear = 0;
							if (!tv_leaveYear.getText().toString().equals("无")
									&& !tv_leaveYear.getText().toString().equals("")) {
								try {
									leaveYear = Integer.parseInt(tv_leaveYear
											.getText().toString());
								} catch (Exception e) {
									T.showShort(CountryDetailInfoActivity.this,
											"输入的年份有误，请重新输入");
									return;
								}
							}

							// A Long.parseLong or Double.parseDouble failure in the fields below
							// goes to the NumberFormatException catch, which hides the wait view
							// and asks for new input.
							long totalFamily = 0;
							if (!tv_totalFamily.getText().toString().equals("无")
									&& !tv_totalFamily.getText().toString().equals("")) {
								totalFamily = Long.parseLong(tv_totalFamily
										.getText().toString());
							}

							long totalPeople = 0;
							if (!tv_totalPeople.getText().toString().equals("无")
									&& !tv_totalPeople.getText().toString().equals("")) {
								totalPeople = Long.parseLong(tv_totalPeople
										.getText().toString());
							}

							long workCount = 0;
							if (!tv_workCount.getText().toString().equals("无")
									&& !tv_workCount.getText().toString().equals("")) {
								workCount = Long.parseLong(tv_workCount.getText()
										.toString());
							}

							// The incomes parse because entering edit mode removed their grouping
							// commas, for example "12,345.60" becomes "12345.60".
							double averIncome = 0.0;
							if (!tv_averIncome.getText().toString().equals("无")
									&& !tv_averIncome.getText().toString().equals("")) {
								averIncome = Double
										.parseDouble(tv_averIncome.getText()
												.toString());
							}

							double totalIncome = 0.0;
							if (!tv_totalIncome.getText().toString().equals("无")
									&& !tv_totalIncome.getText().toString()
											.equals("")) {
								totalIncome = Double.parseDouble(tv_totalIncome
										.getText().toString());
							}

							long residentCount = 0;
							if (!tv_residents.getText().toString().equals("无")
									&& !tv_residents.getText().toString().equals("")) {
								residentCount = Long.parseLong(tv_residents
										.getText().toString());
							}
							// The reply arrives at modifyHandler, which leaves edit mode on
							// success.
							task.post(code, leaveYear, totalFamily,
									totalPeople, residentCount, workCount,
									averIncome, totalIncome);
						} catch (NumberFormatException e) {
							// Hides the wait view shown above, since no request was sent.
							e.printStackTrace();
							baffleLayout.setVisibility(View.GONE);
							T.showShort(CountryDetailInfoActivity.this,
									"输入的数据有误，请重新输入");
						}
					} else {
						// Entering edit mode: every base-info field becomes editable, display-only
						// text is removed so that the values parse later, and the screen is
						// reduced to the base-info form with one full-width tab.
						titleView.showRightTv("提交");
						tv_leaveYear.setEnabled(true);
						tv_leaveYear.setFocusableInTouchMode(true);
						tv_totalFamily.setEnabled(true);
						tv_totalFamily.setFocusableInTouchMode(true);
						tv_totalPeople.setEnabled(true);
						tv_totalPeople.setFocusableInTouchMode(true);
						tv_residents.setEnabled(true);
						tv_residents.setFocusableInTouchMode(true);
						tv_workCount.setEnabled(true);
						tv_workCount.setFocusableInTouchMode(true);
						tv_averIncome.setEnabled(true);
						tv_averIncome.setFocusableInTouchMode(true);
						tv_totalIncome.setEnabled(true);
						tv_totalIncome.setFocusableInTouchMode(true);

						if (!tv_leaveYear.getText().toString().equals("无")
								&& !tv_leaveYear.getText().toString().equals("")) {
							// "2020年" becomes "2020" by removing the "年" suffix that
							// updateDivisionInfoView writes.
							tv_leaveYear.setText(tv_leaveYear.getText().toString()
									.replace("年", ""));
						}
						if (tv_leaveYear.getText().toString().equals("无")
								|| tv_leaveYear.getText().toString().equals("")) {
							tv_leaveYear.setText("");
							tv_leaveYear.setHint("请输入年份");
						}
						if (tv_totalFamily.getText().toString().equals("无")
								|| tv_totalFamily.getText().toString().equals("")) {
							tv_totalFamily.setText("");
							tv_totalFamily.setHint("请输入户数");
						}
						if (tv_totalPeople.getText().toString().equals("无")
								|| tv_totalPeople.getText().toString().equals("")) {
							tv_totalPeople.setText("");
							tv_totalPeople.setHint("请输入人数");
						}
						if (tv_workCount.getText().toString().equals("无")
								|| tv_workCount.getText().toString().equals("")) {
							tv_workCount.setText("");
							tv_workCount.setHint("请输入人数");
						}

						if (tv_averIncome.getText().toString().equals("无")
								|| tv_averIncome.getText().toString().equals("")) {
							tv_averIncome.setText("");
							tv_averIncome.setHint("请输入金额");
						}else {
							// Grouping commas are removed from the displayed amount so that the
							// user edits, and later submits, a plain number.
							String money = tv_averIncome.getText().toString();
							tv_averIncome.setText(money.replaceAll(",", ""));
						}

						if (tv_residents.getText().toString().equals("无")
								|| tv_residents.getText().toString().equals("")) {
							tv_residents.setText("");
							tv_residents.setHint("请输入人数");
						}

						// The "元" units are cleared because the fields now hold raw numbers or
						// hints.
						unit2.setText("");
						unit1.setText("");

						if (tv_totalIncome.getText().toString().equals("无")
								|| tv_totalIncome.getText().toString().equals("")) {
							tv_totalIncome.setText("");
							tv_totalIncome.setHint("请输入金额");
						}else {
							String money = tv_totalIncome.getText().toString();
							String text = money.replaceAll(",", "");
							tv_totalIncome.setText(text);
						}



						// 跳转到基础信息
						clearSelectTag();
						baseInfoLayout.setVisibility(View.VISIBLE);
						baseinfoDivider.setBackgroundColor(getResources()
								.getColor(R.color.title_bg));
						leavePlanLayout.setVisibility(View.GONE);
						helpPeopleLayout.setVisibility(View.GONE);
						doubleHelpLayout.setVisibility(View.GONE);

						// The rows hidden here are not editable, and the success branch of
						// modifyHandler shows them again.
						rl_noLeavePovertyFamily.setVisibility(View.GONE);// 未脱贫户家庭户数
						rl_noLeavePovertyPeople.setVisibility(View.GONE);// 未脱贫户人数
						rl_leavePovertyFamily.setVisibility(View.GONE);// 已脱贫的家庭户数
						rl_leavePovertyPeople.setVisibility(View.GONE);// 已脱贫人口
						rl_stLeavePovertyFamily.setVisibility(View.GONE);// 拟脱贫户的家庭户数
						rl_stLeavePovertyPeople.setVisibility(View.GONE);// 拟脱贫户人数
						rl_retPovertyFamily.setVisibility(View.GONE);// 返贫户的家庭户数
						rl_retPovertyPeople.setVisibility(View.GONE);// 返贫户人数
						// 贫困户数、贫困人数、贫困比例布局
						pFamilyLayout.setVisibility(View.GONE);
						pPeopleLayout.setVisibility(View.GONE);
						pRatioLayout.setVisibility(View.GONE);
						tv_baseInfo.setTextColor(getResources().getColor(
								R.color.title_bg));
						baseinfoDivider.setBackgroundColor(getResources()
								.getColor(R.color.title_bg));
						int px = DensityUtil.dip2px(CountryDetailInfoActivity.this, 30);
						// The base tab fills the whole bar, windowWidth - px, for example 990 px,
						// while the other tabs are hidden.
						baseInfoNav.getLayoutParams().width = windowWidth - px;

						leavePlanNav.setVisibility(View.GONE);
						helpNav.setVisibility(View.GONE);
						doubleHelpNav.setVisibility(View.GONE);
						proNav.setVisibility(View.GONE);
						proDivider.setVisibility(View.GONE);
						proViewParent.setVisibility(View.GONE);
						// From now on the next right-action press submits instead of entering edit
						// mode.
						isEditMode = true;

					}
				}
				return;

			default:
				break;
			}
		}
	};

	/**
	 * Handles the ModifyBaseInfoTask reply and always hides the wait view. On success the screen
	 * returns to view mode: the fields are locked, the hidden rows and tabs come back, and the
	 * edited values are shown again in display form. On failure a toast is shown and edit mode
	 * stays on so that the input can be fixed and sent again.
	 */
	Handler modifyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			baffleLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				titleView.showRightTv("编辑");
				setHasEditPower();
				tv_leaveYear.setEnabled(false);
				tv_totalFamily.setEnabled(false);
				tv_totalPeople.setEnabled(false);
				tv_workCount.setEnabled(false);
				tv_averIncome.setEnabled(false);
				tv_totalIncome.setEnabled(false);
				tv_residents.setEnabled(false);
				pFamilyLayout.setVisibility(View.VISIBLE);
				pPeopleLayout.setVisibility(View.VISIBLE);
				pRatioLayout.setVisibility(View.VISIBLE);
				rl_noLeavePovertyFamily.setVisibility(View.VISIBLE);// 未脱贫户家庭户数
				rl_noLeavePovertyPeople.setVisibility(View.VISIBLE);// 未脱贫户人数
				rl_leavePovertyFamily.setVisibility(View.VISIBLE);// 已脱贫的家庭户数
				rl_leavePovertyPeople.setVisibility(View.VISIBLE);// 已脱贫人口
				rl_stLeavePovertyFamily.setVisibility(View.VISIBLE);// 拟脱贫户的家庭户数
				rl_stLeavePovertyPeople.setVisibility(View.VISIBLE);// 拟脱贫户人数
				rl_retPovertyFamily.setVisibility(View.VISIBLE);// 返贫户的家庭户数
				rl_retPovertyPeople.setVisibility(View.VISIBLE);// 返贫户人数

				leavePlanNav.setVisibility(View.VISIBLE);
				// Base tab width after a save: (windowWidth - px) / 4, for example 990 / 4 = 247
				// px.
				baseInfoNav.getLayoutParams().width = (windowWidth - px) / 4;
				baseinfoDivider.getLayoutParams().width = (windowWidth - px) / 4;
				helpNav.setVisibility(View.VISIBLE);
				doubleHelpNav.setVisibility(View.VISIBLE);

				// The "年" suffix is put back, or "无" is shown for an empty year, matching what
				// updateDivisionInfoView writes.
				if (tv_leaveYear.getText() == null
						|| tv_leaveYear.getText().toString().equals("")) {
					tv_leaveYear.setText("无");
				} else {
					tv_leaveYear.setText(tv_leaveYear.getText().toString()
							+ "年");
				}

				if (tv_totalFamily.getText().toString().equals("无")
						|| tv_totalFamily.getText().toString().equals("")) {
					tv_totalFamily.setText("无");
				}

				if (tv_totalPeople.getText().toString().equals("无")
						|| tv_totalPeople.getText().toString().equals("")) {
					tv_totalPeople.setText("无");
				}

				if (tv_workCount.getText().toString().equals("无")
						|| tv_workCount.getText().toString().equals("")) {
					tv_workCount.setText("无");
				}

				// The incomes are shown formatted again, for example "12345.6" becomes "12,345.60"
				// with "元".
				DecimalFormat df = new DecimalFormat("#,##0.00");
				if (tv_averIncome.getText().toString().equals("无")
						|| tv_averIncome.getText().toString().equals("")) {
					tv_averIncome.setText("无");
				} else {
					String money = tv_averIncome.getText().toString();
					unit1.setText("元");
					double d = Double
							.parseDouble(money);
					tv_averIncome.setText(df.format(d));
				}

				if (tv_totalIncome.getText().toString().equals("无")
						|| tv_totalIncome.getText().toString().equals("")) {
					tv_totalIncome.setText("无");
				} else {
					unit2.setText("元");
					String money = tv_totalIncome.getText().toString();
					tv_totalIncome.setText(df.format(Double.parseDouble(money)));
				}

				isEditMode = false;
				proNav.setVisibility(View.VISIBLE);
				proDivider.setVisibility(View.VISIBLE);

				T.showShort(CountryDetailInfoActivity.this, "修改成功");
				break;
			case 2:
				T.showShort(CountryDetailInfoActivity.this, msg.obj.toString());
				// Staying in edit mode means the next press of the right action submits again.
				isEditMode = true;
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are acted on: a help-list result reloads the list from the first page,
		// and a project-editor result shows the wait view and reloads the village details.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case MODIFY_POOR:
				runQuery = true;
				offset = 0;
				queryPoor();
				break;
			case REQUEST_CODE_PRO:
				baffle.setVisibility(View.VISIBLE);
				sendRequest(code);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Sets the flag to true. proView is told as well, because the project tab shows
	 * its edit icon from the same flag.
	 */
	private void setHasEditPower() {
		hasEditPower = true;
		if (proView != null) {
			proView.setHasEditPower(true);
		}
	}
}
