/*
 * Renders a list of OneCardSub entries into item_onecard rows, each showing a title and an amount
 * with its prefix. When an entry has children, the row also shows an arrow and a nested list
 * backed by a fresh OneCardDetailSubAdapter. Whether a row is expanded is stored in the entry's
 * isShowSub flag, not in the view. Tapping a row flips that flag and calls notifyDataSetChanged,
 * so every row is rebound and picks its arrow and child visibility from the data. Because recycled
 * views keep their state, this matters.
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
import com.cyvonia.aqfp.android.phone.helpplan.utils.NumberFormatUtil;
import com.cyvonia.aqfp.android.phone.onecard.bean.OneCardSub;

import java.util.ArrayList;

/**
 * 收入展开
 */
public class OneCardDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must be non-null, since getCount calls size() on it directly.
     */
    private ArrayList<OneCardSub> cards;

    public OneCardDetailAdapter(Context mContext, ArrayList<OneCardSub> cards) {
        this.mContext = mContext;
        this.cards = cards;
    }

    /**
     * Replaces the backing list without refreshing; the caller must call notifyDataSetChanged
     * afterwards for the list to redraw.
     */
    public void setcards(ArrayList<OneCardSub> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem always returns null, so row data is read from cards by position inside getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // The ViewHolder is stored as the view's tag, so a recycled view skips the findViewById
        // lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_onecard, null);
            holder.viewTypeName = (TextView) view.findViewById(R.id.view_type);
            holder.totalMoney = (TextView) view.findViewById(R.id.total_money);
            holder.img_arrow = (ImageView) view.findViewById(R.id.img_arrow);
            holder.item_main = (RelativeLayout) view.findViewById(R.id.item_main);
            holder.groupListView = (ForScrollListView) view.findViewById(R.id.group_list);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final so the click listener below can capture this exact entry and toggle its flag.
        final OneCardSub salary = cards.get(i);
        holder.viewTypeName.setText(salary.title);
        // Zero or negative amounts both print as prefix + "0 元"; for example, -12.5 shows as "0 元"
        // after the prefix.
        if (salary.money > 0) {
            holder.totalMoney.setText(salary.money_prefix + NumberFormatUtil.formatToCurrency(salary.money) + " 元");
        } else {
            holder.totalMoney.setText(salary.money_prefix + 0 + " 元");
        }

        if (salary.subs != null && salary.subs.size() > 0) {
            holder.img_arrow.setVisibility(View.VISIBLE);
            // A new sub adapter is built on every bind, so the nested list always reflects the
            // current entry's subs.
            initAdapter(holder, salary.subs);
            holder.groupListView.setAdapter(holder.adapter);
            if (salary.isShowSub) {
                holder.groupListView.setVisibility(View.VISIBLE);
                holder.img_arrow.setImageResource(R.drawable.arrow_up);
            } else {
                holder.groupListView.setVisibility(View.GONE);
                holder.img_arrow.setImageResource(R.drawable.arrow_family);
            }
        } else {
            holder.img_arrow.setVisibility(View.GONE);
            holder.groupListView.setVisibility(View.GONE);
            // Clearing the adapter stops a recycled view from still holding the children of the
            // row it showed before.
            holder.adapter = null;
            holder.groupListView.setAdapter(null);
        }
        // The listener is replaced on every bind, so a recycled view toggles the entry it now
        // shows rather than an older one.
        holder.item_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                salary.isShowSub = !salary.isShowSub;
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private void initAdapter(ViewHolder viewHolder, ArrayList<OneCardSub> subs) {
        OneCardDetailSubAdapter adapter = new OneCardDetailSubAdapter(mContext, subs);
        // Stores the new adapter in the holder; getView then attaches it to the nested list.
        if (viewHolder != null) {
            viewHolder.adapter = adapter;
        }
    }

    class ViewHolder {
        TextView viewTypeName, totalMoney;
        ImageView img_arrow;
        ForScrollListView groupListView;
        RelativeLayout item_main;
        OneCardDetailSubAdapter adapter;
    }
}
