/*
 * A scrollable list of administrative divisions used as popup content, with one entry marked as
 * selected. setList must run first: it stores the list, builds the adapter and forwards item taps
 * to the listener given through setListener. setSelectCode changes the stored AdmDivision objects
 * themselves and refreshes the adapter. getViewHeight measures every row to report the list's full
 * natural height.
 */
package com.cyvonia.aqfp.android.phone.storard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.storard.adapter.SlideVillageAdapter;

import java.util.ArrayList;

public class SlideVillageView extends RelativeLayout {
    private Context mContext;
    private ListView slideList;
    private OnCountryClickListener listener;
    private ArrayList<AdmDivision> beanList;
    private SlideVillageAdapter adapter;

    public SlideVillageView(Context context) {
        this(context, null);
    }

    public SlideVillageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflated with attachToRoot false and then added, so the layout's root params from the
        // XML are kept on the child.
        View view = LayoutInflater.from(context).inflate(R.layout.slide_area_layout, this, false);
        slideList = (ListView) view.findViewById(R.id.area_list);
        slideList.setFadingEdgeLength(0);
        slideList.setCacheColorHint(0);
        addView(view);
    }

    public void setList(ArrayList<AdmDivision> list) {
        beanList = list;
        adapter = new SlideVillageAdapter(mContext, list);
        adapter.setOnCountryClickListener(new SlideVillageAdapter.OnCountryClickListener() {
            @Override
            public void onItemClick(String code, String name) {
                // There is no null check, so setListener must be called before the user can tap a
                // row.
                listener.onClick(code, name);
            }
        });
        slideList.setAdapter(adapter);
    }

    /**
     * Needs setList to have run, and code must be non-null because equals is called on it. Every
     * entry whose code matches is flagged, and every other entry is cleared.
     */
    public void setSelectCode(String code) {
        for (int i = 0; i < beanList.size(); i++) {
            if (code.equals(beanList.get(i).getCode())) {
                beanList.get(i).setSlide(true);
            } else {
                beanList.get(i).setSlide(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setListener(OnCountryClickListener listener) {
        this.listener = listener;
    }

    public interface OnCountryClickListener {
        void onClick(String code, String name);
    }

    /**
     * Builds each row from scratch and adds up their heights, ignoring dividers. With no adapter
     * set it returns 0. For example, twelve rows measuring 48px each give 576.
     */
    public int getViewHeight() {
        int totalHeight = 0;
        ListAdapter adapter = slideList.getAdapter();
        if (adapter == null) {
            return totalHeight;
        } else {
            // The width is capped at the screen width so text wraps as it would on screen. The
            // height is unspecified, so each row reports its natural height.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(DensityUtil.getScreenWidth(mContext), View.MeasureSpec.AT_MOST);
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, slideList);
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                int listHeight = listItem.getMeasuredHeight();
                totalHeight += listHeight;
            }
            return totalHeight;
        }
    }
}
