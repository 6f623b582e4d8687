/*
 * Lets the user create a help log, or edit one passed in the launch intent, and then submit or
 * delete it. initData fills a working copy, modifyHelplog, either with defaults or from the
 * original log. Child screens, dialogs, the Baidu location client and the remote location check
 * each write their results back into that copy, mostly through onActivityResult and main-thread
 * Handlers. submit either posts the copy at once through DoEditLogTask, or first starts
 * FileUploadService and lets FileUploadReceiver post it once every picture reports success.
 * onCreate must build the views before wiring events and loading data, and onDestroy undoes the
 * receiver registration and location updates that onCreate starts.
 */
package com.cyvonia.aqfp.android.phone.helplog.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.PermissionUtil;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.aqfp.android.phone.base.view.SlipButton;
import com.cyvonia.aqfp.android.phone.check.util.AdressListener;
import com.cyvonia.aqfp.android.phone.check.util.CheckUtil;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.feedback.activity.ChoosePoorListActivity;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.aqfp.android.phone.helplog.dialog.LogTypeChooseDialog;
import com.cyvonia.aqfp.android.phone.helplog.task.DoEditLogTask;
import com.cyvonia.aqfp.android.phone.helplog.task.PoorCheckLocTask;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogTypeCache;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.aqfp.android.phone.helplog.util.PhotoUtil;
import com.cyvonia.aqfp.android.phone.helplog.view.ChooseStateView;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpTypeListActivity;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 日志添加/编辑
 * 
 */
public class AddLogActivity extends Activity{
	/**
	 * Intent extra holding a serialized HelpLog to edit; when it is absent the screen runs in
	 * create mode.
	 */
	public static final String EXTRA_HELP_LOG = "extra_help_log";

	//页面请求code
	public static final int FORRESULT_CHOOSE_POOR = 9799;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they must
	 * not collide with the photo codes 3001, 3002, 3003 and 3006 handled there.
	 */
	public static final int FORRESULT_HELPTYPE = 9797;
	public static final int FORRESULT_CHOOSE_ASSIST = 9798;
    /**
     * Radius reported with the last location fix, stored by setLocInModifyLog and sent to
     * PoorCheckLocTask truncated to an int.
     */
    private float accuracy; //百度定位返回范围
	/*界面view变量*/
	private ImageFetcher avatarImageFetcher;
	private FPApp app;
	/**
	 * Overlay shown while a task or upload runs and hidden by each result handler, so the form
	 * cannot be touched in between.
	 */
	public RelativeLayout baffleLay;//屏障
	/**
	 * While true, goback ignores the back button. It is set by submit and cleared by submitHandler
	 * or by a failed upload broadcast.
	 */
	private boolean isUploading = false;//是否正在上传日志
	/**
	 * Guards against posting the log twice when more success broadcasts arrive after every picture
	 * is already uploaded.
	 */
	private boolean isEditRequested = false;//上传完成后是否已发送日志请求
	private CornerDialog confirmDialog;
	private CornerDialog locDeniedDialog;
	private CornerDialog confirmCleanDialog;
	private CornerDialog confirmDelDialog;
	private CornerDialog chooseStateDialog;//选择是否稳定脱贫对话框
	private EditText content;// 内容输入框
	private TextView locationName;// 地址
	private ImageView locationIcon;// 定位成功图标
	private ProgressBar locProBar;// 定位加载动画
	private NoScrollGrid photoGridView;// 添加图片视图
	private Button submitBtn;// 提交按钮
	private Button delBtn;//删除日志按钮
	private LocationClientOption option;   //百度地图定位选项
	private LocationClient position;
	private AdressListener mListener;
	private TextView worklogDateTv;// 日期text
	private TextView title;// 页面标题
	private ImageView gobackImg;
	private RelativeLayout gobacklay;// 返回按钮
	private RelativeLayout titleLay;//title
	private RelativeLayout btnLay;
	private RelativeLayout logTypeLay;//日志类别
	private TextView logTypeTv;
	private LinearLayout bodyOfAddWorkLog;
	private RelativeLayout workLogPoor;//出现对象选择界面
	private RelativeLayout workLogPoorInfo;//出现对象信息
	private RelativeLayout workLogPoorState;//出现对象状态
	private RelativeLayout workLogType;//帮扶措施选择界面
	private RelativeLayout assistDelIcon;//删除icon
	private RelativeLayout workLogDateLay;//日期布局
	private CornerDialog checkLocDialog;//监测对象所在地dialog
	private TextView typeName;
	private LinearLayout rlHelpCost;
	private TextView poorTitleTv;
	private TextView poorStateTv;
	private View poorStateLine;
	private TextView poorHint;
	private CornerDialog chooseTypeDialog;//选择日志类型对话框
	private CircleTextImageView poorHead;//出现对象头像
	private TextView poorNameTv;//出现对象名称视图
	private TextView poorInfoStateTv;//出现对象状态
	private TextView poorFamilyMemberTv;//家庭人口
	private TextView poorHelpCountTv;//帮扶次数
	private TextView poorReasonTv;//致贫原因
	private TextView poorLeaveTv;//预计脱贫日期
	private SlipButton publicSlip;
	private LayoutInflater mInflater;
	/*工作日志对象*/
	private HelpLog helplog;//选中的修改的老日志
	/**
	 * Working copy that every input writes into and that submit or delete sends; it is created
	 * fresh in initData.
	 */
	private HelpLog modifyHelplog;//选中的或者新建后要修改的日志
	private LayoutProportion proportion;
	private ReqUrl res;
	private final String noneAddress = "定位失败";
	private final String gettingAddress = "正在获取位置····";
	private final String clickGettingAddress = "点击获取位置";
	private final String clickAgainGettingAddress = "点击重新获取位置";
	private final String currentAddress = "当前位置：";
	private ArrayList<HelpLogTypeBean> logTypes;//选择的日志类型缓存
	private HelpTypeBean assist;
	/**
	 * Read from FPApp in initView and applied in iniDataByAnother; a positive value is shown to
	 * the user as a number of hours in the delete button text.
	 */
	private int logModifyLimit;//工作日志修改时间限制（改修改日志active）：0不能改，-1无时间限制，>0有时间限制
	private ArrayList<HelpTypeBean> selectTypes;//选择的多条帮扶措施
	private ArrayList<SimplePoorBean> poorList = new ArrayList<SimplePoorBean>();

	/**
	 * 图片选择控件
	 */
	private PhotoUtil photoUtil;
	/**
	 * Maps the code of every type that has child types to its read-only cost box, so CostWatcher
	 * can refresh the parent sums when a child cost changes.
	 */
	private HashMap<String,EditText> rootEtmap = new HashMap<String, EditText>();//根类型对应的输入框
	/**
	 * CostWatcher cuts any input after this many decimals, e.g. "12.345" becomes "12.34".
	 */
	private static final int DECIMAL_DIGITS = 2;// 小数的位数
	
	/**
	 * 日志是否公开
	 */
	private boolean isPublic = false;
	/**
	 * Log type code that requires the chosen help object's location to be checked against the
	 * current fix.
	 */
	private final String NEED_CHECKLOC_CODE = "04";//需要进行校验所在地的日志类型code
	/**
	 * Recomputed whenever the selected log type changes; when it is true and a poor id is set,
	 * checkLoc runs after a poor or log type is picked.
	 */
	private boolean isNeedCheckLoc = false;//当前需要进行校验所在地的操作
	
	/**
	 * The steps run in a fixed order: initView must come first because every later step uses the
	 * views, and initMap must precede initData because create mode calls startLoc, which starts
	 * the client built there. initEvent runs before initData so that edit mode can switch off
	 * clicking on the location text after the listener has been attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		setContentView(R.layout.activity_add_worklog);
		app = (FPApp) getApplication();
		proportion = app.getProportion();
		res = app.getReqUrl();
		mInflater = LayoutInflater.from(this);
		avatarImageFetcher = app.getPoorAvatarImageFetcher();
		avatarImageFetcher.restore();
		// A null result here is what selects create mode in initData.
		helplog = (HelpLog) getIntent().getSerializableExtra(EXTRA_HELP_LOG);
		initView();
		initMap();
		setProportion();
		initEvent();
		initData();
		// The receiver must be live before submit can start FileUploadService, or the upload
		// results would be missed.
		registerFileUploadReceiver();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Clears the help type costs, unregisters the upload receiver and stops location updates.
		// stopLoc is wrapped so that a failure there still lets onDestroy reach super.
		HelpTypeCache.clearCost();
		unregisterFileUploadReceiver();
		try {
			stopLoc();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode){
			case Activity.RESULT_OK:
				switch (requestCode){
					// Photo results are forwarded to PhotoUtil's handler under the same what code,
					// with the returned FileBean data as obj, so PhotoUtil updates the grid
					// itself.
					case 3001:
						ArrayList<FileBean> list = (ArrayList<FileBean>) data
								.getSerializableExtra("image_urls");
						Message msg = new Message();
						msg.what = 3001;
						msg.obj = list;
						photoUtil.getNotifyChangePhoto().sendMessage(msg);
						break;
					case 3002:
						photoUtil.getNotifyChangePhoto().sendEmptyMessage(3002);
						break;
					// Shows the overlay while the picked paths are processed. baffleHandler,
					// handed to PhotoUtil in initView, is the handler that hides it on that side.
					case 3003:
						if (data != null) {
							baffleLay.setVisibility(View.VISIBLE);
							ArrayList<FileBean> paths = (ArrayList<FileBean>) data
									.getSerializableExtra(PhotoActivity.PATHS);
							Message msg1 = new Message();
							msg1.what = 3003;
							msg1.obj = paths;
							photoUtil.getNotifyChangePhoto().sendMessage(msg1);
						} else {
							T.showShort(FPApp.getInstance(), "获取图片失败");
						}
						break;
					case 3006:
						FileBean fileBean = (FileBean) data.getSerializableExtra("data");
						Message msg2 = new Message();
						msg2.what = 3006;
						msg2.obj = fileBean;
						photoUtil.getNotifyChangePhoto().sendMessage(msg2);
						break;
					// Builds the rows to display. For each selected type it adds the type's
					// ancestors, in reverse of the order getAllParentType fills them, and then the
					// type itself, skipping any duplicates. If that call fills [B, A] for C, the
					// rows become A, B, C; a second pick D under B adds only D. The log stores
					// what removeParentType returns for the raw selection.
					case FORRESULT_HELPTYPE:
						selectTypes = (ArrayList<HelpTypeBean>) data.getSerializableExtra("intent_select");//获取多选帮扶措施
						ArrayList<HelpTypeBean> result = new ArrayList<>();
						for (HelpTypeBean typeBean : selectTypes) {
							ArrayList<HelpTypeBean> parents = new ArrayList<HelpTypeBean>();
							HelpLogUtil.getAllParentType(parents,typeBean);
							Collections.reverse(parents);
							for (HelpTypeBean temp : parents) {
								if(temp!=null){
                                    if (!result.contains(temp)) {
                                        result.add(temp);
                                    }
                                }
							}
							if (!result.contains(typeBean)) {
								result.add(typeBean);
							}
						}
						modifyHelplog.type = HelpLogUtil.removeParentType(selectTypes);
						result = HelpLogUtil.sortHelpTypeList(result);
						setTypeView(result);
						break;
					// The chosen measure is mirrored into both helplog and modifyHelplog, so the
					// two copies stay equal on assistName and assistType.
					case FORRESULT_CHOOSE_ASSIST:
						if(data!=null){
							assist = (HelpTypeBean) data.getSerializableExtra("chooseBean");
							if(assist != null){
								assistDelIcon.setVisibility(View.VISIBLE);//删除
								if(helplog!=null){
									helplog.assistName = assist.name;
									helplog.assistType = assist.code;
								}
								if(modifyHelplog != null){
									modifyHelplog.assistName = assist.name;
									modifyHelplog.assistType = assist.code;
								}
								typeName.setText(assist.name);
							}
						}
						break;
					// If no Poor is returned, or it has no simple form, the selection is reset to
					// an empty SimplePoorBean with a null poor id, and setPoorView(null) shows the
					// hint again and resets acceptance to false.
					case FORRESULT_CHOOSE_POOR:
						Poor pBean=(Poor) data.getSerializableExtra("extra_poor");
						if(pBean!=null){
							SimplePoorBean poorBean=pBean.getSimplePoor();
							if(poorBean!=null){
								modifyHelplog.poor = poorBean;
								modifyHelplog.poorid = poorBean.poorid;
							}else{
								modifyHelplog.poor = new SimplePoorBean();
								modifyHelplog.poorid = null;
							}
							setPoorView(poorBean);
						}else{
							modifyHelplog.poor = new SimplePoorBean();
							modifyHelplog.poorid = null;
							setPoorView(null);
						}
						//增加日志类型为“监测所在地”
						if(isNeedCheckLoc && !TextUtils.isEmpty(modifyHelplog.poorid)){
							checkLoc();
						}
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	//初始化控件
	private void initView(){
		// Dialog fields are created here, and each show method recreates its dialog only if the
		// field is null.
		titleLay = (RelativeLayout) findViewById(R.id.addlog_title_lay);
		gobacklay = (RelativeLayout) findViewById(R.id.addlog_goback);
		gobackImg = (ImageView) findViewById(R.id.addlog_goback_icon);
		title = (TextView) findViewById(R.id.addlog_title);
		logTypeLay = (RelativeLayout)findViewById(R.id.log_type_lay);
		// 内容显示区域
		bodyOfAddWorkLog = (LinearLayout) findViewById(R.id.bodyofaddlog);
		workLogPoor = (RelativeLayout)findViewById(R.id.log_poor_person);
		workLogPoorInfo = (RelativeLayout)findViewById(R.id.poor_info_layout);
		workLogType = (RelativeLayout)findViewById(R.id.log_help_type);
		assistDelIcon = (RelativeLayout) findViewById(R.id.type_del_icon_outer);
		workLogDateLay = (RelativeLayout)findViewById(R.id.log_help_date);
		workLogPoorState = (RelativeLayout)findViewById(R.id.log_poor_state);
		rlHelpCost = (LinearLayout) findViewById(R.id.ll_help_cost);
		publicSlip = (SlipButton) findViewById(R.id.public_switch);
		
		baffleLay = (RelativeLayout) findViewById(R.id.addlog_baffle_layer);
		ProgressBar bar = (ProgressBar) findViewById(R.id.addlog_baffle_progress);
		btnLay = (RelativeLayout) findViewById(R.id.worklog_btn_lay);

		poorTitleTv = (TextView) findViewById(R.id.log_poor_title);
		poorHint = (TextView) findViewById(R.id.poor_hint);
		logTypeTv = (TextView)findViewById(R.id.log_type);
		poorHead = (CircleTextImageView) findViewById(R.id.poor_head);
		poorNameTv = (TextView) findViewById(R.id.poor_person_name);
		poorInfoStateTv = (TextView) findViewById(R.id.poor_person_state);
		poorFamilyMemberTv = (TextView) findViewById(R.id.poor_person_family_member);
		poorHelpCountTv = (TextView) findViewById(R.id.poor_person_help_count);
		poorReasonTv = (TextView) findViewById(R.id.poor_person_reson);
		poorLeaveTv = (TextView) findViewById(R.id.poor_person_leave_date);

		typeName = (TextView)findViewById(R.id.typename);
		content = (EditText) findViewById(R.id.help_content_edit);
		locationName = (TextView) findViewById(R.id.locationname);// 定位位置text
		locationIcon = (ImageView) findViewById(R.id.locationicon);// 定位icon
		locProBar = (ProgressBar) findViewById(R.id.loc_pro);// 定位标志
		// 文件图片选择表格GRIDVIEW
		photoGridView = (NoScrollGrid) findViewById(R.id.photo_grid);
		worklogDateTv = (TextView) findViewById(R.id.help_date);// 日志日期text
		poorStateTv = (TextView) findViewById(R.id.poor_state);
		poorStateLine = findViewById(R.id.worklog_line5);
		submitBtn = (Button) findViewById(R.id.submit_btn);// 提交按钮
		delBtn = (Button)findViewById(R.id.del_btn);//删除日志按钮
		// Defaults the date text to today; edit mode replaces it when the log carries a nonzero
		// date.
		worklogDateTv.setText(Helper.formatTime(System.currentTimeMillis(), "yyyy年M月d日"));
		// Three-column photo grid; baffleHandler lets PhotoUtil hide the overlay when it opens the
		// album.
		photoUtil = new PhotoUtil(this, photoGridView, 1 , calcColumnWidth(), baffleHandler);
		chooseTypeDialog = new CornerDialog(this);
		chooseStateDialog = new CornerDialog(this);
		confirmDialog = new CornerDialog(this);
		locDeniedDialog = new CornerDialog(this);
		confirmCleanDialog = new CornerDialog(this);
		logModifyLimit = FPApp.getInstance().logvalid;
	}

	private void initData(){
		// The working copy always starts empty with the current user id, in both create and edit
		// mode.
		modifyHelplog = new HelpLog();
		modifyHelplog.userid = FPApp.getInstance().getUserId_2();
		if(helplog == null){
			//新建
			title.setText("新建");
			ArrayList<HelpLogTypeBean> types = HelpLogTypeCache.getHelpLogTypeBeans();
			if(types != null && types.size() > 0){
				HelpLogTypeBean beanDef = null;
				// Picks the default log type: code "04" for helper users and "02" for others. The
				// first match is stored as the single entry of logTypes and the loop stops; with
				// no match, logTypes stays null.
				for(int i=0; i<types.size() ; i++){
					HelpLogTypeBean bean = types.get(i);
					//判断用户所属
					if(FPApp.getInstance().getUser_2().isHelper()){
						if(!StringUtil.isEmpty(bean.code) && bean.code.equals(NEED_CHECKLOC_CODE)){
							beanDef = bean;
						}
					}else{
						if(!StringUtil.isEmpty(bean.code) && bean.code.equals("02")){
							beanDef = bean;
						}
					}
					if(beanDef != null){
						logTypeTv.setText(beanDef.name);
						if(beanDef.code.equals(NEED_CHECKLOC_CODE)){
							isNeedCheckLoc = true;
						}else{
							isNeedCheckLoc = false;
						}
						logTypes = new ArrayList<HelpLogTypeBean>();
						logTypes.add(beanDef);
						break;
					}
				}
			}
			// In create mode delete is hidden, acceptance starts false, and a location fix is
			// requested at once.
			delBtn.setVisibility(View.GONE);
			modifyHelplog.acceptance = false;
			poorStateTv.setText(HelpLogUtil.getAcceptance(modifyHelplog.acceptance));
			photoUtil.setPhoto();
			startLoc();
		}else{
			//编辑
			title.setText("编辑");
			delBtn.setVisibility(View.VISIBLE);
			iniDataByAnother(helplog);
			// setOnClickListener in initEvent made the text clickable, so disabling it here,
			// afterwards, keeps an edited log's saved address from being replaced.
			locationName.setClickable(false);
		}
	}
	
	/**将helplog的对象属性给modifyhelplog，用于编辑时展现
	 * @param helpLog
	 */
	private void iniDataByAnother(HelpLog helpLog) {
		// Copies the original field by field into the working copy and fills the views from it.
		// Pictures go through HelpLogUtil.clonePiclist instead of being assigned, because goback
		// later compares modifyHelplog.pics against helplog.pics.
		if(helpLog != null){
			modifyHelplog.id = helpLog.id;
			modifyHelplog.logType = helpLog.logType;
			if(helpLog.logType != null){
				logTypes = new ArrayList<HelpLogTypeBean>();
				logTypes.add(helpLog.logType);
				// A stored log type of code "04" turns the location check on for later poor or
				// type changes.
				if(helpLog.logType.code.equals(NEED_CHECKLOC_CODE)){
					isNeedCheckLoc = true;
				}else{
					isNeedCheckLoc = false;
				}
			}
			//是否公开 
			publicSlip.setStatus(helpLog.isPublic);
			isPublic = helpLog.isPublic;
			
			modifyHelplog.poor = helpLog.poor;
			modifyHelplog.poorid = helpLog.poorid;
			if(StringUtil.isEmpty(helpLog.assistName)){
				assistDelIcon.setVisibility(View.GONE);
			}else{
				assist = new HelpTypeBean(helpLog.assistName,helpLog.assistType);
				typeName.setText(helpLog.assistName);
				assistDelIcon.setVisibility(View.VISIBLE);
			}
			modifyHelplog.content = helpLog.content;
			modifyHelplog.pics = HelpLogUtil.clonePiclist(helpLog.pics);
			
			modifyHelplog.lat = helpLog.lat;
			modifyHelplog.lng = helpLog.lng;
			modifyHelplog.address = helpLog.address;
			modifyHelplog.date = helpLog.date;
			modifyHelplog.acceptance = helpLog.acceptance;
			
			setPoorView(modifyHelplog.poor);
			if(modifyHelplog.logType != null && !StringUtil.isEmpty(modifyHelplog.logType.name)){
				logTypeTv.setText(modifyHelplog.logType.name);
			}
			if(!StringUtil.isEmpty(modifyHelplog.content)){
				content.setText(modifyHelplog.content);//填充内容
			}
			if(modifyHelplog.pics != null && modifyHelplog.pics.size()>0){
				photoUtil.setPics(modifyHelplog.pics);//填充照片
			}else{
				photoUtil.setPhoto();
			}
			// The saved address is shown only when the coordinates are not a failed fix and the
			// address text is non-empty; otherwise the location row is hidden.
			if(!Helper.isLocFailed(modifyHelplog.lat,modifyHelplog.lng) && !StringUtil.isEmpty(modifyHelplog.address)){
				locationName.setVisibility(View.VISIBLE);
				locationName.setText(modifyHelplog.address);
			}else{
				locationName.setVisibility(View.GONE);
			}
			if(modifyHelplog.date != 0){
				worklogDateTv.setText(Helper.formatTime(modifyHelplog.date, "yyyy年M月d日"));
			}
			poorStateTv.setText(HelpLogUtil.getAcceptance(modifyHelplog.acceptance));
			// Limit 0 hides both buttons, and -1 shows both. A positive limit shows them only
			// while Helper.isLogInEditTime accepts the log date, and then relabels delete with the
			// hour count.
			if(logModifyLimit == 0){
				submitBtn.setVisibility(View.GONE);
				delBtn.setVisibility(View.GONE);
			}else if(logModifyLimit == -1){
				submitBtn.setVisibility(View.VISIBLE);
				delBtn.setVisibility(View.VISIBLE);
			}else{
				if(Helper.isLogInEditTime(modifyHelplog.date,logModifyLimit)){
					submitBtn.setVisibility(View.VISIBLE);
					delBtn.setVisibility(View.VISIBLE);
					//缩小括号内说明文字的字体
					String delTxt = "删除("+logModifyLimit+"小时内可以删除)";
					SpannableString spannableString = new SpannableString(delTxt);
					spannableString.setSpan(new RelativeSizeSpan(0.8f),2, delTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					delBtn.setText(spannableString);
				}
			}
		}
	}

	/**
	 * 计算文件添加dialog图片列宽
	 * 
	 * @return
	 */
	private int calcColumnWidth() {
		// Subtracts 55 dp of padding on each side plus 11 dp, 121 dp in all, and divides by three
		// columns. On a 1080 px wide screen at density 3, 121 dp is 363 px, giving about (1080 −
		// 363) / 3 = 239 px per column.
		int padding = 55;
		int screenwidth = DensityUtil.getScreenWidth(this);
		return (screenwidth - (DensityUtil.dip2px(this, padding * 2 + 11))) / 3;
	}

	private void initMap() {
		// High-accuracy mode with bd09ll coordinates, a 1000 ms scan interval, cache disabled, GPS
		// on and address lookup requested. The AdressListener wraps the client and reports each
		// fix to GetRefreshLocation.
		option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setTimeOut(30);
		option.disableCache(true);
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		position = new LocationClient(this);
		mListener = new AdressListener(this,position);
		mListener.setRefreshLocationistener(new GetRefreshLocation());
		position.registerLocationListener(mListener);
		position.setLocOption(option);

	}
	// 定位结果回调，交给locHandler处理
	private class GetRefreshLocation implements AdressListener.RefreshLocationListener {

		@Override
		public void onRefreshMap(BDLocation location, String addr) {
			stopLoc();
			Message msg = new Message();
			msg.obj = location;
			locHandler.sendMessage(msg);
		}

	}

	private Handler locHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Coordinates are first passed through Helper.getLimitNumber and then tested with
			// isLocFailed. A null location or failed coordinates store 0, 0 and an empty address,
			// and move the text to a 15 dp left margin because no icon is shown. A good fix shows
			// "当前位置：" plus the address with a 5 dp margin next to the icon.
			BDLocation location = (BDLocation) msg.obj;
			boolean isLocFail = false;
			if (location != null) {
				String address = location.getAddrStr();
				accuracy = location.getRadius();
				double latitude = Helper.getLimitNumber(location.getLatitude());
				double longitude = Helper.getLimitNumber(location.getLongitude());
				if (Helper.isLocFailed(latitude, longitude)) {
					isLocFail = true;
				} else {
					setLocInModifyLog(latitude, longitude, address, accuracy);
					locationName.setText(currentAddress + address);
					MarginLayoutParams paramTest2 = (MarginLayoutParams) locationName
							.getLayoutParams();
					paramTest2.setMargins(DensityUtil.dip2px(AddLogActivity.this, 5),
							DensityUtil.dip2px(AddLogActivity.this, 13),
							DensityUtil.dip2px(AddLogActivity.this, 18), 0);
					locationName.requestLayout();
					locProBar.setVisibility(View.GONE);
					locationIcon.setVisibility(View.VISIBLE);
				}
			} else {
				isLocFail = true;
			}
			if (isLocFail) {
				setLocInModifyLog(0, 0, "", accuracy);
				locationName.setText("定位失败，点击重新获取位置");
				MarginLayoutParams paramTest2 = (MarginLayoutParams) locationName
						.getLayoutParams();
				paramTest2.setMargins(DensityUtil.dip2px(AddLogActivity.this, 15),
						DensityUtil.dip2px(AddLogActivity.this, 13),
						DensityUtil.dip2px(AddLogActivity.this, 18), 0);
				locationName.requestLayout();
				showLocProgress(false);
				// 没有定位权限时提示去设置
				if (!PermissionUtil.checkOp(AddLogActivity.this, 0)
						&& !PermissionUtil.checkOp(AddLogActivity.this, 1)) {
					showLocDeniedDialog();
				}
			}
			return true;
		}
	});

	/**
	 * Safe to call before initMap has run or more than once.
	 */
	private void stopLoc() {
		if (position != null) {
			position.stop();
		}
	}

	private void startLoc() {
		// Either of the two permission checks is enough to start the client; otherwise the
		// permission dialog and the failure text are shown instead.
		if (PermissionUtil.checkOp(this, 0)
				|| PermissionUtil.checkOp(this, 1)) {
			locationName.setText(gettingAddress);
			showLocProgress(true);
			position.start();
		} else {
			showLocProgress(false);
			showLocDeniedDialog();
			locationName.setText(noneAddress);
		}
	}

	/**
	 * While showing the spinner the icon is INVISIBLE, so it keeps its space; hiding the spinner
	 * removes both views from the layout.
	 */
	private void showLocProgress(boolean isShow) {
		if (isShow) {
			locationIcon.setVisibility(View.INVISIBLE);
			locProBar.setVisibility(View.VISIBLE);
		} else {
			locationIcon.setVisibility(View.GONE);
			locProBar.setVisibility(View.GONE);
		}
	}

	//定位结果回调
	public class RefreshLocation implements com.cyvonia.aqfp.android.phone.helplog.event.AdressListener.RefreshLocationListener{
		@Override
		public void onRefreshMap(double lat, double lng, float accuracy, String address) {
			stopLoc();
			double latitude = Helper.getLimitNumber(lat);
			double longitude = Helper.getLimitNumber(lng);
			setLocInModifyLog(latitude,longitude,address,accuracy );
			// The branch's own setLocInModifyLog call decides the stored values: 0, 0 for a failed
			// fix, the limited coordinates otherwise.
			if(Helper.isLocFailed(latitude, longitude)){
				setLocInModifyLog(0,0,address,accuracy );
				locationName.setText("定位失败，点击重新获取位置");
				MarginLayoutParams paramTest2 = (MarginLayoutParams) locationName
						.getLayoutParams();
				paramTest2.setMargins(DensityUtil.dip2px(AddLogActivity.this, 15),
						DensityUtil.dip2px(AddLogActivity.this, 13),
						DensityUtil.dip2px(AddLogActivity.this, 18), 0);
				locationName.requestLayout();
				showLocProgress(false);
			}else{
				setLocInModifyLog(latitude,longitude,address,accuracy );
				locationName.setText(currentAddress + address);
				MarginLayoutParams paramTest2 = (MarginLayoutParams) locationName
						.getLayoutParams();
				paramTest2.setMargins(DensityUtil.dip2px(AddLogActivity.this, 5),
						DensityUtil.dip2px(AddLogActivity.this, 13),
						DensityUtil.dip2px(AddLogActivity.this, 18), 0);
				locationName.requestLayout();
				locProBar.setVisibility(View.GONE);
				locationIcon.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onFail(String reason,int code) {
			stopLoc();
			setLocInModifyLog(0,0,null,accuracy );
			showLocProgress(false);
			locationName.setText("定位失败，点击重新获取位置");
			MarginLayoutParams paramTest2 = (MarginLayoutParams) locationName
					.getLayoutParams();
			paramTest2.setMargins(DensityUtil.dip2px(AddLogActivity.this, 15),
					DensityUtil.dip2px(AddLogActivity.this, 13),
					DensityUtil.dip2px(AddLogActivity.this, 18), 0);
			locationName.requestLayout();
			if(code == 1001){
				showLocDeniedDialog();
			}else{
				T.showLong(FPApp.getInstance(), reason);
			}
		}
	}
	
	/**
	 * Every reply hides the overlay. For what 0 with arg1 1, the poor selection is dropped and the
	 * reply text is shown in a one-button dialog; any what 0 then redraws the poor area, and a
	 * dropped poor also resets acceptance to false.
	 */
	private Handler checkLocHandler = new Handler(new Handler.Callback() {
	
	@Override
	public boolean handleMessage(Message msg) {
		baffleLay.setVisibility(View.GONE);
		switch (msg.what) {
		case 0:
			 if(msg.arg1 == 1){
					modifyHelplog.poor = null;//取消出现对象
					modifyHelplog.poorid = null;
					if(checkLocDialog == null){
						checkLocDialog = new CornerDialog(AddLogActivity.this);
						checkLocDialog.setTitle("提示");
					}
					checkLocDialog.setTextContent((String)msg.obj);
					checkLocDialog.setPositiveButton("确定",new OnClickListener() {
						@Override
						public void onClick(View v) {
							checkLocDialog.dismiss();
						}
					});
					checkLocDialog.hideNegativeButton();
					checkLocDialog.showDialog();
				}
				setPoorView(modifyHelplog.poor);
			break;
		}
		return true;
	}
	});

	/**
	 * Sends poor id, longitude, latitude and the fix radius truncated to an int, e.g. 35.7 becomes
	 * 35, in that order; the result arrives on checkLocHandler.
	 */
	private void checkLoc(){
		baffleLay.setVisibility(View.VISIBLE);
		new PoorCheckLocTask(this, checkLocHandler, null).exe(
				modifyHelplog.poorid,modifyHelplog.lng,modifyHelplog.lat,(int) accuracy
				);
	}

	private void initEvent(){
		logTypeLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Single-choice log type dialog; passing the current logTypes lets the dialog
				// preselect the existing choice. The result comes back through ItemResultListener.
				Bundle bundle = new Bundle();
				bundle.putBoolean("extra_isdivision", false);//设置是否多选
				bundle.putString("extra_pagetitle",
						getResources().getString(R.string.log_type));//设置弹窗题目
				bundle.putInt("extra_basedata_model", 0);//设置掩码，用来过滤基础数据
				bundle.putInt("extra_basedataid", 0); //设置父节点id
				bundle.putBoolean("extra_isnotnull", false);
				if(logTypes != null){
				    bundle.putSerializable("extra_select_datas", logTypes);
                }
				LogTypeChooseDialog chooseDialog = new LogTypeChooseDialog(
						AddLogActivity.this, bundle);
				chooseDialog.setResultListener(new ItemResultListener());
				chooseDialog.showDialog();
			}
		});
		workLogPoor.setOnClickListener(new PoorChooseListener());
		workLogType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the current measure code, or null when there is none, so the list can
				// mark it; the result returns under FORRESULT_CHOOSE_ASSIST.
				Intent intent= new Intent(AddLogActivity.this, HelpTypeListActivity.class);
				intent.putExtra("measureType", assist==null||StringUtil.isEmpty(assist.code)?null
						:assist.code);
				startActivityForResult(intent, FORRESULT_CHOOSE_ASSIST);
			}
		});
		
		workLogPoorState.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showStateChooseDialog();
			}
		});
		
		// 返回按钮
		gobacklay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goback();
			}
		});

		locationName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationName.setText(gettingAddress);
				startLoc();
			}
		});
		locationIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the icon discards the fix, with coordinates 0, 0 and accuracy 0, and
				// returns the row to its tap-to-locate state.
				showLocProgress(false);
				setLocInModifyLog(0,0,null,0 );
				locationName.setText(clickGettingAddress);
				MarginLayoutParams paramTest2 = (MarginLayoutParams) locationName
						.getLayoutParams();
				paramTest2.setMargins(DensityUtil.dip2px(AddLogActivity.this, 15),
						DensityUtil.dip2px(AddLogActivity.this, 13),
						DensityUtil.dip2px(AddLogActivity.this, 18), 0);
				locationName.requestLayout();
			}
		});
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		delBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDelDialog();
			}
		});

		publicSlip.setOnChangedListener(new EnableMeetPushListener());
		assistDelIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the measure in both logs so that neither carries the removed name or
				// code.
				assist = null;
				if(helplog !=null){
					helplog.assistName = null;
					helplog.assistType = null;
				}
				if(modifyHelplog != null){
					modifyHelplog.assistName = null;
					modifyHelplog.assistType = null;
				}
				assistDelIcon.setVisibility(View.GONE);
				typeName.setText("");
			}
		});
		
	}

	// 返回按钮
	private void goback() {
		// Back is ignored during an upload. In edit mode the trimmed content, poor id, pictures
		// without the add placeholder, and acceptance are compared with the original, and any
		// difference asks before discarding. Create mode closes without asking.
		if (isUploading) {
			// 正在提交，不允许操作
		} else {
			if (helplog != null){
				boolean isModify = false;
				String contentStr = content.getText().toString().trim();
				modifyHelplog.pics = photoUtil.getPicList();
				HelpLogUtil.removeAddImg(modifyHelplog.pics);
				HelpLogUtil.removeAddImg(helplog.pics);//若没有，不影响
				if(!HelpLogUtil.isSamePoorid(helplog, modifyHelplog) || !helplog.content.equals(contentStr) ||
						!HelpLogUtil.isSamePics(modifyHelplog.pics,helplog.pics) || helplog.acceptance != modifyHelplog.acceptance){
					isModify = true;
				}
				if(!isModify){
					finish();
				}else{
					showConfirmCleanDialog();
				}
			} else {
				finish();
			}
		}
	}
	private void submit(){
		// A missing poor is replaced by an empty bean before anything is checked, so the posted
		// log always carries a poor object.
		if(modifyHelplog.poor == null){
			modifyHelplog.poor = new SimplePoorBean();
		}
		String logTypeStr = logTypeTv.getText().toString();
		// The log type is validated by the label text; content must be non-empty after trimming
		// and at least 5 characters long, so "abcd" is rejected and "abcde" passes.
		if(StringUtil.isEmpty(logTypeStr)){
			T.showShort(FPApp.getInstance(), "请选择日志类别");
			return;
		}else{
			String contentString = content.getText().toString().trim();
			if (StringUtil.isEmpty(contentString)){
				T.showShort(FPApp.getInstance(), "内容不能为空");
				return;
			} else if (contentString.length() < 5){
				T.showShort(FPApp.getInstance(), "内容需超过5个字");
				return;
			} else if(logTypes != null && logTypes.size()>0){
				HelpLogTypeBean bean = logTypes.get(0);
				if(bean != null) {
					modifyHelplog.logType = bean;
				}
			}
			modifyHelplog.isPublic = isPublic;
			// Only the measure code is copied here; assistName was already set when the measure
			// was picked.
			if(assist != null){
				modifyHelplog.assistType = assist.code;
			}
			modifyHelplog.content = contentString;
			baffleLay.setVisibility(View.VISIBLE);
			isUploading = true;
			isEditRequested = false;
			// If any picture has not uploaded yet, the whole list goes to FileUploadService and
			// posting waits for FileUploadReceiver. With no pictures, or all uploaded, the log is
			// posted at once.
			if(photoUtil != null && photoUtil.getPicList().size()>0 && !photoUtil.isAllSuccess()){
				//有文件且没有全部上传成功
				Intent fileupload = new Intent(AddLogActivity.this, FileUploadService.class);
				fileupload.putExtra("list",  photoUtil.getPicList());
				startService(fileupload);
			}else{
				modifyHelplog.pics = photoUtil.getPicList();
				new DoEditLogTask(AddLogActivity.this, submitHandler, null).doEdit(modifyHelplog);
			}
		}
	}
	private void delete() {
		// Deleting needs a server id; a log that was never saved has none, and only a toast is
		// shown.
		if(!StringUtil.isEmpty(modifyHelplog.id)){
			baffleLay.setVisibility(View.VISIBLE);
			new DoEditLogTask(AddLogActivity.this, deleteHandler, null).doDel(modifyHelplog.id);
		}else {
			T.showLong(FPApp.getInstance(),"日志id为空");
		}
	}
	private Handler deleteHandler = new Handler(){
		// Code 0 means success: the deleted id is returned under "extra_del_log_id" with RESULT_OK
		// so the caller can drop the log. Otherwise a String obj is shown as the error, with a
		// generic message as fallback.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (baffleLay != null) {
				baffleLay.setVisibility(View.GONE);
			}
			if(msg.what == 0)
			{
				// 删除成功
				T.showLong(FPApp.getInstance(),"删除成功");
				//删除原有日志
				Intent intent = new Intent();
				intent.putExtra("extra_del_log_id",modifyHelplog.id);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}else {
				if(msg.obj != null && msg.obj instanceof String){
					T.showLong(FPApp.getInstance(),(String)msg.obj);
				}else{
					T.showLong(FPApp.getInstance(), "删除失败");
				}
			}
		}
	};

	private Handler submitHandler = new Handler(){
		// Clears the uploading flag before reading the reply, so the user can retry after a
		// failure.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isUploading = false;
			if (baffleLay != null) {
				baffleLay.setVisibility(View.GONE);
			}
			if(msg.what == 0)
			{
                // On success a returned id and time replace the local ones, and a time of 0 keeps
                // the existing date. The add-picture placeholder is removed before the log is
                // returned under "data".
                Bundle bundle = msg.getData();
				if(bundle != null){
                    String id = bundle.getString("id");
                    if(!StringUtil.isEmpty(id)){
                        modifyHelplog.id = id;
                    }
                    long time = bundle.getLong("time");
                    FPLog.e("mytag","add time="+ CheckUtil.transferLongToTime(Long.valueOf(time)));
                    if(time != 0){
                        modifyHelplog.date = time;
                    }
                }
				// 提交成功
				T.showLong(FPApp.getInstance(),"提交成功");
				Intent intent = new Intent();
				HelpLogUtil.removeAddImg(modifyHelplog.pics);
				String userid=FPApp.getInstance().getUserId_2();
				// The author name and avatar come from the contact map. Only when that map is null
				// does the name fall back to the current user, so a missing contact leaves the
				// name unset.
				if(!StringUtil.isEmpty(userid)) {
					HashMap<String, Contact> map = FPApp.getInstance().getContactMap();
					if (map != null) {
						Contact contact = map.get(userid);
						if (contact != null) {
							modifyHelplog.username = contact.getName();
							modifyHelplog.fileid = contact.getFileid();
						}
					}else {
						if(FPApp.getInstance().getUser_2()!=null){
							modifyHelplog.username = FPApp.getInstance().getUser_2().getName();
						}
					}
				}
				intent.putExtra("data", modifyHelplog);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}else {
				if(msg.obj != null && msg.obj instanceof String){
					T.showLong(FPApp.getInstance(),(String)msg.obj);
				}else{
					T.showLong(FPApp.getInstance(), "提交失败");
				}
			}
		}
	};

	/**
	 * Given to PhotoUtil so it can lift the overlay that the 3003 result path shows.
	 */
	private Handler baffleHandler = new Handler(){ //上传文件点击进入相册的时候去掉屏障
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (baffleLay != null) {
				baffleLay.setVisibility(View.GONE);
			}
		};
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Key code 4 is the back key. Only its down event is consumed and routed to goback, so the
		// upload guard and the discard prompt also apply to the hardware button.
		if (event.getKeyCode() == 0x04 && event.getAction() == KeyEvent.ACTION_DOWN) {// 捕获返回键
			goback();
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	// 设置本页面各个比例
	private void setProportion() {
		// Applies the app-wide title bar height and back icon size taken from LayoutProportion.
		titleLay.getLayoutParams().height = proportion.titleH;// 标题
		Helper.setHeightAndWidth(gobackImg, proportion.title_backH,
				proportion.title_backW);
	}
	
	/**
	 * Single place where location results land; it also keeps the accuracy that checkLoc sends.
	 */
	private void setLocInModifyLog(double lat,double lng,String address,float accuracy){
		modifyHelplog.lat = lat;
		modifyHelplog.lng = lng;
		modifyHelplog.address = address;
		this.accuracy = accuracy;
	}

	private class ItemResultListener implements LogTypeChooseDialog.ResultListener {

		@Override
		public void onResult(ArrayList<HelpLogTypeBean> result,
				String resultstr, boolean ischooseFamilyleader,
				boolean isClearFamilyLeader) {
			// The label changes only for a non-empty result string, but logTypes is always
			// replaced. The first entry decides whether the location check applies, and it runs at
			// once if a poor is already chosen.
			if(!StringUtil.isEmpty(resultstr) && logTypeTv != null){
				logTypeTv.setText(resultstr);
			}
			logTypes = result;
			HelpLogTypeBean bean = logTypes.get(0);
			if(bean.code.equals(NEED_CHECKLOC_CODE)){//监测所在地
				isNeedCheckLoc = true;
			}else{
				isNeedCheckLoc = false;
			}
			if(isNeedCheckLoc && !TextUtils.isEmpty(modifyHelplog.poorid)){
				checkLoc();
			}
		}
		
	}

	private void showStateChooseDialog(){
		// Acceptance can be set only after a poor is chosen. Picking "stable" goes through
		// showConfirmLeavePoor first, while picking "not stable" is stored directly.
		if(StringUtil.isEmpty(modifyHelplog.poorid)){
			T.showLong(FPApp.getInstance(), "请先选择帮扶对象");
		}else{
			if(chooseStateDialog == null){
				chooseStateDialog = new CornerDialog(this);
			}
			ChooseStateView choosestateView = new ChooseStateView(this);
			chooseStateDialog.setTitle("是否稳定达到脱贫待验收标准");
			chooseStateDialog.setTitleTextColor("#e61616");
			chooseStateDialog.hideNegativeButton();
			chooseStateDialog.hidePositiveButton();
			chooseStateDialog.hideBottom();
			chooseStateDialog.setCancelable(true);
			chooseStateDialog.setCanceledOnTouchOutside(true);
			chooseStateDialog.setBody(choosestateView);
			choosestateView.setListener(new ChooseStateView.ChooseStateListener() {

				@Override
				public void onChooseState(boolean acceptance) {
					chooseStateDialog.dismiss();
					
					if(acceptance){//稳定脱贫才提示
						showConfirmLeavePoor();
						return;
					}
					modifyHelplog.acceptance = acceptance;
					poorStateTv.setText(HelpLogUtil.getAcceptance(modifyHelplog.acceptance));
				}
			});
			chooseStateDialog.showDialog();
		}
	}

	// 显示定位权限拒绝提醒
	private void showLocDeniedDialog() {
		// The dialog is reused, and its text and both listeners are set again on every call; "设置"
		// opens the permission settings page through PermissionUtil.
		if (locDeniedDialog == null) {
			locDeniedDialog = new CornerDialog(this);
		}

		locDeniedDialog.setTitle("提示");
		locDeniedDialog.setTextContent("获取定位权限失败，请到\"设置-"
				+ getResources().getString(R.string.app_name) + "\"开启定位权限");
		locDeniedDialog.setCancelable(true);
		locDeniedDialog.setCanceledOnTouchOutside(true);
		locDeniedDialog.setPositiveButton("设置", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				locDeniedDialog.dismiss();
				PermissionUtil.gotoMiuiPermission(AddLogActivity.this);
			}
		});
		locDeniedDialog.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				locDeniedDialog.dismiss();
			}
		});
		locDeniedDialog.showDialog();
	}

	private void showConfirmDelDialog() {
		// Confirming dismisses the dialog and calls delete; cancel only dismisses it.
		if (confirmDelDialog == null) {
			confirmDelDialog = new CornerDialog(this);
		}

		confirmDelDialog.setTitle("提示");
		confirmDelDialog.setTextContent("确定删除该日志吗？");
		confirmDelDialog.setCancelable(true);
		confirmDelDialog.setCanceledOnTouchOutside(true);
		confirmDelDialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmDelDialog.dismiss();
				delete();
			}
		});
		confirmDelDialog.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmDelDialog.dismiss();
			}
		});
		confirmDelDialog.showDialog();
	}

	private void showConfirmCleanDialog() {
		// Confirming finishes the screen without saving; cancel returns to the form.
		if (confirmCleanDialog == null) {
			confirmCleanDialog = new CornerDialog(this);
		}

		confirmCleanDialog.setTitle("提示");
		confirmCleanDialog.setTextContent("是否放弃当前编辑内容？");
		confirmCleanDialog.setCancelable(true);
		confirmCleanDialog.setCanceledOnTouchOutside(true);
		confirmCleanDialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmCleanDialog.dismiss();
				finish();
			}
		});
		confirmCleanDialog.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmCleanDialog.dismiss();
			}
		});
		confirmCleanDialog.showDialog();
	}

	private void showConfirmLeavePoor() {
		// The prompt names the chosen poor, and acceptance becomes true only when the user
		// confirms; cancel keeps the earlier state.
		if(confirmDialog == null){
			confirmDialog = new CornerDialog(this);
		}
		confirmDialog.setTitle("提示");
		confirmDialog.setTextContent("是否确认 " + modifyHelplog.poor.name + " 稳定达到脱贫待验收标准?");
		confirmDialog.setCancelable(true);
		confirmDialog.setCanceledOnTouchOutside(true);
		confirmDialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmDialog.dismiss();
				modifyHelplog.acceptance = true;
				poorStateTv.setText(HelpLogUtil.getAcceptance(modifyHelplog.acceptance));
			}
		});
		confirmDialog.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.showDialog();
	}
	
	private void setPoorView(SimplePoorBean poor){
		// A null poor shows the title and hint, hides the details and acceptance row, and resets
		// acceptance to false. In edit mode a poor with an empty name leaves the current views
		// unchanged.
		if(poor==null){
			poorTitleTv.setVisibility(View.VISIBLE);
			poorHint.setVisibility(View.VISIBLE);
			poorHead.setVisibility(View.GONE);
			workLogPoorInfo.setVisibility(View.GONE);
			modifyHelplog.acceptance = false;
			poorStateLine.setVisibility(View.GONE);
			workLogPoorState.setVisibility(View.GONE);
		} else {
			if (helplog != null && StringUtil.isEmpty(poor.name)) {//是在编辑的时候 , 并且为空
			} else {
				poorTitleTv.setVisibility(View.INVISIBLE);
				poorHint.setVisibility(View.INVISIBLE);
				poorHead.setVisibility(View.VISIBLE);
				workLogPoorInfo.setVisibility(View.VISIBLE);
				FileBean bean = new FileBean();
				bean.setId(poor.fileid);
				bean.setType(3);
				avatarImageFetcher.restore();
				avatarImageFetcher.loadImage(bean, poorHead, 0);
				poorNameTv.setText(poor.name);
				poorInfoStateTv.setText(HelpLogUtil.getState(poor.state));
				//状态为1或没有poorid时不显示状态
				if (poor.state == 1 || StringUtil.isEmpty(poor.poorid)) {
					poorStateLine.setVisibility(View.GONE);
					workLogPoorState.setVisibility(View.GONE);
				} else {
					poorStateLine.setVisibility(View.VISIBLE);
					workLogPoorState.setVisibility(View.VISIBLE);
				}
				String textHelpCount = "帮扶次数：" + poor.helpcount + "次";
				String textFamilyMember;//家庭人口
				// Family size 0 or -1 is shown as none.
				if (poor.familynumber == 0 || poor.familynumber == -1) {
					textFamilyMember = "家庭人口：无";
				} else {
					textFamilyMember = "家庭人口：" + poor.familynumber + "人";
				}
				
				String textTitle = "帮扶对象";
				
				String textPoorReason;
				String textLeaveDate;
				Paint paint = new Paint();
				TextView tvTextView = new TextView(this);
				tvTextView.setTextSize(16);
				paint.setTextSize(tvTextView.getTextSize());
				// Measures the texts at 16 sp. If the title, help count and family size widths
				// plus 63 dp reach the screen width, the count wraps below the family size;
				// otherwise it sits to its right with a 10 dp gap. For example 200 + 260 + 300 +
				// 189 px = 949 px fits a 1080 px screen.
				int titleWidth = (int) Math.ceil(paint.measureText(textTitle));
				int helpCountWidth = (int) Math.ceil(paint.measureText(textHelpCount));
				int familyMemberWidth = (int) Math.ceil(paint.measureText(textFamilyMember));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// 一行放不下时帮扶次数换到家庭人口下方
				if ((helpCountWidth + familyMemberWidth + titleWidth + DensityUtil.dip2px(this, 63))
						>= DensityUtil.getScreenWidth(this)) {
					params.addRule(RelativeLayout.BELOW, poorFamilyMemberTv.getId());
					//做了调整把topmargin给去了,要不与上面差别太大
					params.setMargins(0, DensityUtil.dip2px(this, 6), 0, 0);
				} else {
					params.addRule(RelativeLayout.BELOW, poorNameTv.getId());
					params.addRule(RelativeLayout.RIGHT_OF, poorFamilyMemberTv.getId());
					params.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 6), 0, 0);
				}
				poorHelpCountTv.setLayoutParams(params);
				SpannableString ss = new SpannableString(textHelpCount);
				// Colors only the digits red. For helpcount 12 the span covers indexes 5 to 7,
				// right after the 5-character "帮扶次数：" prefix.
				int length = String.valueOf(poor.helpcount).length();
				ss.setSpan(new ForegroundColorSpan(0xffE61616),
						"帮扶次数：".length(), "帮扶次数：".length() + length,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				poorFamilyMemberTv.setText(textFamilyMember);
				poorHelpCountTv.setText(ss);
				if (StringUtil.isEmpty(poor.cause)) {
					textPoorReason = "致贫原因：无";
					poorReasonTv.setText(textPoorReason);
				} else {
					textPoorReason = "致贫原因：" + poor.cause;
					poorReasonTv.setText(textPoorReason);
				}
				// An expected date of 0 or -1 is shown as none; otherwise it is formatted as a
				// date.
				if (poor.expecttime == 0 || poor.expecttime == -1) {
					textLeaveDate = "预计脱贫时间：无";
					poorLeaveTv.setText(textLeaveDate);
				} else {
					textLeaveDate = "预计脱贫时间："
							+ Helper.formatTime(poor.expecttime, "yyyy年M月d日");
					poorLeaveTv.setText(textLeaveDate);
				}
			}
		}
	}

	private void setTypeView(ArrayList<HelpTypeBean> types) {
		if(types != null && types.size()>0){
			typeName.setText("");
			// Label width comes from a string of "一" repeated to the longest name's length and
			// measured at 16 sp, so every row's label has the same width; a longest name of 6
			// characters gives the width of six such characters.
			int maxnamelength = HelpLogUtil.getMaxHelpTypeNameLength(types);
			StringBuilder textTitle = new StringBuilder();
			for(int i = 0; i < maxnamelength; i++){
				textTitle.append("一");
			}
			Paint paint = new Paint();
			TextView tvTextView = new TextView(this);
			tvTextView.setTextSize(16);
			paint.setTextSize(tvTextView.getTextSize());
			int titleWidth = (int) Math.ceil(paint.measureText(textTitle.toString()));
			rlHelpCost.removeAllViews();
			EditText etCost;
			boolean ishasrequestfocus = false;
			for (HelpTypeBean helpTypeBean : types) {
				View view = mInflater.inflate(R.layout.item_help_cost, null);
				TextView tvname = (TextView) view.findViewById(R.id.tv_title);
				etCost = (EditText) view.findViewById(R.id.et_cost);
				if(!StringUtil.isEmpty(helpTypeBean.cost)){
					String cost = Helper.subZeroAndDot(helpTypeBean.cost);
					etCost.setText(cost);
					etCost.setSelection(cost.length());
				}
				// Rows for types with child types show the sum of their children, cannot be
				// edited, and are registered in rootEtmap for CostWatcher to refresh.
				if(helpTypeBean.childTypes.size()>0){
					rootEtmap.put(helpTypeBean.code, etCost);
					etCost.setText(HelpLogUtil.getChildTypesSumCost(helpTypeBean.code, types));
					etCost.setEnabled(false);
					etCost.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
				}
				if(!helpTypeBean.isshow){
					etCost.setEnabled(false);
				}
				// The watcher is added after the initial setText calls, so filling the stored
				// costs does not run it.
				etCost.addTextChangedListener(new CostWatcher(helpTypeBean,types,etCost));
				tvname.setText(helpTypeBean.name);
				rlHelpCost.addView(view);
				tvname.getLayoutParams().width = titleWidth;
				// A single row is 50 dp tall and multiple rows are 40 dp each; the first enabled
				// empty cost box gets focus.
				if(types.size() ==1) {
					view.getLayoutParams().height = DensityUtil.dip2px(this, 50);
				} else {
					view.getLayoutParams().height = DensityUtil.dip2px(this, 40);
				}
				if(etCost.isEnabled() && StringUtil.isEmpty(etCost.getText().toString())
						  && !ishasrequestfocus){
					ishasrequestfocus = true;
					etCost.requestFocus();
				}
			}
		}else{
			typeName.setText("");
			rlHelpCost.removeAllViews();
		}
	}

	/**
	 * Validates one cost box, writes the value into its HelpTypeBean, and recomputes the sums
	 * shown in ancestor boxes.
	 */
	private class CostWatcher implements TextWatcher{
	 
		private HelpTypeBean helpTypeBean;
		private ArrayList<HelpTypeBean> types;
		private EditText editText;
		public CostWatcher(HelpTypeBean helpTypeBean,ArrayList<HelpTypeBean> types,EditText editText) {
			this.helpTypeBean = helpTypeBean;
			this.types = types;
			this.editText = editText;
		}
	 
		/**
		 * 编辑框的内容发生改变之前的回调方法
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
	 
		/**
		 * 编辑框的内容正在发生改变时的回调方法
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	 
		/**
		 * 编辑框的内容改变以后,用户没有继续输入 通知输入框改变时
		 */
		@Override
		public void afterTextChanged(Editable s) {
			// Calling setText here runs this watcher again with the corrected text. That nested
			// pass stores the value, e.g. "1.234" is cut to "1.23", which is then stored.
			String temp = s.toString();
			// 小数点后dot位
			if(temp.contains(".")){
				String postString = temp.substring(temp.indexOf(".")+1);
				if (postString.length() > DECIMAL_DIGITS) {
					temp = temp.substring(0, temp.indexOf(".") + DECIMAL_DIGITS + 1);
					editText.setText(temp);
					editText.setSelection(temp.length());
				}
			}
			String dot = ".";
			// A lone "." becomes "0." with the cursor after it.
			if(temp.trim().substring(0).equals(dot)){
				//表示第一个为小数点
				temp="0"+temp;
				editText.setText(temp);
				editText.setSelection(2);
			}else if(temp.startsWith("0") && (temp.trim()).length()>1 && !(temp.substring(1,2)).equals(dot)){
				// 若第一位是0且后面不是小数点
		    	temp = temp.substring(0,1);
				editText.setText(temp);
				editText.setSelection(1);
			}else{
				// Each ancestor registered in rootEtmap gets a recomputed sum; setting it runs
				// that box's own watcher, which stores the parent's cost too.
				helpTypeBean.cost = temp;
				ArrayList<HelpTypeBean> parents = new ArrayList<HelpTypeBean>();
				HelpLogUtil.getAllParentType(parents,helpTypeBean);
				for (HelpTypeBean parent : parents) {
					if(parent!=null && !StringUtil.isEmpty(parent.code)){
						EditText etroot = rootEtmap.get(parent.code);
						if(etroot!=null){
							etroot.setText(HelpLogUtil.getChildTypesSumCost(parent.code, types));
						}
					}
				}
			}
		}
	}

	private class PoorChooseListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// The chosen poor comes back under FORRESULT_CHOOSE_POOR.
			startActivityForResult(new Intent(AddLogActivity.this,
					ChoosePoorListActivity.class), FORRESULT_CHOOSE_POOR);
		}
	}

	private class EnableMeetPushListener implements
	com.cyvonia.aqfp.android.phone.base.view.SlipButton.OnChangedListener {
		@Override
		public void OnChanged(boolean CheckState) {
			// Mirrors the switch state into isPublic, which submit copies into the log.
			isPublic = CheckState;
		}
	}
	
    /**
     * Created lazily on first registration; unregisterFileUploadReceiver skips the call when it
     * was never created.
     */
    private FileUploadReceiver fileUploadReceiver;
    
    private class FileUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast updates the matching picture in PhotoUtil. Status 3 ends the upload
            // and re-enables the form. Any other status posts the log once, when submit is waiting
            // and every picture has succeeded; with three photos, the post goes out after the
            // third success, and later broadcasts are ignored through isEditRequested.
            FileBean fileBean = (FileBean) intent.getSerializableExtra("filebean");
            if (fileBean == null) {
                return;
            }
            boolean isVideoThumb = fileBean.isVideoThumb;// 判断是视频还是视频截图
            int status = fileBean.getStatus();
            String id = fileBean.getId();
            int progress = fileBean.getProgress();
            String newfileid = fileBean.newfileid;
            if(photoUtil != null){
            	photoUtil.updatePicState(isVideoThumb, id, status, progress, newfileid);
            }
            if (status == 3) { // 失败，允许重新提交
                isUploading = false;
                if (baffleLay != null) {
                    baffleLay.setVisibility(View.GONE);
                }
                T.showLong(FPApp.getInstance(), "上传失败，请重新提交");
            }else{
            	if(isUploading && !isEditRequested && photoUtil != null && photoUtil.isAllSuccess()){
						isEditRequested = true;
						modifyHelplog.pics = photoUtil.getPicList();
						new DoEditLogTask(AddLogActivity.this, submitHandler, null).doEdit(modifyHelplog);
                }
            }
        }
    }
    private void registerFileUploadReceiver() {
        IntentFilter intentFilter = new IntentFilter("fileupload_update_filter");
        // API 33 added the export-flag argument; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(getFileUploadReceiverInstance(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(getFileUploadReceiverInstance(), intentFilter);
        }
    }

    private void unregisterFileUploadReceiver() {
        if(fileUploadReceiver != null){
        	 // Errors are caught so that a receiver that is no longer registered cannot stop
        	 // onDestroy.
        	 try {
        		 unregisterReceiver(fileUploadReceiver);
 			} catch (Throwable e) {
 				e.printStackTrace();
 			}
        }
    }
    
    private FileUploadReceiver getFileUploadReceiverInstance(){
        if(fileUploadReceiver == null){
            fileUploadReceiver = new FileUploadReceiver();
        }
        return fileUploadReceiver;
    }
}
