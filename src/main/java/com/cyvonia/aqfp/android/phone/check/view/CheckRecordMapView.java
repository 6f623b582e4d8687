/*
 * Shows check-in records on a map, grouping records that sit close together and letting the user
 * search them. The constructor builds the layout and map, sets sizes and icons, asks the server
 * for records, and then wires the listeners. Records arrive in CheckRecordHandler, which stores
 * them in checkRecords and calls disSingleOrOverlap. That method runs MakerTypeTask with the
 * current zoom and screen corners. The task posts single and overlapping groups to
 * faceMakerTypeHandler, which draws markers and then builds the search indexes on a worker thread.
 * Marker z-indexes encode list positions, so marker clicks, drawFaceMarker and the two lists must
 * agree on order.
 */
package com.cyvonia.aqfp.android.phone.check.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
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
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.FucUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.check.activity.CheckRecordMapDetailActivity;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.check.bean.CheckSum;
import com.cyvonia.aqfp.android.phone.check.groupimageview.NineGridImageView;
import com.cyvonia.aqfp.android.phone.check.groupimageview.NineGridImageViewAdapter;
import com.cyvonia.aqfp.android.phone.check.index.Index4Str;
import com.cyvonia.aqfp.android.phone.check.index.Index4phonetic;
import com.cyvonia.aqfp.android.phone.contact.utils.PinYin;
import com.cyvonia.aqfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.aqfp.android.phone.check.task.MakerTypeTask;
import com.cyvonia.aqfp.android.phone.check.util.CheckRecordSearchUtil2;
import com.cyvonia.aqfp.android.phone.check.util.CheckUtil;
import com.cyvonia.aqfp.android.phone.check.util.CreIndex;
import com.cyvonia.aqfp.android.phone.helperpoor.utils.JudgeSearchType;
import com.cyvonia.aqfp.android.phone.check.util.SearchByType;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 劳动到岗——信息查询——打卡记录——地图模式界面
 */
public class CheckRecordMapView extends RelativeLayout{

    public static final String TAG = "CheckRecordMapView";
    /**
     * Screen proportions from the app. screenW and screenH size the popups and give the corner
     * points for getSite; lp.zoom sizes the zoom buttons.
     */
    private LayoutProportion lp;

    private UserBean user;
    /**
     * Divisions keyed by division code. initData reads it to centre the map on the user's first
     * division when the user lacks county permission.
     */
    private HashMap<String, AdmDivision> divMap;

    private int faceHeight;						//单个打卡人缩放比例之后的图片的高度
    private int faceWidth;						//单个打卡人缩放比例之后的图片的宽度
    private int multifaceHeight;				//多张人脸重合缩放比例之后的图片的高度
    private int multifaceWidth;					//多张人脸重合缩放比例之后的图片的宽度
    /**
     * Also the fallback icon for any single record without a loadable face, and for overlap groups
     * of zero or one person (see switchNEmptyBd). It is built in initData after the face sizes are
     * computed, because initOneEmptyMarker reads faceWidth and faceHeight.
     */
    private BitmapDescriptor oneBdMarker;		//没有人脸的分散Marker图标

    /**
     * Null until the first server reply reaches CheckRecordHandler, then never null. Searches and
     * index building both read it.
     */
    private ArrayList<CheckList> checkRecords;		//服务器返回的打卡数据
    /**
     * Rebuilt on every Enter-key search. getDrawData returns it instead of checkRecords while
     * searchStr is non-empty.
     */
    private ArrayList<CheckList> searchResult;    	//搜索结果
    /**
     * Marker z-index i maps back to singleList.get(i), so this list must not be reordered between
     * drawing and a click.
     */
    private ArrayList<CheckList> singleList;		//分散的打卡数据
    /**
     * Each inner list is one group of records drawn as one marker. Its z-index is
     * singleList.size() plus its position here.
     */
    private ArrayList<ArrayList<CheckList>> overList;		//重叠的打卡数据

    /**
     * Every overlay, popup and camera change goes through this map, which is taken from mMapView
     * in initView.
     */
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    /**
     * Loading overlay. It is shown while a request or marker computation runs and hidden when a
     * handler receives its result.
     */
    private RelativeLayout waitLay;


    //地图画行政区划的颜色
    private final int DISTRICT_FILL_COLOR = 0x44FFFFFF;	//颜色透明的填充色
    /**
     * Colours are ARGB ints: the first byte is alpha, so the fill above is mostly transparent and
     * this stroke is mostly opaque.
     */
    private final int DISTRICT_STROKE_COLOR = 0xAAE82121;//边线颜色
    private final String COUNTY_NAME = "阿鲁科尔沁旗";
    private final double COUNTY_CENTER_LAT = 43.880704;
    private final double COUNTY_CENTER_LNG = 119.150822;

    /**
     * Value stored in makerType once face markers are drawn; marker clicks only act when makerType
     * equals it.
     */
    private final int MAKER_FACE = 2020;					//地图覆盖物为人形图片
    /**
     * whenMapStatusChanged redraws markers only when zoom is above this value. At this value or
     * below it, it clears the whole map.
     */
    private final int ZOOM_SHOW_FACE_MAKER = 2; 			//超过该地图等级时才显示覆盖物，否则清空地图
    // 不超过该地图等级时画旗区界
    private final int ZOOM_DRAW_DISTRICT = 10;
    private final float ZOOM_COUNTY_DEFAULT = 9.5f;		//进入页面旗级默认地图等级 3.0-19.0
    private final float ZOOM_TOWN_DEFAULT = 10.5f; 		//进入页面的乡级默认地图等级

    /**
     * Set from the empty single-face icon's bitmap height. Its negative is passed to every
     * InfoWindow, so popups are raised by one icon height and appear above the marker rather than
     * on it.
     */
    private int yOffset = 0;						//gps view距离marker的垂直偏移量，实质等于bitmap的高度
    private final int MAKER_SCALE_LEVEL = 25;		//操作标示用的marker的初始大小
    private final int MAKER_SCALE_LEVEL_DIVISION = 18;//操作标示用的marker放大的大小
    /**
     * Zoom at the last redraw decision. initData, justRightZoomLevel and whenMapStatusChanged
     * update it. The status-change listener and the zoom buttons compare the live zoom against it.
     */
    private float lastZoom = 0;			//地图操作时起始的地图等级

    /**
     * Replaced in initData by either the county centre or the user's first division. The Enter-key
     * search reuses these values to reset the camera when nothing matches.
     */
    private double centerLat = 43.880704;		//用户所属区划中心点纬度，默认阿鲁科尔沁旗中心点
    private double centerLng = 119.150822;		//用户所属区划中心点经度，默认阿鲁科尔沁旗中心点

    /**
     * Set true on a marker click and false again when the delayed popup is shown. While it is
     * true, the map-status listener skips redraws, so the centring animation started by the click
     * does not clear the markers under the popup.
     */
    private boolean isShowPop = false;
    private EditText searchEdt =null;
    private ImageView searchImg, searchClear;			//搜索.清除按钮

    private LayoutInflater layoutInflater;
    /**
     * Receives MakerTypeTask's result as a Bundle in msg.obj. It replaces both marker lists, draws
     * the markers, and redraws the county outline for county users. The outline is redrawn because
     * drawFaceMarker clears every overlay. It then rebuilds the search indexes on a new thread,
     * even when the Bundle is null.
     */
    private Handler faceMakerTypeHandler = new Handler() {		//第二次打标及之后的转为是否重叠的Handler

        public void handleMessage(android.os.Message msg) {
            waitLay.setVisibility(View.GONE);
            Bundle st = (Bundle) msg.obj;
            if (st != null) {
                singleList = new ArrayList<CheckList>();
                overList = new ArrayList<ArrayList<CheckList>>();

                singleList = (ArrayList<CheckList>) st.getSerializable("extra_maker_single");
                overList = (ArrayList<ArrayList<CheckList>>) st.getSerializable("extra_maker_over");

                // Null lists from the Bundle become empty lists, so the click handler's size()
                // checks and drawFaceMarker's loops stay valid.
                if (singleList == null) {
                    singleList = new ArrayList<CheckList>();
                }

                if (overList == null) {
                    overList = new ArrayList<ArrayList<CheckList>>();
                }

                // Set before drawing so that clicks on the new markers reach faceType.
                makerType = MAKER_FACE;
                drawFaceMarker();

                //考虑要不要画旗区界
                if (FucUtil.isCountyDataPermission()) {
                    drawDistrict(COUNTY_NAME);
                }
            }
            // Index building runs off the main thread. The results are published through the
            // volatile fields, so a search started meanwhile sees either the old indexes or the
            // finished new ones.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    createIndex();
                }
            }).start();
        };
    };

    private TextView zoomIn, zoomOut;
    /**
     * Stays 0 until the first marker result arrives, and until then MyOnMarkerClickListener
     * ignores every click.
     */
    private int makerType = 0;
    /**
     * Compared against the value returned by JudgeSearchType.judgeType to choose the search path
     * in onEnterKey.
     */
    private final int TYPE_CHINESE = 0;
    private final int TYPE_PHONETIC = 1;
    private final int TYPE_MOBILE = 2;
    private final int TYPE_OTHER = 3;

    private FPApp app;
    private ImageFetcher fetcher;
    private HashMap<String, Contact> conMap;
    /**
     * Null until the first createIndex finishes. A search made before then passes null into
     * SearchByType.
     */
    private volatile Index4Str index4name;
    private volatile Index4phonetic index4phonetic;

    private BitmapDescriptor twoBdMarker;			//两张人脸的分散Marker图标
    private BitmapDescriptor threeBdMarker;			//三张人脸的分散Marker图标
    private BitmapDescriptor fourBdMarker;			//四张及以上人脸的分散Marker图标
    private int fourWidth;
    private int threeWidth;
    private int twooroneWidth;
    /**
     * True on entry and after the search text is cleared. In that state disSingleOrOverlap waits
     * 800 ms instead of 10 and sends no screen corners to MakerTypeTask.
     */
    private boolean isFirstLoadMap = true;
    /**
     * Null or empty means no search is active, so checkRecords is the data drawn.
     */
    private String searchStr = null;//当前的搜索字符串

    /**
     * Order matters: initView creates mBaiduMap, waitLay and the widgets. initData uses them and
     * starts the request. setListener attaches to widgets that must already exist.
     */
    public CheckRecordMapView(Context context) {
        super(context);
        initView();
        initData();
        setListener();
    }

    /**
     * The screen holding this view is gone: the map releases what it holds.
     */
    @Override
    protected void onDetachedFromWindow() {
        mMapView.onDestroy();
        super.onDetachedFromWindow();
    }

    private void setListener() {
        //地图添加单机滑动监听
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            @Override
            public void onMapClick(LatLng pos) {
                // A tap on empty map closes any open record popup.
                mBaiduMap.hideInfoWindow();
            }
        });

        //设置地图状态更改监听，用于当地图位置角度变化时，重设图标聚散状态
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
                FPLog.i(TAG, "-----onMapStatusChangeStart----"+"isShowPop");
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                FPLog.i(TAG, "-----onMapStatusChangeFinish----"+"isShowPop"+isShowPop);
                // Redraws after a finished gesture when zoom changed by at least 0.5 or not at all
                // (a pure pan), and no popup is being opened. For example, with lastZoom 10: a
                // change to 10.3 is skipped, a pan at 10.0 redraws, and a change to 11 redraws.
                if ((!(Math.abs(lastZoom - mBaiduMap.getMapStatus().zoom) < 0.5)	//从搜索状态回来后会多出一次这个状态通知，而数据已经展示好了，所以忽略
                      || Helper.isZero(Math.abs(lastZoom - mBaiduMap.getMapStatus().zoom)))
                        && !isShowPop	// 显示弹框过程中也不调用直接忽略
                        ) {
                    whenMapStatusChanged();
                }
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {
                FPLog.i(TAG, "-----onMapStatusChange----");
            }
        });

        // One listener class serves both buttons and tells them apart by view id.
        zoomIn.setOnClickListener(new MapZoomOnClickListener());
        zoomOut.setOnClickListener(new MapZoomOnClickListener());
        if (searchEdt != null) {
            searchEdt.addTextChangedListener(new SearchOnChangeListener());
            // Enter triggers the search; the text watcher only handles the clear button and the
            // reset on empty text.
            searchEdt.setOnKeyListener(onEnterKey);
        }
        if (searchClear != null) {
            searchClear.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (searchEdt != null) {						//调用了方法之后，再次点击会报空
                        searchEdt.setText("");
                    }
                }
            });
        }

    }
    //地图Marker点击监听
    private class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener{

        /**
         * Returns false whether or not the click is handled; only MAKER_FACE mode shows a popup.
         */
        @Override
        public boolean onMarkerClick(Marker marker) {
            switch (makerType) {
                case MAKER_FACE:			//头像打卡单次
                    isShowPop = true;
                    faceType(marker);
                    break;
                default:
                    break;
            }
            return false;
        }

        /**
         * Decodes the marker's z-index into a list position. For example, with 3 singles and 2
         * groups, z 0–2 pick singleList entries, and z 4 picks overList.get(4 - 3), the second
         * group. Any larger index does nothing.
         */
        private void faceType(Marker marker){
            int index = marker.getZIndex();
     //****单次打卡记录Marker被点击展示
            if (index < singleList.size()) {
                final CheckList s = singleList.get(index);
                View popView = drawPopOfSingle(s);	//覆盖物点击弹框样式
                // 设置点击弹框显示的经纬度（默认从Marker图片中间）
                LatLng ll = new LatLng(s.getLat(), s.getLng());
                // 设置地图中心点
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                // 定义弹框样式和点击事件
                final InfoWindow sInfoWindow = new InfoWindow(popView, ll, -yOffset);
                // The 500 ms delay lets the centring animation run before the popup appears.
                // isShowPop is cleared only then, so map-status events during the animation cause
                // no redraw.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mBaiduMap.showInfoWindow(sInfoWindow);	// 在地图上显示弹框，并定义了弹框的样式
                        isShowPop = false;
                    }
                }, 500);

            }
    //****重叠打卡记录Marker被点击展示
            else if (index < overList.size() + singleList.size()){
                // Group indexes start after the singles, so the single count is subtracted. The
                // first record's position anchors the popup, matching where drawFaceMarker placed
                // the group marker.
                final ArrayList<CheckList> similar = overList.get(index - singleList.size());
                View popView = drawPopViewOfPeople(similar);	//覆盖物点击弹框样式
                // 设置点击弹框显示的经纬度（默认从Marker图片中间）
                LatLng ll = new LatLng(similar.get(0).getLat(), similar.get(0).getLng());
                // 设置地图中心点
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
                // 定义弹框样式和点击事件
                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {

                    @Override
                    public void onInfoWindowClick() {
                        // Copies the group into a new list passed as "extra_detail_list" to the
                        // detail screen, then closes the popup.
                        Intent intent = new Intent(getContext(), CheckRecordMapDetailActivity.class);
                        ArrayList<CheckList> similarStaff = new ArrayList<CheckList>();
                        for (int i = 0; i < similar.size(); i++) {
                            similarStaff.add(similar.get(i));
                        }
                        intent.putExtra("extra_detail_list", similarStaff);
                        getContext().startActivity(intent);
                        mBaiduMap.hideInfoWindow();
                    }
                };
                // Unlike the single-record popup, this one is made from a bitmap of the view plus
                // a click listener, so the whole popup acts as one tap target for the detail
                // screen.
                final InfoWindow pInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), ll, -yOffset,listener);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mBaiduMap.showInfoWindow(pInfoWindow);	// 在地图上显示弹框，并定义了弹框的样式
                        isShowPop = false;
                    }
                }, 500);

            }
        }

        /**
         * Inflates the single-record popup and fills it with time, checker name, address, optional
         * supported person and this year's day and night totals.
         */
        private View drawPopOfSingle(CheckList s){
            // 装载自定义弹框的布局
            View popView = LayoutInflater.from(getContext()).inflate(R.layout.popview_single, null);
            LinearLayout rela_single=(LinearLayout)popView.findViewById(R.id.rela_popview_single);
            // 设置弹框的自定义布局中的部件
            TextView tv_name=(TextView)popView.findViewById(R.id.tv_popview_single_name);
            TextView tv_date=(TextView)popView.findViewById(R.id.tv_popview_single_date);
            TextView tv_addr=(TextView)popView.findViewById(R.id.tv_popview_single_addr);
            TextView tv_poor=(TextView)popView.findViewById(R.id.tv_popview_single_poor);
            TextView tv_days=(TextView)popView.findViewById(R.id.tv_popview_single_check_day);

            // Fixes the address width at 60% of the screen width; for example, 1080 px becomes 648
            // px.
            tv_addr.getLayoutParams().width = (int) (lp.screenW*0.6);
            // 填充单次打卡数据
            if (s != null) {
                tv_date.setText(CheckUtil.transferLongToTime(s.getCheckTime()));
                String checkTypeStr;
                // checkType 0 picks the first label, and any other value picks the second.
                if (s.getCheckType() == 0) {
                    checkTypeStr = "签到";
                }
                else{
                    checkTypeStr = "签退";
                }
                tv_name.setText(checkTypeStr+"人："+s.getCheckName().toString());
                tv_addr.setText(s.getAddress());
                // The supported-person row is hidden when the record has none, so the popup
                // shrinks instead of showing an empty label.
                if (StringUtil.isEmpty(s.getPoor())) {
                    tv_poor.setVisibility(View.GONE);
                }else{
                    tv_poor.setVisibility(View.VISIBLE);
                    tv_poor.setText("帮扶对象："+s.getPoor());
                }
                tv_days.setText("本年累计有效考勤天数："+ s.getCheckSum()+"天"+s.validnights+"宿");
            }
            // 设置弹框点击事件
            rela_single.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                }
            });
            return popView;
        }

        /**
         * Inflates the group popup, showing the raw record count of the group and one address.
         */
        private View drawPopViewOfPeople(ArrayList<CheckList> overRecords){
            // 定义重叠的工作人员
            ArrayList<CheckList> similarStaffs = CheckUtil.checkRecordDuplicateRemoval2(overRecords);
            View popView = LayoutInflater.from(getContext()).inflate(R.layout.popview_com,null);
            // 设置弹框的自定义布局中的部件
            NineGridImageView ig_icon = (NineGridImageView)popView.findViewById(R.id.iv_popView_people_face);
            ig_icon.setVisibility(GONE);//先不显示
            TextView tv_detail=(TextView)popView.findViewById(R.id.tv_popView_people_details);
            TextView tv_addr_people = (TextView)popView.findViewById(R.id.tv_popView_people_addr);

            // Fixes the address width at 65% of the screen width.
            tv_addr_people.getLayoutParams().width = (int) (lp.screenW*0.65);
            // 填充数据
            tv_detail.setText("点击查看多条详情("+overRecords.size()+"条)");
            // Uses the first non-empty address in group order. If all are empty, the label keeps
            // its layout default.
            for (int i = 0; i < overRecords.size(); i++) {
                if (!StringUtil.isEmpty(overRecords.get(i).getAddress())) {
                    tv_addr_people.setText(overRecords.get(i).getAddress());
                    break;
                }
            }
            return popView;
        }

    }
    /**开始创建索引*/
    private void createIndex() {
        // Builds into local objects and assigns the volatile fields only after the CreIndex
        // constructor returns. Any exception is swallowed, which leaves the previous indexes
        // (possibly null) in place.
        try {
            Index4phonetic phonetic = new Index4phonetic();
            Index4Str name = new Index4Str();
            new CreIndex(checkRecords, phonetic,	//建立索引在切换搜索方法时直接使用
                    name);
            index4phonetic = phonetic;
            index4name = name;
        } catch (Exception e) {

        }

    }

    //根据数据设置最佳的地图等级，让数据全部分布在地图可视范围内
    public void justRightZoomLevel(ArrayList<CheckList> list){
        // Fits the camera to the list's bounding box and stores the resulting zoom as lastZoom. An
        // empty or null list leaves the camera unchanged.
        FPLog.e(TAG, "---justRightZoomLevel---before zoom="+mBaiduMap.getMapStatus().zoom);
        if (list == null || list.size() == 0) {
            return;
        }
        double left_x = 0d;
        double right_x = 0d;
        double left_y = 0d;
        double right_y = 0d;
        for (int i = 0; i < list.size(); i++) {
            CheckList item = list.get(i);
            double latitude = item.getLat();
            double longitude = item.getLng();
            // The first record seeds all four extremes, so the min/max tests below never compare
            // against the 0 starting values.
            if(i==0){
                left_x = latitude;
                left_y = longitude;
                right_x = latitude;
                right_y = longitude;
            }
            if (longitude < left_y) {
                left_y = longitude;
            }
            if (longitude > right_y) {
                right_y = longitude;
            }
            if (latitude > right_x) {
                right_x = latitude;
            }
            if (latitude < left_x) {
                left_x = latitude;
            }
        }
        // left_x/right_x hold the min/max latitude and left_y/right_y the min/max longitude. These
        // two points are opposite corners of the box, which is enough for the bounds. For example,
        // records at (43.1, 119.9) and (43.5, 119.2) give corners (43.1, 119.9) and (43.5, 119.2).
        LatLng left1 = new LatLng (left_x,right_y);
        LatLng right2 = new LatLng (right_x,left_y);
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(left1)
                .include(right2)
                .build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        lastZoom = mBaiduMap.getMapStatus().zoom;
        FPLog.e(TAG, "justRightZoomLevel after zoom="+mBaiduMap.getMapStatus().zoom);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // Shows the loading overlay; queryCheckRecord shows it again once the request starts.
        if (waitLay != null) {
            waitLay.setVisibility(VISIBLE);
        }
        // Marker sizes are given in dp and converted for this screen; for example, 48 dp is 144 px
        // at a density of 3.
        faceHeight = DensityUtil.dip2px(getContext(), 48);//单个人像Marker
        multifaceHeight = DensityUtil.dip2px(getContext(), 53);//多个人像Marker
        faceWidth = DensityUtil.dip2px(getContext(), 46);
        multifaceWidth = DensityUtil.dip2px(getContext(), 51);
        fourWidth = DensityUtil.dip2px(getContext(), 40);//4张人像Marker
        threeWidth = DensityUtil.dip2px(getContext(), 41);//3张人像Marker
        twooroneWidth = DensityUtil.dip2px(getContext(), 43);//2/1张人像Marker

        // If the app instance is null, fetcher, conMap, user and divMap stay null. Later code
        // checks them before use, and marker images then fall back to the empty icons.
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
        //获取覆盖物的初始图片，用于求偏移量
        oneBdMarker=initOneEmptyMarker();
        twoBdMarker=initNEmptyMarker(2);
        threeBdMarker=initNEmptyMarker(3);
        fourBdMarker=initNEmptyMarker(4);

        MapStatus.Builder builder = new MapStatus.Builder();
        // Starts from the county centre. Users without county permission are moved to the
        // coordinates of their first division code, if that division is in divMap.
        centerLat = COUNTY_CENTER_LAT;
        centerLng = COUNTY_CENTER_LNG;
        if (app != null && divMap != null) {
            if (!FucUtil.isCountyDataPermission()) {	//根据所选乡的经纬度去定位
                ArrayList<String> rootAdmDivisionCodes = FPApp.getInstance().getUser_2().getDivisionCode();
                if (rootAdmDivisionCodes != null && rootAdmDivisionCodes.size() > 0) {
                    String code = rootAdmDivisionCodes.get(0);
                    if (!StringUtil.isEmpty(code)) {
                        AdmDivision division = FPApp.getInstance().getDivisionMap().get(code);
                        if (division != null) {
                            centerLat = division.getLat();
                            centerLng = division.getLng();
                        }
                    }
                }
            }
        }
        LatLng centerpos = new LatLng(centerLat, centerLng);

        // With neither county nor town permission, the builder gets no target or zoom and lastZoom
        // stays 0.
        if (FucUtil.isCountyDataPermission()) {

            builder = builder.target(centerpos).zoom(ZOOM_COUNTY_DEFAULT);
            lastZoom = ZOOM_COUNTY_DEFAULT;
        } else if (FucUtil.isTownDataPermission()) {

            builder = builder.target(centerpos).zoom(ZOOM_TOWN_DEFAULT);
            lastZoom = ZOOM_TOWN_DEFAULT;
        }

        //设置点击覆盖物监听
        mBaiduMap.setOnMarkerClickListener(new MyOnMarkerClickListener());
        //根据上面的builder重置地图的中心点
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        //打开可视化室内
        mBaiduMap.setIndoorEnable(true);
        //查询打卡数据（用于展示覆盖物）
        queryCheckRecord();
    }

    /**
     * 根据所属权限请求打卡记录
     */
    private void queryCheckRecord() {

        // The reply is delivered to CheckRecordHandler on this view's thread.
        new CheckRecordListTask(getContext(), new CheckRecordHandler(),
                null).getcheckRecordList(null, true);
        waitLay.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the data that markers are computed from: all records normally, or the last search
     * result while searchStr is set.
     */
    private ArrayList<CheckList> getDrawData() {
        return StringUtil.isEmpty(searchStr) ? checkRecords : searchResult;
    }

    /**
     * 进入页面，从服务器返回数据，查询索引表，画出图标
     */
    //再地图分散聚合状态变化时调用进行覆盖物展示
    private void disSingleOrOverlap(final boolean isNeedChangeZoom) {
        // Schedules a MakerTypeTask on the current draw data, optionally fitting the zoom to the
        // data first. Returns without scheduling while no records have been loaded.
        FPLog.e(TAG, "---disSingleOrOverlap---");
        if (checkRecords == null || checkRecords.size() == 0) {		//如果没有数据直接返回
            return;
        }
        // 首次加载时延迟更久
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                //如果是缩放，要重设合适的地图等级
                if (isNeedChangeZoom) {
                    // Fitting happens before the zoom is read below, so the task groups markers at
                    // the fitted zoom.
                    justRightZoomLevel(getDrawData());
                }
                //获取地图界面四个角的顶点坐标
                LatLng leftTop = null;
                LatLng leftBottom = null;
                LatLng rightTop = null;
                LatLng rightBottom = null;
                // Corners are passed only on later redraws without a search. On first load or
                // during a search all four are null, and the task works on the whole draw data.
                if (!isFirstLoadMap && StringUtil.isEmpty(searchStr)) {		//初始化不走这种方法，由map变化的监听主动触发
                    leftTop = getSite(1);
                    leftBottom = getSite(2);
                    rightTop = getSite(3);
                    rightBottom = getSite(4);
                }
                //计算分散聚合状态的异步AsyncTask
                MakerTypeTask task = new MakerTypeTask(faceMakerTypeHandler, getDrawData(),
                        mBaiduMap.getMapStatus().zoom,
                        leftTop, leftBottom,
                        rightTop, rightBottom);
                task.execute(0);
                waitLay.setVisibility(View.VISIBLE);
                isFirstLoadMap = false;
            }
        }, isFirstLoadMap ? 800 : 10);

    };

    //再地图分散聚合状态变化时调用++++++地图在fling或者drag结束时调用
    private void whenMapStatusChanged() {
        // Any open popup is closed because the markers it belongs to will be replaced.
        mBaiduMap.hideInfoWindow();
        lastZoom = mBaiduMap.getMapStatus().zoom;
        if (mBaiduMap.getMapStatus().zoom>ZOOM_SHOW_FACE_MAKER) {
            disSingleOrOverlap(false);
        }else {
            mBaiduMap.clear();
        }

    }

    /**人像图标， 直接显示。本地有用数据时，取对应的人像，没有显示默认的人像*/
    private void drawFaceMarker() {
        if (checkRecords == null && checkRecords.size() == 0) {
            return;
        }
        waitLay.setVisibility(View.VISIBLE);
        if (mBaiduMap != null) {
            // Clears every overlay, including district polygons, before redrawing;
            // faceMakerTypeHandler redraws the county outline afterwards.
            mBaiduMap.clear();
        }
        int markerNO=0;	//地图的覆盖物的数量
        if (singleList != null) {
            markerNO = singleList.size();
        }
        if (overList != null) {
            markerNO += overList.size();
        }

        if (mBaiduMap.getMapStatus().zoom>16&&markerNO>100) {
        }
        //以下是在地图上画出点的实现
        boolean isShowEmpty;
        //---------------画单次打卡记录的Marker------------
        if (singleList != null) {
            ArrayList<OverlayOptions> oos = new ArrayList<OverlayOptions>();
            for (int i = 0; i < singleList.size(); i++) {
                CheckList checkRecord = singleList.get(i);
                OverlayOptions oo = null;
                // 构建MarkerOption，用于在地图上添加Marker
                Bitmap bMarker = null;
                // Each record starts with the empty icon and only switches to a face when a
                // contact with a file id and an image fetcher are both available.
                isShowEmpty = true;//覆盖之前的设置，始终默认显示空头像
                //***设置单次打卡Marker图片***
                if (conMap != null) {
                    Contact contact = conMap.get(checkRecord.getCheckPeopleId());
                    if (contact != null && !StringUtil.isEmpty(contact.getFileid())) {
                        FileBean fb = new FileBean();
                        fb.setType(2);
                        fb.setId(contact.getFileid());
                        if (fetcher != null) {

                            isShowEmpty = false;
                            if (layoutInflater == null) {
                                layoutInflater = LayoutInflater.from(getContext());
                            }
                            // Builds a face marker view at the single-face size, asks the fetcher
                            // to load the avatar into it, and snapshots it as a bitmap.
                            View vMarker = layoutInflater.inflate(R.layout.view_single_face_marker, null);
                            View markLay = vMarker.findViewById(R.id.marker_image_lay);
                            CircleTextImageView markImg = (CircleTextImageView) vMarker.findViewById(R.id.marker_image);
                            markLay.getLayoutParams().width = faceWidth;
                            markLay.getLayoutParams().height = faceHeight;

                            fetcher.loadCircleImage(fb, markImg, 0);

                            bMarker = convertViewToBitmap(vMarker);
                        }
                    }
                }
                // Rebuilds the shared empty icon if it is missing, so every single marker always
                // gets an icon.
                if (oneBdMarker == null) {
                    oneBdMarker = initOneEmptyMarker();
                }
                // 设置marker的位图描述者
                BitmapDescriptor bdMarker;
                if (isShowEmpty || bMarker == null) {
                    bdMarker = oneBdMarker;
                } else {
                    bdMarker = BitmapDescriptorFactory.fromBitmap(bMarker);
                }

                // 经纬度
                LatLng ll = new LatLng(checkRecord.getLat(), checkRecord.getLng());
                // 设置Marker点击监听时的层级索引
                oo = new MarkerOptions().position(ll)
                        .icon(bdMarker)
                        .zIndex(i)//这里Z轴层序号设为i，设置的点击监听时对应的实时数据是单次打卡实时记录
                        .draggable(false);
                oos.add(oo);
            }
            //将打卡记录的Marker添加到地图上
            mBaiduMap.addOverlays(oos);
        }
        //***画重合打卡点的Marker***

        if (overList != null) {
            ArrayList<OverlayOptions> oos = new ArrayList<OverlayOptions>();
            for (int i = 0; i < overList.size(); i++) {
                // Duplicate records are removed first, so the icon and its size reflect distinct
                // people rather than the raw record count.
                ArrayList<CheckList> dupDatas =
                        CheckUtil.checkRecordDuplicateRemoval2(overList.get(i));
                CheckList firstData = overList.get(i).get(0);

                OverlayOptions oo = null;
                // 构建MarkerOption，用于在地图上添加Marker
                Bitmap bMarker = null;
                //有照片==>显示头像
                //没照片==>显示多人空像(不同的人数不同的多人图标)
                isShowEmpty = true;
                List<FileBean> imgData = new ArrayList<FileBean>();
                if (dupDatas != null) {
                    // Collects at most 4 images. Contacts without a file id still add a
                    // placeholder, but the face view is used only if at least one contact has a
                    // file id.
                    for (int j = 0; j < dupDatas.size() && imgData.size() < 4; j++) {
                        CheckList people = dupDatas.get(j);
                        if (people != null && conMap != null) {
                            Contact contact = conMap.get(people.getCheckPeopleId());
                            if (contact != null) {
                                if (!StringUtil.isEmpty(contact.getFileid())) {
                                    isShowEmpty = false;
                                }
                                FileBean fb = new FileBean();
                                fb.setType(2);
                                fb.setId(contact.getFileid());

                                imgData.add(fb);
                            }
                        }
                    }
                }
                if (!isShowEmpty) {
                    if (layoutInflater == null) {
                        layoutInflater = LayoutInflater.from(getContext());
                    }
                    View vMarker = layoutInflater.inflate(R.layout.view_over_face_marker, null);
                    View markLay = vMarker.findViewById(R.id.marker_image_over_lay);
                    NineGridImageView markImg = (NineGridImageView) vMarker.findViewById(R.id.marker_image_over);
                    markLay.getLayoutParams().width = multifaceWidth;
                    markLay.getLayoutParams().height = multifaceHeight;
                    // Picks the grid size by distinct people: 4 or more use fourWidth, 3 use
                    // threeWidth, and 1 or 2 use twooroneWidth. For example, 5 people use
                    // fourWidth.
                    if (dupDatas.size()>=4) {
                        markImg.getLayoutParams().height = fourWidth;
                        markImg.getLayoutParams().width = fourWidth;
                    }else if(dupDatas.size()==3){
                        markImg.getLayoutParams().height = threeWidth;
                        markImg.getLayoutParams().width = threeWidth;
                    }else if(dupDatas.size()==2){
                        markImg.getLayoutParams().height = twooroneWidth;
                        markImg.getLayoutParams().width = twooroneWidth;
                    }else if(dupDatas.size()==1){
                        markImg.getLayoutParams().height = twooroneWidth;
                        markImg.getLayoutParams().width = twooroneWidth;
                    }

                    NineGridImageViewAdapter<FileBean> mAdapter = new NineGridImageViewAdapter<FileBean>() {
                        protected void onDisplayImage(Context context, CircleTextImageView imageView, FileBean t) {
                            if (fetcher != null) {
                                fetcher.loadCircleImage(t, imageView, 0);
                            }
                        }
                        protected CircleTextImageView generateImageView(Context context) {
                            return super.generateImageView(context);
                        }
                    };
                    markImg.setAdapter(mAdapter);
                    markImg.setImagesData(imgData);

                    bMarker = convertViewToBitmap(vMarker);
                }
                // 设置marker的位图描述者
                BitmapDescriptor descriptor;
                if (isShowEmpty || bMarker == null) {
                    // With no face available, a stock icon matching the distinct head count is
                    // used (see switchNEmptyBd).
                    descriptor = switchNEmptyBd(dupDatas.size());// 设置使用空图标
                } else {
                    descriptor = BitmapDescriptorFactory.fromBitmap(bMarker);
                }

                // 经纬度
                LatLng ll = new LatLng(firstData.getLat(), firstData.getLng());
                // 设置Marker点击监听时的层级索引
                oo = new MarkerOptions().position(ll)
                        .icon(descriptor)
                        .zIndex((singleList == null ? 0 : singleList.size()) + i)//Z轴层序号设为单次打卡个数+i，设置的点击监听时对应的实时数据是重叠打卡实时记录
                        .draggable(false);
                oos.add(oo);
            }
            //将打卡记录的Marker添加到地图上
            mBaiduMap.addOverlays(oos);

        }
        waitLay.setVisibility(View.GONE);
    }

    /**将空View/完整的View转成Bitmap*/
    public static Bitmap convertViewToBitmap(View view){
        // Measures the view unconstrained, lays it out at its measured size and returns its
        // drawing cache. The bitmap reflects whatever the view shows at this moment.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;

    }
    /**图片缩放方法*/
    public static Bitmap smaller(Bitmap bitmap, double scale){

        // Scales both sides by the same factor; for example, scale 0.5 turns a 100×80 bitmap into
        // 50×40.
        Matrix matrix = new Matrix();
        matrix.postScale((float)scale, (float)scale);
        // 得到新的图片
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);

        return resizeBmp;

    }

    /**弹出行政区层级的信息*/
    private View drawPopOfDivision(CheckSum s) {
        // 装载自定义弹框的布局
        View popView = LayoutInflater.from(getContext()).inflate(
                R.layout.popview_town, null);
        // Inflates a division summary popup showing date, division name, check-in count and leave
        // count.
        LinearLayout rela_single = (LinearLayout) popView
                .findViewById(R.id.popview_town);
        // 设置弹框的自定义布局中的部件
        TextView tv_date = (TextView) popView
                .findViewById(R.id.tv_popview_single_date);
        TextView tv_addr = (TextView) popView
                .findViewById(R.id.tv_popview_single_addr);
        TextView tv_check = (TextView) popView
                .findViewById(R.id.tv_popview_single_check_people);
        TextView tv_leave = (TextView) popView
                .findViewById(R.id.tv_popview_single_leave_people);

        // 填充单次打卡数据
        if (s != null) {
            // The date is stored as a string of milliseconds. Long.valueOf throws
            // NumberFormatException if it is not numeric.
            tv_date.setText(CheckUtil.transferLongToDate(Long.valueOf(s.getDate())));
            tv_addr.setText(s.getDivisionName());
            tv_check.setText("打卡人数：" + s.getCheckPeople());
            tv_leave.setText("请假人数：" + s.getLeavePeople());
        }
        // 设置弹框点击事件		[没做详情]
        rela_single.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        return popView;
    }
    /**覆盖物点击弹框显示*/
    private void showDivisionPopWindow(View popWindow, LatLng ll) {
        // 设置地图中心点
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
        // 定义弹框样式和点击事件
        final InfoWindow sInfoWindow = new InfoWindow(popWindow, ll, -yOffset);
        // Shows the popup after 200 ms so the centring animation can start first. Unlike faceType,
        // it does not touch isShowPop.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mBaiduMap.showInfoWindow(sInfoWindow);	// 在地图上显示弹框，并定义了弹框的样式
            }
        }, 200);
    }
    /**画区域划分线****/
    private void drawDistrict(String cityname){
        // Outlines are drawn only when zoomed out to ZOOM_DRAW_DISTRICT or below.
        if (mBaiduMap.getMapStatus().zoom > ZOOM_DRAW_DISTRICT) {
            return;
        }
        waitLay.setVisibility(View.VISIBLE);
        // The search is asynchronous. The listener adds one outlined, filled polygon per boundary
        // line and destroys the search object when the result arrives, whether or not it
        // succeeded.
        final DistrictSearch mDistrictSearch = DistrictSearch.newInstance();
        DistrictSearchOption option = new DistrictSearchOption().cityName(cityname).districtName(cityname);
        OnGetDistricSearchResultListener listener = null;
        listener = new OnGetDistricSearchResultListener() {
            public void onGetDistrictResult(DistrictResult districtResult) {
                List<List<LatLng>> listline = null;
                // On any search error, no polygon is added.
                if (districtResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    listline = districtResult.getPolylines();	//获得各段线的坐标集合
                    if (listline != null) {
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (List<LatLng> poly:listline) {
                            OverlayOptions ooPolygon = new PolygonOptions()
                                    .points(poly)
                                    .stroke(new Stroke(2, DISTRICT_STROKE_COLOR))
                                    .fillColor(DISTRICT_FILL_COLOR);

                            mBaiduMap.addOverlay(ooPolygon);
                            for (LatLng latLng : poly) {
                                builder.include(latLng);
                            }
                        }
                    }
                }
                mDistrictSearch.destroy();
            }
        };
        mDistrictSearch.setOnDistrictSearchListener(listener);
        mDistrictSearch.searchDistrict(option);
        // Hides the overlay as soon as the request is sent, without waiting for the polygons.
        waitLay.setVisibility(View.GONE);
    }

    /**
     * Maps a screen corner to map coordinates: 1 top-left, 2 bottom-left, 3 top-right, 4
     * bottom-right. Any other value uses (0,0). Returns null when the map or its projection is not
     * ready.
     */
    private LatLng getSite(int type) {
        Point pt = new Point();
        if (type == 1) { // left top
            pt.x = 0;
            pt.y = 0;
        }
        if (type == 2) { // left bottom
            pt.x = 0;
            pt.y = lp.screenH;
        }
        if (type == 3) { // right top
            pt.x = lp.screenW;
            pt.y = 0;
        }
        if (type == 4) { // right bottom
            pt.x = lp.screenW;
            pt.y = lp.screenH;
        }
        return mBaiduMap != null && mBaiduMap.getProjection() != null
                ? mBaiduMap.getProjection().fromScreenLocation(pt) : null;
    }

    //布局视图的初始化
    private void initView(){
        //加载对应的XML布局
        RelativeLayout bodyView =(RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_check_record_map, null);
        // The inflated layout becomes this view's only child; every widget below is looked up
        // inside it.
        addView(bodyView);
        lp = FPApp.getInstance().getProportion();
        //初始化搜索组件
        RelativeLayout searchLay = (RelativeLayout) bodyView.findViewById(R.id.search_lay);
        TextView line = (TextView) bodyView.findViewById(R.id.search_underline);
        searchImg = (ImageView) bodyView.findViewById(R.id.search_icon);
        searchEdt = (EditText) bodyView.findViewById(R.id.search);
        searchEdt.setHint(getContext().getResources().getString(R.string.check_record_search));
        searchClear = (ImageView) bodyView.findViewById(R.id.search_clear);

        searchLay.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);

        //初始化地图
        RelativeLayout mapLayout = (RelativeLayout) bodyView.findViewById(R.id.map_layout);
        // Compass, tilt and rotation gestures, scale bar and built-in zoom controls are off, so
        // the view's own zoom buttons handle zooming and the screen corners stay axis-aligned for
        // getSite.
        BaiduMapOptions bmp = new BaiduMapOptions();
        bmp.compassEnabled(false);
        bmp.overlookingGesturesEnabled(false);
        bmp.rotateGesturesEnabled(false);
        bmp.scaleControlEnabled(false);
        bmp.zoomControlsEnabled(false);
        mMapView = new MapView(getContext(), bmp);
        mBaiduMap = mMapView.getMap();
        mapLayout.addView(mMapView);	//地图加载管背景

        zoomIn = (TextView) bodyView.findViewById(R.id.zoom_in);
        zoomOut = (TextView) bodyView.findViewById(R.id.zoom_out);

        waitLay = (RelativeLayout) bodyView.findViewById(R.id.wait_layout);
        WaitingForView waitView = new WaitingForView(getContext(), null);
        waitLay.addView(waitView);

        // Both zoom buttons are square, sized from lp.zoom.
        zoomIn.getLayoutParams().width = lp.zoom;
        zoomIn.getLayoutParams().height = lp.zoom;
        zoomOut.getLayoutParams().width = lp.zoom;
        zoomOut.getLayoutParams().height = lp.zoom;
        layoutInflater = LayoutInflater.from(getContext());
    }
    //单个打卡人Marker加载无人像默图标获取
    private BitmapDescriptor initOneEmptyMarker(){
        // Builds the single-face icon with an empty file id, which the fetcher (if any) uses for
        // its default image. It also records the icon height in yOffset.
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View vMarker = layoutInflater.inflate(R.layout.view_single_face_marker,null);
        RelativeLayout markLay = (RelativeLayout)vMarker.findViewById(R.id.marker_image_lay);
        CircleTextImageView markImg = (CircleTextImageView)vMarker.findViewById(R.id.marker_image);
        //伸缩Marker中放头像的RelativeLayout到指定的默认尺寸
        markLay.getLayoutParams().width = faceWidth;
        markLay.getLayoutParams().height = faceHeight;
        FileBean fb = new FileBean();
        fb.setType(2);
        fb.setId("");
        if (fetcher != null) {
            fetcher.loadCircleImage(fb, markImg, 0);
        }
        Bitmap bMarker = convertViewToBitmap(vMarker);
        // Every InfoWindow offset comes from this height, so changing the marker layout moves all
        // popups.
        yOffset = bMarker.getHeight();
        return BitmapDescriptorFactory.fromBitmap(bMarker);
    }
    //多个人像Marker加载无人像时的默认图标
    private BitmapDescriptor initNEmptyMarker(int count){
        // Builds a stock group icon with count placeholder faces, at the same sizes drawFaceMarker
        // uses for real group faces.
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View vMarker = layoutInflater.inflate(R.layout.view_over_face_marker,null);
        RelativeLayout markLay = (RelativeLayout)vMarker.findViewById(R.id.marker_image_over_lay);
        NineGridImageView markImg = (NineGridImageView)vMarker.findViewById(R.id.marker_image_over);
        //伸缩Marker中放头像的RelativeLayout到指定的默认尺寸
        markLay.getLayoutParams().width = multifaceWidth;
        markLay.getLayoutParams().height = multifaceHeight;
        if (count>=4) {
            markImg.getLayoutParams().height = fourWidth;
            markImg.getLayoutParams().width = fourWidth;
        }else if(count==3){
            markImg.getLayoutParams().height = threeWidth;
            markImg.getLayoutParams().width = threeWidth;
        }else if(count==2){
            markImg.getLayoutParams().height = twooroneWidth;
            markImg.getLayoutParams().width = twooroneWidth;
        }else if(count==1){
            markImg.getLayoutParams().height = twooroneWidth;
            markImg.getLayoutParams().width = twooroneWidth;
        }

        List<FileBean> imgData = new ArrayList<FileBean>();
        // At most 4 placeholders are created whatever count is, matching the 4-image limit in
        // drawFaceMarker.
        for (int j = 0; j < count && imgData.size() < 4; j++) {
            FileBean fb = new FileBean();
            fb.setType(2);
            fb.setId("");
            imgData.add(fb);
        }

        NineGridImageViewAdapter<FileBean> mAdapter = new NineGridImageViewAdapter<FileBean>() {
            protected void onDisplayImage(Context context, CircleTextImageView imageView, FileBean t) {
                if (fetcher != null) {
                    fetcher.loadCircleImage(t, imageView, 0);
                }
            }
            protected CircleTextImageView generateImageView(Context context) {
                return super.generateImageView(context);
            }
        };
        markImg.setAdapter(mAdapter);
        markImg.setImagesData(imgData);
        return BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(vMarker));
    }
	//不同人数的重合Marker显示不同的默认图标
    private BitmapDescriptor switchNEmptyBd(int count){
        // Chooses among the prebuilt group icons. A count of 0 or 1 falls through to the single
        // empty icon.
        if (count>=4) {
            return fourBdMarker;
        }else if(count==3){
            return threeBdMarker;
        }else if(count==2){
            return twoBdMarker;
        }
        return oneBdMarker;
    }
    //地图缩放按钮点击
    private class MapZoomOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Changes the camera by one zoom level in the pressed direction.
            if(v.getId()==zoomIn.getId()){
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
            } else if(v.getId()==zoomOut.getId()){
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
            }
            //点击缩放+——触发消失/显示的回调
            if (lastZoom != mBaiduMap.getMapStatus().zoom) {
                if (mBaiduMap.getMapStatus().zoom == 19.0f) {	//当地图缩放到最大19时，+号图标变灰色
                    zoomIn.setBackgroundResource(R.drawable.mapcheck_zoom_in_d);
                }else if (mBaiduMap.getMapStatus().zoom == 3.0f) {	//当地图缩放到最小3时，-号图标变灰色
                    zoomOut.setBackgroundResource(R.drawable.mapcheck_zoom_out_d);
                }else {
                    zoomIn.setBackgroundResource(R.drawable.mapcheck_zoomin_x);
                    zoomOut.setBackgroundResource(R.drawable.mapcheck_zoomout_x);
                }
                // A change under 0.5 of a level leaves the markers alone; a full step such as 10
                // to 11 causes a redraw.
                if (Math.abs(lastZoom - mBaiduMap.getMapStatus().zoom) < 0.5) {
                    return;	//0.5以内的微调忽略不计-不需要重设地图大小、展示聚合图标
                }
                //地图变化时,判断展示聚合还是分散展示
                whenMapStatusChanged();
            }
        }

    }


    /**
     * Receives CheckRecordListTask's reply. what 0 carries the records under "list" in the data
     * Bundle, what 2 carries an error message string in obj, and any other code is ignored.
     */
    private class CheckRecordHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            waitLay.setVisibility(View.GONE);
            switch (msg.what) {
                case 0: //表示查询结果为有内容
                    Bundle bundle = msg.getData();
                    // A missing list becomes empty, which disSingleOrOverlap then treats as
                    // nothing to draw.
                    checkRecords = (ArrayList<CheckList>) bundle.getSerializable("list");
                    if (checkRecords == null) {
                        checkRecords = new ArrayList<CheckList>();
                    }
                    // true fits the camera to all records before grouping, so the first view shows
                    // every record.
                    disSingleOrOverlap(true);
                    //考虑要不要画旗区界
                    if (FucUtil.isCountyDataPermission()) {
                        // Requests the outline for county users; drawDistrict itself skips it when
                        // zoom is above ZOOM_DRAW_DISTRICT.
                        drawDistrict(COUNTY_NAME);
                    }
                    break;
                case 2:	//查询异常
                    // The error text from msg.obj is shown as a long toast.
                    T.showLong(getContext(), (String)msg.obj);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Watches the search box. Emptying it closes the keyboard, ends the search and redraws all
     * records as on first load; any other text only reveals the clear button.
     */
    private class SearchOnChangeListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            String search = editable.toString();
            if (StringUtil.isEmpty(search)) {
                InputMethodManager imm = (InputMethodManager) searchEdt.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdt.getApplicationWindowToken(), 0);
                searchClear.setVisibility(View.GONE);
                searchStr = null;
                // Restoring first-load mode gives the 800 ms delay and null corners, so all
                // records are grouped again after the zoom is fitted.
                isFirstLoadMap = true;
                disSingleOrOverlap(true);	//删除搜索文字，自动复原原图
            }else {
                searchClear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }
    }

    /**
     * Runs the search when Enter is pressed. The key-up and other non-down Enter events are
     * consumed without action, so one keystroke searches once. Other keys pass through.
     */
    View.OnKeyListener onEnterKey = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isConsumed = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                // searchStr is set before the search, so getDrawData returns searchResult for any
                // redraw that follows.
                searchStr = searchEdt.getText().toString();
                searchEdt.clearFocus();
                if (searchResult != null) {
                    searchResult.clear();
                }
                // A fresh list each time means TYPE_OTHER and unmatched types fall through with an
                // empty result.
                searchResult = null;
                searchResult = new ArrayList<CheckList>();
                if (!StringUtil.isEmpty(searchStr)) { // 搜索内容不为空的情况下
                    JudgeSearchType jst = new JudgeSearchType();
                    final int type = jst.judgeType(searchStr);
                    // Searches always run over the full server list, never over a previous result.
                    SearchByType sbt = new SearchByType(checkRecords);

                    switch (type) {//根据所能获取到的索引表进行相应的搜索
                        case TYPE_CHINESE:
                            searchResult = sbt.getByName(searchStr, index4name);
                            break;

                        // Phonetic input is split into syllables and matched on the phonetic
                        // index. Name matches are then added and duplicates removed; if the
                        // phonetic search returns null, only name matches are used.
                        case TYPE_PHONETIC:
                            searchResult = sbt.getByPhonetic(
                                    PinYin.splitConsecutiveSpell(searchStr), index4phonetic);
                            if (searchResult == null) {
                                searchResult = sbt.getByName(searchStr, index4name);
                            }else {
                                ArrayList<CheckList> list3 = sbt.getByName(searchStr, index4name);
                                if (list3 != null && list3.size() > 0) {
                                    searchResult.addAll(list3);
                                    CheckRecordSearchUtil2.removeDuplicateWithOrder(searchResult);
                                }
                            }
                            break;

                        case TYPE_MOBILE:
                            searchResult = sbt.getByMobile(searchStr);

                            break;

                        case TYPE_OTHER:
                            break;

                        default:
                            break;
                    }
                    // With no matches, the map is cleared, the camera returns to the default
                    // centre and zoom for the user's permission, and county users get the outline
                    // back.
                    if (searchResult == null || searchResult.size()==0) {
                        T.showLong(getContext(), "没有搜索到打卡记录");
                        if (mBaiduMap != null) {
                            mBaiduMap.clear();
                        }
                        // Without a logged-in user the camera is not reset; the cleared map and
                        // toast remain.
                        if (user == null) {
                            return true;
                        }

                        LatLng centerpos = new LatLng(centerLat, centerLng);
                        MapStatus mMapStatus;

                        if (FucUtil.isCountyDataPermission()) {

                            mMapStatus = new MapStatus.Builder()
                                    .target(centerpos)
                                    .zoom(ZOOM_COUNTY_DEFAULT)
                                    .build();
                        } else {
                            mMapStatus = new MapStatus.Builder()
                                    .target(centerpos)
                                    .zoom(ZOOM_TOWN_DEFAULT).build();

                        }
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                                .newMapStatus(mMapStatus);
                        mBaiduMap.setMapStatus(mMapStatusUpdate);
                        if (FucUtil.isCountyDataPermission()) {// 旗级权限时重画旗区界
                            drawDistrict(COUNTY_NAME);
                        }
                        return true;
                    }
                    // A single match is centred at zoom 15. Its marker is then drawn by the
                    // map-status listener when it accepts the camera change, using searchResult as
                    // the draw data.
                    if (searchResult.size()==1) {
                        CheckList record = searchResult.get(0);
                        if (record != null) {
                            LatLng centerpos = new LatLng(record.getLat(), record.getLng());
                            MapStatus mMapStatus = new MapStatus.Builder()
                                    .target(centerpos)
                                    .zoom(15.0f)
                                    .build();
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                                    .newMapStatus(mMapStatus);
                            mBaiduMap.setMapStatus(mMapStatusUpdate);
                            if (FucUtil.isCountyDataPermission()) {// 旗级权限时重画旗区界
                                drawDistrict(COUNTY_NAME);
                            }
                        }
                    }else {
                        // Several matches are fitted into view and grouped like the full data.
                        disSingleOrOverlap(true);
                    }
                }
                // Any Enter key-down counts as consumed, even when the text was empty.
                isConsumed = true;
            }
            return isConsumed;
        }
    };

}
