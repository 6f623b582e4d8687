/*
 * Lists Onecard records with a name, a formatted total income and a family size per row. Tapping a
 * row starts OneCardDetailActivity with the row's whole Onecard as the "data" extra. This works
 * because Onecard and its nested OneCardSub tree are Serializable.
 */
package com.cyvonia.aqfp.android.phone.onecard.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.helpplan.utils.NumberFormatUtil;
import com.cyvonia.aqfp.android.phone.onecard.activity.OneCardDetailActivity;
import com.cyvonia.aqfp.android.phone.onecard.bean.Onecard;

import java.util.ArrayList;

/**
 * 一户一册的列表
 */
public class OneCardListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Onecard> cards;

    public OneCardListAdapter(Context mContext, ArrayList<Onecard> cards) {
        this.mContext = mContext;
        this.cards = cards;
    }

    /**
     * Swaps in a new list without refreshing; the caller must call notifyDataSetChanged.
     */
    public void setcards(ArrayList<Onecard> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        // Always returns null; getView reads the record from cards by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_onecardnew, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_income = (TextView) view.findViewById(R.id.tv_income);
            holder.tv_family = (TextView) view.findViewById(R.id.tv_family);
            // The holder field item_main is bound to the view with id main_layout, and that view
            // is the click target.
            holder.item_main = (RelativeLayout) view.findViewById(R.id.main_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Onecard salary = cards.get(i);
        holder.tv_name.setText(salary.poorName);
        // Income of zero or below shows as "总收入合计：0 元"; only positive values are passed to
        // formatToCurrency.
        if(salary.income > 0){
            holder.tv_income.setText("总收入合计：" + NumberFormatUtil.formatToCurrency(salary.income) + " 元");
        }else {
            holder.tv_income.setText("总收入合计：" + 0 + " 元");
        }
        holder.tv_family.setText("家庭人数：" + salary.familynumber + "人");
        // The listener is rebuilt on every bind, so a recycled row opens the record it now shows.
        holder.item_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,OneCardDetailActivity.class);
                // The full Onecard, including its subs tree, is serialized into the Intent.
                intent.putExtra("data",salary);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_income, tv_name, tv_family;
        RelativeLayout item_main;
    }
}
