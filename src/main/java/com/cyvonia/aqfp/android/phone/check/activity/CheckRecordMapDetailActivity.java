/*
 * Shows a fixed list of check-in records handed over in the EXTRA_DETAIL_LIST intent extra, with
 * no paging and no fetching. onCreate builds the title bar, reads the list and sorts it with
 * CheckRecordSet.sort before initAdapter binds it to the ListView. Message code 1 from the title
 * bar closes the screen.
 */
package com.cyvonia.aqfp.android.phone.check.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.check.adapter.CheckRecordsNewAdapter;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.check.util.CheckRecordSet;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;

import java.util.ArrayList;

public class CheckRecordMapDetailActivity extends Activity{

	private final String TITLE = "打卡记录";
	/** 要显示的打卡详情列表 */
	public static final String EXTRA_DETAIL_LIST = "extra_detail_list";
	
	private NavigationViewCommon navView;
	private ListView lv;
	private CheckRecordsNewAdapter adapter;
	private FPApp app;
	private ArrayList<CheckList> list = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_sts_detail);
		
		app = (FPApp) getApplication();
		initView();
		
		Intent intent = getIntent();
		
		// The extras bundle must be present. The list is read as a whole and sorted before the
		// adapter receives it, so rows appear in the sorted order.
		list = (ArrayList<CheckList>) intent.getExtras().get(EXTRA_DETAIL_LIST);
		CheckRecordSet.sort(list);
		initAdapter();
		
	}
	
	private void initAdapter(){
		adapter = new CheckRecordsNewAdapter(this,list,false);
		lv.setAdapter(adapter);
		
	}
	
	private void initView(){
		lv = (ListView) findViewById(R.id.check_detail_list);
		lv.setCacheColorHint(0);
		lv.setFadingEdgeLength(0);
		
		RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new NavigationViewCommon(this, naviHandler, null,TITLE);
		naviLay.addView(navView);
		
	}
	
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity. Code 1 from
	 * the navigation view finishes the screen, and other codes are ignored.
	 */
	private Handler naviHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				break;
			default:
				break;
			}
		}
	};
}
