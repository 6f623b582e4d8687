/*
 * Builds a summary panel from an inflated layout: a year area beside a block showing the number of
 * poverty-relief staff and households per staff member, plus an optional explanation paragraph
 * with a highlighted range. The four-argument constructor reads the screen proportion from FPApp
 * and inflates the views. setData then fills in the texts, and addYearView places a RealyYearView
 * into the year area. Only that constructor creates the child views, so setData and addYearView
 * work only on instances built with it.
 */
package com.cyvonia.aqfp.android.phone.home.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;

import java.text.DecimalFormat;

/**
 * 脱贫释义和扶贫动态管理辅助类
 */
public class PovertyReliefSurveyView extends RelativeLayout {
    private Context mContext;//上下文
    private TextView leaderCount_tv;
    private TextView perLeaderCount_tv;
    private TextView povertyExplan_tv;

    private LinearLayout leaderCount_layout;
    private LinearLayout povertyExplan_layout;
    private RelativeLayout year_layout;
    //扶贫干部人数,人均帮扶户数
    private int mLeaderCount = 0;
    private float mPerFamilyCount = 0;
    /**
     * Highlight range within the explanation text; -1 means none.
     */
    private int start = -1;
    private int end = -1;
    //脱贫释义
    private String mPovertyExplan = null;

    private LayoutProportion lp;
    private FPApp app;

    public PovertyReliefSurveyView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public PovertyReliefSurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The counts passed here are stored but not shown until setData formats them.
     */
    public PovertyReliefSurveyView(Context context, int leaderCount, float perCount, String explan) {
        super(context);
        mContext = context;
        mLeaderCount = leaderCount;
        mPerFamilyCount = perCount;
        mPovertyExplan = explan;
        app = FPApp.getInstance();
        lp = app.getProportion();
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent and then added as the only child, so the XML
        // root's layout params are not applied; the year and count areas are sized to 44% and 56%
        // of the screen width instead.
        View povertyView = LayoutInflater.from(mContext).inflate(R.layout.povertyreliefsurveyview, null);
        year_layout = (RelativeLayout) povertyView.findViewById(R.id.yearview_layout);
        leaderCount_layout = (LinearLayout) povertyView.findViewById(R.id.povertyexplan_layout);
        povertyExplan_layout = (LinearLayout) povertyView.findViewById(R.id.countrypovertyexplan_layout);

        leaderCount_tv = (TextView) povertyView.findViewById(R.id.leadercount_tv);
        perLeaderCount_tv = (TextView) povertyView.findViewById(R.id.perleadercount_tv);
        povertyExplan_tv = (TextView) povertyView.findViewById(R.id.countrypovertyexplan_tv);
        year_layout.getLayoutParams().width=(int) (lp.screenW*0.44);
        leaderCount_layout.getLayoutParams().width=(int) (lp.screenW*0.56);
        addView(povertyView);
    }

    /**面板数据设置*/
    public void setData(int leaderCount, float perCount, String explan, int starti, int endi) {
        start = starti;
        // end is endi minus one, and setSpan treats end as exclusive, so starti 2 with endi 6
        // colours characters 2 to 4. An endi of 0 gives -1 and skips the highlight.
        end = endi-1;
        mLeaderCount = leaderCount;
        mPerFamilyCount = perCount;
        String perCountStr;
        // The per-person household count gets two decimals, e.g. 3.5 becomes 3.50, before
        // Helper.subZeroAndDot.
        DecimalFormat df = new DecimalFormat("0.00");
        perCountStr = df.format(mPerFamilyCount);
        mPovertyExplan = explan;
        // The defaults keep each label with blank space where the number goes; -1 for either count
        // keeps its default.
        String leaderCountStr = "扶贫干部人数　    人";
        String perFamilyCountStr = "人均帮扶户数　    户";
        if (mLeaderCount != -1) {
            leaderCountStr = "扶贫干部人数　" + mLeaderCount + "  人";
        }
        if (mPerFamilyCount != -1) {
            perFamilyCountStr = "人均帮扶户数　" + Helper.subZeroAndDot(perCountStr) + "  户";
        }
        leaderCount_tv.setText(leaderCountStr);
        perLeaderCount_tv.setText(perFamilyCountStr);
        // An empty explanation hides the whole explanation block; otherwise the text is set first
        // and then read back into a builder so the span can be added.
        if (!StringUtil.isEmpty(mPovertyExplan)) {
            povertyExplan_tv.setText(mPovertyExplan);
            povertyExplan_layout.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder(povertyExplan_tv.getText().toString());
            if (start != -1 && end != -1) {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                povertyExplan_tv.setText(builder);
            }
        } else {
            povertyExplan_layout.setVisibility(View.GONE);
        }
    }

    /**添加年份view*/
    public void addYearView(RealyYearView yearView) {
        // Each call adds one more wrap-content child to the year area.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        year_layout.addView(yearView, ll);
    }
}
