/*
 * Shows the household-files function grid under the same picture banner and dot indicator as
 * FucActivity, using the same activity_fuc layout. onCreate runs initData, initView and setData in
 * that order, then registers the red-dot receiver; initView needs the screen proportion that
 * initData loads. Unlike FucActivity, this screen shows a goback TextView that finishes it with a
 * slide animation, and its adapter gets no storardHandler. Red dots refresh by rebuilding the
 * adapter on an "upload_reddot" broadcast, or through FunctionRedDotTask after request 102 comes
 * back cancelled.
 */
package com.cyvonia.aqfp.android.phone.home.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FucUtil;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.home.activity.adapter.FucAdapter;
import com.cyvonia.aqfp.android.phone.home.activity.adapter.ImagePagerAdapter;
import com.cyvonia.aqfp.android.phone.home.task.FunctionRedDotTask;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.home.view.bannerview.ViewFlow;
import com.cyvonia.aqfp.android.phone.login.bean.HomePic;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能页的的Acitivity
 * 
 */
public class FucHouseholdFilesActivity extends Activity {

	/**
	 * UI,图片展示区域
	 */
	private RelativeLayout picLay;
	/**
	 * UI,没有数据提示图层
	 */
	private RelativeLayout nodataLay;
	/**
	 * UI,等待提示图层
	 */
	private RelativeLayout waitLay;
	/**
	 * UI,标题命令栏
	 */
	private NavigationViewCommon navView;

	/**
	 * 功能点击事件的adpter
	 */
	private FucAdapter adapter;
	/**
	 * UI,保存功能点的占位图层
	 */
	private GridView fucGrid;
	/**
	 * UI,返回
	 */
	private TextView gobackTv;
	/**
	 * 首页轮播图片
	 */
	private ArrayList<HomePic> pics;
	/**
	 * 用于代替ViewPager作为首页轮播图组件的类
	 */
	private ViewFlow mViewFlow;
	/**
	 * LinearLayout,轮播图的小点区域，展示小点跟实际一直
	 */
	private LinearLayout dotLayout;
	/**
	 * ImagePagerAdapter作为轮播图的适配器（ViewFlower需要一个适配器）
	 */
	private ImagePagerAdapter bannerAdapter;
	/**
	 * 首页图片加载器
	 */
	private ImageFetcher imageFetcher;

	/**
	 * 布局比例
	 */
	private LayoutProportion proportion;
    /**
     * 功能列表
     */
    private ArrayList<Integer> functionArr;
	/**
	 * 功能列表中的功能红点消息
	 */
	private UpdateRedDotReceiver receiver;
	/**
	 * 电子档案标题
	 */
	private final String TITLE_FUCTION = "电子档案";
	// -----图片轮播参数-----
	private final int AUTO_PIC = 1;
	/**
	 * 图片轮播的播放间隔
	 */
	private final int AUTO_PIC_DELAYED = 3000;
	/**
	 * 无限环绕
	 */
	private boolean isInfiniteLoop = true;
	/**
	 * 保存小点的集合
	 */
	private List<View> dotViewsList = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 初始化系统栏
		CheckHitUtil.initSystemBar(this);
		// CheckHitUtil.initSystemBar runs before super.onCreate, so it acts on the window before
		// any content is set.
		super.onCreate(savedInstanceState);
		// initView makes the goback view in this shared layout visible for this screen.
		setContentView(R.layout.activity_fuc);
		// 初始化数据
		this.initData();
		// 初始化UI
		this.initView();
		// 设置数据
		this.setData();

		// 注册广播接收者，用以接收功能红点更新的消息
		this.registerUploadBroad();
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, before super.onResume.
		FPApp.getInstance().resetThumbImageFetcherLoading();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The null check and reset keep unregisterReceiver from running twice or for a receiver
		// never registered.
		if (this.receiver != null) {
			this.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 适配器
		this.proportion = FPApp.getInstance().getProportion();
		if (FPApp.getInstance() != null && proportion != null) {
			this.imageFetcher = FPApp.getInstance().getHomePicImageFetcher(
					this.proportion.screenW);
			// restore is only called when the application hands back a fetcher for this screen
			// width.
			if (imageFetcher != null) {
				this.imageFetcher.restore();
			}
		}
	}
    /**
     * 广播接收器，收到红点更新消息后刷新功能列表
     */
	private class UpdateRedDotReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilding reloads from getHouseHoldFilesFucs, so the grid keeps the household-files
			// set rather than the main function set; as in setData, no storardHandler is attached.
			adapter = new FucAdapter(FucHouseholdFilesActivity.this,FucUtil.getHouseHoldFilesFucs());
			fucGrid.setAdapter(adapter);

		}
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// Built from the household-files functions, with no storardHandler, unlike FucActivity.
		this.adapter = new FucAdapter(this,FucUtil.getHouseHoldFilesFucs());
		this.fucGrid.setAdapter(adapter);
		if (FPApp.getInstance() != null) {
			this.pics = FPApp.getInstance().homePics;
			// With no pictures the banner is hidden and switchDots is never reached, so its modulo
			// never divides by zero.
			if (this.pics != null && this.pics.size() > 0) {
				// 顶部图片的小点的处理
				this.initPhoto();
				// 顶部图片信息的处理
				this.initBanner();
			} else {
				this.picLay.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 首页标题部分点个数的处理
	 */
	private void initPhoto() {
		if (pics != null) {
			// Clearing both keeps dotViewsList index i matched to picture i for switchDots.
			dotLayout.removeAllViews();
			dotViewsList.clear();
			for (int i = 0; i < pics.size(); i++) {
				ImageView view = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 4;
				params.rightMargin = 4;
				params.height = DensityUtil.dip2px(this, 5);
				params.width = DensityUtil.dip2px(this, 5);
				dotLayout.addView(view, params);
				dotViewsList.add(view);
				final HomePic fileBean = pics.get(i);
				if (TextUtils.isEmpty(fileBean.getFileId())) {
					continue;
				}
			}
		}
	}

	/**
	 * 滑动时改变点的状态
	 * 
	 * @param position
	 *            当前点的位置
	 */
	private void switchDots(int position) {
		if (isInfiniteLoop) {
			// Maps a virtual position to a picture index: with 5 pictures, 5002 gives 2.
			position = position % pics.size();
		}
		for (int i = 0; i < dotViewsList.size(); i++) {
			// One dot is focused and every other dot is reset to blur on each call.
			if (i == position) {
				// 聚焦点
				dotViewsList.get(position).setBackgroundResource(
						R.drawable.dot_focus);
			} else {
				// 模糊点
				dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
			}
		}
	}

	/**
	 * 轮播图初始化
	 */
	private void initBanner() {
		// 滚动图的总张数超过1张,开启无限循环
		if (pics.size() > 1) {
			// Must be set before switchDots below reads the flag.
			isInfiniteLoop = true;
		} else {
			isInfiniteLoop = false;
		}
		bannerAdapter = new ImagePagerAdapter(this, this.pics);
		bannerAdapter.setInfiniteLoop(isInfiniteLoop);

		mViewFlow.setOnViewSwitchListener(new BannerSwitchListener());
		mViewFlow.setAdapter(bannerAdapter);

		mViewFlow.setmSideBuffer(pics.size());
		mViewFlow.setTimeSpan(AUTO_PIC_DELAYED);
		// With 2 pictures the start is 2000, and 2000 % 2 = 0 puts the first picture and first dot
		// in step.
		mViewFlow.setSelection(pics.size() * 1000);
		switchDots(pics.size() * 1000);
		mViewFlow.startAutoFlowTimer();
		// 启用小点显示状态
		if (pics.size() > 1) {
			dotLayout.setVisibility(View.VISIBLE);
		} else {
			dotLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		RelativeLayout  naviLay = (RelativeLayout) this .findViewById(R .id .navigation_layout );
		picLay = (RelativeLayout) this .findViewById(R .id .pic_layout );
		mViewFlow = (ViewFlow) this .findViewById(R .id .viewflow );
		dotLayout = (LinearLayout) this
				.findViewById(R.id.dotLayout);
		fucGrid = (GridView) this.findViewById(R.id.fuc_gridview);
		gobackTv = (TextView) this.findViewById(R.id.goback);
		nodataLay = (RelativeLayout) this.findViewById(R.id.nodata_layout);
		waitLay = (RelativeLayout) this.findViewById(R.id.wait_layout);

		// The back view is 72% of the screen width, truncated by the cast: a width of 1080 gives
		// 777. It needs the proportion that initData loaded.
		gobackTv.getLayoutParams().width = (int) (proportion.screenW * 0.72);
		gobackTv.setVisibility(View.VISIBLE);
		
		// 标题部分
		navView = new NavigationViewCommon(this, null, null, TITLE_FUCTION);
		navView.hideBackLay();
		naviLay.addView(navView);
		
		// 等待对话框
		WaitingForView waitView = new WaitingForView(this, null);
		waitLay.addView(waitView);

		// 没有数据提示对话框
		NoDataView noDataView = new NoDataView(this);
		nodataLay.addView(noDataView);
		
		// UI,图片的样式
		this.picLay.getLayoutParams().height = this.proportion.screenW * 32 / 75;
		gobackTv.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Calling overridePendingTransition right after finish applies the slide-right
				// animations to this screen's exit.
				FucHouseholdFilesActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
	/**
	 * 功能页面的返回事件
	 * 
	 * @param requestCode
	 *            传递前标示
	 * @param resultCode
	 *            传递后标示
	 * @param data
	 *            传递数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回后刷新功能红点
		if (resultCode == RESULT_CANCELED && requestCode == 102) {
			//获得显示功能点列表
			functionArr = FPApp.getInstance().getFucArr();			
			// Coming back from request 102 re-queries red dots for FPApp's function list.
			// ShowRedDotHandler redraws on what == 1.
			FunctionRedDotTask task = new FunctionRedDotTask(FucHouseholdFilesActivity.this,new ShowRedDotHandler(),null);
			task.exe(functionArr);
		}		
		// Request 101 opens PoorActivity with fromAffirm set to true.
		if (resultCode == RESULT_OK) {
			// super.onActivityResult is only reached inside this RESULT_OK branch.
			switch (requestCode) {
			case 101:
				Intent intent = new Intent();
				intent.setClass(FucHouseholdFilesActivity.this, PoorActivity.class);
				intent.putExtra("fromAffirm", true);
				this.startActivity(intent);
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * 功能红点的消息处理
	 *
	 */
	private class ShowRedDotHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
	        switch (msg.what) {
		        case 1:
		        	// The broadcast receiver may have replaced the adapter; this notifies the
		        	// current one.
		        	if (adapter != null) {
		        		adapter.notifyDataSetChanged();
		        	}
		        	break;
	        }
		}
	}
	
	private class BannerSwitchListener implements ViewFlow.ViewSwitchListener {

		@Override
		public void onSwitched(View view, int position) {

		}

		/**
		 * 滚动开始时切换小点状态
		 */
		@Override
		public void startScroll(int position) {
			// Dots follow the target position as soon as a scroll starts.
			switchDots(position);
		}
	}
	/**
	 * 注册红点更新广播
	 */
	private void registerUploadBroad() {
		IntentFilter progressFilter = new IntentFilter(
				"upload_reddot");
		// The null check prevents a second registration; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if (this.receiver == null) {
			this.receiver = new UpdateRedDotReceiver();
			this.registerReceiver(this.receiver, progressFilter, Context.RECEIVER_NOT_EXPORTED);
		}
	}

}
