/*
 * Shows a paged, filterable list of help logs and lets the user like logs, comment, reply, delete
 * comments, add logs and open the message list. Startup is a chain: initData requests log-type and
 * then role options through GetItemOptionsTask, and their handlers call requestData for the first
 * page. Every list load goes through requestData, which numbers each request so that only the
 * newest reply reaches updateHandler; updateHandler then replaces or extends dataList and feeds
 * the HelpLogAdapter. Filter picks, tab switches, pulls, the retry view and activity results all
 * share the same state (logType, divCode, role, type, isMineTab, startIndex, isListRefresh,
 * firstRequest) and set it before calling requestData. Like and comment actions record their
 * target in clickedLog and clickedComt, and CommentHandler applies the server reply to the adapter
 * and clears both.
 */
package com.cyvonia.aqfp.android.phone.helplog.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.division.view.SlideAreaView;
import com.cyvonia.aqfp.android.phone.helplog.adapter.HelpLogAdapter;
import com.cyvonia.aqfp.android.phone.helplog.bean.Comment;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.RoleBean;
import com.cyvonia.aqfp.android.phone.helplog.task.DoAddLogEnableTask;
import com.cyvonia.aqfp.android.phone.helplog.task.DoCommentTask;
import com.cyvonia.aqfp.android.phone.helplog.task.DoDeleteCommentTask;
import com.cyvonia.aqfp.android.phone.helplog.task.DoGetLogListTask;
import com.cyvonia.aqfp.android.phone.helplog.task.DoLikeTask;
import com.cyvonia.aqfp.android.phone.helplog.task.GetItemOptionsTask;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogTypeCache;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.view.BottomInputBox;
import com.cyvonia.aqfp.android.phone.helplog.view.HelpLogTypeView;
import com.cyvonia.aqfp.android.phone.helplog.view.HelpTypeView;
import com.cyvonia.aqfp.android.phone.helplog.view.RoleView;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.TabNavigationView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 帮扶日志列表界面
 */
public class HelpLogActivity extends Activity {
    /**
     * Bundle keys under which the DoAddLogEnableTask reply carries the permission flag and, when
     * adding is refused, the message that the refusal dialog shows.
     */
    public static final String EXTRA_LOGS_BY_ASSIST = "extra_logs_by_assist";
    public static final String EXTRA_ADD_LOG_ENABLE = "extra_add_log_enable";
    public static final String EXTRA_ADD_LOG_ENABLE_EXCEPTION = "extra_add_log_enable_exception";
    /**
     * Handed to BottomInputBox as its maximum input length, so the box itself limits comments and
     * replies to this length.
     */
    public static final int INPUT_MAX_LENGTH = 100;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on these and on the
     * literal 1002 used for the detail screen.
     */
    public final static int FORRESULT_MYHELPLOG = 1001;//我的帮扶日志列表界面的返回码
    public final static int FORRESULT_UNREAD_COMMENT = 1005;//未读消息的返回码
    public final static int FORRESULT_ADD_LOG = 1006;//新增日志的返回码
    /**
     * Action tags for CommentHandler. They only tell its success branch which local adapter update
     * to apply, so the values just need to differ from each other.
     */
    private final int COMMENT = 1;//评论
    private final int LIKE = 2;//点赞
    private final int CAMCEL_LIKE = 4;//取消点赞
    private final int DELETE_COMMENT = 3;//删除评论
    private LinearLayout unreadLay;//未读消息
    private RelativeLayout navBar;
    private TabNavigationView navView;
    private TextView divisionTv, logTypeTv, helpFilterTv;//分管领域
    private TextView unreadTv, roleTypeTv;
    private CircleTextImageView unreadFace;
    private XListView listView;//帮扶日志列表
    private HelpLogAdapter adapter;//帮扶日志列表适配器
    public RelativeLayout filterLay;//过滤条件布局
    private RelativeLayout transblackLay,
            divisionFilterLay, helpTypeFilterLay,logTypeFilterLay, roleFilterLay;
    private RelativeLayout bottomLay;//评论框
    private RelativeLayout baffleLay;//遮荫层布局
    private LinearLayout noDataLay;//无数据布局
    private LayoutProportion layoutProportion;//布局比例
    private FPApp app;
    private SlideAreaView divisionPopupView;//分管领域
    private PopupWindow divisionPopupWindow;//分管列表框
    private PopupWindow rolePopupWindow;//角色列表框
    private HelpTypeView typePopupView;//帮扶类型列表
    private PopupWindow typePopupWindow;
    private HelpLogTypeView logTypePopupView;//日志类型列表
    private PopupWindow logTypePopupWindow;
    private RoleView rolePopupView;//角色列表
    private HashMap<String, AdmDivision> divisionHashMap;//分管领域Map
    private ImageView divisionIv, helpFilterIv,logTypeIv,unraedIv, roleFilterIv;
    private BottomInputBox inputBox;
    /**
     * Backing list for the adapter. initAdapter passes this reference to HelpLogAdapter, and
     * updateList either swaps in a fresh page or appends to it before pushing it through
     * adapter.updateList. Its size is also the offset for the next page.
     */
    private ArrayList<HelpLog> dataList = new ArrayList<>();//帮扶日志列表数据

    /**
     * Target of the pending like, comment or delete. CommentHandler copies the log and comment at
     * send time and clears both fields when the reply arrives, whether it succeeded or not.
     */
    private HelpLog clickedLog;//用户点击的日志
    private Comment clickedComt;//用户点击的评论
    private UserBean userBean;
    /**
     * Starts null; the first page request passes an empty code in its place, and the field is set
     * only when a division is picked.
     */
    private String divCode;//分管领域代码
    /**
     * Read from the "poorcode" extra. When present, the screen uses a plain navigation bar, hides
     * the filter bar and the unread banner, and requests only that household's logs.
     */
    private String poorId;//贫困户代码
    /**
     * When non-empty, requestData uses the by-assist query, even if poorId is also set.
     */
    private String assistId;//帮扶成员ID
    /**
     * true makes the next applied reply replace dataList; false (load-more) makes it append to
     * dataList.
     */
    private boolean isListRefresh = true;
    /**
     * Set by requestData and cleared by updateHandler. Pull-to-refresh and load-more do nothing
     * while it is set, but filter changes and tab switches do not check it.
     */
    private boolean runRequest = false;
    /**
     * When true, requestData shows the blocking overlay; updateHandler sets it back to false on
     * every applied reply.
     */
    private boolean firstRequest = false;//加载数据进行网络请求
    /**
     * Incremented before each request. A reply whose captured number is older than this value is
     * dropped in requestData's reply handler.
     */
    private int requestSeq = 0;//最近一次列表请求的序号

    private String titleStr = "";
    /**
     * An empty string means no filter. The add-log result path checks these three and divCode for
     * emptiness to decide between a local insert and a reload.
     */
    private String type = "";//帮扶类型
    private String logType = "";//日志类型
    private String role = "";//角色类型
    /**
     * Row offset of the next request: 0 for a refresh, dataList.size() for load-more.
     */
    private int startIndex;
    private ArrayList<HelpLogTypeBean> logTypeList;//日志类型
    private ArrayList<RoleBean> roleList;//角色
    /**
     * Created once and reused; showAddLogEnableDialog sets its title, buttons and text again on
     * every show.
     */
    private CornerDialog choosePoorDialog;
    /**
     * Decided once in initView from the user's rank and passed to every adapter that initAdapter
     * builds.
     */
    private int logAdapterType = 1;//适配器样式：乡镇和县级为2，否则为1

    private boolean isMineTab = false;//false:显示所有数据   true：显示我的帮扶日志
    private boolean isShowUnreadLay = false;//没有未读消息不显示
    /**
     * Count from the last applied list reply; switching back to the all-logs tab uses it to decide
     * whether to show the unread banner again.
     */
    private int unread = 0;//未读消息数量
    /**
     * Starts true, so adding is allowed until a DoAddLogEnableTask reply says otherwise. It is
     * checked again on each onResume while app.isAddHelpLog is set.
     */
    private boolean addLogEnable = true;//是否可以新增帮扶日志
    private String addLogEnableException = null;


    /**
     * Receives TabNavigationView events: what 1 leaves with a slide animation, what 2 switches
     * between the all-logs tab (arg1 0) and the my-logs tab (arg1 1), and what 4 handles the
     * right-hand icon according to the navigation's title type.
     */
    Handler naviHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The delete popup and the comment box are closed before leaving or switching
                    // so they do not stay over a list that is going away.
                    if (adapter != null) {
                        adapter.hideDelPopupWindow();
                    }
                    hideInputBox();
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;
                case 2:
                    if (adapter != null) {
                        adapter.hideDelPopupWindow();
                    }
                    hideInputBox();
                    // A tab switch always reloads from row 0 with the blocking overlay and
                    // replaces the current rows.
                    isListRefresh = true;
                    startIndex = 0;
                    firstRequest = true;
                    switch (msg.arg1) {
                        case 0://全部
                            if (adapter != null) {
                                adapter.hideDelPopupWindow();
                            }
                            isMineTab = false;
                            requestData(logType, divCode, role, isMineTab);
                            // The add icon appears only when the app flag allows adding logs;
                            // otherwise the right slot is hidden.
                            if (app.isAddHelpLog) {
                                navView.showRightIcon(R.drawable.top_add_btn);
                            } else {
                                navView.hideNavigationRight();
                            }
                            filterLay.setVisibility(RelativeLayout.VISIBLE);
                            // The banner comes back only if the last reply reported unread
                            // messages; its click listener was already attached by initUnreadLay.
                            if (unread > 0) {
                                unreadLay.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1://我的帮扶日志
                            if (adapter != null) {
                                adapter.hideDelPopupWindow();
                            }
                            isMineTab = true;
                            requestData(logType, divCode, role, isMineTab);
                            // The my-logs tab swaps in the message icon and hides the filter bar
                            // and unread banner; the filter values chosen earlier are still sent
                            // with its requests.
                            navView.showRightIcon(R.drawable.msg_3x);
                            filterLay.setVisibility(RelativeLayout.GONE);
                            unreadLay.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    if (adapter != null) {
                        adapter.hideDelPopupWindow();
                    }
                    hideInputBox();
                    switch (navView.getTitleType()) {
                        case 0://新增日志
                            // When the last permission check refused adding, the server's reason
                            // is shown instead of opening AddLogActivity.
                            if (!addLogEnable) {
                                showAddLogEnableDialog();
                            } else {
                                Intent editIntent = new Intent(HelpLogActivity.this, AddLogActivity.class);
                                startActivityForResult(editIntent, FORRESULT_ADD_LOG);
                            }
                            break;
                        case 1://消息
                            jump2CommentActivity(FORRESULT_UNREAD_COMMENT, false);//跳到我的帮扶日志评论界面
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_log_layout);
        app = (FPApp) getApplication();
        layoutProportion = app.getProportion();
        divisionHashMap = app.getDivisionMap();
        navView = new TabNavigationView(this, naviHandler, 1);
        userBean = FPApp.getInstance().getUser_2();
        poorId = getIntent().getStringExtra("poorcode");
        assistId = getIntent().getStringExtra(EXTRA_LOGS_BY_ASSIST);

        // initView must run before initData, because initData shows baffleLay and the request
        // handlers use listView. setEvent comes last because it attaches listeners to views that
        // initView looks up.
        navBar = (RelativeLayout) findViewById(R.id.navigation_layout);
        initView();
        initData();
        // Without a household the tab navigation is used. With a household, a plain bar whose back
        // button posts to finishHandler replaces it, so neither the tabs nor the add action are
        // available.
        if (StringUtil.isEmpty(poorId)) {
            if(app.isAddHelpLog) {
                navView.showRightIcon(R.drawable.top_add_btn);
            } else {
                navView.hideNavigationRight();
            }
            navBar.addView(navView);
        } else {
            navBar.removeAllViews();
            NavigationViewCommon common = new NavigationViewCommon(HelpLogActivity.this, finishHandler, "", "日志列表");
            navBar.addView(common);
        }
        setEvent();
    }


    /**
     * 判断是否可以新增 帮扶日志
     */
    private void queryAddLogEnable() {
        // Each call builds a new task and handler. The reply updates addLogEnable and
        // addLogEnableException, which the add action reads later.
        DoAddLogEnableTask task = new DoAddLogEnableTask(this, new AddLogEnableHandler(), null);
        task.addLogEnable();
    }

    private class AddLogEnableHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The overlay is hidden on any reply, but only what 0 updates the flag; any other code
            // keeps the previous value. A missing boolean reads as false, which blocks adding.
            baffleLay.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    addLogEnable = bundle.getBoolean(EXTRA_ADD_LOG_ENABLE, false);
                    if (!addLogEnable) {
                        addLogEnableException = bundle.getString(EXTRA_ADD_LOG_ENABLE_EXCEPTION);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }


    /**
     * 不能新增帮扶日志时显示提示框，提示内容为返回的错误提示
     */
    private void showAddLogEnableDialog() {
        // The dialog is built on first use only; later calls reconfigure the same instance.
        if (choosePoorDialog == null) {
            choosePoorDialog = new CornerDialog(HelpLogActivity.this);
        }
        choosePoorDialog.setTitle("提示");
        choosePoorDialog.hideNegativeButton();
        choosePoorDialog.setCancelable(true);
        choosePoorDialog.setCanceledOnTouchOutside(true);
        // The text is addLogEnableException, which is set only by a reply that refused adding.
        choosePoorDialog.setTextContent(addLogEnableException);
        choosePoorDialog.setPositiveButton("好的", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePoorDialog.dismiss();
            }
        });
        choosePoorDialog.showDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after AddLogActivity closes, so the add
        // action follows the latest server answer.
        if(app.isAddHelpLog){
            queryAddLogEnable();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, so the list is left unchanged when a child screen is
        // backed out of.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FORRESULT_MYHELPLOG:
                    // Reloads the first page with the current filters and replaces the rows.
                    resetQuestParams();
                    requestData(logType, divCode, role, isMineTab);
                    break;
                case 1002://日志详情
                    // The detail screen returns either an edited log under "data", which is
                    // replaced in place, or the id of a deleted log, which is removed. The adapter
                    // is created first if the list never loaded.
                    Serializable detailObject = data.getSerializableExtra("data");
                    String id = data.getStringExtra("extra_del_log_id");
                    if (adapter == null) {
                        adapter = initAdapter();
                        listView.setAdapter(adapter);
                    }
                    if (detailObject != null && detailObject instanceof HelpLog) {
                        HelpLog helplog = (HelpLog) detailObject;
                        adapter.modifyItem(helplog);
                    } else if(!StringUtil.isEmpty(id)){
                        adapter.delItem(id);
                    }
                    break;
                case FORRESULT_ADD_LOG://新增日志
                    Serializable addedObject = data.getSerializableExtra("data");
                    if (addedObject != null && addedObject instanceof HelpLog) {
                        HelpLog helplog = (HelpLog) addedObject;
                        // A non-public log does not belong in the public list, so the list scrolls
                        // to the top and the navigation switches to tab 1; the current rows are
                        // left as they are.
                        if(!helplog.isPublic){
                            listView.setSelection(0);
                            navView.switchTitle(1);
                            return;
                        }
                        if(adapter == null){
                            adapter = initAdapter();
                            listView.setAdapter(adapter);
                        }
                        // If no rows were shown, the no-data view is swapped for the list before
                        // the item is added so that the new row is visible.
                        if(dataList == null || dataList.size() == 0){
                            showView(noDataLay, false);
                            showView(listView, true);
                        }
                        // With no role, log type, help type or division filter, the new log is
                        // inserted at the top locally. With any of these filters active, the list
                        // is re-requested because the new log may not match them.
                        if(StringUtil.isEmpty(role) && StringUtil.isEmpty(logType) && StringUtil.isEmpty(divCode) && StringUtil.isEmpty(type)){
                            adapter.addItem(0, helplog);
                        } else {
                            requestData(logType, divCode, role, isMineTab);
                        }
                    }
                    break;
                case FORRESULT_UNREAD_COMMENT://未读消息
                    // Returning from the message list hides the unread banner and the line above
                    // the filter bar, because the messages have been seen there.
                    if (unreadLay != null) {
                        unreadLay.setVisibility(View.GONE);
                        isShowUnreadLay = false;
                    }
                    if (filterTopLine != null) {
                        filterTopLine.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Divider above the filter bar, shown together with the unread banner and hidden with it.
     */
    private View filterTopLine;

    /**
     * 获取控件对象
     */
    private void initView() {
        unreadLay = (LinearLayout) findViewById(R.id.unread_lay);
        filterLay = (RelativeLayout) findViewById(R.id.filter_lay);
        // A household-scoped list has no filter bar, so the filter popups cannot be opened.
        if (poorId != null) {//如果有poorid则不显示过滤框
            filterLay.setVisibility(RelativeLayout.GONE);
        }
        divisionFilterLay = (RelativeLayout) findViewById(R.id.division_filter_lay);
        logTypeFilterLay = (RelativeLayout) findViewById(R.id.logtype_filter_lay);
        helpTypeFilterLay = (RelativeLayout) findViewById(R.id.help_type_filter_lay);
        roleFilterLay = (RelativeLayout) findViewById(R.id.role_filter_lay);
        unreadFace = (CircleTextImageView) findViewById(R.id.unread_face);
        unreadTv = (TextView) findViewById(R.id.unread_tv);
        filterTopLine = findViewById(R.id.filter_lay_top_line);
        divisionTv = (TextView) findViewById(R.id.division_filter_tv);
        logTypeTv = (TextView) findViewById(R.id.logtype_filter_tv);

        roleTypeTv = (TextView) findViewById(R.id.role_filter_tv);
        helpFilterTv = (TextView) findViewById(R.id.help_type_filter_tv);
        helpFilterTv.setText(getResources().getString(R.string.all));
        unraedIv = (ImageView) findViewById(R.id.unread_iv);
        divisionIv = (ImageView) findViewById(R.id.division_filter_iv);
        logTypeIv = (ImageView) findViewById(R.id.logtype_filter_iv);
        helpFilterIv = (ImageView) findViewById(R.id.help_type_filter_iv);
        roleFilterIv = (ImageView) findViewById(R.id.role_filter_iv);
        listView = (XListView) findViewById(R.id.listview);
        baffleLay = (RelativeLayout) findViewById(R.id.baffle_lay);
        transblackLay = (RelativeLayout) findViewById(R.id.trans_black_lay);


        bottomLay = (RelativeLayout) findViewById(R.id.help_log_bottom);

        BaffleView baffleView = new BaffleView(this);
        baffleLay.addView(baffleView);
        noDataLay = (LinearLayout) findViewById(R.id.layout_error);

        // The send button of the box posts the typed text to sendHandler.
        inputBox = new BottomInputBox(this, sendHandler);
        inputBox.setMaxInputLenth(INPUT_MAX_LENGTH);
        RelativeLayout.LayoutParams fillparent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomLay.addView(inputBox, fillparent);
        // The minimum height is 9/8 of the title height from layoutProportion; for example, a
        // title height of 96 px gives 108 px.
        bottomLay.setMinimumHeight(layoutProportion.titleH * 9 / 8);
        listView.setDividerHeight(0);
        // Load-more starts enabled, and updateList then turns it on or off according to each
        // reply's "hasmore" flag.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new ListListener());

        divisionPopupView = new SlideAreaView(this);
        //设置根区域和选择到的区域代码以及名称
        ArrayList<String> belongCodes = FPApp.getInstance().getRootAdmDivisionCode();
        // The picker is rooted at the first division from app.getDivisions(), and only when the
        // user has root division codes; the filter label shows that division's name if the map has
        // it.
        if (belongCodes != null && belongCodes.size() > 0) {
            String rootcode = app.getDivisions().get(0).getCode();
            divisionPopupView.setCode(rootcode);
            divisionPopupView.setSelectCode(rootcode);

            if (!StringUtil.isEmpty(rootcode) && FPApp.getInstance().getDivisionMap() != null) {
                AdmDivision division = FPApp.getInstance().getDivisionMap().get(rootcode);
                if (division != null && !StringUtil.isEmpty(division.getName())) {
                    divisionTv.setText(division.getName());
                }
            }
        }
        // Each pick, including a parent, reloads the first page for that division. The popup stays
        // open while the picked division has children so the user can go deeper, and closes on a
        // leaf.
        divisionPopupView.setListener(new SlideAreaView.OnCountryClickListener() {
            @Override
            public void onClick(String code, String name, boolean hasChild) {
                divisionPopupView.setSelectCode(code);
                // The capped height is applied again after each pick because the next level's
                // content changes the view's height.
                setMaxHeightDivPop();
                divisionTv.setText(name);
                divCode = code;
                resetQuestParams();
                if (!hasChild) {
                    closeDivisionPopupWindow();
                }
                requestData(logType, divCode, role, isMineTab);

                if (listView != null) {
                    listView.setSelection(0);
                }

            }
        });

        typePopupView = new HelpTypeView(this);
        typePopupView.setListener(new HelpTypeView.ChooseHelpTypeListener() {
            @Override
            public void onChooseType(String type, String name) {
                setMaxHeight(typePopupView);
                // Stored in the field type, which requestData sends as the help type, separately
                // from the log type passed in its first parameter.
                HelpLogActivity.this.type = type;
                helpFilterTv.setText(name);
                closeHelpTypePopupWindow();
                resetQuestParams();
                requestData(logType, divCode, role, isMineTab);
                if (listView != null) {
                    listView.setSelection(0);
                }
            }
        });
        // Town and county users get adapter style 2; everyone else gets style 1.
        if (FPApp.getInstance().getUser_2().isTownRank() || FPApp.getInstance().getUser_2().isCountyRank()) {
            logAdapterType = 2;
        } else {
            logAdapterType = 1;
        }
    }

    private void initLogTypeView() {
        // Built on the first tap of the log-type filter. A null or empty type from the view
        // becomes "", so both requestData and the add-log check treat it as no filter.
        logTypePopupView = new HelpLogTypeView(this);
        logTypePopupView.setListener(new HelpLogTypeView.ChooseHelpLogTypeListener() {
            @Override
            public void onChooseType(String type, String name) {
                closeHelpLogTypePopupWindow();
                setMaxHeight(logTypePopupView);
                if (StringUtil.isEmpty(type)) {
                    HelpLogActivity.this.logType = "";
                } else {
                    HelpLogActivity.this.logType = type;
                }
                logTypeTv.setText(name);
                closeHelpTypePopupWindow();
                resetQuestParams();

                requestData(logType, divCode, role, isMineTab);
                if (listView != null) {
                    listView.setSelection(0);
                }
            }
        });
    }

    private void initRoleView() {
        // Built on the first tap of the role filter and handled like the log-type picker: an empty
        // type clears the role filter, and the pick reloads from the first page.
        rolePopupView = new RoleView(this);
        rolePopupView.setListener(new RoleView.ChooseHelpLogTypeListener() {
            @Override
            public void onChooseType(String type, String name) {
                closeRolePopupWindow();
                setMaxHeight(rolePopupView);
                if (StringUtil.isEmpty(type)) {
                    HelpLogActivity.this.role = "";
                } else {
                    HelpLogActivity.this.role = type;
                }
                roleTypeTv.setText(name);
                closeHelpTypePopupWindow();
                resetQuestParams();
                requestData(logType, divCode, role, isMineTab);
                if (listView != null) {
                    listView.setSelection(0);
                }
            }
        });
    }

    private void initUnreadLay(int unreadSum, String unreadFileId) {
        // Called after every applied list reply with its unread count and avatar id. The banner
        // appears only for the unscoped list (no poorId), on the all-logs tab, when the count is
        // positive.
        if (poorId == null) {
            if (unreadSum > 0 && !isMineTab) {
                isShowUnreadLay = true;
                unreadLay.setVisibility(View.VISIBLE);
                filterTopLine.setVisibility(View.VISIBLE);
                unreadTv.setText(unreadSum + "条新消息");

                if (app != null && app != null) {
                    if (!StringUtil.isEmpty(unreadFileId)) {//头像
                        // The avatar is loaded through the app's avatar fetcher as a FileBean of
                        // type 2; without an id the default avatar is shown.
                        FileBean fb = new FileBean();
                        fb.setType(2);
                        fb.setId(unreadFileId);
                        ImageFetcher fetcher = app.getAvatarImageFetcher();
                        fetcher.restore();
                        fetcher.loadCircleImage(fb, unreadFace, 0);
                    } else {
                        unreadFace.setImageResource(R.drawable.default_avatar);
                    }
                }

                // The click hides the banner and opens the message list limited to unread items;
                // the listener is attached again on each reply that shows the banner.
                unreadLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideInputBox();
                        unreadLay.setVisibility(View.GONE);
                        isShowUnreadLay = false;
                        filterTopLine.setVisibility(View.GONE);
                        jump2CommentActivity(FORRESULT_UNREAD_COMMENT, true);
                    }
                });
            } else {
                unreadLay.setVisibility(View.GONE);
                isShowUnreadLay = false;
            }
        } else {
            unreadLay.setVisibility(View.GONE);
        }
    }

    /**
     * 从为读消息跳到评论列表
     */
    private void jump2CommentActivity(int resultCode, boolean isLookUnread) {
        // The int argument is used as the request code, so onActivityResult's
        // FORRESULT_UNREAD_COMMENT branch runs on return. isLookUnread is true from the banner and
        // false from the message icon.
        Intent intent = new Intent(this, AboutMeActivity.class);
        intent.putExtra("title_string", "消息");
        intent.putExtra("is_only_unread", isLookUnread);
        startActivityForResult(intent, resultCode);
    }

    /**
     * 获取分管领域的popupwindow单例
     */
    private void getDivisionPopupWindowInstance() {
        // Built once as a full-width, content-height window around the shared picker view. The
        // non-null background drawable together with outside-touchable lets a tap outside dismiss
        // it, and the dismiss listener restores the filter bar.
        if (divisionPopupWindow == null) {
            divisionPopupWindow = new PopupWindow(divisionPopupView, RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            divisionPopupWindow.setOnDismissListener(new popDismissListener());
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            divisionPopupView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            int screenW = metrics.widthPixels;// 屏幕宽度
            int screenH = metrics.heightPixels;// 屏幕高度
            // Measured with the screen size so that the picker has a measured size before it is
            // first shown.
            divisionPopupView.measure(screenW, screenH);// 指定它的宽和高参数为屏幕宽高

            // 当点击背景的时候，使PopupWindow消失
            divisionPopupWindow.setTouchable(true);
            divisionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            divisionPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            divisionPopupWindow.setOutsideTouchable(true);
        }
    }

    /**
     * 获取帮扶日志类型的popupwindow单例
     */
    private void getLogTypePopupWindowInstance() {
        // Same setup as the division popup, around logTypePopupView, which must already exist;
        // HelpLogTypeListener builds it before the popup is shown.
        if (logTypePopupWindow == null) {
            logTypePopupWindow = new PopupWindow(logTypePopupView, RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            logTypePopupWindow.setOnDismissListener(new popDismissListener());
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            logTypePopupView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            int screenW = metrics.widthPixels;// 屏幕宽度
            int screenH = metrics.heightPixels;// 屏幕高度
            logTypePopupView.measure(screenW, screenH);// 指定它的宽和高参数为屏幕宽高
            // 当点击背景的时候，使PopupWindow消失
            logTypePopupWindow.setTouchable(true);
            logTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            logTypePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            logTypePopupWindow.setOutsideTouchable(true);
        }
    }


    /**
     * 获取帮扶类型的popupwindow单例
     */
    private void getHelpTypePopupWindowInstance() {
        // Same setup as the division popup, around typePopupView, which initView builds at
        // startup.
        if (typePopupWindow == null) {
            typePopupWindow = new PopupWindow(typePopupView, RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            typePopupWindow.setOnDismissListener(new popDismissListener());
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            typePopupView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            int screenW = metrics.widthPixels;// 屏幕宽度
            int screenH = metrics.heightPixels;// 屏幕高度
            typePopupView.measure(screenW, screenH);// 指定它的宽和高参数为屏幕宽高
            // 当点击背景的时候，使PopupWindow消失
            typePopupWindow.setTouchable(true);
            typePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            typePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            typePopupWindow.setOutsideTouchable(true);
        }
    }

    /**
     * 角色类型
     */
    private void getRolePopupWindowInstance() {
        // Same setup as the division popup, around rolePopupView, which RoleListener builds on
        // first use.
        if (rolePopupWindow == null) {
            rolePopupWindow = new PopupWindow(rolePopupView, RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rolePopupWindow.setOnDismissListener(new popDismissListener());
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            rolePopupView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            int screenW = metrics.widthPixels;// 屏幕宽度
            int screenH = metrics.heightPixels;// 屏幕高度
            rolePopupView.measure(screenW, screenH);// 指定它的宽和高参数为屏幕宽高
            // 当点击背景的时候，使PopupWindow消失
            rolePopupWindow.setTouchable(true);
            rolePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            rolePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            rolePopupWindow.setOutsideTouchable(true);
        }
    }


    /**
     * 关闭分管领域popupwindow
     */
    private void closeDivisionPopupWindow() {
        // Acts only on a popup that is showing, so callers can close every popup at once without
        // checking which one is open.
        if (divisionPopupWindow != null && divisionPopupWindow.isShowing()) {
            divisionPopupWindow.dismiss();
            showTransBlack(false);
        }
    }

    /**
     * 帮扶日志类型
     */
    private void closeHelpLogTypePopupWindow() {
        if (logTypePopupWindow != null && logTypePopupWindow.isShowing()) {
            logTypePopupWindow.dismiss();
            showTransBlack(false);
        }
    }

    /**
     * 关闭角色popupwindow
     */
    private void closeRolePopupWindow() {
        if (rolePopupWindow != null && rolePopupWindow.isShowing()) {
            rolePopupWindow.dismiss();
            showTransBlack(false);
        }
    }


    /**
     * 关闭帮扶类型popupwindow
     */
    private void closeHelpTypePopupWindow() {
        if (typePopupWindow != null && typePopupWindow.isShowing()) {
            typePopupWindow.dismiss();
            showTransBlack(false);
        }
    }

    /**
     * 设置布局的高度
     *
     * @param view
     */
    private void setMaxHeight(View view) {
        // Caps the view's layout height at 401 dp when its natural height reaches that. The raw
        // pixel counts carry no MeasureSpec mode bits, so they measure as unspecified. Example at
        // density 3: the cap is 1203 px, so a 1500 px list is set to 1203 px and an 800 px one is
        // left as it is. The view needs layout params, which the popup setup assigns.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenW = metrics.widthPixels;// 屏幕宽度
        int screenH = metrics.heightPixels;// 屏幕高度
        view.measure(screenW, screenH);
        int height = view.getMeasuredHeight();
        if (height >= DensityUtil.dip2px(this, 401)) {
            view.getLayoutParams().height = DensityUtil.dip2px(this, 401);
        }
    }

    /**
     * 设置分管领域布局的高度，单独写的方法
     */
    private void setMaxHeightDivPop() {
        // The division picker reports its own height through getViewHeight instead of being
        // measured here, and the same 401 dp cap is applied.
        int height = divisionPopupView.getViewHeight();
        if (height >= DensityUtil.dip2px(this, 401)) {
            divisionPopupView.getLayoutParams().height = DensityUtil.dip2px(this, 401);
        }
    }

    /**
     * 显示是否显示遮罩层
     *
     * @param isShow
     */
    private void showTransBlack(boolean isShow) {
        // The dim layer sits behind an open popup and closes the popups when tapped, as set up in
        // setEvent.
        if (transblackLay != null) {
            if (isShow) {
                transblackLay.setVisibility(RelativeLayout.VISIBLE);
            } else {
                transblackLay.setVisibility(RelativeLayout.GONE);
            }
        }
    }

    /**
     * 显示分管领域的popupwindow
     */
    private void showDivisionPopupWindow(String code, View parent, int x, int y) {
        if (divisionPopupWindow == null) {
            getDivisionPopupWindowInstance();// 创建PopupWindow实例
        }
        // Works as a toggle: tapping the same filter while its popup is open dismisses it instead
        // of showing it again.
        if (divisionPopupWindow.isShowing()) {
            divisionPopupWindow.dismiss();
        } else {
            // /设置按钮监听
            divisionPopupWindow.setOnDismissListener(new popDismissListener());

            divisionPopupWindow.setFocusable(true);
            // Shown at absolute screen coordinates that the click listener computed, just below
            // the tapped filter.
            divisionPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
            divisionPopupWindow.update();
            divisionIv.setBackgroundResource(R.drawable.arrowup_2x);

            setMaxHeightDivPop();
            showTransBlack(true);

        }
    }

    /**
     * 显示帮扶日志类型的popupwindow
     */
    private void showLogTypePopupWindow(String logType, View parent, int x, int y) {
        if (logTypePopupWindow == null) {
            getLogTypePopupWindowInstance();// 创建PopupWindow实例
        }
        if (logTypePopupWindow.isShowing()) {
            logTypePopupWindow.dismiss();
        } else {
            // /设置按钮监听
            logTypePopupWindow.setOnDismissListener(new popDismissListener());

            logTypePopupWindow.setFocusable(true);
            logTypePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
            logTypePopupWindow.update();
            // The view is given the current selection after showing so it can mark it, and then
            // its height is capped.
            logTypePopupView.setType(logType);
            logTypeIv.setBackgroundResource(R.drawable.arrowup_2x);
            setMaxHeight(logTypePopupView);
            showTransBlack(true);

        }
    }

    /**
     * 显示帮扶类型的popupwindow
     */
    private void showHelpTypePopupWindow(String type, View parent, int x, int y) {
        if (typePopupWindow == null) {
            getHelpTypePopupWindowInstance();// 创建PopupWindow实例
        }
        if (typePopupWindow.isShowing()) {
            typePopupWindow.dismiss();
        } else {
            // /设置按钮监听
            typePopupWindow.setOnDismissListener(new popDismissListener());

            typePopupWindow.setFocusable(true);
            typePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
            typePopupWindow.update();
            typePopupView.setType(type);
            helpFilterIv.setBackgroundResource(R.drawable.arrowup_2x);
            setMaxHeight(typePopupView);
            showTransBlack(true);

        }
    }

    /**
     * 显示角色的popupwindow
     */
    private void showRolePopupWindow(String type, View parent, int x, int y) {
        if (rolePopupWindow == null) {
            getRolePopupWindowInstance();// 创建PopupWindow实例
        }
        if (rolePopupWindow.isShowing()) {
            rolePopupWindow.dismiss();
        } else {
            // /设置按钮监听
            rolePopupWindow.setOnDismissListener(new popDismissListener());

            rolePopupWindow.setFocusable(true);
            rolePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
            rolePopupWindow.update();
            rolePopupView.setType(type);
            roleFilterIv.setBackgroundResource(R.drawable.arrowup_2x);
            setMaxHeight(rolePopupView);
            showTransBlack(true);

        }
    }


    /**
     * 日志类型过滤的点击事件
     */
    private class HelpLogTypeListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (adapter != null) {
                adapter.hideDelPopupWindow();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 500);
            hideInputBox();
            // The log-type picker is built on the first tap only, before its popup window can be
            // created around it.
            if (logTypePopupView == null) {
                initLogTypeView();
            }
            // The selected flag marks which filter opened a popup, so that popDismissListener can
            // turn that filter's arrow back down.
            logTypeFilterLay.setSelected(true);
            logTypeTv.setTextColor(Color.parseColor("#E82121"));
            helpTypeFilterLay.setSelected(false);
            divisionFilterLay.setSelected(false);
            roleFilterLay.setSelected(false);
            int[] location = new int[2];
            view.getLocationOnScreen(location);//获取控件的位置
            int x = location[0];
            // The popup's top is the tapped filter's screen top plus 43 dp; for example, a top of
            // 300 px at density 2 gives 386 px, just under the filter bar.
            int y = location[1] + DensityUtil.dip2px(HelpLogActivity.this, 43);

            showLogTypePopupWindow(logType, view, x, y);
        }
    }

    private class DivisionListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (adapter != null) {
                adapter.hideDelPopupWindow();
            }
            hideInputBox();
            divisionFilterLay.setSelected(true);
            divisionTv.setTextColor(Color.parseColor("#E82121"));
            helpTypeFilterLay.setSelected(false);
            logTypeFilterLay.setSelected(false);
            roleFilterLay.setSelected(false);
            int[] location = new int[2];
            view.getLocationOnScreen(location);//获取控件的位置
            int x = location[0];
            int y = location[1] + DensityUtil.dip2px(HelpLogActivity.this, 43);
            // The division popup opens under the tapped filter, using the same 43 dp offset as the
            // other filters.
            showDivisionPopupWindow(divCode, view, x, y);
        }
    }

    private class HelpTypeListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (adapter != null) {
                adapter.hideDelPopupWindow();
            }
            hideInputBox();

            helpTypeFilterLay.setSelected(true);
            helpFilterTv.setTextColor(Color.parseColor("#E82121"));
            divisionFilterLay.setSelected(false);
            logTypeFilterLay.setSelected(false);
            int[] location = new int[2];
            view.getLocationOnScreen(location);//获取控件的位置
            int x = location[0];
            int y = location[1] + DensityUtil.dip2px(HelpLogActivity.this, 43);

            // The help-type popup opens with the current help type marked.
            showHelpTypePopupWindow(type, view, x, y);
        }
    }

    private class RoleListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (adapter != null) {
                adapter.hideDelPopupWindow();
            }
            hideInputBox();
            // The role picker is built on the first tap only, before its popup window can be
            // created around it.
            if (rolePopupView == null) {
                initRoleView();
            }
            roleFilterLay.setSelected(true);
            roleTypeTv.setTextColor(Color.parseColor("#E82121"));
            divisionFilterLay.setSelected(false);
            helpTypeFilterLay.setSelected(false);
            logTypeFilterLay.setSelected(false);
            int[] location = new int[2];
            view.getLocationOnScreen(location);//获取控件的位置
            int x = location[0];
            int y = location[1] + DensityUtil.dip2px(HelpLogActivity.this, 43);
            showRolePopupWindow(role, view, x, y);
        }
    }

    /**
     * popupwindow关闭时恢复过滤框状态
     *
     */
    private class popDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // When any popup is dismissed, every filter still marked selected is reset, which
            // turns the arrow of the filter that opened it back down; the dim layer is hidden as
            // well.
            if (divisionFilterLay.isSelected()) {
                divisionFilterLay.setSelected(false);
                divisionIv.setBackgroundResource(R.drawable.arrowdown_2x);
            }
            if (logTypeFilterLay.isSelected()) {
                logTypeFilterLay.setSelected(false);
                logTypeIv.setBackgroundResource(R.drawable.arrowdown_2x);
            }
            if (helpTypeFilterLay.isSelected()) {
                helpTypeFilterLay.setSelected(false);
                helpFilterIv.setBackgroundResource(R.drawable.arrowdown_2x);
            }
            if (roleFilterLay.isSelected()) {
                roleFilterLay.setSelected(false);
                roleFilterIv.setBackgroundResource(R.drawable.arrowdown_2x);
            }
            showTransBlack(false);
        }
    }

    /**
     * 设置各种点击事件
     *
     */
    private void setEvent() {
        divisionFilterLay.setOnClickListener(new DivisionListener());
        logTypeFilterLay.setOnClickListener(new HelpLogTypeListener());
        helpTypeFilterLay.setOnClickListener(new HelpTypeListener());
        roleFilterLay.setOnClickListener(new RoleListener());
        // Tapping the dim area outside an open popup closes the popup.
        transblackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDivisionPopupWindow();
                closeHelpTypePopupWindow();
                closeHelpLogTypePopupWindow();
            }
        });

        // The no-data view doubles as a retry button that reloads the first page.
        noDataLay.setOnClickListener(new NoDataLayoutOnClick());
    }

    /**
     * 初始化数据
     *
     */
    private void initData() {
        // Shows the overlay and starts a chain of up to three requests: log-type options when the
        // cache is empty, then role options, then the first page. Each early return hands control
        // to the matching handler, which carries the chain on.
        baffleLay.setVisibility(View.VISIBLE);

        logTypeList = HelpLogTypeCache.getHelpLogTypeBeans();//日志类型
        if (logTypeList == null || logTypeList.size() == 0) {
            new GetItemOptionsTask(this, logTypeHandler, null).getItemOptions(17);
            return;
        }

        if (roleList == null || roleList.size() == 0) {
            new GetItemOptionsTask(this, roleHandler, null).getItemOptions(19);
            return;
        }
        firstRequest = true;
        // The first page is requested with empty division and role, which means no filter.
        requestData(logType, "", "", isMineTab);
    }

    Handler logTypeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // On success the chain goes on to the role request, or to the first page when roles
            // are already loaded and no rows are shown. On failure only a message is given, so the
            // list stays empty until a pull or a filter pick.
            baffleLay.setVisibility(View.GONE);
            //获取日志类型成功，继续获取角色
            if (msg.what == 0) {
                if(roleList == null || roleList.size() == 0){
                    new GetItemOptionsTask(HelpLogActivity.this, roleHandler, null).getItemOptions(19);
                } else {
                    if(dataList == null || dataList.size() <= 0){
                        firstRequest = true;
                        requestData(logType, "", "", isMineTab);
                    }
                }
            } else {
                String msgStr = (String) msg.obj;
                if (TextUtils.isEmpty(msgStr)) {
                    T.showShort(FPApp.getInstance(), "获取日志类别失败");
                } else {
                    T.showShort(FPApp.getInstance(), msgStr);
                }
            }
            return false;
        }
    });

    Handler roleHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // On success the first page is requested unless rows are already shown; a failure
            // reports the message and stops the chain.
            baffleLay.setVisibility(View.GONE);
            //获取角色类型成功
            if (msg.what == 0) {
                    if(dataList == null || dataList.size() <= 0){
                        firstRequest = true;
                        requestData(logType, "", "", isMineTab);
                    }
            } else {
                String msgStr = (String) msg.obj;
                if (TextUtils.isEmpty(msgStr)) {
                    T.showShort(FPApp.getInstance(), "获取角色类别失败");
                } else {
                    T.showShort(FPApp.getInstance(), msgStr);
                }
            }
            return false;
        }
    });

    /**
     * Back handler of the plain navigation bar used for a household-scoped list.
     */
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };


    private void goback() {
        // Dismisses the division and help-type popups and drops their instances before finishing;
        // unlike the navigation back event, no slide animation is applied.
        closeDivisionPopupWindow();
        divisionPopupWindow = null;
        closeHelpTypePopupWindow();
        typePopupWindow = null;
        finish();
    }

    /**
     * 按键监听时间
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on key-down and leaves through goback; a back key-up only closes the
        // comment box before normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                goback();
                return true;
            } else {
                hideInputBox();
            }

        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * 请求数据
     *
     * @param type
     */
    private void requestData(String type, String code, String role, boolean isMineTab) {
        // The type parameter carries the log type, while the help type is read from the field
        // HelpLogActivity.this.type; only the unscoped query sends role and help type.
        runRequest = true;
        if (firstRequest) {
            baffleLay.setVisibility(View.VISIBLE);
        }
        // Only the reply to the latest request is passed on to updateHandler; earlier ones are
        // dropped.
        final int seq = ++requestSeq;
        // Example: a filter pick while page 1 is still loading makes seq 2, so when page 1's reply
        // arrives requestSeq is 2 and it is dropped; only seq 2's reply clears the flags and fills
        // the list.
        Handler replyHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (seq == requestSeq) {
                    updateHandler.dispatchMessage(msg);
                }
                // Returning true ends handling here, so the reply never reaches this handler's own
                // handleMessage.
                return true;
            }
        });
        // By assist first, then the unscoped list, then by household. Every query asks for 20 rows
        // starting at startIndex.
        if(!StringUtil.isEmpty(assistId)){
            new DoGetLogListTask(this, replyHandler, null).getPublicOrMineByAssist(20, startIndex, type, code, isMineTab, assistId);
        } else if (StringUtil.isEmpty(poorId)) {
            new DoGetLogListTask(this, replyHandler, null).getPublicOrMine(20, startIndex, type, code, role, HelpLogActivity.this.type, isMineTab);
        } else {
            new DoGetLogListTask(this, replyHandler, null).getPublicOrMineByPoor(20, startIndex, String.valueOf(type), code, isMineTab, poorId);
        }
    }

    Handler updateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both list indicators are stopped and the request flags cleared on every applied
            // reply, so a failure leaves the list ready for another pull.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (baffleLay != null) {
                baffleLay.setVisibility(View.GONE);
            }
            runRequest = false;
            firstRequest = false;
            // Success carries the rows in msg.obj and "hasmore", "messagefid" and "messagenumber"
            // in the bundle; a missing "messagenumber" reads as 0, which hides the banner.
            if (msg.what == 0) {
                Bundle data = msg.getData();
                final boolean hasMoreListData = data.getBoolean("hasmore", false);//是否还有更多
                //获取未读消息各式及头像信息
                String unreadFileId = (String) data.get("messagefid");
                unread = data.getInt("messagenumber");
                ArrayList<HelpLog> tempList = (ArrayList) msg.obj;
                updateList(tempList, hasMoreListData);
                initUnreadLay(unread, unreadFileId);
            } else {
                // Failure shows the message from msg.obj, or a default text when it is empty; the
                // rows already shown are kept.
                String msgStr = (String) msg.obj;
                if (TextUtils.isEmpty(msgStr)) {
                    T.showShort(HelpLogActivity.this, "请求失败");
                } else {
                    T.showShort(HelpLogActivity.this, msgStr);
                }
            }

            return false;
        }
    });

    /**
     * 上下拉刷新监听
     *
     */
    private class ListListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {//下拉刷新
            // Does nothing while a request runs, so a pull cannot start a second request.
            // Otherwise it reloads from row 0 and replaces the rows without the blocking overlay,
            // because firstRequest was cleared by the last reply.
            hideInputBox();
            if (runRequest) {
                return;
            }
            isListRefresh = true;
            startIndex = 0;
            requestData(logType, divCode, role, isMineTab);
        }

        @Override
        public void onLoadMore() {//上拉刷新
            // The offset is the number of rows held; for example, after two pages of 20 the next
            // request starts at 40, and its rows are appended.
            hideInputBox();
            if (runRequest) {
                return;
            }
            isListRefresh = false;
            startIndex = dataList.size();
            requestData(logType, divCode, role, isMineTab);
        }
    }


    /**
     * 更新列表
     *
     * @param list
     * @param hamore
     */
    private void updateList(ArrayList<HelpLog> list, boolean hamore) {
        // Load-more stays enabled only while the server reports more rows.
        listView.setPullLoadEnable(hamore);// 使上拉加载可用
        listView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));
        // A refresh adopts the reply list itself as dataList, and a load-more appends to it. In
        // both cases the adapter is created on first use or given the current list.
        if (isListRefresh) {
            dataList = list;
            if (adapter == null) {
                adapter = initAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.updateList(dataList);
            }
        } else {
            dataList.addAll(list);
            if (adapter == null) {
                adapter = initAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.updateList(dataList);
            }
        }
        // An empty result shows the no-data view, which the user can tap to retry.
        if (dataList != null && dataList.size() > 0) {
            showView(noDataLay, false);
            showView(listView, true);
        } else {
            showView(noDataLay, true);
            showView(listView, false);
        }
    }

    /**
     * 初始化适配器
     */
    private HelpLogAdapter initAdapter() {
        // Builds the adapter over dataList with the column width and logAdapterType, and also
        // stores it in the adapter field. Likes, comments, replies and deletes start tasks whose
        // CommentHandler updates the adapter; scrolling closes the comment box; a detail tap opens
        // the detail screen with request code 1002.
        adapter = new HelpLogAdapter(HelpLogActivity.this, listView, dataList, null, calcColumnWidth(), logAdapterType);
        adapter.setCallBack(new HelpLogAdapter.HelpLogCallBack() {
            @Override
            public void onListenLike(HelpLog helpLog) {
                if(helpLog != null){
                    // Liking one's own log is refused locally by comparing user ids. Otherwise the
                    // action is -1 when the current user has already liked the log and 1 when not,
                    // which sendLike maps to CAMCEL_LIKE or LIKE.
                    if(helpLog.userid.equals(FPApp.getInstance().getUser_2().getId())){
                        T.showLong(HelpLogActivity.this, "不能给自己点赞");
                    } else {
                        clickedLog = helpLog;
                        sendLike(helpLog.id, HelpLogUtil.isLike(helpLog.likes) ? -1 : 1);
                    }
                }
            }

            @Override
            public void onListenComment(HelpLog helpLog, View divider) {
                // A top-level comment clears clickedComt so that sendComment sends no parent
                // comment id.
                clickedLog = helpLog;
                clickedComt = null;
                showInputBox();
                scroll2CommentPosition(divider);
            }

            @Override
            public void onListenReplyComment(HelpLog helpLog, Comment comment, View divider) {
                // A reply needs a sender name and a logged-in user. Replying to one's own comment
                // opens a plain box, while any other reply gets a hint naming the sender; in both
                // cases clickedComt is set, so the reply is sent with a parent id.
                if(StringUtil.isEmpty(comment.getSenderName()) || userBean == null){
                    return;
                }
                clickedLog = helpLog;
                clickedComt = comment;
                if(comment.getSenderName().equals(userBean.getName())){
                    showInputBox();
                } else {
                    showInputBox("回复" + comment.getSenderName() + "：");
                }
                scroll2CommentPosition(divider);
            }

            @Override
            public void onListenDeleteComment(HelpLog helpLog, Comment comment) {
                // The log is recorded first because delComment builds its CommentHandler from
                // clickedLog.
                clickedLog = helpLog;
                if(helpLog == null || comment == null){
                    return;
                }
                delComment(comment.getId(), comment);
            }

            @Override
            public void onListenScroll() {
                hideInputBox();
            }

            @Override
            public void onListenDetail(HelpLog helpLog) {
                Intent detailIntent = new Intent(HelpLogActivity.this, HelpLogDetailActivity.class);
                detailIntent.putExtra("extra_help_log", helpLog);
                detailIntent.putExtra("extra_scroll_to_bottom", true);
                // The detail screen opens scrolled to the bottom, and its result updates or
                // removes the row through the 1002 branch.
                startActivityForResult(detailIntent, 1002);
            }
        });
        return adapter;
    }

    /**
     * Receives the input box's screen position once it is shown, so the caller can line up a list
     * item with it.
     */
    public interface CommentDialogListener {
        void onShow(int[] inputViewCoordinatesOnScreen);
    }

    /**
     * The clicked divider's position is read now, before the box appears. After the two 100 ms
     * delays the list scrolls by dividerY minus boxY; for example, a divider at 1500 px and a box
     * at 1100 px scroll the list by 400 px over 500 ms, bringing the divider to the box's top.
     */
    private void scroll2CommentPosition(final View clickView) {
        final int[] coords = new int[2];
        clickView.getLocationOnScreen(coords);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialogOfComment(new CommentDialogListener() {
                    @Override
                    public void onShow(int[] inputViewCoordinatesOnScreen) {
                        int scroolDistance = coords[1] - inputViewCoordinatesOnScreen[1];
                        listView.smoothScrollBy(scroolDistance, 500);
                    }
                });
            }
        }, 100);
    }


    /**
     * 显示评论对话框
     */
    private void showDialogOfComment(final CommentDialogListener listener) {
        // Reads the box position 100 ms after the call, which with the caller's own delay is 200
        // ms after the box was made visible. A null listener means nothing happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    int[] coords = new int[2];
                    inputBox.getLocationOnScreen(coords);
                    listener.onShow(coords);
                }
            }
        }, 100);
    }

    /**
     * 发送评论
     */
    private void sendComment(String content) {
        // Nothing is sent without text or a target log; the overlay blocks the screen until
        // CommentHandler hides it.
        if (StringUtil.isEmpty(content) || clickedLog == null) {
            return;
        }
        baffleLay.setVisibility(View.VISIBLE);
        // The handler captures the log, the replied-to comment and the text now, because
        // clickedLog and clickedComt are cleared when the reply arrives. A reply sends the parent
        // comment's id; a top-level comment sends null.
        DoCommentTask task = new DoCommentTask(this, new CommentHandler(COMMENT, clickedLog, clickedComt, content), null);
        //-----------------------------发布评论---------------------------
        task.sendComment(clickedLog.id, content, clickedComt == null ? null : clickedComt.getId());
    }

    /**
     * Three constructors for three kinds of action: likes need only the log, deletes also need the
     * comment, and comments need the replied-to comment and the text. replyToPeopleName is taken
     * from the replied-to comment's sender.
     */
    private class CommentHandler extends Handler {
        private int type;
        private HelpLog helpLog;
        private Comment comment;
        private String content;
        private String replyToPeopleName;

        public CommentHandler(int type, HelpLog helpLog) {
            this.type = type;
            this.helpLog = helpLog;
        }

        public CommentHandler(int type, HelpLog helpLog, Comment comment, String content) {
            this.type = type;
            this.helpLog = helpLog;
            this.comment = comment;
            this.content = content;
            if (comment != null) {
                replyToPeopleName = comment.getSenderName();
            }
        }

        public CommentHandler(int type, HelpLog helpLog, Comment comment) {
            this.type = type;
            this.helpLog = helpLog;
            this.comment = comment;
        }

        @Override
        public void handleMessage(Message msg) {
            // The overlay is hidden on any reply, so a failure unblocks the screen without
            // changing the list.
            baffleLay.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    // Only a success updates the adapter locally, so the change shows without a
                    // reload. For COMMENT, msg.obj holds the new comment's id.
                    switch (type) {
                        case COMMENT:
                            String commentNewId = (String) msg.obj;
                            if (adapter != null) {
                                adapter.addComment(helpLog, content, commentNewId, replyToPeopleName);
                            }
                            break;
                        case LIKE:
                            if (adapter != null) {
                                adapter.addOrCancelLike(helpLog, 1);
                            }
                            break;
                        case DELETE_COMMENT:
                            if (adapter != null) {
                                adapter.delComment(helpLog, comment.getId());
                            }
                            break;
                        case CAMCEL_LIKE:
                            if (adapter != null) {
                                adapter.addOrCancelLike(helpLog, -1);
                            }
                            break;
                    }
                    break;
            }
            // Cleared on every reply, so the next action must set its target again.
            clickedLog = null;
            clickedComt = null;
            super.handleMessage(msg);
        }
    }

    /**
     * 删除评论
     *
     * @param commentId
     */
    private void delComment(String commentId, Comment comment) {
        // Uses clickedLog, which onListenDeleteComment set just before this call.
        baffleLay.setVisibility(View.VISIBLE);
        DoDeleteCommentTask task = new DoDeleteCommentTask(this, new CommentHandler(DELETE_COMMENT, clickedLog, comment), null);
        //-----------------------------删除评论---------------------------
        task.delComment(commentId);

    }

    /**
     * 点赞取消赞任务
     *
     */
    private void sendLike(String helpLogId, int action) {
        // Action 1 gets a LIKE handler and any other value a CAMCEL_LIKE handler; the same value
        // goes to the task.
        baffleLay.setVisibility(View.VISIBLE);
        DoLikeTask task = new DoLikeTask(this, new CommentHandler(action == 1 ? LIKE : CAMCEL_LIKE, clickedLog), null);
        //-----------------------------点赞---------------------------
        task.like(helpLogId, action);

    }

    private class NoDataLayoutOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Retry from the first page with the overlay and the current filters.
            resetQuestParams();
            requestData(logType, divCode, role, isMineTab);
        }
    }

    /**
     * Three columns share the screen width minus 128 dp; for example, 1080 px at density 3 gives
     * (1080 - 384) / 3 = 232 px.
     */
    private int calcColumnWidth() {
        int screenwidth = DensityUtil.getScreenWidth(this);
        return (screenwidth - DensityUtil.dip2px(this, 128)) / 3;
    }

    /**
     * Prepares the next requestData for a fresh first page with the blocking overlay. It is called
     * before filter picks and reloads, so the reply replaces the rows instead of appending.
     */
    private void resetQuestParams(){
        firstRequest = true;
        startIndex = 0;
        isListRefresh = true;
    }

    private void showView(View view, boolean isshow) {
        if (view != null) {
            if (isshow) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the comment box reset with a reply hint naming the person being answered.
     */
    private void showInputBox(String hint) {
        bottomLay.setVisibility(View.VISIBLE);
        inputBox.reset(hint);
    }

    /**
     * Shows the comment box reset with no hint, for a new comment or a reply to one's own comment.
     */
    private void showInputBox() {
        bottomLay.setVisibility(View.VISIBLE);
        inputBox.reset();
    }

    /**
     * Hides the comment box and its keyboard. Filter taps, pulls, scrolling, tab switches and
     * key-up all call this.
     */
    private void hideInputBox() {
        bottomLay.setVisibility(View.GONE);
        if (inputBox != null) {
            inputBox.hideKeyBoard();
        }
    }

    /**
     * 输入框发送按钮Handler
     */
    Handler sendHandler = new Handler() {
        // what 0 carries the typed text in msg.obj; the box is hidden before sending, and empty
        // text sends nothing. what 1 is ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideInputBox();
                    String content = (String) msg.obj;
                    if (!StringUtil.isEmpty(content)) {
                        sendComment(content);
                    }
                    break;
                case 1:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
