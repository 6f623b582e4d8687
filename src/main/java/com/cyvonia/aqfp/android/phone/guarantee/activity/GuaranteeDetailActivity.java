/*
 * Shows and edits one household's guarantee record for a single year: the two worries (eating,
 * clothing), housing, water, and the education and medical member lists. The record arrives as the
 * "data" extra and initData copies it into the views. Picking another year or household calls
 * request(), and handler swaps in the queried record. Child screens return member and choice edits
 * through onActivityResult; these change bean and the pending-delete maps, which the save button
 * sends through GuaranteeTask.modify. baffleLayout covers the screen while any task runs, and each
 * result handler hides it again.
 */
package com.cyvonia.aqfp.android.phone.guarantee.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollListView;
import com.cyvonia.aqfp.android.phone.division.view.FlowLayout;
import com.cyvonia.aqfp.android.phone.guarantee.adapter.DetailAdapter;
import com.cyvonia.aqfp.android.phone.guarantee.bean.ChooseBean;
import com.cyvonia.aqfp.android.phone.guarantee.bean.G_ChildBean;
import com.cyvonia.aqfp.android.phone.guarantee.bean.GuaranteeBean;
import com.cyvonia.aqfp.android.phone.guarantee.task.GuaranteeTask;
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.aqfp.android.phone.helplog.task.GetMyPoorListTask;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.view.ChooseFlowView;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

/**
 * @description 新增/编辑扶贫保障信息
 */
public class GuaranteeDetailActivity extends Activity {
    private TextView tv_year, tv_name;
    private NoScrollListView educationListview, medicalListview;
    /**
     * The record being edited. Each successful query replaces it, onActivityResult changes its
     * fields and lists in place, and save sends it as it stands.
     */
    private GuaranteeBean bean;
    private Button btn_addMedical;
    private Button btn_addEdu;
    private TextView tv_eat;
    private TextView tv_wear;
    private TextView tv_houseArea;
    private TextView tv_houseStc;
    private TextView tv_isDanger;
    private TextView tv_dangerLevel;
    private TextView tv_waterDiff;
    private RelativeLayout baffleLayout;
    private TextView tv_waterSafe;
    private CornerDialog choosePoorDialog, quitDialog;
    /**
     * Year shown and queried. The year dialog and a failed query both reassign it, and save copies
     * it into bean.year.
     */
    private int year;// 年份
    private ArrayList<Integer> yearlists;
    private FlowLayout selectYear_lay;
    private View year_lay;
    private CornerDialog selectYear_cd;
    /**
     * Rebuilt each time the year dialog opens, so it always matches the buttons in the current
     * year_lay.
     */
    private Button[] year_btns;
    /**
     * Holds the year chosen in the dialog. It becomes year only when 确定 is pressed, so a cancelled
     * dialog leaves year unchanged.
     */
    private int selectedYear;
    private String poorName, poorcode;
    private DetailAdapter edaAdapter, medicalAdapter;

    /**
     * The two CodeId maps go from memberCode to the server id of members loaded with the record.
     * The two Delete maps hold the same pairs for loaded members removed since then. Members added
     * in this session have no entry, so deleting one queues nothing.
     */
    private HashMap<String, String> eduCodeIdMap = new HashMap<>();
    private HashMap<String, String> eduDeleteMap = new HashMap<>();
    private HashMap<String, String> medicalCodeIdMap = new HashMap<>();
    private HashMap<String, String> medicalDeleteMap = new HashMap<>();

    /**
     * Keys shared with the member-editing screens: EXTRA_SAVE carries an added or edited member,
     * and EXTRA_DELETE carries the memberCode of a member to remove.
     */
    public static final String EXTRA_SAVE = "extra_save";
    public static final String EXTRA_DELETE = "extra_delete";
    public static final String EXTRA_POOR_CODE = "extra_poor_code";
    /**
     * Request codes that tell onActivityResult which screen is returning.
     */
    public static final int FORRESULT_EDU = 1001;
    public static final int FORRESULT_MEDICAL = 1002;
    public static final int FORRESULT_EAT = 1003;
    public static final int FORRESULT_WEAR = 1004;
    /**
     * Fetched on the first tap of the household picker and reused afterwards. It stays empty when
     * a fetch returns nothing, so the next tap fetches again.
     */
    private ArrayList<SimplePoorBean> poorList = new ArrayList<>();

    /**
     * Set by any RESULT_OK from a child screen, even one that changes nothing. Cleared when a
     * record loads. While true, goBack asks before closing.
     */
    private boolean hasChange = false;
    /**
     * Receives the GetMyPoorListTask result: what 0 with the list in obj on success, anything else
     * on failure.
     */
    private Handler poorChooseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (baffleLayout != null)
                baffleLayout.setVisibility(View.GONE);
            if (msg.what == 0) {
                if (msg.obj != null) {
                    poorList = (ArrayList<SimplePoorBean>) msg.obj;
                    // The dialog opens only when at least one household came back. Otherwise a
                    // toast is shown and the cache stays empty.
                    if (poorList.size() > 0)
                        showPoorChooseDialog();
                    else
                        T.showLong(FPApp.getInstance(), "没有我的帮扶对象");
                }
            } else {
                // Shows the task's own message when it sent a String, and a generic failure text
                // otherwise.
                if (msg.obj != null && msg.obj instanceof String)
                    T.showLong(FPApp.getInstance(), (String) msg.obj);
                else
                    T.showLong(FPApp.getInstance(), "获取帮扶对象失败");
            }
        }
    };

    /**
     * 数据加载handler
     */
    private Handler handler = new Handler(new Handler.Callback() {

        // Receives the GuaranteeTask.query result: what 0 with a GuaranteeBean in obj on success,
        // an error String otherwise.
        @Override
        public boolean handleMessage(Message msg) {
            baffleLayout.setVisibility(View.GONE);
            if (msg.what == 0) {
                bean = (GuaranteeBean) msg.obj;
                // Stamps the new record with the year, name and code it was queried for. The
                // failure branch below rolls back to these values later.
                bean.year = year;
                bean.name = poorName;
                bean.poorcode = poorcode;
                // Pending deletions and member ids belonged to the previous record, so they are
                // dropped before the new one is shown.
                eduDeleteMap.clear();
                medicalDeleteMap.clear();
                eduCodeIdMap.clear();
                medicalCodeIdMap.clear();
                hasChange = false;
                // initData fills the member maps again from the new lists, which is why they were
                // cleared just before.
                initData();
            } else {
                // On failure, year, poorcode and poorName roll back to the values held by bean,
                // which still describes the last record that loaded. These fields were already
                // changed by the year dialog or the poor picker before the query was sent.
                year = bean.year;
                poorcode = bean.poorcode;
                poorName = bean.name;
                if (edaAdapter != null)
                    edaAdapter.setPoorCode(poorcode);
                if (medicalAdapter != null)
                    medicalAdapter.setPoorCode(poorcode);
                T.showShort(GuaranteeDetailActivity.this, (String) msg.obj);
            }
            return true;
        }
    });

    /**
     * 保存handler
     */
    private Handler saveHandler = new Handler(new Handler.Callback() {

        // On success the caller gets RESULT_OK and the screen closes. On failure only the message
        // shows, so the edits and pending deletions stay for another try.
        @Override
        public boolean handleMessage(Message msg) {
            baffleLayout.setVisibility(View.GONE);
            if (msg.what == 0) {
                T.showShort(GuaranteeDetailActivity.this, "保存成功");
                setResult(RESULT_OK);
                finish();
            } else {
                T.showShort(GuaranteeDetailActivity.this, (String) msg.obj);
            }
            return true;
        }
    });

    /**
     * The 是 (1) and 否 (0) options given to ChooseListActivity for both worries. The chosen value
     * is stored in worriedeat or worriedwear, where -1 means not yet chosen.
     */
    private ArrayList<ChooseBean> chooseBeanArrayList = new ArrayList<>();// 是否弹窗数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guaranteedetail);
        // The "data" extra must be present: poorName is read from it two lines down, and initData
        // dereferences it.
        bean = (GuaranteeBean) getIntent().getSerializableExtra("data");
        year = getIntent().getIntExtra("year", 2018);
        poorcode = getIntent().getStringExtra(EXTRA_POOR_CODE);
        // The household name comes from the record, but the code comes from its own extra.
        poorName = bean.name;
        yearlists = new ArrayList<>();
        // Four consecutive years, offered as buttons by the year dialog.
        for (int i = 0; i < 4; i++) {
            yearlists.add(i + 2017);
        }
        chooseBeanArrayList.add(new ChooseBean("是", 1));
        chooseBeanArrayList.add(new ChooseBean("否", 0));
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    /**
     * 绑定筛选年限的数据
     *
     * @param years 年限list
     */
    private void initSelectYearView(ArrayList<Integer> years) {
        // Runs on every opening of the year dialog. It starts selectedYear from year and marks
        // that year's button, so the dialog always opens showing the current year.
        int count = years.size();
        selectedYear = year;
        year_lay = LayoutInflater.from(this).inflate(R.layout.choose_flow_view, null);
        selectYear_lay = (FlowLayout) year_lay.findViewById(R.id.choose_flow_lay);
        year_btns = new Button[years.size()];
        for (int i = 0; i < count; i++) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            final Button childBtn = (Button) mInflater.inflate(R.layout.fl_tv, selectYear_lay, false);
            childBtn.setText(String.valueOf(years.get(i)));
            childBtn.setTag(years.get(i));
            // Compares the int field with an unboxed Integer, so it matches by value. A year
            // outside the list leaves no button selected.
            if (year == years.get(i))
                childBtn.setSelected(true);
            childBtn.setTextColor(Color.parseColor("#393939"));
            childBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Tapping a button only marks the choice. 确定 then takes it as year and
                    // queries for that year.
                    selectedYear = (int) view.getTag();
                    // Clearing every button and then selecting the tapped one keeps exactly one
                    // year highlighted.
                    for (int j = 0; j < year_btns.length; j++) {
                        year_btns[j].setSelected(false);
                    }
                    childBtn.setSelected(true);
                }
            });

            year_btns[i] = childBtn;
            selectYear_lay.addView(childBtn);
        }
    }

    /**
     * 初始化控件与数据
     */
    private void initData() {
        // Shows the year field rather than bean.year. After a failed query the rollback has made
        // the two agree again.
        tv_year.setText(year + "");
        tv_name.setText(bean.name);
        tv_eat.setText(bean.getWorriedeat());
        tv_wear.setText(bean.getWorriedwear());
        // The cast drops the fractional part, so an area of 85.7 shows as 85.
        int area = (int) bean.houseArea;
        tv_houseArea.setText(String.valueOf(area));
        if (StringUtil.isEmpty(bean.houseStructure))
            tv_houseStc.setText("");
        else
            tv_houseStc.setText(bean.houseStructure);
        tv_isDanger.setText(bean.getIsDangerHouse());
        if (StringUtil.isEmpty(bean.dangerLevel))
            tv_dangerLevel.setText("");
        else
            tv_dangerLevel.setText(bean.dangerLevel);
        tv_waterDiff.setText(bean.getWaterDiff());
        tv_waterSafe.setText(bean.getWaterSafe());
        if (bean.educations != null && bean.educations.size() > 0) {
            // Shallow copy, so adding and removing members works on a list this screen owns. The
            // members themselves are shared. The medical list below is used as it is.
            bean.educations = (ArrayList<G_ChildBean>) bean.educations.clone();
            edaAdapter = new DetailAdapter(GuaranteeDetailActivity.this, bean.educations, true);
            edaAdapter.setPoorCode(poorcode);
            educationListview.setAdapter(edaAdapter);
            educationListview.setVisibility(View.VISIBLE);
            for (int i = 0; i < bean.educations.size(); i++) {
                // If two members share a memberCode, the id of the later one is kept. Only
                // non-empty lists are recorded; the maps start empty in onCreate and are cleared
                // by handler before a reload.
                eduCodeIdMap.put(bean.educations.get(i).memberCode, bean.educations.get(i).id);
            }
        } else {
            educationListview.setVisibility(View.GONE);
        }
        if (bean.medicals != null && bean.medicals.size() > 0) {
            medicalAdapter = new DetailAdapter(GuaranteeDetailActivity.this, bean.medicals, false);
            medicalAdapter.setPoorCode(poorcode);
            medicalListview.setAdapter(medicalAdapter);
            medicalListview.setVisibility(View.VISIBLE);
            for (int i = 0; i < bean.medicals.size(); i++) {
                medicalCodeIdMap.put(bean.medicals.get(i).memberCode, bean.medicals.get(i).id);
            }
        } else {
            medicalListview.setVisibility(View.GONE);
        }
    }

    /**
     * 选择帮扶对象弹窗
     */
    private void showPoorChooseDialog() {
        // The dialog is created once and reused. Its body is rebuilt on every opening so that the
        // current poorcode is preselected.
        if (choosePoorDialog == null) {
            choosePoorDialog = new CornerDialog(this);
        }
        final ChooseFlowView choosePoorFlowView = new ChooseFlowView(this, 0, false);
        choosePoorDialog.hideTitle();
        choosePoorDialog.hideNegativeButton();
        choosePoorDialog.setCancelable(true);
        choosePoorDialog.setCanceledOnTouchOutside(true);
        choosePoorFlowView.setData(HelpLogUtil.getChooseBeansByPoorList(poorList, poorcode));
        choosePoorDialog.setBody(choosePoorFlowView);
        choosePoorDialog.setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePoorDialog.dismiss();
                // Yields null when nothing is selected. The dialog then just closes and no query
                // is sent.
                SimplePoorBean tpoorBean = HelpLogUtil.convertChooseBean2Poor(choosePoorFlowView.getSelectChooseBean(), poorList);
                if (tpoorBean != null) {
                    poorcode = tpoorBean.poorid;
                    poorName = tpoorBean.name;
                    // The adapters switch to the new code before the query. If the query fails,
                    // handler switches them back.
                    if (edaAdapter != null)
                        edaAdapter.setPoorCode(poorcode);
                    if (medicalAdapter != null)
                        medicalAdapter.setPoorCode(poorcode);
                    request();
                }
            }
        });
        choosePoorDialog.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled child screen, changes nothing and leaves
        // hasChange as it was.
        if (Activity.RESULT_OK == resultCode) {
            hasChange = true;
            switch (requestCode) {
                case FORRESULT_WEAR:
                    // Both choice screens return their pick as "choose_bean". Its value (1 or 0)
                    // replaces the field, and the getter gives the text to show.
                    ChooseBean wearBean = (ChooseBean) data.getSerializableExtra("choose_bean");
                    bean.worriedwear = wearBean.value;
                    tv_wear.setText(bean.getWorriedwear());
                    break;
                case FORRESULT_EAT:
                    ChooseBean eatBean = (ChooseBean) data.getSerializableExtra("choose_bean");
                    bean.worriedeat = eatBean.value;
                    tv_eat.setText(bean.getWorriedeat());
                    break;
                case FORRESULT_EDU:
                    String delete = data.getStringExtra(EXTRA_DELETE);
                    // An empty delete extra means this is a save, and EXTRA_SAVE should then hold
                    // the member.
                    if (StringUtil.isEmpty(delete)) {
                        G_ChildBean childBean = (G_ChildBean) data.getSerializableExtra(EXTRA_SAVE);
                        if (childBean != null) {
                            // Saving a member again cancels any deletion still pending for it.
                            // Example: loaded A and B, delete A, then save A again. The delete map
                            // ends empty, A is appended after B, and A gets back its old id from
                            // eduCodeIdMap.
                            eduDeleteMap.remove(childBean.memberCode);
                            int i;
                            if (bean.educations != null && bean.educations.size() > 0) {
                                // Replaces the entry with the same memberCode. If the loop runs to
                                // the end (i equals size) there was no match, and the member is
                                // appended instead.
                                for (i = 0; i < bean.educations.size(); i++) {
                                    if (childBean.memberCode.equals(bean.educations.get(i).memberCode)) {
                                        // The id comes only from the map, so a member not loaded
                                        // with the record gets a null id whatever the returned
                                        // bean carried.
                                        childBean.id = eduCodeIdMap.get(childBean.memberCode);
                                        bean.educations.set(i, childBean);
                                        break;
                                    }
                                }
                                if (i >= bean.educations.size()) {
                                    childBean.id = eduCodeIdMap.get(childBean.memberCode);
                                    bean.educations.add(childBean);
                                }
                            } else {
                                bean.educations = new ArrayList<G_ChildBean>();
                                childBean.id = eduCodeIdMap.get(childBean.memberCode);
                                bean.educations.add(childBean);
                            }
                        }
                    } else {
                        // Only members known from the loaded record get a server deletion queued.
                        // Others are simply dropped from the list.
                        String eduDeleid = eduCodeIdMap.get(delete);
                        if (!StringUtil.isEmpty(eduDeleid)) {
                            eduDeleteMap.put(delete, eduDeleid);
                        }
                        if (bean.educations != null && bean.educations.size() > 0) {
                            for (int i = 0; i < bean.educations.size(); i++) {
                                if (delete.equals(bean.educations.get(i).memberCode)) {
                                    // Removes only the first entry with that memberCode.
                                    bean.educations.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    // Builds a new adapter on each change instead of notifying the old one. An
                    // empty list hides the list view.
                    if (bean.educations != null && bean.educations.size() > 0) {
                        edaAdapter = new DetailAdapter(GuaranteeDetailActivity.this, bean.educations, true);
                        edaAdapter.setPoorCode(poorcode);
                        educationListview.setAdapter(edaAdapter);
                        educationListview.setVisibility(View.VISIBLE);
                    } else
                        educationListview.setVisibility(View.GONE);
                    break;

                case FORRESULT_MEDICAL:
                    // Same flow as the education case, using the medical list and its two maps.
                    String deleteM = data.getStringExtra(EXTRA_DELETE);
                    if (StringUtil.isEmpty(deleteM)) {
                        G_ChildBean childBean = (G_ChildBean) data.getSerializableExtra(EXTRA_SAVE);
                        if (childBean != null) {
                            medicalDeleteMap.remove(childBean.memberCode);
                            int i;
                            if (bean.medicals != null && bean.medicals.size() > 0) {
                                for (i = 0; i < bean.medicals.size(); i++) {
                                    if (childBean.memberCode.equals(bean.medicals.get(i).memberCode)) {
                                        childBean.id = medicalCodeIdMap.get(childBean.memberCode);
                                        bean.medicals.set(i, childBean);
                                        break;
                                    }
                                }
                                if (i >= bean.medicals.size()) {
                                    childBean.id = medicalCodeIdMap.get(childBean.memberCode);
                                    bean.medicals.add(childBean);
                                }
                            } else {
                                bean.medicals = new ArrayList<G_ChildBean>();
                                childBean.id = medicalCodeIdMap.get(childBean.memberCode);
                                bean.medicals.add(childBean);
                            }
                        }
                    } else {
                        // As with education, only a member that has a loaded id is queued for
                        // server deletion.
                        String mDeleteId = medicalCodeIdMap.get(deleteM);
                        if (!StringUtil.isEmpty(mDeleteId)) {
                            medicalDeleteMap.put(deleteM, mDeleteId);
                        }
                        if (bean.medicals != null && bean.medicals.size() > 0) {
                            for (int i = 0; i < bean.medicals.size(); i++) {
                                if (deleteM.equals(bean.medicals.get(i).memberCode)) {
                                    bean.medicals.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    if (bean.medicals != null && bean.medicals.size() > 0) {
                        medicalAdapter = new DetailAdapter(GuaranteeDetailActivity.this, bean.medicals, false);
                        medicalAdapter.setPoorCode(poorcode);
                        medicalListview.setAdapter(medicalAdapter);
                        medicalListview.setVisibility(View.VISIBLE);
                    } else
                        medicalListview.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_eat = (TextView) findViewById(R.id.tv_eat);
        tv_wear = (TextView) findViewById(R.id.tv_wear);
        btn_addEdu = (Button) findViewById(R.id.btn_addEdu);
        btn_addMedical = (Button) findViewById(R.id.btn_addMedical);
        educationListview = (NoScrollListView) findViewById(R.id.eduListview);
        medicalListview = (NoScrollListView) findViewById(R.id.medicalListview);
        tv_houseArea = (TextView) findViewById(R.id.tv_house_area);
        tv_houseStc = (TextView) findViewById(R.id.tv_house_stc);
        tv_isDanger = (TextView) findViewById(R.id.tv_is_danger);
        tv_dangerLevel = (TextView) findViewById(R.id.tv_danger_level);
        tv_waterDiff = (TextView) findViewById(R.id.tv_water_diff);
        tv_waterSafe = (TextView) findViewById(R.id.tv_water_safe);
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
        // The overlay shown while tasks run. It is added here once, and its visibility is toggled
        // elsewhere.
        BaffleView baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);
        medicalListview.setDividerHeight(0);
        educationListview.setDividerHeight(0);
        // Created once. SelectYearListener sets its body again each time it opens.
        selectYear_cd = new CornerDialog(this);
        selectYear_cd.setCanceledOnTouchOutside(true);
        selectYear_cd.setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectYear_cd.dismiss();
            }
        });
        selectYear_cd.setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectYear_cd.dismiss();
                // year changes before the query is answered. If the query fails, handler sets it
                // back to bean.year.
                year = selectedYear;
                request();
            }
        });
        findViewById(R.id.yearLayout).setOnClickListener(new SelectYearListener());
        findViewById(R.id.rl_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        btn_addEdu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuaranteeDetailActivity.this, ModifyEduActivity.class);
                // Passes the current list, which may be null when the record has no education
                // members.
                intent.putExtra("list", bean.educations);
                intent.putExtra(EXTRA_POOR_CODE, poorcode);
                startActivityForResult(intent, FORRESULT_EDU);
            }
        });
        btn_addMedical.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuaranteeDetailActivity.this, ModifyMedicalActivity.class);
                intent.putExtra(EXTRA_POOR_CODE, poorcode);
                intent.putExtra("list", bean.medicals);
                startActivityForResult(intent, FORRESULT_MEDICAL);
            }
        });
        findViewById(R.id.eatLayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuaranteeDetailActivity.this, ChooseListActivity.class);
                // Eating and clothing use the same option list. Only the request code tells the
                // results apart.
                intent.putExtra("data_list", chooseBeanArrayList);
                startActivityForResult(intent, FORRESULT_EAT);
            }
        });
        findViewById(R.id.wearLayout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuaranteeDetailActivity.this, ChooseListActivity.class);
                intent.putExtra("data_list", chooseBeanArrayList);
                startActivityForResult(intent, FORRESULT_WEAR);
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // -1 means the choice was never made. Save is refused until both worries are
                // answered.
                if (bean.worriedeat == -1) {
                    T.showShort(GuaranteeDetailActivity.this, "请选择两不愁情况");
                    return;
                }
                if (bean.worriedwear == -1) {
                    T.showShort(GuaranteeDetailActivity.this, "请选择两不愁情况");
                    return;
                }
                // 教育扶持被删除的成员ID
                ArrayList<String> deleteEdu = new ArrayList<>();
                Set<Entry<String, String>> set = eduDeleteMap.entrySet();
                // Only the ids are sent. The memberCode keys were needed only to cancel a deletion
                // when a member is saved again.
                for (Entry<String, String> e : set)
                    deleteEdu.add(e.getValue());
                // 医疗保障被删除的成员ID
                ArrayList<String> deleteMedical = new ArrayList<>();
                Set<Entry<String, String>> set_medical = medicalDeleteMap.entrySet();
                for (Entry<String, String> e : set_medical)
                    deleteMedical.add(e.getValue());
                // Stays visible until saveHandler answers.
                baffleLayout.setVisibility(View.VISIBLE);
                // Copies year into the record so that the saved year is the one on screen.
                bean.year = year;
                new GuaranteeTask(GuaranteeDetailActivity.this, saveHandler, null).modify(bean, deleteEdu, deleteMedical);
            }
        });
        findViewById(R.id.poorLayout).setOnClickListener(new PoorChooseListener());
    }

    /**
     * 点击帮扶对象筛选
     */
    private class PoorChooseListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Fetches the list when the cache is null or empty. Otherwise the cached list opens
            // the dialog directly.
            if (poorList == null || poorList.size() <= 0) {
                baffleLayout.setVisibility(View.VISIBLE);
                new GetMyPoorListTask(GuaranteeDetailActivity.this, poorChooseHandler, null).getMyPoorList();
            } else
                showPoorChooseDialog();
        }
    }


    /**
     * 点击筛选年份
     */
    private class SelectYearListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Rebuilds the buttons so that they reflect the current year and not an earlier
            // unconfirmed pick.
            initSelectYearView(yearlists);
            selectYear_cd.setTitle("选择年份");
            selectYear_cd.setBody(year_lay);
            selectYear_cd.showDialog();
        }
    }

    /**
     * 查询数据
     */
    private void request() {
        // The result reaches handler, which hides the overlay and either shows the new record or
        // rolls back year and household.
        baffleLayout.setVisibility(View.VISIBLE);
        new GuaranteeTask(this, handler, null).query(year, poorcode);
    }

    /**
     * Without unsaved changes the screen closes at once. Otherwise a confirmation dialog decides.
     */
    private void goBack() {
        if (hasChange) {
            // Created once. Its buttons and text are set again on every call, which gives the same
            // result each time.
            if (quitDialog == null)
                quitDialog = new CornerDialog(this);
            quitDialog.setTitle("提示");
            quitDialog.setTextContent("确定退出？");
            quitDialog.setPositiveButton("确定", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitDialog.dismiss();
                    finish();
                }
            });
            quitDialog.setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitDialog.dismiss();
                }
            });
            quitDialog.setCancelable(true);
            quitDialog.setCanceledOnTouchOutside(true);
            quitDialog.showDialog();
        } else
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is sent to goBack instead of the superclass, so the hardware key gets the same
        // unsaved-changes check as the on-screen back control.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
