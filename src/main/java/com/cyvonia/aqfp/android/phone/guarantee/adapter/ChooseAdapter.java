package com.cyvonia.aqfp.android.phone.guarantee.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.guarantee.bean.ChooseBean;

import java.util.ArrayList;

/**
 * 选项列表. Tapping a row sends its ChooseBean to the handler as msg.obj.
 */
public class ChooseAdapter extends BaseAdapter {
  private Context mContext;
  private ArrayList<ChooseBean> list;
  private Handler handler;

  public ChooseAdapter(Context mContext, ArrayList<ChooseBean> list, Handler handler) {
    this.mContext = mContext;
    this.list = list;
    this.handler = handler;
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
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_leavetypelist, null);
      holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.item_leavetype_bg);
      holder.tv_name = (TextView) convertView.findViewById(R.id.item_leavetype_text);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    final ChooseBean bean = list.get(position);
    holder.tv_name.setText(bean.name);
    holder.mainLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Message msg = new Message();
        msg.obj = bean;
        handler.sendMessage(msg);
      }
    });
    return convertView;
  }

  class ViewHolder {
    RelativeLayout mainLayout;
    TextView tv_name;
  }
}
