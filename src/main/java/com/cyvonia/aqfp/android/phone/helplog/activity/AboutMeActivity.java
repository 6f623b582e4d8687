/*
 * Shows a paged list of help-log entries tied to the current user. It loads pages of 20 through
 * DoAboutMeListTask, where pull-to-refresh replaces the list and load-more appends from the
 * current item count. Each response arrives on updateHandler, which clears the loading state and
 * passes the page to updateList; that method switches between the list and the no-data layout.
 * Tapping an entry fetches its detail through DoGetLogListTask and opens HelpLogDetailActivity for
 * a result, and results from the add and detail screens patch the adapter in place. The flags
 * isListRefresh, startIndex, firstRequest and isOnlyShowUnread are read by requestData when it is
 * called, so callers set them first.
 */
package com.cyvonia.aqfp.android.phone.helplog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.helplog.adapter.AboutMeAdapter;
import com.cyvonia.aqfp.android.phone.helplog.bean.AboutMeBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.aqfp.android.phone.helplog.task.DoAboutMeListTask;
import com.cyvonia.aqfp.android.phone.helplog.task.DoGetLogListTask;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 帮扶记录——与我相关界面
 */
public class AboutMeActivity extends Activity{

    private FPApp app;
    private UserBean userBean;
    private LayoutProportion layoutProportion;
    private RelativeLayout rl_title;
    private RelativeLayout rl_back;
    private ImageView gobackImg;
    private ImageView iv_create;
    private XListView listView;//与我相关
    /**
     * Created lazily by initAdapter, either on the first loaded page or on a returned result,
     * which is why every path that uses it checks for null first.
     */
    private AboutMeAdapter adapter;
    /** 列表数据源 */
    private ArrayList<AboutMeBean> dataList = new ArrayList<AboutMeBean>();
    //加载图层
    private RelativeLayout baffleLay;
    /**
     * While this area is visible, the back key hides it instead of leaving the screen.
     */
    private RelativeLayout bottomLay;
    //查看帮扶记录详情标记
    public static final int FORRESULT_MODIFY_LOG = 1002;
    /**
     * Request code for AddLogActivity; the value is matched in onActivityResult.
     */
    public static final int FORRESULT_ADD_LOG = 1001;
    /**
     * True makes updateList replace dataList with the received page; false makes it append the
     * page.
     */
    private boolean isListRefresh = true;//列表是否刷新操作
    /**
     * Offset sent with each request: 0 on refresh, dataList.size() on load-more, so after 40
     * loaded items the next page starts at 40.
     */
    private int startIndex;//查询起始位置
    private LinearLayout noDataLay;
    /**
     * Set by requestData and queryHelpLogDetail and cleared by both handlers; pull gestures are
     * ignored while it is true.
     */
    private boolean runRequest = false;//是否正在请求网络
    /**
     * Only decides whether the full-screen baffle appears for a request; both handlers reset it.
     */
    private boolean firstRequest = false;
    // 标题文字
    public static final String TITLE_STRING = "title_string";
    private String titleStr = "";
    // 是否刷新帮扶记录主页面
    private boolean isNeedRefreshHelpLogActivity = false;
 // 是否是只展示未查看的showUnRead  未查看时传true
    public static final String IS_ONLY_UNREAD = "is_only_unread";
    /**
     * Passed to the adapter at creation and to every list request; refresh and look-all set it
     * back to false.
     */
    private boolean isOnlyShowUnread = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before initView because initView uses titleStr, and initView must also
        // run after layoutProportion is set because it sizes the bottom area from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        CheckHitUtil.initSystemBar(this);
        app = FPApp.getInstance();
        layoutProportion = app.getProportion();
        //获取标题文字
        titleStr = getIntent().getStringExtra(TITLE_STRING);
        //是否是只展示未查看的
        isOnlyShowUnread = getIntent().getBooleanExtra(IS_ONLY_UNREAD,false);
        initView();
        initProportion();
        setEvent();
        initData();//请求帮扶记录数据
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and data is then read without a null check.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                // 添加 帮扶帮扶记录
                case FORRESULT_ADD_LOG:
                    Serializable addHelpLog = data.getSerializableExtra("data");
                    if (addHelpLog != null && addHelpLog instanceof AboutMeBean) {
                        AboutMeBean bean = (AboutMeBean) addHelpLog;
                        if (adapter == null) {
                            adapter = initAdapter();
                            listView.setAdapter(adapter);
                        }
                        // 数据为空时，添加一条数据，刷新界面
                        if (dataList == null || dataList.size() == 0) {
                            showView(noDataLay, false);
                            showView(listView, true);
                        }
                        // Inserted at position 0 so the new entry appears at the top.
                        adapter.addItem(0, bean);
                        // Makes goback return RESULT_OK so the caller knows to reload.
                        isNeedRefreshHelpLogActivity = true;
                    }
                    break;
                case FORRESULT_MODIFY_LOG:
                    Serializable updateLog = data.getSerializableExtra("data");
                    String delLogId = data.getStringExtra("extra_del_log_id");
                    if (adapter == null) {
                        adapter = initAdapter();
                        listView.setAdapter(adapter);
                    }
                    // A returned bean means the entry was edited; otherwise a non-empty deleted id
                    // removes it. If both are present, only the edit is applied.
                    if (updateLog != null && updateLog instanceof AboutMeBean) {
                        AboutMeBean bean = (AboutMeBean) updateLog;
                        adapter.modifyItem(bean);
                        isNeedRefreshHelpLogActivity = true;
                    }
                    // 删除帮扶记录，通知更新列表
                    else if (!StringUtil.isEmpty(delLogId)) {
                        adapter.delItem(delLogId);
                        isNeedRefreshHelpLogActivity = true;
                    }
                    // 如果与我相关的集合为空，显示暂无数据界面
                    if (dataList == null || dataList.size() == 0) {
                        showView(noDataLay, true);
                        showView(listView, false);
                    }
                    break;
                }
        }
    }

    private AboutMeAdapter initAdapter() {
        // The adapter keeps the unread flag as it was at creation; look-all and refresh update it
        // through setShowLookALL.
        adapter = new AboutMeAdapter(this,listView, dataList,null,calcColumnWidth(),0,isOnlyShowUnread);
        adapter.setCallBack(new AboutMeAdapter.AboutMeCallBack(){

            @Override
            public void onListenItemClicked(AboutMeBean helpLog) {
                // Entries without a logId are ignored.
                if(helpLog != null && !StringUtil.isEmpty(helpLog.logId)){
                    queryHelpLogDetail(helpLog.logId);
                }
            }

            @Override
            public void onListenLookAll() {
                //看所有的
                if(adapter != null){
                    adapter.setShowLookALL(false);
                }
                // Starts again from offset 0 without the unread filter, replacing the list; the
                // baffle is shown because firstRequest is set.
                isListRefresh = true;
                startIndex = 0;
                firstRequest = true;
                isOnlyShowUnread = false;
                requestData();

            }
        });
        return adapter;
    }

    /**
     * 查询帮扶记录详情
     * @param helpLogId 帮扶记录ID
     */
    private void queryHelpLogDetail(String helpLogId) {
        // Marks a request as running so pull gestures are ignored while the detail loads; the
        // result comes back on logDetailHandler.
        runRequest = true;
        baffleLay.setVisibility(View.VISIBLE);
        new DoGetLogListTask(this, logDetailHandler, null).getHelpLogDetail(helpLogId);

    }


    /**
     * 查询帮扶记录详情的Handler
     */
    private Handler logDetailHandler = new Handler(new Handler.Callback(){

        public boolean handleMessage(Message msg){
            // Loading indicators and flags are reset before the outcome is checked, so they clear
            // on both success and failure.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (baffleLay != null) {
                baffleLay.setVisibility(View.GONE);
            }
            runRequest = false;
            firstRequest = false;
            // what == 0 means success with obj holding a list of HelpLog. Only the first element
            // is opened, and an empty list does nothing.
            if (msg.what == 0) {
                // 加载成功，打开详情界面
                msg.getData();

                @SuppressWarnings("unchecked")
                ArrayList<HelpLog> tempList = (ArrayList<HelpLog>) msg.obj;
                if (tempList != null && tempList.size() > 0) {
                    Intent intent = new Intent(AboutMeActivity.this, HelpLogDetailActivity.class);
                    intent.putExtra("extra_help_log", tempList.get(0));
                    // Uses the modify request code so that edits or deletions made in the detail
                    // screen are applied by onActivityResult.
                    startActivityForResult(intent, FORRESULT_MODIFY_LOG);
                }

            } else {
                // 加载失败，提示错误信息
                String error = (String) msg.obj;
                // A null or empty error falls back to a fixed default message.
                if (TextUtils.isEmpty(error)) {
                    T.showShort(AboutMeActivity.this, "\u8bf7\u6c42\u5931\u8d25");
                } else {
                    T.showShort(AboutMeActivity.this, error);
                }
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }

    });

    private void initView() {
        rl_title = (RelativeLayout)findViewById(R.id.rl_title);
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        gobackImg = (ImageView)findViewById(R.id.img_back);
        iv_create = (ImageView)findViewById(R.id.right_create);
        listView = (XListView)findViewById(R.id.listview_unread);
        baffleLay = (RelativeLayout)findViewById(R.id.baffle_lay);
        bottomLay = (RelativeLayout)findViewById(R.id.help_log_bottom);
        // 加载圈
        BaffleView baffleView = new BaffleView(this);
        // The loading spinner sits inside baffleLay, which requestData and queryHelpLogDetail show
        // and the handlers hide.
        baffleLay.addView(baffleView);

        noDataLay = (LinearLayout)findViewById(R.id.layout_error);
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        // Without a title extra, the layout's default title text stays.
        if(!StringUtil.isEmpty(titleStr)){
            tv_title.setText(titleStr);
        }
        // Integer math gives 9/8 of the title height; for example, titleH 96 gives 864 / 8 = 108.
        bottomLay.setMinimumHeight(layoutProportion.titleH * 9/8);

        listView.setDividerHeight(0);
        listView.setPullRefreshEnable(true);
        // Enabled at first; updateList then turns it on or off from each response's hasmore value.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new ListListener());


    }

    private void setEvent() {

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
        //添加帮扶记录
        iv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent editIntent = new Intent(AboutMeActivity.this,AddLogActivity.class);
                startActivityForResult(editIntent, FORRESULT_ADD_LOG);
            }
        });
        // 暂无数据界面的点击事件，重新加载数据
        noDataLay.setOnClickListener(new NoDataLayoutOnClick());
        if(isOnlyShowUnread){
        }

    }
    private void initProportion() {
        // Sized from the app-wide screen proportions rather than fixed dimensions.
        rl_title.getLayoutParams().height = layoutProportion.titleH;
        Helper.setHeightAndWidth(gobackImg, layoutProportion.title_backH,
                layoutProportion.title_backW); // 返回
        // A square button at half the title height, for example 48 by 48 when titleH is 96.
        Helper.setHeightAndWidth(iv_create, layoutProportion.titleH/2,
                layoutProportion.titleH/2); // 编辑按钮
    }

    private void initData() {
        userBean = FPApp.getInstance().getUser_2();
        // dataList starts as an empty list, so entering the screen always triggers this first
        // load.
        if(dataList == null || dataList.size() <= 0){
            // 首次进入，加载列表数据
            firstRequest = true;
            requestData();
        }
    }

    /**
     * 标题返回
     */
    private void goback(){
        // RESULT_OK is set only after an add, edit or delete; otherwise the default result is
        // left.
        if (isNeedRefreshHelpLogActivity) {
            setResult(RESULT_OK);
        }
        finish();
    }

    // 暂无数据，刷新按钮的监听事件
    private class NoDataLayoutOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Retries from the first page with the baffle shown and keeps the current unread
            // filter.
            isListRefresh = true;
            startIndex = 0;
            firstRequest = true;
            requestData();
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret;
        // A back key-down is consumed here (ret true), so the default handling never finishes the
        // screen a second time; all other keys, including back key-up, go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (bottomLay.getVisibility() == View.VISIBLE) {
                // 如果查看全部的区域显示，返回时，关闭查看全部的区域
                bottomLay.setVisibility(View.GONE);
            } else {
                goback();
            }
            ret = true;
        } else {
            ret = super.dispatchKeyEvent(event);
        }

        return ret;
    }

    private void requestData() {
        // The page size is fixed at 20, while startIndex and isOnlyShowUnread are read as they
        // stand at call time.
        runRequest = true;
        if (firstRequest) {
            baffleLay.setVisibility(View.VISIBLE);
        }
        new DoAboutMeListTask(this, updateHandler, null).getAboutMeList(20, startIndex,isOnlyShowUnread);

    }
    private class ListListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // 正在请求网络，不再执行
            if (runRequest) {
                return;
            }
            isListRefresh = true;
            startIndex = 0;
            // A refresh in unread-only mode drops the filter and reloads all entries, read and
            // unread.
            if(isOnlyShowUnread){
                isOnlyShowUnread =  false;
                //重新获取已查看和未查看的；
                if(adapter != null){
                    adapter.setShowLookALL(false);
                }
            }
            requestData();
        }

        @Override
        public void onLoadMore() {

            // 正在请求网络，不再执行
            if (runRequest) {
                return;
            }
            isListRefresh = false;
            // Continues from the number of items already held.
            startIndex = dataList.size();
            requestData();
        }
    }


    private Handler updateHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Same reset sequence as logDetailHandler, so a failed page also ends the pull
            // animation and re-enables gestures.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (baffleLay != null) {
                baffleLay.setVisibility(View.GONE);
            }
            runRequest = false;
            firstRequest = false;
            if (msg.what == 0) {
                // 加载成功，更新界面
                Bundle bundle = msg.getData();
                // A missing hasmore key counts as false, which disables load-more.
                boolean hasMore = bundle.getBoolean("hasmore", false);
                @SuppressWarnings("unchecked")
                ArrayList<AboutMeBean> tempList = (ArrayList<AboutMeBean>) msg.obj;
                // On failure only a message is shown and the current list stays as it was.
                updateList(tempList,hasMore);
            } else {
                // 加载失败，提示错误信息
                String error = (String) msg.obj;
                if (TextUtils.isEmpty(error)) {
                    T.showShort(AboutMeActivity.this, "\u8bf7\u6c42\u5931\u8d25");
                } else {
                    T.showShort(AboutMeActivity.this, error);
                }
            }
            return false;
        }
    });

    private void updateList(ArrayList<AboutMeBean> list, boolean hasMore) {
        listView.setPullLoadEnable(hasMore);
        // 更新刷新时间
        String currentTime = Helper.formatTimeMMddHHmm(System.currentTimeMillis());
        listView.setRefreshTime(currentTime);
        // 刷新操作
        if (isListRefresh) {
            dataList = list;
            if (adapter == null) {
                adapter = initAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.updateList(dataList);
            }
        }
        // 上拉加载操作，追加数据
        else {
            // Appends the page, for example 20 held plus 15 received gives 35, and a false hasMore
            // then stops further loading.
            dataList.addAll(list);
            if (adapter == null) {
                adapter = initAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.updateList(dataList);
            }
        }
        // The list and the no-data layout are always set opposite to each other.
        if (dataList != null && dataList.size() > 0) {
            // 如果数据不为空，显示列表
            showView(noDataLay, false);
            showView(listView, true);
        } else {
            // 无数据，显示暂无数据界面
            showView(noDataLay, true);
            showView(listView, false);
        }

    }

    /**
     * 设置View是否 显示
     * @param layout
     * @param isshow
     */
    private void showView(View layout, boolean isshow) {
        // Null views are ignored, so callers can pass views that are not yet set up.
        if (layout != null) {
            if (isshow) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /** 计算与我相关列表每列宽度 */
    private int calcColumnWidth() {
        int screenwidth = DensityUtil.getScreenWidth(this);
        // 128dp is taken from the screen width and the rest is split into three columns; for
        // example, a 1080 px screen where 128dp is 384 px gives (1080 - 384) / 3 = 232.
        return (screenwidth - DensityUtil.dip2px(this, 128.0F)) / 3;
    }
}
