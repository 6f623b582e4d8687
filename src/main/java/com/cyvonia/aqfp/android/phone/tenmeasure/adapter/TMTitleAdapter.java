/*
 * Adapter that binds each Onecard to a row showing its name, its total amount and, when it has
 * sub-items, a nested list with an arrow. Each card's isShowSub flag decides whether that nested
 * list is visible. Tapping a row flips the flag and calls notifyDataSetChanged, which rebinds
 * every row and so shows or hides the nested list. Row views are reused through a ViewHolder, so
 * every bind resets all visibility and adapter state.
 */
package com.cyvonia.aqfp.android.phone.tenmeasure.adapter;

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
import com.cyvonia.aqfp.android.phone.onecard.bean.OneCardSub;
import com.cyvonia.aqfp.android.phone.onecard.bean.Onecard;

import java.util.ArrayList;

public class TMTitleAdapter extends BaseAdapter {
    private ArrayList<Onecard> cards;
    private Context mContext;

    public TMTitleAdapter(Context mContext, ArrayList<Onecard> cards) {
        this.mContext = mContext;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        // The list passed in is used directly, not copied, so changes to its flags made here are
        // seen by the owner of the list.
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, since cards carry no numeric key here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated only when the list has none to reuse; otherwise the cached
        // child views are read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_onecard, null);

            holder.viewTypeName = (TextView) convertView.findViewById(R.id.view_type);
            holder.totalMoney = (TextView) convertView.findViewById(R.id.total_money);
            holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
            holder.item_main = (RelativeLayout) convertView.findViewById(R.id.item_main);
            holder.groupListView = (ForScrollListView) convertView.findViewById(R.id.group_list);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below can flip this exact card's flag.
        final Onecard salary = cards.get(position);
        holder.viewTypeName.setText(salary.poorName);
        holder.totalMoney.setText(salary.moneySum);

        if (salary.subs != null && salary.subs.size() > 0) {
            holder.img_arrow.setVisibility(View.VISIBLE);

            // A new sub-adapter is built on every bind, because a reused row may have held another
            // card's sub-items.
            initAdapter(holder,salary.subs);
            holder.groupListView.setAdapter(holder.adapter);
            // Example: a tap sets a collapsed card's flag from false to true; the rebind then
            // shows the nested list and switches the arrow to arrow_up.
            if (salary.isShowSub) {
                holder.groupListView.setVisibility(View.VISIBLE);
                holder.img_arrow.setImageResource(R.drawable.arrow_up);
            } else {
                holder.groupListView.setVisibility(View.GONE);
                holder.img_arrow.setImageResource(R.drawable.arrow_family);
            }
        } else {
            // A card without sub-items clears the holder's adapter and the nested list, so a
            // reused row does not keep another card's entries.
            holder.img_arrow.setVisibility(View.GONE);
            holder.groupListView.setVisibility(View.GONE);
            holder.adapter=null;
            holder.groupListView.setAdapter(null);
        }

        // The listener is set again on every bind, so a reused row toggles its current card and
        // not the one it showed before.
        holder.item_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salary.isShowSub = !salary.isShowSub;
                TMTitleAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView viewTypeName;
        TextView totalMoney;
        ImageView img_arrow;
        RelativeLayout item_main;
        ForScrollListView groupListView;
        TMTitleSubAdapter adapter;
    }

    /**
     * Only stores the new adapter on the holder; getView attaches it to the nested list.
     */
    private void initAdapter(ViewHolder holder, ArrayList<OneCardSub> list) {
        TMTitleSubAdapter adapter = new TMTitleSubAdapter(mContext, list);

        if (holder != null) {
            holder.adapter = adapter;
        }
    }
}
