/*
 * Lets the user explain an abnormal check-in: it shows the recorded result from the "data" extra,
 * collects a written reason and photos, uploads the photos, then gets a fresh position before
 * submitting. Submitting starts FileUploadService when photos are still pending;
 * FileUploadReceiver waits for every photo to succeed, gathers their IDs and calls beginLocAll.
 * beginLocAll starts the Tencent, Baidu and AMap location clients at once and launches
 * CheckLocRunnable on a worker thread, which polls the shared volatile coordinate fields until all
 * three have a fix or the 15-second timeout flag is set. posCheck then sends every usable fix to
 * CheckTask, and checkHandler shows the outcome. initAllLoc must have built the three clients
 * before beginLocAll runs.
 */
package com.cyvonia.aqfp.android.phone.check.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DateFormatUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.PermissionUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.aqfp.android.phone.check.bean.CheckResultBean;
import com.cyvonia.aqfp.android.phone.check.bean.LocBean;
import com.cyvonia.aqfp.android.phone.check.task.CheckTask;
import com.cyvonia.aqfp.android.phone.check.util.AMapAddressListener;
import com.cyvonia.aqfp.android.phone.check.util.CheckUtil;
import com.cyvonia.aqfp.android.phone.helplog.event.AdressListener;
import com.cyvonia.aqfp.android.phone.helplog.util.PhotoUtil;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.ArrayList;
import java.util.Date;

/**
 * 打卡编辑界面打卡异常
 */
public class EditCheckExceptionActivity extends Activity {
    /**
     * Created lazily by getFileUploadReceiverInstance; it stays null when no "data" extra arrived,
     * which is how onDestroy knows whether to unregister.
     */
    private FileUploadReceiver fileUploadReceiver;
    /**
     * Server IDs of the uploaded photos, rebuilt by FileUploadReceiver once every photo succeeds
     * and passed unchanged to CheckTask.exe in posCheck.
     */
    private ArrayList<String> fildIds = new ArrayList<String>();
    private TextView stateTv;
    private TextView stateTimeTv;
    private TextView timeTv;
    private TextView locTv;
    private TextView reasonTv;
    private NoScrollGrid picGrid;
    private EditText reasonEdt;
    private CornerDialog checkFinishDialog;

    /**
     * Written on the main thread by the timeout runnable and read by the CheckLocRunnable worker
     * thread, hence volatile; false means the polling loop may keep waiting.
     */
    private volatile boolean isOutOfTime = false;

    /**
     * Created on the main thread, so its delayed runnables run there; beginLocAll clears it before
     * each new timeout.
     */
    private final Handler timeoutHandler = new Handler();
    /**
     * Seconds, not milliseconds; beginLocAll multiplies by 1000.
     */
    public static final int MAX_WAIT_TIME = 15;
    /**
     * The result being explained, read from the "data" extra; posCheck submits its checkType and
     * checkResult.
     */
    private CheckResultBean bean;
    private FPApp app;
    private RelativeLayout baffleLay;
    /**
     * Owns the photo grid and its upload states; the submit button, onActivityResult and
     * FileUploadReceiver all route photo changes through it.
     */
    private PhotoUtil photoUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exceptioncheck_explain);
        FPApp app = FPApp.getInstance();
        lp = app.getProportion();
        // When the extra is missing, only a short toast appears: views stay unbound, no location
        // client is built, no receiver is registered and the activity is not finished.
        bean = (CheckResultBean) getIntent().getSerializableExtra("data");
        if (bean != null) {
            initView();
            setData(bean);
            // Passing either of the two PermissionUtil.checkOp checks is enough to continue toward
            // location; failing both leads to the settings dialog further down.
            if (PermissionUtil.checkOp(this, 0)
                    || PermissionUtil.checkOp(this, 1)) {
                // On a device PermissionUtil reports as virtual, the only choice is a
                // non-cancelable dialog whose button closes this screen.
                if (PermissionUtil.isVirtual(this)) {
                    String checkTypeStr = CheckUtil.getCheckStr(bean.checkType);
                    final CornerDialog virtualTipDialog = new CornerDialog(this);
                    virtualTipDialog.setTitle("提示");
                    virtualTipDialog.setTextContent("当前机型不支持" + checkTypeStr);
                    virtualTipDialog.setCancelable(false);
                    virtualTipDialog.setCanceledOnTouchOutside(false);
                    virtualTipDialog.hideNegativeButton();
                    virtualTipDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            virtualTipDialog.dismiss();
                            finish();
                        }
                    });
                    virtualTipDialog.showDialog();
                } else {
                    // With mock locations allowed, both buttons close this screen; the positive
                    // one also opens developer settings so the user can turn the option off.
                    if (FPApp.getInstance().isUserMockLocation()) {
                        final CornerDialog mockLocTipDialog = new CornerDialog(this);
                        mockLocTipDialog.setTitle("提示");
                        mockLocTipDialog.setTextContent("请关闭允许模拟位置选项");
                        mockLocTipDialog.setCancelable(false);
                        mockLocTipDialog.setCanceledOnTouchOutside(false);
                        mockLocTipDialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mockLocTipDialog.dismiss();
                                finish();
                                PermissionUtil.goDeveloperSettings(EditCheckExceptionActivity.this);
                            }
                        });
                        mockLocTipDialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mockLocTipDialog.dismiss();
                                finish();
                            }
                        });
                        mockLocTipDialog.showDialog();
                    } else {
                        // Only on this path are the location clients built, so a later beginLocAll
                        // depends on having reached here.
                        initAllLoc();
                    }
                }
            } else {
                // Kept in the shared checkFinishDialog field so the button listeners can dismiss
                // it; both buttons finish the activity, and "设置" also opens the permission
                // settings screen.
                checkFinishDialog = new CornerDialog(this);
                View failView = LayoutInflater.from(this).inflate(R.layout.checkfinish_fail, null);
                TextView errorTv = (TextView) failView.findViewById(R.id.error_tv);
                errorTv.setText("获取定位权限失败，请到“设置——巴林左旗扶贫”开启定位权限");
                checkFinishDialog.isShowPoorBottomLayout(true);
                checkFinishDialog.setBody(failView);
                checkFinishDialog.setPositiveButton("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkFinishDialog.dismiss();
                        finish();
                        PermissionUtil.gotoMiuiPermission(EditCheckExceptionActivity.this);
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
            }
            // Registered whenever a bean exists, even if a dialog above is about to close the
            // screen; onDestroy unregisters it.
            registerFileUploadReceiver();
        } else {
            T.showShort(this, "无数据");
        }


    }

    private AdressListener adressListener;
    private AMapAddressListener amapListener;

    /**
     * Binds the views, hides the read-only reason text and name row, adds the title bar and
     * waiting overlay, and sets up the photo grid and the submit button's checks.
     */
    private void initView() {
        RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.titleLay);
        stateTv = (TextView) findViewById(R.id.stateTv);
        stateTimeTv = (TextView) findViewById(R.id.stateTimeTv);
        timeTv = (TextView) findViewById(R.id.timeTv);
        locTv = (TextView) findViewById(R.id.locTv);
        reasonTv = (TextView) findViewById(R.id.reasonTv);
        reasonTv.setVisibility(View.GONE);
        findViewById(R.id.nameLay).setVisibility(View.GONE);
        findViewById(R.id.nameLine).setVisibility(View.GONE);
        reasonEdt = (EditText) findViewById(R.id.reasonEdt);
        picGrid = (NoScrollGrid) findViewById(R.id.picGrid);
        baffleLay = (RelativeLayout) findViewById(R.id.baffleLay);
        // backHandler receives the title bar's messages; a what of 1 closes the screen.
        NavigationViewCommon titleView = new NavigationViewCommon(this, backHandler, null, "打卡异常说明");
        title_layout.addView(titleView);
        WaitingForView waitingForView = new WaitingForView(this);
        baffleLay.addView(waitingForView);
        // The grid gets its column width from calcColumnWidth and uses baffleHandler to hide the
        // waiting overlay.
        photoUtil = new PhotoUtil(this, picGrid, 9, calcColumnWidth(), baffleHandler);
        photoUtil.hidePickPhoto = true;
        photoUtil.setPhoto();
        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        Helper.setHeightAndWidth(submitBtn, lp.submitH, lp.submitW);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonEdt.getText().toString();
                // Checks the raw text length, so a four-character reason such as "abcd" is
                // rejected while any five characters pass, spaces included.
                if (TextUtils.isEmpty(reason) || reason.length() < 5) {
                    T.showShort(EditCheckExceptionActivity.this, "请输入不少于5个字事由");
                    return;
                }
                if (photoUtil.getPicList().size() == 0) {
                    T.showShort(EditCheckExceptionActivity.this, "请至少拍摄1张证明材料");
                    return;
                }
                // With uploads still pending the click only starts FileUploadService on the whole
                // picture list; location starts later from FileUploadReceiver once every upload
                // succeeds.
                if (!photoUtil.isAllSuccess()) {
                    Intent fileupload = new Intent(EditCheckExceptionActivity.this, FileUploadService.class);
                    fileupload.putExtra("list", photoUtil.getPicList());
                    startService(fileupload);
                    return;
                }
                // Reached only when every photo already reports success, so the check starts right
                // away with the current fildIds.
                beginLocAll();

            }
        });
    }

    /**
     * Runs on the main thread through reqCheck; it shows the overlay, which checkHandler hides
     * again whatever the outcome.
     */
    private void posCheck() {
        baffleLay.setVisibility(View.VISIBLE);
        String reason = reasonEdt.getText().toString();
        int i = (int) accuracy;
        final CheckTask checkTask = new CheckTask(this, checkHandler, null);
        ArrayList<LocBean> locs = new ArrayList<LocBean>();
        // Each provider adds at most one LocBean and only when it has a fix, in the order Tencent
        // (type 2), Baidu (type 1), AMap (type 3); a provider without a fix is left out of the
        // list.
        if (!Helper.isLocFailed(tencentlatitude, tencentlongitude)) {
            LocBean loctencent = new LocBean(tencentaccuracy, tencentlatitude, tencentlongitude, 2);
            locs.add(loctencent);
        }
        if (!Helper.isLocFailed(latitude, longitude)) {
            LocBean locbaidu = new LocBean(accuracy, latitude, longitude, 1);
            locs.add(locbaidu);
        }
        if (!Helper.isLocFailed(amaplatitude, amaplongitude)) {
            LocBean locamap = new LocBean(amapaccuracy, amaplatitude, amaplongitude, 3);
            locs.add(locamap);
        }
        checkTask.exe(bean.checkType, bean.checkResult, locs, reason, fildIds, null);
    }

    /**
     * Set once the server accepts the submission; nothing in this class reads it.
     */
    public boolean isSubmitSuccess = false;

    /**
     * Answers CheckTask: what 0 means accepted, so the submit row and editor give way to a
     * read-only copy of the reason and the local images are deleted; any other what shows msg.obj
     * as a toast, so it must hold a String.
     */
    private Handler checkHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            baffleLay.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    isSubmitSuccess = true;
                    T.showShort(EditCheckExceptionActivity.this, "提交成功");
                    findViewById(R.id.btn_lay).setVisibility(View.GONE);
                    reasonTv.setText(reasonEdt.getText().toString());
                    reasonEdt.setVisibility(View.GONE);
                    reasonTv.setVisibility(View.VISIBLE);
                    // An error while deleting images is only logged, so a successful submission
                    // always leaves the screen in its read-only state.
                    try {
                        photoUtil.deleteImg(photoUtil.getPicList().size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    T.showShort(EditCheckExceptionActivity.this, (String) msg.obj);
                    break;
            }
            return true;
        }
    });
    /**
     * Hides the waiting overlay for any message PhotoUtil sends, whatever its what; the null check
     * covers messages that arrive before initView has bound the view.
     */
    private Handler baffleHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (baffleLay != null) {
                baffleLay.setVisibility(View.GONE);
            }
            return true;
        }
    });

    /**
     * Handles "fileupload_update_filter" broadcasts from the upload service: each one updates one
     * photo's state in PhotoUtil, and the broadcast that completes the whole set starts location
     * for the submission.
     */
    private class FileUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileBean fileBean = (FileBean) intent.getSerializableExtra("filebean");
            int status = fileBean.getStatus();
            String id = fileBean.getId();
            int progress = fileBean.getProgress();
            String newfileid = fileBean.newfileid;
            if (photoUtil != null)
                photoUtil.updatePicState(false, id, status, progress, newfileid);
            // Status 3 is handled as a failed upload: the overlay is dropped and the user is asked
            // to submit again, which resends the whole list.
            if (status == 3) {
                if (baffleLay != null) {
                    baffleLay.setVisibility(View.GONE);
                }
                T.showLong(FPApp.getInstance(), "图片上传失败，请重新提交");
            } else if (photoUtil != null && photoUtil.isAllSuccess()) {// 图片全部上传成功
                // A fresh list each time, so IDs from an earlier attempt never stay behind; the
                // order follows the picture list.
                fildIds = new ArrayList<String>();
                for (int i = 0; i < photoUtil.getPicList().size(); i++) {
                    fildIds.add(photoUtil.getPicList().get(i).getId());
                }
                beginLocAll();
            }
        }
    }

    /**
     * The title bar's back handler: what 1 closes the screen, and every other message is consumed
     * without effect.
     */
    private Handler backHandler = new Handler(new Handler.Callback() {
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
        }
    });
    /**
     * Baidu location client state built in initAllLoc; mListener forwards fixes to
     * GetRefreshLocation.
     */
    private LocationClientOption option;
    private LocationClient position;
    private com.cyvonia.aqfp.android.phone.check.util.AdressListener mListener;

    /**
     * Forwards picture results to PhotoUtil's notify handler under the same codes (3001, 3002,
     * 3003); cancelled results are ignored, and only 3003 checks for a missing Intent and shows
     * the overlay while PhotoUtil processes the new paths.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3001:
                    Message detailmsg1 = new Message();
                    detailmsg1.what = 3001;
                    ArrayList<FileBean> list = (ArrayList<FileBean>) data.getSerializableExtra("image_urls");
                    detailmsg1.obj = list;
                    photoUtil.getNotifyChangePhoto().sendMessage(detailmsg1);
                    break;
                case 3002:
                    photoUtil.getNotifyChangePhoto().sendEmptyMessage(3002);
                    break;
                case 3003:
                    if (data != null) {
                        baffleLay.setVisibility(View.VISIBLE);
                        ArrayList<FileBean> paths = (ArrayList<FileBean>) data.getSerializableExtra(PhotoActivity.PATHS);
                        final Message msg = new Message();
                        msg.what = 3003;
                        msg.obj = paths;
                        photoUtil.getNotifyChangePhoto().sendMessage(msg);
                    } else {
                        T.showShort(FPApp.getInstance(), "获取图片失败");
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Splits the screen width minus a 121 dp margin into three columns; for example, a 1080 px
     * screen where 121 dp comes to 363 px gives (1080 - 363) / 3 = 239 px.
     */
    private int calcColumnWidth() {
        int screenwidth = DensityUtil.getScreenWidth(this);
        return (screenwidth - DensityUtil.dip2px(this, 121)) / 3;
    }

    /**
     * Fills the read-only header from the bean; the minute label appears only for a positive
     * value, e.g. 12 becomes "12分钟", and zero or less hides it.
     */
    private void setData(CheckResultBean cBean) {
        stateTv.setText(CheckUtil.getResultStr(cBean.checkType, cBean.checkResult));
        if (cBean.minute > 0) {
            String str = cBean.minute + "分钟";

            stateTimeTv.setText(str);
        } else {
            stateTimeTv.setVisibility(View.GONE);
        }
        // cBean.time is passed to new Date, so it is read as milliseconds since the epoch.
        timeTv.setText(DateFormatUtil.SHORT_DATE_WITH_TIME_YEAR.format(new Date(cBean.time)));
        locTv.setText(cBean.address);
    }

    private LayoutProportion lp;

    /**
     * Restarts a whole location round: it clears old fixes and the timeout flag before starting
     * the clients, so the worker thread never sees a fix or a timeout left over from an earlier
     * attempt.
     */
    private void beginLocAll() {
        cleanLoc();
        isOutOfTime = false;
        startLoc();
        startLocation();
        startAmapLoc();
        CheckLocRunnable checkRunnable = new CheckLocRunnable();
        // A new worker thread for each round; it reads the volatile coordinates that the three
        // listener callbacks write.
        new Thread(checkRunnable).start();
        Handler handler = timeoutHandler;
        // Dropping pending callbacks stops a timeout from an earlier round from ending this
        // round's polling early.
        handler.removeCallbacksAndMessages(null);
        // After MAX_WAIT_TIME * 1000 = 15000 ms, this flag ends the polling loop in
        // CheckLocRunnable. timeoutHandler is bound to the main looper, and every caller shown
        // here runs on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isOutOfTime = true;

            }
        }, MAX_WAIT_TIME * 1000);
    }

    /**
     * Polls without sleeping until either all three providers have a fix, in which case it submits
     * at once, or isOutOfTime becomes true; after a timeout it submits whatever partial fixes
     * exist.
     */
    private class CheckLocRunnable implements Runnable {
        @Override
        public void run() {

            while (true && !isOutOfTime) {
                if (!Helper.isLocFailed(latitude, longitude) && !Helper.isLocFailed(tencentlatitude, tencentlongitude)
                        && !Helper.isLocFailed(amaplatitude, amaplongitude)) {
                    reqCheck();
                    return;
                }
            }
            // After a timeout, only when all three providers lack a fix does the user get a retry
            // dialog instead of a submission.
            if (Helper.isLocFailed(latitude, longitude) && Helper.isLocFailed(tencentlatitude, tencentlongitude)
                    && Helper.isLocFailed(amaplatitude, amaplongitude)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is skipped if the activity is already finishing, so no window
                        // is attached to a closing screen.
                        if (!EditCheckExceptionActivity.this.isFinishing()) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    baffleLay.setVisibility(View.GONE);

                                }
                            });
                            String checkTypeStr = CheckUtil.getCheckStr(bean.checkType);
                            checkFinishDialog = new CornerDialog(EditCheckExceptionActivity.this);
                            checkFinishDialog.setTitle("提示");
                            checkFinishDialog.setTextContent("获取定位失败，请打开GPS到空旷处重新进行" + checkTypeStr);
                            checkFinishDialog.setCancelable(false);
                            checkFinishDialog.setCanceledOnTouchOutside(false);
                            checkFinishDialog.setPositiveButton("重新" + checkTypeStr, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    checkFinishDialog.dismiss();
                                    // Retry runs a complete new round, clearing the coordinates
                                    // and scheduling a fresh 15-second timeout.
                                    beginLocAll();

                                }
                            });
                            checkFinishDialog.setNegativeButton("取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    checkFinishDialog.dismiss();
                                    // Cancel stops all three clients; the screen stays open and
                                    // the submit button can start a new round.
                                    stopLocAll();
                                }
                            });
                            checkFinishDialog.showDialog();
                        }
                    }
                });

            } else {
                // At least one provider has a fix, so posCheck sends only those.
                reqCheck();
            }

        }
    }

    /**
     * Called from the worker thread; it does nothing once the activity is finishing and otherwise
     * moves posCheck onto the main thread, where the views are touched.
     */
    private void reqCheck() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                posCheck();
            }
        });
    }

    /**
     * Tencent fix callback: after a check on the values rounded by Helper.getLimitNumber, it
     * rounds them again to six decimals with getLimitNumber and stores them in the tencent fields
     * that the polling thread reads.
     */
    public class RefreshLocation implements AdressListener.RefreshLocationListener {

        @Override
        public void onRefreshMap(double lat, double lng, float accuracy, String address) {
            double latitude = Helper.getLimitNumber(lat);
            double longitude = Helper.getLimitNumber(lng);
            if (Helper.isLocFailed(latitude, longitude)) {
                return;
            }
            tencentaccuracy = accuracy;
            tencentlatitude = getLimitNumber(latitude);
            tencentlongitude = getLimitNumber(longitude);
            FPLog.e("respone", "tecent" + tencentlatitude + ";" + tencentlongitude + ";" + tencentaccuracy);
        }

        /**
         * Failures are ignored, so the tencent fields keep the values cleanLoc set until a later
         * fix or the timeout.
         */
        @Override
        public void onFail(String reqType, int status) {
        }

    }

    /**
     * One accuracy, latitude and longitude triple per provider; cleanLoc resets them, the listener
     * callbacks write them, and CheckLocRunnable and posCheck read them.
     */
    private float accuracy;
    private volatile double latitude;
    private volatile double longitude;
    private float tencentaccuracy;
    private volatile double tencentlatitude;
    private volatile double tencentlongitude;
    private float amapaccuracy;
    private volatile double amaplatitude;
    private volatile double amaplongitude;
    private TencentLocationManager locationManager;
    private TencentLocationRequest request;


    /**
     * Shows the overlay only if it is not already visible, via the UI thread, then asks the AMap
     * client for updates using the options set in initAllLoc.
     */
    private void startAmapLoc() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (EditCheckExceptionActivity.this.baffleLay.getVisibility() != View.VISIBLE) {
                    baffleLay.setVisibility(View.VISIBLE);
                }
            }
        });
        locationClient.startLocation();
    }


    /**
     * Starts the Baidu client; results reach GetRefreshLocation through mListener.
     */
    private void startLocation() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                baffleLay.setVisibility(View.VISIBLE);
            }
        });
        position.start();
    }

    /**
     * Does nothing unless initAllLoc has created the manager, listener and request; otherwise it
     * shows the overlay and registers for Tencent updates.
     */
    private void startLoc() {
        if (locationManager == null) {
            return;
        }
        if (adressListener == null) {
            return;
        }
        if (request == null) {
            return;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                baffleLay.setVisibility(View.VISIBLE);
            }
        });
        locationManager.requestLocationUpdates(request, adressListener);
    }


    /**
     * Zeroes all nine values so a new round cannot reuse a fix from the previous one; beginLocAll
     * calls it before starting any client.
     */
    private void cleanLoc() {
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
     * Builds all three location clients with one-second update intervals and caching disabled and
     * connects each to its listener class; it only configures them, and beginLocAll starts them.
     */
    private void initAllLoc() {
        locationManager = TencentLocationManager.getInstance(this);
        request = TencentLocationRequest.create();
        // 设置定位周期（位置监听器回调周期）为1s
        request.setInterval(1000);
        // 禁用缓存
        request.setAllowCache(false);
        request.setRequestLevel(4);

        adressListener = new AdressListener();
        adressListener.setRefreshLocationistener(new RefreshLocation());

        // The AMap client gets the application context rather than the activity.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(1000);
        locationOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(locationOption);
        amapListener = new AMapAddressListener(this, locationClient);
        amapListener.setRefreshLocationistener(new AmapRefreshLocation());
        locationClient.setLocationListener(amapListener);


        // 百度定位参数
        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setTimeOut(30);// 设置定位超时
        option.disableCache(true);// 禁止启用缓存定位
        option.setOpenGps(true);// 可选，设置是否使用gps，默认false
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        // The Baidu listener wraps this client; options are applied after the listener is
        // registered.
        position = new LocationClient(this);
        mListener = new com.cyvonia.aqfp.android.phone.check.util.AdressListener(this, position);

        mListener.setRefreshLocationistener(new GetRefreshLocation());
        position.registerLocationListener(mListener);
        position.setLocOption(option);

    }

    /**
     * Stops all three clients; each step catches its own errors, so a failure in one does not stop
     * the others.
     */
    private void stopLocAll() {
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


    private AMapLocationClient locationClient = null;

    private AMapLocationClientOption locationOption = null;

    /**
     * Any error from stopping AMap is swallowed without logging.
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
     * Unregisters the same adressListener instance that startLoc registered.
     */
    private void stopLoc() {
        try {
            if (locationManager != null) {
                locationManager.removeUpdates(adressListener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * AMap fix callback, with the same checks and six-decimal rounding as the Tencent one, writing
     * the amap fields.
     */
    public class AmapRefreshLocation implements AMapAddressListener.RefreshLocationListener {

        @Override
        public void onRefreshMap(double lat, double lng, float accuracy, String address) {
            double latitude = Helper.getLimitNumber(lat);
            double longitude = Helper.getLimitNumber(lng);
            if (Helper.isLocFailed(latitude, longitude)) {
                return;
            }
            amapaccuracy = accuracy;
            amaplatitude = getLimitNumber(latitude);
            amaplongitude = getLimitNumber(longitude);
            FPLog.e("respone", "amap" + amaplatitude + ";" + amaplongitude + ";" + amapaccuracy);
        }

        @Override
        public void onFail(String reqType, int status) {
        }

    }


    /**
     * Baidu fix callback: the address argument is not used, and a null or failed location leaves
     * the fields unchanged.
     */
    private class GetRefreshLocation implements com.cyvonia.aqfp.android.phone.check.util.AdressListener.RefreshLocationListener {

        @Override
        public void onRefreshMap(BDLocation location, String addr) {
            setLocInfo(location, null);

        }

        private void setLocInfo(BDLocation location, String addr) {
            if (location == null) {
                return;
            }

            if (Helper.isLocFailed(location.getLatitude(), location.getLongitude())) {
                return;
            }
            // The Baidu radius is stored as this provider's accuracy.
            accuracy = location.getRadius();

            latitude = getLimitNumber(location.getLatitude());
            longitude = getLimitNumber(location.getLongitude());

            FPLog.e("respone", "baidu" + latitude + ";" + longitude+ ";"+accuracy);
        }
    }

    /**
     * Rounds to six decimal places; for example 39.1234567 becomes 39123456.7, rounds to 39123457
     * and returns 39.123457.
     */
    public double getLimitNumber(double number) {
        return Math.round(number * 1000000) / 1000000d;
    }

    /**
     * Leaving the screen stops all clients; nothing restarts them when it comes back, so a round
     * in progress then ends at its timeout with whatever fixes it already has.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopLocAll();

    }

    /**
     * Stops the clients before releasing the AMap client; any error from its onDestroy is
     * swallowed.
     */
    @Override
    protected void onDestroy() {
        stopLocAll();
        try {
            if (null != locationClient) {
                locationClient.onDestroy();
            }
        } catch (Throwable e) {
        }
        // 无数据时未注册接收者
        if (fileUploadReceiver != null) {
            unregisterReceiver(fileUploadReceiver);
        }
        super.onDestroy();
    }

    /**
     * Returns the same receiver every time, so registration and unregistration use one instance.
     */
    private FileUploadReceiver getFileUploadReceiverInstance() {
        if (fileUploadReceiver == null) {
            fileUploadReceiver = new FileUploadReceiver();
        }
        return fileUploadReceiver;
    }

    /**
     * 注册fileupload广播接收者
     */
    private void registerFileUploadReceiver() {
        // Only broadcasts with this action reach FileUploadReceiver.
        IntentFilter intentFilter = new IntentFilter("fileupload_update_filter");
        // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED is used from API 33,
        // where that flag exists; older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(getFileUploadReceiverInstance(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(getFileUploadReceiverInstance(), intentFilter);
        }
    }

}
