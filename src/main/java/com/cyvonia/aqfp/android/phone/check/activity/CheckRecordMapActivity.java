/*
 * Shows attendance records on a Baidu map as markers that change with zoom level: county, town and
 * village summary markers when zoomed out, and per-person avatar markers when zoomed in. onCreate
 * builds the views, centres the map by the user's rank and starts CheckRecordMapTask.
 * CheckRecordHandler stores the four result lists and draws the first marker layer. Later zoom
 * changes, from gestures or the zoom buttons, go through whenMapStatusChanged, which picks a
 * layer. For the avatar layer, DisplayTypeAsyncTask first splits records into single and
 * overlapping groups. Marker clicks read the shared makerType, and use each marker's zIndex as an
 * index back into the lists to build an info window.
 */
package com.cyvonia.aqfp.android.phone.check.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.check.bean.CheckMapBean;
import com.cyvonia.aqfp.android.phone.check.bean.CheckRecord;
import com.cyvonia.aqfp.android.phone.check.bean.CheckSum;
import com.cyvonia.aqfp.android.phone.check.bean.PopType;
import com.cyvonia.aqfp.android.phone.check.groupimageview.NineGridImageView;
import com.cyvonia.aqfp.android.phone.check.groupimageview.NineGridImageViewAdapter;
import com.cyvonia.aqfp.android.phone.check.task.CheckRecordMapTask;
import com.cyvonia.aqfp.android.phone.check.task.DisplayTypeAsyncTask;
import com.cyvonia.aqfp.android.phone.check.util.CheckUtil;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fields below are shared across the handlers, listeners and drawing methods, and are all used
 * on the main thread.
 */
public class CheckRecordMapActivity extends Activity {
	public static final String TAG = "CheckRecordMapActivity";
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private ImageFetcher fetcher;
	private NavigationViewCommon navView;
	private HashMap<String, Contact> conMap;
	private HashMap<String, AdmDivision> divMap;
	private UserBean user;
	private FPApp app;
	private RelativeLayout waitLay;
	private LayoutProportion lp;
	private TextView zoomIn, zoomOut;

	/**
	 * Filled by CheckRecordHandler, which swaps null results for empty lists. They serve both for
	 * drawing markers and for finding the entry behind a clicked marker by its zIndex.
	 */
	private ArrayList<CheckSum> countyList, townList, villList;
	private ArrayList<CheckRecord> checkList;
	
	public static final String EXTRA_TOWN_DIVISION_CODE = "extra_town_division_code";

	private final String TITLE = "打卡记录";
	private final String TITLE_RIGHT = "我的";
	/**
	 * ARGB values: the fill is a translucent white and the dashed outline a mostly opaque red.
	 */
	private final int DISTRICT_FILL_COLOR = 0x44FFFFFF;
	private final int DISTRICT_STROKE_COLOR = 0xAAE82121;
	private final String COUNTY_NAME = "阿鲁科尔沁旗";
	private final double COUNTY_CENTER_LAT = 43.52;
	private final double COUNTY_CENTER_LNG = 118.65;

	/**
	 * Possible values of makerType. They are only compared for equality, so they just need to be
	 * distinct.
	 */
	private final int MAKER_COUNTY = 2017;
	private final int MAKER_TOWN = 2018;
	private final int MAKER_VILLAGE = 2019;
	private final int MAKER_FACE = 2020;

	/**
	 * Zoom thresholds. whenMapStatusChanged tests each with a strict greater-than, so a zoom
	 * exactly equal to a threshold falls to the layer below it.
	 */
	private final int ZOOM_SHOW_VILLAGE_MAKER_TOWNRANK = 12;
	private final int ZOOM_SHOW_FACE_MAKER = 14;
	private final int ZOOM_SHOW_VILLAGE_MAKER = 13;
	private final int ZOOM_SHOW_TOWM_MAKER = 10;
	private final int ZOOM_SHOW_COUNTY_MAKER = 6;
	private final float ZOOM_COUNTY_DEFAULT = 9f;
	private final float ZOOM_TOWN_DEFAULT = 10f;
	/**
	 * Height in pixels of the most recently drawn marker bitmap. Info windows use it as a negative
	 * y offset so they appear above the marker rather than over it.
	 */
	private int yOffset = 0;
	// 标注标记缩放比=标注物当前缩放级别/MaxZoomLevel
	private final int MAKER_SCALE_LEVEL = 25, MAKER_SCALE_LEVEL_DIVISION = 18;
	/**
	 * Zoom at the last marker redraw. It starts at 0, so the first status change at the default
	 * zoom of 9 or 10 differs by at least 0.5 and triggers a redraw.
	 */
	private float lastZoom = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_record_map);
		// Order matters here. initView creates mMapView, initData reads mBaiduMap from it, and
		// setListener and drawDistrict both use mBaiduMap.
		initView();
		initData();
		setListener();
		drawDistrict(COUNTY_NAME);
	}

	/**
	 * Identifies which marker layer is currently shown. It starts at 0, which matches no case in
	 * MyOnMarkerClickListener, so marker clicks do nothing until a layer is chosen.
	 */
	private int makerType = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwards the activity lifecycle to the MapView, as the Baidu map SDK requires.
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	private void setListener() {

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {

				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping empty map space closes any open info window. POI taps are not consumed.
				mBaiduMap.hideInfoWindow();
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			/**
			 * 地图状态改变相关接口
			 * 
			 * @param status
			 *            地图状态改变开始时的地图状 态
			 */
			@Override
			public void onMapStatusChangeStart(MapStatus status) {

			}

			/**
			 * 地图状态改变相关接口
			 * 
			 * @param status
			 *            地图状态改变结束后的地图状态
			 * @see MapStatus
			 */
			@Override
			public void onMapStatusChangeFinish(MapStatus status) {

				// Pans leave the zoom unchanged and are ignored; only a zoom change of at least
				// 0.5 redraws markers. For example, with lastZoom 9, a pinch to 10.2 gives a
				// difference of 1.2 and redraws, while 9.3 does not.
				if (Math.abs(lastZoom - mBaiduMap.getMapStatus().zoom) < 0.5) {

				} else {
					FPLog.i(TAG, "-----onMapStatusChangeFinish----");
					whenMapStatusChanged();
				}
			}

			/**
			 * 地图状态变化中
			 * 
			 * @param status
			 *            当前地图状态
			 */
			@Override
			public void onMapStatusChange(MapStatus status) {

			}
		});
		// One listener class serves both buttons and tells them apart by view id.
		zoomIn.setOnClickListener(new MapZoomOnClickListener());
		zoomOut.setOnClickListener(new MapZoomOnClickListener());
	}

	private void initData() {
		if (waitLay != null) {
			waitLay.setVisibility(View.VISIBLE);
		}
		mBaiduMap = mMapView.getMap();
		app = FPApp.getInstance();
		if (app != null) {
			fetcher = app.getAvatarImageFetcher();
			if (fetcher != null) {
				fetcher.restore();
			}
			conMap = app.getContactMap();
			user = app.getUser_2();
			divMap = app.getDivisionMap();
		}
		// The right-hand navigation text is only shown to team members, team leaders and
		// secretaries. naviHandler's message 2 opens PeopleCheckDetailActivity.
		if (user != null && (user.isTeamMember() || user.isTeamLeader() || user.isSecretary())) {
			navView.showRightTv(TITLE_RIGHT);
		}

		// The centre defaults to the county constants. Users below county rank are centred on the
		// coordinates of their first division code, if that code is found in the division map.
		double cetner_lat = COUNTY_CENTER_LAT;
		double cetner_lng = COUNTY_CENTER_LNG;
		if (app != null && divMap != null && user != null) {
			if (!user.isCountyRank()) {
				ArrayList<String> rootAdmDivisionCodes = FPApp.getInstance().getUser_2().getDivisionCode();
				if (rootAdmDivisionCodes != null && rootAdmDivisionCodes.size() > 0) {
					String code = rootAdmDivisionCodes.get(0);
					if (!StringUtil.isEmpty(code)) {
						AdmDivision division = FPApp.getInstance().getDivisionMap().get(code);
						if (division != null) {
							cetner_lat = division.getLat();
							cetner_lng = division.getLng();
							FPLog.i(TAG, "首次进入界面默认中心位置=" + cetner_lat + "," + cetner_lng);
						}
					}
				}
			}
		}
		LatLng centerpos = new LatLng(cetner_lat, cetner_lng);
		MapStatus.Builder builder = new MapStatus.Builder();
		// County-rank users start at zoom 9 on the county layer, and town-rank users at zoom 10 on
		// the town layer. For any other user the builder gets no target or zoom, and makerType
		// stays 0.
		if (FPApp.getInstance().getUser_2().isCountyRank()) {
			makerType = MAKER_COUNTY;
			builder.target(centerpos).zoom(ZOOM_COUNTY_DEFAULT);
		} else if (FPApp.getInstance().getUser_2().isTownRank()) {
			makerType = MAKER_TOWN;
			builder.target(centerpos).zoom(ZOOM_TOWN_DEFAULT);
		}
		mBaiduMap.setOnMarkerClickListener(new MyOnMarkerClickListener());
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		mBaiduMap.setIndoorEnable(true);
		queryCheckRecord();
	}

	private void queryCheckRecord() {
		// The task reports to CheckRecordHandler: what 0 carries a CheckMapBean, and what 2
		// carries a message string to show as a toast.
		CheckRecordMapTask task = new CheckRecordMapTask(this, new CheckRecordHandler(), null);
		task.exe();
		waitLay.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the wait layer for every result. On success it stores the lists, replacing nulls with
	 * empty lists so later size() calls and click lookups cannot hit null. It then draws the
	 * county list for county users or the town list for town users, with popups.
	 */
	private class CheckRecordHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			waitLay.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				CheckMapBean data = (CheckMapBean) msg.obj;
				if (data != null) {
					townList = data.getTownList();
					checkList = data.getPeoList();
					villList = data.getVillList();
					countyList = data.getCountyList();
					if (townList == null) {
						townList = new ArrayList<CheckSum>();
					}
					if (checkList == null) {
						checkList = new ArrayList<CheckRecord>();
					}
					if (villList == null) {
						villList = new ArrayList<CheckSum>();
					}
					if (countyList == null) {
						countyList = new ArrayList<CheckSum>();
					}
					FPLog.i(TAG, "iscunty=" + user.isCountyRank() + "data countyList=" + countyList.size() + " townList=" + townList.size()
							+ " villList=" + villList.size() + " checkList=" + checkList.size());

					if (user != null && user.isCountyRank()) {
						drawDivisionMarker(countyList, true);
					} else if (user != null && user.isTownRank()) {
						drawDivisionMarker(townList, true);
					}
				}
				break;
			case 2:
				T.showLong(CheckRecordMapActivity.this, (String) msg.obj);
				break;
			}
		}
	}

	/**
	 * Set only by faceMakerTypeHandler. In the avatar layer, single markers take zIndex 0 to n-1
	 * and overlap-group markers take n onward, where n is singleList's size; faceType relies on
	 * this layout.
	 */
	private ArrayList<CheckRecord> singleList;// 分类后单人列表
	private ArrayList<ArrayList<CheckRecord>> overList;// 分类后多人列表

	/**
	 * Used when zoom exceeds ZOOM_SHOW_FACE_MAKER. With no records nothing is redrawn and the
	 * previous layer stays. Otherwise the records and the current zoom go to DisplayTypeAsyncTask,
	 * whose result arrives in faceMakerTypeHandler.
	 */
	private void disSingleOrOverlap() {
		FPLog.e(TAG, "---disSingleOrOverlap---checkList=" + (checkList == null ? 0 : checkList.size()));
		if (checkList == null || checkList.size() == 0) {

		} else {
			DisplayTypeAsyncTask task = new DisplayTypeAsyncTask(faceMakerTypeHandler, checkList, mBaiduMap.getMapStatus().zoom);
			task.execute(0);
			waitLay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Receives a PopType from DisplayTypeAsyncTask. The first two allocations are immediately
	 * replaced by the getters, and null results become empty lists. makerType is switched to
	 * MAKER_FACE before drawing so that clicks go to faceType.
	 */
	private Handler faceMakerTypeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			waitLay.setVisibility(View.GONE);
			PopType popType = (PopType) msg.obj;
			if (popType != null) {
				singleList = new ArrayList<CheckRecord>();
				overList = new ArrayList<ArrayList<CheckRecord>>();
				singleList = popType.getSingle();// 分类后单人列表
				overList = popType.getOverlap();// 分类后多人列表
				if (singleList == null) {
					singleList = new ArrayList<CheckRecord>();
				}
				if (overList == null) {
					overList = new ArrayList<ArrayList<CheckRecord>>();
				}
				FPLog.e(TAG, "faceMakerTypeHandler overList=" + overList.size() + "singleList =" + singleList.size() + "  checkList=" + checkList.size());

				makerType = MAKER_FACE;
				drawFaceMarker();
			}
		}
	};

	/**
	 * Records the new zoom first, so repeated callbacks at the same zoom are skipped. Then it
	 * picks a layer by rank. County users get avatars above 14, villages above 13, towns above 10,
	 * the county with popups above 6, and a cleared map otherwise. Town users get avatars above
	 * 14, villages above 12, towns with popups above 6, and a cleared map otherwise. For example,
	 * a county user at zoom 13.5 sees villages, and one at exactly 13 sees towns. Other ranks get
	 * no redraw.
	 */
	private void whenMapStatusChanged() {
		mBaiduMap.hideInfoWindow();
		lastZoom = mBaiduMap.getMapStatus().zoom;
		if (FPApp.getInstance().getUser_2().isCountyRank()) {
			if (mBaiduMap.getMapStatus().zoom > ZOOM_SHOW_FACE_MAKER) {
				disSingleOrOverlap();
			} else if (mBaiduMap.getMapStatus().zoom > ZOOM_SHOW_VILLAGE_MAKER) {
				makerType = MAKER_VILLAGE;
				drawDivisionMarker(villList, false);
			} else if (mBaiduMap.getMapStatus().zoom > ZOOM_SHOW_TOWM_MAKER) {
				makerType = MAKER_TOWN;
				drawDivisionMarker(townList, false);
			} else if (mBaiduMap.getMapStatus().zoom > ZOOM_SHOW_COUNTY_MAKER) {
				makerType = MAKER_COUNTY;
				drawDivisionMarker(countyList, true);
			} else {
				mBaiduMap.clear();
			}
		} else if (FPApp.getInstance().getUser_2().isTownRank()) {
			if (mBaiduMap.getMapStatus().zoom > ZOOM_SHOW_FACE_MAKER) {
				disSingleOrOverlap();
			} else if (mBaiduMap.getMapStatus().zoom > ZOOM_SHOW_VILLAGE_MAKER_TOWNRANK) {
				makerType = MAKER_VILLAGE;
				drawDivisionMarker(villList, false);
			} else if (mBaiduMap.getMapStatus().zoom > ZOOM_SHOW_COUNTY_MAKER) {
				makerType = MAKER_TOWN;
				drawDivisionMarker(townList, true);
			} else {
				mBaiduMap.clear();
			}
		}
	}

	/**
	 * Draws one marker per CheckSum, using each entry's list index as its zIndex so that
	 * divisionType can map a click back to its entry. A null list or map leaves the current
	 * overlays untouched.
	 */
	private void drawDivisionMarker(ArrayList<CheckSum> sumList, boolean isShowPopWondow) {
		Log.i(TAG, "----drawDivisionMarker--");
		if (sumList == null) {
			return;
		}
		if (mBaiduMap == null) {
			return;
		}
		waitLay.setVisibility(View.VISIBLE);
		if (mBaiduMap != null) {
			// clear() also removes the district outline. For county users below zoom 11 it is
			// requested again, and the outline arrives asynchronously after the markers.
			mBaiduMap.clear();
		}
		if (user != null && user.isCountyRank() && mBaiduMap.getMapStatus().zoom < 11) {
			drawDistrict(COUNTY_NAME);
		}

		// Scale is zoom/18, set to 1/3 below zoom 6 and to 1 above zoom 16. For example, zoom 9
		// gives 0.5 and zoom 17 gives 1.
		float scale = mBaiduMap.getMapStatus().zoom / MAKER_SCALE_LEVEL_DIVISION;
		if (mBaiduMap.getMapStatus().zoom < ZOOM_SHOW_COUNTY_MAKER) {
			scale = 0.33333334f;
		} else if (mBaiduMap.getMapStatus().zoom > 16) {
			scale = 1f;
		}
		for (int i = 0; i < sumList.size(); i++) {
			CheckSum data = sumList.get(i);
			// Every division marker uses the same layout, inflated again and rendered to a fresh
			// bitmap for each entry.
			Bitmap bMarker = convertViewToBitmap(LayoutInflater.from(this).inflate(R.layout.view_map_marker_division, null));
			bMarker = smaller(bMarker, scale);
			yOffset = bMarker.getHeight();
			BitmapDescriptor bdMarker = BitmapDescriptorFactory.fromBitmap(bMarker);
			LatLng ll = new LatLng(data.getLat(), data.getLng());
			OverlayOptions oo = new MarkerOptions().position(ll).icon(bdMarker).zIndex(i).draggable(false);
			Marker marker = (Marker) mBaiduMap.addOverlay(oo);
			// With popups enabled, a popup is built and requested for every entry. Each request
			// pans the map and posts its own delayed showInfoWindow.
			if (isShowPopWondow) {
				View popView = drawPopOfDivision(data);
				if (popView != null) {
					showDivisionPopWindow(popView, ll);
				}
			}
		}
		waitLay.setVisibility(View.GONE);
	}

	/**
	 * Draws the avatar layer from singleList and overList. It returns early when checkList is
	 * empty. Scale is zoom/25, except that above zoom 16 with more than 100 markers it becomes 1.
	 * For example, zoom 17 with 120 markers gives 1, and with 50 markers gives 0.68.
	 */
	private void drawFaceMarker() {
		Log.e(TAG, "----drawFaceMarker--");
		if (checkList == null || checkList.size() == 0) {
			return;
		}
		waitLay.setVisibility(View.VISIBLE);
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		int markerNO = 0;
		if (singleList != null) {
			markerNO += singleList.size();
		}
		if (overList != null) {
			markerNO += overList.size();
		}
		float scale = mBaiduMap.getMapStatus().zoom / MAKER_SCALE_LEVEL;
		if (mBaiduMap.getMapStatus().zoom > 16 && markerNO > 100) {
			scale = 1f;
		}
		Log.e(TAG, "标记物数量=" + markerNO + "zoom=" + mBaiduMap.getMapStatus().zoom + "scale=" + scale);

		// 一人单独打卡
		if (singleList != null) {
			Log.e(TAG, "画单个人标记物 =" + singleList.size());
			for (int i = 0; i < singleList.size(); i++) {
				CheckRecord checkRecord = singleList.get(i);
				View vMarker = LayoutInflater.from(this).inflate(R.layout.view_map_marker, null);
				RelativeLayout markLay = (RelativeLayout) vMarker.findViewById(R.id.marker_image_lay);
				CircleTextImageView markImg = (CircleTextImageView) vMarker.findViewById(R.id.marker_image);
				// The marker frame is fixed at 95 by 107 dp, converted to pixels, before the view
				// is rendered to a bitmap.
				markLay.getLayoutParams().width = DensityUtil.dip2px(this, 95);
				markLay.getLayoutParams().height = DensityUtil.dip2px(this, 94 +13);
				if (conMap != null) {
					Contact contact = conMap.get(checkRecord.getCheckPeoPleId());
					if (contact != null) {
						// File type 2 with the contact's file id identifies the avatar image.
						// Records with no contact in conMap keep the layout's default image.
						FileBean fb = new FileBean();
						fb.setType(2);
						fb.setId(contact.getFileid());
						if (fetcher != null) {
							fetcher.loadCircleImage(fb, markImg, 0);
						}
					}
				}
				Bitmap bMarker = convertViewToBitmap(vMarker);
				bMarker = smaller(bMarker, scale);
				yOffset = bMarker.getHeight();
				BitmapDescriptor bdMarker = BitmapDescriptorFactory.fromBitmap(bMarker);
				LatLng ll = new LatLng(checkRecord.getLat(), checkRecord.getLng());
				OverlayOptions oo = new MarkerOptions().position(ll).icon(bdMarker).zIndex(i).draggable(false);
				mBaiduMap.addOverlay(oo);
			}
		}
		// 多人相似打卡
		if (overList != null) {
			for (int i = 0; i < overList.size(); i++) {
				// The deduplicated group supplies the avatars and the top-spacer height. The
				// marker position still comes from the first record of the original group.
				ArrayList<CheckRecord> dupDatas = CheckUtil.checkRecordDuplicateRemoval(overList.get(i));
				for (int k = 0; k < dupDatas.size(); k++) {
					FPLog.i(TAG, "dupDatas i=" + i + dupDatas.get(k).getCheckPeoPleId() + dupDatas.get(k).getCheckAddr());
				}
				FPLog.i(TAG, "dupDatas=" + dupDatas.size());
				CheckRecord firstData = overList.get(i).get(0);
				View vMarker = LayoutInflater.from(this).inflate(R.layout.view_map_marker_over, null);
				LinearLayout markLay = (LinearLayout) vMarker.findViewById(R.id.marker_image_over_lay);
				NineGridImageView markImg = (NineGridImageView) vMarker.findViewById(R.id.marker_image_over);
				TextView markTop = (TextView) vMarker.findViewById(R.id.marker_image_over_top);
				markLay.getLayoutParams().width = DensityUtil.dip2px(this, 95);
				markLay.getLayoutParams().height = DensityUtil.dip2px(this, 94 + 13);

				// The spacer height above the avatar grid depends on the number of distinct
				// records: 10 dp for four or more, 6 for three, 10 for two and 9 for one.
				if (dupDatas.size() >= 4) {
					markTop.getLayoutParams().height = DensityUtil.dip2px(this, 10);
				} else if (dupDatas.size() == 3) {
					markTop.getLayoutParams().height = DensityUtil.dip2px(this, 6);
				} else if (dupDatas.size() == 2) {
					markTop.getLayoutParams().height = DensityUtil.dip2px(this, 10);
				} else if (dupDatas.size() == 1) {
					markTop.getLayoutParams().height = DensityUtil.dip2px(this, 9);
				}
				List<FileBean> imgData = new ArrayList<FileBean>();
				if (dupDatas != null) {
					for (int j = 0; j < dupDatas.size(); j++) {
						// At most four avatars are collected. Records whose person has no contact
						// are skipped, so a later record can take a free slot.
						if (imgData.size() < 4) {
							CheckRecord people = dupDatas.get(j);
							if (people != null && conMap != null) {
								Contact contact = conMap.get(people.getCheckPeoPleId());
								if (contact != null) {
									FileBean fb = new FileBean();
									fb.setType(2);
									fb.setId(contact.getFileid());
									imgData.add(fb);
								}
							}
						}
					}
				}
				NineGridImageViewAdapter<FileBean> mAdapter = new NineGridImageViewAdapter<FileBean>() {
					@Override
					protected void onDisplayImage(Context context, CircleTextImageView imageView, FileBean fb) {
						if (fetcher != null) {
							fetcher.loadCircleImage(fb, imageView, 0);
						}
					}

					@Override
					protected CircleTextImageView generateImageView(Context context) {
						return super.generateImageView(context);
					}

				};
				markImg.setAdapter(mAdapter);
				markImg.setImagesData(imgData);
				Bitmap bMarker = convertViewToBitmap(vMarker);
				bMarker = smaller(bMarker, scale);
				yOffset = bMarker.getHeight();
				BitmapDescriptor bdMarker = BitmapDescriptorFactory.fromBitmap(bMarker);
				LatLng ll = new LatLng(firstData.getLat(), firstData.getLng());
				// Group markers get zIndex singleList.size() + i, placing them after all single
				// markers. For example, with 3 singles the second group gets zIndex 4.
				int index = 0;
				if (singleList != null) {
					index = singleList.size();
				}
				OverlayOptions oo = new MarkerOptions().position(ll).icon(bdMarker).zIndex(index + i).draggable(false);
				mBaiduMap.addOverlay(oo);

			}
		}

		waitLay.setVisibility(View.GONE);

	}

	// 将布局转成bitmap
	public static Bitmap convertViewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	// 缩小图片
	public static Bitmap smaller(Bitmap bitmap, double scale) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) scale, (float) scale); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	/**
	 * Zooms one step, updates the button backgrounds, and redraws markers if the zoom moved by at
	 * least 0.5. Because whenMapStatusChanged updates lastZoom, a later status-change callback at
	 * the same zoom falls under the 0.5 check and does not redraw again.
	 */
	private class MapZoomOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == zoomIn.getId()) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
			} else if (v.getId() == zoomOut.getId()) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
			}
			if (lastZoom == mBaiduMap.getMapStatus().zoom) {

			} else {
				// Zoom 19 and 3 are treated as the upper and lower limits: reaching one switches
				// its button to the other background. Any zoom in between resets both buttons.
				if (mBaiduMap.getMapStatus().zoom == 19) {
					zoomIn.setBackgroundResource(R.drawable.mapcheck_zoom_in_d);
				} else if (mBaiduMap.getMapStatus().zoom == 3) {
					zoomOut.setBackgroundResource(R.drawable.mapcheck_zoom_out_d);
				} else {
					zoomIn.setBackgroundResource(R.drawable.mapcheck_zoomin_x);
					zoomOut.setBackgroundResource(R.drawable.mapcheck_zoomout_x);
				}
				if (Math.abs(lastZoom - mBaiduMap.getMapStatus().zoom) < 0.5) {

				} else {
					whenMapStatusChanged();
				}

			}
		}
	}

	/**
	 * Dispatches on the current makerType. Returning false leaves the click unconsumed by this
	 * listener.
	 */
	private class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker marker) {
			switch (makerType) {
			case MAKER_COUNTY:
				divisionType(marker, MAKER_COUNTY);
				break;
			case MAKER_TOWN:
				divisionType(marker, MAKER_TOWN);
				break;
			case MAKER_VILLAGE:
				divisionType(marker, MAKER_VILLAGE);
				break;
			case MAKER_FACE:
				faceType(marker);
				break;
			default:
				break;
			}
			return false;
		}

		/**
		 * Copies the list for the given layer and uses the marker's zIndex, set to the list index
		 * in drawDivisionMarker, to find the clicked CheckSum. An index outside the list shows
		 * nothing.
		 */
		private void divisionType(Marker marker, int makerType) {
			ArrayList<CheckSum> list = new ArrayList<CheckSum>();
			switch (makerType) {
			case MAKER_COUNTY:
				for (int i = 0; i < countyList.size(); i++) {
					CheckSum data = countyList.get(i);
					list.add(data);
				}
				break;
			case MAKER_TOWN:
				for (int i = 0; i < townList.size(); i++) {
					CheckSum data = townList.get(i);
					list.add(data);
				}
				break;
			case MAKER_VILLAGE:
				for (int i = 0; i < villList.size(); i++) {
					CheckSum data = villList.get(i);
					list.add(data);
				}
				break;
			}
			if (list == null) {
				return;
			}
			if (mBaiduMap == null) {
				return;
			}
			int index = marker.getZIndex();
			if (index < list.size()) {
				CheckSum s = list.get(index);

				View popView = drawPopOfDivision(s);
				LatLng ll = new LatLng(s.getLat(), s.getLng());

				showDivisionPopWindow(popView, ll);
			}
		}

		/**
		 * Decodes the zIndex layout from drawFaceMarker. An index below singleList's size is a
		 * single record; the next overList.size() indices are groups. For example, with 3 singles
		 * and 2 groups, zIndex 4 maps to overList.get(1). The map pans to the point, and the
		 * window is shown 200 ms later.
		 */
		private void faceType(Marker marker) {
			int index = marker.getZIndex();
			FPLog.e(TAG, "faceType index=" + index);
			if (index < singleList.size()) {
				CheckRecord checkRecord = singleList.get(index);
				View popView = drawPopOfSingle(checkRecord);
				Log.e(TAG, "泡泡显示的位置 index=" + index + "name=" + checkRecord.getCheckPeople() + checkRecord.getLat() + "," + checkRecord.getLng());
				final LatLng ll = new LatLng(checkRecord.getLat(), checkRecord.getLng());
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
				final InfoWindow sInfoWindow = new InfoWindow(popView, ll, -yOffset);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mBaiduMap.showInfoWindow(sInfoWindow);
					}
				}, 200);

			} else if (index < (overList.size() + singleList.size())) {
				FPLog.e(TAG, "画多人泡泡 overList=" + overList.size() + "singleList =" + singleList.size());
				final ArrayList<CheckRecord> similar = overList.get(index - singleList.size());
				final View popView = drawPopViewOfPeople(similar);
				final LatLng ll = new LatLng(similar.get(0).getLat(), similar.get(0).getLng());
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
				// Tapping a group window opens CheckRecordMapDetailActivity with a copy of the
				// group. The copy is passed as a Serializable ArrayList under "extra_detail_list",
				// so CheckRecord must be serializable.
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						Intent intent = new Intent(CheckRecordMapActivity.this, CheckRecordMapDetailActivity.class);
						ArrayList<CheckRecord> similarStaff = new ArrayList<CheckRecord>();
						for (int i = 0; i < similar.size(); i++) {
							similarStaff.add(similar.get(i));
						}
						intent.putExtra("extra_detail_list", similarStaff);
						startActivity(intent);
						mBaiduMap.hideInfoWindow();
					}
				};
				// Unlike the single-record window, the group window is made from a bitmap of the
				// view so that it can carry a click listener.
				final InfoWindow pInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), ll, -yOffset, listener);

				new Handler().postDelayed(new Runnable() {
					public void run() {
						mBaiduMap.showInfoWindow(pInfoWindow);
					}
				}, 200);
			}
		}

		/**
		 * Fills the single-record popup. A checkType of 0 selects the first label, and any other
		 * value the second. The assistance-target line is hidden when empty.
		 */
		private View drawPopOfSingle(CheckRecord s) {
			View popView = LayoutInflater.from(CheckRecordMapActivity.this).inflate(R.layout.popview_single, null);
			LinearLayout rela_single = (LinearLayout) popView.findViewById(R.id.rela_popview_single);
			TextView tv_name = (TextView) popView.findViewById(R.id.tv_popview_single_name);
			TextView tv_date = (TextView) popView.findViewById(R.id.tv_popview_single_date);
			TextView tv_addr = (TextView) popView.findViewById(R.id.tv_popview_single_addr);
			TextView tv_poor = (TextView) popView.findViewById(R.id.tv_popview_single_poor);
			TextView tv_days = (TextView) popView.findViewById(R.id.tv_popview_single_check_day);

			if (s != null) {
				tv_date.setText(CheckUtil.transferLongToTime(s.getTime()));
				String checkTypeStr;
				if (s.getCheckType() == 0) {
					checkTypeStr = "签到";
				} else {
					checkTypeStr = "签退";
				}
				tv_name.setText(checkTypeStr + "人：" + s.getCheckPeople().toString());
				tv_addr.setText(s.getCheckAddr());
				if (StringUtil.isEmpty(s.getPoor())) {
					tv_poor.setVisibility(View.GONE);
				} else {
					tv_poor.setVisibility(View.VISIBLE);
					tv_poor.setText("帮扶对象：" + s.getPoor());
				}
				// Shows the year-to-date count of valid attendance days and nights from the
				// record.
				tv_days.setText("本年累计有效考勤天数：" + s.getCheckDay() + "天" + s.validnights + "宿");
			}

			rela_single.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			return popView;
		}

		/**
		 * Builds the group popup. Avatars come from the first four deduplicated records, and those
		 * without a contact leave their slot empty. The detail count uses the full group including
		 * duplicates, and the address is the first non-empty one in the group.
		 */
		private View drawPopViewOfPeople(ArrayList<CheckRecord> overRecords) {
			ArrayList<CheckRecord> dupDatas = CheckUtil.checkRecordDuplicateRemoval(overRecords);
			View popView = LayoutInflater.from(CheckRecordMapActivity.this).inflate(R.layout.popview_com, null);
			NineGridImageView faceImg = (NineGridImageView) popView.findViewById(R.id.iv_popView_people_face);
			List<FileBean> imgData = new ArrayList<FileBean>();
			if (dupDatas != null) {
				for (int j = 0; j < dupDatas.size(); j++) {
					if (j < 4) {
						CheckRecord people = dupDatas.get(j);
						if (people != null && conMap != null) {
							Contact contact = conMap.get(people.getCheckPeoPleId());
							if (contact != null) {
								FileBean fb = new FileBean();
								fb.setType(2);
								fb.setId(contact.getFileid());
								imgData.add(fb);
							}
						}
					}
				}
			}
			NineGridImageViewAdapter<FileBean> mAdapter = new NineGridImageViewAdapter<FileBean>() {
				@Override
				protected void onDisplayImage(Context context, CircleTextImageView imageView, FileBean fb) {
					if (fetcher != null) {
						fetcher.loadCircleImage(fb, imageView, 0);
					}
				}

				@Override
				protected CircleTextImageView generateImageView(Context context) {
					return super.generateImageView(context);
				}

			};
			faceImg.setAdapter(mAdapter);
			faceImg.setImagesData(imgData);

			TextView tv_detail = (TextView) popView.findViewById(R.id.tv_popView_people_details);
			TextView tv_addr_people = (TextView) popView.findViewById(R.id.tv_popView_people_addr);
			tv_detail.setText("点击查看多条详情(" + overRecords.size() + "条)");
			for (int i = 0; i < overRecords.size(); i++) {
				if (!StringUtil.isEmpty(overRecords.get(i).getCheckAddr())) {
					tv_addr_people.setText(overRecords.get(i).getCheckAddr());
					break;
				}
			}
			return popView;
		}

	}

	/**
	 * Fills the division popup with the summary date, the division name and the number of people
	 * who checked in. A null summary leaves the layout's default texts.
	 */
	private View drawPopOfDivision(CheckSum s) {
		View popView = LayoutInflater.from(this).inflate(R.layout.popview_town, null);
		LinearLayout rela_single = (LinearLayout) popView.findViewById(R.id.popview_town);
		TextView tv_date = (TextView) popView.findViewById(R.id.tv_popview_single_date);
		TextView tv_addr = (TextView) popView.findViewById(R.id.tv_popview_single_addr);
		TextView tv_check = (TextView) popView.findViewById(R.id.tv_popview_single_check_people);
		TextView view = (TextView) popView.findViewById(R.id.tv_popview_single_leave_people);

		if (s != null) {
			tv_date.setText(CheckUtil.transferLongToDate(s.getDate()));
			tv_addr.setText(s.getDivisionName());
			tv_check.setText("打卡人数：" + s.getCheckPeople());
		}

		rela_single.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		return popView;
	}

	/**
	 * County users with zoom strictly between 11 and 12 keep the current view. In every other case
	 * the map pans to the point. The window is offset by -yOffset and shown 200 ms later.
	 */
	private void showDivisionPopWindow(View popWindow, LatLng ll) {

		if (user != null && user.isCountyRank() && mBaiduMap.getMapStatus().zoom > 11
				&& mBaiduMap.getMapStatus().zoom < ZOOM_SHOW_VILLAGE_MAKER_TOWNRANK) {
		} else {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
		}

		final InfoWindow sInfoWindow = new InfoWindow(popWindow, ll, -yOffset);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				mBaiduMap.showInfoWindow(sInfoWindow);
			}
		}, 200);
	}

	/**
	 * Runs an asynchronous Baidu district search using the name as both city and district. On
	 * success, each boundary ring is drawn as a dashed red line and a translucent polygon. The
	 * search instance is destroyed when its result arrives, whether or not it succeeded.
	 */
	private void drawDistrict(String cityname) {
		Log.i(TAG, "----drawDistrict--");
		DistrictSearch mDistrictSearch;
		// 创建行政区域检索实例
		mDistrictSearch = DistrictSearch.newInstance();
		// 获取行政区域检索结果并绘制
		DistrictSearchOption option = new DistrictSearchOption().cityName(cityname).districtName(cityname);

		mDistrictSearch.setOnDistrictSearchListener(new OnGetDistricSearchResultListener() {

			@Override
			public void onGetDistrictResult(DistrictResult districtResult) {
				mDistrictSearch.destroy();
				if (districtResult.error == SearchResult.ERRORNO.NO_ERROR) {
					List<List<LatLng>> pointsList = districtResult.getPolylines();
					if (pointsList == null) {
						return;
					}
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					for (List<LatLng> polyline : pointsList) {
						OverlayOptions ooPolyline11 = new PolylineOptions().width(2).points(polyline).dottedLine(true).color(DISTRICT_STROKE_COLOR);
						mBaiduMap.addOverlay(ooPolyline11);
						OverlayOptions ooPolygon = new PolygonOptions().points(polyline).stroke(new Stroke(2, DISTRICT_STROKE_COLOR)).fillColor(
								DISTRICT_FILL_COLOR);
						mBaiduMap.addOverlay(ooPolygon);

						for (LatLng latLng : polyline) {
							builder.include(latLng);
						}
					}
				}
			}
		});
		mDistrictSearch.searchDistrict(option);
	}

	/**
	 * Creates the MapView in code with the compass, overlooking, rotation, scale bar and built-in
	 * zoom controls turned off, replaced by the custom buttons sized from LayoutProportion. It
	 * must run before initData, which reads the map from mMapView.
	 */
	private void initView() {
		lp = FPApp.getInstance().getProportion();
		RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
		BaiduMapOptions bmp = new BaiduMapOptions();
		bmp.compassEnabled(false);
		bmp.overlookingGesturesEnabled(false);
		bmp.rotateGesturesEnabled(false);
		bmp.scaleControlEnabled(false);
		bmp.zoomControlsEnabled(false);
		mMapView = new MapView(this, bmp);
		mapLayout.addView(mMapView);
		zoomIn = (TextView) findViewById(R.id.zoom_in);
		zoomOut = (TextView) findViewById(R.id.zoom_out);
		waitLay = (RelativeLayout) findViewById(R.id.wait_layout);

		navView = new NavigationViewCommon(this, naviHandler, null, TITLE);
		naviLay.addView(navView);

		WaitingForView waitView = new WaitingForView(this, null);
		waitLay.addView(waitView);

		zoomIn.getLayoutParams().width = lp.zoom;
		zoomIn.getLayoutParams().height = lp.zoom;
		zoomOut.getLayoutParams().width = lp.zoom;
		zoomOut.getLayoutParams().height = lp.zoom;

	}

	/**
	 * Message 1 closes the activity, and message 2 opens PeopleCheckDetailActivity.
	 */
	private Handler naviHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				break;

			case 2:
				Intent intent = new Intent(CheckRecordMapActivity.this, PeopleCheckDetailActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
}
