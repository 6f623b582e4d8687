/*
 * Shows one person's attendance-standard detail: a header with avatar, name, phone, unit and role,
 * and a list of attendance records. onCreate reads the QZStatisticBean passed under the "data"
 * extra, builds the views, then starts AttCheckTask with that person's userid. The task reports
 * back through checkHandler, which refreshes the header from the returned bean and shows either
 * the record list or the no-data placeholder. Tapping the phone number opens a call dialog unless
 * it matches the logged-in user's number.
 */
package com.cyvonia.aqfp.android.phone.storard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.check.adapter.CheckRecordsNewAdapter;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.storard.bean.QZStatisticBean;
import com.cyvonia.aqfp.android.phone.storard.task.AttCheckTask;

import java.util.ArrayList;

public class CheckStorardDetailActivity extends Activity{
	private FPApp app;
	private QZStatisticBean contact;
	private XListView listView;
	private ArrayList<CheckList> datas = new ArrayList<CheckList>();
	private CheckRecordsNewAdapter adapter;
	
	
	private TextView tv_phone;
	private TextView tv_unit;
	private TextView tv_role;
	
	private RelativeLayout baffle_layout;
	private RelativeLayout nodata_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkstorar);
		app=FPApp.getInstance();

		// The bean must be present: initView and getCheckRecordList both read its fields straight
		// away.
		contact = (QZStatisticBean) getIntent().getSerializableExtra("data");
		
		// initView must run first because getCheckRecordList shows baffle_layout, which initView
		// looks up.
		initView();
		getCheckRecordList(true);
	}


	private void getCheckRecordList(boolean isShowBaff) {
		if (isShowBaff) {
			// The waiting overlay stays up until checkHandler hides it on any reply.
			baffle_layout.setVisibility(View.VISIBLE);
		}

		AttCheckTask attCheckTask = new AttCheckTask(this,checkHandler,null);
		attCheckTask.exe(contact.userid);
	}
	private Handler checkHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Every reply stops the list's load and refresh indicators and hides the overlay
			// before branching on msg.what.
			listView.stopLoadMore();
			listView.stopRefresh();
			baffle_layout.setVisibility(View.GONE);
			switch (msg.what) {
				case 0:
					// what 0 carries a QZStatisticBean; phone, unit and role are copied into
					// contact so the phone click listener uses the refreshed number.
					QZStatisticBean tBean = (QZStatisticBean) msg.obj;
					contact.cellphone = tBean.cellphone;
					contact.unitname = tBean.unitname;
					contact.role = tBean.role;
					tv_phone.setText(contact.cellphone);
					tv_unit.setText(contact.unitname);
					tv_role.setText(contact.role);
					// datas is replaced by the returned list, which may be null; null or empty
					// shows the no-data view instead of the list.
					datas = tBean.checkLists;
					if (datas != null && datas.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						nodata_layout.setVisibility(View.GONE);
						// The adapter is created on the first non-empty result and reused with
						// setNewCheckList afterwards.
						if (adapter==null) {
							 adapter = new CheckRecordsNewAdapter(CheckStorardDetailActivity.this,
									datas,true);
							listView.setAdapter(adapter);
						}else{
							adapter.setNewCheckList(datas);
						}
						
					}else{
						listView.setVisibility(View.GONE);
						nodata_layout.setVisibility(View.VISIBLE);
					}
					
					break;
				// what 1 and 2 carry an error string shown as a toast; the list stays visible if
				// records from an earlier reply are still held.
				case 1:
				case 2:
					T.showShort(CheckStorardDetailActivity.this, (String)msg.obj);
					if (datas != null && datas.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						nodata_layout.setVisibility(View.GONE);
					}else{
						listView.setVisibility(View.GONE);
						nodata_layout.setVisibility(View.VISIBLE);
					}
					
					break;
				// Any other what only stops the indicators and hides the overlay.
				default:
					break;
			}
			return true;
		}

	});

	
	
	private void initView() {
		RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		NavigationViewCommon navView = new NavigationViewCommon(this, naviHandler, "", contact.name+"考勤达标详情");
		naviLay.addView(navView);


		CircleTextImageView img_face = (CircleTextImageView) findViewById(R.id.img_face);
		ImageFetcher imageFetcher = FPApp.getInstance().getAvatarImageFetcher();
		// The avatar is requested by contact.fileid and skipped entirely when the app has no
		// avatar fetcher.
		if(imageFetcher != null){
			imageFetcher.restore();
			FileBean fb =new FileBean();
			fb.setType(2);
			fb.setId(contact.fileid);
			imageFetcher.loadCircleImage(fb, img_face, 0);
		}
		
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		tv_role = (TextView) findViewById(R.id.tv_role);
		
		  //---占位填充
		baffle_layout = (RelativeLayout)findViewById(R.id.baffle_lay);
		nodata_layout = (RelativeLayout)findViewById(R.id.nodata_layout);
		NoDataView noDataView = new NoDataView(this);
		WaitingForView waitingForView = new WaitingForView(this);
		baffle_layout.addView(waitingForView);
		nodata_layout.addView(noDataView);
		
		
		tv_name.setText(contact.name);

		tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(contact != null){
					UserBean user = FPApp.getInstance().getUser_2();
					// Compares the current contact.cellphone, from the intent at first and from
					// the reply after loading, with the logged-in user's phone to refuse a
					// self-call.
					if (user!=null&&contact.cellphone.equals(user.getPhone())) {
						T.showShort(CheckStorardDetailActivity.this,"不能给自己打电话哦！");
					}else{
						PhoneUtil.showMsgDialog(contact.name,contact.cellphone,CheckStorardDetailActivity.this);
					}
				}
			}
		});

		listView = (XListView) findViewById(R.id.listView);
		listView.setDivider(getResources().getDrawable(R.drawable.divider_bg));
		listView.setDividerHeight(1);
		// With both pull actions off, records load only once, from onCreate.
		listView.setPullRefreshEnable(false); // 是否可以下拉刷新
		listView.setPullLoadEnable(false); // 是否可以上拉加载

	}

	// 左上方导航回调
	private Handler naviHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// 回退
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					break;
			}
			return true;
		}
	});

}
