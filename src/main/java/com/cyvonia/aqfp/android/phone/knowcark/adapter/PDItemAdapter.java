/*
 * Renders a tree of DetectionItemBean rows, each with four corner texts and an indent of
 * leftPadding placeholder characters. A row with child items can expand in place, binding a new
 * PDItemAdapter one level deeper to its embedded NoScrollListView. The expanded state lives in
 * each bean's isShowNext, so it survives rebinding. A leaf row with a detailBean opens
 * ModifyPDActivity for a result. Leaf rows without a detailBean do nothing when tapped.
 */
package com.cyvonia.aqfp.android.phone.knowcark.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollListView;
import com.cyvonia.aqfp.android.phone.knowcark.activity.ModifyPDActivity;
import com.cyvonia.aqfp.android.phone.knowcark.activity.PDDetailActivity;
import com.cyvonia.aqfp.android.phone.knowcark.bean.DetectionItemBean;

import java.util.ArrayList;

public class PDItemAdapter extends BaseAdapter {
  private Context mContext;
  private ArrayList<DetectionItemBean> list;
  private int leftPadding;

  /**
   * left is the nesting depth, counted in placeholder characters, not pixels or dp.
   */
  public PDItemAdapter(Context mContext, ArrayList<DetectionItemBean> list, int left) {
    this.mContext = mContext;
    this.list = list;
    this.leftPadding = left;
  }

  /**
   * Swaps in a new item list and refreshes at once.
   */
  public void setSalaries(ArrayList<DetectionItemBean> list) {
    this.list = list;
    notifyDataSetChanged();
  }

  public int getCount() {
    return list.size();
  }

  public Object getItem(int position) {
    return null;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pddetail, null);
      viewHolder.tv_leftTop = (TextView) convertView.findViewById(R.id.tv_leftTop);
      viewHolder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
      viewHolder.tv_rightTop = (TextView) convertView.findViewById(R.id.tv_rightTop);
      viewHolder.tv_leftBottom = (TextView) convertView.findViewById(R.id.tv_leftBottom);
      viewHolder.tv_rightBottom = (TextView) convertView.findViewById(R.id.tv_rightBottom);
      viewHolder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
      viewHolder.listView = (NoScrollListView) convertView.findViewById(R.id.listView);
      viewHolder.tv_space = (TextView) convertView.findViewById(R.id.tv_space);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    final DetectionItemBean bean = list.get(position);
    viewHolder.tv_leftTop.setText(bean.topleft);
    viewHolder.tv_rightTop.setText(bean.topright);
    viewHolder.tv_leftBottom.setText(bean.lowerleft);
    viewHolder.tv_rightBottom.setText(bean.lowerright);
    // The text sizes and colours of the two bottom labels come from the bean's format codes
    // through setFormat.
    setFormat(bean.lowerleftformat, viewHolder.tv_leftBottom);
    setFormat(bean.lowerrightformat, viewHolder.tv_rightBottom);
    String string = "";
    // The indent is built as text. With leftPadding 2 the spacer holds two characters, and each
    // nested adapter adds one more.
    for (int i = 0; i < leftPadding; i++) {
      string += "缩";
    }
    viewHolder.tv_space.setText(string);

    // A row with children shows an arrow and expands or collapses. Each bind while expanded
    // creates a fresh child adapter over the same child beans, so deeper expanded states are kept
    // in those beans.
    if (bean.nextdirectoryList != null && bean.nextdirectoryList.size() > 0) {
      viewHolder.mainLayout.setBackgroundResource(R.drawable.item_bg_white_x);
      viewHolder.img_arrow.setVisibility(View.VISIBLE);
      if (bean.isShowNext) {
        viewHolder.img_arrow.setImageResource(R.drawable.arrow_up);
        viewHolder.listView.setAdapter(new PDItemAdapter(mContext, bean.nextdirectoryList, leftPadding + 1));
        viewHolder.listView.setVisibility(View.VISIBLE);
      } else {
        viewHolder.img_arrow.setImageResource(R.drawable.arrow_family);
        viewHolder.listView.setVisibility(View.GONE);
      }

    } else {
      // A leaf row never shows the nested list. Its arrow is INVISIBLE rather than GONE when there
      // is no detail, so the space stays and the texts line up with rows that do show an arrow.
      viewHolder.listView.setVisibility(View.GONE);
      if (bean.detailBean == null) {
        viewHolder.mainLayout.setBackgroundResource(R.drawable.item_bg_white_n);
        viewHolder.img_arrow.setVisibility(View.INVISIBLE);
      } else {
        viewHolder.mainLayout.setBackgroundResource(R.drawable.item_bg_f6f6f6);
        viewHolder.img_arrow.setVisibility(View.VISIBLE);
      }
      viewHolder.img_arrow.setImageResource(R.drawable.arrow3_right);
    }
    viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The tap follows the same branch as the binding. A parent row flips isShowNext and
        // rebinds through the adapter that owns it.
        if (bean.nextdirectoryList != null && bean.nextdirectoryList.size() > 0) {
          bean.isShowNext = !bean.isShowNext;
          notifyDataSetChanged();
        } else { // 跳转
          if (bean.detailBean != null) {
            Intent data = new Intent(mContext, ModifyPDActivity.class);
            // Copies poorcode and name from the static PDDetailActivity.bean into the detail
            // before sending it. That static bean must already be set when a leaf is tapped, or
            // this line throws.
            bean.detailBean.poorcode = PDDetailActivity.bean.poorcode;
            bean.detailBean.name = PDDetailActivity.bean.name;
            data.putExtra("data", bean.detailBean);
            ((Activity) mContext).startActivityForResult(data, PDDetailActivity.GODETAIL);
          }

        }
      }
    });
    return convertView;
  }

  /**
   * Format code 1 gives 14sp, and code 2 or any other value gives 16sp. setTextSize(float) uses
   * scaled pixels.
   */
  private void setFormat(int format, TextView textview) {
    switch (format) {
      case 1:
        textview.setTextSize(14);
        textview.setTextColor(Color.parseColor("#999999"));// 灰色999999
        break;
      case 2:
        textview.setTextSize(16);
        textview.setTextColor(Color.parseColor("#E52100"));// 红色E52100
        break;
      default:
        textview.setTextSize(16);
        textview.setTextColor(Color.parseColor("#333333"));// 黑色333
        break;
    }
  }

  /**
   * Caches one row's views so recycled rows skip repeated findViewById calls.
   */
  class ViewHolder {
    public TextView tv_rightBottom;
    public TextView tv_leftBottom;
    public TextView tv_rightTop;
    public NoScrollListView listView;
    public ImageView img_arrow;
    public RelativeLayout mainLayout;
    private TextView tv_leftTop;
    private TextView tv_space;
  }
}
