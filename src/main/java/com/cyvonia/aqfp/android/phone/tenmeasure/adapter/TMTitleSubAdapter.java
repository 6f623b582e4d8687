package com.cyvonia.aqfp.android.phone.tenmeasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.onecard.bean.OneCardSub;

import java.util.ArrayList;

/**
 * 一户的补贴明细: one row per subsidy with its unit, amount, project and year.
 */
public class TMTitleSubAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<OneCardSub> subs;

    public TMTitleSubAdapter(Context mContext, ArrayList<OneCardSub> subs) {
        this.mContext = mContext;
        this.subs = subs;
    }

    @Override
    public int getCount() {
        return subs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tenmeasure_sub, null);
            holder.unitName = (TextView) convertView.findViewById(R.id.unitname);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.year = (TextView) convertView.findViewById(R.id.yearStr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OneCardSub sub = subs.get(position);
        // The amount and year come from the server as text and are shown as they are.
        holder.unitName.setText(sub.name);
        holder.amount.setText(sub.amount);
        holder.content.setText(sub.projectname);
        holder.year.setText(sub.yearStr);
        return convertView;
    }

    class ViewHolder {
        TextView unitName;
        TextView amount;
        TextView content;
        TextView year;
    }
}
