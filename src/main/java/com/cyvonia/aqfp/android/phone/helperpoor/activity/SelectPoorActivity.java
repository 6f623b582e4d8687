/*
 * Shows a screen for choosing the households a helper is assigned to, grouped by administrative
 * division, and sends that choice to the server. Loading runs in a fixed order: query() starts a
 * server query whose handler stores the already affirmed IDs, then InitDivision reads the cached
 * households off the UI thread and groups them per division. When that finishes, the division list
 * is built, the affirmed households are marked as selected, and the search indexes are built on
 * another thread. The selected list, the chip strip in selectPoorLay and each Poor's select flag
 * are kept in step with each other. Confirming runs CheckPoorTask, shows a dialog of its findings,
 * then sends the filtered selection through AffirmPoorTask and closes the screen on success.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.contact.bean.UnitBean;
import com.cyvonia.aqfp.android.phone.contact.view.SideBar;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.helperpoor.adapter.DivisionAdapter;
import com.cyvonia.aqfp.android.phone.helperpoor.adapter.SelectPoorAdapter;
import com.cyvonia.aqfp.android.phone.helperpoor.bean.CheckPoorBean;
import com.cyvonia.aqfp.android.phone.helperpoor.bean.DivisionPoors;
import com.cyvonia.aqfp.android.phone.helperpoor.index.Index4Str;
import com.cyvonia.aqfp.android.phone.helperpoor.index.Index4phonetic;
import com.cyvonia.aqfp.android.phone.contact.utils.PinYin;
import com.cyvonia.aqfp.android.phone.helperpoor.task.AffirmPoorTask;
import com.cyvonia.aqfp.android.phone.helperpoor.task.CheckPoorTask;
import com.cyvonia.aqfp.android.phone.helperpoor.task.QueryPoorTask;
import com.cyvonia.aqfp.android.phone.helperpoor.utils.CreIndex;
import com.cyvonia.aqfp.android.phone.helperpoor.utils.JudgeSearchType;
import com.cyvonia.aqfp.android.phone.helperpoor.utils.PoorComparator;
import com.cyvonia.aqfp.android.phone.helperpoor.utils.PoorSearchUtil;
import com.cyvonia.aqfp.android.phone.helperpoor.utils.PoorSet;
import com.cyvonia.aqfp.android.phone.helperpoor.utils.SearchByType;
import com.cyvonia.aqfp.android.phone.helperpoor.utils.VersionUtil;
import com.cyvonia.aqfp.android.phone.helperpoor.view.AffirmPoorDialog;
import com.cyvonia.aqfp.android.phone.helperpoor.view.PoorView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that holds all selection state itself; the adapters and tasks report back to it through
 * the Handler fields declared below.
 */
public class SelectPoorActivity extends Activity {
    //---------静态常量---------------
    public static final String EXTRA_FORM = "extra_from";

    /**
     * Value of from for which clearing every previous household still sets RESULT_OK (see
     * affirmHandler).
     */
    public static final int FROM_POORACTIVITY = 1;

    /**
     * Static, so it is shared by all instances; each onCreate overwrites it with the application's
     * selectFamilyNum.
     */
    public static int SELECT_MAX = 20;

    private ImageView scrollViewTop;
    private ListView listView;
    private LinearLayout nav_unit;
    private SideBar sideBar;
    private HorizontalScrollView scrollView;
    private HorizontalScrollView hScrollView;
    private LinearLayout nav_divisions;
    private LinearLayout selectPoorLay;
    private NavigationViewCommon viewCommon;
    /**
     * Households the user has chosen. Each entry has its select flag set and a PoorView chip in
     * selectPoorLay tagged with its poor id.
     */
    private ArrayList<Poor> selected;
    /**
     * Per-division grouping built by initTreeDatas on the background thread and passed to
     * DivisionAdapter when the adapter is first created.
     */
    private ArrayList<DivisionPoors> cons;
    private UnitBean currUnitBean;
    /**
     * Division the list is showing now. It is set by initSelect, by the breadcrumb handler and by
     * breadcrumb clicks, and getLast uses it to limit search results.
     */
    private AdmDivision division;
    private RelativeLayout noDataLayout;
    private RelativeLayout baffLerLay;
    private FPApp app;
    private int from;
    private EditText search_edt;
    private BaffleView bafflerBean;
    private RelativeLayout scrollLay;
    private RelativeLayout navBar;
    private ImageView leftArrow;
    private ImageView rigthArrow;
    private LayoutProportion lp;

    private DivisionAdapter divisionAdapter;

    private ArrayList<AdmDivision> divisionList;
    /**
     * Maps a division code to the households carrying that code. Rebuilt on each initTreeDatas
     * call and emptied in onDestroy.
     */
    private HashMap<String, ArrayList<Poor>> poormap;
    private SelectPoorAdapter poorAdapter;
    /**
     * Both indexes stay null until createIndex publishes them on the UI thread; until then a
     * search falls through to TYPE_OTHER and shows an empty list.
     */
    private Index4Str index4name;
    private Index4phonetic index4phonetic;

    /**
     * 保存后台返回的帮扶对象
     */
    private ArrayList<Poor> poors;

    /**
     * 从服务器中获取的帮扶对象ID列表
     */
    private ArrayList<String> affirmIds;
    /**
     * Result of CheckPoorTask, keyed by poor id. affirm() drops every selected household whose id
     * appears here before sending.
     */
    private HashMap<String, CheckPoorBean> checkMap;

    /**
     * True from onCreate until InitDivision(true) finishes. While it is true, the confirm button
     * only shows a loading message.
     */
    private boolean updating;

    /**
     * Number of households that were affirmed when loading finished, updated again after a
     * successful affirm. It lets the user submit an empty selection when something was affirmed
     * before, which clears it.
     */
    private int oldSize;

    public ArrayList<Poor> getSelected() {
        return selected;
    }

    private AdmDivision parentDivision;

    private HashMap<String, AdmDivision> admDivisionMap;

    private ImageView delImg;

    /**
     * Compared against the value returned by JudgeSearchType.judgeType. TYPE_OTHER is also forced
     * while the indexes are not ready, and no search branch handles it.
     */
    private final int TYPE_CHINESE = 0;
    private final int TYPE_PHONETIC = 1;
    private final int TYPE_MOBILE = 2;
    private final int TYPE_OTHER = 3;

    private final String MAP_CONTENT = "content";
    private final String MAP_LIST = "list";
    /**
     * Starts empty rather than null so the size() checks in the text watcher are safe before the
     * adapter has sent a breadcrumb message.
     */
    private ArrayList<AdmDivision> parentDivisions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the system bar setup is applied before the window
        // content is created.
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_poor_list);
        // Must run before any selection UI uses SELECT_MAX, because the static value may still
        // hold the default or another instance's setting.
        SELECT_MAX = FPApp.getInstance().selectFamilyNum;
        app = (FPApp) getApplication();
        lp = app.getProportion();

        admDivisionMap = app.getDivisionMap();
        divisionList = app.getDivisions();
        selected = new ArrayList<>();
        // Blocks confirmation until InitDivision finishes and the affirmed households are restored
        // into selected.
        updating = true;
        from = getIntent().getIntExtra(EXTRA_FORM, 0);

        // initTitle must come before initView, because initView adds viewCommon to navBar.
        // initEvent needs the views found by initView, and query() shows baffLerLay, so it runs
        // last.
        initTitle();
        initView();
        initEvent();
        query();
    }

    /**
     * Receives QueryPoorTask results. Cases 0 and 1 both go on to load local data, so a failed or
     * partial query still fills the list; only case 0 replaces affirmIds.
     */
    private Handler queryHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                //查询成功，保存返回的ID并加载数据
                case 0:
                    affirmIds = (ArrayList<String>) msg.obj;
                    // With show set to true, onPostExecute builds the view, restores the selection
                    // and clears updating.
                    new InitDivision(true).execute("");
                    break;
                //加载数据并弹出提示
                case 1:
                    new InitDivision(true).execute("");
                    T.showShort(SelectPoorActivity.this, (String) msg.obj);
                    break;
                //查询中提示框的进度刷新
                case 2:
                    bafflerBean.setProgressTextVisible();
                    bafflerBean.setProgressText((String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shows the blocking overlay, then asks the server for affirmed households, passing the
     * locally stored version read through the app's poor version key.
     */
    private void query() {
        baffLerLay.setVisibility(View.VISIBLE);
        QueryPoorTask poorTask = new QueryPoorTask(FPApp.getInstance(), queryHandler, null);
        VersionUtil versionUtil = new VersionUtil(this, FPApp.getInstance().getPoorVersionKey());
        poorTask.query(versionUtil.getVersion());
    }

    /**
     * This runs on a separate thread started from onPostExecute. Any exception is logged. The two
     * indexes are handed to the UI thread only once they are complete.
     */
    private void createIndex() {
        // Runs on a plain thread. The fields are assigned only inside runOnUiThread, so the text
        // watcher never sees one index published without the other.
        try {
            final Index4phonetic phonetic = new Index4phonetic();
            final Index4Str name = new Index4Str();
            new CreIndex(poors, phonetic, name);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    index4phonetic = phonetic;
                    index4name = name;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches each affirmed id against the loaded households. The first match is flagged, added to
     * selected and given a chip; ids with no match are skipped. For example, ids [a, x] with
     * households [a, b] select only a, and oldSize becomes 1.
     */
    private void initSelect() {
        if (affirmIds != null && affirmIds.size() > 0 && poors != null && poors.size() > 0) {
            for (int i = 0; i < affirmIds.size(); i++) {
                String id = affirmIds.get(i);
                for (int j = 0; j < poors.size(); j++) {
                    Poor poor = poors.get(j);
                    if (id.equals(poor.getPoorId())) {
                        poor.setSelect(true);
                        selected.add(poor);
                        addPoor(poor);
                        // Stops at the first household with this id, so each id adds at most one
                        // household.
                        break;
                    }
                }
            }
        }

        // Taken after restoring the selection, so oldSize counts only households that were already
        // affirmed on the server.
        oldSize = selected.size();
        setTitleRigthText();
        //设置默认页
        if (divisionList != null && divisionList.size() > 0) {
            division = divisionList.get(0);
        }
    }

    private void initEvent() {
        sideBar.setOnTouchingLetterChangedListener(new SliderbarListener());
        search_edt.addTextChangedListener(new TextChangeListener());
        delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_edt.setText("");
            }
        });
    }

    /**
     * The right-hand button's click reaches finishHandler with what 2; the cancel path arrives as
     * what 1.
     */
    private void initTitle() {
        viewCommon = new NavigationViewCommon(this, finishHandler, "", "确认帮扶对象");
        viewCommon.showRightTv("确认");
    }

    private void initView() {
        noDataLayout = (RelativeLayout) findViewById(R.id.select_poor_no_data);
        navBar = (RelativeLayout) findViewById(R.id.selec_poor_title);
        nav_unit = (LinearLayout) findViewById(R.id.select_poor_nav_unit);
        scrollViewTop = (ImageView) findViewById(R.id.select_poor_nav_division_top);
        search_edt = (EditText) findViewById(R.id.et_search_text);
        sideBar = (SideBar) findViewById(R.id.select_poor_side_bar);
        scrollView = (HorizontalScrollView) findViewById(R.id.select_poor_nav_division);
        nav_divisions = (LinearLayout) findViewById(R.id.select_poor_sel_divisions);
        selectPoorLay = (LinearLayout) findViewById(R.id.select_poor_Lay);
        scrollLay = (RelativeLayout) findViewById(R.id.poor_scroll_inner_lay);
        baffLerLay = (RelativeLayout) findViewById(R.id.select_poor_baffler);
        hScrollView = (HorizontalScrollView) findViewById(R.id.poor_scroll);
        leftArrow = (ImageView) findViewById(R.id.poor_scroll_left_img);
        rigthArrow = (ImageView) findViewById(R.id.poor_scroll_rigth_img);
        delImg = (ImageView) findViewById(R.id.search_del_img);

        // The BaffleView is added in code to fill the overlay container; query() and the handlers
        // toggle that container's visibility.
        RelativeLayout.LayoutParams fillparent = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        bafflerBean = new BaffleView(this);
        baffLerLay.addView(bafflerBean, fillparent);
        listView = (ListView) findViewById(R.id.select_poor_list);

        navBar.addView(viewCommon);
        // The arrow sizes match those used for the breadcrumb arrows built in handler: 8dp wide
        // and 15dp high.
        int arrowWidth = DensityUtil.dip2px(this, 8);
        int arrowHeight = DensityUtil.dip2px(this, 15);
        leftArrow.getLayoutParams().height = arrowHeight;
        leftArrow.getLayoutParams().width = arrowWidth;
        rigthArrow.getLayoutParams().height = arrowHeight;
        rigthArrow.getLayoutParams().width = arrowWidth;

        // The clear-search icon is sized to 30% of the app's item height, for example 30px when
        // itemH is 100.
        delImg.getLayoutParams().height = (int) (lp.itemH * 0.3);
        delImg.getLayoutParams().width = (int) (lp.itemH * 0.3);
    }


    /**
     * Brings the selection UI in line with selected. The chip strip and its top image show only
     * when something is chosen, and the button label carries the count, for example 3 chosen gives
     * "确认(3)".
     */
    public void setTitleRigthText() {
        if (selected != null && selected.size() > 0) {
            scrollViewTop.setVisibility(View.VISIBLE);
        } else {
            scrollViewTop.setVisibility(View.GONE);
        }
        if (selected.size() > 0) {
            scrollLay.setVisibility(View.VISIBLE);
            viewCommon.showRightTv("确认(" + selected.size() + ")");
        } else {
            scrollLay.setVisibility(View.GONE);
            viewCommon.showRightTv("确认");
        }
    }


    /**
     * Scrolls the chip strip to its right end after 100 ms. The TimerTask runs on the Timer's own
     * thread, so the scroll is posted back to the UI thread, and the timer cancels itself after
     * one run.
     */
    public void slideScrollView() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hScrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                });
            }
        }, 100L);

    }

    /**
     * Keeps only the results whose code is among the divisions that PoorSearchUtil.getSubDivision
     * collects for the current division, in their original order. For example, 5 results of which
     * 2 have codes in that set return those 2. division must be non-null here.
     */
    public ArrayList<Poor> getLast(ArrayList<Poor> result) {
        ArrayList<Poor> last = new ArrayList<>();
        ArrayList<AdmDivision> ads = new ArrayList<>();
        PoorSearchUtil.getSubDivision(divisionList, division.getCode(), ads);
        boolean exist = false;
        for (int i = 0; i < result.size(); i++) {
            Poor poor = result.get(i);
            for (int j = 0; j < ads.size(); j++) {
                AdmDivision ad = ads.get(j);
                if (poor.getCode().equals(ad.getCode())) {
                    exist = true;
                    break;
                }
            }
            if (exist) {
                last.add(poor);
                // Reset after each match so the next household starts unmatched.
                exist = false;
            }
        }
        return last;
    }

    /**
     * Runs on the InitDivision background thread. It first groups households by code, skipping
     * null households and empty codes and dropping equal duplicates within a code. It then makes
     * one DivisionPoors per division, in divisionList order, each with its sorted group or an
     * empty list.
     */
    private ArrayList<DivisionPoors> initTreeDatas(ArrayList<AdmDivision> divisionList, ArrayList<Poor> poors) {
        ArrayList<DivisionPoors> divisionPoorses = new ArrayList<>();
        if (divisionList != null && poors != null) {
            poormap = new HashMap<>();
            for (int j = 0; j < poors.size(); j++) {
                Poor poor = poors.get(j);
                if (poor != null && !StringUtil.isEmpty(poor.getCode())) {
                    // For example, households with codes A, A, B give poormap {A: [p1, p2], B:
                    // [p3]}.
                    if (!poormap.containsKey(poor.getCode())) {
                        poormap.put(poor.getCode(), new ArrayList<Poor>());
                        poormap.get(poor.getCode()).add(poor);
                    } else if (poormap.get(poor.getCode()).size() > 0 &&
                            !poormap.get(poor.getCode()).contains(poor)) {
                        poormap.get(poor.getCode()).add(poor);
                    }
                }
            }
            // With divisions [A, C] and that map, the result holds A with two households and C
            // with an empty list; B stays only in poormap.
            for (int i = 0; i < divisionList.size(); i++) {
                AdmDivision division = divisionList.get(i);
                DivisionPoors contactss = new DivisionPoors();

                ArrayList list;
                if (poormap.get(division.getCode()) == null) {
                    list = new ArrayList<>();
                } else {
                    list = poormap.get(division.getCode());
                }
                contactss.setAdmDivision(division);
                // Sorts the list held in poormap in place, so poormap keeps the same order as the
                // tree.
                Collections.sort(list, new PoorComparator());
                contactss.setChildContacts(list);
                divisionPoorses.add(contactss);
            }
        }
        return divisionPoorses;
    }

    /**
     * Shows the no-data layout when there are no divisions or no households. Otherwise it sets up
     * the division adapter, but only when division is null or has a non-empty parent code; a root
     * division leaves the adapter untouched.
     */
    private void initDivisionPoorView() {
        nav_unit.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
        if (divisionList == null || divisionList.size() == 0 || poors == null || poors.size() == 0) {
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            if (division == null || (division.getParentCode() != null && !division.getParentCode().equals(""))) {
                if (division != null) {
                    if (division.getParentCode() != null && !division.getParentCode().equals("")) {
                        scrollView.setVisibility(View.VISIBLE);
                    }
                }

                // On the first load division is still null, so this creates the adapter once with
                // cons and the handler that reports navigation.
                if (divisionAdapter == null && division == null) {
                    divisionAdapter = new DivisionAdapter(this, divisionList, poors, handler, cons);
                    if (parentDivision != null) {
                        divisionAdapter.setCurrDivision(parentDivision);
                    }
                } else if (division != null) {
                    divisionAdapter.setCurrDivision(division);
                    divisionAdapter.notifyDataSetChanged();
                }
                listView.setAdapter(divisionAdapter);
            }

        }
    }

    /**
     * The dialog lists selected along with the CheckPoorTask findings. Confirming shows the
     * overlay without progress text, sends the selection through affirm(), then closes the dialog.
     */
    private void showDialog(HashMap<String, CheckPoorBean> map) {
        final AffirmPoorDialog updateDialog = new AffirmPoorDialog(
                this);
        updateDialog.setTitle("提示");
        updateDialog.setNegativeButton("取消", new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        updateDialog.setPositiveButton("确认",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baffLerLay.setVisibility(View.VISIBLE);
                        bafflerBean.setProgressTextGone();
                        affirm();
                        updateDialog.dismiss();

                    }
                });
        updateDialog.setList(selected, map);
        updateDialog.showDialog();
    }

    /**
     * Handles the title bar buttons.
     */
    Handler finishHandler = new Handler() {
        public void handleMessage(Message msq) {
            super.handleMessage(msq);

            switch (msq.what) {
                //取消按钮
                case 1:
                    finish();
                    break;

                /*
                 * 确定帮扶对象按钮
                 * 加载数据中无法提交，提醒加载数据中
                 * 如果当前选择的和原有的帮扶对象数量都小于等于0 提醒
                 * 否则去验证
                 */
                case 2:
                    Helper.hideInputMethod(SelectPoorActivity.this, search_edt);
                    // Until loading finishes, selected may not yet hold the restored households,
                    // so submitting is refused.
                    if (!updating) {
                        // Submitting is allowed when something is selected or something was
                        // affirmed before; the second case lets the user clear every assignment.
                        if (selected.size() <= 0 && oldSize <= 0) {
                            T.showShort(SelectPoorActivity.this, "请选择帮扶对象");
                        } else {
                            baffLerLay.setVisibility(View.VISIBLE);
                            CheckPoorTask task = new CheckPoorTask(SelectPoorActivity.this,
                                    checkHandler, null);
                            task.check(selected);
                        }
                    } else {
                        T.showShort(SelectPoorActivity.this, "正在加载数据");

                    }

                    break;
            }
        }

        ;
    };

    /**
     * 验证帮扶户模块的Handler
     */
    private Handler checkHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            baffLerLay.setVisibility(View.GONE);
            switch (msg.what) {
                //验证成功，弹出确认对话框
                case 0:
                    // Stored for affirm(), which runs later from the dialog's confirm button.
                    checkMap = (HashMap<String, CheckPoorBean>) msg.obj;
                    showDialog(checkMap);
                    break;

                //验证有错误信息，提示
                case 1:
                    T.showShort(SelectPoorActivity.this, (String) msg.obj);
                    break;

                default:
                    break;
            }
            ;
            super.handleMessage(msg);
        }
    };

    /**
     * Receives navigation from DivisionAdapter as a Bundle holding the current division and the
     * path of parent divisions, and rebuilds the breadcrumb trail in nav_divisions from them.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Helper.hideInputMethod(SelectPoorActivity.this, search_edt);
            nav_unit.setVisibility(View.GONE);

            Bundle bundle = msg.getData();

            division = (AdmDivision) bundle.getSerializable("currDivision");
            parentDivisions = (ArrayList<AdmDivision>) bundle.getSerializable("parent_divisions");

            // Builds the full trail from parentDivisions when the division has no parent code or
            // its parent itself has a non-empty parent code; otherwise it builds the short
            // two-entry trail in the else branch. Short-circuiting keeps getParentDivision() from
            // being read when the parent code is null.
            if (division.getParentCode() == null ||
                    (division.getParentDivision().getParentCode() != null &&
                            !division.getParentDivision().getParentCode().equals(""))) {


                nav_divisions.removeAllViews();

                scrollView.setVisibility(View.VISIBLE);

                // The trail has already been cleared and shown at this point, so an empty path
                // leaves a visible but empty strip.
                if (parentDivisions == null || parentDivisions.size() <= 0) {
                    return;
                }
                for (int i = 0; i < parentDivisions.size(); i++) {
                    TextView view = new TextView(SelectPoorActivity.this);
                    ImageView img = new ImageView(SelectPoorActivity.this);
                    img.setImageResource(R.drawable.right_arrow_large);
                    int arrowWidth = DensityUtil.dip2px(SelectPoorActivity.this, 8);
                    int arrowHeight = DensityUtil.dip2px(SelectPoorActivity.this, 15);
                    img.setLayoutParams(new LinearLayout.LayoutParams(arrowWidth, arrowHeight));
                    view.setTextSize(15);
                    int paddingPx = DensityUtil.dip2px(SelectPoorActivity.this, 5);
                    view.setPadding(paddingPx, 0, paddingPx, 0);
                    // The last entry is the current division: it is grey, gets no arrow and gets
                    // no click listener. Earlier entries are blue and clickable.
                    if (i == parentDivisions.size() - 1) {
                        view.setTextColor(Color.parseColor("#6B6B6B"));
                    } else {
                        view.setTextColor(Color.parseColor("#2366A0"));
                    }
                    view.setText(parentDivisions.get(i).getName());
                    // Copied into a final local so the click listener can read the loop index.
                    final int k = i;
                    nav_divisions.addView(view);

                    if (i != parentDivisions.size() - 1) {
                        nav_divisions.addView(img);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Helper.hideInputMethod(SelectPoorActivity.this, search_edt);
                                // Clicking entry k makes it the current division and trims
                                // everything deeper.
                                AdmDivision admDivision = parentDivisions.get(k);
                                division = admDivision;
                                // A clicked entry with a parent code is trimmed back to itself; a
                                // root entry clears the whole trail and the adapter's parent list.
                                if (admDivision.getParentCode() != null && !admDivision.getParentCode().equals("")) {
                                    // Removes deeper divisions from the adapter, last first, while
                                    // parentDivisions still holds them; the list itself is trimmed
                                    // afterwards.
                                    for (int i = parentDivisions.size() - 1; i > k; i--) {
                                        divisionAdapter.removeDivision(parentDivisions.get(i));
                                    }

                                    // Uses the size before trimming.
                                    if (parentDivisions.size() == 1) {
                                        scrollView.setVisibility(View.GONE);
                                    } else {
                                        scrollView.setVisibility(View.VISIBLE);
                                    }

                                    // The trail holds name views at even indexes and arrows at odd
                                    // ones (entry i at 2i, its arrow at 2i+1). Every view after
                                    // name k is removed, together with the deeper divisions in
                                    // parentDivisions, leaving name k as the last, grey entry.
                                    nav_divisions.removeViews(k * 2 + 1, nav_divisions.getChildCount() - (k * 2 + 1));
                                    while (parentDivisions.size() > k + 1) {
                                        parentDivisions.remove(parentDivisions.size() - 1);
                                    }
                                    // Name k sits at child index 2k, so after the trim it is the
                                    // last child and is recoloured as the current entry.
                                    TextView chilViwe = (TextView) nav_divisions.getChildAt(k * 2);
                                    if (chilViwe != null) {
                                        chilViwe.setTextColor(Color.parseColor("#6B6B6B"));
                                    }
                                    divisionAdapter.setCurrDivision(admDivision);
                                    divisionAdapter.notifyDataSetChanged();
                                } else {
                                    nav_divisions.removeAllViews();
                                    scrollView.setVisibility(View.GONE);
                                    divisionAdapter.clearParentDivisions();
                                    divisionAdapter.setCurrDivision(admDivision);
                                    divisionAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            } else {
                nav_divisions.removeAllViews();
                scrollView.setVisibility(View.VISIBLE);

                // The short trail is the parent division (blue, clickable) followed by an arrow
                // and the current division (grey).
                final AdmDivision parentDivision = division.getParentDivision();
                for (int i = 0; i < 2; i++) {
                    TextView view = new TextView(SelectPoorActivity.this);
                    ImageView img = new ImageView(SelectPoorActivity.this);
                    img.setImageResource(R.drawable.right_arrow_large);
                    int arrowWidth = DensityUtil.dip2px(SelectPoorActivity.this, 8);
                    int arrowHeight = DensityUtil.dip2px(SelectPoorActivity.this, 15);
                    img.setLayoutParams(new LinearLayout.LayoutParams(arrowWidth, arrowHeight));
                    int paddingPx = DensityUtil.dip2px(SelectPoorActivity.this, 5);
                    view.setPadding(paddingPx, 0, paddingPx, 0);
                    view.setTextSize(15);
                    if (i == 0) {
                        view.setText(parentDivision.getName());
                        view.setTextColor(Color.parseColor("#2366A0"));
                        final int index = i;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Helper.hideInputMethod(SelectPoorActivity.this, search_edt);
                                nav_divisions.removeAllViews();
                                // Moves back to the first entry of the path, if there is one.
                                if (parentDivisions.size() > 0) {
                                    division = parentDivisions.get(0);
                                }
                                // index is always 0 here, so this reads parentDivisions.get(1) and
                                // relies on the path holding at least two entries.
                                divisionAdapter.removeDivision(parentDivisions.get(index + 1));
                                if (parentDivisions.size() == 1) {
                                    scrollView.setVisibility(View.GONE);
                                }
                                divisionAdapter.setCurrDivision(parentDivision);
                                divisionAdapter.notifyDataSetChanged();
                            }
                        });
                        nav_divisions.addView(view);
                        nav_divisions.addView(img);
                    } else {
                        view.setText(division.getName());
                        view.setTextColor(Color.parseColor("#6B6B6B"));
                        nav_divisions.addView(view);
                    }
                }
            }

        }
    };


    /**
     * Adds a chip for the household and tags it with the poor id; removerPoor finds the chip by
     * that tag. The chip's remove button reports through RemovePoorListener.
     */
    public void addPoor(Poor poor) {
        PoorView poorView = new PoorView(this, new RemovePoorListener(), poor, admDivisionMap);
        poorView.setTag(poor.getPoorId());
        selectPoorLay.addView(poorView);
        poorView.setPadding(DensityUtil.dip2px(this, 5), 0, DensityUtil.dip2px(this, 3), 0);
    }

    /**
     * Removes the first chip whose tag equals the household's poor id. Every child of
     * selectPoorLay is cast to RelativeLayout, so it only holds the PoorView chips added by
     * addPoor.
     */
    public void removerPoor(Poor poor) {
        int childCount = selectPoorLay.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RelativeLayout view = (RelativeLayout) selectPoorLay.getChildAt(i);
            if (view.getTag().equals(poor.getPoorId())) {
                selectPoorLay.removeView(view);
                break;
            }
        }
    }

    private class SliderbarListener implements
            SideBar.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            if (poorAdapter != null) {
                // "#" jumps to the top of the list. Any other letter jumps to the first row of its
                // section, and -1 (no such section) leaves the list where it is.
                if (s.equals("#") && listView != null) {
                    listView.setSelection(0);
                } else {
                    int position = poorAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1 && listView != null) {
                        listView.setSelection(position);
                    }
                }
            }
        }
    }

    /**
     * Undoes one selection from its chip: it removes the chip, drops the household from selected,
     * clears its flag, then refreshes the title and both adapters so the list rows lose their
     * checked state.
     */
    private class RemovePoorListener implements PoorView.RemoveListener {
        @Override
        public void onRemove(PoorView view, Poor bean) {
            selectPoorLay.removeView(view);
            selected.remove(bean);
            bean.setSelect(false);
            setTitleRigthText();

            if (divisionAdapter != null) {
                divisionAdapter.notifyDataSetChanged();
            }

            if (poorAdapter != null) {
                poorAdapter.notifyDataSetChanged();
            }
        }
    }


    private class TextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The query is lowercased before matching and before phonetic splitting.
            String text = editable.toString().toLowerCase();
            // Clearing the text returns to the division view and restores the breadcrumb strip's
            // visibility for the current division.
            if (text == null || text.length() == 0) {
                delImg.setVisibility(View.GONE);
                sideBar.setVisibility(View.GONE);
                if (divisionAdapter != null) {

                    // On the first division the breadcrumb strip is hidden, and the adapter is
                    // re-pointed only if a path has been navigated.
                    if (division != null && division.getCode() == divisionList.get(0).getCode()) {
                        scrollView.setVisibility(View.GONE);
                        nav_unit.setVisibility(View.GONE);
                        if (parentDivisions.size() > 0) {
                            divisionAdapter.setCurrDivision(division);
                        }

                        divisionAdapter.notifyDataSetChanged();
                    } else {
                        scrollView.setVisibility(View.VISIBLE);
                        // Re-points the adapter only when the current division has children.
                        if (division.getChilds().size() > 0) {
                            divisionAdapter.setCurrDivision(division);
                        }

                        divisionAdapter.notifyDataSetChanged();
                    }

                    listView.setAdapter(divisionAdapter);
                }
            } else {
                delImg.setVisibility(View.VISIBLE);
                JudgeSearchType jst = new JudgeSearchType();
                // Until both indexes are published, the type is forced to TYPE_OTHER, which
                // matches no case below and yields an empty list.
                int type = (index4name == null || index4phonetic == null) ? TYPE_OTHER : jst.judgeType(text);
                SearchByType sbt = new SearchByType(poors);

                ArrayList<Poor> result = null;

                switch (type) {
                    case TYPE_CHINESE:
                        result = sbt.getByName(text, index4name);
                        break;
                    case TYPE_PHONETIC:
                        // A phonetic query searches the pinyin index with the split syllables. If
                        // that finds nothing it uses the name index; otherwise the name matches
                        // are appended and duplicates are removed while the first occurrence keeps
                        // its place.
                        result = sbt.getByPhonetic(PinYin.splitConsecutiveSpell(text), index4phonetic);
                        if (result == null) {
                            result = sbt.getByName(text, index4name);
                        } else {
                            ArrayList<Poor> list = sbt.getByName(text, index4name);
                            if (list != null && list.size() > 0) {
                                result.addAll(list);
                                PoorSearchUtil.removeDuplicateWithOrder(result);
                            }
                        }
                        break;
                    // Mobile-type queries are looked up in the name index as well.
                    case TYPE_MOBILE:
                        result = sbt.getByName(text, index4name);
                        break;
                }

                nav_unit.setVisibility(View.GONE);
                sideBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);

                // With no result, a fresh adapter over an empty list replaces poorAdapter.
                if (result == null) {
                    result = new ArrayList<>();
                    poorAdapter = new SelectPoorAdapter(result, SelectPoorActivity.this, listView);
                    poorAdapter.notifyDataSetChanged();
                    listView.setAdapter(poorAdapter);
                } else {
                    // Results are narrowed to the current division's subtree, and the existing
                    // adapter is reused when there is one.
                    ArrayList<Poor> last = getLast(result);
                    if (poorAdapter != null) {
                        poorAdapter.setContacts(last);
                    } else {
                        poorAdapter = new SelectPoorAdapter(last, SelectPoorActivity.this, listView);
                    }
                    poorAdapter.notifyDataSetChanged();
                    listView.setAdapter(poorAdapter);
                }
            }
        }
    }

    /**
     * Sends the selection to the server after removing every household flagged by CheckPoorTask.
     * For example, with selected ids a, b, c and checkMap holding b, the chip for b is removed,
     * its flag cleared, selected becomes [a, c], and [a, c] is sent.
     */
    private void affirm() {

        ArrayList<Poor> temList = new ArrayList<>();
        // Without check results, the whole selection is sent unchanged.
        if (checkMap != null && checkMap.size() > 0) {
            for (int i = 0; i < selected.size(); i++) {
                Poor poor = selected.get(i);
                CheckPoorBean bean = checkMap.get(poor.getPoorId());

                if (bean != null) {
                    poor.setSelect(false);
                    removerPoor(poor);
                } else {
                    temList.add(poor);
                }
            }
            selected.clear();
            selected.addAll(temList);
            setTitleRigthText();
        } else {
            temList.addAll(selected);
        }

        // The outcome comes back through affirmHandler.
        AffirmPoorTask task = new AffirmPoorTask(this, affirmHandler, null);
        task.affirm(temList);
    }

    /**
     * Handles the AffirmPoorTask outcome. Success closes the screen with a slide animation, a
     * failure shows the message, and the overlay is hidden either way.
     */
    private Handler affirmHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // An empty selection after a non-empty one counts as cancelling all
                    // assignments. In that case RESULT_OK is set only when the screen was opened
                    // with FROM_POORACTIVITY; any other success always sets RESULT_OK.
                    if (selected.size() <= 0 && oldSize > 0) {
                        T.showShort(SelectPoorActivity.this, "取消成功");
                        if (from == FROM_POORACTIVITY) {
                            setResult(RESULT_OK);
                        }
                    } else {
                        setResult(RESULT_OK);
                        T.showShort(SelectPoorActivity.this, "确认成功");
                    }
                    oldSize = selected.size();
                    finish();
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_right_out);
                    break;
                case 1:
                    T.showShort(SelectPoorActivity.this, (String) msg.obj);
                    break;
            }
            baffLerLay.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the tree, indexes and groupings, plus the application's cached household list.
        // Throwable is caught so that super.onDestroy always runs.
        try {
            if (cons != null) {
                for (DivisionPoors dpoor : cons) {
                    if (dpoor != null) {
                        for (Poor poor : dpoor.getChildContacts()) {
                        }
                    }
                }
                cons.clear();
                cons = null;
            }

            if (index4name != null) {
                index4name.clear();
                index4name = null;
            }

            if (index4phonetic != null) {
                index4phonetic.clear();
                index4phonetic = null;
            }

            if (poormap != null) {
                for (String key : poormap.keySet()) {
                    ArrayList<Poor> contactlist = poormap.get(key);
                    if (contactlist != null) {
                        for (Poor poor : contactlist) {
                        }
                    }
                    contactlist.clear();
                }
                poormap.clear();
                poormap = null;
            }
            // Clears the shared cache read by InitDivision, so the next opening reads it again
            // from the application.
            FPApp.getInstance().clearPoors();

            System.gc();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Loads and sorts the cached households and builds the per-division tree off the UI thread.
     * Exceptions are logged, and cons may stay unset. When show is false, only the loading
     * happens.
     */
    class InitDivision extends AsyncTask<String, Integer, String> {
        /**
         * When false, onPostExecute does nothing beyond the superclass call.
         */
        boolean show;

        InitDivision(boolean show) {
            this.show = show;
        }

        @Override
        protected String doInBackground(String... strings) {
            //加载本地帮扶户数据
            try {
                // poors and cons are written from the background thread and first read on the UI
                // thread in onPostExecute.
                poors = FPApp.getInstance().getPoors();
                if (poors != null && poors.size() > 0) {
                    PoorSet.sort(poors);
                    // Runs only when there are households; otherwise cons keeps its earlier value,
                    // which is null on the first load.
                    cons = initTreeDatas(divisionList, poors);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            // Order matters here: the view is built while division is still null, initSelect then
            // sets division and restores the chips, indexing starts in the background, and only
            // then is confirmation enabled and the overlay removed.
            if (show) {
                //初始化帮扶对象信息
                initDivisionPoorView();
                //初始化帮扶选择的人
                initSelect();
                //初始化搜索数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        createIndex();
                    }
                }).start();
                updating = false;
                baffLerLay.setVisibility(View.GONE);
            }
            super.onPostExecute(s);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Finishes on the back key's down event and consumes it, so the default back handling does
        // not run as well; the up event still reaches super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
