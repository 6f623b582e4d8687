/*
 * Shows population and poverty counts for one administrative division, lets the user switch
 * divisions, and opens a detail screen. onCreate reads an optional "code" extra and starts an
 * area-permission query. permissionHandler then picks the division: the extra, or else the first
 * permitted code. It fills the area selector from getDivs, sets the title and calls sendRequest.
 * Each summary reply reaches handler, which merges the counts into the shared baseDivisionInfo and
 * renders them, or shows the no-data view. Tapping the main view opens TownDetailInfoActivity or
 * CountryDetailInfoActivity, depending on how far the division sits below its top-level ancestor.
 */
package com.cyvonia.aqfp.android.phone.division.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.division.bean.BaseDivisionInfo;
import com.cyvonia.aqfp.android.phone.division.detailinfo.activity.CountryDetailInfoActivity;
import com.cyvonia.aqfp.android.phone.division.detailinfo.activity.TownDetailInfoActivity;
import com.cyvonia.aqfp.android.phone.division.task.QuerySummaryInfoTask;
import com.cyvonia.aqfp.android.phone.division.view.AreaView;
import com.cyvonia.aqfp.android.phone.home.task.QueryFunctionPermissionTask;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;

import java.util.ArrayList;
import java.util.HashMap;

public class DivisionInfoActivity extends Activity{
	
	/** 精准扶贫-区域下的基本信息**/
	public static final String SELECTITEM = "division";
	
	//区域markview
	private AreaView areaView;
	
	//标题栏
	private NavigationViewCommon navView;
	
	//标题栏父view
	private RelativeLayout navBar;
	
	//区域标题
	private TextView divisionName;
	
	//点击进入详情的view
	private RelativeLayout mainView;
	
	/**
	 * Content container: made visible on a data reply and hidden on a no-data reply, opposite to
	 * nodataLayout.
	 */
	private RelativeLayout main;
	
	//该县总人口数
	private TextView totalPeople;
	
	//该县总户数
	private TextView totalFamily;
	
	//该县贫困人口
	private TextView povertyPeople;
	
	//该县贫困户数
	private TextView povertyFamily;
	
	//已脱贫户数
	private TextView leavePovertyFamily;
	
	//已脱贫人口
	private TextView leavePovertyPeople;
	
	//脱帽时间
	private TextView takeoffYear;
	
	//数据为空的展示view
	private RelativeLayout nodataLayout;

	private FPApp app;
	
	/**
	 * Division lookup by code, taken from the application; all code-to-division resolution in this
	 * screen goes through it.
	 */
	private HashMap<String, AdmDivision> divisionMap;
	
	private AdmDivision selectDivision;
	
	/**
	 * Accumulates the summary of the currently selected division across replies; its code decides
	 * which detail screen a tap opens, and the whole object is passed to that screen.
	 */
	private BaseDivisionInfo baseDivisionInfo;
	
	/**
	 * Loading overlay: shown when a division is clicked and hidden by handler on any summary
	 * reply.
	 */
	private RelativeLayout baffle_layout;
	
	/**
	 * Intent code, or the first permitted code when no extra was given; the area click listener
	 * never changes it.
	 */
	private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil
		.initSystemBar(DivisionInfoActivity.this);
		super.onCreate(savedInstanceState);
		app = (FPApp) this.getApplication();
		setContentView(R.layout.activity_division_info);
		divisionMap = app.getDivisionMap();
		code = this.getIntent().getStringExtra("code");
		// Built before initView, which adds navView to the navigation bar; functionHandler is a
		// field initializer, so it already exists here.
		navView = new NavigationViewCommon(this, functionHandler, null, "旗镇基本信息");
		initView();
		requestAreaPermission();
		// The permission reply writes into baseDivisionInfo, so that reply must be handled after
		// this line, which runs after the request is started.
		baseDivisionInfo = new BaseDivisionInfo();
	}
	
	private void requestAreaPermission(){
		// 2：区域权限
		new QueryFunctionPermissionTask(this, permissionHandler, null).request(2);
	}
	
	Handler permissionHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				ArrayList<String> ds = (ArrayList<String>)msg.obj;
				// The intent code takes precedence; without it the first permitted code is used,
				// if there is one.
				if(code == null){
					if(ds != null && ds.size() > 0){
						baseDivisionInfo.setCode(ds.get(0));
						selectDivision = divisionMap.get(ds.get(0));
					}
				} else {
					baseDivisionInfo.setCode(code);
					selectDivision = divisionMap.get(code);
				}
				
				// With no intent code and no permitted divisions, the title, the summary query and
				// the area listener are all skipped.
				if(code == null && (ds == null || ds.isEmpty())){
					break;
				}
				if(ds != null && ds.size() > 0){
					ArrayList<AdmDivision> divs = getDivs(ds);
					DivisionSort.sort(divs);

					// Without an intent code, code is the first permitted division from here on.
					// The title and the first summary query use code.
					if(code == null){
						code = ds.get(0);
					}
					areaView.setDivisions(divs);
					
					areaView.setSelectCode(code);

				}
				
				// The title and the first summary query both use code, which by now is the intent
				// code or the first permitted code.
				divisionName.setText(divisionMap.get(code).getName());	
				
				sendRequest(code);
				
				// Registered only on a successful permission reply; the listener's code parameter
				// shadows the field, so switching divisions leaves the field unchanged.
				areaView.setListener(new AreaView.OnDivisionClickListener() {
					
					@Override
					public void onClick(String code) {
						selectDivision = divisionMap.get(code);
						baffle_layout.setVisibility(View.VISIBLE);
						if(selectDivision != null){
							baseDivisionInfo.setCode(selectDivision.getCode());
							divisionName.setText(selectDivision.getName());
							sendRequest(code);
						}
					}
				});
				break;
			case 2:
				T.showShort(DivisionInfoActivity.this, msg.obj.toString());
				break;

			default:
				T.showShort(DivisionInfoActivity.this, msg.obj.toString());
				break;
			}
		}
	};
	
	Handler handler = new Handler(){  
		  
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hidden before the switch, so a data, error or no-data reply each releases the
			// overlay.
			baffle_layout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:		
				nodataLayout.setVisibility(View.GONE);
				main.setVisibility(View.VISIBLE);
				BaseDivisionInfo info = (BaseDivisionInfo) msg.obj;
				// Only non-negative counts replace the stored ones. After switching divisions, a
				// reply with totalPCount of -1 leaves the previous division's total in
				// baseDivisionInfo and on screen.
				if (info.getTotalPCount() >= 0)
				baseDivisionInfo.setTotalPCount(info.getTotalPCount());
				if (info.getResidentCount() >= 0)
				baseDivisionInfo.setResidentCount(info.getResidentCount());
				
				if (info.getPovertyPeople() >= 0)
				baseDivisionInfo.setPovertyPeople(info.getPovertyPeople());
				
				if (info.getPovertyFamily() >= 0)
				baseDivisionInfo.setPovertyFamily(info.getPovertyFamily());
				
				if (info.getPovertyCountry() >= 0)
				baseDivisionInfo.setPovertyCountry(info.getPovertyCountry());
				
				if (info.getTotalPovertyPeople() >= 0)
				baseDivisionInfo.setTotalPovertyPeople(info.getTotalPovertyPeople());
				
				if (info.getTotalFamily() >= 0)
				baseDivisionInfo.setTotalFamily(info.getTotalFamily());
				
				if (info.getLeavePovertyFamily() >= 0)
				baseDivisionInfo.setLeavePovertyFamlily(info.getLeavePovertyFamily());
				
				if (info.getLeavePovertyPeople() >= 0)
				baseDivisionInfo.setLeavePovertyPeople(info.getLeavePovertyPeople());
				
				// Unlike the counts, both years are copied without a range check.
				baseDivisionInfo.setTakeoffYear(info.getTakeoffYear());
				
				baseDivisionInfo.setLeaveYear(info.getLeaveYear());

								
				if (baseDivisionInfo != null){
					totalPeople.setText("总人数："+ convertLong2Str(baseDivisionInfo.getTotalPCount(), "人"));
					totalFamily.setText("总户数："+convertLong2Str(baseDivisionInfo.getTotalFamily(), "户"));
					povertyPeople.setText("贫困人口："+convertLong2Str(baseDivisionInfo.getPovertyPeople(), "人"));
					povertyFamily.setText("贫困户数："+convertLong2Str(baseDivisionInfo.getPovertyFamily(), "户"));
					leavePovertyFamily.setText("已脱贫户数："+convertInt2Str(baseDivisionInfo.getLeavePovertyFamily(), "户"));
					leavePovertyPeople.setText("已脱贫人口："+convertInt2Str(baseDivisionInfo.getLeavePovertyPeople(), "人"));
					
					// The takeoff row shows leaveYear, and only when it is positive; for 0 or a
					// negative value the row is hidden.
					if(info.getLeaveYear() > 0){
						takeoffYear.setVisibility(View.VISIBLE);
						takeoffYear.setText("脱帽时间："+convertInt2Str(baseDivisionInfo.getLeaveYear(), "年"));
					} else {
						takeoffYear.setVisibility(View.GONE);
					}
				}
		
				break;
			case 2:
				T.showShort(DivisionInfoActivity.this, (String)msg.obj);
				break;
			case 3:
				// resetData clears the six count rows but leaves takeoffYear untouched.
				resetData();
				nodataLayout.setVisibility(View.VISIBLE);
				main.setVisibility(View.GONE);
				T.showShort(DivisionInfoActivity.this, "没有数据");
				break;

			default:
				break;
			}
		}
	};
	
	Handler functionHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 1：标题栏返回
			case 1:
				DivisionInfoActivity.this.finish();
				break;
			
			}
		};
	};
	
	/**
	 * Builds the selector list from permitted codes: for each code, its parent, then the division,
	 * then its children; after the last code the topmost ancestor is put first. If any code is
	 * top-level, the application's full division list is returned instead.
	 */
	private ArrayList<AdmDivision> getDivs(ArrayList<String> codeArray){
		ArrayList<AdmDivision> divs = new ArrayList<AdmDivision>();
		for (int i = 0; i < codeArray.size(); i++) {
			AdmDivision division = app.getDivisionMap().get(codeArray.get(i));
			// A top-level division means every division is in scope, so the loop stops and the
			// full list is used.
			if (division.getParentCode() == null || division.getParentCode().equals("")) {
				divs = app.getDivisions();
				break;
			}
			// Removing before adding keeps one entry per division when several permitted codes
			// share a parent; the parent moves to the end, followed by this division and its
			// children.
			divs.remove(division);

			divs.removeAll(division.getChilds());

			AdmDivision div = app.getDivisionMap().get(
					division.getParentCode());
			divs.remove(div);
			divs.add(div);

			divs.add(division);
			divs.addAll(division.getChilds());
			
			// Example: code B with parent A, whose parent is R, gives [A, B, B's children]; R is
			// not in the list, so it is inserted at 0. If A were top-level instead, A is already
			// present and the list is unchanged.
			if(i == codeArray.size() - 1){
				AdmDivision div1 = app.getDivisionMap().get(
						division.getParentCode());
				if(div1.getParentCode() != null && !div1.getParentCode().equals("")){
					if(!divs.contains(app.getDivisionMap().get(div1.getParentCode())))
						divs.add(0, app.getDivisionMap().get(div1.getParentCode()));
				} else {
					if(!divs.contains(div1))
						divs.add(0, div1);
				}
			}
		}
		return divs;
	}
	
	/**
	 * 发送请求查询当前区域的信息
	 * @param code
	 */
	private void sendRequest(String code){
		// The reply goes to handler; both the first permission reply and the area click listener
		// call this.
		new QuerySummaryInfoTask(DivisionInfoActivity.this, handler, null).post(code, false);
	}
	
	/**
	 * 初始化View
	 */
	private void initView(){
		areaView = (AreaView) findViewById(R.id.area_view);
		
		navBar = (RelativeLayout) findViewById(R.id.navigation_layout);
		navBar.addView(navView);
		mainView = (RelativeLayout) findViewById(R.id.main_view);
		
		takeoffYear = (TextView) findViewById(R.id.leavepoor_year);
		totalFamily = (TextView) findViewById(R.id.total_family);
		divisionName = (TextView) findViewById(R.id.division_name);
		totalPeople = (TextView) findViewById(R.id.total_people);
		leavePovertyFamily = (TextView) findViewById(R.id.leave_poverty_family);
		leavePovertyPeople = (TextView) findViewById(R.id.leave_poverty_people);
		main = (RelativeLayout) findViewById(R.id.content);
		
		nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		NoDataView noDataView = new NoDataView(DivisionInfoActivity.this);
		nodataLayout.addView(noDataView);
		
		povertyFamily = (TextView) findViewById(R.id.poverty_family);
		povertyPeople = (TextView) findViewById(R.id.poverty_people);
		
		baffle_layout = (RelativeLayout) findViewById(R.id.baffle_lay);
		baffle_layout.addView(new BaffleView(DivisionInfoActivity.this));
		
		// Uses baseDivisionInfo's code, so the tap targets the last division set by the permission
		// reply or a click.
		mainView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 根据区域的等级确定跳转到旗镇还是村详情
				AdmDivision division = divisionMap.get(baseDivisionInfo.getCode());
				if(division != null){
					// Depth rule: a top-level division, or a child of a top-level division, opens
					// TownDetailInfoActivity; anything deeper opens CountryDetailInfoActivity.
					// Example: R opens the town screen, A (parent R) does too, and B (parent A)
					// opens the country screen.
					if(division.getParentCode() == null || division.getParentCode().equals("") || 
							divisionMap.get(division.getParentCode()).getParentCode() == null ||
							divisionMap.get(division.getParentCode()).getParentCode().equals("")){
							
						Intent intent = new Intent();
						intent.setClass(DivisionInfoActivity.this, TownDetailInfoActivity.class);
						intent.putExtra(SELECTITEM, baseDivisionInfo);
						startActivity(intent);

					} else {
						
						Intent intent = new Intent();
						intent.setClass(DivisionInfoActivity.this, CountryDetailInfoActivity.class);
						intent.putExtra(SELECTITEM, baseDivisionInfo);
						// Only the deeper screen also receives the code and show_help_nav extras.
						intent.putExtra("code", baseDivisionInfo.getCode());
						intent.putExtra("show_help_nav", true);
						startActivity(intent);
						
					}
				}
			}
		});
	}
	
	/**
	 * Used on a no-data reply so the count rows do not keep the previous division's figures.
	 */
	private void resetData(){
		totalPeople.setText("总人口：无");
		totalFamily.setText("总户数：无");
		povertyPeople.setText("贫困人口：无");
		povertyFamily.setText("贫困户：无");
		leavePovertyPeople.setText("已脱贫人数：无");
		leavePovertyFamily.setText("已脱贫户数：无");
	}
	
	private String convertInt2Str(int value, String unit) {
		// Zero or negative values show "无"; for example 12 with unit "户" gives "12户", and 0 gives
		// "无".
		return value <= 0 ? "无" : String.valueOf(value) + unit;
	}
	
	private String convertLong2Str(long value, String unit) {
		// Same rule for the long-valued counts, total people and family counts among them.
		return value <= 0 ? "无" : String.valueOf(value) + unit;
	}
}
