/*
 * Shows poverty-relief statistics for one administrative division as a grid of pie charts above a
 * summary panel with a year selector. onCreate builds every view, then asks
 * QueryFunctionPermissionTask for the division codes the user may see; the activity's handler
 * takes the first code, fills the AreaView picker and starts the first PovertyStatusTask request.
 * Each status result goes through RequsetPovertyStatusHandler into setView (summary and years) and
 * setPieView (which grid is shown and what it holds). The fields nowCode, selectYear, codeArray
 * and povertyStatus are shared state: picking a division, changing the year or returning to the
 * screen updates them and then either fetches new data or shows placeholder values when the code
 * is outside the user's permissions.
 */
package com.cyvonia.aqfp.android.phone.home.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.check.activity.CheckRecordListActivity;
import com.cyvonia.aqfp.android.phone.check.activity.CheckRecordMapActivity;
import com.cyvonia.aqfp.android.phone.check.util.LocalDate;
import com.cyvonia.aqfp.android.phone.contact.utils.DivisionSort;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.division.view.AreaView;
import com.cyvonia.aqfp.android.phone.home.bean.PovertyStatus;
import com.cyvonia.aqfp.android.phone.home.task.PovertyStatusTask;
import com.cyvonia.aqfp.android.phone.home.task.QueryFunctionPermissionTask;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.PieView;
import com.cyvonia.aqfp.android.phone.home.view.PovertyReliefSurveyView;
import com.cyvonia.aqfp.android.phone.home.view.RealyYearView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveStatsActivity;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorActivity;

import java.util.ArrayList;

/**
 * 首页
 */
public class HomeActivity extends Activity {
    /**
     * Packed color ints handed to PieView.setPiesColor in initPieViewGroup; each pie gets a
     * foreground and a background color, and only the two reduce pies use different values for the
     * two.
     */
    public static final int WHITE = -1;
    public static final int GREEN = -14687863;
    public static final int GREEN_BG = -4852521;
    public static final int GREEN_DEEP = -12004916;
    public static final int BLUE = -9251329;
    public static final int BLUE_BG = -4330497;
    public static final int RED = -695461;
    public static final int ORANGE = -751534;
    public static final int YELLOW = -151488;
    public static final int VIOLET = -4821505;
    public static final int PINK = -886830;


    /**
     * Label text for each pie. setData in initPieViewGroup and setPieView gives each pie one of
     * these labels, and addPiewGroup and setFlagTownListener match the pie's label string against
     * them to choose its click type, so renaming one here changes both the caption and the
     * routing.
     */
    public static final String POVERTYCOUNTRY_LABEL = "贫困村";
    public static final String POVERTYFAMILY_LABEL = "贫困户";
    public static final String POVERTYRATIO_LABEL = "贫困发生率";
    public static final String POVERTYREDUCE_LABEL = "达标待验收户数";
    public static final String POVERTYPEOPLE_LABEL = "贫困人口";
    public static final String POVERTYREDUCEPEOPLE_LABEL = "达标待验收人数";
    public static final String DAILYCHECK_LABEL = "当日打卡";

    /**
     * The daily-check pies are labelled with DAILYCHECKIN_LABEL, not DAILYCHECK_LABEL, so their
     * clicks resolve to POVERTY_CHECKIN_TYPE in the label chains.
     */
    public static final String DAILYCHECKIN_LABEL = "当日签到";
    public static final String DAILYCHECKOUT_LABEL = "当日签退";
    public static final String VILLAGECHECK_LABEL = "当日驻村";
    public static final String DAILYLEAVE_LABEL = "当日请假";
    public static final int CHECKIN = -886830;
    public static final int CHECKOUT = -5151746;

    /**
     * Intent extra keys used when opening PovertyBarChartActivity; EXTRA_YEAR carries the year
     * offset nowYear - selectYear, not a calendar year.
     */
    public static final String STATISTICS_TYPE = "statisticstype";
    public static final String EXTRA_YEAR = "year";
    /**
     * Values sent as the STATISTICS_TYPE extra and switched on in PoorPieViewListener; 4 and 5
     * open the poor-household list on a division with no children, and 6, 8, 9 and 10 open the
     * check record list.
     */
    public static final int POVERTY_COUNTRY_TYPE = 0;
    public static final int POVERTY_FAMILY_TYPE = 1;
    public static final int POVERTY_PEOPLE_TYPE = 2;
    public static final int POVERTY_RATIO_TYPE = 3;
    public static final int POVERTY_REDUCE_TYPE = 4;
    public static final int POVERTYR_EDUCEPEOPLE_TYPE = 5;
    public static final int POVERTY_CHECK_TYPE = 6;
    public static final int POVERTY_STORARD_TYPE = 9797;

    /**
     * These three choose the "type" extra sent to CheckRecordListActivity: check-in sends 0,
     * check-out 1, village check 2.
     */
    public static final int POVERTY_CHECKIN_TYPE = 8;
    public static final int POVERTY_CHECKOUT_TYPE = 9;
    public static final int POVERTY_VILLAGECHECK_TYPE = 10;

    private PieView povertyCountry;
    private PieView povertyFamily;
    private PieView povertyRatio;
    private PieView povertyReduce;
    private PieView povertyReducePeople;
    private PieView dailyCheck;
    private PieView dailyCheckOut;
    private PieView villageCheck;
    private PieView dailyLeave;

    /**
     * Holds the nine pies for a division with children, in the order they are laid out three per
     * row across the three town rows.
     */
    private PieView[] pieGroup;

    private PieView c_povertyFamily;
    private PieView c_povertyRatio;
    private PieView c_povertyReduce;
    private PieView c_povertyReducePeople;
    private PieView c_dailyCheck;
    private PieView c_dailyCheckOut;
    private PieView c_villageCheck;
    private PieView c_dailyLeave;

    /**
     * Holds the eight pies for a division with no children; it has no village-count pie, so the
     * country rows take three, three and two pies.
     */
    private PieView[] c_pieGroup;


    /**
     * Messages shown when a click cannot open anything: the first when there are no households to
     * list, the second when the division has no level below it.
     */
    public static final String NOREDUCE_EXPLANT = "无达标待验收户，无法展开";
    public static final String UNCLICK_EXPLANT = "已到最末级，无法展开";


    /**
     * The town rows are shown for a division that has children, the country rows for one without;
     * setPieView keeps exactly one of the two sets visible.
     */
    private LinearLayout townLine1_layout;
    private LinearLayout townLine2_layout;
    private LinearLayout townLine3_layout;

    private LinearLayout countryLine1_layout;
    private LinearLayout countryLine2_layout;
    private LinearLayout countryLine3_layout;

    private LinearLayout body_layout;


    private RelativeLayout povertysurvey_layout;
    private PovertyReliefSurveyView povertyReliefSurveyView;
    private RelativeLayout main_body_layout;

    private GridView pieGrid_gv;

    /**
     * Read from the app in onCreate and used for the screen width in initView and for
     * homePagePieViewH, the square size given to every pie and the height of every row.
     */
    private LayoutProportion lp;
    /**
     * Year count given to the first RealyYearView; setView later passes the count from each status
     * result through setOnYear.
     */
    private int yearCount = 1;

    /**
     * baffle_layout covers the screen with a WaitingForView while a request runs; nodata_layout
     * replaces body_layout when there is no data or a request fails.
     */
    private RelativeLayout baffle_layout;
    private RelativeLayout nodata_layout;

    //区划切换控件
    private AreaView areaView;

    //有权限的区划code码
    private ArrayList<String> codeArray;
    //当前显示的code
    private String nowCode = null;
    //当前年份
    private int nowYear;
    //当前选择的年份
    private int selectYear;

    /**
     * Latest status from the server, or the placeholder from getNoPerssionData; setView,
     * setPieView and the click listeners all read it.
     */
    private PovertyStatus povertyStatus;

    private FPApp app;
    private AdmDivision admDivision;
    private RelativeLayout navigation_layout;
    private RealyYearView realyYearView;


    /**
     * Initialisation order matters: codeArray starts as an empty list so that isIncludePerssion
     * can run before any permission reply, and initView must build the pies before requestCode can
     * lead to setPieView.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        app = FPApp.getInstance();
        lp = app.getProportion();
        codeArray = new ArrayList<String>();
        initView();

        requestCode();
    }


    /**
     * Asks for the division codes the user has permission for; the reply arrives in the handler
     * field below with what set to 0 on success.
     */
    private void requestCode() {
        new QueryFunctionPermissionTask(this, handler, null).request(1);
    }

    /**
     * On success, msg.obj is the list of permitted codes and the first becomes nowCode; the status
     * request for it uses offset 0, the current year. With a null or empty list nothing happens;
     * any other what value shows msg.obj as text.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                codeArray = (ArrayList<String>) msg.obj;
                if (codeArray != null && codeArray.size() > 0) {
                    nowCode = codeArray.get(0);
                    getPovertyStatus(0, nowCode, true);

                    // The picker receives a list built around the permitted codes and then sorted,
                    // and it is preselected on nowCode.
                    ArrayList<AdmDivision> divs = asignCodes(codeArray);
                    DivisionSort.sort(divs);
                    areaView.setDivisions(divs);
                    areaView.setSelectCode(nowCode);
                    //判断是否有下级可选
                    if (app.getDivisionMap().get(nowCode).getChilds() != null && app.getDivisionMap().get(nowCode).getChilds().size() > 0) {
                        areaView.setIsHide(true);
                    } else {
                        areaView.setIsHide(false);
                    }
                    areaView.setListener(new HomeDivisionListener());
                }
            } else {
                T.showShort(HomeActivity.this, msg.obj.toString());
            }
        }
    };

    /**
     * Builds the list of divisions shown in the AreaView picker from the permitted codes. If any
     * code belongs to a division with no parent code, the whole app division list is returned at
     * once. Otherwise each division and its children are removed and re-added after its parent,
     * which is moved to the end. For the last code the division two levels up, or the parent when
     * the parent is top-level, is put at index 0 if not already there. Example: one code A with
     * parent P and grandparent G gives [P, A, A's children], then [G, P, A, A's children].
     */
    private ArrayList<AdmDivision> asignCodes(ArrayList<String> codeArray) {
        ArrayList<AdmDivision> divs = new ArrayList<AdmDivision>();
        for (int i = 0; i < codeArray.size(); i++) {
            AdmDivision division = app.getDivisionMap().get(codeArray.get(i));

            if (division.getParentCode() == null || division.getParentCode().equals("")) {
                divs = app.getDivisions();
                break;
            }
            // Removing first keeps a division and its children from appearing twice when several
            // permitted codes share entries.
            divs.remove(division);
            if (division.getChilds() != null) {
                divs.removeAll(division.getChilds());
            }
            AdmDivision div = app.getDivisionMap().get(division.getParentCode());
            // Remove then add moves a parent already in the list to the end, so the division added
            // next follows it.
            divs.remove(div);
            divs.add(div);
            divs.add(division);
            if (division.getChilds() != null) {
                divs.addAll(division.getChilds());
            }
            if (i == codeArray.size() - 1) {
                AdmDivision div1 = app.getDivisionMap().get(division.getParentCode());
                if (div1.getParentCode() == null || div1.getParentCode().equals("")) {
                    if (!divs.contains(div1)) {
                        divs.add(0, div1);
                    }
                } else {
                    if (!divs.contains(app.getDivisionMap().get(div1.getParentCode()))) {
                        divs.add(0, app.getDivisionMap().get(div1.getParentCode()));
                    }
                }
            }
        }
        return divs;
    }

    /**
     * Stays false until the first onResume finishes, so the first resume after onCreate does not
     * request data; the handler's reply loads that first screen instead.
     */
    private boolean isResumeNeedReq = false;

    @Override
    protected void onResume() {
        // On later resumes, for example after returning from a detail screen, the current division
        // and year are loaded again, or the placeholder is shown when nowCode is outside the
        // permitted codes.
        if (isResumeNeedReq) {
            if (isIncludePerssion(nowCode, codeArray)) {
                getPovertyStatus(nowYear - selectYear, nowCode, true);
            } else {
                povertyStatus = getNoPerssionData();
                setView();
                setPieView();
                //解绑
                for (int i=0;i<8;i++){
                    pieGroup[i].setOnClickListener(null);
                }
            }
        }
        isResumeNeedReq = true;
        super.onResume();
    }

    @SuppressLint("InlinedApi")
    private void initView() {
        navigation_layout = (RelativeLayout) findViewById(R.id.navigation_layout);
        body_layout = (LinearLayout) findViewById(R.id.body_layout);
        main_body_layout = (RelativeLayout) findViewById(R.id.main_body_layout);
        povertysurvey_layout = (RelativeLayout) findViewById(R.id.povertysurvey_layout);
        baffle_layout = (RelativeLayout) findViewById(R.id.baffle_layout);
        nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);

        townLine1_layout = (LinearLayout) findViewById(R.id.townline1_layout);
        townLine2_layout = (LinearLayout) findViewById(R.id.townline2_layout);
        townLine3_layout = (LinearLayout) findViewById(R.id.townline3_layout);

        countryLine1_layout = (LinearLayout) findViewById(R.id.countryline1_layout);
        countryLine2_layout = (LinearLayout) findViewById(R.id.countryline2_layout);
        countryLine3_layout = (LinearLayout) findViewById(R.id.countryline3_layout);

        areaView = (AreaView) findViewById(R.id.home_area);

        // nowYear and selectYear start equal, so the first request uses year offset 0 and the
        // daily pies are allowed to show.
        nowYear = new LocalDate().getYear();
        selectYear = nowYear;
        povertyReliefSurveyView = new PovertyReliefSurveyView(this, -1, -1, null);
        // -1 and null are the same placeholder values that RequsetPovertyStatusHandler sets on
        // failure.
        povertyReliefSurveyView.setData(-1, -1, null, -1, -1);
        realyYearView = new RealyYearView(this, yearCount, nowYear, new OnChangeYearListener());
        povertyReliefSurveyView.addYearView(realyYearView);

        ImageView noDataImg = (ImageView) findViewById(R.id.no_data_logo);
        // Width is 195/750 of the screen width, since the 0.1 factors cancel, and height keeps a
        // 190:194 ratio to it. Example: screenW 750 gives a width of 195 and a height of 195 × 190
        // / 194 = 190.97, cut to 190.
        int noDataWidth = (int) (195 * lp.screenW * 0.1 / 750 / 0.1);
        int noDataHeight = (int) (0.1 * noDataWidth * 190.0 / 194 / 0.1);
        noDataImg.getLayoutParams().width = noDataWidth;
        noDataImg.getLayoutParams().height = noDataHeight;
        // initPieViewGroup must run before addPiewGroup, which reads the pie arrays and their
        // labels, and before the sizing below, which uses the pie fields.
        initPieViewGroup();
        addPiewGroup();
        RelativeLayout.LayoutParams prsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        povertysurvey_layout.addView(povertyReliefSurveyView, prsParams);
        WaitingForView waitingForView = new WaitingForView(this);
        baffle_layout.addView(waitingForView);
        // The title bar's back area is hidden.
        NavigationViewCommon navigationViewCommon = new NavigationViewCommon(this, null, null, "首页");
        navigationViewCommon.hideBackLay();
        navigation_layout.addView(navigationViewCommon);
        // Each pie is square, homePagePieViewH on each side, and each row below gets the same
        // height so a row fits one pie.
        povertyCountry.getLayoutParams().height = lp.homePagePieViewH;
        povertyCountry.getLayoutParams().width = lp.homePagePieViewH;

        povertyFamily.getLayoutParams().height = lp.homePagePieViewH;
        povertyFamily.getLayoutParams().width = lp.homePagePieViewH;

        povertyRatio.getLayoutParams().height = lp.homePagePieViewH;
        povertyRatio.getLayoutParams().width = lp.homePagePieViewH;

        povertyReduce.getLayoutParams().height = lp.homePagePieViewH;
        povertyReduce.getLayoutParams().width = lp.homePagePieViewH;

        povertyReducePeople.getLayoutParams().height = lp.homePagePieViewH;
        povertyReducePeople.getLayoutParams().width = lp.homePagePieViewH;

        dailyCheck.getLayoutParams().height = lp.homePagePieViewH;
        dailyCheck.getLayoutParams().width = lp.homePagePieViewH;

        dailyCheckOut.getLayoutParams().height = lp.homePagePieViewH;
        dailyCheckOut.getLayoutParams().width = lp.homePagePieViewH;

        villageCheck.getLayoutParams().height = lp.homePagePieViewH;
        villageCheck.getLayoutParams().width = lp.homePagePieViewH;

        c_povertyFamily.getLayoutParams().height = lp.homePagePieViewH;
        c_povertyFamily.getLayoutParams().width = lp.homePagePieViewH;

        c_povertyRatio.getLayoutParams().height = lp.homePagePieViewH;
        c_povertyRatio.getLayoutParams().width = lp.homePagePieViewH;

        c_povertyReduce.getLayoutParams().height = lp.homePagePieViewH;
        c_povertyReduce.getLayoutParams().width = lp.homePagePieViewH;

        c_povertyReducePeople.getLayoutParams().height = lp.homePagePieViewH;
        c_povertyReducePeople.getLayoutParams().width = lp.homePagePieViewH;

        c_dailyCheck.getLayoutParams().height = lp.homePagePieViewH;
        c_dailyCheck.getLayoutParams().width = lp.homePagePieViewH;

        c_dailyCheckOut.getLayoutParams().height = lp.homePagePieViewH;
        c_dailyCheckOut.getLayoutParams().width = lp.homePagePieViewH;

        c_villageCheck.getLayoutParams().height = lp.homePagePieViewH;
        c_villageCheck.getLayoutParams().width = lp.homePagePieViewH;

        townLine1_layout.getLayoutParams().height = lp.homePagePieViewH;
        townLine2_layout.getLayoutParams().height = lp.homePagePieViewH;
        townLine3_layout.getLayoutParams().height = lp.homePagePieViewH;
        countryLine1_layout.getLayoutParams().height = lp.homePagePieViewH;
        countryLine2_layout.getLayoutParams().height = lp.homePagePieViewH;
        countryLine3_layout.getLayoutParams().height = lp.homePagePieViewH;

    }


    /**
     * 获取首页的统计数量
     */
    private void getPovertyStatus(int year, String code, boolean isshowbaffle) {
        if (FPActivity.requestSuccess && isshowbaffle) {
            baffle_layout.setVisibility(View.VISIBLE);
        }

        PovertyStatusTask povertyStatusTask = new PovertyStatusTask(this, new RequsetPovertyStatusHandler(isshowbaffle), null);
        if (year == 0) {
            povertyStatusTask.getPovertyStatus(code);
        } else {
            povertyStatusTask.getPovertyStatus(code, year);
        }
    }

    /**
     * Sets the click listeners again after each successful load, choosing the type from each town
     * pie's label as in addPiewGroup; this also sets listeners again on pies whose listeners the
     * no-permission path cleared. Labels missing from the chain, such as DAILYLEAVE_LABEL, keep
     * their current listener.
     */
    private void setFlagTownListener() {
        for (int i = 0; i < pieGroup.length; i++) {

            if (pieGroup[i].getLabelStr().equals(DAILYCHECK_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_CHECK_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(DAILYCHECKIN_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_CHECKIN_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(DAILYCHECKOUT_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_CHECKOUT_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(VILLAGECHECK_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_VILLAGECHECK_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(POVERTYCOUNTRY_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_COUNTRY_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(POVERTYFAMILY_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_FAMILY_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(POVERTYRATIO_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_RATIO_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(POVERTYREDUCE_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_REDUCE_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(POVERTYREDUCEPEOPLE_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTYR_EDUCEPEOPLE_TYPE));
            }
        }

    }

    /**
     * Fills the grid that matches the current division from povertyStatus: the nine town pies when
     * the division has children, the eight country pies when it has none. The four daily pies are
     * shown and filled only when selectYear equals nowYear, because daily counts exist only for
     * the current year. When nowCode is not in the division map, all six rows are hidden and
     * nothing is filled.
     */
    private void setPieView() {
        admDivision = app.getDivisionMap().get(nowCode);
        if (admDivision == null) {
            townLine1_layout.setVisibility(View.GONE);
            townLine2_layout.setVisibility(View.GONE);
            townLine3_layout.setVisibility(View.GONE);
            countryLine1_layout.setVisibility(View.GONE);
            countryLine2_layout.setVisibility(View.GONE);
            countryLine3_layout.setVisibility(View.GONE);
            return;
        }
        // A division with children uses the town grid, which adds the village-count pie.
        if (admDivision.getChilds() != null && admDivision.getChilds().size() > 0) {
            countryLine1_layout.setVisibility(View.GONE);
            countryLine2_layout.setVisibility(View.GONE);
            countryLine3_layout.setVisibility(View.GONE);
            if (nowYear - selectYear == 0) {
                dailyCheck.setVisibility(View.VISIBLE);
                dailyCheckOut.setVisibility(View.VISIBLE);
                villageCheck.setVisibility(View.VISIBLE);
                dailyLeave.setVisibility(View.VISIBLE);
            } else {
                dailyCheck.setVisibility(View.GONE);
                dailyCheckOut.setVisibility(View.GONE);
                villageCheck.setVisibility(View.GONE);
                dailyLeave.setVisibility(View.GONE);
            }
            townLine1_layout.setVisibility(View.VISIBLE);
            townLine2_layout.setVisibility(View.VISIBLE);
            townLine3_layout.setVisibility(View.VISIBLE);

            // The first argument is the planned value and the second the actual one; only the two
            // reduce pies have a planned value, the others pass 0.
            povertyCountry.setData(0, povertyStatus.getpCountry(), lp.homePagePieViewH, POVERTYCOUNTRY_LABEL);
            povertyFamily.setData(0, povertyStatus.getpFamily(), lp.homePagePieViewH, POVERTYFAMILY_LABEL);
            // The ratio is cast to float for setData; the same getpRatio value goes unconverted
            // into the bar-chart intent in PoorPieViewListener.
            povertyRatio.setData(0, (float) povertyStatus.getpRatio(), lp.homePagePieViewH, POVERTYRATIO_LABEL);
            povertyReduce.setData(povertyStatus.getPlanPReduce(), povertyStatus.getActualPReduce(), lp.homePagePieViewH, POVERTYREDUCE_LABEL);
            povertyReducePeople.setData(povertyStatus.getPlanPReducePeople(), povertyStatus.getActualPReducePeople(), lp.homePagePieViewH, POVERTYREDUCEPEOPLE_LABEL);

            if (nowYear - selectYear == 0) {
                dailyCheck.setData(0, povertyStatus.getDailyCheckIn(), lp.homePagePieViewH, DAILYCHECKIN_LABEL);
                dailyCheckOut.setData(0, povertyStatus.getDailyCheckOut(), lp.homePagePieViewH, DAILYCHECKOUT_LABEL);
                villageCheck.setData(0, povertyStatus.villageCheck, lp.homePagePieViewH, VILLAGECHECK_LABEL);
                dailyLeave.setData(0, povertyStatus.getDailyLeave(), lp.homePagePieViewH, DAILYLEAVE_LABEL);
            }
        } else {
            townLine1_layout.setVisibility(View.GONE);
            townLine2_layout.setVisibility(View.GONE);
            townLine3_layout.setVisibility(View.GONE);
            if (nowYear - selectYear == 0) {
                c_dailyCheck.setVisibility(View.VISIBLE);
                c_dailyCheckOut.setVisibility(View.VISIBLE);
                c_villageCheck.setVisibility(View.VISIBLE);
                c_dailyLeave.setVisibility(View.VISIBLE);
            } else {
                c_dailyCheck.setVisibility(View.GONE);
                c_dailyCheckOut.setVisibility(View.GONE);
                c_villageCheck.setVisibility(View.GONE);
                c_dailyLeave.setVisibility(View.GONE);
            }
            countryLine1_layout.setVisibility(View.VISIBLE);
            countryLine2_layout.setVisibility(View.VISIBLE);
            countryLine3_layout.setVisibility(View.VISIBLE);

            c_povertyFamily.setData(0, povertyStatus.getpFamily(), lp.homePagePieViewH, POVERTYFAMILY_LABEL);
            c_povertyRatio.setData(0, (float) povertyStatus.getpRatio(), lp.homePagePieViewH, POVERTYRATIO_LABEL);
            c_povertyReduce.setData(povertyStatus.getPlanPReduce(), povertyStatus.getActualPReduce(), lp.homePagePieViewH, POVERTYREDUCE_LABEL);
            c_povertyReducePeople.setData(povertyStatus.getPlanPReducePeople(), povertyStatus.getActualPReducePeople(), lp.homePagePieViewH, POVERTYREDUCEPEOPLE_LABEL);

            if (nowYear - selectYear == 0) {
                c_dailyCheck.setData(0, povertyStatus.getDailyCheckIn(), lp.homePagePieViewH, DAILYCHECKIN_LABEL);
                c_dailyCheckOut.setData(0, povertyStatus.getDailyCheckOut(), lp.homePagePieViewH, DAILYCHECKOUT_LABEL);
                c_villageCheck.setData(0, povertyStatus.villageCheck, lp.homePagePieViewH, VILLAGECHECK_LABEL);
                c_dailyLeave.setData(0, povertyStatus.getDailyLeave(), lp.homePagePieViewH, DAILYLEAVE_LABEL);
            }
        }
        // The visibility of the rows is settled here last, from the same child test as above: town
        // rows visible when there are children, country rows otherwise.
        if (admDivision.getChilds() != null && admDivision.getChilds().size() > 0) {
            townLine1_layout.setVisibility(View.VISIBLE);
            townLine2_layout.setVisibility(View.VISIBLE);
            townLine3_layout.setVisibility(View.VISIBLE);
            countryLine1_layout.setVisibility(View.GONE);
            countryLine2_layout.setVisibility(View.GONE);
            countryLine3_layout.setVisibility(View.GONE);
        } else {
            townLine1_layout.setVisibility(View.GONE);
            townLine2_layout.setVisibility(View.GONE);
            townLine3_layout.setVisibility(View.GONE);
            countryLine1_layout.setVisibility(View.VISIBLE);
            countryLine2_layout.setVisibility(View.VISIBLE);
            countryLine3_layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Pushes the summary figures to the survey panel and updates the year selector. The per-leader
     * household figure is pFamily divided by leaderCount; either one being 0 gives -1 so no
     * division by zero happens. Example: 120 households and 40 leaders give 3.0.
     */
    private void setView() {
        float perHelp;
        if (povertyStatus.getLeaderCount() == 0 || povertyStatus.getpFamily() == 0) {
            perHelp = -1;
        } else {
            perHelp = 1.0f * povertyStatus.getpFamily() / povertyStatus.getLeaderCount();
        }
        povertyStatus.setPerHelpFamily(perHelp);
        povertyReliefSurveyView.setData(povertyStatus.getLeaderCount(), povertyStatus.getPerHelpFamily(), povertyStatus.getpDescription(), povertyStatus.getStartRed(), povertyStatus.getEndRed());
        // realyYearView is created in initView, so the update branch is the normal one; setOnYear
        // gets the selected year and the year count from the status.
        if (realyYearView == null) {
            realyYearView = new RealyYearView(this, povertyStatus.getYearCount(), nowYear, new OnChangeYearListener());
            povertyReliefSurveyView.addYearView(realyYearView);
            realyYearView.setOnYear(selectYear, povertyStatus.getYearCount());
        } else {
            realyYearView.setOnYear(selectYear, povertyStatus.getYearCount());
        }
    }


    /**
     * Places the pies into their rows and sets their click listeners. Every pie shares one
     * LayoutParams: width 5 dp, height MATCH_PARENT, right margin 12 dp. The pies must already
     * carry their labels, because the listener type is chosen by matching each pie's label against
     * the label constants.
     */
    private void addPiewGroup() {
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 5), LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout.LayoutParams gridParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridParams.rightMargin = DensityUtil.dip2px(this, 12);
        for (int i = 0; i < pieGroup.length; i++) {


            if (pieGroup[i].getLabelStr().equals(DAILYCHECK_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_CHECK_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(DAILYCHECKIN_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_CHECKIN_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(DAILYCHECKOUT_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_CHECKOUT_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(VILLAGECHECK_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_VILLAGECHECK_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(POVERTYCOUNTRY_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_COUNTRY_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(POVERTYFAMILY_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_FAMILY_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(POVERTYRATIO_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_RATIO_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(POVERTYREDUCE_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_REDUCE_TYPE));
            } else if (pieGroup[i].getLabelStr().equals(POVERTYREDUCEPEOPLE_LABEL)) {
                pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTYR_EDUCEPEOPLE_TYPE));
            }

        }
        // Town rows get pies 0–2, 3–5 and 6–8 of pieGroup.
        townLine1_layout.addView(pieGroup[0], gridParams);
        townLine1_layout.addView(pieGroup[1], gridParams);
        townLine1_layout.addView(pieGroup[2], gridParams);

        townLine2_layout.addView(pieGroup[3], gridParams);
        townLine2_layout.addView(pieGroup[4], gridParams);
        townLine2_layout.addView(pieGroup[5], gridParams);

        townLine3_layout.addView(pieGroup[6], gridParams);
        townLine3_layout.addView(pieGroup[7], gridParams);
        townLine3_layout.addView(pieGroup[8], gridParams);
        // The leave pies' label is in no chain above, so they get a separate listener that opens
        // leave statistics.
        dailyLeave.setOnClickListener(new PoorViewLeaveListener());


        for (int i = 0; i < c_pieGroup.length; i++) {


            if (c_pieGroup[i].getLabelStr().equals(DAILYCHECK_LABEL)) {
                c_pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_CHECK_TYPE));
            } else if (c_pieGroup[i].getLabelStr().equals(DAILYCHECKIN_LABEL)) {
                c_pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_CHECKIN_TYPE));
            } else if (c_pieGroup[i].getLabelStr().equals(DAILYCHECKOUT_LABEL)) {
                c_pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_CHECKOUT_TYPE));
            } else if (c_pieGroup[i].getLabelStr().equals(VILLAGECHECK_LABEL)) {
                c_pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_VILLAGECHECK_TYPE));
            } else if (c_pieGroup[i].getLabelStr().equals(POVERTYCOUNTRY_LABEL)) {
                c_pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_COUNTRY_TYPE));
            } else if (c_pieGroup[i].getLabelStr().equals(POVERTYFAMILY_LABEL)) {
                c_pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_FAMILY_TYPE));
            } else if (c_pieGroup[i].getLabelStr().equals(POVERTYRATIO_LABEL)) {
                c_pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_RATIO_TYPE));
            } else if (c_pieGroup[i].getLabelStr().equals(POVERTYREDUCE_LABEL)) {
                c_pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTY_REDUCE_TYPE));
            } else if (c_pieGroup[i].getLabelStr().equals(POVERTYREDUCEPEOPLE_LABEL)) {
                c_pieGroup[i].setOnClickListener(new PoorPieViewListener(POVERTYR_EDUCEPEOPLE_TYPE));
            }

        }


        // Country rows get pies 0–2, 3–5 and 6–7 of c_pieGroup.
        countryLine1_layout.addView(c_pieGroup[0], gridParams);
        countryLine1_layout.addView(c_pieGroup[1], gridParams);
        countryLine1_layout.addView(c_pieGroup[2], gridParams);

        countryLine2_layout.addView(c_pieGroup[3], gridParams);
        countryLine2_layout.addView(c_pieGroup[4], gridParams);
        countryLine2_layout.addView(c_pieGroup[5], gridParams);

        countryLine3_layout.addView(c_pieGroup[6], gridParams);
        countryLine3_layout.addView(c_pieGroup[7], gridParams);
        c_dailyLeave.setOnClickListener(new PoorViewLeaveListener());

    }

    /**
     * Opens PoorActivity filtered to households that have met the standard, using titleStr as its
     * title, but only when the loaded status has at least one such household. With no status, or a
     * count of 0 or the placeholder -1, it shows NOREDUCE_EXPLANT instead.
     */
    private void jumpPoorActivity(String divCode, String titleStr) {
        if (povertyStatus != null && povertyStatus.getActualPReduce() > 0) {
            Intent intent = new Intent();
            intent.setClass(this, PoorActivity.class);
            intent.putExtra("extra_div_code", divCode);
            intent.putExtra("extra_only_reach_standrad", true);
            intent.putExtra("extra_reduce_poor_jump", true);
            intent.putExtra("extra_reduce_poor_title", titleStr);
            startActivity(intent);
        } else {
            T.showShort(this, NOREDUCE_EXPLANT);
        }

    }


    /**
     * Creates both pie sets, hides the four daily pies in each until setPieView finds the current
     * year selected, gives every pie its colors, and sets each label with zero values. Array order
     * decides row placement in addPiewGroup, so a new pie must go into the array at the right
     * index.
     */
    private void initPieViewGroup() {
        povertyCountry = new PieView(this, true, 0);
        // pieGroup has nine slots, indexed 0 to 8 by addPiewGroup, which is why its size is fixed
        // here.
        pieGroup = new PieView[9];
        pieGroup[0] = povertyCountry;

        povertyFamily = new PieView(this, true, 0);
        pieGroup[1] = povertyFamily;


        povertyRatio = new PieView(this, true, 1);
        pieGroup[2] = povertyRatio;


        povertyReduce = new PieView(this, false, 2);
        pieGroup[3] = povertyReduce;

        povertyReducePeople = new PieView(this, false, 2);
        pieGroup[4] = povertyReducePeople;

        dailyCheck = new PieView(this, true, 0);
        pieGroup[5] = dailyCheck;
        dailyCheck.setVisibility(View.GONE);
        dailyCheckOut = new PieView(this, true, 0);
        pieGroup[6] = dailyCheckOut;
        dailyCheckOut.setVisibility(View.GONE);
        villageCheck = new PieView(this, true, 0);
        pieGroup[7] = villageCheck;
        villageCheck.setVisibility(View.GONE);
        dailyLeave = new PieView(this, true, 0);
        pieGroup[8] = dailyLeave;
        dailyLeave.setVisibility(View.GONE);

        // Only the two reduce pies have a separate background color, matching the planned value
        // they are given in setPieView.
        povertyCountry.setPiesColor(RED, RED);
        povertyFamily.setPiesColor(ORANGE, ORANGE);
        povertyRatio.setPiesColor(YELLOW, YELLOW);
        povertyReduce.setPiesColor(GREEN, GREEN_BG);
        povertyReducePeople.setPiesColor(BLUE, BLUE_BG);
        dailyCheck.setPiesColor(CHECKIN, CHECKIN);
        dailyCheckOut.setPiesColor(CHECKOUT, CHECKOUT);
        villageCheck.setPiesColor(GREEN_DEEP, GREEN_DEEP);
        dailyLeave.setPiesColor(VIOLET, VIOLET);

        povertyCountry.setData(0, 0, lp.homePagePieViewH, POVERTYCOUNTRY_LABEL);
        povertyFamily.setData(0, 0, lp.homePagePieViewH, POVERTYFAMILY_LABEL);
        povertyRatio.setData(0, 0, lp.homePagePieViewH, POVERTYRATIO_LABEL);
        povertyReduce.setData(0, 0, lp.homePagePieViewH, POVERTYREDUCE_LABEL);
        povertyReducePeople.setData(0, 0, lp.homePagePieViewH, POVERTYREDUCEPEOPLE_LABEL);
        dailyCheck.setData(0, 0, lp.homePagePieViewH, DAILYCHECKIN_LABEL);
        dailyCheckOut.setData(0, 0, lp.homePagePieViewH, DAILYCHECKOUT_LABEL);
        villageCheck.setData(0, 0, lp.homePagePieViewH, VILLAGECHECK_LABEL);
        dailyLeave.setData(0, 0, lp.homePagePieViewH, DAILYLEAVE_LABEL);

        // The country set repeats the town set without the village-count pie, so its indices are
        // shifted down by one.
        c_pieGroup = new PieView[8];
        c_povertyFamily = new PieView(this, true, 0);
        c_pieGroup[0] = c_povertyFamily;


        c_povertyRatio = new PieView(this, true, 1);
        c_pieGroup[1] = c_povertyRatio;


        c_povertyReduce = new PieView(this, false, 2);
        c_pieGroup[2] = c_povertyReduce;

        c_povertyReducePeople = new PieView(this, false, 2);
        c_pieGroup[3] = c_povertyReducePeople;
        c_dailyCheck = new PieView(this, true, 0);
        c_pieGroup[4] = c_dailyCheck;
        c_dailyCheck.setVisibility(View.GONE);
        c_dailyCheckOut = new PieView(this, true, 0);
        c_pieGroup[5] = c_dailyCheckOut;
        c_dailyCheckOut.setVisibility(View.GONE);
        c_villageCheck = new PieView(this, true, 0);
        c_pieGroup[6] = c_villageCheck;
        c_villageCheck.setVisibility(View.GONE);
        c_dailyLeave = new PieView(this, true, 0);
        c_pieGroup[7] = c_dailyLeave;
        c_dailyLeave.setVisibility(View.GONE);


        c_povertyFamily.setPiesColor(ORANGE, ORANGE);
        c_povertyRatio.setPiesColor(YELLOW, YELLOW);
        c_povertyReduce.setPiesColor(GREEN, GREEN_BG);
        c_povertyReducePeople.setPiesColor(BLUE, BLUE_BG);
        c_dailyCheck.setPiesColor(CHECKIN, CHECKIN);
        c_dailyCheckOut.setPiesColor(CHECKOUT, CHECKOUT);
        c_villageCheck.setPiesColor(GREEN_DEEP, GREEN_DEEP);
        c_dailyLeave.setPiesColor(VIOLET, VIOLET);

        c_povertyFamily.setData(0, 0, lp.homePagePieViewH, POVERTYFAMILY_LABEL);
        c_povertyRatio.setData(0, 0, lp.homePagePieViewH, POVERTYRATIO_LABEL);
        c_povertyReduce.setData(0, 0, lp.homePagePieViewH, POVERTYREDUCE_LABEL);
        c_povertyReducePeople.setData(0, 0, lp.homePagePieViewH, POVERTYREDUCEPEOPLE_LABEL);
        c_dailyCheck.setData(0, 0, lp.homePagePieViewH, DAILYCHECKIN_LABEL);
        c_dailyCheckOut.setData(0, 0, lp.homePagePieViewH, DAILYCHECKOUT_LABEL);
        c_villageCheck.setData(0, 0, lp.homePagePieViewH, VILLAGECHECK_LABEL);
        c_dailyLeave.setData(0, 0, lp.homePagePieViewH, DAILYLEAVE_LABEL);

    }

    /**
     * Handles a click on one pie; type is one of the POVERTY_*_TYPE constants chosen from its
     * label. The division is looked up by nowCode when clicked, so the action follows the current
     * selection.
     */
    private class PoorPieViewListener implements View.OnClickListener {
        private int type;

        public PoorPieViewListener(int type) {
            this.type = type;
        }


        @Override
        public void onClick(View v) {
            AdmDivision admDivision = app.getDivisionMap().get(nowCode);

            // A division with children opens the bar chart for this type, passing the year offset,
            // the division code and the poverty ratio.
            if (admDivision.getChilds() != null && admDivision.getChilds().size() > 0) {
                Intent intent = new Intent(HomeActivity.this, PovertyBarChartActivity.class);
                intent.putExtra(STATISTICS_TYPE, type);
                intent.putExtra(EXTRA_YEAR, nowYear - selectYear);
                intent.putExtra("code", nowCode);
                intent.putExtra("pratio", povertyStatus.getpRatio());
                HomeActivity.this.startActivity(intent);
            } else {
                // For a division with no children, the reduce types list households that have met
                // the standard, the check types list today's check records with the type extras 0,
                // 1 or 2 (or none for POVERTY_CHECK_TYPE), and every other type shows
                // UNCLICK_EXPLANT.
                switch (type) {
                    case POVERTY_REDUCE_TYPE:
                        jumpPoorActivity(nowCode, admDivision.getName());
                        break;
                    case POVERTYR_EDUCEPEOPLE_TYPE:
                        jumpPoorActivity(nowCode, admDivision.getName());
                        break;
                    case POVERTY_CHECK_TYPE:
                        Intent intent = new Intent();
                        intent.setClass(HomeActivity.this, CheckRecordListActivity.class);
                        intent.putExtra("code", admDivision.getCode());
                        intent.putExtra("istoday", true);
                        startActivity(intent);
                        break;
                    case POVERTY_CHECKIN_TYPE:
                        Intent intentin = new Intent();
                        intentin.setClass(HomeActivity.this, CheckRecordListActivity.class);
                        intentin.putExtra("type", 0);
                        intentin.putExtra("code", admDivision.getCode());
                        intentin.putExtra("istoday", true);
                        startActivity(intentin);
                        break;
                    case POVERTY_CHECKOUT_TYPE:
                        Intent intentout = new Intent();
                        intentout.setClass(HomeActivity.this, CheckRecordListActivity.class);
                        intentout.putExtra("type", 1);
                        intentout.putExtra("code", admDivision.getCode());
                        intentout.putExtra("istoday", true);
                        startActivity(intentout);
                        break;
                    case POVERTY_VILLAGECHECK_TYPE:
                        Intent intentv = new Intent();
                        intentv.setClass(HomeActivity.this, CheckRecordListActivity.class);
                        intentv.putExtra("type", 2);
                        intentv.putExtra("code", admDivision.getCode());
                        intentv.putExtra("istoday", true);
                        startActivity(intentv);
                        break;
                    default:
                        T.showShort(HomeActivity.this, UNCLICK_EXPLANT);
                        break;
                }
            }
        }

    }

    /**
     * Opens leave statistics for the division selected when the click happens.
     */
    private class PoorViewLeaveListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeActivity.this, LeaveStatsActivity.class);
            intent.putExtra("code", nowCode);
            HomeActivity.this.startActivity(intent);
        }

    }

    /**
     * Opens the check record map with no extras.
     */
    private class PoorViewCheckListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeActivity.this, CheckRecordMapActivity.class);
            HomeActivity.this.startActivity(intent);
        }

    }

    /**
     * Receives the result of one status request. isShowBaffle decides whether failures change the
     * screen: when false, failures leave the last data on screen. Every call in this activity
     * passes true.
     */
    private class RequsetPovertyStatusHandler extends Handler {
        private boolean isShowBaffle = true;

        public RequsetPovertyStatusHandler(boolean isShowBaffle) {
            this.isShowBaffle = isShowBaffle;
        }

        @Override
        public void handleMessage(Message msg) {
            // The cover is hidden first, whatever the result, so a failed request never leaves it
            // over the screen.
            baffle_layout.setVisibility(View.GONE);
            super.handleMessage(msg);
            String info;
            switch (msg.what) {
                case 0:
                    // 创建饼状图
                    povertyStatus = (PovertyStatus) msg.obj;
                    if (povertyStatus != null) {
                        setView();
                        setPieView();
                        setFlagTownListener();
                        nodata_layout.setVisibility(View.GONE);
                        body_layout.setVisibility(View.VISIBLE);
                    } else {
                        body_layout.setVisibility(View.GONE);
                        nodata_layout.setVisibility(View.VISIBLE);
                        // The empty listener makes the no-data panel take clicks so they never
                        // reach views below it.
                        nodata_layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 仅拦截点击事件
                            }
                        });
                    }
                    break;
                case 1:
                    // 联网请求失败
                    if (isShowBaffle) {
                        povertyReliefSurveyView.setData(-1, -1, null, -1, -1);
                        Toast.makeText(HomeActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                        body_layout.setVisibility(View.GONE);
                        nodata_layout.setVisibility(View.VISIBLE);
                        nodata_layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 仅拦截点击事件
                            }
                        });
                    }
                    break;
                default:
                    // Any other what carries a server message string in msg.obj, which is shown
                    // before the same no-data switch.
                    if (!isShowBaffle) {
                        break;
                    }
                    povertyReliefSurveyView.setData(-1, -1, null, -1, -1);
                    info = (String) msg.obj;
                    T.showShort(HomeActivity.this, info);
                    body_layout.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.VISIBLE);
                    nodata_layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 仅拦截点击事件
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 判断权限code码中是否包含最顶级区划的code码
     */
    private boolean isFlagDivision(ArrayList<String> codes) {
        // True when any code equals the code of the first entry of app.getDivisions(); an empty
        // list gives false. isIncludePerssion treats that as permission for every division.
        int count = codes.size();
        for (int i = 0; i < count; i++) {
            if (codes.get(i).equals(app.getDivisions().get(0).getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A code is permitted when the top division is among the permissions, or when the code or its
     * direct parent is in the list. Example: with permissions [X], X and a child of X pass, but a
     * grandchild of X does not. The code must be in the division map, or the parent lookup throws.
     */
    private boolean isIncludePerssion(String code, ArrayList<String> perssions) {
        int count = perssions.size();
        if (!isFlagDivision(perssions)) {
            for (int i = 0; i < count; i++) {
                if (perssions.get(i).equals(code) || perssions.get(i).equals(app.getDivisionMap().get(code).getParentCode())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Changing the year stores the selection and reloads the current division for it. INVISIBLE
     * hides the old figures but keeps the layout's space until the result arrives.
     */
    private class OnChangeYearListener implements RealyYearView.OnYearChangeListener {

        @Override
        public void onChange(int year) {
            selectYear = year;
            body_layout.setVisibility(View.INVISIBLE);
            getPovertyStatus(nowYear - selectYear, nowCode, true);
        }
    }

    /**
     * Placeholder status for a division outside the permissions: counts are -1, the ratio is 0 and
     * leaderCount is 0, so setView sets the per-leader value to -1 and jumpPoorActivity refuses to
     * open a list, since the actual count is not above 0.
     */
    private PovertyStatus getNoPerssionData() {
        PovertyStatus poverryStatus = new PovertyStatus();
        poverryStatus.setCode(nowCode);
        poverryStatus.setpFamily(-1);
        poverryStatus.setpCountry(-1);
        poverryStatus.setpRatio(0);
        poverryStatus.setPlanPReduce(-1);
        poverryStatus.setActualPReduce(-1);
        poverryStatus.setLeaderCount(0);
        poverryStatus.setpFamily(-1);
        poverryStatus.setPlanPReducePeople(-1);
        poverryStatus.setActualPReducePeople(-1);
        poverryStatus.setDailyCheckOut(-1);
        poverryStatus.setDailyCheckIn(-1);
        return poverryStatus;
    }

    /**
     * Called when a division is picked in the AreaView. nowCode changes before the permission
     * check, so the listeners, onResume and later year changes all use the new division even when
     * only placeholders are shown.
     */
    private class HomeDivisionListener implements AreaView.OnDivisionClickListener {
        @Override
        public void onClick(String code) {
            nowCode = code;
            if (isIncludePerssion(nowCode, codeArray)) {
                getPovertyStatus(nowYear - selectYear, code, true);
            } else {
                povertyStatus = getNoPerssionData();
                setView();
                setPieView();
                // As in onResume, the click listeners of pieGroup entries 0 to 7 are cleared while
                // placeholder values are on screen; the next successful load sets them again
                // through setFlagTownListener.
                for (int i = 0; i < 8; i++) {
                    pieGroup[i].setOnClickListener(null);
                }
            }
        }
    }
}
