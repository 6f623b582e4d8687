/*
 * Shows one check-in exception record read-only, from the CheckList passed in the "data" intent
 * extra. onCreate sets up the shared thumbnail fetcher, binds the views in initView, then fills
 * them in setData, or shows a short toast when no record arrived. setData hides the name row when
 * the record belongs to the current user and lists the attached images in a grid. Tapping an image
 * calls imageBrower, which opens PhotoFilterActivity at that index. The title bar gets
 * backHandler, and message code 1 on it closes the screen.
 */
package com.cyvonia.aqfp.android.phone.check.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DateFormatUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.aqfp.android.phone.base.view.PicGridItemAdapter;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;

import java.util.ArrayList;
import java.util.Date;

public class CheckExceptionDetailActivity extends Activity {
	
	private TextView stateTv, stateTimeTv, timeTv, locTv, reasonTv, nameTv;
	private NoScrollGrid picGrid;
	
	private ImageFetcher imageFetcher;
	
	/**
	 * NavigationViewCommon receives this handler; message code 1 finishes the activity, other
	 * codes are ignored, and returning true marks every message as handled.
	 */
	private Handler backHandler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				break;

			default:
				break;
			}
			return true;
		}});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exceptioncheck_explain);
		
		FPApp app = FPApp.getInstance();
		this.imageFetcher = app.getThumbImageFetcher();
        this.imageFetcher.restore();
        this.imageFetcher.setLoadingImage(R.drawable.h);
		
		
		// getSerializableExtra returns null when the extra is absent. initView still runs first in
		// that case, so the title bar and back action work even without data.
		final CheckList bean = (CheckList)getIntent().getSerializableExtra("data");
		
		initView();
		if(null != bean){
			setData(bean);
		}else{
			T.showShort(this, "无数据");
		}
		
		
	}
	
	private void initView(){
		RelativeLayout title_layout = (RelativeLayout)findViewById(R.id.titleLay);
		
		stateTv = (TextView)findViewById(R.id.stateTv);
		stateTimeTv = (TextView)findViewById(R.id.stateTimeTv);
		timeTv = (TextView)findViewById(R.id.timeTv);
		locTv = (TextView)findViewById(R.id.locTv);
		reasonTv = (TextView)findViewById(R.id.reasonTv);
		nameTv = (TextView)findViewById(R.id.nameTv);
		
		// The reason input field and the button row are hidden, so the stored reason is only
		// displayed and cannot be edited here.
		findViewById(R.id.reasonEdt).setVisibility(View.GONE);
		
		picGrid = (NoScrollGrid) findViewById(R.id.picGrid);
		
		findViewById(R.id.btn_lay).setVisibility(View.GONE);
		
		NavigationViewCommon titleView = new NavigationViewCommon(this,
				backHandler, null, "打卡异常说明");
		title_layout.addView(titleView);
		
	}
	
	/**
	 * Three columns share the screen width left after 121dp is taken off. For example, a 1080px
	 * screen at density 3 loses 363px, and (1080 - 363) / 3 gives 239px per column by integer
	 * division.
	 */
	private int calcColumnWidth(){
		int screenwidth = DensityUtil.getScreenWidth(this);
        int columnWidth = (screenwidth - DensityUtil.dip2px(this, 121)) / 3;
        return columnWidth;
	}
	
	private void setData(final CheckList cBean){
		// The name row and its divider are hidden when the record's person id equals the logged-in
		// user's id, since the name would be the viewer's own.
		if(FPApp.getInstance().getUserId_2().equals(cBean.getCheckPeopleId())){
			findViewById(R.id.nameLay).setVisibility(View.GONE);
			findViewById(R.id.nameLine).setVisibility(View.GONE);
			
		}
		
		nameTv.setText(cBean.getCheckName());
		stateTv.setText(cBean.checkresult);
		// The duration in minutes is shown only when it is positive. Zero or a negative value
		// hides that view entirely.
		if(cBean.minute>0){
			String timeText = cBean.minute+"分钟";
			stateTimeTv.setText(timeText);
		}else{
			stateTimeTv.setVisibility(View.GONE);
		}
		
		// getCheckTime is treated as epoch milliseconds by the Date(long) constructor.
		timeTv.setText(DateFormatUtil.SHORT_DATE_WITH_TIME_YEAR.format(new Date(cBean.getCheckTime())));
		locTv.setText(cBean.getAddress());
		reasonTv.setText(cBean.reason);
		
		// The grid gets an adapter only when at least one file exists, so a record without images
		// leaves the grid empty and without a click listener.
		if(null != cBean.files && cBean.files.size()>0){
			PicGridItemAdapter picGridItemAdapter = new PicGridItemAdapter(cBean.files.size(), cBean.files, this, imageFetcher, calcColumnWidth());
			picGrid.setAdapter(picGridItemAdapter);
			picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// The whole file list is passed along with the tapped position, so the browser
					// can page through every image starting from the one tapped.
					imageBrower(position, cBean.files);
				}});
		}
	}
	
	private void imageBrower(int position, ArrayList<FileBean> picInfoList) {
        Intent intent = new Intent(this,
        		PhotoFilterActivity.class);
        // The viewer receives the full list, the start index and a flag set to false for
        // "is_self_can_del". The "function" value is passed through unchanged.
        intent.putExtra("image_urls", picInfoList);
        intent.putExtra("image_index", position);
        intent.putExtra("is_self_can_del", false);
        intent.putExtra("function", 9);
        startActivity(intent);
    }

}
