/*
 * Shows one check-in location on a Baidu map, marked by the checker's avatar and topped by a popup
 * with the time, check type and name, address and help target. onCreate reads every value from the
 * launching intent through LocationViewActivityIntent, then builds the title bar and map in code
 * rather than from one layout. constructOverlay, called from both onStart and onResume, clears the
 * map, draws the marker and popup, and centres the map on the point. The map's pause, resume and
 * destroy are forwarded from the matching activity callbacks, and a running flag in FPApp is set
 * true on resume and false on pause.
 */
package com.cyvonia.aqfp.android.phone.check.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.check.bean.LocationViewActivityIntent;
import com.cyvonia.aqfp.android.phone.check.util.CheckUtil;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 打卡地点查看地图
 * 
 */
@SuppressLint("NewApi")
public class LocationViewActivity extends Activity {

	/**
	 * 头像
	 */
	private ImageFetcher fetcher;
	/**
	 * 百度地图
	 */
	private MapView mapView = null; 
	/**
	 * 百度地图
	 */
	private BaiduMap baiduMap;
	/**
	 * 打卡纬度
	 */
	private double lat;
	/**
	 * 打卡经度
	 */
	private double lng;
	/**
	 * 打卡时间
	 */
	private long checkTime;
	/**
	 * 打卡备注
	 */
	private String checkName;
	/**
	 * 打卡地址
	 */
	private String addr;
	/**
	 * 打卡类型，签到，签退等
	 */
	private int checType;
	/**
	 * 顶部标题栏标题
	 */
	private final String TITLE_NAME = "打卡地图";
	/**
	 * 图标缩放的基准级别
	 */
	private final int MAKER_SCALE_LEVEL = 25;
	/**
	 * 中心点半径，像素点
	 */
	private static final float Center_Point_Radius =4;
	/**
	 * 中心点大小，米
	 */
	private double radius;
	/**
	 * 打卡来源类型
	 */
	private int type;
	/**
	 * 比例布局
	 */
	private LayoutProportion proportion;
	/**
	 * Read only in onStart; when true, the overlay is not built there.
	 */
	private boolean hasError = false;
	/**
	 * 帮扶对象名称
	 */
	private String helpName;
	/**
	 * 推送人id
	 */
	private String pushStaffId;
	/**
	 * 打卡人id
	 */
	private String checkerId;
	/**
	 * 系统联系人
	 */
	private HashMap<String, Contact> conMap;
	/**
	 * app实例
	 */
	private FPApp app;
	/**
	 * 定位点弹出窗口
	 */
	private InfoWindow dingweiWindow;
	/**
	 * 定位点弹出窗口view
	 */
	private View popUpView = null;
	/**
	 * 定位点图标
	 */
	private BitmapDescriptor dingweiBitmap;
	/**
	 * Holds the marker options from the latest constructOverlay run.
	 */
	private OverlayOptions markerOverlay;
	/**
	 * Height in pixels of the latest scaled marker bitmap, reset on every constructOverlay run.
	 */
	private int yOffset = 0;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);//改变状态栏颜色
		super.onCreate(savedInstanceState);
		// Copies the launching intent's extras into the wrapper so its typed getters below can
		// read them.
		LocationViewActivityIntent intent=new LocationViewActivityIntent();
		intent.replaceExtras(getIntent());
		app = FPApp.getInstance();
		// The fetcher is used only if the app gives one, and restore is called on it before any
		// avatar loads.
		if (app != null) {
			fetcher = app.getAvatarImageFetcher();
			if (fetcher != null) {
				fetcher.restore();
			}
			conMap = app.getContactMap();
		}
		lat = intent.getLat();
		lng = intent.getLng();
		radius = intent.getRadius();
		checkName = intent.getMemo();
		addr = intent.getAddr();
		checkTime = intent.getCheckTime();
		helpName = intent.getHelpName();
		pushStaffId = intent.getPushStaffId();
		checkerId = intent.getCheckPeopleId();
		checType = intent.getCheckType();//打卡类型
		type = intent.getFromType();//打卡来源类型
		String title = TITLE_NAME;
		
		RelativeLayout mainView = new RelativeLayout(this);
		mainView.setClipToPadding(true);
        // setFitsSystemWindows needs API level 14, so older systems skip it.
        if (Build.VERSION.SDK_INT >= 14) {
        	mainView.setFitsSystemWindows(true);
        }
		
		proportion = app.getProportion();
		
		/*
		 * layout
		 */
		LayoutInflater li = LayoutInflater.from(this);
		RelativeLayout titleBar = (RelativeLayout) li.inflate(R.layout.location_view_activity_title,null);
		ImageView backImg = (ImageView) titleBar.findViewById(R.id.location_view_title_left_image);
		RelativeLayout backLayout = (RelativeLayout) titleBar.findViewById(R.id.location_view_title_left_layout);
		RelativeLayout rightLayout = (RelativeLayout) titleBar.findViewById(R.id.location_view_title_right_layout);
		TextView view = (TextView) titleBar.findViewById(R.id.location_view_title_left_text);
		TextView titleTextView = (TextView) titleBar.findViewById(R.id.location_view_titleName);
		titleTextView.setText(title);

		// INVISIBLE hides the right area but keeps the space it takes in the title bar.
		rightLayout.setVisibility(View.INVISIBLE);

		Helper.setHeightAndWidth(backImg, proportion.title_backH,proportion.title_backW);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		
		// The title bar is pinned to the top, with its height taken from the shared proportion
		// settings.
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.height=proportion.titleH;
		mainView.addView(titleBar, lp);
		
		BaiduMapOptions options=new BaiduMapOptions();
		//不显示2D，3D手势
		options.overlookingGesturesEnabled(false);
		options.rotateGesturesEnabled(false);
		//不显示缩放条
		options.scaleControlEnabled(false);
		mapView = new MapView(this,options);
		//调整地图子控件的位置
		mapView.getChildAt(2).setPadding(0, 0, DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 120));
		mapView.getChildAt(1).setPadding(0, 0, DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 120));
		//获取百度地图对象
		baiduMap = mapView.getMap();
		
		// Zoom 18 is the starting level, and constructOverlay divides it by MAKER_SCALE_LEVEL to
		// size the marker.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(18);
		baiduMap.setMapStatus(u);
		
		InputStream overlayIn = getResources()
				.openRawResource(R.drawable.invisible_itemoverlay);
		Bitmap mBitmap;
		// The stream is closed in finally even if decoding fails; an error while closing is
		// ignored.
		try {
			mBitmap = BitmapFactory.decodeStream(overlayIn);
		} finally {
			try {
				overlayIn.close();
			} catch (IOException e) {
			}
		}
		Drawable mDrawable = new BitmapDrawable(mBitmap);
		// layout
		li = LayoutInflater.from(this);
		// Inflated once and reused; showPopUpView refills its fields on every overlay rebuild.
		popUpView = li.inflate(R.layout.map_popup_view_4checkrecord, null);
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The map fills the space under the title bar.
		lp1.addRule(RelativeLayout.BELOW, titleBar.getId());
		mainView.addView(mapView, lp1);
		setContentView(mainView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(!hasError){
			// On a normal launch onResume runs right after and builds the overlay again; the clear
			// at the start of constructOverlay leaves one marker and popup, not two.
			constructOverlay(lat, lng);
		}
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	protected boolean isLocationDisplayed() {
		return true;
	}

	
	@Override
	protected void onDestroy() {
		try {
			// Any exception from the map's teardown is swallowed so super.onDestroy still runs.
			mapView.onDestroy();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		FPApp.getInstance().setLocViewRun(false);
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		FPApp.getInstance().setLocViewRun(true);
		mapView.onResume();
		baiduMap.setMyLocationEnabled(true);
		// Redraws the marker and popup each time the screen comes back, so the popup shows current
		// field values.
		constructOverlay(lat, lng);
		super.onResume();
	}

	/**
	 * 构建用户中心自己的覆盖物
	 */
	private void constructOverlay(double lat,double lng) {
		// Removes the previous marker and info window before new ones are added.
		baiduMap.clear();
		// 构造用户信息
		LatLng llCircle = new LatLng(lat, lng);
		// At the starting zoom of 18 this gives 18 / 25 = 0.72, so the marker is drawn at 72% of
		// its laid-out size. Zooming afterwards does not resize it until this method runs again.
		float scale=baiduMap.getMapStatus().zoom/MAKER_SCALE_LEVEL;//缩放比例，添加的图标按当前级别进行缩放

		View vMarker=LayoutInflater.from(this).inflate(R.layout.view_map_marker, null);
		RelativeLayout markLay=(RelativeLayout)vMarker.findViewById(R.id.marker_image_lay);
		CircleTextImageView markImg=(CircleTextImageView)vMarker.findViewById(R.id.marker_image);
		// The marker container is fixed at 50 by 70dp before the view is turned into a bitmap.
		markLay.getLayoutParams().width=DensityUtil.dip2px(this, 50);
		markLay.getLayoutParams().height=DensityUtil.dip2px(this, 70);
		//加载图标
		if (conMap != null) {
			Contact contact = conMap.get(checkerId);
			if (contact != null) {
				FileBean fb = new FileBean();
				fb.setType(2);
				fb.setId(contact.getFileid());
				if(fetcher!=null){
					fetcher.loadCircleImage(fb, markImg, 0);
				}
			}
		}
		// The inflated marker view is rendered to a bitmap by CheckRecordMapActivity's static
		// helper and then scaled.
		Bitmap bMarker=smaller(CheckRecordMapActivity.convertViewToBitmap(vMarker), scale);
		yOffset=bMarker.getHeight();
		BitmapDescriptor bdMarker = BitmapDescriptorFactory.fromBitmap(bMarker);
		try {
			// 构建MarkerOption，用于在地图上添加Marker
			markerOverlay = new MarkerOptions().position(llCircle).icon(bdMarker).anchor(0.5f, 0.5f).zIndex(6).draggable(true);
			// 在地图上添加Marker，并显示
			baiduMap.addOverlay(markerOverlay);

			showPopUpView();
			
			// The popup is drawn from the view as it stands after showPopUpView, raised 12dp above
			// the point.
			dingweiWindow=new InfoWindow(BitmapDescriptorFactory.fromView(popUpView), llCircle, -DensityUtil.dip2px(this, 12), null);
			baiduMap.showInfoWindow(dingweiWindow);

			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llCircle);
			// Animates the camera to centre on the check-in point; if anything in this block
			// throws, whatever was already added stays on the map.
			baiduMap.animateMapStatus(u);
		} catch (Throwable e) {
		}
	}

	//展示弹出气泡
	private void showPopUpView(){
		TextView timeView = (TextView) popUpView.findViewById(R.id.map_popup_view_check_time);
		TextView nameView = (TextView) popUpView.findViewById(R.id.map_popup_view_check_name);
		TextView addrView = (TextView) popUpView.findViewById(R.id.map_popup_view_check_addr);
		TextView helpView = (TextView) popUpView.findViewById(R.id.map_popup_view_help);

		// Time is always shown; each of the other three lines is hidden when its text is null or
		// only whitespace.
		timeView.setText(Helper.getFriendlyTime(checkTime, true));
		if (addr != null && addr.trim().length() != 0) {
			addrView.setVisibility(View.VISIBLE);
			addrView.setText(addr);
			//适应文字宽度
			TextPaint paint=addrView.getPaint();
			// Text wider than 80% of the screen wraps onto several lines at a fixed width. For
			// example, on a 1080px-wide screen the limit is 864px.
			int textLength=(int)paint.measureText(addrView.getText().toString());
			if(textLength>(int)(proportion.screenW*0.8)){
				addrView.setSingleLine(false);
				addrView.getLayoutParams().width=(int)(proportion.screenW*0.8);
			}
		} else {
			addrView.setVisibility(View.GONE);
		}
		if (checkName != null && checkName.trim().length() != 0) {
			nameView.setVisibility(View.VISIBLE);
			// The label is the check-type string for checType, then "人：", then the memo text.
			String checkTypeStr = CheckUtil.getCheckStr(checType);
			nameView.setText(checkTypeStr + "人：" + checkName);
			//适应文字宽度
			TextPaint paint=nameView.getPaint();
			int textLength=(int)paint.measureText(nameView.getText().toString());
			if(textLength>(int)(proportion.screenW*0.8)){
				nameView.setSingleLine(false);
				nameView.getLayoutParams().width=(int)(proportion.screenW*0.8);
			}
		} else {
			nameView.setVisibility(View.GONE);
		}
		if (helpName != null && helpName.trim().length() != 0) {
			helpView.setVisibility(View.VISIBLE);
			helpView.setText("帮扶对象：" + helpName);
			//适应文字宽度
			TextPaint paint=helpView.getPaint();
			int textLength=(int)paint.measureText(helpView.getText().toString());
			if(textLength>(int)(proportion.screenW*0.8)){
				helpView.setSingleLine(false);
				helpView.getLayoutParams().width=(int)(proportion.screenW*0.8);
			}
		} else {
			helpView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Scales both axes by the same factor with filtering and returns a new bitmap. A 100×140
	 * source at 0.72 comes out about 72×100 pixels.
	 */
	public static Bitmap smaller(Bitmap bitmap,double scale){
		Matrix matrix = new Matrix(); 
		//设置缩放系数
		matrix.postScale((float)scale, (float)scale); 
		//新建立的位图Bmp调用方法createBitmap(源图像,
		//x方向上起始坐标,y方向上起始坐标,要截取的宽度,要截取的高度,变换矩阵,是否保留原特性), 为缩放后的图像宽.
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, 
		   bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
		return resizeBmp;
	}
}
