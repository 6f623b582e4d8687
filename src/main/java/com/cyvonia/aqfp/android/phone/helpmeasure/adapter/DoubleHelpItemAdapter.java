/*
 * Supplies list rows for a list of DoubleHelp records, one row per record. Each row shows the
 * record's start date, its end date (or a fixed open-ended text when the end time is zero), and a
 * vertical stack of key/value lines built from the record's info list. Rows are recycled through a
 * ViewHolder stored in the row's tag, so each getView call must reset every view it fills.
 * setDoubleHelps swaps the data but does not notify the list, so callers must call
 * notifyDataSetChanged themselves.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.DoubleHelp;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.HelperInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DoubleHelpItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DoubleHelp> doubleHelps;

    public DoubleHelpItemAdapter(ArrayList<DoubleHelp> helps, Context ct) {
        doubleHelps = helps;
        mContext = ct;
    }

    public void setDoubleHelps(ArrayList<DoubleHelp> helps) {
        doubleHelps = helps;
    }

    @Override
    public int getCount() {
        // The list given to the constructor or setter must be non-null because its size is read
        // directly; an empty list yields no rows.
        return doubleHelps.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null for every position, so callers read records from their own list by position
        // rather than through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only when the list offers no recycled row; a
        // recycled row brings its holder back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.doublehelp_item, null);
            holder.startTime = (TextView) convertView
                    .findViewById(R.id.start_time);
            holder.endTime = (TextView) convertView.findViewById(R.id.end_time);
            holder.mainLayout = (LinearLayout) convertView
                    .findViewById(R.id.info_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DoubleHelp help = doubleHelps.get(position);
        // Start and end times are epoch milliseconds, as the Date constructor expects.
        Date date = new Date(help.getStartTime());

        // The pattern prints month and day without zero padding.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
        holder.startTime.setText(sdf.format(date));
        // An end time of exactly zero marks a record still running, so the fixed open-ended text
        // is shown instead of a date.
        if (help.getEndTime() == 0) {
            holder.endTime.setText("至今");
        } else {
            Date date1 = new Date(help.getEndTime());
            holder.endTime.setText(sdf.format(date1));
        }
        // Clearing is required because a recycled row still holds the key/value lines of the
        // record it showed before; without it lines would pile up.
        holder.mainLayout.removeAllViews();
        if (help.getInfos() != null && help.getInfos().size() > 0) {
            for (int i = 0; i < help.getInfos().size(); i++) {
                // A new line layout is inflated for each info entry, so holder.lineLayout only
                // ever points at the most recently added line.
                holder.lineLayout = (RelativeLayout) LayoutInflater.from(
                        mContext).inflate(R.layout.line_layout, null);
                TextView key = (TextView) holder.lineLayout
                        .findViewById(R.id.key);
                TextView value = (TextView) holder.lineLayout
                        .findViewById(R.id.value);
                key.setText(help.getInfos().get(i).getKey());
                value.setText(help.getInfos().get(i).getValue());
                holder.mainLayout.addView(holder.lineLayout);
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView startTime;
        TextView endTime;
        RelativeLayout lineLayout;
        LinearLayout mainLayout;
    }
}
