/*
 * Shows a read-only view of one HelpType received as the "type" extra and decides whether the
 * title bar offers an edit action. That depends on the app-wide typevalid setting and on how long
 * ago the measure was created. Choosing edit opens CreateOrModifyHelpMeasureActivity for a result.
 * When that activity returns, a delete flag is passed back to this activity's caller and this
 * screen finishes. Otherwise the screen is refilled from the returned "helpType".
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.HelpType;
import com.cyvonia.aqfp.android.phone.helpplan.utils.NumberFormatUtil;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HelpMeasureDetailActivity extends Activity {

    private HelpType helpType;
    private SimpleDateFormat sdf;
    private TextView timeFrom, timeTo, poorName, measureName, count, poorCost, fundFrom, exeUnit, remark, unit;
    private RelativeLayout countLayout, titleLayout;

    /**
     * Request code that links the editor's result to onActivityResult.
     */
    public static final int EDITBACK = 110;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(HelpMeasureDetailActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpmeasure_detail);

        // Non-padded month and day, with Chinese year/month/day markers, in the Chinese locale.
        sdf = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
        initView();

        helpType = (HelpType) getIntent().getSerializableExtra("type");
        NavigationViewCommon titleView = new NavigationViewCommon(HelpMeasureDetailActivity.this, handler, "", "查看帮扶措施");
        titleLayout.addView(titleView);
        // typevalid decides the edit window. A negative value always allows editing, zero never
        // does, and a positive value allows editing for that many hours after creation.
        if (helpType.isEditable()) {
            int validMillis = FPApp.getInstance().typevalid;
            if (validMillis < 0) {
                titleView.showRightTv("编辑");
            } else if (validMillis > 0) {
                long createTime = helpType.getCreateTime();
                long currTime = System.currentTimeMillis();
                long restTime = currTime - createTime;
                // The long literal keeps the product in long arithmetic. In int arithmetic, more
                // than 596 hours would overflow, since 597 * 3,600,000 exceeds 2^31 - 1.
                long millis = 60L * 60 * validMillis * 1000;
                // Example: typevalid = 24 gives 86,400,000 ms. A measure created 10 hours ago has
                // restTime = 36,000,000, the difference is positive, and the edit action is shown.
                if (millis - restTime > 0) {
                    titleView.showRightTv("编辑");
                } else {
                    titleView.hideRightTv();
                }
            } else {
                titleView.hideRightTv();
            }
        }

        // Fields are filled only when an object is present, leaving the layout's defaults
        // otherwise.
        if (helpType != null) {
            initData();
        }
    }

    /**
     * Handles messages from the title bar. Code 1 closes the screen. Code 2 opens the editor with
     * the current HelpType and isEdit set, expecting a result under EDITBACK.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    finish();
                    break;
                case 2:
                    Intent intent = new Intent(HelpMeasureDetailActivity.this, CreateOrModifyHelpMeasureActivity.class);
                    intent.putExtra("type", helpType);
                    intent.putExtra("isEdit", true);
                    startActivityForResult(intent, EDITBACK);
                    break;
                default:
                    break;
            }
        }
    };

    private void initData() {
        // The count row appears only when a unit exists. A null or empty unit hides both the count
        // and the unit.
        if (helpType.getUnit() == null || helpType.getUnit().equals("")) {
            countLayout.setVisibility(View.GONE);
        } else {
            count.setText(String.valueOf(helpType.getCount()));
            unit.setText(helpType.getUnit());
        }
        // The start and end times are epoch milliseconds, wrapped in java.sql.Date only so that
        // sdf can format them.
        timeFrom.setText(sdf.format(new Date(helpType.getStartTime())));
        timeTo.setText(sdf.format(new Date(helpType.getEndTime())));
        poorName.setText(helpType.getPoorName());
        // Resolves the type code to its display name through HelpTypeCache. The code needs an
        // entry in that map.
        measureName.setText(HelpTypeCache.getHelpTypeMap().get(helpType.getType()).name);
        poorCost.setText(String.valueOf(NumberFormatUtil.formatToCurrency(helpType.getCost())));
        fundFrom.setText(helpType.getFundfrom().getName());
        // A null or empty executing unit is shown as the "none" placeholder.
        exeUnit.setText(helpType.getExeunit() != null && !helpType.getExeunit().equals("") ? helpType.getExeunit() : "无");
        String remarkText;
        // Real remark text is left-aligned, and the placeholder is right-aligned like the other
        // value fields.
        if (helpType.getRemark() != null && !helpType.getRemark().equals("")) {
            remarkText = helpType.getRemark();
            remark.setGravity(Gravity.LEFT);
        } else {
            remarkText = "无";
            remark.setGravity(Gravity.RIGHT);
        }
        remark.setText(remarkText);
    }

    private void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        countLayout = (RelativeLayout) findViewById(R.id.measure_count);
        timeFrom = (TextView) findViewById(R.id.timefrom_name);
        timeTo = (TextView) findViewById(R.id.timeto_name);
        poorName = (TextView) findViewById(R.id.help_name);
        measureName = (TextView) findViewById(R.id.help_measure);
        count = (TextView) findViewById(R.id.count_text);
        unit = (TextView) findViewById(R.id.measure_unit_tv);
        poorCost = (TextView) findViewById(R.id.poor_cost);
        fundFrom = (TextView) findViewById(R.id.fund_from);
        exeUnit = (TextView) findViewById(R.id.exeunit);
        remark = (TextView) findViewById(R.id.remark);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDITBACK) {
            // A null result, such as the editor closing with no data, leaves the screen as it is.
            if (data != null) {
                boolean delete = data.getBooleanExtra("delete", false);
                if (delete) {
                    Intent intent = new Intent();
                    intent.putExtra("delete", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Replaces the held object so that a later edit starts from the updated copy,
                    // then redraws every field.
                    helpType = (HelpType) data.getSerializableExtra("helpType");
                    initData();
                }
            }
        }
    }
}
