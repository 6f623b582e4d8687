/*
 * Shows one leave request as a form, either blank for filing a new request or filled from an
 * existing one for viewing or approval, with the mode set by the integer "from" extra. In create
 * mode the user picks a type (through another activity), a date range and photos. Submitting
 * validates the fields and, if any photo is not yet uploaded, starts FileUploadService.
 * FileUploadReceiver then commits the leave through CommitLeaveListTask once every photo has
 * succeeded. In the other modes the fields are locked, and approve/reject buttons appear only for
 * pending leaves in audit or push mode. Push mode first builds the views empty and fills them
 * after LeaveListTask returns the leave for the pushed id.
 */
package com.cyvonia.aqfp.android.phone.leave.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.aqfp.android.phone.base.view.PicGridItemAdapter;
import com.cyvonia.aqfp.android.phone.check.util.LocalDate;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.helplog.util.PhotoUtil;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.leave.bean.Leave;
import com.cyvonia.aqfp.android.phone.leave.bean.LeaveType;
import com.cyvonia.aqfp.android.phone.leave.task.CommitLeaveListTask;
import com.cyvonia.aqfp.android.phone.leave.task.LeaveAuditTask;
import com.cyvonia.aqfp.android.phone.leave.task.LeaveListTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The Leave object in `leave` is the shared model. Date handlers, the type result and submit write
 * into it, and setLeave reads it back into the views.
 */
public class LeaveDetailActivity extends Activity{
	//布局参数
	private RelativeLayout title_layout;
	private RelativeLayout state_layout;
	private RelativeLayout proposer_layout;
	private RelativeLayout leaveType_layout;
	private RelativeLayout reason_layout;
	private RelativeLayout time_layout;
	private RelativeLayout pic_layout;
	private RelativeLayout baffleLay;
	private RelativeLayout rejectReason_layout;
	private RelativeLayout commitBtn_layout;
	private RelativeLayout passBtn_layout;
	private RelativeLayout rejectBtn_layout;
	private NoScrollGrid photoGridView;
	private View state_line;
	private View proposer_line;
	private View rejectReason_line;
	private View pic_line;
	private TextView state_tv;
	private TextView proposer_tv;
	private TextView leaveType_tv;
	private TextView reason_tv;
	private TextView startTime_tv;
	private TextView endTime_tv;
	private TextView pic_tv;
	private TextView rejectReason_tv;
	private EditText reason_et;
	private ImageView type_enter_iv;
	private Button commit_btn;
	private Button agreee_btn;
	private Button cancel_btn;
	//数据参数
	private boolean isUploading = false;
	private String titleStr = "请假单";
	private FPApp app;
	private Leave leave;
	private LeaveType leaveType;
	private DatePickerDialog startPickerDialog;
	private DatePickerDialog endPickerDialog;
	private PhotoUtil photoUtil;
	private PicGridItemAdapter picGridItemAdapter;
	private LayoutProportion lp;
	private int state = 0;
	/**
	 * Entry mode, one of the *_FROM constants below; almost every init and event method switches
	 * on it.
	 */
	private int from = 0;
	private ImageFetcher imageFetcher;
	private FileUploadReceiver fileUploadReceiver;
	// 选择请假类型请求码
	public static final int EXTRA_SELECTTYPE = 2000;
	
	//拒绝原因
	public static final int EXTRA_GOTOREJECT = 2001;
	
	// Bundle--传参使用
	public static final String EXTRA_FROM = "from";
	public static final String EXTRA_LEAVE = "leave";
	
	//入口Activity
	public static final int CREATELEAVE_FROM = 0;// 新建请假单
	public static final int LEAVELIST_FROM = 1;// 我的请假
	public static final int LEAVEAUDTI_FROM = 2;//请假审批
	public static final int LEAVESTATS_FROM = 3;//请假统计
	public static final int PUSH_FROM = 4;//消息推送
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leavedetail);
		// A missing extra defaults to 0, which is CREATELEAVE_FROM, so an intent without "from"
		// opens a blank new-leave form.
		from = getIntent().getIntExtra(EXTRA_FROM, 0);
		app = FPApp.getInstance();
		lp = app.getProportion();
		imageFetcher = app.getThumbImageFetcher();
		imageFetcher.restore();// 记得设置
		imageFetcher.setLoadingImage(R.drawable.h);
		
		// In push mode the leave is not in the intent, so only views are built here; setLeave,
		// setLeaveEnable and initEvent run later in PushLeaveHandler once the fetch returns.
		if(from == PUSH_FROM){
			initView();
			String leaveId = app.getPushId();
			getLeaveData(leaveId);
		}else{
			// Order matters: initLeaveData must set `leave` before setData and initEvent read it,
			// and initView must bind the views that setData writes into.
			initLeaveData();
			initView();
			setData();
			initEvent();
		}
		// Registered in every mode so upload progress from FileUploadService reaches photoUtil;
		// onDestroy unregisters it.
		registerFileUploadReceiver();
	}
	private void initView(){
		title_layout = ((RelativeLayout) findViewById(R.id.leavedetail_title_layout));
		state_layout = ((RelativeLayout) findViewById(R.id.leavedetail_state_lay));
		proposer_layout = ((RelativeLayout) findViewById(R.id.leavedetail_leaver_lay));
		leaveType_layout = ((RelativeLayout) findViewById(R.id.leavedetail_type_lay));
		reason_layout = ((RelativeLayout) findViewById(R.id.leavedetail_reason_lay));
		time_layout = ((RelativeLayout) findViewById(R.id.leavedetail_time_lay));
		pic_layout = ((RelativeLayout) findViewById(R.id.leavedetail_pic_gridlay));
		baffleLay = ((RelativeLayout) findViewById(R.id.leavedetail_baffle_layer));
		rejectReason_layout = ((RelativeLayout) findViewById(R.id.leavedetail_rejectreason_lay));
		commitBtn_layout = ((RelativeLayout) findViewById(R.id.btn_lay));
		passBtn_layout = ((RelativeLayout) findViewById(R.id.pass_btn_lay));
		rejectBtn_layout = ((RelativeLayout) findViewById(R.id.reject_btn_lay));
		photoGridView = ((NoScrollGrid) findViewById(R.id.leavedetail_photo_grid));
		state_line = findViewById(R.id.leavedetail_state_line);
		proposer_line = findViewById(R.id.leavedetail_leaver_line);
		rejectReason_line = findViewById(R.id.leavedetail_rejectreason_line);
		pic_line = findViewById(R.id.leavedetail_pic_line);
		state_tv = ((TextView) findViewById(R.id.leavedetail_state_tv));
		proposer_tv = ((TextView) findViewById(R.id.leavedetail_leaver_tv));
		leaveType_tv = ((TextView) findViewById(R.id.leavedetail_type_tv));
		reason_tv = ((TextView) findViewById(R.id.leavedetail_reason_text));
		startTime_tv = ((TextView) findViewById(R.id.leavedetail_starttime_tv));
		endTime_tv = ((TextView) findViewById(R.id.leavedetail_endtime_tv));
		pic_tv = ((TextView) findViewById(R.id.leavedetail_pic_text));
		rejectReason_tv = ((TextView) findViewById(R.id.leavedetail_rejectreason_tv));
		reason_et = ((EditText) findViewById(R.id.leavedetail_reason_edit));
		type_enter_iv = ((ImageView) findViewById(R.id.leavedetail_type_enter_img));
		commit_btn = ((Button) findViewById(R.id.leavedetail_submit_btn));
		agreee_btn = ((Button) findViewById(R.id.leavedetail_pass_btn));
		cancel_btn = ((Button) findViewById(R.id.leavedetail_reject_btn));
		// Every mode except create gets the detail title; create keeps the field's initial value.
		if(from != CREATELEAVE_FROM){
			titleStr = "请假单详情";
		}
		NavigationViewCommon titleView = new NavigationViewCommon(this, new BackHandler(), null, titleStr);
		title_layout.addView(titleView);
		// baffleHandler is handed to PhotoUtil so it can hide the waiting overlay added just below
		// once its photo work finishes.
		photoUtil = new PhotoUtil(this, photoGridView, 0, calcColumnWidth(), baffleHandler);
		WaitingForView waitingForView = new WaitingForView(this);
		baffleLay.addView(waitingForView);
		initLayoutProportion();
	}
	// 计算每个格子的宽
	private int calcColumnWidth(){
		int screenwidth = DensityUtil.getScreenWidth(this);
		return (screenwidth - DensityUtil.dip2px(this, 121)) / 3;
	}
	//布局缩放
	private void initLayoutProportion(){
		state_layout.getLayoutParams().height = lp.tableRowH;
		proposer_layout.getLayoutParams().height = lp.tableRowH;
		leaveType_layout.getLayoutParams().height = lp.tableRowH;
		// Read-only modes give the reason row a two-line text and only a minimum height so longer
		// text can grow it; create mode fixes the row at the reason row height.
		if(from != CREATELEAVE_FROM){
			reason_et.setLines(2);
			reason_layout.setMinimumHeight(lp.tableRowH);
		}else{
			reason_layout.getLayoutParams().height = lp.tableRowH_Reason;
		}
		
		time_layout.getLayoutParams().height = lp.tableRowH;
		pic_layout.setMinimumHeight(lp.tableRowH * 2);
		rejectReason_layout.getLayoutParams().height = lp.tableRowH;
		// Top padding that roughly centres one line of text in a standard row, taking line height
		// as 1.5 times the type text size; e.g. row 120px and text 40px give (120 - 60) / 2 =
		// 30px.
		int reasonTop = (int) ((lp.tableRowH - leaveType_tv.getTextSize() * 1.5f) / 2);
		reason_tv.setPadding(0, reasonTop, 0, 0);
		reason_et.setPadding(0, reasonTop, 0, 0);
		pic_tv.setPadding(0,  reasonTop, 0, 0);
		photoGridView.setPadding(0, reasonTop, 0, 0);
		Helper.setHeightAndWidth(commit_btn, lp.submitH, lp.submitW);
		Helper.setHeightAndWidth(agreee_btn, lp.submitH, lp.submitW);
		Helper.setHeightAndWidth(cancel_btn, lp.submitH, lp.submitW);
	}
	/**
	 * Push mode has no case here because that path fetches the leave instead; for an unknown from
	 * value `leave` stays null.
	 */
	private void initLeaveData(){
		switch(from){
		case CREATELEAVE_FROM:
			leave = new Leave();
			break;
		case LEAVELIST_FROM:
		case LEAVEAUDTI_FROM:
		case LEAVESTATS_FROM:
			leave = (Leave)getIntent().getSerializableExtra(EXTRA_LEAVE);
			break;
		}
	}
	private void setData(){
		switch(from){
		case CREATELEAVE_FROM:
			photoUtil.setPhoto();
			// Month and day are not zero-padded, matching the strings built by the date pickers,
			// so both paths show dates in one style.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
			LocalDate nowTiem = new LocalDate();
			String startTimeStr = sdf.format(nowTiem.getDate().getTime());
			String endTimeSrt = sdf.format(nowTiem.getDate().getTime());
			startTime_tv.setText(startTimeStr);
			endTime_tv.setText(endTimeSrt);
			// A new leave starts with both start and end at the value from LocalDate, which keeps
			// start <= end for the date handlers' checks.
			leave.setStartTime(nowTiem.getDate().getTime());
			leave.setEndTime(nowTiem.getDate().getTime());
			break;
		case LEAVELIST_FROM:
			// A non-null reject reason, even an empty one, shows the reject row; setLeave fills
			// its text only when the reason is non-empty.
			if(leave.getRejectReason() != null){
				pic_line.setVisibility(View.VISIBLE);
				rejectReason_layout.setVisibility(View.VISIBLE);
				rejectReason_line.setVisibility(View.VISIBLE);
			}else{
				pic_line.setVisibility(View.VISIBLE);
				rejectReason_layout.setVisibility(View.GONE);
				rejectReason_line.setVisibility(View.GONE);
			}
			setLeave();
			setLeaveEnable();
			initEvent();
			break;
		case LEAVEAUDTI_FROM:
			if(leave.getRejectReason() != null){
				rejectReason_layout.setVisibility(View.VISIBLE);
				rejectReason_line.setVisibility(View.VISIBLE);
			}else{
				rejectReason_layout.setVisibility(View.GONE);
				rejectReason_line.setVisibility(View.GONE);
			}
			setLeave();
			setLeaveEnable();
			initEvent();
			break;
		case LEAVESTATS_FROM:
			if(leave.getRejectReason() != null){
				rejectReason_layout.setVisibility(View.VISIBLE);
				rejectReason_line.setVisibility(View.VISIBLE);
			}else{
				rejectReason_layout.setVisibility(View.GONE);
				rejectReason_line.setVisibility(View.GONE);
			}
			setLeave();
			setLeaveEnable();
			initEvent();
			break;
		case PUSH_FROM:
			setLeave();
			setLeaveEnable();
			break;
		}
		// Create mode never shows the state row; setLeave makes it visible for every other mode.
		if(from == CREATELEAVE_FROM){
			state_layout.setVisibility(View.GONE);
			state_line.setVisibility(View.GONE);
		}
	}
	// 给控件赋值
	private void setLeave(){
		// The state and proposer rows only exist for a stored leave, so this block is skipped when
		// creating.
		if(from != CREATELEAVE_FROM){
			state_layout.setVisibility(View.VISIBLE);
			state_line.setVisibility(View.VISIBLE);
			String stateStr = null;
			// State codes 0 to 3 map to pending, passed, rejected and awaiting the next approval
			// step; any other code leaves the state text null.
			switch(leave.getState()){
			case 0:
				stateStr = "待审批";
				break;
			case 1:
				stateStr = "已通过";
				break;
			case 2:
				stateStr = "已驳回";
				break;
			case 3:
				stateStr = "等待下一步审批";
				break;	
			}
			// 申请人不是当前用户时显示申请人
			if(!leave.getUserId().equals(app.getUserId_2())){
					proposer_layout.setVisibility(View.VISIBLE);
					proposer_line.setVisibility(View.VISIBLE);
				// With a contact map, an unknown user id leaves the proposer text unchanged; with
				// no map at all the text is cleared.
				if(app.getContactMap() != null){
					Contact contact = app.getContactMap().get(leave.getUserId());
					if(contact != null){
						String name = contact.getName();
						proposer_tv.setText(name);
					}
				}else{
					proposer_tv.setText("");
				}
			}else{
				proposer_layout.setVisibility(View.GONE);
				proposer_line.setVisibility(View.GONE);
			}
			state_tv.setText(stateStr);
		}	
		// The type field is shown as stored on the leave; in create mode onActivityResult instead
		// shows the type name and stores the type id.
		leaveType_tv.setText(leave.getType());
		reason_et.setText(leave.getReason());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		String startTimeStr = sdf.format(new Date(leave.getStartTime()));
		String endTimeSrt = sdf.format(new Date(leave.getEndTime()));
		startTime_tv.setText(startTimeStr);
		endTime_tv.setText(endTimeSrt);
		if(leave.getRejectReason() != null && leave.getRejectReason().length() > 0){
			rejectReason_tv.setText(leave.getRejectReason());
		}
		// A null id list counts as zero attachments, so no adapter or click listener is set and
		// the grid keeps whatever PhotoUtil put there.
		int filesCount = 0;
		if(leave.getFildids() != null){
			filesCount = leave.getFildids().size();
		}
		//附件
		if(filesCount > 0){
			picGridItemAdapter = new PicGridItemAdapter(filesCount, getFileBeanList(leave.getFildids()), this, imageFetcher, calcColumnWidth());
			photoGridView.setAdapter(picGridItemAdapter);
			// The FileBean list is rebuilt from the id list on each click and opened at the tapped
			// position.
			photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					imageBrower(position, getFileBeanList(leave.getFildids()));
				}
			});
		}
	}
	/**
	 * Opens the image viewer read-only: deletion is disabled and the list and starting index go in
	 * as extras.
	 */
	private void imageBrower(int position, ArrayList<FileBean> picInfoList) {	
		Intent intent = new Intent(this, PhotoFilterActivity.class);
		intent.putExtra("image_urls", picInfoList);
		intent.putExtra("image_index", position);
		intent.putExtra("is_self_can_del", false);
		intent.putExtra("function", 0);
		startActivity(intent);
	}
	/**
	 * Wraps each attachment id in a FileBean with type 0, keeping the id order so grid positions
	 * match viewer indexes; the list must be non-null.
	 */
	private ArrayList<FileBean> getFileBeanList(ArrayList<String> list){
		ArrayList<FileBean> fileBeens = new ArrayList<FileBean>();
		int count = list.size();
		for(int i = 0; i < count; i++){
			FileBean fileBean = new FileBean();
			fileBean.setId(list.get(i));
			fileBean.setType(0);
			fileBeens.add(fileBean);
		}
		return fileBeens;
	}
	// 设置不可用时状态
	private void setLeaveEnable(){
		// The views are disabled as well as made unclickable because initEvent may attach click
		// listeners afterwards, which makes views clickable again; a disabled view still does not
		// fire them.
		type_enter_iv.setVisibility(View.GONE);
		leaveType_layout.setClickable(false);
		leaveType_layout.setEnabled(false);	
		startTime_tv.setEnabled(false);
		startTime_tv.setClickable(false);
		endTime_tv.setEnabled(false);
		endTime_tv.setClickable(false);
		reason_et.setEnabled(false);
		reason_et.setClickable(false);
		reason_et.setFocusable(false);
	}
	
	/**
	 * Wires the type row and both date fields in every mode, then the bottom buttons; in read-only
	 * modes setLeaveEnable has already disabled these fields.
	 */
	private void initEvent()
	{
		//选择请假类型
		leaveType_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LeaveDetailActivity.this , SelectLeaveTypeActivity.class);
				startActivityForResult(intent, EXTRA_SELECTTYPE);
			}
		});
		//选择开始时间
		startTime_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showStartDate();
				
			}
		});
		//选择结束时间
		endTime_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEndDate();
			}
		});
		setBottomButton();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch(requestCode){
			
			// 请假类型
			case EXTRA_SELECTTYPE:
				leaveType = new LeaveType();
				leaveType = (LeaveType) data.getSerializableExtra("type");
				leaveType_tv.setText(leaveType.getLeaveTypeName());
				leave.setType(leaveType.getLeaveTypeId());
				break;
			
			// 拒绝原因类型
			case EXTRA_GOTOREJECT:
				finish();
				break;
			
			// 执行添加图片
			case 3001: {
				ArrayList<FileBean> list = (ArrayList<FileBean>) data.getSerializableExtra("image_urls");
				Message msg = new Message();
				msg.what = 3001;
				msg.obj = list;
				photoUtil.getNotifyChangePhoto().sendMessage(msg);
				break;
			}
			// 执行删除图片
			case 3002: {
				photoUtil.getNotifyChangePhoto().sendEmptyMessage(3002);
				break;
			}
			// 执行添加图片(拍照
			case 3003:
			{
				// Taking a photo shows the waiting overlay; baffleHandler hides it again when
				// PhotoUtil signals that it is done.
				if(data != null){
					baffleLay.setVisibility(View.VISIBLE);
					ArrayList<FileBean> paths = (ArrayList<FileBean>) data.getSerializableExtra(PhotoActivity.PATHS);
					Message msg = new Message();
					msg.what = 3003;
					msg.obj = paths;
					photoUtil.getNotifyChangePhoto().sendMessage(msg);
				}else{
					T.showShort(FPApp.getInstance(), "获取图片失败");
				}
				break;
			}
			}
		} 
	}
	// 打开开始时间选择器
	@SuppressLint("NewApi")
	public void showStartDate(){
		// Builds a "year-month-day" string with no zero padding in either branch; e.g. monthOfYear
		// 2 (Calendar months start at 0) and day 5 give "<year>-3-5". It hands the string to
		// startDateHandler.
		DatePickerDialog.OnDateSetListener datelistener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
	         // 获取当天的日期
	         Calendar todayCal = Calendar.getInstance();
	         todayCal.setTimeInMillis(System.currentTimeMillis());

	         // 获取用户选择的日期
	         Calendar selectDay = Calendar.getInstance();
	         selectDay.setTimeInMillis(System.currentTimeMillis());
	         selectDay.set(Calendar.YEAR, year);
	         selectDay.set(Calendar.MONTH, monthOfYear);
	         selectDay.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	         selectDay.set(Calendar.HOUR_OF_DAY, 0);
	         selectDay.set(Calendar.MINUTE,0);
	         selectDay.set(Calendar.SECOND,0);
	         selectDay.set(Calendar.MILLISECOND,0);
	         
	         // 生成日期
	         String message = year + "-";
	         if(monthOfYear + 1 <= 9){
	        	 message += monthOfYear + 1 + "-";
	         }else{
	        	 message += monthOfYear + 1 + "-";
	         }
	         if(dayOfMonth <= 9){
	        	 message += dayOfMonth;
	         }else{
	        	 message += dayOfMonth;
	         }
	         Message msg = new Message();
	         msg.obj = message;
	         // The date goes through startDateHandler, which parses it and keeps start <= end
	         // before touching `leave`.
	         startDateHandler.sendMessage(msg);
	         startPickerDialog.dismiss();
	       }
		};
		// The dialog opens on the leave's current start day when one is set (> 0), otherwise on
		// today.
		if(leave.getStartTime() > 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(leave.getStartTime()));
			startPickerDialog = new DatePickerDialog(this, datelistener,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}else{
			Calendar cd = Calendar.getInstance();
			startPickerDialog = new DatePickerDialog(this, datelistener,cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
		}
		// The negative button has an empty listener; clicking a dialog button closes the dialog,
		// so cancelling leaves the stored dates unchanged.
		startPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
			new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        }
		     });
	     startPickerDialog.show();
	    
	}
	
	// 打开结束时间选择器
	@SuppressLint("NewApi")
	public void showEndDate(){
		// Same as the start picker's listener, but the string goes to endDateHandler.
		DatePickerDialog.OnDateSetListener datelistener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
	         // 获取当天的日期
	         Calendar todayCal = Calendar.getInstance();
	         todayCal.setTimeInMillis(System.currentTimeMillis());

	         // 获取用户选择的日期
	         Calendar selectDay = Calendar.getInstance();
	         selectDay.setTimeInMillis(System.currentTimeMillis());
	         selectDay.set(Calendar.YEAR, year);
	         selectDay.set(Calendar.MONTH, monthOfYear);
	         selectDay.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	         selectDay.set(Calendar.HOUR_OF_DAY, 0);
	         selectDay.set(Calendar.MINUTE,0);
	         selectDay.set(Calendar.SECOND,0);
	         selectDay.set(Calendar.MILLISECOND,0);
	         
	         // 生成日期
	         String message = year + "-";
	         if(monthOfYear + 1 <= 9){
	        	 message += monthOfYear + 1 + "-";
	         }else{
	        	 message += monthOfYear + 1 + "-";
	         }
	         if(dayOfMonth <= 9){
	        	 message += dayOfMonth;
	         }else{
	        	 message += dayOfMonth;
	         }
	         Message msg = new Message();
	         msg.obj = message;
	         endDateHandler.sendMessage(msg);
	         endPickerDialog.dismiss();
	       }
		};
		// Opens on the leave's current end day when set, otherwise on today.
		if(leave.getEndTime() > 0){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(leave.getEndTime()));
			endPickerDialog = new DatePickerDialog(this, datelistener,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}else{
			Calendar cd = Calendar.getInstance();
			endPickerDialog = new DatePickerDialog(this, datelistener,cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
		}
		endPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
			new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        }
		     });
	     endPickerDialog.show();
	}
	/**
	 * 设定几个月以前或之后的时间,传入小于和大于0的值
	 */
	@SuppressWarnings("unused")
	private long getOneMonth(long now,int i) {
		Calendar selectDay = Calendar.getInstance();
		selectDay.setTimeInMillis(now);
		selectDay.add(Calendar.MONTH, i);
		selectDay.set(Calendar.HOUR_OF_DAY, 0);
		selectDay.set(Calendar.MINUTE,0);
		selectDay.set(Calendar.SECOND,0);
		selectDay.set(Calendar.MILLISECOND,0);

		return selectDay.getTimeInMillis();
	}
	
	/**
	 * Given to the title bar; message code 1 closes this activity, other codes are ignored.
	 */
	private class BackHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				LeaveDetailActivity.this.finish();
				break;
			}
		}	
	}
	
	// 提交请假单
	private void commitLeave(Leave commitLeave){
		baffleLay.setVisibility(View.VISIBLE);
		CommitLeaveListTask commitLeaveListTask = new CommitLeaveListTask(this, new CommitLeaveHandler(), null);
		commitLeaveListTask.commitLeave(commitLeave.getType(), commitLeave.getReason(), commitLeave.getStartTime(), commitLeave.getEndTime(), commitLeave.getFildids());
	}
	
	// 审批请假单
	private void auditLeave(){
		LeaveAuditTask leaveAuditTask = new LeaveAuditTask(this, new AuditLeaveHandler(leave.getId()), null);
		leaveAuditTask.LeaveAudit(0, leave.getId(), null);
	}
	
	/**
	 * Hides the overlay for any result; code 0 reports success to the caller with RESULT_OK and
	 * closes, and code 2 shows the error text carried in obj.
	 */
	private class CommitLeaveHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			baffleLay.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
					Toast.makeText(LeaveDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				break;
				
				case 2:
					Toast.makeText(LeaveDetailActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	}
	
	/**
	 * On success (0) this broadcasts a to-do list refresh naming this leave with state 1, then
	 * closes; code 2 shows the error text from obj.
	 */
	private class AuditLeaveHandler extends Handler{
		
		private String mLeaveId;
		
		public AuditLeaveHandler(String leaveId) {
			mLeaveId = leaveId;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
					//刷新待办列表(待办-->已办)
					Intent broad = new Intent("upload_todo_list_filter");
					broad.putExtra("function", 1);
					broad.putExtra("id", mLeaveId);
					broad.putExtra("state", 1);
					sendBroadcast(broad);
					
					Toast.makeText(LeaveDetailActivity.this, "审批成功", Toast.LENGTH_SHORT).show();
					finish();
				break;
				
				case 2:
					Toast.makeText(LeaveDetailActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	}
	
	// 隐藏遮罩层
	private Handler baffleHandler = new Handler(){		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(baffleLay != null){
				baffleLay.setVisibility(View.GONE);
			}
		}
	};
		
	// 开始时间Handler
	private Handler startDateHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String dateStr = (String) msg.obj;
			long startTime = Helper.getLongDate(dateStr);
			// 选择的开始时间不晚于结束时间
			if(startTime <= leave.getEndTime()){
				startTime_tv.setText(dateStr.trim());
				leave.setStartTime(Helper.getLongDate(dateStr));
				super.handleMessage(msg);
			}else{
				long endTime = Helper.getLongDate(dateStr);
				leave.setEndTime(endTime);
				endTime_tv.setText(dateStr.trim());
				startTime_tv.setText(dateStr.trim());
				leave.setStartTime(Helper.getLongDate(dateStr));
				super.handleMessage(msg);
			}
			
		};
	};
	
	// 结束时间Handler
	private Handler endDateHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String dateStr = (String) msg.obj;
			long endTime = Helper.getLongDate(dateStr);
			// 选择的结束时间不早于开始时间
			if(endTime >= leave.getStartTime()){
				endTime_tv.setText(dateStr.trim());
				leave.setEndTime(Helper.getLongDate(dateStr));
				super.handleMessage(msg);
			}else{
				long startTime = Helper.getLongDate(dateStr);
				leave.setStartTime(startTime);
				startTime_tv.setText(dateStr.trim());
				endTime_tv.setText(dateStr.trim());
				leave.setEndTime(Helper.getLongDate(dateStr));
				super.handleMessage(msg);
			}
		};
	};
	
	//底部按钮行为
	private void setBottomButton(){
		switch(from){
		case CREATELEAVE_FROM:
			commitBtn_layout.setVisibility(View.VISIBLE);
			passBtn_layout.setVisibility(View.GONE);
			rejectBtn_layout.setVisibility(View.GONE);
			commit_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The reason is copied from the text field at click time, since edits to the
					// field are not written to `leave` before this.
					leave.setReason(reason_et.getText().toString());
					verifycation();
				}
			});
			break;
		case LEAVELIST_FROM:
			commitBtn_layout.setVisibility(View.GONE);
			passBtn_layout.setVisibility(View.GONE);
			rejectBtn_layout.setVisibility(View.GONE);
			break;
		case LEAVEAUDTI_FROM:
			// Approve/reject are shown only for pending leaves; hidden buttons keep their
			// listeners but cannot be tapped.
			if(leave.getState() == 0){
				commitBtn_layout.setVisibility(View.GONE);
				passBtn_layout.setVisibility(View.VISIBLE);
				rejectBtn_layout.setVisibility(View.VISIBLE);
			}else{
				commitBtn_layout.setVisibility(View.GONE);
				passBtn_layout.setVisibility(View.GONE);
				rejectBtn_layout.setVisibility(View.GONE);
			}
			// Approval asks for confirmation in a CornerDialog; only its positive button calls
			// auditLeave.
			agreee_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CornerDialog auditDialog = new CornerDialog(LeaveDetailActivity.this);
					auditDialog.setTitle("提示");
					View explanView = requestExplanTextView(LeaveDetailActivity.this);
					((TextView)explanView.findViewById(R.id.explan_tv)).setText("确定同意该请假单？");
					auditDialog.setBody(explanView);
					auditDialog.isShowPoorBottomLayout(true);
					auditDialog.setPositiveButton("确定", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							auditDialog.dismiss();
							auditLeave();
						}
					});
					auditDialog.setNegativeButton("取消", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							auditDialog.dismiss();
						}
					});
					auditDialog.showDialog();
				}
			});
			// Rejection goes through AddRejectReasonActivity with the leave id; its RESULT_OK
			// makes onActivityResult finish this screen.
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LeaveDetailActivity.this, AddRejectReasonActivity.class);
					intent.putExtra("id", leave.getId());
					startActivityForResult(intent, EXTRA_GOTOREJECT);
				}
			});
			break;
		case LEAVESTATS_FROM:
			commitBtn_layout.setVisibility(View.GONE);
			passBtn_layout.setVisibility(View.GONE);
			rejectBtn_layout.setVisibility(View.GONE);
			break;
		case PUSH_FROM:
			// Push mode offers the same approval flow as audit mode, decided by the fetched
			// leave's state.
			if(leave.getState() == 0){
				commitBtn_layout.setVisibility(View.GONE);
				passBtn_layout.setVisibility(View.VISIBLE);
				rejectBtn_layout.setVisibility(View.VISIBLE);
			}else{
				commitBtn_layout.setVisibility(View.GONE);
				passBtn_layout.setVisibility(View.GONE);
				rejectBtn_layout.setVisibility(View.GONE);
			}
			agreee_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CornerDialog auditDialog = new CornerDialog(LeaveDetailActivity.this);
					auditDialog.setTitle("提示");
					View explanView = requestExplanTextView(LeaveDetailActivity.this);
					((TextView)explanView.findViewById(R.id.explan_tv)).setText("确定同意该请假单？");
					auditDialog.setBody(explanView);
					auditDialog.isShowPoorBottomLayout(true);
					auditDialog.setPositiveButton("确定", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							auditDialog.dismiss();
							auditLeave();
						}
					});
					auditDialog.setNegativeButton("取消", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							auditDialog.dismiss();
						}
					});
					auditDialog.showDialog();
				}
			});
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LeaveDetailActivity.this, AddRejectReasonActivity.class);
					intent.putExtra("id", leave.getId());
					startActivityForResult(intent, EXTRA_GOTOREJECT);
				}
			});
			break;
		}
		
	}
	/**
	 * 提交时数据合法性验证
	 */
	private void verifycation(){
		if(leave.getType() == null){
			Toast.makeText(this, "请选择假别", Toast.LENGTH_SHORT).show();
		}else if(leave.getReason() == null || leave.getReason().length() == 0){
			Toast.makeText(this, "请填写事由", Toast.LENGTH_SHORT).show();
		}else if (leave.getReason().length() > 30) {
			Toast.makeText(this, "事由超过30个字", Toast.LENGTH_SHORT).show();
		}else if(leave.getStartTime() == -1){
			Toast.makeText(this, "请选择请假开始时间", Toast.LENGTH_SHORT).show();
		}else if(leave.getEndTime() == -1){
			Toast.makeText(this, "请选择请假结束时间", Toast.LENGTH_SHORT).show();
		}else{
			// The overlay stays up until the commit handler or an upload failure hides it.
			if(baffleLay.getVisibility() != View.VISIBLE){
				baffleLay.setVisibility(View.VISIBLE);
			}
			isUploading = true;
			// Photos that are not all uploaded yet go to FileUploadService, and the commit waits
			// for FileUploadReceiver. With no photos, or all already uploaded, the leave is
			// committed at once without rebuilding its file ids.
			if(photoUtil != null && photoUtil.getPicList().size() > 0 && !photoUtil.isAllSuccess()){
				Intent fileupload = new Intent(LeaveDetailActivity.this, FileUploadService.class);
				fileupload.putExtra("list", photoUtil.getPicList());
				startService(fileupload);
			}else{
				commitLeave(leave);
			}
		}
	}
	/**
	 * Receives progress for each photo from FileUploadService and passes status, progress and the
	 * new file id to photoUtil. It commits the leave once every photo has succeeded.
	 */
	private class FileUploadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			FileBean fileBean = (FileBean) intent.getSerializableExtra("filebean");
			if (fileBean == null) {
				return;
			}
			final int status = fileBean.getStatus();
			final String id = fileBean.getId();
			final int progress = fileBean.getProgress();
			final String newfileid = fileBean.newfileid;
			if (photoUtil != null) {
				photoUtil.updatePicState(false, id, status, progress,newfileid);
			}
			// 上传失败
			if (status == 3) {
				if(baffleLay != null){
					baffleLay.setVisibility(View.GONE);
				}
				T.showLong(FPApp.getInstance(), "图片上传失败，请重新提交");
			}else{
				if(photoUtil != null){
					// Every non-failure broadcast of a running submit re-checks the whole list, so the
					// leave is committed once. File ids are collected in photoUtil's list order and
					// replace any ids already on leave.
					if(isUploading && photoUtil.isAllSuccess()){
						isUploading = false;
						ArrayList<String> fileIds = new ArrayList<String>();
						for(int i = 0;i < photoUtil.getPicList().size();i++){
							fileIds.add(photoUtil.getPicList().get(i).getId());
						}
						leave.setFildids(fileIds);
						commitLeave(leave);
					}		
				}
			}
		}
	}
	
	/**
	 * Creates the receiver once, so registering and unregistering use the same instance.
	 */
	private FileUploadReceiver getFileUploadReceiverInstance() {
		if (fileUploadReceiver == null) {
			fileUploadReceiver = new FileUploadReceiver();
		}
		return fileUploadReceiver;
	}
	private void registerFileUploadReceiver() {
		IntentFilter intentFilter = new IntentFilter("fileupload_update_filter");
		// From API 33, receivers registered at run time must say whether they are exported;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(getFileUploadReceiverInstance(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(getFileUploadReceiverInstance(), intentFilter);
		}
	}

	/**
	 * Unregistering is skipped if no receiver was ever created, and any error from the platform is
	 * caught and only printed, so onDestroy always completes.
	 */
	private void unregisterFileUploadReceiver() {
		if (fileUploadReceiver != null) {
			try {
				unregisterReceiver(fileUploadReceiver);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Asks LeaveListTask for the leave with this id, passing -1 or null for every other filter;
	 * PushLeaveHandler takes the result.
	 */
	private void getLeaveData(String id) {
		LeaveListTask leaveListTask = new LeaveListTask(this, new PushLeaveHandler(), null);
		leaveListTask.getLeaveList(-1, -1, id, null, -1, -1, null);
	}
	/**
	 * Any reply hides the overlay. On success the first leave in the list fills the form, locks it
	 * and wires the buttons; an empty or missing list closes the screen.
	 */
	private class PushLeaveHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			baffleLay.setVisibility(View.GONE);
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			switch(msg.what){
			case 0:
				ArrayList<Leave> pushLeaves = (ArrayList<Leave>) bundle.getSerializable("list");
				if(pushLeaves != null && pushLeaves.size() > 0){
					leave = pushLeaves.get(0);
					setLeave();
					setLeaveEnable();
					initEvent();
				}else{
					LeaveDetailActivity.this.finish();
				}
				break;
			case 2:   
				Toast.makeText(LeaveDetailActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
		     }
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterFileUploadReceiver();
	};
	// 审批意见框View
	public static View requestExplanTextView(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.finish_center, null);
		return view;
	}
}
