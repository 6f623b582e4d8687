/*
 * Builds list rows for HelpType entries grouped by family id. Each row shows the measure name
 * looked up in HelpTypeCache, its cost, role and person name, the householder, and the summed cost
 * of every entry in the list that shares the row's family id. A header block and the divider style
 * both depend on the data: the header follows the entry's visible flag, and the dividers depend on
 * whether the next entry has the same family id, so each family's entries must sit next to one
 * another in the list. Tapping a row starts HelpMeasureDetailActivity for result with request code
 * 2 from the context, which must be a HelpMeasureListActivity.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpMeasureDetailActivity;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpMeasureListActivity;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.HelpType;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HelpMeasureAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<HelpType> types;

    public HelpMeasureAdapter(ArrayList<HelpType> Types, Context ct) {
        mContext = ct;
        types = Types;
    }

    /**
     * Replaces the list without notifying; callers must call notifyDataSetChanged so the rows and
     * totals are rebuilt.
     */
    public void setMeasures(ArrayList<HelpType> Types) {
        types = Types;
    }

    @Override
    public int getCount() {
        return types.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; recycled rows reuse the holder kept
        // in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.helpmeasure_item, null);
            holder.poorName = (TextView) convertView
                    .findViewById(R.id.poor_name_tv);
            holder.totalCost = (TextView) convertView
                    .findViewById(R.id.total_cost);
            holder.main = (LinearLayout) convertView
                    .findViewById(R.id.main_body_layout);
            holder.houseHolder = (TextView) convertView
                    .findViewById(R.id.poor_name);
            holder.divs = convertView.findViewById(R.id.divs);
            holder.topView = (RelativeLayout) convertView
                    .findViewById(R.id.top_view);
            holder.itemDivider = convertView.findViewById(R.id.item_divider);
            holder.subDivider = convertView.findViewById(R.id.divider);
            holder.mainLayout = (RelativeLayout) convertView
                    .findViewById(R.id.main_layout);
            holder.helpMeasureName = (TextView) convertView
                    .findViewById(R.id.measure_name);
            holder.roleName = (TextView) convertView
                    .findViewById(R.id.role_name_tv);
            holder.cost = (TextView) convertView.findViewById(R.id.cost);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HelpType type = types.get(position);
        // Whether the header block shows is decided by the entry's own visible flag, not computed
        // here from position; both branches set visibility because a recycled row keeps the old
        // state.
        if (type.isVisible()) {
            holder.topView.setVisibility(View.VISIBLE);
        } else {
            holder.topView.setVisibility(View.GONE);
        }
        // When the next entry belongs to another family, or this is the last row, the full item
        // divider shows instead of the thin sub-divider; divs shows only at a family change with
        // more rows after it. Example: families A, A, B give row 0 the sub-divider, row 1 the item
        // divider plus divs, and row 2 the item divider without divs.
        if (position < types.size() - 1) {
            // Family ids are compared with equals, so the current entry's family id must be
            // non-null.
            if (!type.getFamilyId()
                    .equals(types.get(position + 1).getFamilyId())) {
                holder.itemDivider.setVisibility(View.VISIBLE);
                holder.subDivider.setVisibility(View.GONE);
                holder.divs.setVisibility(View.VISIBLE);
            } else {
                holder.divs.setVisibility(View.GONE);
                holder.itemDivider.setVisibility(View.GONE);
                holder.subDivider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.divs.setVisibility(View.GONE);
            holder.itemDivider.setVisibility(View.VISIBLE);
            holder.subDivider.setVisibility(View.GONE);
        }
        
        // The entry's type code must have an entry in HelpTypeCache's map; the name shown comes
        // from that cached entry.
        holder.helpMeasureName.setText( HelpTypeCache.getHelpTypeMap().get( type.getType() ).name );

        // Grouping commas and exactly two decimals, e.g. 1234.5 becomes "1,234.50".
        DecimalFormat df = new DecimalFormat("#,##0.00");
        holder.cost.setText(df.format(type.getCost()) + " 元");
        holder.roleName.setText(type.getRoleName());
        holder.poorName.setText(type.getPoorName());
        // The same family total appears on every row of that family, since getTotalCost sums over
        // the whole list.
        holder.totalCost.setText(getTotalCost(type) + " 元");
        holder.houseHolder.setText(type.getHouseholder());
        // A new listener is set on every bind so that a recycled row opens the entry it currently
        // shows, captured through the final variable type.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(mContext, HelpMeasureDetailActivity.class);
                intent.putExtra("type", type);
                ((HelpMeasureListActivity) mContext).startActivityForResult(
                        intent, 2);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView houseHolder;
        RelativeLayout topView;
        LinearLayout main;
        View divs;
        RelativeLayout mainLayout;
        TextView poorName;
        TextView totalCost;
        TextView helpMeasureName;
        TextView roleName;
        TextView cost;
        View itemDivider;
        View subDivider;
    }

    /**
     * Walks the entire current list and adds the cost of each entry whose family id equals the
     * given entry's, so each row costs one full pass. Example: costs 100 and 50.5 in family A give
     * "150.50" on both rows; a null or empty list gives "0.00".
     */
    private String getTotalCost(HelpType type) {
        double totalCost = 0.0;
        if (types != null && types.size() > 0) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).getFamilyId().equals(type.getFamilyId())) {
                    totalCost += types.get(i).getCost();
                }
            }
        }
        DecimalFormat df = new DecimalFormat("#,##0.00");
        return df.format(totalCost);
    }
}
