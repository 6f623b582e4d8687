/*
 * Builds a scrollable, vertical list of help types. It starts with an "all" row whose code is
 * empty, then adds one row for each entry in the cached help-type list, indented by that entry's
 * level. Tapping a row passes its code and name to the registered ChooseHelpTypeListener. setType
 * recolors the rows so that only those whose code equals the given type are highlighted. Container
 * row 0 is the "all" row and row i+1 matches list entry i; both the constructor and setType rely
 * on that mapping.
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
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;

import java.util.ArrayList;

public class HelpTypeView extends ScrollView {

    private LayoutInflater mInflater;
    private Context context;
    /**
     * Taken from HelpTypeCache once, in the constructor. setType indexes into it by row position,
     * so its order must match the rows that were built.
     */
    private ArrayList<HelpTypeBean> list;

    public HelpTypeView(Context context) {
        this(context, null);
    }

    public interface ChooseHelpTypeListener {
        void onChooseType(String type, String typename);
    }

    private ChooseHelpTypeListener listener;

    public void setListener(ChooseHelpTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Builds all rows once, here. If the cache changes later, the existing rows are not rebuilt.
     */
    public HelpTypeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setFadingEdgeLength(0);
        setBackgroundResource(R.color.white);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        mInflater = LayoutInflater.from(context);
        View rlAll = mInflater.inflate(R.layout.slide_item_layout, null);
        TextView tvall = (TextView) rlAll.findViewById(R.id.item_content);
        // The "all" row gets a fixed 15dp left margin with no level added, so it lines up with
        // level-0 entries.
        RelativeLayout.LayoutParams paramsall = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        int leftMarginall = DensityUtil.dip2px(context, 15);
        paramsall.setMargins(leftMarginall, 0, 0, 0);
        tvall.setLayoutParams(paramsall);
        tvall.setText("全部");
        // The empty code lets setType match the "all" row when it is given an empty type.
        rlAll.setOnClickListener(new TypeOnclickListener("", "全部"));
        layout.addView(rlAll);

        list = HelpTypeCache.getHelpTypeBeans();
        int leftMargin = DensityUtil.dip2px(context, 15);
        for (int i = 0; i < list.size(); i++) {
            View rlType = mInflater.inflate(R.layout.slide_item_layout, null);
            TextView tv = (TextView) rlType.findViewById(R.id.item_content);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // The indent grows with the entry's level as (level + 1) * 15dp. For example, level 0
            // gives 15dp, the same as the "all" row, and level 2 gives 45dp.
            params.setMargins((list.get(i).getLevel() + 1) * leftMargin, 0, 0, 0);
            tv.setLayoutParams(params);
            tv.setText(list.get(i).name);
            tv.setTag(i);
            rlType.setOnClickListener(new TypeOnclickListener(list.get(i).code, list.get(i).name));
            layout.addView(rlType);
        }
        // A ScrollView holds a single child, and setType reaches this LinearLayout through
        // getChildAt(0).
        addView(layout);
    }

    /**
     * Each instance keeps the code and name of the row it was attached to when the row was built.
     */
    private class TypeOnclickListener implements OnClickListener {

        private String type;
        private String name;

        public TypeOnclickListener(String type, String name) {
            this.type = type;
            this.name = name;
        }

        @Override
        public void onClick(View view) {
            // With no listener set, a tap does nothing. Rows never recolor themselves on click, so
            // the caller has to call setType to move the highlight.
            if (listener != null) {
                listener.onChooseType(type, name);
            }
        }
    }

    /**
     * Row 0 maps to "" and row i maps to list.get(i - 1).code. Every row whose code equals the
     * type gets the highlight color and every other row gets the default. For example, ""
     * highlights only the "all" row, and a null type matches no row.
     */
    public void setType(String type) {
        LinearLayout lay = (LinearLayout) this.getChildAt(0);
        int count = lay.getChildCount();
        for (int i = 0; i < count; i++) {
            String t = i == 0 ? "" : list.get(i - 1).code;
            View v = lay.getChildAt(i);
            TextView tv = (TextView) v.findViewById(R.id.item_content);
            if (tv != null) {
                if (t.equals(type)) {
                    tv.setTextColor(Color.parseColor("#E82121"));
                } else {
                    tv.setTextColor(Color.parseColor("#333333"));
                }
            }
        }
    }
}
