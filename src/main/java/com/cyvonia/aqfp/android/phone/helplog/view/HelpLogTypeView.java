/*
 * Builds a scrolling list of type rows: one "全部类别" row with an empty code, then one row per cached
 * HelpLogTypeBean, indented by level. Tapping a row colors its text red and passes the row's code
 * and name to the listener if one is set. setType recolors every row so only the one whose code
 * equals the given type is red, using the rule that row 0 is the all row and row i is list item i
 * - 1.
 */
package com.cyvonia.aqfp.android.phone.helplog.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogTypeCache;

import java.util.ArrayList;

/**
 * <p>帮扶记录搜索项
 */
public class HelpLogTypeView extends ScrollView {

    private Context context;

    private ArrayList<HelpLogTypeBean> list;

    private LayoutInflater mInflater;

    private ChooseHelpLogTypeListener listener;

    public void setListener(ChooseHelpLogTypeListener listener) {
        this.listener = listener;
    }

    public HelpLogTypeView(Context context) {
        this(context, null);
    }

    public HelpLogTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFadingEdgeLength(0);
        // Fading edges are turned off and the background set to white before rows are added.
        setBackgroundResource(R.color.white);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mInflater = LayoutInflater.from(context);
        View rlAll = mInflater.inflate(R.layout.slide_item_layout, null);
        TextView tvall = (TextView) rlAll.findViewById(R.id.item_content);
        RelativeLayout.LayoutParams paramsall = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        int leftMarginall = DensityUtil.dip2px(context, 15);
        paramsall.setMargins(leftMarginall, 0, 0, 0);
        tvall.setLayoutParams(paramsall);
        tvall.setText("全部类别");
        // Empty type code stands for all categories; setType also maps row 0 to "".
        rlAll.setOnClickListener(new TypeOnclickListener("", "全部类别"));
        layout.addView(rlAll);
        // The type list is read once here, so rows do not change if the cache changes later.
        list = HelpLogTypeCache.getHelpLogTypeBeans();
        int leftMargin = DensityUtil.dip2px(context, 15);
        for (int i = 0; i < list.size(); i++) {
            View rlType = mInflater.inflate(R.layout.slide_item_layout, null);
            TextView tv = (TextView) rlType.findViewById(R.id.item_content);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Indent is (level + 1) * 15 dp, so level 0 lines up with the all row and level 1 sits
            // 30 dp in.
            params.setMargins((list.get(i).getLevel() + 1) * leftMargin, 0, 0,
                    0);
            tv.setLayoutParams(params);
            tv.setText(list.get(i).name);
            tv.setTag(i);
            rlType.setOnClickListener(new TypeOnclickListener(list.get(i).code,
                    list.get(i).name));
            layout.addView(rlType);
        }
        addView(layout);
    }

    public void setType(String type) {
        // The single child of this ScrollView is the vertical layout built in the constructor.
        LinearLayout lay = (LinearLayout) HelpLogTypeView.this.getChildAt(0);
        int count = lay.getChildCount();
        for (int i = 0; i < count; i++) {
            String convert = "";
            if (i == 0) {
                convert = "";
            } else {
                // Row i maps to list item i - 1 because row 0 is the all row.
                convert = list.get(i - 1).code;
            }
            TextView textView = (TextView) lay.getChildAt(i).findViewById(
                    R.id.item_content);
            if (textView != null) {
                // A null type matches no row, so every row turns grey.
                if (convert.equals(type)) {
                    textView.setTextColor(Color.parseColor("#E82121"));
                } else {
                    textView.setTextColor(Color.parseColor("#333333"));
                }
            }
        }
    }

    private class TypeOnclickListener implements OnClickListener {

        private String type;

        private String name;

        public TypeOnclickListener(String type, String name) {
            this.type = type;
            this.name = name;
        }

        @Override
        public void onClick(View view) {
            if (view != null) {
                TextView tv = (TextView) view.findViewById(R.id.item_content);
                // Only the tapped row turns red here; other rows change back only when setType is
                // called.
                tv.setTextColor(Color.parseColor("#E82121"));
            }
            if (listener != null) {
                listener.onChooseType(type, name);
            }
        }

    }

    public interface ChooseHelpLogTypeListener {

        public void onChooseType(String type, String name);
    }

}
