/*
 * Supplies rows for a list of AdmDivision entries, showing each entry's name in red when its
 * isSlide() is true and in dark grey otherwise. The caller hands in the list and can later swap it
 * through updateList, which redraws the rows. Tapping a row passes that entry's code and name to
 * the one OnCountryClickListener given to setOnCountryClickListener. That listener must be set
 * before rows can be tapped.
 */
package com.cyvonia.aqfp.android.phone.storard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;

import java.util.ArrayList;
import java.util.List;

/**
 * 村列表适配器，选中项以红色显示
 */
public class SlideVillageAdapter extends BaseAdapter {
    private List<AdmDivision> list;
    private Context context;
    private OnCountryClickListener onCountryClickListener;

    public SlideVillageAdapter(Context context, List<AdmDivision> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the held reference rather than copying it, then asks the list view to redraw with
     * the new entries.
     */
    public void updateList(ArrayList<AdmDivision> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updateList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no context nothing is inflated or bound, and convertView is returned as it came in.
        if (context != null) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered, and its child views are
            // cached in a ViewHolder tag so recycled rows skip the lookups.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.slide_newstype_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.item_content);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AdmDivision bean = list.get(position);
            holder.tv_name.setText(bean.getName());

            // Colour is set in both branches, so a recycled row never keeps the previous entry's
            // red.
            if (bean.isSlide()) {

                holder.tv_name.setTextColor(Color.parseColor("#ff0000"));
            } else {
                holder.tv_name.setTextColor(Color.parseColor("#333333"));
            }
            // Layout params are rebuilt on every bind: wrap-content width, full height and a left
            // margin that DensityUtil.dip2px derives from 15.
            RelativeLayout.LayoutParams firstparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int leftMargin = DensityUtil.dip2px(context, 15);
            firstparams.setMargins(leftMargin, 0, 0, 0);
            holder.itemLayout.setLayoutParams(firstparams);

            // A new listener is attached on each bind and captures this row's bean, so a recycled
            // view reports the entry it currently shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCountryClickListener.onItemClick(bean.getCode(), bean.getName());
                }
            });
        }
        return convertView;
    }

    public void setOnCountryClickListener(OnCountryClickListener onCountryClickListener) {
        this.onCountryClickListener = onCountryClickListener;
    }

    public interface OnCountryClickListener {

        void onItemClick(String code, String name);

    }

    private class ViewHolder {

        private TextView tv_name;
        private RelativeLayout itemLayout;
    }
}
