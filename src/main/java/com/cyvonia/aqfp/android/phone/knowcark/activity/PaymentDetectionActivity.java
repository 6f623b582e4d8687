/*
 * Lists households' yearly income and expense records, one row per DetectionBean, for a chosen
 * year. onCreate takes the year from the Intent or the current calendar year, covers the screen
 * with the baffle view and asks QueryPersonDataTask for that year. The task replies through
 * clearHandler, which either pushes the list into KnowCardAdapter or shows the no-data view. The
 * year dialog, built from a fixed list of years, and pull-to-refresh both lead back to
 * queryClearCard. The add button opens ModifyPDActivity, and the bean it returns is merged into
 * the list by poorcode in onActivityResult.
 */
package com.cyvonia.aqfp.android.phone.knowcark.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.division.view.FlowLayout;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.knowcark.adapter.KnowCardAdapter;
import com.cyvonia.aqfp.android.phone.knowcark.bean.DetectionBean;
import com.cyvonia.aqfp.android.phone.knowcark.task.QueryPersonDataTask;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 脱贫详情 收入支出一览
 */
public class PaymentDetectionActivity extends Activity {


    private RelativeLayout nodataLayout;

    private XListView cardListView;

    private KnowCardAdapter adapter;

    /**
     * Data behind the adapter; the handler replaces it with the task's list, and onActivityResult
     * edits it in place before passing it to the adapter again.
     */
    private ArrayList<DetectionBean> list = new ArrayList<DetectionBean>();

    private NoDataView noDataView;//没有数据时的界面

    private RelativeLayout baffleLayout;

    //跳转二级界面 返回
    public static final int ADDRESULT = 101;
    /**
     * onActivityResult handles this code the same way as ADDRESULT.
     */
    public static final int GODETAIL = 102;
    private BaffleView baffleView;

    private TextView year_tv;

    private RelativeLayout year_layout;

    private FlowLayout selectYear_lay;

    private CornerDialog selectYear_cd;

    /**
     * Buttons of the year dialog that is currently open; they are rebuilt on every opening, so
     * each click handler deselects the current set.
     */
    private Button[] year_btns;

    private View year_lay;

    private ArrayList<Integer> yearlists;

    /**
     * Public static year being shown; the add button and the year dialog both read it.
     */
    public static int selectYear ;

    /**
     * Year tapped in the dialog but not yet confirmed; 0 means nothing has been tapped since the
     * dialog opened.
     */
    private int tempSelectYear;

    private ImageView addLay;

    private RelativeLayout rl_back;//返回布局
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowcard_layout);
        selectYear = getIntent().getIntExtra("year",0);
        yearlists = new ArrayList<>();

        // Fixed choices are 2017 to 2020; the current year is not added, so a default outside this
        // range leaves no button preselected.
        for(int i = 0;i < 4;i++){
            yearlists.add(2017+i);
        }

        // initView must come first, because it assigns cardListView, which the adapter is then set
        // on.
        initView();
        adapter = new KnowCardAdapter(this,list);
        cardListView.setAdapter(adapter);

        // A missing or 0 year extra falls back to the device's current year.
        if(selectYear == 0){
            Calendar c = Calendar.getInstance();
            selectYear = c.get(Calendar.YEAR);
        }
        year_tv.setText(""+selectYear);
        // The baffle covers the screen until clearHandler hides it when the task replies.
        baffleLayout.setVisibility(View.VISIBLE);
        queryClearCard(selectYear);
    }





    /**
     * Built during construction on the main thread, so the task's messages run on that looper and
     * may touch views; every reply, success or not, first hides the baffle and ends a
     * pull-to-refresh.
     */
    Handler clearHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            baffleLayout.setVisibility(View.GONE);
            cardListView.stopRefresh();
            switch (msg.what) {
                // what 0 carries the record list in obj; any other value counts as an error, and
                // obj's text is passed to T.showShort.
                case 0:
                    list = (ArrayList<DetectionBean>) msg.obj;
                    // An empty result hides the list view but does not update the adapter, which
                    // keeps whatever cards it held.
                    if (list == null || list.size() <= 0){
                        cardListView.setVisibility(View.GONE);
                        nodataLayout.setVisibility(View.VISIBLE);
                    }else {
                        adapter.setCards(list);
                        cardListView.setVisibility(View.VISIBLE);
                        nodataLayout.setVisibility(View.GONE);
                    }

                    break;

                default:
                    T.showShort(PaymentDetectionActivity.this,msg.obj.toString());
                    break;
            }
            return true;
        }
    });

    /**
     * 查询收入记录
     */
    private void  queryClearCard(int selectYear ){
       // The parameter shadows the static selectYear; a new task is created for every query, with
       // null as its third argument.
       new QueryPersonDataTask(this,clearHandler,null).querypersondata(selectYear);
    }
    private void initView() {
        year_layout = (RelativeLayout) findViewById(R.id.year_layout);
        addLay = (ImageView) findViewById(R.id.right_create);
        addLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent();
                // The add screen receives the year being viewed, and its result comes back under
                // ADDRESULT.
                intent.putExtra("year",selectYear);
                intent.setClass(PaymentDetectionActivity.this,ModifyPDActivity.class);
                startActivityForResult(intent,ADDRESULT);
            }
        });

        year_tv = (TextView) findViewById(R.id.selectyear);
        year_layout.setOnClickListener(new SelectYearListener());
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {//退出
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        selectYear_cd = new CornerDialog(this);
        selectYear_cd.setCanceledOnTouchOutside(true);
        selectYear_cd.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectYear_cd.dismiss();
            }
        });
        selectYear_cd.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectYear_cd.dismiss();
                // If nothing was tapped, the old year stays, but the list is still cleared and
                // queried again, so confirming then acts as a reload.
                if(tempSelectYear != 0){
                    selectYear = tempSelectYear;
                    tempSelectYear =0;
                }
                year_tv.setText(""+selectYear);
                baffleLayout.setVisibility(View.VISIBLE);
                // Clearing before the query keeps the previous year's rows off screen while the
                // new ones load.
                list.clear();
                adapter.setCards(list);
                queryClearCard(selectYear);
            }
        });
        cardListView = (XListView) findViewById(R.id.knowcardlist);
        // Pull-to-refresh queries the current year again; load-more does nothing and is switched
        // off just below.
        cardListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
               queryClearCard(selectYear);
            }

            @Override
            public void onLoadMore() {

            }
        });
        cardListView.setPullLoadEnable(false);
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
        baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);
        nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
        noDataView = new NoDataView(this);
        nodataLayout.addView(noDataView);
    }



    private class SelectYearListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Resets the pending choice and rebuilds the buttons, so each opening starts from
            // selectYear.
            tempSelectYear = 0;
            initSelectYearView(yearlists);
            selectYear_cd.setTitle("选择年份");
            selectYear_cd.setBody(year_lay);
            selectYear_cd.showDialog();
        }

    }

    /**
     * 初始化年份选择对话框
     * @param years
     */
    private void initSelectYearView(ArrayList<Integer> years) {
        int count = years.size();
        year_lay = LayoutInflater.from(this).inflate(R.layout.choose_flow_view, null);
        selectYear_lay = (FlowLayout) year_lay.findViewById(R.id.choose_flow_lay);
        year_btns = new Button[years.size()];
        for (int i = 0; i < count; i++) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            final Button childBtn = (Button) mInflater.inflate(R.layout.fl_tv,
                    selectYear_lay, false);
            childBtn.setText(String.valueOf(years.get(i)));
            childBtn.setTag(years.get(i));
            // The Integer from the list is unboxed for the comparison; for example, selectYear
            // 2018 preselects the button labelled 2018.
            if(selectYear == years.get(i)){
                childBtn.setSelected(true);
            }
            childBtn.setTextColor(Color.parseColor("#393939"));
            childBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the Integer year set above; tapping stores it as pending and
                    // moves the selection mark onto this button alone.
                    tempSelectYear = (int) view.getTag();
                    for (int j=0;j<(year_btns.length);j++){
                        year_btns[j].setSelected(false);
                    }
                    childBtn.setSelected(true);
                }
            });
            year_btns[i] = childBtn;
            selectYear_lay.addView(childBtn);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            if(requestCode == ADDRESULT || requestCode == GODETAIL){
                DetectionBean tBean = (DetectionBean) data.getSerializableExtra("data");
                if(tBean != null){
                    // Matching is by poorcode: a returned bean with the same poorcode as an
                    // existing row replaces that row and returns early without touching
                    // visibility; otherwise it is appended and the list is shown in case the
                    // no-data view was up.
                    for(int i = 0;i < list.size();i++){
                        if(tBean.poorcode.equals(list.get(i).poorcode)){
                            list.set(i,tBean);
                            adapter.setCards(list);
                            return;
                        }
                    }
                    list.add(tBean);
                    adapter.setCards(list);
                    cardListView.setVisibility(View.VISIBLE);
                    nodataLayout.setVisibility(View.GONE);
                }
            }
        }
    }

}
