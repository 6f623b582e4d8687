/*
 * Runs a location-based check-in. It first checks location permission, then whether the device is
 * virtual, then whether mock locations are allowed. Only when all three pass does it start three
 * location providers (Tencent, AMap and Baidu), whose listeners each write their fixes into a
 * separate set of volatile fields. A background CheckLocRunnable polls those fields until every
 * provider has a fix or a 15 s timer sets isOutOfTime, and then reqCheck submits the fixes through
 * CheckTask on the UI thread. CheckFinishHandler turns the reply into a dialog that closes the
 * activity, retries through beginLocAll, opens an exception form, or asks for a photo. The photo
 * path goes camera, NewCompressTask, FileUploadService, then the UploadFinish broadcast, which
 * ends in the two-argument posCheck reusing the stored locs.
 */
package com.cyvonia.aqfp.android.phone.check.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.multiphoto.util.NewCompressTask;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.aqfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.aqfp.android.phone.base.util.DateFormatUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.PermissionUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.check.adapter.PoorListAdapter;
import com.cyvonia.aqfp.android.phone.check.bean.CheckResultBean;
import com.cyvonia.aqfp.android.phone.check.bean.LocBean;
import com.cyvonia.aqfp.android.phone.check.task.CheckTask;
import com.cyvonia.aqfp.android.phone.check.util.AMapAddressListener;
import com.cyvonia.aqfp.android.phone.check.util.CheckUtil;
import com.cyvonia.aqfp.android.phone.helplog.event.AdressListener;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;
import com.cyvonia.aqfp.android.phone.poor.task.PoorListTask;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class CheckActivity extends Activity {

    /**
     * Seconds one location attempt may run before isOutOfTime is set; beginLocAll posts the timer
     * at MAX_WAIT_TIME * 1000 = 15000 ms.
     */
    public static final int MAX_WAIT_TIME = 15;

    /**
     * Height-to-width threshold for isInfinityScreen. A 2160x1080 screen gives 2.0, which is above
     * it, so the system camera is used; 1920x1080 gives about 1.78, which keeps CaptureActivity.
     */
    public static final double MAX_ASPECT_RATIO = 1.86;

    /**
     * 窗口参数
     */
    private WindowManager.LayoutParams windowParams = null;

    /**
     * 帮扶对象对话框
     */
    private CornerDialog helpDialog = null;

    /**
     * Built only after the helper-object list arrives in GetPoorListHandler with at least one
     * entry.
     */
    private PoorListAdapter poorListAdapter = null;

    /**
     * 签到类型
     */
    private int checkType;

    /**
     * 签到类型Extra
     */
    public static final String EXTRA_CHECKTYPE = "extra_checktype";

    /**
     * 签到完成提示框
     */
    private CornerDialog checkFinishDialog = null;

    /**
     * 提示框标题
     */
    public static final String CHECK_TITLE = "提示";

    /**
     * The msg.what value from CheckTask that CheckFinishHandler treats as an invalid check-in; it
     * then picks a retry dialog or a settings dialog depending on GPS state and accuracy.
     */
    public static final int ERROR_INVAID = 402;

    public static final String CHECK_SUCCESSTITLE = "成功";

    /**
     * Filled from the "poorlist" bundle entry in GetPoorListHandler; it may end up null if the
     * bundle holds none.
     */
    private ArrayList<Poor> poors = null;

    /**
     * 头像接收器
     */
    private ImageFetcher poorImageFetcher;

    /**
     * Column count of the helper-object grid built in initView.
     */
    public static final int poorNum = 4;

    /**
     * Id of the object picked in the grid, set by SelectPoorHandler; it stays null until a pick is
     * made, and reqCheck passes it on in helper mode.
     */
    private String selectPoor = null;

    /**
     * Chooses whether initView shows the helper-object picker before locating or starts locating
     * at once, and which value reqCheck hands to posCheck.
     */
    private boolean isHelper = false;

    public static final String HELPER_TITLE = "请选择帮扶对象";

    private boolean isGpsEnabled = true;

    /**
     * Request code for the system location settings screen; onActivityResult finishes the activity
     * when that screen returns, whatever the result code.
     */
    public static final int RESULT_OPENGPS = 1011;

    /**
     * Request code for CaptureActivity; its result carries the picture's file name in the
     * "picname" extra.
     */
    public static final int RESULT_PHOTO = 1012;

    /**
     * Request code for the system camera intent; its result carries no file name, so the path kept
     * in photoPath is used instead.
     */
    public static final int RESULT_PHOTO_SYSTEM = 1034;

    private AMapLocationClient locationClient = null;

    private AMapLocationClientOption locationOption = null;

    private AdressListener adressListener;

    private TencentLocationManager locationManager = null;

    private TencentLocationRequest request = null;

    /**
     * Set by the timeout runnable on the main thread and read by the CheckLocRunnable thread,
     * hence volatile; beginLocAll resets it before each attempt.
     */
    private volatile boolean isOutOfTime = false;

    /**
     * Created with the activity on the main thread, so its runnables run there. A single shared
     * instance lets beginLocAll cancel the previous attempt's timer.
     */
    private final Handler timeoutHandler = new Handler();

    // 等待加载进度条
    private WaitingForView waitingForView;

    /**
     * baffle_lay is the overlay holding the waiting view. It is shown while the list loads, while
     * locating and while submitting, and the handlers hide it when a reply arrives.
     */
    private RelativeLayout body_lay, baffle_lay;

    private LocationClient position;

    private LocationClientOption option;

    /**
     * Baidu fix: the radius is stored as accuracy and the coordinates are rounded to six decimals.
     * The coordinates are volatile because the listener callback writes them while
     * CheckLocRunnable reads them on another thread; cleanLoc zeroes all three values.
     */
    private float accuracy;

    private volatile double latitude;

    private volatile double longitude;

    /**
     * Passed to the two-argument posCheck as recordId.
     */
    private String recordId;

    private ScrollView poor_sv;

    private NoScrollGrid poor_gv;

    /**
     * Tencent fix, kept with the same rounding and volatility rules as the Baidu fields and
     * written only by RefreshLocation.
     */
    private float tencentaccuracy;

    private volatile double tencentlatitude;

    private volatile double tencentlongitude;

    /**
     * AMap fix, written only by AmapRefreshLocation and zeroed together with the other providers'
     * fields in cleanLoc.
     */
    private float amapaccuracy;

    private volatile double amaplatitude;

    private volatile double amaplongitude;

    /**
     * Holds the single photo FileBean that goes first to NewCompressTask and then to
     * FileUploadService as the "list" extra.
     */
    private ArrayList<FileBean> picList;

    private com.cyvonia.aqfp.android.phone.check.util.AdressListener mListener;

    private UploadFinish uploadFinish;

    private LayoutProportion lp;

    private AMapAddressListener amapListener;

    private FPApp app;

    /**
     * Fixes gathered by the one-argument posCheck. The two-argument posCheck resubmits this same
     * list with the uploaded file id, so the one-argument call must already have run in the
     * current attempt.
     */
    private ArrayList<LocBean> locs;
    /**
     * Target file of the system camera. It is set in gotoSystemCamera, read in onActivityResult
     * and cleared by UploadFinish once an upload completes.
     */
    private String photoPath=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extra present the check type defaults to 0, and CheckUtil.getCheckStr turns that
        // value into the wording used in every dialog.
        checkType = getIntent().getIntExtra(EXTRA_CHECKTYPE, 0);

        app = FPApp.getInstance();

        lp = app.getProportion();

        setContentView(R.layout.activity_check);

        final DisplayMetrics dm = getResources().getDisplayMetrics();

        getWindowManager();

        windowParams = getWindow().getAttributes();

        // Sizes the window to four fifths of the screen width with integer math: 1080 px gives
        // 1080*4/5 = 864, and 1079 px gives 4316/5 = 863.
        windowParams.width = dm.widthPixels * 4 / 5; // 设置窗体宽度

        getWindow().setAttributes(windowParams);
        getWindow().setGravity(Gravity.CENTER);
        poorImageFetcher = app.getPoorAvatarImageFetcher();

        poorImageFetcher.restore();
        // Permission is treated as missing only when both checkOp calls return false, so either
        // one passing lets the flow continue to the virtual-device and mock-location checks.
        if (!PermissionUtil.checkOp(this, 0)
                && !PermissionUtil.checkOp(this, 1)) {
            checkFinishDialog = new CornerDialog(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View checkfinishView = inflater.inflate(R.layout.checkfinish_fail, null);

            TextView gpsTurnOff = (TextView) checkfinishView.findViewById(R.id.error_tv);
            gpsTurnOff.setText("获取定位权限失败，请到“设置——" + this.getResources().getString(R.string.app_name) + "”开启定位权限");
            checkFinishDialog.isShowPoorBottomLayout(true);
            checkFinishDialog.setBody(checkfinishView);
            checkFinishDialog.setPositiveButton("设置", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    checkFinishDialog.dismiss();
                    // Finishes before opening the permission screen, so coming back from it does
                    // not resume this attempt and check-in must be started again.
                    finish();
                    PermissionUtil.gotoMiuiPermission(CheckActivity.this);
                }
            });
            checkFinishDialog.setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    checkFinishDialog.dismiss();
                    finish();

                }
            });
            checkFinishDialog.showDialog();
        }// 是否为虚拟机
        else if (PermissionUtil.isVirtual(this)) {

            // This dialog cannot be cancelled by back or an outside touch, and its negative button
            // is hidden, so the OK button, which finishes, is the only way out.
            String checkTypeStr = CheckUtil.getCheckStr(checkType);
            final CornerDialog virtualTipDialog = new CornerDialog(this);
            virtualTipDialog.setTitle(CHECK_TITLE);
            virtualTipDialog.setTextContent("当前机型不支持" + checkTypeStr);
            virtualTipDialog.setCancelable(false);
            virtualTipDialog.setCanceledOnTouchOutside(false);
            virtualTipDialog.hideNegativeButton();
            virtualTipDialog.setPositiveButton("确定", new OnClickListener() {

                @Override
                public void onClick(View v) {

                    virtualTipDialog.dismiss();
                    finish();

                }
            });
            virtualTipDialog.showDialog();
        }
        // 是否是模拟定位
        else if (FPApp.getInstance().isUserMockLocation()) {
            // Positive finishes and then opens developer settings so the mock-location option can
            // be turned off; negative only finishes.
            final CornerDialog mockLocTipDialog = new CornerDialog(this);
            mockLocTipDialog.setTitle(CHECK_TITLE);
            mockLocTipDialog.setTextContent("请关闭允许模拟位置选项");
            mockLocTipDialog.setCancelable(false);
            mockLocTipDialog.setCanceledOnTouchOutside(false);
            mockLocTipDialog.setPositiveButton("确定", new OnClickListener() {

                @Override
                public void onClick(View v) {

                    mockLocTipDialog.dismiss();
                    finish();
                    PermissionUtil.goDeveloperSettings(CheckActivity.this);

                }
            });
            mockLocTipDialog.setNegativeButton("取消", new OnClickListener() {

                @Override
                public void onClick(View v) {

                    mockLocTipDialog.dismiss();
                    finish();

                }
            });
            mockLocTipDialog.showDialog();
        } else {
            // initAllLoc must run before initView, because initView may call beginLocAll straight
            // away, and that starts the clients built here.
            initAllLoc();
            initView();
        }
        // Registered in every branch, including the three failure dialogs, so the unregister in
        // onDestroy always has a matching registration.
        registerUploadSucReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops all three providers whenever the activity leaves the foreground; each stop
        // tolerates a client that was never built.
        stopLocAll();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Back finishes on key-down and consumes the event; other keys, and the back key-up, go
        // through the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * 初始化View
     */
    private void initView() {

        // The waiting view sits inside baffle_lay, so toggling that layout's visibility shows or
        // hides the progress indicator.
        waitingForView = new WaitingForView(this);

        body_lay = (RelativeLayout) findViewById(R.id.check_body_lay);
        baffle_lay = (RelativeLayout) findViewById(R.id.check_baffle_lay);

        // The scroll view and the grid exist only to host the helper-object picker, which
        // GetPoorListHandler fills and sizes later.
        poor_sv = new ScrollView(this);
        poor_sv.setVerticalScrollBarEnabled(false);
        baffle_lay.addView(waitingForView);

        // In helper mode the dialog is built here but shown only by GetPoorListHandler once the
        // list loads. Its positive button starts locating and its negative button finishes, and
        // neither cancel nor an outside touch can close it.
        if (isHelper) {

            baffle_lay.setVisibility(View.VISIBLE);
            helpDialog = new CornerDialog(this);
            helpDialog.setTitle(HELPER_TITLE);
            helpDialog.setCancelable(false);
            helpDialog.setCanceledOnTouchOutside(false);
            helpDialog.setPositiveButton("签到", new OnClickListener() {

                @Override
                public void onClick(View v) {

                    baffle_lay.setVisibility(View.VISIBLE);
                    helpDialog.dismiss();
                    beginLocAll();
                }
            });
            helpDialog.setNegativeButton("取消", new OnClickListener() {

                @Override
                public void onClick(View v) {

                    helpDialog.dismiss();
                    finish();
                }

            });
            poor_gv = new NoScrollGrid(this);
            poor_gv.setNumColumns(poorNum);
            poor_gv.setVerticalSpacing(DensityUtil.dip2px(this, 10));
            isHelp();
        } else {
            beginLocAll();
        }
    }

    /**
     * Starts the Baidu client. The overlay change is posted to the UI thread, so this method may
     * be called from any thread.
     */
    private void startLocation() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                baffle_lay.setVisibility(View.VISIBLE);
            }
        });
        position.start();
    }

    /**
     * Builds all three clients with a 1000 ms update interval and caching disabled, each with its
     * own listener wrapper that writes to that provider's fields. Nothing starts here; beginLocAll
     * starts all three.
     */
    private void initAllLoc() {
        // 腾讯地图
        locationManager = TencentLocationManager.getInstance(this);
        request = TencentLocationRequest.create();
        request.setInterval(1000);
        request.setAllowCache(false);
        request.setRequestLevel(4);
        adressListener = new AdressListener();
        adressListener.setRefreshLocationistener(new RefreshLocation());

        // 高德地图
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(1000);
        locationOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(locationOption);
        amapListener = new AMapAddressListener(this, locationClient);
        amapListener.setRefreshLocationistener(new AmapRefreshLocation());
        locationClient.setLocationListener(amapListener);

        // 百度地图
        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Baidu coordinates are requested in bd09ll, Baidu's own latitude/longitude system, along
        // with an address and a GPS fix.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setTimeOut(30);
        option.disableCache(true);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        position = new LocationClient(this);
        mListener = new com.cyvonia.aqfp.android.phone.check.util.AdressListener(this, position);
        mListener.setRefreshLocationistener(new GetRefreshLocation());
        position.registerLocationListener(mListener);
        position.setLocOption(option);
    }

    /**
     * Stops Tencent updates. Any Throwable is caught and printed so that stopLocAll still goes on
     * to the other providers.
     */
    private void stopLoc() {
        try {
            if (null != locationManager) {
                locationManager.removeUpdates(adressListener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void startLoc() {

        // Starts Tencent updates only when the manager, listener and request all exist, which
        // holds only after initAllLoc has run.
        if (null != locationManager && null != adressListener && null != request) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    baffle_lay.setVisibility(View.VISIBLE);
                }
            });
            locationManager.requestLocationUpdates(request, adressListener);
        }
    }

    /**
     * Starts AMap updates and shows the overlay if it is not already visible. It calls the client
     * directly, so initAllLoc must have run first.
     */
    private void startAmapLoc() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (baffle_lay.getVisibility() != View.VISIBLE) {
                    baffle_lay.setVisibility(View.VISIBLE);
                }
            }
        });
        locationClient.startLocation();
    }

    /**
     * Stops AMap updates and silently swallows any failure, so that stopLocAll and onDestroy can
     * always continue.
     */
    private void stopAmapLoc() {
        try {
            if (null != locationClient) {
                locationClient.stopLocation();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 获取帮扶对象列表
     */
    private void isHelp() {

        // Requests the helper-object list; GetPoorListHandler receives the reply and either shows
        // the picker or starts locating at once.
        baffle_lay.setVisibility(View.VISIBLE);
        PoorListTask poorListTask = new PoorListTask(this, new GetPoorListHandler(), null);
        poorListTask.getPoorList();
    }

    /**
     * 提交签到
     */
    private void posCheck(String poorId) {
        // Builds locs in the order Tencent, Baidu, AMap with tags 2, 1, 3, adding only fixes that
        // pass Helper.isLocFailed. For example, if only Baidu and AMap fixed, locs holds two
        // entries, Baidu first. CheckFinishHandler receives the reply.
        baffle_lay.setVisibility(View.VISIBLE);
        int accuracy = (int) this.accuracy;
        CheckTask checkTask = new CheckTask(this, new CheckFinishHandler(), null);
        locs = new ArrayList<LocBean>();

        if (!Helper.isLocFailed(tencentlatitude, tencentlongitude)) {
            LocBean loctencent = new LocBean(tencentaccuracy, tencentlatitude, tencentlongitude, 2);
            locs.add(loctencent);
        }

        if (!Helper.isLocFailed(latitude, longitude)) {
            LocBean locbaidu = new LocBean(this.accuracy, latitude, longitude, 1);
            locs.add(locbaidu);
        }

        if (!Helper.isLocFailed(amaplatitude, amaplongitude)) {
            LocBean locamap = new LocBean(amapaccuracy, amaplatitude, amaplongitude, 3);
            locs.add(locamap);
        }

        // Submits without a file id; a reply asking for a photo then leads through the camera and
        // upload back into the two-argument overload.
        checkTask.exe(checkType, 0, locs, null, null, null);
    }

    /**
     * 提交带照片的签到
     */
    private void posCheck(String recordId, String fileId) {
        // Resubmits the locs from the previous one-argument call together with the uploaded file
        // id, or null when compression failed or no file came back. It is reached from
        // UploadFinish and CompressFinishHandler.
        baffle_lay.setVisibility(View.VISIBLE);
        CheckTask checkTask = new CheckTask(this, new CheckFinishHandler(), null);

        checkTask.exe(checkType, 0, locs, null, null, fileId);
    }

    /**
     * Rounds to six decimals: 39.9042123 * 1000000 = 39904212.3, which rounds to 39904212 and
     * divides back to 39.904212.
     */
    public double getLimitNumber(double number) {

        return (double) Math.round(number * 1000000) / 1000000;
    }

    /**
     * Listens for "fileupload_update_filter" broadcasts from the upload service and turns a
     * finished upload into the photo check-in submission.
     */
    private class UploadFinish extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            FileBean file = (FileBean) intent.getSerializableExtra("filebean");
            if (null != file) {
                String newfileid = file.newfileid;
                // Only a completed upload (progress 100) triggers the resubmission, and
                // intermediate progress broadcasts are ignored. photoPath is cleared so that a
                // later system-camera result cannot reuse the old file.
                if (file.getProgress() == 100) {
                    posCheck(recordId, newfileid);
                    photoPath=null;
                }
            } else {

                // A broadcast without a "filebean" extra still submits, just without a file id.
                posCheck(recordId, null);
            }
        }

    }

    private void initData() {

        app.getUser_2().setHelper(true);
    }

    @Override
    protected void onDestroy() {
        // Stops every provider before releasing the AMap client, and unregisters the upload
        // receiver that onCreate always registered.
        stopLocAll();
        try {
            if (null != locationClient) {
                locationClient.onDestroy();
            }
        } catch (Throwable e) {
        }
        unregisterUploadReceiver();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_OPENGPS:
                // Coming back from the location settings screen always ends the activity, so the
                // check-in has to be started afresh with GPS on.
                finish();
                break;
            case RESULT_PHOTO: {
                if (resultCode == Activity.RESULT_OK) {
                    int function = 7;// 功能点
                    // 保存到文件file服务器
                    picList = new ArrayList<FileBean>();
                    String path = data.getStringExtra("picname");
                    FileBean fileBean = new FileBean();

                    fileBean.setPath(FileUtils.getImageDownPathDir() + File.separator + path);
                    fileBean.setType(function);
                    fileBean.isCamera = true;
                    fileBean.setId(MD5.encode(UUID.randomUUID().toString()));
                    picList.add(fileBean);
                    // 开启压缩任务
                    baffle_lay.setVisibility(View.VISIBLE);
                    NewCompressTask compress_task = new NewCompressTask(this, new CompressFinishHandler(), function,
                            picList);
                    compress_task.execute();
                } else {
                    // A cancelled or failed capture stops locating and closes the activity, so no
                    // photo check-in is sent.
                    stopLocAll();
                    finish();
                }
                break;
            }
            case RESULT_PHOTO_SYSTEM:
                if(resultCode==Activity.RESULT_OK){
                    int function = 7;// 功能点
                    // 保存到文件file服务器
                    picList = new ArrayList<FileBean>();
                    FileBean fileBean = new FileBean();
                    
                    // The system camera returns no file name, so the path chosen in
                    // gotoSystemCamera and stored in photoPath is used.
                    fileBean.setPath(photoPath);
                    fileBean.setType(function);
                    fileBean.isCamera = true;
                    fileBean.setId(MD5.encode(UUID.randomUUID().toString()));
                    picList.add(fileBean);
                    // 开启压缩任务
                    baffle_lay.setVisibility(View.VISIBLE);
                    NewCompressTask compress_task = new NewCompressTask(this, new CompressFinishHandler(), function,
                            picList);
                    compress_task.execute();
                }else{
                    stopLocAll();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 停止定位
     */
    private void stopLocAll() {

        // Each provider's stop is isolated in its own try block, so a failure in one still lets
        // the others stop.
        if (position != null) {
            try {
                position.stop();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        stopLoc();
        stopAmapLoc();
    }

    /**
     * 开始定位
     */
    private void beginLocAll() {
        // Clears the old fixes first so the previous attempt's coordinates are gone before the new
        // listeners write. isOutOfTime is reset before the polling thread starts, so the thread
        // does not exit at once.
        cleanLoc();
        isOutOfTime = false;
        startLoc();
        startLocation();
        startAmapLoc();
        // Starts one polling thread per attempt; it ends by itself once every provider has a fix
        // or isOutOfTime becomes true.
        new Thread(new CheckLocRunnable()).start();
        // timeoutHandler is bound to the main Looper, and beginLocAll runs on the main thread.
        // Every caller shown is a UI callback or a main-thread handler.
        Handler handler = timeoutHandler;
        // Removes any earlier timer so that one cannot end the new 15 s window early, for instance
        // after a quick retry.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // Only flips the flag; the polling thread notices it and decides whether to submit
                // a partial result or show the failure dialog.
                isOutOfTime = true;
            }
        }, MAX_WAIT_TIME * 1000);
    }

    private void reqCheck() {
        // Called from the polling thread. It posts the submission to the UI thread and does
        // nothing once the activity is finishing; in helper mode the picked id is passed.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isHelper) {
                        posCheck(selectPoor);
                    } else {
                        posCheck(null);
                    }
                }
            });
        }
    }

    /**
     * Polls the three field sets on its own thread without sleeping. It submits as soon as all
     * three providers report a fix. After the timeout it shows a failure dialog if none did, and
     * otherwise submits whatever subset exists: for example, only Tencent fixing within 15 s gives
     * a single LocBean.
     */
    private class CheckLocRunnable implements Runnable {

        public CheckLocRunnable() {}

        @Override
        public void run() {
            while (!isOutOfTime) {
                if (!Helper.isLocFailed(latitude, longitude) && !Helper.isLocFailed(tencentlatitude, tencentlongitude)
                        && !Helper.isLocFailed(amaplatitude, amaplongitude)) {
                    reqCheck();
                    return;
                }
            }

            // Reached only after the timeout. The dialog is shown only when every provider failed;
            // a single working provider is enough to submit.
            if (Helper.isLocFailed(latitude, longitude) && Helper.isLocFailed(tencentlatitude, tencentlongitude)
                    && Helper.isLocFailed(amaplatitude, amaplongitude)) {
                // Dialog work has to run on the UI thread, so it is posted there and skipped if
                // the activity started finishing meanwhile.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    baffle_lay.setVisibility(View.GONE);
                                }
                            });
                            String checkTypeStr = CheckUtil.getCheckStr(checkType);
                            checkFinishDialog = new CornerDialog(CheckActivity.this);
                            checkFinishDialog.setTitle(CHECK_TITLE);
                            checkFinishDialog.setTextContent("获取定位失败，请打开GPS到空旷处重新进行" + checkTypeStr);
                            checkFinishDialog.setCancelable(false);
                            checkFinishDialog.setCanceledOnTouchOutside(false);

                            // Retry runs a full new attempt through beginLocAll: fresh fields, a
                            // new polling thread and a new 15 s timer.
                            checkFinishDialog.setPositiveButton("重新" + checkTypeStr, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    checkFinishDialog.dismiss();
                                    beginLocAll();
                                }
                            });
                            checkFinishDialog.setNegativeButton("取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    checkFinishDialog.dismiss();

                                    stopLocAll();
                                    finish();
                                }
                            });
                            checkFinishDialog.showDialog();
                        }
                    }
                });
            } else {
                // Timeout with at least one fix: submits the partial set gathered so far.
                reqCheck();
            }
        }
    }

    /**
     * 获取帮扶对象handler
     */
    private class GetPoorListHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // The overlay is hidden for every reply, because either a dialog follows or
            // beginLocAll shows the overlay again.
            baffle_lay.setVisibility(View.GONE);
            super.handleMessage(msg);
            switch (msg.what) {
                // A failed list load shows the message from msg.obj and closes the activity.
                case 2:
                    T.showShort(FPApp.getInstance(), (String) msg.obj);
                    finish();
                    break;
                case 0:
                    Bundle bundle = msg.getData();
                    poors = new ArrayList<Poor>();
                    // The freshly created list is replaced by the bundle value, which may be null.
                    // Null and empty both fall through to locating directly without a picker.
                    poors = (ArrayList<Poor>) bundle.getSerializable("poorlist");
                    if (null != poors && poors.size() > 0) {
                        poorListAdapter = new PoorListAdapter(CheckActivity.this, new SelectPoorHandler(), poors,
                                poorImageFetcher);
                        LinearLayout help_layout = new LinearLayout(CheckActivity.this);
                        help_layout.setOrientation(LinearLayout.VERTICAL);
                        poor_gv.setAdapter(poorListAdapter);
                        poor_sv.addView(poor_gv);
                        help_layout.addView(poor_sv);
                        helpDialog.setBody(help_layout);
                        // Measures with UNSPECIFIED specs to get the natural height, then caps it
                        // at 0.24272726 of the screen height plus 10 dp; for example, screenH 1920
                        // gives 466 px plus 10 dp in pixels.
                        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                        help_layout.measure(w, h);
                        int height = help_layout.getMeasuredHeight();
                        int maxH = (int) (lp.screenH * 0.24272726F) + DensityUtil.dip2px(CheckActivity.this, 10);
                        if (height > maxH)
                            help_layout.getLayoutParams().height = maxH;
                        helpDialog.isShowPoorBottomLayout(true);
                        helpDialog.showDialog();
                    } else {
                        beginLocAll();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 选择帮扶对象handler
     */
    private class SelectPoorHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Only what 0 counts as a pick; the last pick wins and is what reqCheck submits.
            if (msg.what == 0) {
                Poor poor = (Poor) msg.obj;
                selectPoor = poor.getPoorId();
            }
        }
    }

    /**
     * 压缩完成handler
     */
    private class CompressFinishHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Failure (what 1) shows a toast and submits without a file. Success (what 10) hands
            // picList to FileUploadService, whose completion comes back through UploadFinish.
            switch (msg.what) {
                case 1:
                    T.showShort(CheckActivity.this, "图片压缩失败");
                    posCheck(recordId, null);
                    break;
                case 10:
                    Intent fileupload = new Intent(CheckActivity.this, FileUploadService.class);
                    fileupload.putExtra("list", picList);
                    startService(fileupload);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 签到完成Handler
     */
    private class CheckFinishHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            baffle_lay.setVisibility(View.GONE);
            // A new dialog is created for every reply and stored in checkFinishDialog; the button
            // listeners read this field, so they act on whichever dialog was created last.
            checkFinishDialog = new CornerDialog(CheckActivity.this);
            switch (msg.what) {
                case 0: {
                    stopLocAll();
                    // On what 0, msg.obj is expected to be a CheckResultBean; its optional texts
                    // appear only when non-empty, and the time only when it is positive.
                    final CheckResultBean bean = (CheckResultBean) msg.obj;

                    LayoutInflater inflater = LayoutInflater.from(CheckActivity.this);
                    View checkfinishView = inflater.inflate(R.layout.checkfinish_success, null);

                    TextView checkTime_label = (TextView) checkfinishView.findViewById(R.id.checktime_label);
                    TextView checkAddress_label = (TextView) checkfinishView.findViewById(R.id.checkaddress_label);
                    TextView checkTime_tv = (TextView) checkfinishView.findViewById(R.id.checktime_text);
                    TextView errorTv = (TextView) checkfinishView.findViewById(R.id.errorTv);
                    TextView checkTipTv = (TextView) checkfinishView.findViewById(R.id.checkTipTv);

                    String checkTypeStr = CheckUtil.getCheckStr(checkType);

                    checkFinishDialog.setTitle(CHECK_TITLE);
                    checkFinishDialog.setCancelable(true);
                    checkFinishDialog.setCanceledOnTouchOutside(true);
                    if (!TextUtils.isEmpty(bean.showresult)) {
                        errorTv.setVisibility(View.VISIBLE);
                        errorTv.setText(bean.showresult);
                    }
                    if (!TextUtils.isEmpty(bean.tip)) {
                        checkTipTv.setVisibility(View.VISIBLE);
                        checkTipTv.setText(bean.tip);
                    }
                    if (bean.time > 0) {
                        // bean.time is handled as epoch milliseconds by Date, then formatted with
                        // the date format shared across the app.
                        checkTime_tv.setText(DateFormatUtil.SHORT_DATE_WITH_TIME_YEAR.format(new Date(bean.time)));
                        checkTime_tv.setVisibility(View.VISIBLE);
                        checkTime_label.setVisibility(View.VISIBLE);
                    } else {
                        checkTime_tv.setVisibility(View.GONE);
                        checkTime_label.setVisibility(View.GONE);
                    }
                    // The address label is hidden when the address is empty, but the branches
                    // below still set its text.
                    if (TextUtils.isEmpty(bean.address)) {
                        checkAddress_label.setVisibility(View.GONE);
                    } else {
                        checkAddress_label.setVisibility(View.VISIBLE);
                    }
                    switch (bean.result) {
                        // 正常签到
                        case 0:
                            // Normal check-in: a dialog with no buttons that closes itself,
                            // relying on the timer below to leave.
                            checkFinishDialog.setTitle(checkTypeStr + CHECK_SUCCESSTITLE);
                            String checkLabelStr = checkTypeStr + "时间：";
                            checkTime_label.setText(checkLabelStr);

                            String checkAddressStr = checkTypeStr + "地点：" + bean.address;
                            checkAddress_label.setText(checkAddressStr);
                            checkFinishDialog.setBody(checkfinishView);
                            checkFinishDialog.hideNegativeButton();
                            checkFinishDialog.hidePositiveButton();
                            checkFinishDialog.showDialog();
                            final Handler handler = new Handler();
                            // Closes after 3000 ms. The isFinishing check skips the close if the
                            // user already left, and dismiss errors are swallowed so that finish
                            // still runs.
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    if (!isFinishing()) {
                                        try {
                                            checkFinishDialog.dismiss();
                                        } catch (Throwable e) {
                                        }
                                        finish();
                                    }
                                }
                            }, 3000);
                            break;
                        // 帮扶对象签到异地签到
                        case 1:
                            // This dialog can be cancelled, so closing it by any means, including
                            // an outside touch, stops locating and finishes.
                            checkFinishDialog.setOnDismissListener(new OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                    stopLocAll();
                                    finish();
                                }
                            });
                            String checkLabelStr2 = checkTypeStr + "时间：";
                            checkTime_label.setText(checkLabelStr2);

                            String checkAddressStr2 = checkTypeStr + "地点：" + bean.address;
                            checkAddress_label.setText(checkAddressStr2);
                            checkFinishDialog.setBody(checkfinishView);
                            String btnStr = "异地" + checkTypeStr;
                            checkFinishDialog.setPositiveButton(btnStr, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // Stamps the bean with the check type and result 1 before
                                    // sending it to EditCheckExceptionActivity. finish runs before
                                    // dismiss, and the dismiss listener then stops location.
                                    bean.checkType = checkType;
                                    bean.checkResult = 1;
                                    Intent intent = new Intent(CheckActivity.this, EditCheckExceptionActivity.class);
                                    intent.putExtra("data", bean);
                                    startActivity(intent);
                                    finish();
                                    checkFinishDialog.dismiss();
                                }
                            });
                            checkFinishDialog.setNegativeButton("取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    checkFinishDialog.dismiss();

                                    stopLocAll();
                                    finish();
                                }
                            });
                            checkFinishDialog.showDialog();
                            break;
                        // 帮扶对象异时补卡
                        case 2:
                            String checkLabelStr3 = checkTypeStr + "时间：";
                            checkTime_label.setText(checkLabelStr3);

                            String checkAddressStr3 = checkTypeStr + "地点：" + bean.address;
                            checkAddress_label.setText(checkAddressStr3);
                            checkFinishDialog.setBody(checkfinishView);
                            String btnStr1 = "补卡" + checkTypeStr;
                            checkFinishDialog.setPositiveButton(btnStr1, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // Same hand-off as the previous branch but with result 2, so
                                    // the exception form knows which kind of exception to edit.
                                    bean.checkType = checkType;
                                    bean.checkResult = 2;
                                    Intent intent = new Intent(CheckActivity.this, EditCheckExceptionActivity.class);
                                    intent.putExtra("data", bean);
                                    startActivity(intent);
                                    finish();
                                    checkFinishDialog.dismiss();
                                }
                            });

                            checkFinishDialog.setNegativeButton("取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    checkFinishDialog.dismiss();

                                    stopLocAll();
                                    finish();
                                }
                            });
                            checkFinishDialog.showDialog();
                            break;
                        case 3:
                            String checkLabelStr0 = checkTypeStr + "时间：";
                            checkTime_label.setText(checkLabelStr0);

                            String checkAddressStr0 = checkTypeStr + "地点：" + bean.address;
                            checkAddress_label.setText(checkAddressStr0);
                            checkFinishDialog.setBody(checkfinishView);

                            // Retry runs a full new location attempt; cancel stops locating and
                            // finishes.
                            checkFinishDialog.setPositiveButton("重新打卡", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    checkFinishDialog.dismiss();
                                    beginLocAll();

                                }
                            });
                            checkFinishDialog.setNegativeButton("取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    checkFinishDialog.dismiss();

                                    stopLocAll();
                                    finish();
                                }
                            });
                            checkFinishDialog.showDialog();
                            break;
                        case 4: {
                            // The server wants a photo. The dialog created above is left unshown,
                            // and the camera is chosen by screen aspect: tall screens use the
                            // system camera, others use CaptureActivity.
                            if(isInfinityScreen()){
                                gotoSystemCamera();
                            }else{
                                gotoCamera();
                            }
                        }
                            break;
                        case 5:
                        case 6:
                        case 7: {
                            // Results 5 to 7 only need acknowledging: both the button and any
                            // dismissal stop location and finish.
                            checkFinishDialog.setOnDismissListener(new OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                    stopLocAll();
                                    finish();
                                }
                            });
                            String checkLabelStr4 = checkTypeStr + "时间：";
                            checkTime_label.setText(checkLabelStr4);

                            String checkAddressStr4 = checkTypeStr + "地点：" + bean.address;
                            checkAddress_label.setText(checkAddressStr4);
                            checkFinishDialog.setBody(checkfinishView);
                            checkFinishDialog.hideNegativeButton();

                            checkFinishDialog.setPositiveButton("已知晓", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    checkFinishDialog.dismiss();

                                    stopLocAll();
                                    finish();
                                }
                            });
                            checkFinishDialog.showDialog();
                        }
                            break;
                        default:
                            break;
                    }
                }
                    break;
                case ERROR_INVAID: {

                    String checkStr = CheckUtil.getCheckStr(checkType);
                    // 没有获取到GPS信息，无效
                    if (Helper.getGPSIsOpen(CheckActivity.this)) {
                        checkFinishDialog.setTitle(CHECK_TITLE);
                        checkFinishDialog.setCancelable(false);
                        checkFinishDialog.setCanceledOnTouchOutside(false);
                        String tip = (String) msg.obj;
                        tip = StringUtil.isEmpty(tip) ? "您未在所驻村" + checkStr + "，" + checkStr + "无效，请到空旷处" + checkStr : tip;
                        checkFinishDialog.setTextContent(tip);

                        checkFinishDialog.setPositiveButton("重新" + checkStr, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                checkFinishDialog.dismiss();
                                beginLocAll();

                            }
                        });
                        checkFinishDialog.setNegativeButton("取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                checkFinishDialog.dismiss();

                                stopLocAll();
                                finish();
                            }
                        });
                    } else if (accuracy > 500.0F) {
                        // Reached when GPS is off and accuracy exceeds 500: for example, 800 lands
                        // here and offers the location settings screen, while 120 falls through to
                        // the last branch.
                        checkFinishDialog.setTitle(CHECK_TITLE);
                        checkFinishDialog.setCancelable(false);
                        checkFinishDialog.setCanceledOnTouchOutside(false);
                        String tip = (String) msg.obj;
                        tip = StringUtil.isEmpty(tip) ? "您未在所驻村" + checkStr + "，" + checkStr + "无效" : tip;

                        checkFinishDialog.setTextContent(tip + ",请打开GPS到空旷处重新进行" + checkStr);
                        checkFinishDialog.setPositiveButton("去设置", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                checkFinishDialog.dismiss();
                                try {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    // The settings screen returns under RESULT_OPENGPS, which
                                    // finishes. If no activity can handle the intent, the catch
                                    // finishes right away.
                                    startActivityForResult(intent, RESULT_OPENGPS);
                                } catch (Throwable e) {
                                    finish();
                                }
                            }
                        });
                        checkFinishDialog.setNegativeButton("取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                checkFinishDialog.dismiss();

                                stopLocAll();
                                finish();
                            }
                        });
                    } else {
                        // GPS is off but accuracy is at most 500: this offers the same retry as
                        // the GPS-on branch.
                        checkFinishDialog.setTitle(CHECK_TITLE);
                        checkFinishDialog.setCancelable(false);
                        checkFinishDialog.setCanceledOnTouchOutside(false);
                        String tip = (String) msg.obj;
                        tip = StringUtil.isEmpty(tip) ? "您未在所驻村" + checkStr + "，" + checkStr + "无效，请到空旷处" + checkStr : tip;
                        checkFinishDialog.setTextContent(tip);
                        checkFinishDialog.setPositiveButton("重新" + checkStr, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                checkFinishDialog.dismiss();
                                beginLocAll();
                            }
                        });
                        checkFinishDialog.setNegativeButton("取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                checkFinishDialog.dismiss();
                                stopLocAll();
                                finish();
                            }
                        });
                    }
                    checkFinishDialog.showDialog();
                }
                    break;
                case 2: {
                    checkFinishDialog.setTitle(CHECK_TITLE);
                    checkFinishDialog.setCancelable(false);
                    checkFinishDialog.setCanceledOnTouchOutside(false);
                    // The server message is used only when msg.obj is a String; anything else
                    // shows the default unstable-network text.
                    if ((null != msg.obj) && (msg.obj instanceof String)) {
                        checkFinishDialog.setTextContent((String) msg.obj);
                    } else {
                        checkFinishDialog.setTextContent("当前网络不稳定");
                    }
                    String checkinStr = CheckUtil.getCheckStr(checkType);
                    checkFinishDialog.setPositiveButton("重新" + checkinStr, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            checkFinishDialog.dismiss();
                            beginLocAll();
                        }
                    });
                    checkFinishDialog.setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            checkFinishDialog.dismiss();
                            stopLocAll();
                            finish();
                        }
                    });
                    checkFinishDialog.showDialog();
                }
                    break;
                default:
                    // Any other code offers no retry: both buttons stop locating and finish.
                    checkFinishDialog.setTitle(CHECK_TITLE);
                    checkFinishDialog.setCancelable(false);
                    checkFinishDialog.setCanceledOnTouchOutside(false);
                    checkFinishDialog.setTextContent("当前网络不稳定");
                    checkFinishDialog.setPositiveButton("稍候再试", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            checkFinishDialog.dismiss();
                            stopLocAll();
                            finish();
                        }
                    });
                    checkFinishDialog.setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            checkFinishDialog.dismiss();
                            stopLocAll();
                            finish();
                        }
                    });
                    checkFinishDialog.showDialog();
                    break;
            }
        }
    }

    /**
     * 清除检测到的地理信息
     */
    private void cleanLoc() {
        // Resets all nine values before a new attempt, so the previous attempt's coordinates are
        // gone before the new listeners start writing.
        accuracy = 0;
        latitude = 0;
        longitude = 0;
        tencentaccuracy = 0;
        tencentlatitude = 0;
        tencentlongitude = 0;
        amapaccuracy = 0;
        amaplatitude = 0;
        amaplongitude = 0;
    }

    /**
     * 跳转到相机界面
     */
    private void gotoCamera() {
        // Passes a fresh temporary name and the image directory separately; CaptureActivity
        // returns the name in "picname", and onActivityResult joins it back onto the directory.
        Intent intent = new Intent();
        intent.setClass(CheckActivity.this, CaptureActivity.class);
        intent.putExtra("camera_position", 0);
        intent.putExtra("picname", FileUtils.createTempFileName(7));
        intent.putExtra("picpath", FileUtils.getImageDownPathDir());
        startActivityForResult(intent, RESULT_PHOTO);
    }

    /**
     * Tencent listener callback; it stores a fix only when it passes Helper.isLocFailed, so a
     * failed update never overwrites an earlier good one.
     */
    public class RefreshLocation implements AdressListener.RefreshLocationListener {

        @Override
        public void onRefreshMap(double lat, double lng, float accuracy, String address) {

            // Coordinates are first limited by Helper.getLimitNumber and then rounded again by
            // this class's six-decimal getLimitNumber before being stored.
            lat = Helper.getLimitNumber(lat);
            lng = Helper.getLimitNumber(lng);

            if (!Helper.isLocFailed(lat, lng)) {
                tencentaccuracy = accuracy;
                tencentlatitude = getLimitNumber(lat);
                tencentlongitude = getLimitNumber(lng);
                FPLog.e("respone", "tecent" + tencentlatitude + ";" + tencentlongitude + ";" + tencentaccuracy);
            }
        }

        @Override
        public void onFail(String error, int code) {}
    }

    private void registerUploadSucReceiver() {
        IntentFilter progressFilter = new IntentFilter("fileupload_update_filter");
        // Reuses the single lazily created receiver, so onDestroy unregisters exactly the instance
        // that was registered here.
        uploadFinish = getUploadReceiver();
        registerReceiver(uploadFinish, progressFilter);
    }

    /**
     * 取消注册进度更新广播
     */
    private void unregisterUploadReceiver() {
        /**
         * 取消广播
         */
        unregisterReceiver(uploadFinish);
    }

    /**
     * 获取上传广播
     * 
     * @return
     */
    private UploadFinish getUploadReceiver() {
        // Creates the receiver on first use only, so repeated calls return the same instance.
        if (uploadFinish == null) {
            uploadFinish = new UploadFinish();
        }
        return uploadFinish;
    }

    /**
     * Baidu listener callback; it forwards only the BDLocation and drops the address.
     */
    private class GetRefreshLocation implements com.cyvonia.aqfp.android.phone.check.util.AdressListener.RefreshLocationListener {

        @Override
        public void onRefreshMap(BDLocation location, String addr) {

            setLocInfo(location, null);
        }

        private void setLocInfo(BDLocation location, String addr) {

            if (null != location) {
                if (!Helper.isLocFailed(location.getLatitude(), location.getLongitude())) {
                    // Baidu reports accuracy as a radius. That value feeds both the Baidu LocBean
                    // and the 500 threshold in the invalid-check-in branch.
                    accuracy = location.getRadius();
                    latitude = getLimitNumber(location.getLatitude());
                    longitude = getLimitNumber(location.getLongitude());
                    FPLog.e("respone", "baidu" + latitude + ";" + longitude + ";" + accuracy);
                }

            }
        }
    }

    /**
     * 是否为无边框屏幕
     * 
     * @return
     */
    private boolean isInfinityScreen(){
        // Float division keeps the fraction: 2340/1080 ≈ 2.17 is above 1.86, while 1920/1080 ≈
        // 1.78 is not.
        return app.getProportion().screenH *1.0f / app.getProportion().screenW > MAX_ASPECT_RATIO;
    }
    
    private void gotoSystemCamera(){
        // Without camera permission a dialog offers the permission screen, which keeps the
        // activity open, or a cancel that finishes.
        if (!PermissionUtil.checkOp(this, 26)) {
            CornerDialog dialog = new CornerDialog(this);
            dialog.setTextContent("请开启相机权限。");
            dialog.setTitle("相机启动失败");
            dialog.setPositiveButton("去开启", new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    PermissionUtil.gotoMiuiPermission(CheckActivity.this);
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("取消", new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.showDialog();
        }else{
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The path is kept in photoPath because the system camera's result carries no file
            // information. A file URI is passed as EXTRA_OUTPUT so the camera writes the picture
            // there.
            photoPath = FileUtils.getImageDownPathDir() + FileUtils.createTempFileName(7);
            Uri photoUri = Uri.fromFile(new File(photoPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, RESULT_PHOTO_SYSTEM);
        }
    }
    
    
    /**
     * AMap listener callback, working like RefreshLocation but writing the amap fields; failed
     * fixes and onFail leave earlier values untouched.
     */
    public class AmapRefreshLocation implements AMapAddressListener.RefreshLocationListener {

        @Override
        public void onRefreshMap(double lat, double lng, float accuracy, String address) {
            lat = Helper.getLimitNumber(lat);
            lng = Helper.getLimitNumber(lng);

            if (!Helper.isLocFailed(lat, lng)) {
                amapaccuracy = accuracy;
                amaplatitude = getLimitNumber(lat);
                amaplongitude = getLimitNumber(lng);
                FPLog.e("respone", "amap" + amaplatitude + ";" + amaplongitude + ";" + amapaccuracy);
            }
        }

        @Override
        public void onFail(String error, int code) {}

    }
}
