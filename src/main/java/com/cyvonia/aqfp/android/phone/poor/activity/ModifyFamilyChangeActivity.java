/*
 * Edits one family-member change record, or creates one when the starting intent has no "data"
 * extra, and hands it back to the caller. Text fields are filled from the record, and the three
 * pickers (relationship, change type, change reason) write their chosen name and code into the
 * record straight away. Submit checks the required values, copies the text fields into the record
 * and returns it with RESULT_OK. Delete returns the same record with an "isdeleted" flag. The
 * reason picker depends on the chosen type: it is blocked until a type is picked and is rebuilt
 * with a new filter when the type changes.
 */
package com.cyvonia.aqfp.android.phone.poor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.poor.dialog.BaseDataChooseDialog;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.aqfp.android.phone.poor.model.FamilyChangeBean;

import java.util.ArrayList;

public class ModifyFamilyChangeActivity extends Activity {
	/**
	 * Picker listeners write into this record as soon as a choice is made, while the name, ID and
	 * remark text is copied in only by submit().
	 */
	private FamilyChangeBean bean;
	// 项目屏幕适配
	private FPApp app;
	private LayoutProportion lp;

	private BaseDataChooseDialog reasonDialog;
	private BaseDataChooseDialog typeDialog;
	private BaseDataChooseDialog relationshipDialog;

	private TextView tv_reason, tv_type, tv_relationship;
	private EditText edt_name, edt_id, edt_remark;

	private RelativeLayout baffleLay;

	/**
	 * The change-type code that reasonDialog was last built with. It starts as the record's code
	 * in initData() and is compared both when opening the reason picker and when a new type is
	 * chosen.
	 */
	private String typeCode=null;
	
	private CornerDialog delConfirmDialog;
	
	/**
	 * True only when no record was passed in. initView() reads it to hide the delete button, so it
	 * must be set first.
	 */
	private boolean isAdd=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyfamilyc);
		app= FPApp.getInstance();
		lp = app.getProportion();
		// A missing extra means a new record, which gets a temporary id made of "tempid_" followed
		// by the current epoch milliseconds.
		bean=(FamilyChangeBean)this.getIntent().getSerializableExtra("data");
		if(bean==null) {
			bean=new FamilyChangeBean();
			bean.id="tempid_"+System.currentTimeMillis();
			isAdd=true;
		}
		// initView() must run first: initData() writes into the view fields that initView()
		// assigns.
		initView();
		initData();
	}
	
	private void initData() {
		edt_name.setText(bean.name);
		edt_id.setText(bean.idcardnum);
		edt_remark.setText(bean.remark);
		tv_type.setText(bean.changetype);
		this.typeCode=bean.changetypecode;
		tv_relationship.setText(bean.relation);
		tv_reason.setText(bean.changereason);
	}
	
	private void initView() {
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		NavigationViewCommon titleView = new NavigationViewCommon(this,
				new BackHandler(), null, "家庭人口变更");
		titleLayout.addView(titleView);
		
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_id = (EditText) findViewById(R.id.edt_id);
		edt_remark = (EditText) findViewById(R.id.edt_remark);
		
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_relationship=(TextView)findViewById(R.id.tv_relationship);
		tv_type=(TextView)findViewById(R.id.tv_type);
		
		TextView tv_reasonStr=(TextView)findViewById(R.id.tv_reasonStr);
		TextView tv_relationshipStr=(TextView)findViewById(R.id.tv_relationshipStr);
		TextView tv_typeStr=(TextView)findViewById(R.id.tv_typeStr);
		TextView tv_nameStr=(TextView)findViewById(R.id.tv_nameStr);
		TextView tv_idStr=(TextView)findViewById(R.id.tv_idStr);
		TextView tv_remarkStr=(TextView)findViewById(R.id.tv_remarkStr);
		
		// Top padding that roughly centres one line of text in a row, using the remark label's
		// text size for all six views. Example: tableRowH 90 and text size 40 give (90 - 60) / 2 =
		// 15.
		int p=(int)((lp.tableRowH-tv_remarkStr.getTextSize()*1.5f)/2);
		tv_nameStr.setPadding(0, p, 0, 0);
		tv_idStr.setPadding(0, p, 0, 0);
		tv_remarkStr.setPadding(0, p, 0, 0);
		
		edt_name.setPadding(0, p, 0, 0);
		edt_id.setPadding(0, p, 0, 0);
		edt_remark.setPadding(0, p, 0, 0);
		
		RelativeLayout nameLayout = (RelativeLayout) findViewById(R.id.nameLayout);
		RelativeLayout idLayout = (RelativeLayout) findViewById(R.id.idLayout);
		RelativeLayout relationshipLayout = (RelativeLayout) findViewById(R.id.relationshipLayout);
		RelativeLayout typeLayout = (RelativeLayout) findViewById(R.id.typeLayout);
		RelativeLayout reasonLayout = (RelativeLayout) findViewById(R.id.reasonLayout);
		RelativeLayout remarkLayout = (RelativeLayout) findViewById(R.id.remarkLayout);
		
		relationshipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built once on first tap and then reused, so later taps show the same dialog.
				if (relationshipDialog == null) {
					Bundle extras = new Bundle();
					extras.putInt("extra_basedataid", 0);// 与户主关系
					extras.putBoolean("extra_isnotnull",
							true);
					relationshipDialog = new BaseDataChooseDialog(
							ModifyFamilyChangeActivity.this, extras);
					relationshipDialog
							.setResultListener(new R_ResultListener());
				}
				relationshipDialog.showDialog();
			}
		});

		typeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (typeDialog == null) {
					Bundle extras = new Bundle();
					extras.putInt("extra_basedataid", 28);// 变更类型
					extras.putBoolean("extra_isnotnull", true);
					typeDialog = new BaseDataChooseDialog(
							ModifyFamilyChangeActivity.this, extras);
					typeDialog.setResultListener(new T_ResultListener());
				}
				typeDialog.showDialog();
			}
		});

		reasonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the record's type code rather than typeCode, so any type already held by
				// the record unlocks the reason picker.
				if(TextUtils.isEmpty(bean.changetypecode)) {
					T.showShort(ModifyFamilyChangeActivity.this, "请先选择变更类型");
				}else {
					// Rebuild when there is no dialog yet or the type has changed since the last
					// build. Example: the reason dialog is built with filter A, so typeCode = A;
					// picking type B then makes A differ from B, and the next tap builds a new
					// dialog filtered by B.
					if (reasonDialog == null||(!TextUtils.isEmpty(typeCode)&&!typeCode.equals(bean.changetypecode))) {
						typeCode=bean.changetypecode;
						Bundle extras = new Bundle();
						extras.putInt("extra_basedataid", 29);// 变更原因
						extras.putString("extra_filter", bean.changetypecode);
						extras.putBoolean("extra_isnotnull",
								true);
						reasonDialog = new BaseDataChooseDialog(
								ModifyFamilyChangeActivity.this, extras);
						reasonDialog.setResultListener(new Reason_ResultListener());
					}
					reasonDialog.showDialog();
					
				}
			}
		});
		
		nameLayout.setMinimumHeight(lp.tableRowH);
		idLayout.setMinimumHeight(lp.tableRowH);
		relationshipLayout.setMinimumHeight(lp.tableRowH);
		typeLayout.setMinimumHeight(lp.tableRowH);
		reasonLayout.setMinimumHeight(lp.tableRowH);
		remarkLayout.setMinimumHeight(lp.tableRowH);
		
		Button btn_submit=(Button)findViewById(R.id.btn_submit);
		Helper.setHeightAndWidth(btn_submit, lp.submitH, lp.submitW);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		Button btn_delete=(Button)findViewById(R.id.btn_delete);
		// A new record has nothing to delete, so the button is hidden.
		if(isAdd) {
			btn_delete.setVisibility(View.GONE);
		}
		Helper.setHeightAndWidth(btn_delete, lp.submitH, lp.submitW);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm dialog is made lazily once. Confirming returns the record with
				// isdeleted = true; cancelling only closes the dialog.
				if(delConfirmDialog==null) {
					delConfirmDialog=new CornerDialog(ModifyFamilyChangeActivity.this);
					delConfirmDialog.setTextContent("是否删除此家庭人口变更？");
					delConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent intent=new Intent();
							intent.putExtra("data", bean);
							intent.putExtra("isdeleted", true);
							// Save and delete both return RESULT_OK, and the caller tells them
							// apart only by the "isdeleted" extra.
							setResult(RESULT_OK, intent);
							finish();
						}
					});
					delConfirmDialog.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delConfirmDialog.dismiss();
						}
					});
				}
				delConfirmDialog.showDialog();
			}
		});
		
		// Adds a WaitingForView to the baffle layout once, during setup.
		baffleLay = (RelativeLayout) findViewById(R.id.baffleLay);
		WaitingForView waitingForView = new WaitingForView(
				ModifyFamilyChangeActivity.this);
		baffleLay.addView(waitingForView);
	}

	/**
	 * Validates in order: name, relationship, type, reason. The first failure shows a toast and
	 * returns before the record is changed. ID and remark are optional and stored as "" when
	 * blank.
	 */
	private void submit() {
		String name=edt_name.getText().toString().trim();
		if(TextUtils.isEmpty(name)) {
			T.showShort(this, "请填写变更人姓名");
			return;
		}
		
		String id=edt_id.getText().toString().trim();
		if(TextUtils.isEmpty(id)) {
			id="";
		}
		
		if(TextUtils.isEmpty(bean.relationcode)) {
			T.showShort(this, "请选择与户主关系");
			return;
		}
		
		if(TextUtils.isEmpty(bean.changetypecode)) {
			T.showShort(this, "请选择变更类型");
			return;
		}
		
		if(TextUtils.isEmpty(bean.changereasoncode)) {
			T.showShort(this, "请选择变更原因");
			return;
		}
		
		String remark=edt_remark.getText().toString().trim();
		if(TextUtils.isEmpty(remark)) {
			remark="";
		}
		
		// Only the text fields are copied here, because the picker values are already in the
		// record.
		bean.name=name;
		bean.idcardnum=id;
		bean.remark=remark;
		Intent intent=new Intent();
		intent.putExtra("data", bean);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 原因选择回调
	 *
	 */
	private class Reason_ResultListener implements
			BaseDataChooseDialog.ResultListener {

		@Override
		public void onResult(ArrayList<BaseDataBean> result, String resultstr,boolean ischooseFamilyleader, boolean isClearFamilyLeader) {
			// Only the first selected item is used. A null item leaves the record and view
			// unchanged.
			BaseDataBean dataBean = result.get(0);
			if (dataBean != null) {
				bean.changereason=dataBean.name;
				bean.changereasoncode=dataBean.code;
				tv_reason.setText(bean.changereason);
			}
		}
	}

	/**
	 * 类型选择回调
	 *
	 */
	private class T_ResultListener implements
			BaseDataChooseDialog.ResultListener {

		@Override
		public void onResult(ArrayList<BaseDataBean> result, String resultstr,boolean ischooseFamilyleader, boolean isClearFamilyLeader) {
			BaseDataBean dataBean = result.get(0);
			if (dataBean != null) {
				
				bean.changetype=dataBean.name;
				bean.changetypecode=dataBean.code;
				tv_type.setText(bean.changetype);
				
				// Reasons are filtered by type, so a reason chosen under an earlier type is
				// cleared. If typeCode is still empty (no reason dialog built yet and no starting
				// type), nothing is cleared.
				if(!TextUtils.isEmpty(typeCode)&&!typeCode.equals(bean.changetypecode)) {
					bean.changereason="";
					bean.changereasoncode="";
					tv_reason.setText("");
				}
			}
		}
		
	}
	
	/**
	 * 户主关系选择回调
	 *
	 */
	private class R_ResultListener implements
			BaseDataChooseDialog.ResultListener {

		@Override
		public void onResult(ArrayList<BaseDataBean> result, String resultstr,boolean ischooseFamilyleader, boolean isClearFamilyLeader) {
			BaseDataBean dataBean = result.get(0);
			if (dataBean != null) {
				
				bean.relation=dataBean.name;
				bean.relationcode=dataBean.code;
				tv_relationship.setText(bean.relation);
			}
		}
	}

	/**
	 * Handler given to the title bar. A message with what = 1 finishes the activity without
	 * calling setResult, so the caller gets RESULT_CANCELED and the record's edits are not
	 * returned.
	 */
	private class BackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ModifyFamilyChangeActivity.this.finish();
				break;
			}
		}
	}

}
