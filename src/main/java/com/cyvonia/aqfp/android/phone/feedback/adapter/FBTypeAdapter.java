package com.cyvonia.aqfp.android.phone.feedback.adapter;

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
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;

import java.util.ArrayList;

/**
 * 意见类型列表. Tapping a row sends its BaseDataBean to the handler as msg.obj.
 */
public class FBTypeAdapter extends BaseAdapter {
	private ArrayList<BaseDataBean> list;
	private Context mContext;
	private Handler handler;

	public FBTypeAdapter(ArrayList<BaseDataBean> list, Context mContext, Handler handler) {
		super();
		this.list = list;
		this.mContext = mContext;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_leavetypelist, null);
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_leavetype_bg);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.item_leavetype_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BaseDataBean bean = list.get(position);
		viewHolder.tv_name.setText(bean.name);
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.obj = bean;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout itemLayout;
		TextView tv_name;
	}
}
