/*
 * Lists GuaranteeBean records for one selected year, loaded through GuaranteeTask, and lets the
 * user switch the year through a dialog of year buttons. onCreate picks the starting year, builds
 * the year choices and the views, then calls request. Every reload goes through request with the
 * current selectYear: pull to refresh, the dialog's confirm button and a RESULT_OK return for
 * FORSULT_DETAIL. The handler takes the task's reply and switches between the list and the no-data
 * view, showing an error text when what is not 0.
 */
package com.cyvonia.aqfp.android.phone.guarantee.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.division.view.FlowLayout;
import com.cyvonia.aqfp.android.phone.guarantee.adapter.GuaranteeAdapter;
import com.cyvonia.aqfp.android.phone.guarantee.bean.GuaranteeBean;
import com.cyvonia.aqfp.android.phone.guarantee.task.GuaranteeTask;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 两不愁三保障
 */
public class GuaranteeListActivity extends Activity {
    private RelativeLayout rl_back, baffleLayout, nodataLayout, year_layout;

    private XListView listView;
    private GuaranteeAdapter adapter;
    private ArrayList<GuaranteeBean> list = new ArrayList<>();

    private CornerDialog selectYear_cd;
    private Button[] year_btns;
    private FlowLayout selectYear_lay;
    private View year_lay;
    private BaffleView baffleView;
    private NoDataView noDataView;
    /**
     * Static, so the selected year is shared by all instances of this activity and is visible to
     * other classes; the year buttons change it directly.
     */
    public static int selectYear;

    /**
     * Holds 2017 to 2020 and is filled once in onCreate.
     */
    private ArrayList<Integer> yearlists; //年份list

    private TextView year_tv;

    /**
     * Request code to use when starting a screen whose RESULT_OK should reload this list.
     */
    public static final int FORSULT_DETAIL = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowcard_layout);

        // The clock year is raised to at least 2018, so a device set to 2016 starts on 2018.
        selectYear = Calendar.getInstance().get(Calendar.YEAR);
        if (selectYear<2018){
            selectYear=2018;
        }

        yearlists = new ArrayList<>();
        // The fixed choices are 2017, 2018, 2019 and 2020; 2017 can only be picked by hand, and a
        // starting year after 2020 leaves no button marked as selected.
        for (int i = 0; i < 4; i++) {
            yearlists.add(2017 + i);
        }

        initView();
        request(false);
    }

    /**
     * Each call builds a new GuaranteeTask and queries selectYear; hasBaffle shows the loading
     * overlay, which the handler hides on every reply.
     */
    private void request(boolean hasBaffle) {
        if (hasBaffle)
            baffleLayout.setVisibility(View.VISIBLE);
        GuaranteeTask task = new GuaranteeTask(this, handler, null);
        task.query(selectYear, null);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The overlay and both XListView indicators are reset first, whatever the outcome.
            baffleLayout.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            if (msg.what == 0) {
                // Success replaces the list field; the adapter is created on the first non-empty
                // result and is refreshed through setList after that.
                list = (ArrayList<GuaranteeBean>) msg.obj;
                if (list != null && list.size() > 0) {
                    if (adapter == null) {
                        adapter = new GuaranteeAdapter(GuaranteeListActivity.this, list);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setList(list);
                    }
                    listView.setVisibility(View.VISIBLE);
                    nodataLayout.setVisibility(View.GONE);
                } else {
                    // An empty or null result hides the list and shows the no-data view.
                    listView.setVisibility(View.GONE);
                    nodataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure msg.obj is shown as a toast. The list field is not replaced, so rows
                // from an earlier success stay on screen and the no-data view appears only if
                // there were none.
                T.showShort(GuaranteeListActivity.this, msg.obj.toString());
                if (list == null || list.size() == 0) {
                    listView.setVisibility(View.GONE);
                    nodataLayout.setVisibility(View.VISIBLE);
                }
            }
            return true;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // Only RESULT_OK for FORSULT_DETAIL triggers a reload, which is shown with the
            // overlay.
            if (FORSULT_DETAIL == requestCode) {
                request(true);
            }
        }
    }

    /**
     * Runs each time the dialog opens and builds a new layout and new buttons into year_lay and
     * year_btns, so they reflect the current selectYear.
     */
    private void initSelectYearView(ArrayList<Integer> yearlists) {
        final int count = yearlists.size(); //获取数目
        year_lay = LayoutInflater.from(GuaranteeListActivity.this).inflate(R.layout.choose_flow_view, null);

        selectYear_lay = (FlowLayout) year_lay.findViewById(R.id.choose_flow_lay);
        year_btns = new Button[yearlists.size()];
        for (int i = 0; i < count; i++) {
            LayoutInflater mInflater = LayoutInflater.from(GuaranteeListActivity.this);
            final Button childBtn = (Button) mInflater.inflate(R.layout.fl_tv, selectYear_lay, false);

            childBtn.setText(String.valueOf(yearlists.get(i)));
            childBtn.setTag(yearlists.get(i));
            // Marks the button that matches the current year, for example 2019 when selectYear is
            // 2019.
            if (selectYear == yearlists.get(i)) {
                childBtn.setSelected(true);
            }
            childBtn.setTextColor(Color.parseColor("#393939"));
            childBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap updates selectYear and the shown year at once and moves the selection
                    // mark. No data loads until the confirm button; cancel only closes the dialog
                    // and leaves the tapped year in place.
                    selectYear = (int) view.getTag();
                    year_tv.setText(""+selectYear);
                    for (int i = 0; i < year_btns.length; i++){
                        year_btns[i].setSelected(false);
                    }
                    childBtn.setSelected(true);
                }
            });
            year_btns[i] = childBtn;
            selectYear_lay.addView(childBtn);
        }
    }

    private void initView() {
        year_layout = (RelativeLayout) findViewById(R.id.year_layout);

        findViewById(R.id.right_create).setVisibility(View.GONE);

        year_tv = (TextView) findViewById(R.id.selectyear);
        year_tv.setText("" + selectYear);

        year_layout.setOnClickListener(new SelectYearListener());

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectYear_cd = new CornerDialog(this);
        selectYear_cd.setCanceledOnTouchOutside(true);
        selectYear_cd.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectYear_cd.dismiss();
            }
        });
        // Confirm reloads for whatever year the buttons last set.
        selectYear_cd.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectYear_cd.dismiss();
                request(true);
            }
        });

        listView = (XListView) findViewById(R.id.knowcardlist);
        // Pull to refresh reloads without the overlay; onLoadMore is empty, and load-more is
        // turned off below.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                request(false);
            }

            @Override
            public void onLoadMore() {
            }
        });
        listView.setPullLoadEnable(false);

        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
        baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);

        nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
        noDataView = new NoDataView(this);
        nodataLayout.addView(noDataView);

        ((TextView) findViewById(R.id.tv_title)).setText("两不愁三保障");
    }

    /**
     * Opening the dialog rebuilds the year buttons before setting them as the dialog body.
     */
    private class SelectYearListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            initSelectYearView(yearlists);
            selectYear_cd.setTitle("选择年份");
            selectYear_cd.setBody(year_lay);
            selectYear_cd.showDialog();
        }
    }
}
