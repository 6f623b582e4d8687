package com.cyvonia.aqfp.android.phone.division.detailinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.division.bean.HelpBean;

import java.util.ArrayList;

/**
 * Rows of the leave plan's actions (fiveaction): name and content. The list must not be null.
 */
public class HelpIncomeAdapter extends BaseAdapter {

	private ArrayList<HelpBean> beans;
	private Context mContext;

	public HelpIncomeAdapter(ArrayList<HelpBean> beans, Context context) {
		this.beans = beans;
		this.mContext = context;
	}

	public void setBeans(ArrayList<HelpBean> beans) {
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.leaveplan_item_layout, null);
			holder.key = (TextView) convertView.findViewById(R.id.key);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HelpBean bean = beans.get(position);
		holder.key.setText(bean.getKey());
		holder.value.setText(bean.getValue());
		return convertView;
	}

	class ViewHolder {
		TextView key;
		TextView value;
	}
}
