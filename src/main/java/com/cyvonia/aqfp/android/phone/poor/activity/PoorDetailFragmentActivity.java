/*
 * Shows one aided household's detail as tabbed fragments in a ViewPager and, in edit mode, gathers
 * the edits and submits them. onCreate reads the poor record, the edit flag and the start tab from
 * the intent, builds either nine browse pages or four edit pages, then starts IndicatorTask. Its
 * result reaches indicatorsHandler, which hands each fragment its indicator and passes loan and
 * family-change lists on. Submit validates the fragments, collects changed indicators, and either
 * calls replace at once or first uploads pending photos. FileUploadReceiver then clears shared
 * wait flags and calls replace when the uploads finish; replaceHandler reports success and closes
 * the screen.
 */
package com.cyvonia.aqfp.android.phone.poor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.aqfp.android.phone.helpmeasure.fragment.DoubleHelpFragment;
import com.cyvonia.aqfp.android.phone.home.util.HeadUtils;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.TabPageIndicator;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.poor.common.PoorCon;
import com.cyvonia.aqfp.android.phone.poor.fragment.BaseDataFragment;
import com.cyvonia.aqfp.android.phone.poor.fragment.CheckRecordFragment;
import com.cyvonia.aqfp.android.phone.poor.fragment.CollectPhotoFragment;
import com.cyvonia.aqfp.android.phone.poor.fragment.CommonFragment;
import com.cyvonia.aqfp.android.phone.poor.fragment.FamilyChangeFragment;
import com.cyvonia.aqfp.android.phone.poor.fragment.FamilyMemFragment;
import com.cyvonia.aqfp.android.phone.poor.fragment.HelpLogFragment;
import com.cyvonia.aqfp.android.phone.poor.fragment.IncomeFragment;
import com.cyvonia.aqfp.android.phone.poor.fragment.LoanFragment;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataValue;
import com.cyvonia.aqfp.android.phone.poor.model.FamilyChangeBean;
import com.cyvonia.aqfp.android.phone.poor.model.FamilyMember;
import com.cyvonia.aqfp.android.phone.poor.model.Indicator;
import com.cyvonia.aqfp.android.phone.poor.model.ItemValue;
import com.cyvonia.aqfp.android.phone.poor.model.LoanBean;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;
import com.cyvonia.aqfp.android.phone.poor.task.IndicatorTask;
import com.cyvonia.aqfp.android.phone.poor.task.PoorReplaceTask;
import com.cyvonia.aqfp.android.phone.poor.util.PoorUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮扶对象详情<br>
 */
public class PoorDetailFragmentActivity extends FragmentActivity {
	
	/**编辑按钮文字**/
	private final String EDIT= "编辑";
	
	/**提交按钮文字**/
	private final String SUBMIT= "提交";
	
	/**帮扶对象ITEM**/
	public static final String EXTRA_POOR = "extra_poor";
	
	/**
	 * Request code whose RESULT_OK reply only refreshes the help-log page, when that page exists.
	 */
	public static final int REQUEST_CODE_ADD = 9797; //帮扶记录添加
	/**
	 * Request code for editing one family-change record; the reply carries the record under "data"
	 * and an "isdeleted" flag, which onActivityResult merges into familyChangeBeans,
	 * modifyFamilyChangeMaps and delFChanges.
	 */
	public static final int FORRESULT_MODIFY_FAMILYCHANGE = 9798; //家庭人口变更修改
	
	/**是否可编辑**/
	public static final String EXTRA_IS_EDITABLE = "extra_iseditable";
	
	/**当前显示VIEW NUM**/
	public static final String EXTRA_CURRENT_INDEX = "extra_current_index";
	
	/**带给主页的返回值，修改的帮扶对象数据**/
	public static final String SET_RESULT_POOR_MODIFIED = "set_result_poor_modified";
	
	/**带给主页的返回值，删除的帮扶对象数据**/
	public static final String SET_RESULT_POOR_DELETED = "set_result_poor_deleted";

	
	/**带给主页的返回值，带帮扶对象简单信息，用于主页定位**/
	public static final String  SET_RESULT_SIMPLE_POOR = "set_result_simple_poor";
	
	private FPApp app;//app实例
	/**
	 * Assigned in onCreate only when FPApp.getInstance() returns an instance; otherwise it stays
	 * null.
	 */
	private LayoutProportion lp;//占比实例
	
	//控件
	private NavigationViewCommon navigationViewCommon;//自定义导航栏
	private NoDataView noDataView;//自定无数据VIEW
	
	/**
	 * baffleLay holds the waiting view and covers the pager while IndicatorTask or PoorReplaceTask
	 * runs; each task's handler hides it again.
	 */
	private RelativeLayout title_layout,//标题
						   body_layout,//内容
						   nodata_layout,//无数据
						   baffleLay;//等待对话框
	
	/**
	 * 自定义样式的indicator的ViewIndicator 有两个方法可以设置第一个方法setViewPager与ViewPager关联。
	 * 第二个方法setOnPageChangeListener与ViewPager的OnPageChangeListener相关联 
	 */
	private TabPageIndicator indicatorView;
	private ViewPager viewPager;// 对应的viewPager
	/**定义适配器   **/
	private FragmentPagerAdapter pagerAdapter;
	//fragment
	private CheckRecordFragment checkRecordFragment;
	/**
	 * Built only in browse mode, so onActivityResult null-checks it before calling refresh.
	 */
	private HelpLogFragment helplogFragment;
	/**
	 * Present in both modes; its editable flag and change state decide whether leaving asks for
	 * confirmation.
	 */
	private BaseDataFragment baseDataFragment;//基本概要信息
	/**
	 * liveFragment is a page in both modes; liveFragment2 is only assigned by buildLiveFragment2.
	 */
	private CommonFragment liveFragment,liveFragment2;//生产生活
	private CollectPhotoFragment photoFragment;//照片采集
	/**
	 * Only buildMemberFragment assigns this, and initView calls it in browse mode only, so in edit
	 * mode every check on it is skipped.
	 */
	private FamilyMemFragment memberFragment;//成员
	private LoanFragment loanFragment;//贷款
	private FamilyChangeFragment familyChangeFragment;//家庭人口变更
	private DoubleHelpFragment doubleHelpFragment;//双联结对帮扶
	/**
	 * Like memberFragment, created only in browse mode and null while editing.
	 */
	private IncomeFragment incomeFragment;//收入
			
	//弹框
	private CornerDialog helpDialog;
	
	//标题
	private ArrayList<Indicator> indicators;//状态列表
	
	/**
	 * Titles follow the browse-mode page order 0 to 8; EXTRA_CURRENT_INDEX counts in these
	 * positions.
	 */
	private String[] titleArr = {"基本信息","家庭成员","收入情况","生产生活条件","照片采集","结对帮扶","帮扶日志","贷款情况","家庭人口变更"};
	/**
	 * Matches the four edit-mode pages: base info, living conditions, photos and family changes,
	 * in that order.
	 */
	private String[] titleArr4Edit = {"基本信息","生产生活条件","照片采集","家庭人口变更"};
	/**
	 * Filled from one of the two arrays before initView, because the adapter's getPageTitle reads
	 * it.
	 */
	private ArrayList<String> titleList = new ArrayList<String>();// indicator标题列表
	/**
	 * Backs the pager adapter; its order must match titleList, since titles are looked up by the
	 * same position.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>(); //indicator 下的fragment列表
	
	/**
	 * Created lazily by getFileUploadReceiverInstance; a non-null value also tells onDestroy there
	 * is a receiver to unregister.
	 */
	private FileUploadReceiver fileUploadReceiver;//广播接收者，监听上传照片的返回结果
	
	/**
	 * Null when the intent has no EXTRA_POOR; poorId then stays null and the tasks receive a null
	 * id.
	 */
	private Poor poor = null;//帮扶对象详情原始数据
	private String poorId = null;//帮扶对象ID，外部传进来
	/**
	 * Indicators kept from the last IndicatorTask result, so fragments built later can be given
	 * them and upload callbacks can update them.
	 */
	private Indicator incomeIndicator = null;
	private Indicator liveIndicator = null;
	private Indicator photoIndicator = null;
	private Indicator baseInfoIndicator = null;
	/**
	 * Overwritten in onCreate by EXTRA_IS_EDITABLE, which defaults to false when absent.
	 */
	private boolean isEditable = true;
	
	/**
	 * Selected page; updated by IndicatorViewListener, remapped for edit mode in initView, and
	 * passed on when switching to edit mode.
	 */
	private int currentIndex = 0;
	
	//修改的数据
	private boolean isNeedRefreshList = false;//是否在返回时需要刷新主页
	/**
	 * Rebuilt on every submit from each fragment's changed indicator plus the photo indicator;
	 * putPhotoIndicator may swap in the uploaded photo indicator before replace sends it.
	 */
	private ArrayList<Indicator> changedIndicators = new ArrayList<Indicator>();
	/**
	 * changedMembers and delMembers are only filled when memberFragment exists; otherwise replace
	 * receives null for both.
	 */
	private ArrayList<FamilyMember> changedMembers = null;
	private ArrayList<String> delMembers = null;
	
	/**
	 * Replaced by the "familychange" list when IndicatorTask succeeds; onActivityResult then edits
	 * it in place and pushes it to familyChangeFragment.
	 */
	private ArrayList<FamilyChangeBean> familyChangeBeans= new ArrayList<FamilyChangeBean>();//查询家庭变更数据
	/**
	 * Ids of stored family-change records to delete on submit; ids containing "tempid_" are never
	 * added.
	 */
	private ArrayList<String> delFChanges= new ArrayList<String>();//需删除的家庭变更
	/**
	 * Keyed by record id, so editing the same record twice keeps only the latest version; replace
	 * sends its values as the changed records.
	 */
	private HashMap<String,FamilyChangeBean> modifyFamilyChangeMaps =new HashMap<String,FamilyChangeBean>();//待修改的家庭变更集合
	
	/**
	 * Reads the intent, picks the title set, builds the views and pages, starts the indicator
	 * query, then registers the upload receiver, in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//初始化状态栏样式
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_poor_detail_fragment);
		
		// The record arrives as a Serializable extra; only its id is extracted here, the whole
		// object is passed on to the fragments.
		poor = (Poor)getIntent().getSerializableExtra(EXTRA_POOR);
		if (poor != null){
			poorId = poor.getPoorId();
		}
		isEditable = getIntent().getBooleanExtra(EXTRA_IS_EDITABLE,false);
		// Counts in browse-mode positions even when opening in edit mode; initView remaps it.
		currentIndex = getIntent().getIntExtra(EXTRA_CURRENT_INDEX,0);
		
		// 获取应用程序实例
		app = FPApp.getInstance();
		if (app != null) {
			lp = app.getProportion();
		}
		// The title list must be chosen before initView, because the adapter created there reads
		// titleList.
		if (isEditable){
			initTitleList4Edit();//初始化标题
		}else{
			initTitleList();//初始化标题
		}
		
		initView();//初始化界面
		// Runs after initView because its handler writes into the fragments and layouts created
		// there.
		queryIndicators();//查询指标
		
		initListener();//初始化事件
		
		// Stays registered until onDestroy so upload progress keeps arriving while photos upload.
		registerFileUploadReceiver();//注册广播
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate.
		unregisterFileUploadReceiver();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so cancelled pickers or editors change nothing
		// here.
		if (resultCode == RESULT_OK){
			FamilyChangeBean bean = null;
			boolean isDelete = false;
			switch (requestCode) {
			case REQUEST_CODE_ADD:
				if (helplogFragment != null){
					helplogFragment.refresh();
				}
				break;
			case FORRESULT_MODIFY_FAMILYCHANGE:
				// The deletion flag defaults to false, so a reply without it is treated as an add
				// or update.
				isDelete = data.getBooleanExtra("isdeleted",false);
				bean = (FamilyChangeBean)data.getSerializableExtra("data");
				if (bean != null){
					// Delete path: drops the first list entry with the same id and any pending
					// modification for it.
					if (isDelete){
						for (int i = 0; i < familyChangeBeans.size(); i++) {
							if (bean.id.equals(familyChangeBeans.get(i).id)){
								familyChangeBeans.remove(i);
								break;
							}
						}
						modifyFamilyChangeMaps.remove(bean.id);
						// Records not containing "tempid_" are queued in delFChanges, which
						// replace sends as the ids to delete.
						if (!bean.id.contains("tempid_")){
							delFChanges.add(bean.id);
						}
					}else{
						// Add-or-update path: replaces the entry with the same id, else appends;
						// the map records it either way. Example: two edits of record "a" leave
						// one list entry and one map entry, both holding the second edit.
						boolean isAdd = true;
						for (int i = 0; i < familyChangeBeans.size(); i++) {
							if (bean.id.equals(familyChangeBeans.get(i).id)){
								familyChangeBeans.set(i,bean);
								isAdd = false;
								break;
							}
						}
						if (isAdd){
							familyChangeBeans.add(bean);
						}
						modifyFamilyChangeMaps.put(bean.id,bean);
					}
					// familyChangeFragment is built in both modes, so it is not null-checked.
					familyChangeFragment.setData(familyChangeBeans);
				}
				break;
			// Request 1002: refreshes the help log when the reply carries a HelpLog under "data"
			// or a non-empty "extra_del_log_id", refreshes the base-data acceptance, and sets
			// isNeedRefreshList so leaving returns RESULT_OK.
			case 1002:
				String id = null;
				Serializable object2 = null;
				if(helplogFragment!=null){
					object2 = data.getSerializableExtra("data");
					id = data.getStringExtra("extra_del_log_id");
					if(object2!=null&&object2 instanceof HelpLog){
						helplogFragment.refresh();
					}
					if(!StringUtil.isEmpty(id)){
						//删除了帮扶日志
						helplogFragment.refresh();
					}
				}
				if (baseDataFragment != null){
					baseDataFragment.refreshAcceptance();
				}
				isNeedRefreshList = true;
				break;
			// Reads the "function" extra into choosePhotoFuc, defaulting to 5, then forwards the
			// "image_urls" list to the matching photo helper as message 3001. For photo types 5
			// and 6, a missing or empty list brings the add view back.
			case 3001:
				if (data!=null){
					choosePhotoFuc = data.getIntExtra("function", 5);
				}
				if (choosePhotoFuc == 3){//选择头像图片
					if (baseDataFragment != null && baseDataFragment.headUtil2 != null){
						HeadUtils headUtil2 = baseDataFragment.headUtil2;
						@SuppressWarnings("unchecked")
						ArrayList<FileBean> list = (ArrayList<FileBean>) data.getSerializableExtra("image_urls");
						Message msg = new Message();
						msg.what = 3001;
						msg.obj = list;
						headUtil2.getNotifyChangePhoto().sendMessage(msg);
					}
				}else if (choosePhotoFuc == 5){//帮扶对象照片
					if (photoFragment != null && photoFragment.photoUtil != null ){
						@SuppressWarnings("unchecked")
						ArrayList<FileBean> list = (ArrayList<FileBean>) data.getSerializableExtra("image_urls");
						Message msg = new Message();
						msg.what = 3001;
						msg.obj = list;
						photoFragment.photoUtil.getNotifyChangePhoto().sendMessage(msg);
						if (list == null || list.size() == 0){
							photoFragment.showAddPoorView();
						}
					}
				}else if (choosePhotoFuc == 6){//房屋照片
					if (photoFragment != null && photoFragment.photoHouseUtil != null ){
						@SuppressWarnings("unchecked")
						ArrayList<FileBean> list = (ArrayList<FileBean>) data.getSerializableExtra("image_urls");
						Message msg = new Message();
						msg.what = 3001;
						msg.obj = list;
						photoFragment.photoHouseUtil.getNotifyChangePhoto().sendMessage(msg);
						if (list == null || list.size() == 0){
							photoFragment.showAddHouseView();
						}
					}
				}
				break;
			// Does not read the reply; it relies on choosePhotoFuc left by an earlier 3001 reply,
			// hides the add prompt, shows the grid and sends message 3002 without payload.
			case 3002:
				if (choosePhotoFuc == 3){//选择头像图片
					if (baseDataFragment != null && baseDataFragment.headUtil2 != null ){
						HeadUtils headUtil2 = baseDataFragment.headUtil2;
						Message msg = new Message();
						msg.what = 3002;
						headUtil2.getNotifyChangePhoto().sendMessage(msg);
						baseDataFragment.hideAddTv();
					}
				}else if (choosePhotoFuc == 5){//帮扶对象照片
					if (photoFragment != null && photoFragment.photoUtil != null ){
						photoFragment.hidePoorAdd();
						photoFragment.showPoorGrid();
						Message msg = new Message();
						msg.what = 3002;
						photoFragment.photoUtil.getNotifyChangePhoto().sendMessage(msg);
					}
				}else if (choosePhotoFuc == 6){//房屋照片
					if (photoFragment != null && photoFragment.photoHouseUtil != null ){
						photoFragment.hideHouseAdd();
						photoFragment.showHouseGrid();
						Message msg = new Message();
						msg.what = 3002;
						photoFragment.photoHouseUtil.getNotifyChangePhoto().sendMessage(msg);
					}
				}
				break;
			// Forwards the PhotoActivity.PATHS list as message 3003 to the helper chosen by
			// choosePhotoFuc; a null reply shows a failure toast instead. For the head image only
			// the bare message is sent.
			case 3003:
				if (choosePhotoFuc == 3){//选择头像图片
					if (baseDataFragment != null && baseDataFragment.headUtil2 != null ){
						HeadUtils headUtil1 = baseDataFragment.headUtil2;
						if (data != null){
							Message msg1 = new Message();
							msg1.what = 3003; 
							headUtil1.getNotifyChangePhoto().sendMessage(msg1);
						}else{
							T.showShort(FPApp.getInstance(), "获取图片失败");
						}
					}
				}else if (choosePhotoFuc == 5){//帮扶对象照片
					if (photoFragment != null && photoFragment.photoUtil != null){
						if (data != null) {
							@SuppressWarnings("unchecked")
							ArrayList<FileBean> paths = (ArrayList<FileBean>) data.getSerializableExtra(PhotoActivity.PATHS);
							Message msg1 = new Message();
							msg1.what = 3003; 
							msg1.obj = paths;
							photoFragment.photoUtil.getNotifyChangePhoto().sendMessage(msg1);
							// The add view is hidden only when at least one path came back.
							if (paths != null && paths.size() > 0){
								photoFragment.hideAddPoorView();
							}
						} else {
							T.showShort(FPApp.getInstance(), "获取图片失败");
						}
					}
				}else if (choosePhotoFuc == 6){//房屋照片
					if (photoFragment != null && photoFragment.photoHouseUtil != null){
						if (data != null) {
							@SuppressWarnings("unchecked")
							ArrayList<FileBean> paths = (ArrayList<FileBean>) data.getSerializableExtra(PhotoActivity.PATHS);
							Message msg1 = new Message();
							msg1.what = 3003; 
							msg1.obj = paths;
							photoFragment.photoHouseUtil.getNotifyChangePhoto().sendMessage(msg1);
							if (paths != null && paths.size() > 0){
								photoFragment.hideAddHouseView();
							}
						} else {
							T.showShort(FPApp.getInstance(), "获取图片失败");
						}
					}
				}
				break;
			}
		}
	}

	
	/**
	 * 请求数据<br>
	 */
	private void queryIndicators(){
		// Overlay stays visible until indicatorsHandler runs.
		baffleLay.setVisibility(View.VISIBLE);
		getSharedPreferences("sp_poor_detail_defination_version",Context.MODE_PRIVATE).getLong("sp_poor_detail_defination_version", 0);
		// The result is delivered to indicatorsHandler; the second argument of exe is always 0
		// here.
		IndicatorTask task = new IndicatorTask(this,indicatorsHandler,null);
		task.exe(poor != null? poor.getPoorId():null, 0);
	}
	/**
	 * 帮扶对象详情基本数据<br>
	 */
	private Handler indicatorsHandler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			// Whatever the outcome, the overlay is removed and the pager and tab strip become
			// visible.
			viewPager.setVisibility(View.VISIBLE);
			baffleLay.setVisibility(View.GONE);
			switch(msg.what){
				case 0://成功
					indicators = (ArrayList<Indicator>) msg.obj;
					if (indicators != null){
						for (int i  = 0 ; i < indicators.size();i++){
							// Null entries and entries without an id are skipped. Ids "0" and "1"
							// select the base and member pages; the rest are matched by position
							// 2, 3 and 4. Id checks run first, so an entry with id "0" at position
							// 3 goes to the base page. Example: [id "0", id "1", income, live,
							// photo] fills all five pages in browse mode; in edit mode entries 1
							// and 2 are skipped because those fragments are null.
							if (indicators.get(i) == null ||  StringUtil.isEmpty(indicators.get(i).getId())){
								continue;
							}else if (indicators.get(i).getId().equals("0") && baseDataFragment != null){
								baseInfoIndicator = indicators.get(i);
								baseDataFragment.setIndicator(baseInfoIndicator);
								baseDataFragment.setPoorId(poorId);
								baseDataFragment.setPoor(poor);
							}else if (indicators.get(i).getId().equals("1") && memberFragment != null){
								Indicator memberIndcator = indicators.get(i);
								/** 当后台未返回成员时，认为有一个默认户主 **/
								if (memberIndcator.getFamilyMembers() == null || memberIndcator.getFamilyMembers().size() == 0){
									FamilyMember leader = new FamilyMember("temp_"+System.currentTimeMillis(),"","","");
									leader.setLeader(true);
									leader.setRelationship(PoorCon.memberRelationshipLeaderName);
									leader.setItems(PoorUtil.getFamilyMemberItems(memberIndcator.getItems()));
									if (leader.getItems() != null){
										// Only the first item with id PoorCon.memberRelationshipId
										// is preset to the leader option; the loop breaks after
										// it.
										for (int j = 0; j < leader.getItems().size(); j++){
											if (leader.getItems().get(j) == null || StringUtil.isEmpty(leader.getItems().get(j).getId())){
												continue;
											}else if (leader.getItems().get(j).getId().equals(PoorCon.memberRelationshipId)){
												ArrayList<BaseDataValue> optionValues = new  ArrayList<BaseDataValue>();
												ArrayList<BaseDataBean> basedatas = new ArrayList<BaseDataBean>();
												ArrayList<String> optioncodes = new ArrayList<String>();
												optioncodes.add(PoorCon.memberRelationshipLeaderCode);
												
												BaseDataValue optionValue = new BaseDataValue(PoorCon.memberRelationshipLeaderCode,PoorCon.memberRelationshipLeaderName);
												optionValues.add(optionValue);
												
												BaseDataBean data = new BaseDataBean(PoorCon.memberRelationshipLeaderCode,null,PoorCon.memberRelationshipLeaderName);
												basedatas.add(data);
												
												// The value carries the leader option as available
												// option, selected data and option code together.
												ItemValue value =  new ItemValue(optionValues);
												value.setSelectedDatas(basedatas);
												value.setOptionCodes(optioncodes);
												
												leader.getItems().get(j).setValue(value);
												break;
											}
										}
									}
									ArrayList<FamilyMember> members = new ArrayList<FamilyMember>();
									members.add(leader);
									memberIndcator.setFamilyMembers(members);
								}
								
								memberFragment.setIndicator(memberIndcator);
								memberFragment.setPoorId(poorId);
								memberFragment.setPoor(poor);
							}else if (i==2 && incomeFragment != null){
								incomeIndicator = indicators.get(i);
								incomeFragment.setIndicator(incomeIndicator);
								incomeFragment.setPoorId(poorId);
								incomeFragment.setPoor(poor);
							}else if (i==3 && liveFragment != null && indicators.get(i)!=null){
								liveIndicator = indicators.get(i);
								liveFragment.setIndicator(liveIndicator);
								liveFragment.setPoorId(poorId);
								liveFragment.setPoor(poor);
							}else if (i==4 && photoFragment != null && indicators.get(i)!=null){
								photoIndicator = indicators.get(i);
								photoFragment.setIndicator(photoIndicator);
								photoFragment.setPoorId(poorId);
								photoFragment.setPoor(poor);
							}
						}
					}
					
					// loanFragment and familyChangeFragment exist in both modes, so these lists
					// are passed without a null check.
					ArrayList<LoanBean> loanBeans = (ArrayList<LoanBean>) msg.getData().getSerializable("loancase");
					loanFragment.setData(loanBeans);
					
					// Replaces the list, so local family-change edits made before this reply are
					// dropped.
					familyChangeBeans = (ArrayList<FamilyChangeBean>) msg.getData().getSerializable("familychange");
					familyChangeFragment.setData(familyChangeBeans);
					break;
				default:
					break;
				case 2://失败
					// Failure message is shown only when non-empty; the views are still revealed
					// below.
					String explanation = (String)msg.obj;
					if (!StringUtil.isEmpty(explanation)){
						T.showLong(PoorDetailFragmentActivity.this, explanation);
					}
					break;
			}
			indicatorView.setVisibility(View.VISIBLE);
			return true;
		}
	
	});
	
	private boolean isShowDialog() {//是否需要显示编辑dialog
		// True only when the base page is editable and at least one of the base, member, income or
		// living pages reports changes; photo and family-change edits alone do not trigger it.
		boolean isShowDialog = baseDataFragment != null && baseDataFragment.getEditable()
				&& ( (baseDataFragment != null && (baseDataFragment.hasChanged())) || 
				(memberFragment != null && memberFragment.hasChanged()) ||
				(incomeFragment != null && incomeFragment.hasChanged()) ||
				(liveFragment != null && liveFragment.hasChanged()) );
		return isShowDialog;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Back on key-down shows the dialog or closes, and returns true so the event stops here;
		// every other key goes to super.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) &&
		 event.getAction() == KeyEvent.ACTION_DOWN) {
			 if (isShowDialog()){
					showDialog();
			 }else{
				 // RESULT_OK without data is returned only after a 1002 reply set
				 // isNeedRefreshList.
				 if (isNeedRefreshList){
					 setResult(RESULT_OK);
				 }
				 finish();
			 }
			 result = true;
		 }else {
		   result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	/**
	 * 弹出对话框
	 */
	private void showDialog() {
		// A new dialog is built each time; it ignores back and outside touches, so the user must
		// choose a button.
		helpDialog = new CornerDialog(this);
		helpDialog.setTitle("提示");
		helpDialog.setCancelable(false);
		helpDialog.setCanceledOnTouchOutside(false);
		helpDialog.setTextContent("确定退出编辑吗？");
		helpDialog.setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming leaves without submitting, returning RESULT_OK only when
				// isNeedRefreshList is set.
				if (isNeedRefreshList){
					 setResult(RESULT_OK);
				 }
				 finish();
			}
		});
		helpDialog.setNegativeButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				helpDialog.dismiss();
			}
		});
		helpDialog.showDialog();
	}
	private void replace(String poorId,ArrayList<Indicator> indicators,ArrayList<FamilyMember> members,
			ArrayList<String> delMembers,ArrayList<String> delFChangeids){
		// Results are delivered to replaceHandler.
		PoorReplaceTask task = new PoorReplaceTask(this,replaceHandler,null);
		ArrayList<FamilyChangeBean> changeBeans = new ArrayList<FamilyChangeBean>();
		// Values are collected from a HashMap, so the order of changeBeans does not follow the
		// order of the edits.
		if (modifyFamilyChangeMaps!=null && modifyFamilyChangeMaps.size()>0){
			for (Map.Entry<String,FamilyChangeBean> entry : modifyFamilyChangeMaps.entrySet()) {
				FamilyChangeBean value = entry.getValue();
				changeBeans.add(value);
			}
		}
		task.exe(poorId,indicators,members, delMembers,delFChangeids,changeBeans);
		// The overlay stays until replaceHandler runs.
		baffleLay.setVisibility(View.VISIBLE);
	}
	/**
	 * 帮扶对象详情提交<br>
	 */
	private Handler replaceHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			baffleLay.setVisibility(View.GONE);
			switch(msg.what){
				case 0://成功
					// After a successful submit, the head image is uploaded for the id the server
					// returned, when that id and the base page's helper are both present.
					Poor replacePoor = (Poor)msg.obj;
					if (replacePoor != null && !StringUtil.isEmpty(replacePoor.getPoorId())
							&& baseDataFragment != null && baseDataFragment.headUtil2 != null){
						baseDataFragment.headUtil2.startUpladPoorFace(replacePoor.getPoorId());
					}
					T.showLong(PoorDetailFragmentActivity.this, "提交成功");
					// The caller receives RESULT_OK with SET_RESULT_POOR_MODIFIED set to true.
					Intent intent = new Intent();
					intent.putExtra(SET_RESULT_POOR_MODIFIED,true);
					setResult(RESULT_OK,intent);
					finish();
					break;
				case 2://失败
					String explanation = (String)msg.obj;
					if (!StringUtil.isEmpty(explanation)){
						T.showLong(PoorDetailFragmentActivity.this, explanation);
					}else{
						// Without a server explanation a generic failure text is shown; the screen
						// stays open for another try.
						T.showLong(PoorDetailFragmentActivity.this, "修改失败，请稍候再试");
					}
					break;
				default:
					break;
			}
		}
	};
	
	
	/**
	 * <p>Description: 初始化视图</p> 
	 */
	private void initView(){
		// Navigation clicks arrive at EditHandler: message 1 for the left button, 2 for the right
		// one.
		navigationViewCommon = new NavigationViewCommon(this,new EditHandler(), null,"帮扶对象详细信息");
		// The right button submits in edit mode, opens edit mode when the record allows
		// modification, and is not shown otherwise.
		if (isEditable){
			navigationViewCommon.showRightTv(SUBMIT);
		}else if(poor != null && poor.isModifyEnable()){
			navigationViewCommon.showRightTv(EDIT);
		}
		
		noDataView = new NoDataView(this);
		WaitingForView waitingForView = new WaitingForView(this);
		
		title_layout = (RelativeLayout)findViewById(R.id.leavelist_title_layout);
		body_layout = (RelativeLayout)findViewById(R.id.leavelist_body_layout);
		indicatorView = (TabPageIndicator)findViewById(R.id.leavelist_tabpageindicator);
		// Tab strip stays hidden until indicatorsHandler runs.
		indicatorView.setVisibility(View.GONE);
		
		viewPager = (ViewPager)findViewById(R.id.leavelist_viewpager);
		
		baffleLay = (RelativeLayout)findViewById(R.id.leavelist_bafflte_layout);
		nodata_layout = (RelativeLayout)findViewById(R.id.leavelist_nodata_layout);
		
		title_layout.addView(navigationViewCommon);
		baffleLay.addView(waitingForView);
		baffleLay.setVisibility(View.GONE);
		
		nodata_layout.addView(noDataView);
		nodata_layout.setVisibility(View.GONE);
		
		// The base page gets the id and record both as arguments and through setters.
		baseDataFragment = new BaseDataFragment();
		Bundle baseArgs = new Bundle();
		baseArgs.putString("extra_poor_id",poorId);
		baseArgs.putSerializable("extra_poor",poor);
		baseDataFragment.setArguments(baseArgs);
		baseDataFragment.setEditable(isEditable);
		baseDataFragment.setPoorId(poorId);
		baseDataFragment.setPoor(poor);
		
		buildLiveFragment();
		buildPhotoFragment();
		loanFragment = new LoanFragment();
		 
		familyChangeFragment = new FamilyChangeFragment();
		familyChangeFragment.setEditable(isEditable);
		//可编辑的，只显示可编辑的几个模块
		if (isEditable){
			// Edit order matches titleArr4Edit.
			fragments.add(baseDataFragment);
			fragments.add(liveFragment);
			fragments.add(photoFragment);
			fragments.add(familyChangeFragment);;
		}else{
			// Browse order matches titleArr, indices 0 to 8.
			buildMemberFragment();
			buildInComeFragment();
			fragments.add(baseDataFragment);
			fragments.add(memberFragment);
			fragments.add(incomeFragment);
			fragments.add(liveFragment);
			fragments.add(photoFragment);
			buildDoubleHelpFragment();
			buildHelpLogFragment();
			fragments.add(doubleHelpFragment);
			fragments.add(helplogFragment);
			fragments.add(loanFragment);
			fragments.add(familyChangeFragment);
		}
		
		// The adapter is created only after fragments is filled, because it reads the list
		// directly.
		initPageAdapter();
		viewPager.setAdapter(pagerAdapter);
		indicatorView.setHasSubTitle(true);
		indicatorView.setViewPager(viewPager); // 关联到viewPager
		indicatorView.setOnPageChangeListener(new IndicatorViewListener());
		
		//0基本信息 1家庭成员 2收入情况 3生产生活条件 4照片采集 5结对帮扶(双联) 6帮扶日志 7贷款情况 8家庭人口变更

		if (!isEditable){//浏览模式保持原页
		}else if (currentIndex == 3){//编辑下的生产生活
			// Maps a browse index to its edit page: 3 to 1, 4 to 2, 8 to 3, and 1, 2, 5, 6 and 7
			// to 0. Example: opening the editor from the photo tab, index 4, shows edit page 2,
			// the photo page.
			currentIndex = 1;
		}else if (currentIndex == 4){//编辑下的照片采集
			currentIndex = 2;
		}else if (currentIndex == 8){//编辑下的第4页
			currentIndex = 3;
		}else if (currentIndex > 3 || currentIndex == 1 || currentIndex == 2){//其余显示基本信息
			currentIndex = 0;
		}
		indicatorView.setCurrentItem(currentIndex);
	}
	
	private void buildCheckRecordFragment() {
		// Builds the check-record page with the poor id as its argument; removeMemberFragment
		// takes it out of the page list.
		checkRecordFragment = new CheckRecordFragment();
		Bundle args = new Bundle();
		args.putString("extra_poor_id",poorId);
		checkRecordFragment.setArguments(args);
	}
	private void buildHelpLogFragment() {
		helplogFragment = new HelpLogFragment();
		Bundle args = new Bundle();
		args.putString("extra_poor_id",poorId);
		helplogFragment.setArguments(args);
	}
	private void buildDoubleHelpFragment() {
		doubleHelpFragment = new DoubleHelpFragment();
		Bundle doublehelpargs =  new Bundle();
		doublehelpargs.putString("extra_poor_id",poorId);
		doubleHelpFragment.setArguments(doublehelpargs);
	}
	/**创建成员fragment**/
	private void buildMemberFragment(){
		// Gets an empty argument bundle; its data arrives later through setIndicator in
		// indicatorsHandler.
		memberFragment = new FamilyMemFragment();
		Bundle memArgs = new Bundle();
		memberFragment.setArguments(memArgs);
		memberFragment.setEditable(isEditable);
	}
	/**创建收入fragment**/
	private IncomeFragment buildInComeFragment() {
		incomeFragment = new IncomeFragment();
		incomeFragment.setPoorId(poorId);
		incomeFragment.setPoor(poor);
		Bundle incomeArgs = new Bundle();
		incomeFragment.setArguments(incomeArgs);
		incomeFragment.setEditable(isEditable);
		return incomeFragment;
	}
	private CommonFragment buildLiveFragment() {
		// Any earlier live page is replaced by a new one; the cached liveIndicator is applied when
		// it has already been loaded.
		if (liveFragment != null){
			liveFragment = null;
		}
		liveFragment = new CommonFragment();
		liveFragment.setEditable(isEditable);
		liveFragment.setPoorId(poorId);
		liveFragment.setPoor(poor);
		if (liveIndicator != null){
			liveFragment.setIndicator(liveIndicator);
		}
		Bundle liveArgs = new Bundle();
		liveFragment.setArguments(liveArgs);
		return liveFragment;
	}
	private CommonFragment buildLiveFragment2() {
		liveFragment2 = new CommonFragment();
		liveFragment2.setEditable(isEditable);
		liveFragment2.setPoorId(poorId);
		liveFragment2.setPoor(poor);
		if (liveIndicator != null){
			liveFragment2.setIndicator(liveIndicator);
		}
		Bundle liveArgs = new Bundle();
		liveFragment2.setArguments(liveArgs);
		return liveFragment2;
	}
	/**创建照片采集fragment**/
	private CollectPhotoFragment buildPhotoFragment(){
		// The cached photoIndicator is applied when it has already been loaded; the id and record
		// also go into the argument bundle.
		photoFragment = new CollectPhotoFragment();
		photoFragment.setPoorId(poorId);
		photoFragment.setPoor(poor);
		if (photoIndicator != null){
			photoFragment.setIndicator(photoIndicator);
		}
		Bundle photoArgs = new Bundle();
		photoArgs.putString("extra_poor_id",poor==null?"":poor.getPoorId());
		photoArgs.putSerializable("extra_poor", poor);
		photoFragment.setArguments(photoArgs);
		photoFragment.setEditable(isEditable);
		return photoFragment;
	}
	/**
	 * 初始化事件
	 */
	private void initListener() {

	}
	
	/**当前选择图片的用途：3头像 5帮扶对象照片 6房屋照片**/
	public int choosePhotoFuc = 3;
	/*** indicator页面改变事件监听器 	 */
	private class IndicatorViewListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {//当前点击了哪个页卡
			// Keeps the selected page so the switch to edit mode and the remove helpers can use
			// it.
			currentIndex = index ;
		}

	}


	/**
	 * Set on submit from the photo page; the upload receiver clears each one and calls replace
	 * only when all three are false.
	 */
	private boolean isNeedWaitPoorPhoto = false;
	private boolean isNeedWaitHousePhoto = false;
	/**
	 * Cleared when a head-image upload reaches 100 percent.
	 */
	private boolean isNeedWaitFacePhoto = false;//基本概要的上传标记
	/**编辑内部handler**/
	private class EditHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				// Left button: same confirm-or-leave logic as the back key.
				case 1://左侧返回
					if (isShowDialog()){
						showDialog();
					}else{
						if (isNeedRefreshList){
							 setResult(RESULT_OK);
						 }
						finish();
					}
					break;
				case 2://右侧编辑或提交
					if (baseDataFragment != null){
						if (isEditable){
							// Cleared so a retried submit does not send indicators collected by
							// the previous attempt.
							changedIndicators.clear();
							if (baseDataFragment != null){
								Indicator indicator = baseDataFragment.getChangedIndicator();
								Indicator allindicator = baseDataFragment.getAllIndicator();
								if (allindicator != null){
									// The whole indicator is validated, not only the changed part;
									// the first error message stops the submit.
									String error = PoorUtil.isValuesLegal(allindicator.getItems());
									if (!StringUtil.isEmpty(error)){
										T.showLong(PoorDetailFragmentActivity.this, error);
										return;
									}
									if (indicator != null){
										changedIndicators.add(indicator);
									}
								}
							}
							if (memberFragment != null){
								changedMembers = memberFragment.getFamilyMembers();
								delMembers = memberFragment.getDelFamilyMembers();
								
								// Submit is refused unless at least one non-null member is marked
								// as head.
								boolean hasFamilyLeader = false;
								if (changedMembers != null){
									for (FamilyMember member : changedMembers){
										if (member != null && member.isLeader()){
											hasFamilyLeader = true;
											break;
										}
									}
								}
								if (!hasFamilyLeader){
									T.showLong(PoorDetailFragmentActivity.this, "家庭成员必须有户主");
									return;
								}
								
								// Members with no items are skipped; any other member with an
								// invalid item stops the submit.
								if (changedMembers != null && changedMembers.size() > 0){
									for (FamilyMember member : changedMembers){
										if (member == null || member.getItems() == null){
										}else{
											String error = PoorUtil.isValuesLegal(member.getItems());
											if (!StringUtil.isEmpty(error)){
												T.showLong(PoorDetailFragmentActivity.this, error);
												return;
											}
										}
									}
								}
							}
							if (incomeFragment != null){
								Indicator indicator = incomeFragment.getChangedIndicator();
								Indicator allindicator = incomeFragment.getAllIndicator();
								if (allindicator != null){
									String error = PoorUtil.isValuesLegal(allindicator.getItems());
									if (!StringUtil.isEmpty(error)){
										T.showLong(PoorDetailFragmentActivity.this, error);
										return;
									}
									if (indicator != null){
										changedIndicators.add(indicator);
									}
								}
							}
							if (liveFragment != null){
								Indicator indicator = liveFragment.getChangedIndicator();
								Indicator allindicator = liveFragment.getAllIndicator();
								if (allindicator != null){
									String error = PoorUtil.isValuesLegal(allindicator.getItems());
									if (!StringUtil.isEmpty(error)){
										T.showLong(PoorDetailFragmentActivity.this, error);
										return;
									}
									if (indicator != null){
										changedIndicators.add(indicator);
									}
								}
							}
							if (photoFragment != null) {
								//照片采集
								photoIndicator = photoFragment.getIndicatorAfterDelPhoto();
								// The photo indicator after deletions is always added, whether or
								// not it changed.
								changedIndicators.add(photoIndicator);
								
								isNeedWaitPoorPhoto = photoFragment.isNeedUploadPoorPhoto();
								isNeedWaitHousePhoto = photoFragment.isNeedUploadHousePhoto();
							}
							//需要上传照片的先上传照片
							if (isNeedWaitHousePhoto || isNeedWaitPoorPhoto){
								if (isNeedWaitPoorPhoto){
									photoFragment.uploadPhoto();
								}
								if (isNeedWaitHousePhoto){
									photoFragment.uploadHousePhoto();
								}
							}else{//不需要，直接提交修改
								// No uploads pending, so the changes are submitted at once.
								replace(poor == null?null:poor.getPoorId(),changedIndicators,changedMembers,delMembers,delFChanges);
							}
						}else{
							// Browse mode: opens a new edit instance on the same record and tab,
							// then closes this one.
							Intent intent = new Intent();
							intent.setClass(PoorDetailFragmentActivity.this, PoorDetailFragmentActivity.class);
							intent.putExtra(PoorDetailFragmentActivity.EXTRA_POOR, poor);
							intent.putExtra(PoorDetailFragmentActivity.EXTRA_CURRENT_INDEX, currentIndex);
							intent.putExtra(PoorDetailFragmentActivity.EXTRA_IS_EDITABLE,true);
							// FLAG_ACTIVITY_FORWARD_RESULT hands the edit instance's result to
							// whoever opened this screen.
							intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);// 编辑页的结果交给打开本页者
							startActivity(intent);
							setResult(RESULT_OK);
							finish();
						}
					}
					break;
			}
		}

	}
	
	private void initTitleList(){
		// Clears before filling, so calling it again does not duplicate titles.
		if (titleList == null){
			titleList = new ArrayList<String>();
		}
		titleList.clear();
		for (int i = 0; i < titleArr.length; i++) {
			titleList.add(titleArr[i]);
		}
	}
	
	private void initTitleList4Edit(){
		if (titleList == null){
			titleList = new ArrayList<String>();
		}
		titleList.clear();
		for (int i = 0; i < titleArr4Edit.length; i++) {
			titleList.add(titleArr4Edit[i]);
		}
	}
	
	/*
	 * 2,删除
	 */
	private void removeOtherFragments(){
		// Drops every page after the first from the FragmentManager, rebuilds the page list
		// without the member and other pages, and sets a new adapter.
		removeFragsByTrans();//移除指示器中的fragment和标题
		removeMemberFragment();//删除成员
		removeTitle();
		initPageAdapter();//重新适配器赋值
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		indicatorView.setViewPager(viewPager);
		indicatorView.notifyDataSetChanged();
		// Keeps the selected page inside the shortened list.
		if (currentIndex > 4){
			currentIndex = 4;
		}
		indicatorView.setCurrentItem(currentIndex);
	}
	/*
	 * 2,删除
	 */
	private void removeOtherFragments2(){
		// Same sequence as removeOtherFragments, but removing the income page and clamping the
		// selection to 3.
		removeFragsByTrans();//移除指示器中的fragment和标题
		removeIncomeFragment();//删除收入
		removeTitle();
		initPageAdapter();//重新适配器赋值
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		indicatorView.setViewPager(viewPager);
		indicatorView.notifyDataSetChanged();
		if (currentIndex > 3){
			currentIndex = 3;
		}
		indicatorView.setCurrentItem(currentIndex);
	}
	
	/**
	 * <p>Description: 初始化适配器</p> 
	 */
	private void initPageAdapter() {
		// A new adapter is created each time, reading fragments and titleList live rather than
		// copies.
		pagerAdapter = null;
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				super.destroyItem(container, position, object);

			}

			@Override
			public CharSequence getPageTitle(int position) {
				// The modulo keeps the title lookup in range when there are more pages than
				// titles; with 9 pages and 9 titles it maps one to one.
				return (CharSequence) titleList.get(position % titleList.size());
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position,
		              Object object) {
		          super.setPrimaryItem(container, position, object);
		      }
		};
	}
	
	private void removeIncomeFragment(){
		// Removes the income page, then reassigns slots 1 and 2 to the living and photo pages.
		int index =fragments.indexOf(this.incomeFragment);
		fragments.remove(index);
		int size = fragments.size();
		for (int i = index; i < size; i++) {
			switch (i) {
			case 1:
				fragments.set(i, this.liveFragment);
				break;
			case 2:
				fragments.set(i, this.photoFragment);
				break;
			default:
				break;
			}
		}
		// Pages left after the removal are switched to editable.
		baseDataFragment.setEditable(true);
		liveFragment.setEditable(true);
		photoFragment.setEditable(true);
	}
	
	
	private void removeFragsByTrans(){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		int size = fragments.size();
		// Starts at 1, so the base page stays attached.
		for (int i = 1; i < size; i++) {
			ft.remove(fragments.get(i));
		}
		// commitAllowingStateLoss lets the commit run even after the activity state has been
		// saved.
		ft.commitAllowingStateLoss();
	}
	
	private void removeMemberFragment(){
		// List.remove by object; a page absent from the list, such as the check-record page when
		// never built, leaves the list unchanged.
		fragments.remove(doubleHelpFragment);
		fragments.remove(helplogFragment);
		fragments.remove(checkRecordFragment);
		
		// Example from the browse list [base, member, income, live, photo, double, log, loan,
		// change]: the removals above leave seven, removing member leaves [base, income, live,
		// photo, loan, change], and the loop then sets slots 1 to 3 to income, live and photo.
		int index =fragments.indexOf(this.memberFragment);
		fragments.remove(index);
		int size = fragments.size();
		for (int i = index; i < size; i++) {
			switch (i) {
			case 1:
				fragments.set(i, this.incomeFragment);
				break;
			case 2:
				fragments.set(i, this.liveFragment);
				break;
			case 3:
				fragments.set(i, this.photoFragment);
				break;
			default:
				break;
			}
		}
		baseDataFragment.setEditable(true);
		incomeFragment.setEditable(true);
		liveFragment.setEditable(true);
		photoFragment.setEditable(true);
	}
	/**
	 * 移除第二个标题
	 */
	private void removeTitle(){
		// Removes the title at position 1, the second tab.
		titleList.remove(1);
	}
	
	/***照片指标只保留一份**/
	private void putPhotoIndicator(){
		// Removes the previously cached photo indicator, fetches the page's current one, removes
		// that too, then adds it once, so the list ends with exactly one copy of it.
		changedIndicators.remove(photoIndicator);
		photoIndicator = photoFragment.getPhotoIndicator();
		changedIndicators.remove(photoIndicator);
		changedIndicators.add(photoIndicator);
	}
	
	/***获取实例**/
	private FileUploadReceiver getFileUploadReceiverInstance(){
		// One shared instance, so onDestroy unregisters the same object that onCreate registered.
		if (fileUploadReceiver == null){
			fileUploadReceiver = new FileUploadReceiver();
		}
		return fileUploadReceiver;
	}
	
	/***注册广播**/
	private void registerFileUploadReceiver(){
		IntentFilter intentFilter = new IntentFilter("fileupload_update_filter");
		// Listens for the app's "fileupload_update_filter" broadcast; RECEIVER_NOT_EXPORTED keeps
		// other apps from delivering it.
		registerReceiver(getFileUploadReceiverInstance(),intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}
	private void unregisterFileUploadReceiver(){
		if (fileUploadReceiver != null){
			// Unregistering failures are caught and printed so onDestroy always completes.
			try{
				unregisterReceiver(fileUploadReceiver);
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * 上传照片的返回<br>
	 */
	private class FileUploadReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast carries one FileBean with its type, status, progress and the new
			// server id.
			FileBean fileBean = (FileBean)intent.getSerializableExtra("filebean");
			boolean isVideoThumb = fileBean.isVideoThumb;
			int status = fileBean.getStatus();
			String id = fileBean.getId();
			int progress = fileBean.getProgress();
			String newfileid = fileBean.newfileid;//更换后存在服务器中的id 
			// At 100 percent the new server id is written into the matching indicator: type 5 and
			// 6 replace the photo list with that one file, type 3 updates the head image id.
			if (progress == 100){
				ArrayList<FileBean> fileBeens = new ArrayList<FileBean>();
				FileBean poorFile = new FileBean();
				poorFile.setId(newfileid);
				if (fileBean.getType() == 5){
					poorFile.setType(5);
				}else if (fileBean.getType() == 6){
					poorFile.setType(6);
				}
				fileBeens.add(poorFile);
				/** 暂时只修改上传成功时的fileid **/
				if (fileBean.getType() == 5){//当前为所有照片
					photoFragment.getPhotoIndicator().setPhotoPoors(fileBeens);
					// Keeps the updated photo indicator in changedIndicators for the pending
					// submit.
					putPhotoIndicator();
				}else if (fileBean.getType() == 6){//当前为房屋照片
					photoFragment.getPhotoIndicator().setPhotoHouses(fileBeens);
					putPhotoIndicator();
				}else if (fileBean.getType() == 3){//当前为头像
					isNeedWaitFacePhoto = false;
					// The new head image id is stored on both the record and the base indicator.
					poor.setFaceId(newfileid);
					if (baseInfoIndicator != null){
						baseInfoIndicator.setFaceId(newfileid);
					}
				}
			}
			// Status 3 only shows a toast; the wait flags stay set, so no submit follows.
			if (status == 3){//错误
				T.showLong(FPApp.getInstance(), "上传失败，请重新提交");
			}else if (fileBean.getType() == 5 || fileBean.getType() == 6){
				
				if (fileBean.getType() == 5){
					if (photoFragment.getPhotoUtil()!=null){
						photoFragment.getPhotoUtil().updatePicState(isVideoThumb, id, status, progress,newfileid);
					}
				}else if (fileBean.getType() == 6){
					if (photoFragment.getHouseUtil()!=null){
						photoFragment.getHouseUtil().updatePicState(isVideoThumb, id, status, progress,newfileid);
					}
				}
				
				// Poor photos done: clears its flag and submits only when house and head uploads
				// are not pending. Example: both photo sets pending, poor finishes first, so
				// replace waits; when the house set finishes both flags are false and replace runs
				// once.
				if (isNeedWaitPoorPhoto && photoFragment.getPhotoUtil()!=null && photoFragment.getPhotoUtil().isAllSuccess()){
					isNeedWaitPoorPhoto = false;
					if (!isNeedWaitHousePhoto && !isNeedWaitFacePhoto){
						replace(poor == null?null:poor.getPoorId(),changedIndicators,changedMembers,delMembers,delFChanges);
					}
				}
				// The same check for house photos; when both sets finish in one broadcast, only
				// this second block calls replace.
				if (isNeedWaitHousePhoto && photoFragment.getHouseUtil()!=null && photoFragment.getHouseUtil().isAllSuccess()){
					isNeedWaitHousePhoto = false;
					if (!isNeedWaitPoorPhoto && !isNeedWaitFacePhoto){
						replace(poor == null?null:poor.getPoorId(),changedIndicators,changedMembers,delMembers,delFChanges);
					}
				}
			}
		}
	}
}
