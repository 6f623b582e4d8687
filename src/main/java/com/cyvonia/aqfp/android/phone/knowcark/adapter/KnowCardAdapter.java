/*
 * Binds DetectionBean records to list rows showing name, per-capita income and family size, plus a
 * marker shown when the record's ischeck flag is set. Tapping a row opens PDDetailActivity for a
 * result. The Intent carries the record and the year held statically in PaymentDetectionActivity.
 * The context passed in must be an Activity, because it is used both to inflate rows and to start
 * the detail screen.
 */
package com.cyvonia.aqfp.android.phone.knowcark.adapter;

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
import com.cyvonia.aqfp.android.phone.knowcark.activity.PDDetailActivity;
import com.cyvonia.aqfp.android.phone.knowcark.activity.PaymentDetectionActivity;
import com.cyvonia.aqfp.android.phone.knowcark.bean.DetectionBean;

import java.text.NumberFormat;
import java.util.ArrayList;

public class KnowCardAdapter extends BaseAdapter {
  private Context mContext;
  private ArrayList<DetectionBean> cards;
  private NumberFormat format;

  public KnowCardAdapter(Context mContext, ArrayList<DetectionBean> cards) {
    this.mContext = mContext;
    this.cards = cards;
    // The number format follows the default locale and keeps at least two decimals. In a locale
    // with comma grouping, 1234.5 becomes "1,234.50", while 1234.567 keeps three digits as
    // "1,234.567", since the maximum stays at the instance's default.
    format = NumberFormat.getNumberInstance();
    format.setMinimumFractionDigits(2);
  }

  /**
   * Unlike the plain setter style, this refreshes the list at once after swapping the data.
   */
  public void setCards(ArrayList<DetectionBean> cards) {
    this.cards = cards;
    notifyDataSetChanged();
  }

  public int getCount() {
    return cards.size();
  }

  public Object getItem(int position) {
    return null;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // A new row is inflated and its four text views and layout are cached in a tag-stored holder.
    // A recycled row reuses that holder.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.knowcard_item, null);
      viewHolder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
      viewHolder.houseHolder = (TextView) convertView.findViewById(R.id.householder);
      viewHolder.income = (TextView) convertView.findViewById(R.id.income);
      viewHolder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
      viewHolder.familyMember = (TextView) convertView.findViewById(R.id.familyremember);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    final DetectionBean card = cards.get(position);
    viewHolder.houseHolder.setText(card.name);
    // The income line is built from a fixed label, the formatted per-capita value and a unit
    // suffix.
    String percapita = format.format(card.percapita);
    viewHolder.income.setText("全年家庭人均纯收入：" + percapita + "元");
    viewHolder.familyMember.setText("家庭人数：" + card.familynumber + "人");
    // The marker is hidden with GONE on every other row, so a recycled row never keeps a previous
    // record's marker.
    if (card.ischeck) {
      viewHolder.tv_check.setVisibility(View.VISIBLE);
    } else {
      viewHolder.tv_check.setVisibility(View.GONE);
    }
    // A new listener is attached on each bind and captures this row's card. The result returns to
    // the hosting Activity under PaymentDetectionActivity.GODETAIL.
    viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("data", card);
        intent.putExtra("year", PaymentDetectionActivity.selectYear);
        intent.setClass(mContext, PDDetailActivity.class);
        ((Activity) mContext).startActivityForResult(intent, PaymentDetectionActivity.GODETAIL);
      }
    });
    return convertView;
  }

  class ViewHolder {
    TextView familyMember;// 家庭人口
    TextView income;
    TextView houseHolder;// 户主
    TextView tv_check;// 已核批
    RelativeLayout mainLayout;
  }

}
