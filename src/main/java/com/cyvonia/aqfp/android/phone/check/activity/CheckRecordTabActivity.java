/*
 * Shows check records in two switchable panes, a map and a list, under a tab navigation bar. The
 * bar reports taps as Handler messages to naviHandler: what 1 closes the screen, what 2 switches
 * panes by arg1, and what 4 opens PeopleCheckDetailActivity. The list pane is created on first
 * need, either on the first switch to it or when a date range comes back from the calendar screen.
 * goSelcectDate is public and starts CalendarMultiActivity for a result; onActivityResult passes
 * the chosen range to the list.
 */
package com.cyvonia.aqfp.android.phone.check.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.check.view.CheckRecordListView;
import com.cyvonia.aqfp.android.phone.check.view.CheckRecordMapView;
import com.cyvonia.aqfp.android.phone.check.view.timessquare.instance.CalendarMultiActivity;
import com.cyvonia.aqfp.android.phone.home.view.TabNavigationView;

/**
 * 打卡地图tab页面
 */

public class CheckRecordTabActivity extends Activity
{
	/**
	 * 导航栏
	 */
	private TabNavigationView navView;
	/**
	 * 地图
	 */
	private CheckRecordMapView mapView;
	/**
	 * 列表
	 */
	private CheckRecordListView listView;
	/**
	 * 地图容器
	 */
	private RelativeLayout mapLay;
	/**
	 * 列表容器
	 */
	private RelativeLayout listLay;
	
	/**
	 * 设置百分比布局
	 */
	private LayoutProportion lp;
	
	/**
	 * 跳转日历activity返回码
	 */
	private final int FORRESULT_SELECTED_DATE = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		CheckHitUtil.initSystemBar(this);//改变状态栏颜色
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_check_record_tab);
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		//提取Layout的百分比属性
		lp=FPApp.getInstance().getProportion();
		
		//导航栏
		RelativeLayout naviLay=(RelativeLayout)findViewById(R.id.navigation_layout);
		// naviHandler is a field initializer, so it already exists when onCreate reaches initView
		// and can be handed to the navigation view here.
		navView=new TabNavigationView(this,naviHandler);
		//是否有待打卡的权限
		if(FPApp.getInstance().isCheckIn){
			// The right-hand text is added only when the app's isCheckIn flag is set.
			navView.showRightTextView(R.string.check_record_mine);
		}
		navView.showTitleTextViews(R.string.check_record_today,R.string.check_record_history);
		naviLay.addView(navView);
		
		//地图
		mapLay=(RelativeLayout)findViewById(R.id.map_layout);
		// The map pane is built at once; the list pane's container is only looked up, and its view
		// is added later.
		mapView=new CheckRecordMapView(this);
		mapLay.addView(mapView);
		
		//列表，切换到列表时再加载
		listLay=(RelativeLayout)findViewById(R.id.list_layout);
	}
	
	/**
	 * 导航栏私有回调
	 */
	Handler naviHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only what values 1, 2 and 4 are acted on; any other message is ignored.
			switch (msg.what) {
			case 1://返回
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				break;
			case 2://标题切换
				// arg1 0 shows the map container and hides the list; arg1 1 does the reverse. Any
				// other arg1 changes nothing.
				switch(msg.arg1){
				case 0://地图
					listLay.setVisibility(View.GONE);
					mapLay.setVisibility(View.VISIBLE);
					break;
				case 1://列表
					mapLay.setVisibility(View.GONE);
					listLay.setVisibility(View.VISIBLE);
					// The null check keeps a second list view from being added when the user
					// switches back and forth.
					if(listView==null){
						listView=new CheckRecordListView(CheckRecordTabActivity.this);
						listLay.addView(listView);
					}
					break;
				}
				break;
			case 4://右侧按钮
				Intent intent=new Intent(CheckRecordTabActivity.this, PeopleCheckDetailActivity.class);
				startActivity(intent);
				break;
			}
		};
	};
	
	/**
	 * 切换时间
	 */
	public void goSelcectDate(long starttime,long endtime)
	{
		// The current range goes out as "starttime" and "endtime" extras, the same keys read back
		// in onActivityResult.
		Intent intent=new Intent(this,CalendarMultiActivity.class);
		intent.putExtra("starttime", starttime);
		intent.putExtra("endtime", endtime);
		startActivityForResult(intent, FORRESULT_SELECTED_DATE);
		overridePendingTransition(R.anim.slide_bottom_in,R.anim.slide_bottom_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so a cancelled calendar screen leaves the list untouched.
		if(-1==resultCode){
			if(requestCode == FORRESULT_SELECTED_DATE){
				// A missing extra reads as 0.
				long starttime=data.getLongExtra("starttime", 0);
				long endtime=data.getLongExtra("endtime", 0);
				// The list may not exist yet if the list tab was never opened; it is created here
				// without changing the container's visibility.
				if(listView==null){
					listView=new CheckRecordListView(CheckRecordTabActivity.this);
					listLay.addView(listView);
				}
				listView.setTime(starttime,endtime);
			}
		}
	}
}
