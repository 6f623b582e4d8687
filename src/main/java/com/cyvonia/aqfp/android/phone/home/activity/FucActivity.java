/*
 * Hosts the function grid and, above it, an auto-scrolling picture banner with one indicator dot
 * per picture. onCreate runs initData, initView and setData in that order, then registers a
 * receiver; initView reads the screen width that initData loads, and setData fills the views that
 * initView looked up. The adapter is handed storardHandler, and a message to that handler starts
 * SelectPageTask, whose reply reaches storardReqHandler, which opens one of the Storard activities
 * or shows an error toast. Red dots are refreshed two ways: an "upload_reddot" broadcast rebuilds
 * the adapter, and a cancelled result for request 102 runs FunctionRedDotTask.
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

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FucUtil;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.home.activity.adapter.FucAdapter;
import com.cyvonia.aqfp.android.phone.home.activity.adapter.ImagePagerAdapter;
import com.cyvonia.aqfp.android.phone.home.task.FunctionRedDotTask;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.home.view.bannerview.ViewFlow;
import com.cyvonia.aqfp.android.phone.login.bean.HomePic;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardCheckActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardFlagActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardHomeEntryActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardInChargeActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardNoDataActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardRolesActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardVillageActivity;
import com.cyvonia.aqfp.android.phone.storard.task.SelectPageTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能页的的Acitivity
 * 
 */
public class FucActivity extends Activity {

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
	 * 功能标题；首页标题
	 */
	private final String TITLE_FUCTION = "功能";
   	/**
   	 * initView picks TITLE_HOME when AbstractActivityGroup.tabSize is 3, and TITLE_FUCTION
   	 * otherwise.
   	 */
   	private final String TITLE_HOME = "首页";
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
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, which looks up every view by id in it.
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
		// Runs on every return to this screen, not only after creation, and before super.onResume.
		FPApp.getInstance().resetThumbImageFetcherLoading();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The null check and reset keep unregisterReceiver from running for a receiver that was
		// never registered or was already removed.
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
			// The fetcher is sized to the screen width, and restore is only called when the
			// application returns one.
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
			// Rebuilding the adapter, rather than notifying the old one, reloads the list from
			// FucUtil.getFucs so changed entries appear; the new adapter needs storardHandler
			// again or it would carry none.
			adapter = new FucAdapter(FucActivity.this,FucUtil.getFucs());
			adapter.storardHandler = storardHandler;
			fucGrid.setAdapter(adapter);

		}
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// storardHandler is given to the adapter before it is attached to the grid; that handler
		// starts the page-selection request below.
		this.adapter = new FucAdapter(this,FucUtil.getFucs());
		adapter.storardHandler = storardHandler;
		this.fucGrid.setAdapter(adapter);
		if (FPApp.getInstance() != null) {
			// With no pictures the whole banner area is hidden and neither dots nor ViewFlow are
			// set up, so switchDots never runs with an empty list, where its modulo would divide
			// by zero.
			this.pics = FPApp.getInstance().homePics;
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
			// Clearing both the layout and the list keeps dotViewsList index i matched to picture
			// i, which switchDots relies on.
			dotLayout.removeAllViews();
			dotViewsList.clear();
			for (int i = 0; i < pics.size(); i++) {
				ImageView view = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 4;
				params.rightMargin = 4;
				// Height and width of 5 dp are converted to pixels, while the margins of 4 are raw
				// pixels.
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
			// Maps a large virtual position back to a picture index: with 3 pictures, 3000 gives 0
			// and 3001 gives 1.
			position = position % pics.size();
		}
		for (int i = 0; i < dotViewsList.size(); i++) {
			// Exactly one dot gets the focus drawable and every other dot is set back to blur, so
			// the previous focus is cleared on each call.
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
			// The flag must be set here, before switchDots below reads it.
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
		// Starting at count × 1000 keeps position % count at 0, so the first picture and the first
		// dot line up; with 4 pictures the start is 4000 and 4000 % 4 = 0.
		mViewFlow.setSelection(pics.size() * 1000);
		// With one picture the flag is false, so 1000 matches no dot index and the lone dot stays
		// blurred, but dotLayout is hidden below in that case.
		switchDots(pics.size() * 1000);
		// Auto-scroll starts only after the adapter, the start selection and the AUTO_PIC_DELAYED
		// interval are in place.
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
		nodataLay = (RelativeLayout) this.findViewById(R.id.nodata_layout);
		waitLay = (RelativeLayout) this.findViewById(R.id.wait_layout);

		
		// 标题部分
		navView = new NavigationViewCommon(this, null, null, (AbstractActivityGroup.tabSize == 3)?TITLE_HOME:TITLE_FUCTION);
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
			// 获得显示功能点列表
			functionArr = FPApp.getInstance().getFucArr();			
			// Coming back from request 102 re-queries red dots for FPApp's function list, and
			// ShowRedDotHandler redraws the grid when the task reports what == 1.
			FunctionRedDotTask task = new FunctionRedDotTask(FucActivity.this, new ShowRedDotHandler(), null);
			task.exe(functionArr);
		}

		// Request 101 opens PoorActivity with fromAffirm set to true.
		if (resultCode == RESULT_OK) {
			// super.onActivityResult is only reached inside this RESULT_OK branch; the cancelled
			// 102 case above returns without it.
			switch (requestCode) {
				case 101:
					Intent intent = new Intent();
					intent.setClass(FucActivity.this, PoorActivity.class);
					intent.putExtra("fromAffirm", true);
					this.startActivity(intent);
					break;
			}
				
			super .onActivityResult(requestCode, resultCode, data);
			}
		}

	/**
	 * 注册红点更新广播
	 */
	private void registerUploadBroad() {
		// The action string must match the one the red-dot update is broadcast with;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		IntentFilter progressFilter = new IntentFilter("upload_reddot");
		// The null check stops the same receiver from being registered twice.
		if (this.receiver == null) {
			this.receiver = new UpdateRedDotReceiver();
			this.registerReceiver(this.receiver, progressFilter, Context.RECEIVER_NOT_EXPORTED);
		}
	}

		/**
		 * 功能红点的消息处理
		 * 
		 */
	    private class ShowRedDotHandler extends Handler {
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage (msg);
	    		switch (msg.what) {
	    			case 1:
	    				// The broadcast receiver may have swapped in a new adapter meanwhile; this
	    				// notifies whichever adapter is current.
	    				if (adapter != null ) {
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
				// Dots follow the target position as soon as a scroll starts; onSwitched does
				// nothing.
				switchDots(position);
			}
		}
		

		/**
		 * 功能点击后发起帮扶页面选择请求(Handler)
		 */
		private Handler storardHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// The message content is not read: any message shows the waiting overlay and
				// starts a new request, and the overlay stays until storardReqHandler hides it.
				waitLay.setVisibility(View.VISIBLE);
				new SelectPageTask(FucActivity.this, storardReqHandler, null )
						.exe();
				return true ;
			}
		});
		/**
		 * 帮扶的请求回调（Handler）
		 */
		private Handler storardReqHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				waitLay.setVisibility(View.GONE);
				// what 0 means success, with arg1 choosing the screen; any other what carries
				// error text in obj, shown as a toast.
				if (msg.what == 0 ) {
					Intent intent = new Intent();
					switch (msg.arg1) {
						case 1:
							
							intent.setClass(FucActivity .this , StorardFlagActivity .class );		
							break;
						case 2:
							intent.setClass(FucActivity .this , StorardVillageActivity .class );	
							// Only case 2 expects obj to hold a list of divisions, which is passed
							// on under the "list" extra.
							@SuppressWarnings ("unchecked" ) ArrayList<AdmDivision> adlist = (ArrayList<AdmDivision>) msg.obj;
							intent .putExtra( "list" , adlist);
							break;
						case 3:
							intent.setClass(FucActivity .this , StorardInChargeActivity .class );							
							break;
						case 4:
							intent.setClass(FucActivity .this , StorardRolesActivity .class );		
							break;
						case 5:
							intent.setClass(FucActivity .this , StorardCheckActivity .class );	
							break;
						case 6:
							intent.setClass(FucActivity .this , StorardHomeEntryActivity .class );	
							break;
						case 7:
							intent.setClass(FucActivity .this , StorardNoDataActivity .class );	
							// Case 7 takes its date from the message's Bundle, not from obj.
							intent .putExtra( "date" , msg.getData().getString( "date" ));
							break;
						default :
							break;
					}
					startActivity(intent);
				} else {
					// The cast assumes obj is a String whenever what is not 0.
					T.showShort(FucActivity.this, (String) msg .obj);
				}
				return true;
			}
		});
}
