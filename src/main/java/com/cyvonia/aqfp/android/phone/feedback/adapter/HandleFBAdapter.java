/*
 * Binds a list of FeedBackBean records to list rows and forwards each row tap to the Handler
 * supplied by the owner. The owner passes in the list and Handler when it builds the adapter, and
 * may swap the list later through setList. getView reads the current list by position each time it
 * binds a row.
 */
package com.cyvonia.aqfp.android.phone.feedback.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.feedback.bean.FeedBackBean;

import java.util.ArrayList;

public class HandleFBAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FeedBackBean> list;
	private Handler handler;
	
	/**
	 * The list reference is stored as given, so items the caller later adds to or removes from it
	 * appear after notifyDataSetChanged.
	 */
	public HandleFBAdapter(Context mContext, ArrayList<FeedBackBean> list,Handler handler) {
		super();
		this.mContext = mContext;
		this.handler = handler;
		this.list = list;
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
	
	
	/**
	 * A null argument is ignored and the old list stays shown.
	 */
	public void setList(ArrayList<FeedBackBean> list){
		if (list != null) {
			this.list = list;
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		ViewHolder viewHolder = new ViewHolder();
		// A row is inflated only when no recycled view is offered; a recycled view carries its
		// ViewHolder as its tag, so the view lookups run once per inflated view.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.item_feedback, null);
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_typename = (TextView) convertView.findViewById(R.id.tv_typename);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			viewHolder.tv_opinion = (TextView) convertView.findViewById(R.id.tv_opinion);
			convertView.setTag(viewHolder);
			
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final FeedBackBean bean = list.get(position);
		viewHolder.tv_name.setText(bean.username);
		viewHolder.tv_typename.setText(bean.typename);
		viewHolder.tv_time.setText(bean.createtime);
		viewHolder.tv_opinion.setText(bean.content);
		// Only state 1 gets the pending label and its color; any other value, including the bean's
		// default of -1, shows as handled.
		if (bean.state == 1) {
			viewHolder.tv_state.setText("待处理");
			viewHolder.tv_state.setTextColor(Color.parseColor("#F04431"));
		} else {
			viewHolder.tv_state.setText("已处理");
			viewHolder.tv_state.setTextColor(Color.parseColor("#666666"));
		}
		// The listener is replaced on every bind, so a recycled row always sends the bean for its
		// current position. The bean goes in obj and what stays 0.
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
	
	
	public class ViewHolder {
		RelativeLayout itemLayout;
		TextView tv_name;
		TextView tv_typename;
		TextView tv_time;
		TextView tv_state;
		TextView tv_opinion;
	}
}
