/*
 * Shows a list of InOutFund items as rows with three indent levels, chosen from each fund's parent
 * code and leaf flag. Only rows at the deepest level can be clicked. A click puts the fund into a
 * result Intent and closes the hosting SelectInoutRecordActivity. Rows reuse recycled views
 * through a tag-stored ViewHolder, so every bind resets each row's click state before applying the
 * fund's own.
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
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.knowcark.activity.SelectInoutRecordActivity;
import com.cyvonia.aqfp.android.phone.knowcark.bean.InOutFund;

import java.util.ArrayList;

public class InOutAdapter extends BaseAdapter {
  private ArrayList<InOutFund> funds;
  private Context mContext;

  public InOutAdapter(ArrayList<InOutFund> funds, Context mContext) {
    this.funds = funds;
    this.mContext = mContext;
  }

  /**
   * Replaces the backing list without calling notifyDataSetChanged. The visible rows change only
   * when the caller triggers a refresh.
   */
  public void setFunds(ArrayList<InOutFund> funds) {
    this.funds = funds;
  }


  @Override
  public int getCount() {
    return funds.size();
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
    ViewHolder viewHolder;
    // A fresh row is inflated and its views are cached in a ViewHolder kept as the row's tag. A
    // recycled row gets its holder back from the tag instead of repeating the lookups.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.inout_item, null);
      viewHolder.mainLayout = (RelativeLayout) convertView
          .findViewById(R.id.rl_inout);
      viewHolder.measureName = (TextView) convertView.findViewById(R.id.inout_name);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    final InOutFund fund = funds.get(position);
    // A recycled row may still hold the listener of the leaf it showed before, so the listener is
    // cleared and the row made non-clickable first. Without this, non-leaf rows could return the
    // wrong fund.
    viewHolder.mainLayout.setOnClickListener(null);
    viewHolder.mainLayout.setClickable(false);
    // A row with no parent code sits flush left. A row with a parent code that is not a leaf gets
    // 15dp. Any remaining row gets 30dp and a listener, which also makes it clickable again.
    if (fund.getParentCode() == null || fund.getParentCode().equals("")) {
      viewHolder.mainLayout.setPadding(0, 0, 0, 0);
    } else if (!StringUtil.isEmpty(fund.getParentCode()) && !fund.isleaf) {
      viewHolder.mainLayout.setPadding(DensityUtil.dip2px(mContext, 15), 0, 0, 0);
    } else {
      // leaf item: selecting it returns the fund to the calling activity
      int left = DensityUtil.dip2px(mContext, 30);
      viewHolder.mainLayout.setPadding(left, 0, 0, 0);
      viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          Intent intent = new Intent();
          // mContext must be a SelectInoutRecordActivity, or the cast below throws.
          intent.putExtra("fund", fund);
          ((SelectInoutRecordActivity) mContext).setResult(Activity.RESULT_OK, intent);
          ((SelectInoutRecordActivity) mContext).finish();
        }
      });
    }
    // Selected funds use the text1 colour and the rest use text3, so the colour is set on every
    // bind to undo a recycled row's state.
    if (fund.isSelected()) {
      viewHolder.measureName.setTextColor(mContext.getResources().getColor(R.color.text1));
    } else {
      viewHolder.measureName.setTextColor(mContext.getResources().getColor(R.color.text3));
    }
    // A null name shows as an empty row label rather than the text "null".
    viewHolder.measureName.setText(fund.getName() != null ? fund.getName() : "");
    return convertView;
  }

  class ViewHolder {
    TextView measureName;
    RelativeLayout mainLayout;
  }

}
