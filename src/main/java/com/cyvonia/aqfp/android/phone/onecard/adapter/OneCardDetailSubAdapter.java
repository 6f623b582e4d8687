/*
 * Renders one level of OneCardSub entries into item_onecarddetail rows and nests itself: an entry
 * with children gets a new OneCardDetailSubAdapter over those children inside its own list, so the
 * tree can go as deep as the data. Expansion follows the same pattern as the parent adapter: a tap
 * flips the entry's isShowSub and calls notifyDataSetChanged. Each row also shows the entry's
 * source and date, and a marker string whose length follows the entry's lv_sub nesting level.
 */
package com.cyvonia.aqfp.android.phone.onecard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.helpplan.utils.NumberFormatUtil;
import com.cyvonia.aqfp.android.phone.onecard.bean.OneCardSub;

import java.util.ArrayList;

public class OneCardDetailSubAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must be non-null; getCount calls size() on it.
     */
    private ArrayList<OneCardSub> salaries;

    public OneCardDetailSubAdapter(Context mContext, ArrayList<OneCardSub> salaries) {
        this.mContext = mContext;
        this.salaries = salaries;
    }

    @Override
    public int getCount() {
        return salaries.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder is cached in the view tag, so recycled rows reuse their looked-up child
        // views.
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_onecarddetail, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_income = (TextView) view.findViewById(R.id.tv_income);
            holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            holder.tv_source = (TextView) view.findViewById(R.id.tv_source);
            holder.main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);
            holder.tv_tuckunder = (TextView) view.findViewById(R.id.tv_tuckunder);
            holder.groupListView = (ForScrollListView) view.findViewById(R.id.group_list);
            holder.img_arrow = (ImageView) view.findViewById(R.id.img_arrow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final OneCardSub salary = salaries.get(i);
        holder.tv_name.setText(salary.title);
        // Only entries with a non-empty subs list get an arrow, a nested adapter and a toggling
        // click handler.
        if (salary.subs != null && salary.subs.size() > 0) {
            initAdapter(holder, salary.subs);
            holder.groupListView.setAdapter(holder.adapter);
            holder.img_arrow.setVisibility(View.VISIBLE);
            // Visibility is driven by the flag stored in the bean, so it survives view recycling
            // and rebinding.
            if (salary.isShowSub) {
                holder.groupListView.setVisibility(View.VISIBLE);
                holder.img_arrow.setImageResource(R.drawable.arrow_up);
            } else {
                holder.groupListView.setVisibility(View.GONE);
                holder.img_arrow.setImageResource(R.drawable.arrow_family);
            }
            holder.main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    salary.isShowSub = !salary.isShowSub;
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.img_arrow.setVisibility(View.GONE);
            holder.groupListView.setVisibility(View.GONE);
            // Leaf rows get a no-op listener, which replaces any toggle listener left on a
            // recycled view from an entry that had children.
            holder.main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        holder.tv_source.setText(salary.source);
        // A date of 0 or less shows empty text, which also clears a date left over from a recycled
        // row.
        if (salary.date > 0) {
            holder.tv_date.setText(Helper.formatTimeYYYYMMdd(salary.date));
        } else {
            holder.tv_date.setText("");
        }
        String condity = "";
        // Clamps a negative level to 0 and writes it back into the shared bean, so the stored
        // level is not negative after the first bind.
        if(salary.lv_sub < 0){
            salary.lv_sub = 0;
        }
        // Appends one "缩" per level; lv_sub = 3 gives "缩缩缩", and lv_sub = 0 leaves it empty.
        for (int m = 0; m < salary.lv_sub; m++) {
            condity += "缩";
        }
        // Amounts of zero or less show as "0 元"; positive amounts go through formatToCurrency,
        // then get the " 元" suffix.
        String moenyString = "0 元";
        if(salary.money > 0){
            moenyString = NumberFormatUtil.formatToCurrency(salary.money) + " 元";
        }
        holder.tv_income.setText(salary.money_prefix +moenyString);
        holder.tv_tuckunder.setText(condity);
        return view;
    }

    /**
     * Builds the child adapter for this entry's subs and stores it in the holder for getView to
     * attach.
     */
    private void initAdapter(ViewHolder viewHolder, ArrayList<OneCardSub> subs) {
        OneCardDetailSubAdapter adapter = new OneCardDetailSubAdapter(mContext, subs);
        if (viewHolder != null) {
            viewHolder.adapter = adapter;
        }
    }

    class ViewHolder {
        TextView tv_date, tv_source, tv_income, tv_name, tv_tuckunder;
        ImageView img_arrow;
        RelativeLayout main_layout;
        ForScrollListView groupListView;
        OneCardDetailSubAdapter adapter;
    }
}
