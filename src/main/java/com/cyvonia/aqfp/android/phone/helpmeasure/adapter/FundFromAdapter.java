package com.cyvonia.aqfp.android.phone.helpmeasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.home.bean.FundFrom;

import java.util.ArrayList;

/**
 * 资金来源列表; the host list handles the row taps.
 */
public class FundFromAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<FundFrom> fundFroms;

    public FundFromAdapter(Context mContext, ArrayList<FundFrom> fundFroms) {
        this.mContext = mContext;
        this.fundFroms = fundFroms;
    }

    public void setFundFroms(ArrayList<FundFrom> fundFroms) {
        this.fundFroms = fundFroms;
    }

    @Override
    public int getCount() {
        return fundFroms.size();
    }

    @Override
    public Object getItem(int position) {
        return fundFroms.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fundfrom_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(fundFroms.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView name;
    }
}
