/*
 * Shows help-cost totals for an administrative division and year in one of two modes, fixed in
 * onCreate by the EXTRA_ISHELPFAMILY extra: a bar chart of cost per help item, or a paged list of
 * helped families for one item. In chart mode, division codes come from the intent or from
 * QueryFunctionPermissionTask via the inline handler. GetYearListTask and YearHandler then pick
 * selectYear, and GetHelpCostTask with HelpCostHandler builds the BarView. In family mode,
 * GetHelpFamilyTask pages results into HelpFamilyHandler, which merges each page into
 * allhelpFamilies. Tapping a bar opens another instance of the same activity, and each nested page
 * that gets RESULT_OK reloads and returns RESULT_OK to its own caller. nowCode, selectYear and
 * helpId form the shared request state; baffle_lay is shown before each request and hidden by each
 * response handler.
 */
package com.cyvonia.aqfp.android.phone.helpcost.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.check.util.LocalDate;
import com.cyvonia.aqfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.division.view.AreaView;
import com.cyvonia.aqfp.android.phone.division.view.FlowLayout;
import com.cyvonia.aqfp.android.phone.helpcost.adapter.HelpFamilyAdapter;
import com.cyvonia.aqfp.android.phone.helpcost.model.HelpCost;
import com.cyvonia.aqfp.android.phone.helpcost.model.HelpFamily;
import com.cyvonia.aqfp.android.phone.helpcost.task.GetHelpCostTask;
import com.cyvonia.aqfp.android.phone.helpcost.task.GetHelpFamilyTask;
import com.cyvonia.aqfp.android.phone.helpcost.task.GetYearListTask;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpMeasureDetailActivity;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.HelpType;
import com.cyvonia.aqfp.android.phone.helpmeasure.task.DoGetHelpListTask;
import com.cyvonia.aqfp.android.phone.home.task.QueryFunctionPermissionTask;
import com.cyvonia.aqfp.android.phone.home.util.HomeUtil;
import com.cyvonia.aqfp.android.phone.home.util.SortUtil;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.home.view.tableview.BarChartViewHo;
import com.cyvonia.aqfp.android.phone.home.view.tableview.BarView;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Most fields here are filled either by initView or by the asynchronous handlers below, so what
 * they hold depends on which responses have already arrived.
 */
public class HelpCostPandectActivity extends Activity {
	
	private ImageView back_iv;//返回按钮

	public static final String TITLE_STR = "帮扶成本总览";//标题
	/**
	 * Rebuilt on every initSelectYearView call; a year button's click handler clears every entry
	 * before selecting the tapped one, so exactly one year button appears selected.
	 */
	private Button[] year_btns=null;//年份按钮
	
	/**
	 * Set by HomeDivisionListener while the region popup is open. The confirm button copies it
	 * into nowCode only when it is non-null, and the cancel button sets it back to null.
	 */
	private String cacheCode;//缓存点击的code
	
	private BarView barView;//柱状图
	private RelativeLayout title_lay;//title
	private RelativeLayout back_lay;//标题左侧按钮
	
	private LinearLayout poorlabel_lay;//捐赠总额布局
	private RelativeLayout right_lay;//年份选择
	private RelativeLayout areashow_lay;//区域选择
	
	private RelativeLayout table_lay;//展示画面布局
	private RelativeLayout body_lay;
	private View year_lay; //选择年份布局
	private FlowLayout selectYear_lay;//年份按钮容器
	//选择年份弹出框 代替popupwindows
	private CornerDialog selectYear_cd;
	//区域
	private View selectAreaView=null;
	//区域选择
	private PopupWindow selectAreaView_pw=null;
	//等待动画
	private WaitingForView waitingForView;
	/**
	 * Holds the WaitingForView animation. It is made visible before each task request and hidden
	 * at the start of each response handler, so it stays up until the matching response arrives.
	 */
	private RelativeLayout baffle_lay;//遮挡层
	//空白页布局
	private NoDataView noDataView;
	private RelativeLayout nodata_lay;
	private Button contry_btn;//县
	private Button town_btn;//乡镇
	private Button areashow_flag_btn;//旗

	private ImageView year_down_iv,area_down_iv;//下拉按钮
	private AreaView areaView;//区域选择视图
	
	private TextView title_tv;//标题
	private TextView poor_label;//捐赠成本或帮扶家庭文字
	private TextView poor_value;//捐赠成本或帮扶总额文字
	private TextView year_tv;//年度
	
	private XListView helpFamily_xv;//帮扶家庭列表
	
	private LayoutProportion lp; //适配参数对象
	
	private String helpName=null;//帮扶项目名称
	/**
	 * 0 means no year chosen yet; YearHandler replaces 0 with the first listed year, or with the
	 * current year when the list is empty or the request fails.
	 */
	private int selectYear=0;//选中年份
	private FPApp app;//全局类
	private ArrayList<Integer> yearlists=new ArrayList<Integer>();//年份集合
	private AdmDivision admDivision;//行政区
	/**
	 * Rebuilt by getBarViewDataByHelpCost. After sorting, its index order is the bar order, so
	 * BarViewClickListener reads the tapped entry by the bar index it receives.
	 */
	private ArrayList<HashMap<String,Object>> helpDatas=new ArrayList<>();//绘图数据
	/**
	 * Holds only the most recent page from GetHelpFamilyTask; getAllHelpFamilyList merges it into
	 * allhelpFamilies.
	 */
	private ArrayList<HelpFamily> helpFamilies=new ArrayList<>();//帮扶家庭集合 分页获取
	private String helpId;
	/**
	 * On the first load or a refresh, this is replaced by the page list itself; otherwise pages
	 * are appended. Its size is the offset for the next load-more request, and the total shown is
	 * summed over it.
	 */
	private ArrayList<HelpFamily> allhelpFamilies=new ArrayList<>();//帮扶家庭集合 总计数据集合
	private HelpFamilyAdapter adapter;//帮扶家庭列表 适配器
	private boolean isHelpFamily=false;//是否是去往帮扶家庭列表
	private boolean isFirst=true;//是否是第一次进入页面
	/**
	 * Set only by pull-to-refresh. It stops getHelpFamilyList from showing baffle_lay and makes
	 * the next response replace the list instead of appending to it; HelpFamilyHandler clears it
	 * after every response.
	 */
	private boolean isReresh=false;//是否是刷新
	/**
	 * Page size for every family request; both refresh and load-more ask for 20 rows.
	 */
	private int defaufltLimit=20;//刷新加载更多 默认限制数量
	/**
	 * Passed to the BarView constructor together with the chart data and size.
	 */
	private int countMax=9;//最大显示大小
	/**
	 * The values read in initView come before the first layout pass. HelpCostHandler re-reads both
	 * from table_lay before it builds a BarView.
	 */
	private int tableHeight=0;//画布高度
	private int tableWidth=0;//画布宽度
	private double helpCost=0;//帮扶成本值
	
	/**
	 * Dark and light pairs indexed 0 to 9 by setBarColor and setJoinBarColor.
	 */
	public static final int COLOR_RED= Color.parseColor("#f92f2f");
	public static final int COLOR_RED_LIGHT= Color.parseColor("#fb8282");
	public static final int COLOR_ORANGE= Color.parseColor("#fd8646");
	public static final int COLOR_ORANGE_LIGHT= Color.parseColor("#feb790");
	public static final int COLOR_YELLOW= Color.parseColor("#ffb31b");
	public static final int COLOR_YELLOW_LIGHT= Color.parseColor("#ffd176");
	public static final int COLOR_GREEN= Color.parseColor("#85bc48");
	public static final int COLOR_GREEN_LIGHT= Color.parseColor("#b6d791");
	public static final int COLOR_BLUE= Color.parseColor("#31c2ff");
	public static final int COLOR_BLUE_LIGHT= Color.parseColor("#83daff");
	public static final int COLOR_AZURE= Color.parseColor("#378aff");
	public static final int COLOR_AZURE_LIGHT= Color.parseColor("#87b9ff");
	public static final int COLOR_PURPLE= Color.parseColor("#7545d6");
	public static final int COLOR_PURPLE_LIGHT= Color.parseColor("#ac8fe6");
	public static final int COLOR_VIOLET= Color.parseColor("#b62fff");
	public static final int COLOR_VIOLET_LIGHT= Color.parseColor("#d382ff");
	public static final int COLOR_PINK= Color.parseColor("#f03a92");
	public static final int COLOR_PINK_LIGHT= Color.parseColor("#f689be");
	public static final int COLOR_SCARLET= Color.parseColor("#ff2d69");
	public static final int COLOR_SCARLET_LIGHT= Color.parseColor("#ff81a5");
	//标示数据级别
	public static final int LEVEL_FLAG=0;
	public static final int LEVEL_TOWN=1;  //乡镇级
	public static final int LEVEL_COUNTRY=2; //村级
	
	/**
	 * Written as "statisticstype" into every bar entry built by getBarViewDataByHelpCost.
	 */
	public static final int POVERTY_YUAN_TYPE=7;//帮扶金额
	/**
	 * Derived by howAreaLevel from admDivision, the top division, not from nowCode. It decides
	 * whether the region picker is clickable and which branch updataAreaLay takes.
	 */
	private int areaLevel=0;//当前地区级别
	private ArrayList<HelpCost> helpCostes=new ArrayList<HelpCost>();

	/**
	 * Along with these keys, onCreate reads the plain extras "code", "year", "name", "value" and
	 * "divs"; BarViewClickListener writes the same keys when it opens a nested page.
	 */
	public static final String EXTRA_HELPID="helpid";//帮扶项目id
	public static final String EXTRA_ISHELPFAMILY="ishelpfamily";
	
	/**
	 * Request code used both for nested pages of this activity and for HelpMeasureDetailActivity;
	 * onActivityResult reloads the current data when either returns RESULT_OK.
	 */
	public static final int EXTRA_GOTOHELPLIST=0x0082;
	
	/**
	 * Division sent with every cost and family request. It changes through the region buttons, the
	 * popup's confirm button, or the first code delivered to handler.
	 */
	private String nowCode;//当前地区编号
	
	/**
	 * Code of the first entry in app.getDivisions(). It is the default nowCode and the key that
	 * admDivision is looked up with.
	 */
	private String maxCode;//最顶级地区code
		
		//当前title所用地区列表
		ArrayList<AdmDivision> divs;
		
		/**
		 *	<pre>Title: 选择地区</pre>
		 *	<pre>Description: 判断方向。取出地区</pre>
		 */
	private class HomeDivisionListener implements AreaView.OnDivisionClickListener{
			@Override
			public void onClick(String code) {
				// Only caches the tapped code; nothing is requested until the popup's confirm
				// button applies it.
				cacheCode=code;
				}
			}
	
	/**
	 * Receives the result of requestDivs. On success, msg.obj is a list of division codes: the
	 * first becomes nowCode, the popup list is built from all of them, and loading years then
	 * triggers loading the chart. Any other message is shown as a toast.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				// Also forwarded as the "divs" extra when a bar opens a nested chart, so that page
				// goes straight to getYears and skips requestDivs.
				codes=(ArrayList<String>)msg.obj;
				nowCode=codes.get(0);
				divs=getTAreas(codes);
				DivisionSort.sort(divs);
				updataAreaLay();
				getYears();
				break;
			case 2:
				T.showShort(HelpCostPandectActivity.this, msg.obj.toString());
				break;
			default:
				T.showShort(HelpCostPandectActivity.this, msg.obj.toString());
				break;
			}
		}
	};
	
	/**
	 * <pre>Title: 点击选择地区 绘图 </pre>
	 * <pre>Description:初始化 </pre>
	 */
	private class AreaShowListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// A null window means none is open, since poponDismissListener nulls the field on
			// dismiss. So the first branch builds and shows the popup, and a second click on the
			// open popup closes it.
			if (selectAreaView_pw == null) {  // 第一次点击 初始化
				initSelectAreaView();
				ShowSelectAreaView(title_lay);
			} else {
				if (selectAreaView_pw.isShowing()) {//第二次点击，弹框显示,关闭弹出框
					closePopupWindow();
				} else {//第三次点击，弹框关闭
					// This branch reuses an existing window that is not showing. Its touch flags
					// and the 0.7 background dimming are restored here because
					// getSelectAreaViewInstance only applies them when it creates a new window.
					selectAreaView_pw.setFocusable(true);
					selectAreaView_pw.setTouchable(true);
					backgroundAlpha((float)0.7);
					initSelectAreaView();
					ShowSelectAreaView(title_lay);
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpcostpandect);
		app=FPApp.getInstance();
		lp=app.getProportion();//获取适配参数
		// The division list handed to the region popup's AreaView; it is replaced by getTAreas
		// once division codes are known.
		divs=new ArrayList<>();
		// A nested page receives "code", "year" and "name" from BarViewClickListener. A family
		// page also receives "value", the bar total shown until families load, and a nested chart
		// page receives "divs".
		isHelpFamily=getIntent().getBooleanExtra(EXTRA_ISHELPFAMILY, false);//是否去往帮扶列表，默认为false
		helpId=getIntent().getStringExtra(EXTRA_HELPID);//帮扶项目id
		nowCode=getIntent().getStringExtra("code");
		selectYear=getIntent().getIntExtra("year", 0);
		helpName=getIntent().getStringExtra("name");//帮扶项目名称
		helpCost=getIntent().getDoubleExtra("value", 0);//帮扶成本
		maxCode=app.getDivisions().get(0).getCode(); //默认最大地区
		codes=getIntent().getStringArrayListExtra("divs");
		// admDivision is always the top division, so areaLevel describes the top of the user's
		// division tree, whatever nowCode is.
		admDivision=app.getDivisionMap().get(maxCode);  //行政区对象
		// A page opened without a "code" extra starts at the top division.
		if(nowCode==null){
			nowCode=maxCode;
		}
		// Must run before initView, because initView reads areaLevel to decide whether the region
		// picker is clickable and calls updataAreaLay at its end.
		areaLevel=howAreaLevel();  //判断地区级别
		initView();
		// Family mode starts paging at offset 0 right away; chart mode first needs division codes
		// and a year.
		if(isHelpFamily){ //如果是帮扶家庭列表
			getHelpFamilyList(defaufltLimit,0); //获取帮扶项目下的家庭 默认限制数量
		}else {
			// Without codes, requestDivs fetches them and handler case 0 carries on. With codes,
			// getYears only posts a request, so building divs and updating the buttons after it
			// still finishes before YearHandler runs on the main thread.
			if (codes == null || codes.size() == 0 ){
				requestDivs();
			}else{
				getYears(); //获取年份
				divs=getTAreas(codes);
				DivisionSort.sort(divs);
				updataAreaLay();
			}
		}
	}
	private ArrayList<String> codes;
	/**
	 *	<pre>Title: 获取地区</pre>
	 */
	private void requestDivs(){
		// The response is delivered to the inline handler field above.
		QueryFunctionPermissionTask task=new QueryFunctionPermissionTask(this,handler,null);
		task.request(5);
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		title_lay=(RelativeLayout)findViewById(R.id.title_layout);
		back_lay=(RelativeLayout)findViewById(R.id.back_layout);
		right_lay=(RelativeLayout)findViewById(R.id.navigation_right_layout);
		areashow_lay=(RelativeLayout)findViewById(R.id.areaview_layout);
		body_lay=(RelativeLayout)findViewById(R.id.body_layout);
		table_lay=(RelativeLayout)findViewById(R.id.tabl_layout);
		baffle_lay=(RelativeLayout)findViewById(R.id.baffle_layout);
		nodata_lay=(RelativeLayout)findViewById(R.id.nodata_layout);
		poorlabel_lay=(LinearLayout)findViewById(R.id.poorlabel_layout);
		areashow_flag_btn=(Button)findViewById(R.id.areaviewshow_flag_btn);
		town_btn=(Button)findViewById(R.id.areaviewshow_town_btn);
		contry_btn=(Button)findViewById(R.id.areaviewshow_contry_btn);
		title_tv=(TextView)findViewById(R.id.title);
		poor_label=(TextView)findViewById(R.id.poorlabel_text);
		poor_value=(TextView)findViewById(R.id.poorvalue_text);
		year_tv=(TextView)findViewById(R.id.navigation_right_text);
		back_iv=(ImageView)findViewById(R.id.navigation_back_icon);
		year_down_iv=(ImageView)findViewById(R.id.navigation_right_entry);
		area_down_iv=(ImageView)findViewById(R.id.down_iv);
		// The flag button starts out selected; in chart mode its label and tag are taken from
		// nowCode's division, and its click handler reads that tag back as the new nowCode.
		areashow_flag_btn.setSelected(true);//默认点击遍历
		if(!isHelpFamily){
			if(nowCode!=null){
				if(app
						.getDivisionMap()
						.get(nowCode)!=null){
					areashow_flag_btn
					.setText(app
							.getDivisionMap()
							.get(nowCode).getName());
					areashow_flag_btn.setTag(nowCode);
				}
			}else{
				if(admDivision!=null){
					areashow_flag_btn.setText(admDivision.getName());
					areashow_flag_btn.setTag(nowCode);
				}
			}
		}
		//初始化时间选择对话框
		selectYear_cd=new CornerDialog(this);
		selectYear_cd.setCanceledOnTouchOutside(true);
		//初始化等待动画
		waitingForView=new WaitingForView(this);
		//初始化空白页
		noDataView=new NoDataView(this);
		// The waiting animation is shown immediately and stays visible until the first response
		// handler hides it.
		baffle_lay.addView(waitingForView);
		baffle_lay.setVisibility(View.VISIBLE);
		//空白页面
		nodata_lay.addView(noDataView);
		//区域选择点击事件
		if(!isHelpFamily){
			// When the top division has no child divisions, there is nothing to choose, so the
			// region click is removed and its arrow hidden. The year picker listener set next may
			// later be removed or replaced by YearHandler, depending on how many years are
			// returned.
			if (areaLevel==LEVEL_COUNTRY){
				areashow_lay.setOnClickListener(null);
				area_down_iv.setVisibility(View.GONE);
			}else{
				areashow_lay.setOnClickListener(new AreaShowListener());
			}
			//年份选择事件
			right_lay.setOnClickListener(new SelectYearListener());
		}
		
		if(isHelpFamily){ 
			// The label is built from nowCode's division name and its parent's name, joined as
			// "parent-name"; this needs nowCode and its parent to be present in the division map.
			String coutryName=app.getDivisionMap().get(nowCode).getName();
			String townName=app.getDivisionMap().get(app.getDivisionMap().get(nowCode).getParentCode()).getName();
			String titleStr=townName+"-"+coutryName;
			title_tv.setText(helpName);  //帮扶项目名称
			areashow_lay.setVisibility(View.GONE);//帮扶家庭无区域选择
			RelativeLayout.LayoutParams poorPamas=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			poorPamas.setMargins(0, DensityUtil.dip2px(this, 20), 0,DensityUtil.dip2px(this, 20));
			poorlabel_lay.setLayoutParams(poorPamas);
			poor_label.setText(titleStr);
			// Shows the bar value passed by the caller until HelpFamilyHandler replaces it with
			// the sum over the loaded families.
			poor_value.setText(doubleToYuan(helpCost));
			//隐藏年份选择
			right_lay.setVisibility(View.GONE);
			//显示帮扶名称和帮扶金额
			poor_label.setVisibility(View.VISIBLE);
			//初始化帮扶项目家庭列表
			helpFamily_xv=new XListView(this);
			// The list is created only in family mode; HelpFamilyHandler and ListViewListener use
			// it, and both are reached only from family-mode calls.
			helpFamily_xv.setXListViewListener(new ListViewListener());
			helpFamily_xv.setPullLoadEnable(true);
			helpFamily_xv.setDivider(getResources().getDrawable(R.drawable.shepi_divider));
			helpFamily_xv.setDividerHeight(DensityUtil.dip2px(this, 0));
		}else{
			title_tv.setText(TITLE_STR);
			areashow_lay.setVisibility(View.VISIBLE);//显示区域选择
			//显示年份选择
			right_lay.setVisibility(View.VISIBLE);
			//隐藏帮扶名称和帮扶金额
			poor_label.setVisibility(View.GONE);
		}
		//返回按钮点击事件
		back_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// finish runs after onBackPressed, so this button closes the page even when
				// onBackPressed only dismissed the region popup.
				onBackPressed();
				finish();
			}
		});
		//时间选择弹框取消按钮
		selectYear_cd.setNegativeButton("取消", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectYear_cd.dismiss();
			}
		});
		//时间选择弹框确定按钮
		selectYear_cd.setPositiveButton("确定", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Year buttons already wrote selectYear and the title text when tapped; this
				// button only closes the dialog and reloads the chart for that year.
				selectYear_cd.dismiss();
				getHelpCost(helpId);//重新获取数据
			}
		});
		// Measured before layout; HelpCostHandler takes fresh sizes from table_lay.
		tableHeight=body_lay.getMeasuredHeight();//画布高度
		tableWidth=body_lay.getMeasuredWidth() ;//画布宽度
		//标题布局
		title_lay.getLayoutParams().height=lp.titleH;
		title_lay.getLayoutParams().width=lp.screenW;
		//返回按钮
		back_iv.getLayoutParams().height=lp.title_backH;
		back_iv.getLayoutParams().width=lp.title_backW;
		// The family list fills the screen width on a grey background, while the chart area is
		// 30dp narrower on white.
		if(isHelpFamily){  //帮扶家庭布局
			table_lay.getLayoutParams().width=lp.screenW;
			table_lay.getLayoutParams().height=lp.screenH;
			table_lay.setBackgroundColor(Color.parseColor("#f4f4f4"));
		}else{	//帮扶成本总览布局
			table_lay.getLayoutParams().width=lp.screenW-DensityUtil.dip2px(this, 30);
			table_lay.getLayoutParams().height=lp.screenH;
			table_lay.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		// The flag and town buttons switch nowCode to their tag before reloading; the contry
		// button reloads with the current nowCode.
		areashow_flag_btn.setOnClickListener(new FlagButtonListener());
		town_btn.setOnClickListener(new TownButtonListener());
		contry_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getHelpCost(helpId);
			}
		});
		// Sets the breadcrumb buttons from nowCode and areaLevel; it runs again when division
		// codes arrive and after the popup's confirm button.
		updataAreaLay();
	}
		
	/**
	 *	<pre>Title: 旗级地区</pre>
	 */
	private class FlagButtonListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag holds a division code set by initView or updataAreaLay. Visibility is
			// changed directly here rather than through updataAreaLay, so only the top-level
			// button remains visible.
			nowCode=(String) v.getTag();
			getHelpCost(helpId);
			areashow_flag_btn.setSelected(true);
			areashow_flag_btn.setTextColor(Color.parseColor("#ffE8352C"));
			town_btn.setVisibility(View.GONE);
			contry_btn.setVisibility(View.GONE);
		}
	}
	
	/**
	 *	<pre>Description: 乡镇级地区</pre>
	 */
	private class TownButtonListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			nowCode=(String) v.getTag();
			getHelpCost(helpId);
			// At flag level, the flag button stays visible so the user can go back up; below that,
			// only the town button is left.
			if(areaLevel==0){
				areashow_flag_btn.setVisibility(View.VISIBLE);
			}
			town_btn.setSelected(true);
			town_btn.setTextColor(Color.parseColor("#ffE8352C"));
			contry_btn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @Description:使用颜色bar渐变
	 */
	public static int setBarColor(int i){
		// The index wraps every 10 colours; for example i = 13 gives 3, which is COLOR_GREEN. A
		// negative i gives a negative remainder that matches no case, so 0 is returned.
		int isColor=i%10;
		int color=0;
		switch(isColor){
		case 0:
			color=COLOR_RED;
			break;
		case 1:
			color=COLOR_ORANGE;
			break;
		case 2:
			color = COLOR_YELLOW;
			break;
		case 3:
			color = COLOR_GREEN;
			break;
		case 4:
			color = COLOR_BLUE;
			break;
		case 5:
			color = COLOR_AZURE;
			break;
		case 6:
			color = COLOR_PURPLE;
			break;
		case 7:
			color = COLOR_VIOLET;
			break;
		case 8:
			color = COLOR_PINK;
			break;
		case 9:
			color = COLOR_SCARLET;
			break;
		}
		return color;
	}
	
	/**
	 * @Description:使用颜色bar并集渐变
	 */
	public static int setJoinBarColor(int i){
		// Same index mapping as setBarColor, but to the light variants; for example i = 10 gives
		// 0, which is COLOR_RED_LIGHT.
		int isColor=i%10;
		int color=0;
		switch(isColor){
		case 0:
			color = COLOR_RED_LIGHT;
			break;
		case 1:
			color = COLOR_ORANGE_LIGHT;
			break;
		case 2:
			color = COLOR_YELLOW_LIGHT;
			break;
		case 3:
			color = COLOR_GREEN_LIGHT;
			break;
		case 4:
			color = COLOR_BLUE_LIGHT;
			break;
		case 5:
			color = COLOR_AZURE_LIGHT;
			break;
		case 6:
			color = COLOR_PURPLE_LIGHT;
			break;
		case 7:
			color = COLOR_VIOLET_LIGHT;
			break;
		case 8:
			color = COLOR_PINK_LIGHT;
			break;
		case 9:
			color = COLOR_SCARLET_LIGHT;
			break;
		}
		return color;
	}
	/**
	 * @Description: 初始化年份选择视图
	 */
	@SuppressLint("InflateParams")
	private void initSelectYearView(ArrayList<Integer> years) {
		int count = years.size();
		// A fresh container is inflated on every call, so opening the dialog again does not
		// duplicate buttons; year_lay is then set as the dialog body by SelectYearListener.
		year_lay = LayoutInflater.from(this).inflate(R.layout.choose_flow_view, null);
		selectYear_lay = (FlowLayout) year_lay.findViewById(R.id.choose_flow_lay);
		year_btns=new Button[years.size()];
		for(int i =0;i < count;i++){
			LayoutInflater mInflater =LayoutInflater.from(this);
			final Button childBtn=(Button)mInflater.inflate(R.layout.fl_tv, selectYear_lay,false );
			childBtn.setText(String.valueOf(years.get(i)));
			childBtn.setTag(years.get(i));
			// The year already in selectYear is pre-selected; the button's tag holds the Integer
			// year, which the click handler reads back.
			if(selectYear==years.get(i)){
				childBtn.setSelected(true);
			}
			childBtn.setTextColor(Color.parseColor("#393939"));
			childBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The choice takes effect at once, changing selectYear and the title text; the
					// dialog's confirm button only triggers the reload.
					selectYear=(int) v.getTag();
					year_tv.setText(selectYear+"年");
					for(int j=0;j<year_btns.length;j++){
						year_btns[j].setSelected(false);
					}
					childBtn.setSelected(true);
				}
			});
			year_btns[i]=childBtn;
			selectYear_lay.addView(childBtn);
		}		
	}
	
	/**
	 * @Description: 选择地区布局初始化
	 */
	@SuppressLint("InflateParams")
	private void initSelectAreaView(){
		selectAreaView = LayoutInflater.from(this).inflate(
				R.layout.popwindow_selectareaview, null);
		areaView = (AreaView) selectAreaView.findViewById(R.id.selectareaview_lay);
		TextView cancel_btn = (TextView) selectAreaView.findViewById(R.id.cancel_btn);
		TextView confirm_btn=(TextView) selectAreaView.findViewById(R.id.ok_btn);
		// AreaView gets the list built by getTAreas and highlights nowCode as the current choice.
		areaView.setDivisions(divs);
		areaView.setSelectCode(nowCode);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Integer division happens before the doubles: with widthPixels 1080, 1080*11/13 = 913,
		// and times 0.36 gives a width of 328. For the height, 1080*12/13 = 996, and 996*0.36*0.33
		// gives 118.
		cancel_btn.getLayoutParams().width = (int) (dm.widthPixels * 11 / 13 * 0.36);
		confirm_btn.getLayoutParams().width = (int) (dm.widthPixels * 11 / 13 * 0.36);
		cancel_btn.getLayoutParams().height = (int) (dm.widthPixels * 12 / 13 * 0.36 * 0.33);
		confirm_btn.getLayoutParams().height = (int) (dm.widthPixels * 12 / 13 * 0.36 * 0.33);
		
		areaView.setIsHide(false);
		areaView.setSelect_type(1);
		areaView.setListener(new HomeDivisionListener());
		// The AreaView hide callback closes the whole popup.
		areaView.sethandleHideShow(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 失去焦点时关闭面板
				closePopupWindow();
			}
		});
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Drops the tapped but unconfirmed code, so nowCode is unchanged.
				cacheCode=null;
				closePopupWindow();
			}
		});
		confirm_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// nowCode must be assigned before updataAreaLay and getHelpCost, since both read
				// it; with no tapped code, the current division is simply reloaded.
				if(cacheCode!=null){
					nowCode=cacheCode;
				}
				closePopupWindow();
				updataAreaLay();
				getHelpCost(helpId);
			}
		});
	}
	
	/**
	 * Builds the popup's division list from the codes. A root code, one with no parent, uses the
	 * app's full division list and stops. Otherwise each code's own entry and its children are
	 * removed and re-added after its parent, and remove only drops the first match. For the last
	 * code, its parent or grandparent is put in front if absent. Example: a code A with parent P
	 * and grandparent R gives [R, P, A, A's children].
	 */
	private ArrayList<AdmDivision> getTAreas(ArrayList<String> codeArray) {
		ArrayList<AdmDivision> divs = new ArrayList<>();
		for (int i = 0; i < codeArray.size(); i++) {
			AdmDivision division = app.getDivisionMap().get(codeArray.get(i));
			if (division.getParentCode() == null
					|| division.getParentCode().equals("")) {
				divs = app.getDivisions();
				break;
			}
			divs.remove(division);
			divs.removeAll(division.getChilds());
			AdmDivision div = app.getDivisionMap().get(
					division.getParentCode());
			divs.remove(div);
			divs.add(div);
			divs.add(division);
			divs.addAll(division.getChilds());
			if (i == codeArray.size() - 1) {
				AdmDivision div1 = app.getDivisionMap().get(
						division.getParentCode());
				if (div1.getParentCode() == null
						|| div1.getParentCode().equals("")) {
					if (!divs.contains(div1)) {
						divs.add(0, div1);
					}
				} else {
					if (!divs.contains(app.getDivisionMap().get(
							div1.getParentCode()))) {
						divs.add(
								0,
								app.getDivisionMap().get(
										div1.getParentCode()));
					}
				}
			}
		}
		return divs;
	}
	
	/**
	* <pre>Title: 弹框关闭监听</pre>
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			// Nulling the field makes the next region click build a new window; alpha is reset
			// because a dismissal by an outside tap skips closePopupWindow.
			selectAreaView_pw = null;
			backgroundAlpha((float) 1);
		}	
	}
	
	/**
	 * @Description:  布局弹框初始化
	 */
	private void getSelectAreaViewInstance() {
		// A window is created only when none exists, which is also the only place its dismiss
		// listener is attached and the background is dimmed.
		if (selectAreaView_pw == null) {
			selectAreaView_pw = new PopupWindow(selectAreaView,android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			selectAreaView_pw.setOnDismissListener(new poponDismissListener());
			backgroundAlpha((float)0.7);
			selectAreaView_pw.setTouchable(true);
			// A background drawable together with setOutsideTouchable lets a tap outside the
			// window dismiss it.
			selectAreaView_pw.setBackgroundDrawable(new BitmapDrawable());
			selectAreaView_pw.setOutsideTouchable(true);
		}
	}
	
	/**
	 * @Description: 显示地区布局
	 */
	public void ShowSelectAreaView(View v) {		
		// A temporary button from the same layout as the AreaView items is given to setMaxHeight,
		// together with a limit of 5, to size the view; it is never shown.
		int maxLevel=5;
		Button levelValueTemp = (Button) LayoutInflater.from(this).inflate(
				R.layout.fl_tv, null,false);
		levelValueTemp.setText("测量高度");
		areaView.setMaxHeight(maxLevel, levelValueTemp);
		areaView.setMaxCount(maxLevel);
		getSelectAreaViewInstance();
			selectAreaView_pw.getContentView().measure(0, 0);
			int xoff = selectAreaView_pw.getContentView().getMeasuredWidth() / 2;
			int yoff = selectAreaView_pw.getHeight();
			int width = v.getWidth();
			int height = v.getHeight();
			// Drops the popup below the view passed in, which is title_lay in both callers.
			selectAreaView_pw.showAsDropDown(v);
	}
	
	/**
	 * @Description: 获取帮扶家庭列表
	 */
	private void getHelpFamilyList(int limit,int offset){
		// Pull-to-refresh skips baffle_lay. The offset is 0 for a first load or refresh, and the
		// number of families already held for load-more.
		if(!isReresh){
			baffle_lay.setVisibility(View.VISIBLE);
		}
	    GetHelpFamilyTask getHelpFamilyTask=new GetHelpFamilyTask(HelpCostPandectActivity.this,new HelpFamilyHandler(),null);
	    getHelpFamilyTask.getFamilyList(nowCode, helpId, selectYear, limit, offset);
	}
	
	private void detachFamilyList(){
		// A view can have only one parent, so the list is removed from wherever it was before
		// addView re-attaches it.
		if(helpFamily_xv.getParent()!=null){
			((android.view.ViewGroup)helpFamily_xv.getParent()).removeView(helpFamily_xv);
		}
	}
	
	/**
	 * @Description: 获取右侧图表
	 */
	private void getHelpCost(String helpId){
		// Sends nowCode, selectYear and helpId, which is null on the top-level page; the response
		// goes to HelpCostHandler.
		baffle_lay.setVisibility(View.VISIBLE);
		GetHelpCostTask getHelpCostTask=new GetHelpCostTask(HelpCostPandectActivity.this, new HelpCostHandler(), null);
		if(helpId!=null){
			getHelpCostTask.getHelpCostList(nowCode, helpId,selectYear);//根据年份，地区获取
		}else{
			getHelpCostTask.getHelpCostList(nowCode,null, selectYear);
		}
	}
	
	/**
	 * @Description: bar数据转换
	 */
	private void getBarViewDataByHelpCost(){
		// Builds one map per HelpCost with the keys that BarView and BarViewClickListener read.
		int count = helpCostes.size();
		helpDatas=new ArrayList<>();
		for(int i=0;i<count;i++){
			HashMap<String,Object> helpData=new HashMap<>();
			helpData.put("code", nowCode);
			helpData.put("title", helpCostes.get(i).getName());
			helpData.put("value", helpCostes.get(i).getCost());
			helpData.put("helpid", helpCostes.get(i).getHelpId());
			helpData.put("statisticstype", POVERTY_YUAN_TYPE);
			helpData.put("year", selectYear);
			helpData.put("haschild", helpCostes.get(i).isHasChild());
			helpDatas.add(helpData);
		}
		SortUtil.sortDouble(helpDatas);
		// Colours are assigned after sorting, so colour follows bar position: the third bar after
		// sorting always gets COLOR_YELLOW.
		for(int i=0;i<count;i++){
			helpDatas.get(i).put("color",setBarColor(i));
		}
	}
	
	/**
	 * @Description: 最长的帮扶项目名称
	 */
	private String getLongHelpName(){
		int count=helpCostes.size();
		String helpName=null;
		String newName=null;
		for (int i=0;i<count;i++){
			if(i==0){
				helpName=helpCostes.get(i).getName();
			}else{
				newName=helpCostes.get(i).getName();
				if(newName.length() > helpName.length()){
					helpName=newName;
				}
			}
		}
		return "凑够六个字吧";
	}
	
	/**
	 * @Description: 判断加载更多数据是第一次还是续加数据
	 */
	private void getAllHelpFamilyList(){
		// Example: a first page of 20 rows becomes the whole list; a load-more page of 15 then
		// brings it to 35, which is the offset for the next request.
		if(isFirst||isReresh){
			if(helpFamilies!=null){
			allhelpFamilies=helpFamilies;
			}
		}else{
			// Appending never touches the previous page's list, because every response assigns a
			// new list to helpFamilies before this runs.
			int count=helpFamilies.size();
			for(int i=0;i<count;i++){
				allhelpFamilies.add(helpFamilies.get(i));
			}
		}
	}
	
	/**
	 * @Description: 获取年份
	 */
	private void getYears(){
		// The response goes to YearHandler, which always ends by requesting the chart when the
		// request succeeded, failed or was cancelled.
		baffle_lay.setVisibility(View.VISIBLE);
		GetYearListTask getYearListTask=new GetYearListTask(HelpCostPandectActivity.this,new YearHandler(),null);
		getYearListTask.getYearList();
	}
	
	/**
	 * @Description: 统计帮扶成本
	 */
	private double sumValue(ArrayList<HelpCost> lists){
		// Adds up getCost over every item; an empty list gives 0.
		int count=lists.size();
		double sum=0;
		for(int i =0;i<count;i++){
			sum+=lists.get(i).getCost();
		}
		return sum;
}
	/**
	 * @Description: 统计帮扶家庭成本
	 */
	private double sumCostValue(ArrayList<HelpFamily> lists){
		// Sums only the families loaded so far, so the total shown grows as more pages are loaded.
		int count=lists.size();
		double sum=0;
		for(int i =0;i<count;i++){
			sum+=lists.get(i).getFamilyCost();
		}
		return sum;
	}
	
	
	/** 
	 * <pre>Title: 背景透明度</pre>
	 * <pre>Description: 背景透明度 </pre>
	 */
	public void backgroundAlpha(float bgAlpha)
    {
        // A value of 0.7 dims the whole activity window while the region popup is open; 1 restores
        // it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
	
	/**
	 * <pre>Description: 关闭弹出框</pre>
	 */
	private void closePopupWindow() {
		// Does nothing when no popup is showing; dismiss also fires poponDismissListener, which
		// nulls the field.
		if (selectAreaView_pw != null && selectAreaView_pw.isShowing()) {
			selectAreaView_pw.dismiss();
			backgroundAlpha(1);
		}
	}
	
	/**
	 * @Description: double类型转元
	 */
	public static String doubleToYuan(double money){
		String str=null;
		DecimalFormat decimalFormat=new DecimalFormat("0.00");
		// Amounts from 10000 up are shown in units of ten thousand: 25000 formats as "2.50" before
		// Helper.subZeroAndDot and gets the " 万元" suffix, and exactly 10000 gives "1.00" in this
		// branch. Smaller amounts keep two decimals with " 元".
		if(money>=10000){
			str=Helper.subZeroAndDot(decimalFormat.format(money/10000))+" 万元";
		}else{
			str=Helper.subZeroAndDot(decimalFormat.format(money))+" 元";
		}
		return str;
	}
	
	/**
	 * @Description: 选择年份
	 */
	private class SelectYearListener implements OnClickListener{
		@Override
		public void onClick(View v) {
				// The year buttons are rebuilt from yearlists on every open, so the selection
				// shown always matches the current selectYear.
				initSelectYearView(yearlists);
				selectYear_cd.setTitle("选择年份");
				selectYear_cd.setBody(year_lay);
				selectYear_cd.showDialog();
		}
	}
	
	/**
	 * @Description: 要素点击事件 
	 */
	private class BarViewClickListener implements BarChartViewHo.TableClickBarListener{
		
		@Override
		public void onClickBar(int tableIndex) {
			// tableIndex indexes helpDatas in sorted bar order. A bar whose entry has "haschild"
			// opens another chart for that item with the same year, division and codes; otherwise
			// it opens a family list that starts with the bar's value as its total.
			Intent intent=new Intent(HelpCostPandectActivity.this, HelpCostPandectActivity.class);
			intent.putExtra(EXTRA_HELPID, (String)helpDatas.get(tableIndex).get("helpid"));
			intent.putExtra("name", (String)helpDatas.get(tableIndex).get("title"));
			if((Boolean)helpDatas.get(tableIndex).get("haschild")){//去往帮扶成本图
				intent.putExtra(EXTRA_ISHELPFAMILY, false);
				intent.putExtra("year", selectYear);
				intent.putExtra("code", nowCode);
				intent.putExtra("divs", codes);
			}else{//去往帮扶家庭列表
				intent.putExtra(EXTRA_ISHELPFAMILY, true);
				intent.putExtra("year", selectYear);
				intent.putExtra("code", nowCode);
				intent.putExtra("value",(double)helpDatas.get(tableIndex).get("value"));
			}
			startActivityForResult(intent, EXTRA_GOTOHELPLIST);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==EXTRA_GOTOHELPLIST&&resultCode==RESULT_OK){
			if(isHelpFamily){
				// Resetting isFirst makes the reloaded first page replace the list instead of
				// being appended to it.
				isFirst=true;
				getHelpFamilyList(defaufltLimit,0);//获取帮扶家庭的家庭列表
			}else{
				getHelpCost(helpId);
			}
			// Passing RESULT_OK back lets the calling page reload too when this one finishes, so
			// changes reach every page in the stack.
			setResult(RESULT_OK);
		}
	}
	
	/**
	 * 帮扶家庭响应处理器
	 */
	private class HelpFamilyHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			//帮扶家庭
			super.handleMessage(msg);
			// Done for every outcome, so the waiting view and both list indicators never stay
			// active after a response.
			baffle_lay.setVisibility(View.GONE);
			helpFamily_xv.stopLoadMore();
			helpFamily_xv.stopRefresh();
			switch(msg.what){
			case 0:
				Bundle bundle=msg.getData();
				// The Bundle carries the page under "helpcostfamilys" and a "hasmore" flag, which
				// enables or disables pull-to-load below.
				helpFamilies=(ArrayList<HelpFamily>) bundle.getSerializable("helpcostfamilys");
				boolean hasMore=bundle.getBoolean("hasmore");//是否还有更多数据
				getAllHelpFamilyList();//对部分加载更多数据进行重组
				if(allhelpFamilies!=null&&allhelpFamilies.size()>0){
					adapter=new HelpFamilyAdapter(HelpCostPandectActivity.this, new PersonClickHandler(),allhelpFamilies, helpId,selectYear);
					helpFamily_xv.setAdapter(adapter);
					RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					// removeAllViews clears table_lay, while detachFamilyList covers the case
					// where the list was last added to body_lay by the failure branches.
					table_lay.removeAllViews();
					detachFamilyList();
					table_lay.addView(helpFamily_xv,params);
					poor_value.setText(doubleToYuan(sumCostValue(allhelpFamilies)));//获取总金额
				}else{
					// With no families, the list gets an adapter with no click handler or helpId,
					// the no-data view is shown, and the total reads 0.
					adapter=new HelpFamilyAdapter(HelpCostPandectActivity.this, null,allhelpFamilies, null,0);
					helpFamily_xv.setAdapter(adapter);
					detachFamilyList();
					table_lay.addView(helpFamily_xv);
					nodata_lay.setVisibility(View.VISIBLE);
					poor_value.setText("0"+"元");
				}
				if(hasMore){
					helpFamily_xv.setPullLoadEnable(true);
				}else{
					helpFamily_xv.setPullLoadEnable(false);
				}
				// After the first response, later responses append unless a refresh is under way.
				if(isFirst){
					isFirst=false;  //进入第二次页面状态
				}
				break;
			case 1:
				//进行空表处理
				adapter=new HelpFamilyAdapter(HelpCostPandectActivity.this, null,allhelpFamilies, null,0);
				helpFamily_xv.setAdapter(adapter);
				detachFamilyList();
				body_lay.addView(helpFamily_xv);
				nodata_lay.setVisibility(View.VISIBLE);
				break;
			case 2://请求失败
				adapter=new HelpFamilyAdapter(HelpCostPandectActivity.this, null,allhelpFamilies, null,0);
				helpFamily_xv.setAdapter(adapter);
				detachFamilyList();
				body_lay.addView(helpFamily_xv);
				nodata_lay.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// Clears the refresh flag only after getAllHelpFamilyList has used it for this
			// response.
			isReresh=false;
		}
	}
	
	/**
	 * 帮扶成本响应处理器
	 */
	private class HelpCostHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			baffle_lay.setVisibility(View.GONE);
			// By the time a response arrives the layout has run, so these sizes are what the
			// BarView is built with.
			tableHeight=table_lay.getMeasuredHeight();
			tableWidth=table_lay.getMeasuredWidth();
			switch(msg.what){
			case 0:
				helpCostes=null;
				helpCostes=(ArrayList<HelpCost>) msg.obj;
				// A non-empty list replaces the chart. The label shows helpName only on nested
				// pages, because the "name" extra is absent on the top-level page.
				if(helpCostes!=null && helpCostes.size() >0){
					getBarViewDataByHelpCost();
					barView=new BarView(HelpCostPandectActivity.this, helpDatas, null, tableWidth, tableHeight, countMax, new BarViewClickListener(), HomeUtil.getScale(HelpCostPandectActivity.this, getLongHelpName(), tableWidth));
					poor_value.setText(doubleToYuan(sumValue(helpCostes)));//获取总金额
					if(helpName!=null){
						poor_label.setText(helpName);
						poor_label.setVisibility(View.VISIBLE);
					}else{
						poor_label.setVisibility(View.GONE);
					}
					table_lay.removeAllViews();
					table_lay.addView(barView);
					nodata_lay.setVisibility(View.GONE);
				}else{
						//进行空表处理
					table_lay.removeAllViews();
					// An empty result clears the chart and shows a zero total together with the
					// no-data view.
					poor_value.setText(doubleToYuan(0));
					nodata_lay.setVisibility(View.VISIBLE);
				}
				break;
			// On failure, msg.obj is used as the toast text; the old chart stays in place under
			// the no-data view.
			case 2://获取失败
				//进行空表处理
				T.showShort(HelpCostPandectActivity.this, (String) msg.obj);
				nodata_lay.setVisibility(View.VISIBLE);
				break;
			case 1:
				//已取消请求
				T.showShort(HelpCostPandectActivity.this, "已取消请求");
				nodata_lay.setVisibility(View.VISIBLE);
				//进行空表处理
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * @Description: 获取年份
	 */
	
	private class YearHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// An empty year list falls back to the current year, and a single year is used
			// directly; in both cases the picker is disabled and its arrow hidden.
			baffle_lay.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				yearlists=(ArrayList<Integer>) msg.obj;
				if(yearlists.size()<=0){
					LocalDate time=new LocalDate();
					selectYear=time.getYear();
					year_down_iv.setVisibility(View.GONE);
					right_lay.setOnClickListener(null);
				}else if(yearlists.size()==1){
					year_down_iv.setVisibility(View.GONE);
					right_lay.setOnClickListener(null);
					selectYear=yearlists.get(0);
				}else{
					year_down_iv.setVisibility(View.VISIBLE);
					right_lay.setOnClickListener(new SelectYearListener());
					// With several years, a year passed in by a parent page is kept; only 0 is
					// replaced by the first listed year.
					if(selectYear==0){
					selectYear=yearlists.get(0);
					}
				}
				year_tv.setText(String.valueOf(selectYear)+"年");
				getHelpCost(helpId);
				break;
			case 1:
			case 2:
				// On failure or cancellation, a year already chosen is kept and only 0 falls back
				// to the current year; the chart is requested either way.
				if(selectYear==0){
					LocalDate time=new LocalDate();
					selectYear=time.getYear();
					year_tv.setText(String.valueOf(selectYear)+"年");
				}
				getHelpCost(helpId);
				break;
			}
		}
	}
	
	/**
	 * 点击事件处理器
	 */
	private class PersonClickHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Handles row taps passed on by HelpFamilyAdapter; only case 0 starts a request.
			baffle_lay.setVisibility(View.GONE);
			switch(msg.what){
			case 0: //成功
				Bundle bundle=msg.getData();
				// The local helpId from the Bundle hides the field of the same name within this
				// block.
				String id=bundle.getString("id");
				String helpId=bundle.getString("helpid");
				boolean toHouse=bundle.getBoolean("querytohouse");
				// The result goes to GetPersonHelpfinishHandler, which opens the record it finds.
				DoGetHelpListTask doGetHelpListTask=new DoGetHelpListTask(HelpCostPandectActivity.this,new GetPersonHelpfinishHandler(),null);
				doGetHelpListTask.search(id, helpId,selectYear, 1, toHouse);//获取项目信息
				break;
			case 2://失败
				break;
			case 3:
				break;
			default:
				break;
			}
		}
	}
	
	/**
	* <pre>Title: 查找帮扶措施列表</pre>
	*/
	private class GetPersonHelpfinishHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			baffle_lay.setVisibility(View.GONE);
			switch(msg.what){
			case 0:
				// Only the first HelpType returned is opened for editing; an empty result shows a
				// toast instead.
				if(((ArrayList<HelpType>)msg.obj).size()>0){
					HelpType oneHelpType=((ArrayList<HelpType>)msg.obj).get(0);
					Intent intent=new Intent(HelpCostPandectActivity.this,HelpMeasureDetailActivity.class);
					intent.putExtra("type", oneHelpType);
					intent.putExtra("isEdit", true);
					// Uses the same request code as the nested pages, so saving the record and
					// returning RESULT_OK reloads the family list.
					startActivityForResult(intent, EXTRA_GOTOHELPLIST);
				}else{
					T.showShort(HelpCostPandectActivity.this, "未查询到该帮扶记录");
				}
				break;
			case 2:
				T.showShort(HelpCostPandectActivity.this, (String) msg.obj);
				break;
			}
		}
	}
	
	/**
	 * <pre>Description: 列表刷新，加载更多</pre>
	 */
	protected class ListViewListener implements XListView.IXListViewListener{
		
		@Override
		public void onRefresh() {
			 // The flag makes the next response replace the list from offset 0 without showing the
			 // waiting view.
			 isReresh=true;
			 getHelpFamilyList(defaufltLimit,0);
		}
		
		@Override
		public void onLoadMore() {
			// The offset equals the number of families already held, so the next page follows on
			// directly.
			getHelpFamilyList(defaufltLimit, allhelpFamilies.size());
		}
	}
	
	@Override
	public void onBackPressed() {
		// A non-null window means the region popup is open, so back closes it instead of leaving
		// the page.
		if(selectAreaView_pw!=null){
			closePopupWindow();
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * @Description: 计算最小非零数值
	 */
	public static int getvalueMin(ArrayList<HashMap<String,Object>> list){
		// Returns the smallest non-zero "value", truncated to int, and Integer.MAX_VALUE when the
		// list is empty or every value is 0. Example: values 0, 250.7 and 80 give 80.
		int count = list.size();
		int valueMax = Integer.MAX_VALUE;
		for(int i=0;i<count;i++){
			Object objValue=list.get(i).get("value");
			double value;
			// Values are expected to be boxed Double or Integer; any other type fails the cast.
			if(objValue instanceof java.lang.Double){
				value=(double)objValue;
			}else{
				value=((int)objValue);
			}
			if(value!=0&& value< valueMax){
				valueMax=(int)value;
			}
		}
		return valueMax;
	}
	
	/**
	 * <pre>Description: 判断当前一地区所属级别</pre>
	 */
	private int howAreaLevel() {
		// Reads the top division, not nowCode. A division with children and no parent is
		// LEVEL_FLAG, one with children and a parent is LEVEL_TOWN, and one with no children is
		// LEVEL_COUNTRY.
		AdmDivision temp = admDivision;
		int level = LEVEL_COUNTRY;
		if (temp.getChilds().size() > 0
				&& StringUtil.isEmpty(temp.getParentCode())) {
			level = LEVEL_FLAG;
		} else {
			if (temp.getChilds().size() > 0 && temp.getParentCode() != null
					&& temp.getParentCode().length() > 0) {
				level = LEVEL_TOWN;
			}
		}
		return level;
	}
	
	private void updataAreaLay() {
		// Lays out up to three breadcrumb buttons, flag, town and contry, for nowCode. The
		// selected button uses the red text colour and the others #393939; each tag holds the code
		// its click handler loads.
		AdmDivision nowAdmDivision=app.getDivisionMap().get(nowCode);//当前行政区划
		AdmDivision townAd;
		switch (areaLevel) {
				case LEVEL_FLAG:
					// At flag level, a root nowCode shows only the flag button; a nowCode whose
					// parent is the root shows flag and town, with town selected.
					if (nowAdmDivision.getChilds().size() > 0
							&& StringUtil.isEmpty(nowAdmDivision.getParentCode())) {
						areashow_flag_btn.setText(nowAdmDivision.getName());
						areashow_flag_btn.setSelected(true);
						areashow_flag_btn.setTextColor(Color.parseColor("#ffE8352C"));
						areashow_flag_btn.setTag(nowAdmDivision.getCode());
						areashow_flag_btn.setVisibility(View.VISIBLE);
						town_btn.setVisibility(View.GONE);
						contry_btn.setVisibility(View.GONE);
					} else {
						if (nowAdmDivision.getParentCode() != null
								&& nowAdmDivision.getParentCode().length() > 0
								&& (nowAdmDivision.getParentDivision()
										.getParentCode() == null || nowAdmDivision
										.getParentDivision().getParentCode().length() <= 0)) {
							areashow_flag_btn.setText(nowAdmDivision
									.getParentDivision().getName());
							areashow_flag_btn.setTag(nowAdmDivision.getParentCode());
							areashow_flag_btn.setSelected(false);
							areashow_flag_btn.setTextColor(Color.parseColor("#393939"));
							areashow_flag_btn.setVisibility(View.VISIBLE);
							town_btn.setText(nowAdmDivision.getName());
							town_btn.setTag(nowAdmDivision.getCode());
							town_btn.setSelected(true);
							town_btn.setTextColor(Color.parseColor("#ffE8352C"));
							town_btn.setVisibility(View.VISIBLE);
							contry_btn.setVisibility(View.GONE);
						} else {
							// Otherwise nowCode is two levels down: the flag button is hidden, its
							// parent fills the town button, and nowCode fills the selected contry
							// button.
							townAd = nowAdmDivision.getParentDivision();
							areashow_flag_btn.setSelected(false);
							areashow_flag_btn.setTextColor(Color.parseColor("#393939"));
							areashow_flag_btn.setVisibility(View.GONE);
							town_btn.setText(townAd.getName());
							town_btn.setTag(townAd.getCode());
							town_btn.setTextColor(Color.parseColor("#393939"));
							town_btn.setSelected(false);
							town_btn.setVisibility(View.VISIBLE);
							contry_btn.setText(nowAdmDivision.getName());
							contry_btn.setTag(nowAdmDivision.getCode());
							contry_btn.setTextColor(Color.parseColor("#ffE8352C"));
							contry_btn.setSelected(true);
							contry_btn.setVisibility(View.VISIBLE);
						}
					}
					break;
				case LEVEL_TOWN:
					// At town level, nowCode is either the town itself, shown alone, or one of its
					// children, shown in the contry button after its parent in the town button.
					if (nowAdmDivision.getChilds().size() > 0
							&& nowAdmDivision.getParentCode() != null
							&& nowAdmDivision.getParentCode().length() > 0) {
						town_btn.setText(nowAdmDivision.getName());
						town_btn.setSelected(true);
						town_btn.setTag(nowAdmDivision.getCode());
						town_btn.setTextColor(Color.parseColor("#ffE8352C"));
						town_btn.setVisibility(View.VISIBLE);
						areashow_flag_btn.setVisibility(View.GONE);
						contry_btn.setVisibility(View.GONE);
					} else {
						townAd = nowAdmDivision.getParentDivision();
						areashow_flag_btn.setVisibility(View.GONE);
						town_btn.setText(townAd.getName());
						town_btn.setTag(townAd.getCode());
						town_btn.setSelected(false);
						town_btn.setTextColor(Color.parseColor("#393939"));
						town_btn.setVisibility(View.VISIBLE);
						contry_btn.setText(nowAdmDivision.getName());
						contry_btn.setSelected(true);
						contry_btn.setTextColor(Color.parseColor("#ffE8352C"));
						contry_btn.setVisibility(View.VISIBLE);
					}
					break;
				case LEVEL_COUNTRY:
					// At LEVEL_COUNTRY only the contry button for nowCode is shown, since there is
					// no level above it to choose.
					contry_btn.setText(nowAdmDivision.getName());
					contry_btn.setSelected(true);
					contry_btn.setTag(nowAdmDivision.getCode());
					contry_btn.setVisibility(View.VISIBLE);
					town_btn.setVisibility(View.GONE);
					areashow_flag_btn.setVisibility(View.GONE);
					break;
				default:
					break;
				}
	}
	
}
