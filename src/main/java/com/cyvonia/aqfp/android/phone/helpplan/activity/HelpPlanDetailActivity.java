/*
 * Shows one help plan passed in as a serialized HelpPlan extra under "helpPlan" and lets the user
 * open it for editing. onCreate binds views through initView, then fills them through initData
 * only when the extra is present, so an absent plan leaves the layout's own defaults on screen.
 * The edit button hands the plan to AddOrEditPlanActivity, and onActivityResult either re-renders
 * from the returned plan or closes the page when the result marks a deletion. The plan field is
 * the state that initData reads and that the edit flow replaces.
 */
package com.cyvonia.aqfp.android.phone.helpplan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.aqfp.android.phone.helpplan.bean.HelpPlan;

import java.text.NumberFormat;

/**
 * @see 帮扶计划详细信息页面
 */
@SuppressWarnings("ALL")
public class HelpPlanDetailActivity extends Activity {
    private TextView poorName;// 贫困户名
    private TextView measureName;// 帮扶措施
    private Button mainMeasure;// 主要措施
    private TextView proDemand;// 项目需求
    private TextView invest;// 投资金额
    private RelativeLayout countLayout;// 数量
    private TextView unitTv;// 单位
    private TextView countTv;// 数量
    private TextView selfFund;// 自筹资金
    private TextView increaseFund;// 预计增长收入
    private HelpPlan plan;// 帮扶计划bean
    private RelativeLayout backLayout;// 返回按钮
    private RelativeLayout editLayout;// 编辑按钮
    /**
     * Request code passed to startActivityForResult for the edit screen; onActivityResult does not
     * compare it, so every returned result goes through the same handling.
     */
    public static final int EDITRESULT = 108;// 编辑返回结果码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpplan_detail_layout);
        plan = (HelpPlan) getIntent().getSerializableExtra("helpPlan");
        // initView runs unconditionally, so the back button works even when no plan arrived.
        initView();
        if (plan != null)
            initData();
    }

    private void initView() {
        poorName = (TextView) findViewById(R.id.poor_name);
        measureName = (TextView) findViewById(R.id.measure_name);
        mainMeasure = (Button) findViewById(R.id.main_measure_tag);
        proDemand = (TextView) findViewById(R.id.prodemand);
        invest = (TextView) findViewById(R.id.invest);

        countLayout = (RelativeLayout) findViewById(R.id.measure_count);
        unitTv = (TextView) findViewById(R.id.measure_unit_tv);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selfFund = (TextView) findViewById(R.id.self_fund);
        countTv = (TextView) findViewById(R.id.count);
        editLayout = (RelativeLayout) findViewById(R.id.edit);
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpPlanDetailActivity.this,
                        AddOrEditPlanActivity.class);
                // The edit screen gets the current plan field, which after an earlier edit is the
                // plan returned in onActivityResult rather than the original extra.
                intent.putExtra("helpPlan", plan);
                startActivityForResult(intent, EDITRESULT);
            }
        });
        increaseFund = (TextView) findViewById(R.id.increase_fund);
    }

    private void initData() {
        // Amounts use the default locale with at least two decimals and digit grouping; for
        // example 12345.5 becomes "12,345.50" in a locale that groups with commas.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setGroupingUsed(true);
        poorName.setText(plan.getHouseHolder().name);
        poorName.setTextColor(Color.parseColor("#333333"));
        if (!plan.isCanEdit())
            editLayout.setVisibility(View.GONE);
        // The label comes from the cached type map, keyed by the plan's measure code, not from the
        // plan itself.
        measureName.setText(HelpTypeCache.getHelpTypeMap()
                .get(plan.getMeasureCode()).name);
        mainMeasure.setSelected(plan.isMainMeasure());
        proDemand.setText(plan.getProjectDemand());
        invest.setText("" + numberFormat.format(plan.getInvest()));
        // With no unit the whole count row is hidden; the unit and count texts below are still set
        // but not visible.
        if (StringUtil.isEmpty(plan.getUnit()))
            countLayout.setVisibility(View.GONE);
        unitTv.setText(plan.getUnit());
        countTv.setText("" + plan.getCount());
        invest.setTextColor(Color.parseColor("#333333"));
        selfFund.setText("" + numberFormat.format(plan.getSelffund()));
        selfFund.setTextColor(Color.parseColor("#333333"));
        increaseFund.setText("" + numberFormat.format(plan.getIncreaseincome()));
        increaseFund.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as Android delivers when the launched screen finishes without setting
        // result data, leaves the page unchanged.
        if (data != null) {
            plan = (HelpPlan) data.getSerializableExtra("helpPlan");
            if (plan != null)
                initData();
            else // 没有返回计划时，判断是否已删除
            {
                // The extra defaults to 0, so only an explicit 1 closes this page.
                int del = data.getIntExtra("DELPLAN", 0);
                if (del == 1)
                    finish();
            }
        }

    }
}
