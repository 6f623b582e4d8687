/*
 * Shows a bar chart of one statistic for the child divisions of the division whose code arrives in
 * the launching Intent, together with a label and a total above the chart. onCreate reads the
 * code, year, statistic type and ratio, then initView starts a PovertyChildStatusTask. The task's
 * reply reaches RequestPovertyChildStatus, which splits the returned records into one list per
 * statistic, sorts them and draws the chart for the current statistics_type. The filter buttons
 * change statistics_type and redraw from the lists already built. Tapping a bar starts this same
 * activity for the tapped child, passing the type, the year, the child's code and, when one is
 * found, the child's ratio.
 */
package com.cyvonia.aqfp.android.phone.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.division.view.FlowLayout;
import com.cyvonia.aqfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.aqfp.android.phone.home.bean.PovertyReduce;
import com.cyvonia.aqfp.android.phone.home.bean.PovertyStatus;
import com.cyvonia.aqfp.android.phone.home.task.PovertyChildStatusTask;
import com.cyvonia.aqfp.android.phone.home.util.HomeUtil;
import com.cyvonia.aqfp.android.phone.home.util.SortUtil;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.home.view.jointtableiew.JointBarChartViewHo;
import com.cyvonia.aqfp.android.phone.home.view.jointtableiew.JointBarView;
import com.cyvonia.aqfp.android.phone.home.view.tableview.BarChartViewHo;
import com.cyvonia.aqfp.android.phone.home.view.tableview.BarView;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.poor.util.PoorUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The per-statistic lists are filled once from the server reply and then only read. Any later
 * redraw picks one of them by statistics_type.
 */
public class PovertyBarChartActivity extends Activity {
	private RelativeLayout navigation_layout;
	private RelativeLayout baffle_layout;
	private RelativeLayout body_layout;
	private LinearLayout povertyLabel_layout;
	
	// 图表
	private BarView barView;
	private JointBarView jointBarView;
	// 空白页
	private NoDataView noDataView;
	private Button country_btn;
	private Button family_btn;
	private Button people_btn;
	private Button ratio_btn;
	private Button reduce_btn;
	private Button reducePeople_btn;
	private Button check_btn;// 打卡
	private Button checkout_btn;//签退
	private Button villageCheck_btn;//驻村
	private RelativeLayout nodata_layout;
	private WaitingForView waitingForView;

	private FlowLayout flow_layout;
	private RelativeLayout tablLay;
	private FPApp app;
	private LayoutProportion lp;
	private AdmDivision admDivision;
	private String divisionName;
	private TextView poorLabel_tv;
	private TextView poorValue_tv;
	private String code;

	/**
	 * Passed unchanged as the same argument to every BarView and JointBarView built here; nothing
	 * in this class changes it.
	 */
	private int countMax = 10;
	/**
	 * Uses values 0 to 6 and 8 to 10. It starts from the Intent extra and is overwritten by each
	 * filter click before the redraw. Both bar click listeners read it to choose the list to index
	 * and to pass the type on to the child screen.
	 */
	private int statistics_type = 0;
	/**
	 * Only slitPovertyData fills these lists, and it appends without clearing them. Each row is a
	 * map with the keys title, value, statisticstype, year, code and color; child-level country
	 * rows also carry model.
	 */
	private ArrayList<HashMap<String, Object>> countryDatas = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> familyDatas = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> peopleDatas = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> ratioDatas = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> checkDatas = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> checkinDatas = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> checkoutDatas = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> villageDatas = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds plan/actual pairs for types 4 and 5. These pairs are drawn with JointBarView rather
	 * than BarView.
	 */
	private ArrayList<PovertyReduce> reduceDatas = new ArrayList<PovertyReduce>();
	private ArrayList<PovertyReduce> reducePeopledatas = new ArrayList<PovertyReduce>();
	/**
	 * Replaced by the list carried in the handler's success message.
	 */
	private ArrayList<PovertyStatus> povertyData = new ArrayList<>();// 用来收传过来数据

	/**
	 * First set from body_layout in initView, then overwritten with tablLay's measured size when
	 * the data arrives. Charts built after loading use the second pair.
	 */
	private int tableHeight = 0;
	private int tableWidth = 0;

	/**
	 * A value of -1 means the launching Intent had no year. The value is copied into every row and
	 * forwarded to child screens.
	 */
	private int year = -1;
	/**
	 * A value of -1, the default when the extra is missing, hides the total in the ratio view.
	 * Child screens get this value from the matching row of ratioDatas.
	 */
	private double povertyRatio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the system bar is set up before the content view exists.
		CheckHitUtil.initSystemBar(PovertyBarChartActivity.this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_povertysurvey);
		Intent intent = getIntent();
		// Missing extras fall back to type 1, year -1 and ratio -1.
		statistics_type = intent.getIntExtra("statisticstype", 1);
		code = intent.getStringExtra("code");
		year = intent.getIntExtra("year", -1);
		povertyRatio = intent.getDoubleExtra("pratio", -1);

		app = FPApp.getInstance();
		lp = app.getProportion();
		// The code must be a key in the division map. Otherwise admDivision is null and the next
		// line throws a NullPointerException.
		admDivision = app.getDivisionMap().get(code);
		divisionName = admDivision.getName();
		this.initView();
	}

	/**
	 * 初始化界面并加载数据
	 */
	private void initView() {
		navigation_layout = (RelativeLayout) findViewById(R.id.title_layout);
		body_layout = (RelativeLayout) findViewById(R.id.body_layout);
		povertyLabel_layout = (LinearLayout) findViewById(R.id.poorlabel_layout);
		baffle_layout = (RelativeLayout) findViewById(R.id.baffle_layout);
		tablLay = (RelativeLayout) findViewById(R.id.tabl_layout);
		nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
		// 筛选按钮赋值
		country_btn = (Button) findViewById(R.id.povertycountry_btn);
		family_btn = (Button) findViewById(R.id.povertyfamily_btn);
		people_btn = (Button) findViewById(R.id.povertypeople_btn);
		ratio_btn = (Button) findViewById(R.id.povertyradio_btn);
		reduce_btn = (Button) findViewById(R.id.povertyreducefamily_btn);
		reducePeople_btn = (Button) findViewById(R.id.povertyreducepeople_btn);
		check_btn = (Button) findViewById(R.id.povertycheck_btn);
		checkout_btn = (Button) findViewById(R.id.povertycheckout_btn);
		villageCheck_btn = (Button) findViewById(R.id.villageCheck_btn);
		poorLabel_tv = (TextView) findViewById(R.id.poorlabel_text);
		poorValue_tv = (TextView) findViewById(R.id.poorvalue_text);
		// 导航条
		NavigationViewCommon nvc = new NavigationViewCommon(this, new BackHandler(), null, divisionName);
		navigation_layout.addView(nvc);

		// 空白页
		noDataView = new NoDataView(this);
		nodata_layout.addView(noDataView);

		// 等待页
		waitingForView = new WaitingForView(this);
		baffle_layout.addView(waitingForView);

		// 表的高宽
		this.tableHeight = body_layout.getMeasuredHeight();
		this.tableWidth = body_layout.getMeasuredWidth();

		// The request starts before the button listeners are set. Its result comes back later
		// through RequestPovertyChildStatus, which was created on this thread.
		this.getPovertyChildStatus(this.year);

		// Each button fixes one statistic type. No button selects 6, and check_btn selects 8,
		// which draws checkinDatas.
		country_btn.setOnClickListener(new StatisticsSelectClick(0));
		family_btn.setOnClickListener(new StatisticsSelectClick(1));
		people_btn.setOnClickListener(new StatisticsSelectClick(2));
		ratio_btn.setOnClickListener(new StatisticsSelectClick(3));
		reduce_btn.setOnClickListener(new StatisticsSelectClick(4));
		reducePeople_btn.setOnClickListener(new StatisticsSelectClick(5));
		check_btn.setOnClickListener(new StatisticsSelectClick(8));
		checkout_btn.setOnClickListener(new StatisticsSelectClick(9));
		villageCheck_btn.setOnClickListener(new StatisticsSelectClick(10));
		// 图表尺寸
		tablLay.getLayoutParams().width = (int) (lp.screenW * 0.9);
		tablLay.getLayoutParams().height = (int) (lp.screenH - lp.titleH * 1.5 - lp.tableRowH * 3 - lp.statusH);
		this.showSelectPoor();
		if ((!StringUtil.isEmpty(admDivision.getParentCode()) && admDivision.getChilds() != null && admDivision.getChilds().size() > 0)
				|| admDivision.getChilds() != null || (admDivision.getChilds() != null && admDivision.getChilds().size() <= 0)) {
		}
		// 有上级区划时隐藏贫困村按钮
		if (!TextUtils.isEmpty(admDivision.getParentCode())) {
			country_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取贫困县或贫困村
	 */
	private void getPovertyChildStatus(int year) {
		// The waiting overlay stays up until the handler receives any message.
		baffle_layout.setVisibility(View.VISIBLE);
		PovertyChildStatusTask task = new PovertyChildStatusTask(this, new RequestPovertyChildStatus(), null);
		// Both -1 and 0 send the request without a year; any other value sends that year.
		if (year == -1) {
			task.getPovertyStatus(code);
		} else if (year == 0) {
			task.getPovertyStatus(code);
		} else {
			task.getPovertyStatus(code, year);
		}
	}

	/**
	 * 拆分贫困数据
	 */
	private void slitPovertyData() {
		// Works through the records in reply order. A field equal to -1 means the record gets no
		// row in that list. Colours taken here come from the record's index i, not from its sorted
		// position.
		int size = povertyData.size();
		for (int i = 0; i < size; i++) {
			String dname = this.getDivisionName(povertyData.get(i).getCode());
			if (povertyData.get(i).getpCountry() != -1) {
				HashMap<String, Object> countryData = new HashMap<String, Object>();
				countryData.put("title", dname);
				countryData.put("statisticstype", 0);
				countryData.put("year", year);
				countryData.put("code", povertyData.get(i).getCode());
				// At top level, with no parent code, every village value that is not -1 is kept.
				// Below top level, when the division has children, only positive values are kept:
				// 2 is coloured red, any other value green, and model is set to 1. Below top level
				// with no children, no country row is made at all.
				if (StringUtil.isEmpty(admDivision.getParentCode())) {
					countryData.put("value", povertyData.get(i).getpCountry());
					countryData.put("color", HelpCostPandectActivity.setBarColor(i));
					countryDatas.add(countryData);
				} else if (!StringUtil.isEmpty(admDivision.getParentCode()) && admDivision.getChilds() != null
						&& admDivision.getChilds().size() > 0 && povertyData.get(i).getpCountry() > 0) {
					countryData.put("value", povertyData.get(i).getpCountry());
					if (povertyData.get(i).getpCountry() == 2) {//2表示贫困
						countryData.put("color", HelpCostPandectActivity.COLOR_RED);
					} else {
						countryData.put("color", HelpCostPandectActivity.COLOR_GREEN);
					}
					countryData.put("model", 1);// 用于区分
					countryDatas.add(countryData);
				}
			}
			if (povertyData.get(i).getpFamily() != -1) {
				HashMap<String, Object> familyData = new HashMap<String, Object>();
				familyData.put("title", dname);
				familyData.put("value", povertyData.get(i).getpFamily());
				familyData.put("statisticstype", 1);
				familyData.put("year", year);
				familyData.put("code", povertyData.get(i).getCode());
				familyData.put("color", HelpCostPandectActivity.setBarColor(i));
				familyDatas.add(familyData);
			}

			if (povertyData.get(i).getpPeople() != -1) {
				HashMap<String, Object> peopleData = new HashMap<String, Object>();
				peopleData.put("title", dname);
				peopleData.put("value", povertyData.get(i).getpPeople());
				peopleData.put("statisticstype", 2);
				peopleData.put("year", year);
				peopleData.put("code", povertyData.get(i).getCode());
				peopleData.put("color", HelpCostPandectActivity.setBarColor(i));
				peopleDatas.add(peopleData);
			}

			if (povertyData.get(i).getpRatio() != -1) {
				HashMap<String, Object> ratioData = new HashMap<String, Object>();
				ratioData.put("title", dname);
				ratioData.put("value", povertyData.get(i).getpRatio());
				ratioData.put("statisticstype", 3);
				ratioData.put("year", year);
				ratioData.put("code", povertyData.get(i).getCode());
				ratioData.put("color", HelpCostPandectActivity.setBarColor(i));
				ratioDatas.add(ratioData);
			}
			if (povertyData.get(i).getDailyCheck() !=-1){
                HashMap<String, Object> checkData = new HashMap<String, Object>();
                checkData.put("title", dname);
                checkData.put("value", povertyData.get(i).getDailyCheck());
                checkData.put("statisticstype", 8);
				checkData.put("year", year);
				checkData.put("code", povertyData.get(i).getCode());
                checkData.put("color", HelpCostPandectActivity.setBarColor(i));
                checkDatas.add(checkData);
            }
			// Check-in and check-out rows are gated on their own values, like the other lists.
			if (povertyData.get(i).getDailyCheckIn() !=-1){
				HashMap<String, Object> checkData = new HashMap<String, Object>();
				checkData.put("title", dname);
				checkData.put("value", povertyData.get(i).getDailyCheckIn());
				checkData.put("statisticstype", 8);
				checkData.put("year", year);
				checkData.put("code", povertyData.get(i).getCode());
				checkData.put("color", HelpCostPandectActivity.setBarColor(i));
				checkinDatas.add(checkData);
			}
			if (povertyData.get(i).getDailyCheckOut() !=-1){
				HashMap<String, Object> checkData = new HashMap<String, Object>();
				checkData.put("title", dname);
				checkData.put("value", povertyData.get(i).getDailyCheckOut());
				checkData.put("statisticstype", 9);
				checkData.put("year", year);
				checkData.put("code", povertyData.get(i).getCode());
				checkData.put("color", HelpCostPandectActivity.setBarColor(i));
				checkoutDatas.add(checkData);
			}if (povertyData.get(i).villageCheck !=-1){
				HashMap<String, Object> checkData = new HashMap<String, Object>();
				checkData.put("title", dname);
				checkData.put("value", povertyData.get(i).villageCheck);
				checkData.put("statisticstype", 10);
				checkData.put("year", year);
				checkData.put("code", povertyData.get(i).getCode());
				checkData.put("color", HelpCostPandectActivity.setBarColor(i));
				villageDatas.add(checkData);
			}

			// A pair is built for every record but kept only when its actual count is not -1. The
			// plan count is copied as it is, even when it is -1.
			PovertyReduce povertyReduce = new PovertyReduce();
			povertyReduce.setPovertyTitle(dname);
			povertyReduce.setPlanCountFamily(povertyData.get(i).getPlanPReduce());
			povertyReduce.setActualCountFamily(povertyData.get(i).getActualPReduce());
			povertyReduce.setCode(povertyData.get(i).getCode());
			povertyReduce.setYear(year);
			povertyReduce.setType(4);
			if (povertyReduce.getActualCountFamily() != -1) {
				reduceDatas.add(povertyReduce);
			}

			PovertyReduce povertyReducePeople = new PovertyReduce();
			povertyReducePeople.setPovertyTitle(dname);
			povertyReducePeople.setPlanCountFamily(povertyData.get(i).getPlanPReducePeople());
			povertyReducePeople.setActualCountFamily(povertyData.get(i).getActualPReducePeople());
			povertyReducePeople.setType(5);
			povertyReducePeople.setYear(year);
			povertyReducePeople.setCode(povertyData.get(i).getCode());
			if (povertyReducePeople.getActualCountFamily() != -1) {
				reducePeopledatas.add(povertyReducePeople);
			}
		}
		// Country rows use sortInt at top level and sortInt2 below it. Ratios sort with
		// sortDouble, the two reduce lists with sortActual, and checkDatas is not sorted here.
		if (StringUtil.isEmpty(admDivision.getParentCode())) {
			SortUtil.sortInt(countryDatas);
		} else {
			SortUtil.sortInt2(countryDatas);
		}

		SortUtil.sortInt(familyDatas);
		SortUtil.sortInt(peopleDatas);
		SortUtil.sortDouble(ratioDatas);
		SortUtil.sortActual(reduceDatas);
		SortUtil.sortActual(reducePeopledatas);

		SortUtil.sortInt(checkinDatas);
		SortUtil.sortInt(checkoutDatas);
		SortUtil.sortInt(villageDatas);// 签到、签退、驻村


		// The colours of peopleDatas, ratioDatas and checkDatas are reapplied by final list
		// position after sorting, each over its own length. Family, check-in, check-out and
		// village lists keep the colour from their povertyData index.
		for (int i = 0; i < peopleDatas.size(); i++) {
			peopleDatas.get(i).put("color", HelpCostPandectActivity.setBarColor(i));
		}
		for (int i = 0; i < ratioDatas.size(); i++) {
			ratioDatas.get(i).put("color", HelpCostPandectActivity.setBarColor(i));
		}
		for (int i = 0; i < checkDatas.size(); i++) {
			checkDatas.get(i).put("color", HelpCostPandectActivity.setBarColor(i));
		}
	}

	/**
	 * 最多字数的名称
	 * 
	 * @return
	 */
	private String getLongDivisionName() {
		// Returns null when povertyData is empty. When two names are equally long, the earlier one
		// is kept; for example, "AB", "ABC", "XYZ" gives "ABC".
		int size = povertyData.size();
		String longName = null;
		for (int i = 0; i < size; i++) {
			String name = this.getDivisionName(povertyData.get(i).getCode());
			if (i == 0) {
				longName = name;
			} else {
				if (name.length() > longName.length()) {
					longName = name;
				}
			}
		}
		return longName;
	}

	/**
	 * 根据code获得名称
	 * 
	 * @param code
	 * @return
	 */
	private String getDivisionName(String code) {
		// A code missing from the division map gives an empty name.
		AdmDivision dov = app.getDivisionMap().get(code);
		return dov != null ? dov.getName() : "";
	}

	/**
	 * 重置筛选按钮文字颜色
	 */
	private void clearSelectButtons() {
		// Resets the text colour of all nine buttons to text3. StatisticsSelectClick then paints
		// only the tapped button with text1.
		country_btn.setTextColor(getResources().getColor(R.color.text3));
		family_btn.setTextColor(getResources().getColor(R.color.text3));
		people_btn.setTextColor(getResources().getColor(R.color.text3));
		ratio_btn.setTextColor(getResources().getColor(R.color.text3));
		reduce_btn.setTextColor(getResources().getColor(R.color.text3));
		reducePeople_btn.setTextColor(getResources().getColor(R.color.text3));
		check_btn.setTextColor(getResources().getColor(R.color.text3));
		checkout_btn.setTextColor(getResources().getColor(R.color.text3));
		villageCheck_btn.setTextColor(getResources().getColor(R.color.text3));
	}

	/**
	 * 显示图
	 *
	 * @param selectType
	 */
	private void showTablLayView(int selectType) {
		// The scale is derived from the longest child name and the table width. Only the country
		// case uses this s; the other cases compute the same value again inline.
		int w = tableWidth;
		// 获取最多位数的字段
		float s = HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth);

		// In every case, a non-empty list gets a new chart that replaces tablLay's content and
		// shows body_layout. An empty list hides body_layout, shows the blank page, and leaves the
		// label and total as they were.
		switch (selectType) {
		case 0:
			// For the child-level village view, the scale is fixed at 0.5 instead of the measured
			// one.
			if (!StringUtil.isEmpty(admDivision.getParentCode()) && admDivision.getChilds() != null
					&& admDivision.getChilds().size() > 0 && statistics_type == 0) {
				s = 0.5f;
			}
			if (countryDatas.size() > 0) {
				// This constructor gets no click listener, so country bars drawn from a button tap
				// do not respond to taps.
				barView = new BarView(PovertyBarChartActivity.this, countryDatas, null, w, tableHeight, countMax, s);
				poorLabel_tv.setText("贫困村");
				poorValue_tv.setText(Helper.subZeroAndDot("" + this.valueSum(countryDatas)));
				// At child level the total is the row count, not the sum. For example, three
				// villages with values 2, 1 and 2 show "3", not "5".
				if (!StringUtil.isEmpty(admDivision.getParentCode()) && admDivision.getChilds() != null
						&& admDivision.getChilds().size() > 0) {
					poorValue_tv.setText("" + countryDatas.size());
				}
				poorValue_tv.setVisibility(View.VISIBLE);
				tablLay.removeAllViews();
				tablLay.addView(barView);
				body_layout.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.GONE);
			} else {
				body_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			if (familyDatas.size() > 0) {
				barView = new BarView(PovertyBarChartActivity.this, familyDatas, null, tableWidth, tableHeight, countMax, new BarViewClickListener(),
						HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
				poorLabel_tv.setText("贫困户");
				poorValue_tv.setText(Helper.subZeroAndDot("" + this.valueSum(familyDatas)));
				poorValue_tv.setVisibility(View.VISIBLE);
				tablLay.removeAllViews();
				tablLay.addView(barView);
				body_layout.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.GONE);
			} else {
				body_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			if (peopleDatas.size() > 0) {
				barView = new BarView(PovertyBarChartActivity.this, peopleDatas, null, tableWidth, tableHeight, countMax, new BarViewClickListener(),
						HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
				poorLabel_tv.setText("贫困人口");
				poorValue_tv.setText(Helper.subZeroAndDot(valueSum(peopleDatas)));
				poorValue_tv.setVisibility(View.VISIBLE);
				tablLay.removeAllViews();
				tablLay.addView(barView);
				body_layout.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.GONE);
			} else {
				body_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			if (ratioDatas.size() > 0) {
				barView = new BarView(PovertyBarChartActivity.this, ratioDatas, null, tableWidth, tableHeight, countMax, new BarViewClickListener(),
						HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
				// The ratio total comes from the povertyRatio extra rather than from the rows. It
				// is hidden when the extra is -1.
				if (povertyRatio != -1) {
					poorValue_tv.setText(Helper.subZeroAndDot("" + Helper.formatFreightNone(povertyRatio)) + "%");
				} else {
					poorValue_tv.setVisibility(View.GONE);
				}
				poorLabel_tv.setText("贫困发生率");
				tablLay.removeAllViews();
				tablLay.addView(barView);
				body_layout.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.GONE);
			} else {
				body_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			if (reduceDatas.size() > 0) {
				jointBarView = new JointBarView(PovertyBarChartActivity.this, reduceDatas, null, tableWidth, tableHeight, countMax,
						new JoinBarViewClickListener(),
						HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
				poorLabel_tv.setText("达标待验收户数");
				if (reduceDatas != null && reduceDatas.size() > 0) {
					String reduceValueText;
					// When the planned total is 0, the text is the actual sum followed by "/—".
					// For example, actuals 3 and 4 with plans 0 and 0 give "7/—"; with plans 5 and
					// 6 they give "7/11".
					if (this.povertyReducePlanSum(reduceDatas) == 0) {
						reduceValueText = this.povertyReduceAccSum(reduceDatas) + "/—";
					} else {
						reduceValueText = this.povertyReduceSum(reduceDatas);
					}
					poorValue_tv.setText(reduceValueText);
					poorValue_tv.setVisibility(View.VISIBLE);
				} else {
					poorValue_tv.setVisibility(View.GONE);
				}
				tablLay.removeAllViews();
				tablLay.addView(jointBarView);
				body_layout.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.GONE);
			} else {
				body_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
			}
			break;
		case 5:
			if (reducePeopledatas.size() > 0) {
				jointBarView = new JointBarView(PovertyBarChartActivity.this, reducePeopledatas, null, tableWidth, tableHeight,
						countMax, new JoinBarViewClickListener(),
						HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
				poorLabel_tv.setText("达标待验收人数");
				if (reducePeopledatas != null && reducePeopledatas.size() > 0) {
					String reduceValueText;
					if (this.povertyReducePlanSum(reducePeopledatas) == 0) {
						reduceValueText = this.povertyReduceAccSum(reducePeopledatas) + "/—";
					} else {
						reduceValueText = this.povertyReduceSum(reducePeopledatas);
					}
					poorValue_tv.setText(reduceValueText);
					poorValue_tv.setVisibility(View.VISIBLE);
				} else {
					poorValue_tv.setVisibility(View.GONE);
				}

				body_layout.setVisibility(View.VISIBLE);
				nodata_layout.setVisibility(View.GONE);
				tablLay.removeAllViews();
				tablLay.addView(jointBarView);
			} else {
				body_layout.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.VISIBLE);
			}
			break;
			case 6:
				if (checkDatas.size() > 0) {
					barView = new BarView(this, checkDatas, null, tableWidth, tableHeight, countMax, new BarViewClickListener(),
							HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
					poorValue_tv.setText(Helper.subZeroAndDot(valueSum(checkDatas)));
					poorLabel_tv.setText("当日打卡");
					poorValue_tv.setVisibility(View.VISIBLE);
					tablLay.removeAllViews();
					tablLay.addView(barView);
					body_layout.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.GONE);
				} else {
					body_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
				}
				break;
			case 8:
				if (checkinDatas.size() > 0) {
					barView = new BarView(this, checkinDatas, null, tableWidth, tableHeight, countMax, new BarViewClickListener(),
							HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
					poorValue_tv.setText(Helper.subZeroAndDot(valueSum(checkinDatas)));
					poorLabel_tv.setText("当日签到");
					poorValue_tv.setVisibility(View.VISIBLE);
					tablLay.removeAllViews();
					tablLay.addView(barView);
					body_layout.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.GONE);
				} else {
					body_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
				}
				break;
			case 9:
				if (checkoutDatas.size() > 0) {
					barView = new BarView(this, checkoutDatas, null, tableWidth, tableHeight, countMax, new BarViewClickListener(),
							HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
					poorValue_tv.setText(Helper.subZeroAndDot(valueSum(checkoutDatas)));
					poorLabel_tv.setText("当日签退");
					poorValue_tv.setVisibility(View.VISIBLE);
					tablLay.removeAllViews();
					tablLay.addView(barView);
					body_layout.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.GONE);
				} else {
					body_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
				}
				break;
			case 10:
				if (villageDatas.size() > 0) {
					barView = new BarView(this, villageDatas, null, tableWidth, tableHeight, countMax, new BarViewClickListener(),
							HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
					poorValue_tv.setText(Helper.subZeroAndDot(valueSum(villageDatas)));
					poorLabel_tv.setText("当日驻村");
					poorValue_tv.setVisibility(View.VISIBLE);
					tablLay.removeAllViews();
					tablLay.addView(barView);
					body_layout.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.GONE);
				} else {
					body_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
				}
				break;
		default:
			break;
		}
	}

	/**
	 * 获得和值
	 * 
	 * @param list
	 * @return
	 */
	private String valueSum(ArrayList<HashMap<String, Object>> list) {
		// Each value must be an Integer, or the cast throws ClassCastException. The sum is kept as
		// a double, so values 5 and 7 return "12.0".
		double models;
		int size = list.size();
		double valueSum = 0;
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> pm = list.get(i);
			Object obj = pm.get("value");
			Integer value_obj = (Integer) obj;
			int model_int = value_obj.intValue();
			models = model_int;
			valueSum += models;
		}

		return String.valueOf(valueSum);
	}

	/**
	 * Returns a pixel width: the longest child name plus the character "新", both measured at 20dp
	 * text size, plus 50.
	 */
	private int resetSize() {
		Paint p_value = null;
		Rect rect1 = new Rect();
		String temp = "新";
		p_value = new Paint();
		p_value.setColor(Color.parseColor("#333333"));
		p_value.setTextSize(DensityUtil.dip2px(this, 20));
		p_value.setAntiAlias(true);
		p_value.getTextBounds(temp, 0, temp.length(), rect1);
		int width = PoorUtil.getTextWidth(getLongDivisionName(), p_value) + PoorUtil.getTextWidth(temp, p_value) + 50;
		return width;
	}

	/**
	 * 脱贫户数
	 * 
	 * @param list
	 * @return
	 */
	private String povertyReduceSum(ArrayList<PovertyReduce> list) {
		// Returns "actual sum/plan sum". For example, actuals 3 and 4 with plans 5 and 6 give
		// "7/11".
		int valueSum = 0;
		int value1Sum = 0;
		int size = list.size();
		for (int i = 0; i < size; i++) {

			PovertyReduce pr = list.get(i);
			int value = pr.getActualCountFamily();
			int value1 = pr.getPlanCountFamily();
			valueSum += value;
			value1Sum += value1;
		}
		String returnStr = valueSum + "/" + value1Sum;
		return String.valueOf(returnStr);
	}

	/**
	 * Returns only the sum of the plan counts. The caller tests it for 0 to choose the "/—" form.
	 */
	private int povertyReducePlanSum(ArrayList<PovertyReduce> list) {
		int valueSum = 0;
		int value1Sum = 0;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			PovertyReduce pr = list.get(i);
			int value = pr.getActualCountFamily();
			int value1 = pr.getPlanCountFamily();
			valueSum += value;
			value1Sum += value1;
		}
		String returnStr = valueSum + "/" + value1Sum;
		return value1Sum;
	}

	/**
	 * Returns only the sum of the actual counts.
	 */
	private int povertyReduceAccSum(ArrayList<PovertyReduce> list) {
		int valueSum = 0;
		int value1Sum = 0;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			PovertyReduce pr = list.get(i);
			int value = pr.getActualCountFamily();
			int value1 = pr.getPlanCountFamily();
			valueSum += value;
			value1Sum += value1;
		}
		return valueSum;
	}

	/**
	 * 选择列表UI
	 */
	private void showSelectPoor() {
		// Marks the button for statistics_type as selected and every other button as unselected.
		// Types 6 and 8 both select check_btn. Only the selected button's text colour is set here;
		// the others keep whatever colour they had.
		switch (statistics_type) {
		case 0:
			country_btn.setSelected(true);
			country_btn.setTextColor(getResources().getColor(R.color.text1));
			family_btn.setSelected(false);
			people_btn.setSelected(false);
			ratio_btn.setSelected(false);
			reduce_btn.setSelected(false);
			reducePeople_btn.setSelected(false);
			check_btn.setSelected(false);
			checkout_btn.setSelected(false);
			villageCheck_btn.setSelected(false);
			break;
		case 1:
			country_btn.setSelected(false);
			family_btn.setSelected(true);
			family_btn.setTextColor(getResources().getColor(R.color.text1));
			people_btn.setSelected(false);
			ratio_btn.setSelected(false);
			reduce_btn.setSelected(false);
			reducePeople_btn.setSelected(false);
			check_btn.setSelected(false);
			checkout_btn.setSelected(false);
			villageCheck_btn.setSelected(false);
			break;
		case 2:
			country_btn.setSelected(false);
			family_btn.setSelected(false);
			people_btn.setSelected(true);
			people_btn.setTextColor(getResources().getColor(R.color.text1));
			ratio_btn.setSelected(false);
			reduce_btn.setSelected(false);
			reducePeople_btn.setSelected(false);
			check_btn.setSelected(false);
			checkout_btn.setSelected(false);
			villageCheck_btn.setSelected(false);
			break;
		case 3:
			country_btn.setSelected(false);
			family_btn.setSelected(false);
			people_btn.setSelected(false);
			ratio_btn.setSelected(true);
			ratio_btn.setTextColor(getResources().getColor(R.color.text1));
			reduce_btn.setSelected(false);
			reducePeople_btn.setSelected(false);
			check_btn.setSelected(false);
			checkout_btn.setSelected(false);
			villageCheck_btn.setSelected(false);
			break;
		case 4:
			reduce_btn.setSelected(true);
			reduce_btn.setTextColor(getResources().getColor(R.color.text1));
			country_btn.setSelected(false);
			family_btn.setSelected(false);
			people_btn.setSelected(false);
			ratio_btn.setSelected(false);
			reducePeople_btn.setSelected(false);
			check_btn.setSelected(false);
			checkout_btn.setSelected(false);
			villageCheck_btn.setSelected(false);
			break;
		case 5:
			reducePeople_btn.setSelected(true);
			reducePeople_btn.setTextColor(getResources().getColor(R.color.text1));
			country_btn.setSelected(false);
			family_btn.setSelected(false);
			people_btn.setSelected(false);
			ratio_btn.setSelected(false);
			reduce_btn.setSelected(false);
			check_btn.setSelected(false);
			checkout_btn.setSelected(false);
			villageCheck_btn.setSelected(false);
			break;
		case 6:
			reducePeople_btn.setSelected(false);
			country_btn.setSelected(false);
			family_btn.setSelected(false);
			people_btn.setSelected(false);
			ratio_btn.setSelected(false);
			reduce_btn.setSelected(false);
			checkout_btn.setSelected(false);
			villageCheck_btn.setSelected(false);
			check_btn.setSelected(true);
			check_btn.setTextColor(getResources().getColor(R.color.text1));
			break;
		case 8:
			reducePeople_btn.setSelected(false);
			country_btn.setSelected(false);
			family_btn.setSelected(false);
			people_btn.setSelected(false);
			ratio_btn.setSelected(false);
			reduce_btn.setSelected(false);
			checkout_btn.setSelected(false);
			villageCheck_btn.setSelected(false);
			check_btn.setSelected(true);
			check_btn.setTextColor(getResources().getColor(R.color.text1));
			break;
		case 9:
			reducePeople_btn.setSelected(false);
			country_btn.setSelected(false);
			family_btn.setSelected(false);
			people_btn.setSelected(false);
			ratio_btn.setSelected(false);
			reduce_btn.setSelected(false);
			check_btn.setSelected(false);
			villageCheck_btn.setSelected(false);
			checkout_btn.setSelected(true);
			checkout_btn.setTextColor(getResources().getColor(R.color.text1));
			break;
		case 10:
			reducePeople_btn.setSelected(false);
			country_btn.setSelected(false);
			family_btn.setSelected(false);
			people_btn.setSelected(false);
			ratio_btn.setSelected(false);
			reduce_btn.setSelected(false);
			check_btn.setSelected(false);
			checkout_btn.setSelected(false);
			villageCheck_btn.setSelected(true);
			villageCheck_btn.setTextColor(getResources().getColor(R.color.text1));
			break;
		default:
			break;
		}
	}

	/**
	 * Each instance carries the statistic type fixed for its button in initView.
	 */
	private class StatisticsSelectClick implements View.OnClickListener {
		private int selectType = 0;

		public StatisticsSelectClick(int selectType) {
			super();
			this.selectType = selectType;
		}

		@Override
		public void onClick(View v) {
			// The type is stored first, so the redraw, the button states and any later bar tap all
			// see the new selection.
			statistics_type = selectType;
			clearSelectButtons();
			((Button) v).setTextColor(getResources().getColor(R.color.text1));
			showTablLayView(selectType);
			showSelectPoor();
		}
	}

	// 加载数据
	private class RequestPovertyChildStatus extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Hides the waiting overlay for every message kind, including failures.
			baffle_layout.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The success message carries the record list in obj, cast without a check.
				povertyData = (ArrayList<PovertyStatus>) msg.obj;
				// The chart box is measured again here, after layout, and this size is used for
				// every chart drawn from now on.
				tableHeight = tablLay.getMeasuredHeight();
				tableWidth = tablLay.getMeasuredWidth();
				// A null or empty reply shows the blank page, and the lists stay empty.
				if (povertyData != null && povertyData.size() > 0) {
					slitPovertyData(); // 拆分数据
					// Every type except 4 and 5 builds a BarView in the inner switch and attaches
					// it below.
					if (statistics_type != 4 && statistics_type != 5) {
						int w = tableWidth;
						// 获取最多位数的字段
						float s = HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(),
								tableWidth);
						DecimalFormat df;
						switch (statistics_type) {
						case 0:
							if (!StringUtil.isEmpty(admDivision.getParentCode()) && admDivision.getChilds() != null
									&& admDivision.getChilds().size() > 0 && statistics_type == 0) {
								s = 0.5f;
							}
							// Unlike the button path, this country chart gets a listener, but
							// onClickBar returns early for type 0.
							barView = new BarView(PovertyBarChartActivity.this, countryDatas, null, w, tableHeight,
									countMax, new BarViewClickListener(), s);
							poorLabel_tv.setText("贫困村");
							poorValue_tv
									.setText(Helper.subZeroAndDot(valueSum(countryDatas)));
							if (!StringUtil.isEmpty(admDivision.getParentCode()) && admDivision.getChilds() != null
									&& admDivision.getChilds().size() > 0) {
								poorValue_tv.setText("" + countryDatas.size());
							}
							poorValue_tv.setVisibility(View.VISIBLE);
							break;
						case 1:
							barView = new BarView(PovertyBarChartActivity.this, familyDatas, null, tableWidth,
									tableHeight, countMax, new BarViewClickListener(),
									HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
							poorLabel_tv.setText("贫困户");
							poorValue_tv.setText(Helper.subZeroAndDot(valueSum(familyDatas)));
							poorValue_tv.setVisibility(View.VISIBLE);
							break;
						case 2:
							barView = new BarView(PovertyBarChartActivity.this, peopleDatas, null, tableWidth,
									tableHeight, countMax, new BarViewClickListener(),
									HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
							poorLabel_tv.setText("贫困人口");
							poorValue_tv.setText(Helper.subZeroAndDot(valueSum(peopleDatas)));
							poorValue_tv.setVisibility(View.VISIBLE);
							break;
						case 3:
							// Ratio bar labels are formatted with "#.##", so 12.346 shows as
							// "12.35" and 5.0 as "5".
							df = new DecimalFormat("#.##");
							barView = new BarView(PovertyBarChartActivity.this, ratioDatas, df, tableWidth, tableHeight,
									countMax, new BarViewClickListener(),
									HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
							poorLabel_tv.setText("贫困发生率");
							if (povertyRatio != -1) {
								poorValue_tv.setText(Helper.subZeroAndDot("" + Helper.formatFreightNone(povertyRatio)) + "%");
							} else {
								poorValue_tv.setVisibility(View.GONE);
							}

							break;
							case 6:
								barView = new BarView(PovertyBarChartActivity.this, checkDatas, null, tableWidth,
										tableHeight, countMax, new BarViewClickListener(),
										HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
								poorLabel_tv.setText("当日打卡");
								poorValue_tv.setText(Helper.subZeroAndDot(valueSum(checkDatas)));
								poorValue_tv.setVisibility(View.VISIBLE);
								break;
							case 8:
								barView = new BarView(PovertyBarChartActivity.this, checkinDatas, null, tableWidth,
										tableHeight, countMax, new BarViewClickListener(),
										HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
								poorLabel_tv.setText("当日签到");
								poorValue_tv.setText(Helper.subZeroAndDot(valueSum(checkinDatas)));
								poorValue_tv.setVisibility(View.VISIBLE);
								break;
							case 9:
								barView = new BarView(PovertyBarChartActivity.this, checkoutDatas, null, tableWidth,
										tableHeight, countMax, new BarViewClickListener(),
										HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
								poorLabel_tv.setText("当日签退");
								poorValue_tv.setText(Helper.subZeroAndDot(valueSum(checkoutDatas)));
								poorValue_tv.setVisibility(View.VISIBLE);
								break;
							case 10:
								barView = new BarView(PovertyBarChartActivity.this, villageDatas, null, tableWidth,
										tableHeight, countMax, new BarViewClickListener(),
										HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
								poorLabel_tv.setText("当日驻村");
								poorValue_tv.setText(Helper.subZeroAndDot(valueSum(villageDatas)));
								poorValue_tv.setVisibility(View.VISIBLE);
								break;
						default:
							break;
						}
						// The attach step shared by all the BarView cases above.
						body_layout.setVisibility(View.VISIBLE);
						nodata_layout.setVisibility(View.GONE);
						tablLay.removeAllViews();
						tablLay.addView(barView);
						// This break leaves the outer switch on msg.what. That way the joint-chart
						// attach at the end runs only for types 4 and 5.
						break;
					} else if (statistics_type == 4) {
						// 达标待验收户
						jointBarView = new JointBarView(PovertyBarChartActivity.this, reduceDatas, null, tableWidth,
								tableHeight, countMax, new JoinBarViewClickListener(),
								HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
						poorLabel_tv.setText("达标待验收户数");
						if (reduceDatas != null && reduceDatas.size() > 0) {
							String reduceValueText;
							if (povertyReducePlanSum(reduceDatas) == 0) {
								reduceValueText = povertyReduceAccSum(reduceDatas) + "/—";
							} else {
								reduceValueText = povertyReduceSum(reduceDatas);
							}
							poorValue_tv.setText(reduceValueText);
							poorValue_tv.setVisibility(View.VISIBLE);
						} else {
							poorValue_tv.setVisibility(View.GONE);
						}
					} else {
						// 达标待验收人
						jointBarView = new JointBarView(PovertyBarChartActivity.this, reducePeopledatas, null,
								tableWidth, tableHeight, countMax, new JoinBarViewClickListener(),
								HomeUtil.getScale(PovertyBarChartActivity.this, getLongDivisionName(), tableWidth));
						poorLabel_tv.setText("达标待验收人数");
						if (reducePeopledatas != null && reducePeopledatas.size() > 0) {
							String reduceValueText;
							if (povertyReducePlanSum(reducePeopledatas) == 0) {
								reduceValueText = povertyReduceAccSum(reducePeopledatas) + "/—";
							} else {
								reduceValueText = povertyReduceSum(reducePeopledatas);
							}
							poorValue_tv.setText(reduceValueText);
							poorValue_tv.setVisibility(View.VISIBLE);
						} else {
							poorValue_tv.setVisibility(View.GONE);
						}
					}
					// Attaches the JointBarView built in either the type 4 or the type 5 branch.
					body_layout.setVisibility(View.VISIBLE);
					nodata_layout.setVisibility(View.GONE);
					tablLay.removeAllViews();
					tablLay.addView(jointBarView);
				} else {
					body_layout.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
				}
				break;
			// On failure, a NoDataView is added inside body_layout and a toast is shown.
			case 1:
				// 加载空白页
				NoDataView noViiew = new NoDataView(PovertyBarChartActivity.this);
				body_layout.addView(noViiew);
				Toast.makeText(PovertyBarChartActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
				break;
			// When obj is a String, it is shown as the message. Any other obj shows only the blank
			// page.
			case 2:
				// 加载空白页
				NoDataView noViiew1 = new NoDataView(PovertyBarChartActivity.this);
				body_layout.addView(noViiew1);
				if (msg.obj != null && msg.obj instanceof String) {
					T.showLong(FPApp.getInstance(), (String) msg.obj);
				}
				break;
			}
		}
	}

	/**
	 * 柱状图点击事件
	 */
	private class BarViewClickListener implements BarChartViewHo.TableClickBarListener {
		@Override
		public void onClickBar(int position) {
			// 跳转另一个柱状图
			Intent intent = new Intent(PovertyBarChartActivity.this, PovertyBarChartActivity.class);
			String code = "";
			intent.putExtra("statisticstype", statistics_type);
			switch (statistics_type) {
			case 0:
				// Village bars never navigate.
				return;
			case 1:
				// The year and code are read from the row at the tapped index of the list for the
				// current type. This assumes the chart's positions follow that list's sorted
				// order.
				int year1 = (Integer) familyDatas.get(position).get("year");
				intent.putExtra("year", year1);
				code = (String) familyDatas.get(position).get("code");
				intent.putExtra("code", code);
				break;
			case 2:
				int year2 = (Integer) peopleDatas.get(position).get("year");
				intent.putExtra("year", year2);
				code = (String) peopleDatas.get(position).get("code");
				intent.putExtra("code", code);
				break;
			case 3:
				int year3 = (Integer) ratioDatas.get(position).get("year");
				intent.putExtra("year", year3);
				code = (String) ratioDatas.get(position).get("code");
				intent.putExtra("code", code);
				break;

				case 6:
					int year6 = (Integer)checkDatas.get(position).get("year");
				intent.putExtra("year", year6);
						code = (String) checkDatas.get(position).get("code");
				intent.putExtra("code", code);
				break;

				case 8:
					int year8 = (Integer)checkinDatas.get(position).get("year");
				intent.putExtra("year", year8);
						code = (String) checkinDatas.get(position).get("code");
				intent.putExtra("code", code);
				break;
				case 9:
					int year9 = (Integer)checkoutDatas.get(position).get("year");
						intent.putExtra("year", year9);
						code = (String) checkoutDatas.get(position).get("code");
						intent.putExtra("code", code);
						break;
				case 10:
					int year10 = (Integer)villageDatas.get(position).get("year");
						intent.putExtra("year", year10);
						code = (String) villageDatas.get(position).get("code");
						intent.putExtra("code", code);
						break;
			default:
				break;
			}
			// Looks for the child's ratio by its code in ratioDatas. That value is cast to Double,
			// so ratio rows must hold a Double. If no row matches, "pratio" is not put and the
			// child screen reads -1.
			if (!TextUtils.isEmpty(code)) {
				for (int i = 0; i < ratioDatas.size(); i++) {
					if (code.equals(ratioDatas.get(i).get("code"))) {
						intent.putExtra("pratio", (Double) ratioDatas.get(i).get("value"));
						break;
					}
				}
			}
			PovertyBarChartActivity.this.startActivity(intent);
		}
	}

	/**
	 * 组合柱状图点击事件
	 */
	private class JoinBarViewClickListener implements JointBarChartViewHo.ClickBarListener {

		@Override
		public void onClickBar(int position) {
			Intent intent = new Intent(PovertyBarChartActivity.this, PovertyBarChartActivity.class);
			intent.putExtra("statisticstype", statistics_type);
			// The ratio is matched by the clicked child's code in ratioDatas. If none matches,
			// "pratio" is not put and the new screen reads -1.
			String code = statistics_type == 4 ? reduceDatas.get(position).getCode()
					: reducePeopledatas.get(position).getCode();
			for (int i = 0; i < ratioDatas.size(); i++) {
				if (code != null && code.equals(ratioDatas.get(i).get("code"))) {
					intent.putExtra("pratio", (Double) ratioDatas.get(i).get("value"));
					break;
				}
			}
			// The year and code come from the same row as the tapped index, in the reduce list
			// that matches the current type.
			if (statistics_type == 4) {
				intent.putExtra("year", reduceDatas.get(position).getYear());
				intent.putExtra("code", reduceDatas.get(position).getCode());
			} else {
				intent.putExtra("year", reducePeopledatas.get(position).getYear());
				intent.putExtra("code", reducePeopledatas.get(position).getCode());
			}

			PovertyBarChartActivity.this.startActivity(intent);
		}
	}

	/**
	 * Given to the navigation bar; a message with what 1 closes this screen.
	 */
	private class BackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				PovertyBarChartActivity.this.finish();
				break;
			}
		}
	}

	/**
	 * 获得最大值
	 * 
	 * @param list
	 * @return
	 */
	public static int getvalueMax(ArrayList<HashMap<String, Object>> list) {
		// Returns the largest value, truncated to an int, with 0 as the floor, so an empty or
		// all-negative list gives 0. Double values are compared before truncation: 2.3 sets max to
		// 2, and then 2.7 > 2 sets it to 2 again.
		double max = 0;
		double value = 0;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> pm = list.get(i);
			Object obj = pm.get("value");
			if (obj instanceof Double) {
				value = (Double) obj;
			} else {
				Integer value_obj = (Integer) obj;
				value = value_obj.intValue();
			}

			if (value > max) {
				max = (int) value;
			}
		}

		return (int) max;
	}

	/**
	 * Returns the largest plan count, with 0 as the floor. Actual counts are not considered.
	 */
	public static double povertyReduceMax(ArrayList<PovertyReduce> list) {
		double max = 0;
		double value = 0;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			PovertyReduce pr = list.get(i);
			value = pr.getPlanCountFamily();
			if (value > max) {
				max = value;
			}
		}

		return max;
	}

	/**
	 * Shows the raw valueSum text, such as "12.0", without passing it through Helper. The value is
	 * hidden for a null or empty list.
	 */
	private void setPovertyText(String label, ArrayList<HashMap<String, Object>> list) {
		poorLabel_tv.setText(label);
		if (list != null && list.size() > 0) {
			poorValue_tv.setText(this.valueSum(list));
			poorValue_tv.setVisibility(View.VISIBLE);
		} else {
			poorValue_tv.setVisibility(View.GONE);
		}
	}
}
