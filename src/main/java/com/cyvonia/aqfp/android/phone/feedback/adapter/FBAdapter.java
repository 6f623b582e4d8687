package com.cyvonia.aqfp.android.phone.feedback.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.feedback.activity.FeedBackDetailActivity;
import com.cyvonia.aqfp.android.phone.feedback.bean.FeedBackBean;

import java.util.ArrayList;

/**
 * 我的意见反馈列表. Tapping a row opens that feedback's detail page with the bean as "data".
 */
public class FBAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FeedBackBean> list;

	public FBAdapter(Context mContext, ArrayList<FeedBackBean> list) {
		super();
		this.mContext = mContext;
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
	 * A null list is ignored and the current one stays.
	 */
	public void setList(ArrayList<FeedBackBean> list) {
		if (list != null) {
			this.list = list;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback, null);
			viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_typename = (TextView) convertView.findViewById(R.id.tv_typename);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			viewHolder.tv_opinion = (TextView) convertView.findViewById(R.id.tv_opinion);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final FeedBackBean bean = list.get(position);
		viewHolder.tv_name.setText(bean.username);
		viewHolder.tv_typename.setText(bean.typename);
		viewHolder.tv_time.setText(bean.createtime);
		viewHolder.tv_opinion.setText(bean.content);
		// 状态 1 待处理, anything else 已处理
		if (bean.state == 1) {
			viewHolder.tv_state.setText("待处理");
			viewHolder.tv_state.setTextColor(Color.parseColor("#F04431"));
		} else {
			viewHolder.tv_state.setText("已处理");
			viewHolder.tv_state.setTextColor(Color.parseColor("#666666"));
		}
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FeedBackDetailActivity.class);
				intent.putExtra("data", bean);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout itemLayout;
		TextView tv_name;
		TextView tv_typename;
		TextView tv_time;
		TextView tv_state;
		TextView tv_opinion;
	}
}
