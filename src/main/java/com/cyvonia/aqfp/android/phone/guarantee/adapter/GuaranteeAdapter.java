/*
 * A list adapter that shows one row per GuaranteeBean, with the household name and two yes/no
 * labels. Row views are recycled through a ViewHolder kept in the view's tag. Tapping a row starts
 * GuaranteeDetailActivity for a result, passing the bean, the year currently selected in
 * GuaranteeListActivity and the bean's poorcode.
 */
package com.cyvonia.aqfp.android.phone.guarantee.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.guarantee.activity.GuaranteeDetailActivity;
import com.cyvonia.aqfp.android.phone.guarantee.activity.GuaranteeListActivity;
import com.cyvonia.aqfp.android.phone.guarantee.bean.GuaranteeBean;

import java.util.ArrayList;

/**
 * 保障
 * 
 */
public class GuaranteeAdapter extends BaseAdapter {

  /**
   * Must be an Activity when a row is clicked, because onClick casts it to call
   * startActivityForResult.
   */
  private Context mContext;
  /**
   * Must not be null, since getCount calls size on it.
   */
  private ArrayList<GuaranteeBean> list;

  public GuaranteeAdapter(Context context, ArrayList<GuaranteeBean> list) {
    this.mContext = context;
    this.list = list;
  }

  public void setList(ArrayList<GuaranteeBean> list) {
    this.list = list;
    // notifyDataSetChanged makes the attached list re-read getCount and getView, so the new beans
    // appear.
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return list.size();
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
    // A null convertView means there is no recycled row, so one is inflated and its lookups cached
    // in a holder; otherwise the cached holder is reused and findViewById is skipped.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView =
          LayoutInflater.from(mContext).inflate(R.layout.guarantee_item, null);
      holder.mainLayout =
          (RelativeLayout) convertView.findViewById(R.id.main_layout);
      holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
      holder.tv_eat = (TextView) convertView.findViewById(R.id.tv_eat);
      holder.tv_wear = (TextView) convertView.findViewById(R.id.tv_wear);
      convertView.setTag(holder);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }

    // The listener is set again on every bind, so a recycled row opens its current bean and not
    // the one it showed before.
    final GuaranteeBean bean = list.get(position);
    holder.tv_name.setText(bean.name);
    // For a value other than 0 or 1, such as the -1 parseBean stores when the key is missing, the
    // label shows only "不愁吃：".
    holder.tv_eat.setText("不愁吃：" + bean.getWorriedeat());
    holder.tv_wear.setText("不愁穿：" + bean.getWorriedwear());

    holder.mainLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent i = new Intent();
        i.putExtra("data", bean);
        // selectYear is read when the row is clicked, not when it is bound.
        i.putExtra("year", GuaranteeListActivity.selectYear);
        // The request code FORSULT_DETAIL comes back with the result in the hosting activity's
        // onActivityResult.
        i.setClass(mContext, GuaranteeDetailActivity.class);
        i.putExtra("extra_poor_code", bean.poorcode);
        ((Activity) mContext).startActivityForResult(i, GuaranteeListActivity.FORSULT_DETAIL);
      }
    });
    return convertView;
  }

  class ViewHolder {
    RelativeLayout mainLayout;
    TextView tv_name;
    TextView tv_eat;
    TextView tv_wear;
  }
}
