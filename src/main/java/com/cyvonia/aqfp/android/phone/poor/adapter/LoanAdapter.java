/*
 * Shows a list of loan records, copying each LoanBean field straight into its own TextView with no
 * formatting and no fallback for missing values.
 */
package com.cyvonia.aqfp.android.phone.poor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.poor.model.LoanBean;

import java.util.ArrayList;

public class LoanAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<LoanBean> list;
	public LoanAdapter(Context context, ArrayList<LoanBean> objects) {
		mContext=context;
		list=objects;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		// Always returns null, and getItemId always returns 0; rows come only from the held list.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Null is ignored. Any other list replaces the held one by reference, and the view is redrawn.
	 */
	public void setList(ArrayList<LoanBean> newList) {
		if (newList != null) {
			list = newList;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// Created on every call, but replaced by the holder stored in the view's tag when a view
		// is recycled.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_loan, null);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_risktype=(TextView) convertView.findViewById(R.id.tv_risktype);
			holder.tv_addupdebt=(TextView) convertView.findViewById(R.id.tv_addupdebt);
			holder.tv_relationship=(TextView) convertView.findViewById(R.id.tv_relationship);
			holder.tv_borrowmoney=(TextView) convertView.findViewById(R.id.tv_borrowmoney);
			holder.tv_abortlasttime=(TextView) convertView.findViewById(R.id.tv_abortlasttime);
			holder.tv_paymentmoney=(TextView) convertView.findViewById(R.id.tv_paymentmoney);
			holder.tv_borrowtime=(TextView) convertView.findViewById(R.id.tv_borrowtime);
			holder.tv_expiretime=(TextView) convertView.findViewById(R.id.tv_expiretime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LoanBean bean = list.get(position);
		// Every field is set on each bind, so a recycled row never keeps text from the bean it
		// showed before.
		holder.tv_name.setText(bean.name);
		holder.tv_risktype.setText(bean.risktype);
		holder.tv_addupdebt.setText(bean.addupdebt);
		holder.tv_relationship.setText(bean.relation);
		holder.tv_borrowmoney.setText(bean.borrowmoney);
		holder.tv_abortlasttime.setText(bean.abortlasttime);
		holder.tv_paymentmoney.setText(bean.paymentmoney);
		holder.tv_borrowtime.setText(bean.borrowtime);
		holder.tv_expiretime.setText(bean.expiretime);
		
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_name;
		public TextView tv_risktype;
		public TextView tv_addupdebt;
		public TextView tv_relationship;
		public TextView tv_borrowmoney;
		public TextView tv_abortlasttime;
		public TextView tv_paymentmoney;
		public TextView tv_borrowtime;
		public TextView tv_expiretime;
	}

}
