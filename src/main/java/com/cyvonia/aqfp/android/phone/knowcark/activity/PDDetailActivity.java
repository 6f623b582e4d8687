/*
 * Shows one household's yearly income and expense detail and lets the user open ModifyPDActivity
 * to edit it. onCreate reads the DetectionBean and year from the launching Intent into the static
 * bean and the year field. initView binds the views and click handlers, and initData fills every
 * text and the item list from bean. When ModifyPDActivity returns a new DetectionBean, it replaces
 * bean, initData redraws the screen, and isNeedUpdata is set so that leaving through goback hands
 * the new bean back to the caller with RESULT_OK.
 */
package com.cyvonia.aqfp.android.phone.knowcark.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.helpplan.utils.NumberFormatUtil;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.knowcark.adapter.PDItemAdapter;
import com.cyvonia.aqfp.android.phone.knowcark.bean.DetectionBean;
import com.cyvonia.aqfp.android.phone.knowcark.bean.DetectionDetailBean;

/**
 * 收入支出详情
 */
public class PDDetailActivity extends Activity {
    private RelativeLayout backLayout;
    /**
     * Request code for ModifyPDActivity; onActivityResult checks it to pick out the edit reply.
     */
    public static final int GODETAIL = 1001;
    /**
     * Year taken from the launching Intent, -1 if the extra is absent; it is shown in tv_year and
     * passed on to ModifyPDActivity.
     */
    private  int year;//年份

    private TextView totalFamily;//家庭成员
    private TextView title;//标题
    private RelativeLayout nodataLayout;//无数据
    private TextView averIncome;//全年家庭人均纯收入
    private ListView moneyStatus;//收支情况

    private TextView tv_year;

    /**
     * Public and static, so every instance shares it; onCreate and onActivityResult reassign it,
     * and the creator handler reads it by class name because a local named bean shadows it there.
     */
    public static DetectionBean bean;

    private NoDataView noDataView;//没有数据时的界面

    private TextView totalIncome;//全年家庭纯收入

    private ImageView img_arrow;
    private RelativeLayout tipLayout;//收入支出提示语
    private TextView tv_income,tv_out;//收入支出合计
    private TextView tv_jdincome,tv_jdout;//建档立卡合计

    private PDItemAdapter adapter;
    private ImageView creator;
    /**
     * Becomes true only after an edit result arrives, and goback sets a result only while it is
     * true.
     */
    private boolean  isNeedUpdata = false;//是否需要更新数据
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carddetail_layout);
        bean = (DetectionBean) getIntent().getSerializableExtra("data");
        year = getIntent().getIntExtra("year",-1);
        // initView must run before initData, since initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
        moneyStatus = (ListView) findViewById(R.id.money_status);
        totalIncome = (TextView) findViewById(R.id.total_income);
        averIncome = (TextView) findViewById(R.id.aver_income);
        totalFamily = (TextView) findViewById(R.id.total_member);
        tv_year = (TextView) findViewById(R.id.year_tv);

        noDataView = new NoDataView(this);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goback();
            }
        });
        nodataLayout.addView(noDataView);
        creator = (ImageView) findViewById(R.id.right_create);
        creator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PDDetailActivity.this,ModifyPDActivity.class);
                // Only name and poorcode are copied into a fresh DetectionDetailBean;
                // PDDetailActivity.bean here means the static field, not this local.
                DetectionDetailBean bean = new DetectionDetailBean();
                bean.name = PDDetailActivity.bean.name;
                bean.poorcode = PDDetailActivity.bean.poorcode;
                intent.putExtra("data",bean);
                intent.putExtra("year",year);
                // The edited record comes back through onActivityResult under GODETAIL.
                startActivityForResult(intent,GODETAIL);
            }
        });
        tipLayout = (RelativeLayout) findViewById(R.id.tipLayout);
        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_jdincome = (TextView) findViewById(R.id.tv_jdincome);
        tv_out = (TextView) findViewById(R.id.tv_out);
        tv_jdout = (TextView) findViewById(R.id.tv_jdout);
        img_arrow = (ImageView) findViewById(R.id.img_arrow);
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip itself only hides it and resets the arrow; showing it again
                // needs a tap on img_arrow.
                tipLayout.setVisibility(View.GONE);
                img_arrow.setImageResource(R.drawable.arrow_family);
            }
        });
        img_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is also false when an ancestor is hidden; the arrow image follows the
                // state, with arrow_up while the tip is open.
                if(tipLayout.isShown()){
                    tipLayout.setVisibility(View.GONE);
                    img_arrow.setImageResource(R.drawable.arrow_family);
                }else {
                    tipLayout.setVisibility(View.VISIBLE);
                    img_arrow.setImageResource(R.drawable.arrow_up);
                }
            }
        });
    }


    private void initData() {
        // For example, year 2018 is shown as 2018年, and a missing extra shows -1年.
        tv_year.setText(year+"年");
        title.setText(bean.name);
        totalIncome.setText("全年家庭纯收入："+NumberFormatUtil.formatToDigit2(bean.income)+"元");
        String moneyStr = NumberFormatUtil.formatToDigit2(bean.percapita);
        averIncome.setText("全年家庭人均纯收入："+ moneyStr +"元");
        totalFamily.setText("家庭人数："+bean.familynumber+"人");

        // A null or empty itemList shows the no-data view instead of the list; a new PDItemAdapter
        // is built on each call, so a redraw after an edit replaces the old adapter.
        if(bean.itemList != null && bean.itemList.size() > 0){
            nodataLayout.setVisibility(View.GONE);
            moneyStatus.setVisibility(View.VISIBLE);
            adapter = new PDItemAdapter(this,bean.itemList,0);
            moneyStatus.setAdapter(adapter);
        }else {
            nodataLayout.setVisibility(View.VISIBLE);
            moneyStatus.setVisibility(View.GONE);
        }

        // The two income totals and two expense totals in the tip panel are filled even when
        // itemList is empty.
        tv_income.setText("实际金额合计："+ NumberFormatUtil.formatToDigit2(bean.actualincome)+"元");
        tv_jdincome.setText("建档立卡合计："+NumberFormatUtil.formatToDigit2(bean.jdlkincome)+"元");
        tv_out.setText("实际金额合计："+NumberFormatUtil.formatToDigit2(bean.actualpay)+"元");
        tv_jdout.setText("建档立卡合计："+NumberFormatUtil.formatToDigit2(bean.jdlkpay)+"元");
    }

    private void goback(){
        FPLog.d("MyDebug","isNeedUpdata:"+isNeedUpdata);
        // Without an edit no result is set, so the caller gets Android's default RESULT_CANCELED
        // and keeps its own data.
        if(isNeedUpdata){
            Intent intent = new Intent();
            intent.putExtra("data",bean);
            setResult(RESULT_OK,intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the first back-key event is taken over and sent through goback, so the result is
        // set before finish; repeats and other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            goback();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies to GODETAIL that carry a non-null DetectionBean under data change
        // anything; all other replies leave the screen as it was.
        if (resultCode == RESULT_OK){
            if(requestCode == GODETAIL){
                DetectionBean tBean = (DetectionBean) data.getSerializableExtra("data");
                if(tBean != null){
                    isNeedUpdata = true;
                    bean = tBean;//先更新下数据
                    initData();
                }
            }
        }
    }
}
