/*
 * Shows a flat list of help plans as rows grouped by householder, and expects plans of the same
 * householder (same poorid) to sit next to each other, as QueryHelpPlanListTask arranges them.
 * getView reads the per-row flags and totals prepared there. The first row of a run shows the
 * householder header, every row carries the run's total, and the divider chosen depends on whether
 * the next row belongs to the same householder. Tapping a measure opens HelpPlanDetailActivity for
 * a result, so the adapter must be built with a HelpPlanListActivity as its context.
 */
package com.cyvonia.aqfp.android.phone.helpplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.helpplan.activity.HelpPlanDetailActivity;
import com.cyvonia.aqfp.android.phone.helpplan.activity.HelpPlanListActivity;
import com.cyvonia.aqfp.android.phone.helpplan.bean.HelpPlan;

import java.text.NumberFormat;
import java.util.ArrayList;

public class HelpPlanAdapter extends BaseAdapter {
    private ArrayList<HelpPlan> plans;
    private Context mContext;
    private NumberFormat format;

    public HelpPlanAdapter(ArrayList<HelpPlan> plans, Context mContext) {
        super();
        this.plans = plans;
        this.mContext = mContext;
        // Amounts show at least two decimal places with locale grouping, so an invest of 12345.5
        // renders as "12,345.50元" in a locale that groups with commas.
        format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(2);
        format.setGroupingUsed(true);
    }

    /**
     * Only swaps the list reference and does not refresh rows itself; the list shows the new plans
     * once notifyDataSetChanged is called.
     */
    public void setPlans(ArrayList<HelpPlan> plans) {
        this.plans = plans;
    }

    @Override
    public int getCount() {
        // plans must be non-null before the list view asks for a count.
        return plans.size();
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
        ViewHolder holder = null;
        // Rows are recycled. A fresh row is inflated once and its views are cached in a ViewHolder
        // tag, and later reuses read that holder back. Every visibility below is therefore set in
        // both branches, to clear whatever a previous plan left on the row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.helpplan_item, null);
            holder = new ViewHolder();
            holder.householderLayout = (RelativeLayout) convertView
                    .findViewById(R.id.householder_layout);
            holder.measureLayout = (RelativeLayout) convertView
                    .findViewById(R.id.measure_layout);
            holder.totalCost = (TextView) convertView
                    .findViewById(R.id.totalcost);
            holder.dividerView = convertView.findViewById(R.id.dividerview);
            holder.subDivider = convertView.findViewById(R.id.sub_divider);
            holder.poorName = (TextView) convertView
                    .findViewById(R.id.householder);
            holder.divider = convertView.findViewById(R.id.item_divider);
            holder.measureName = (TextView) convertView
                    .findViewById(R.id.measure_name);
            holder.measureCost = (TextView) convertView
                    .findViewById(R.id.measure_cost);
            holder.mainTag = (TextView) convertView
                    .findViewById(R.id.main_measure_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HelpPlan plan = plans.get(position);
        if (plan.isShowHouseholder()) {
            // The divider above a header separates householder groups, so the very first row, with
            // nothing above it, hides it.
            if (position != 0) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }

            holder.householderLayout.setVisibility(View.VISIBLE);
            holder.poorName.setText(plan.getHouseHolder().name);
        } else {
            holder.dividerView.setVisibility(View.GONE);
            holder.householderLayout.setVisibility(View.GONE);
        }

        // A full divider goes below the row when the next row belongs to another householder or
        // this is the last row, and a short sub-divider goes between measures of the same
        // householder. For poorids A, A, B the rows get sub, full, full.
        if (position != plans.size() - 1) {
            if (!plan.getHouseHolder().poorid.equals(
                    plans.get(position + 1).getHouseHolder().poorid)) {
                holder.divider.setVisibility(View.VISIBLE);
                holder.subDivider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.GONE);
                holder.subDivider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.subDivider.setVisibility(View.GONE);
        }
        if (plan.isMainMeasure()) {
            holder.mainTag.setVisibility(View.VISIBLE);
        } else {
            holder.mainTag.setVisibility(View.GONE);
        }
        // Every row of a run holds the same group total, so whichever row shows the header
        // displays the householder's full invest sum.
        holder.totalCost.setText(format.format(plan.getTotalCost()) + "元");
        // The listener is reset on each bind, so a recycled row opens the plan it now shows,
        // captured through the final local. The cast below throws ClassCastException if the
        // adapter was created with any other kind of context.
        holder.measureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        HelpPlanDetailActivity.class);
                intent.putExtra("helpPlan", plan);
                ((HelpPlanListActivity) mContext).startActivityForResult(intent, HelpPlanListActivity.EDITRESULT);
            }
        });
        holder.measureName.setText(plan.getMeasureName());
        holder.measureCost.setText(format.format(plan.getInvest()) + "元");
        return convertView;
    }

    /**
     * Caches a row's child views, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private RelativeLayout householderLayout;
        private RelativeLayout measureLayout;
        private TextView poorName;
        private TextView totalCost;
        private View dividerView;
        private View subDivider;
        private View divider;
        private TextView measureName;
        private TextView measureCost;
        private TextView mainTag;
    }
}
