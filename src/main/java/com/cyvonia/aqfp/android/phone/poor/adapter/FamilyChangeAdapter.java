/*
 * Lists family membership changes, one card per FamilyChangeBean, with labelled text and 无 shown
 * for a missing ID number or remark. When built with canGoDetail, tapping a card opens
 * ModifyFamilyChangeActivity for a result with request code 9798. Otherwise the arrow is hidden
 * and the card gets a plain white background.
 */
package com.cyvonia.aqfp.android.phone.poor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.poor.activity.ModifyFamilyChangeActivity;
import com.cyvonia.aqfp.android.phone.poor.model.FamilyChangeBean;

import java.util.ArrayList;

public class FamilyChangeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FamilyChangeBean> list;
	/**
	 * Fixed for the adapter's life, so every row is bound the same way and recycled rows never mix
	 * the two styles.
	 */
	private boolean canGoDetail;
	private LayoutProportion lp;
	/**
	 * @param canGoDetail 允许跳转到详情
	 */
	public FamilyChangeAdapter(Context context,boolean canGoDetail, ArrayList<FamilyChangeBean> objects) {
		mContext=context;
		lp=FPApp.getInstance().getProportion();
		list=objects;
		this.canGoDetail=canGoDetail;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null, and getItemId returns 0, for every position; rows are reached only through
		// the held list.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	
	/**
	 * A null list is ignored and the current rows stay. Any other list is held by reference, not
	 * copied.
	 */
	public void setList(ArrayList<FamilyChangeBean> newList) {
		if (newList != null) {
			list = newList;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// A fresh holder is made on every call, but it is replaced by the tagged one when a view
		// is recycled.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_familychange, null);
			holder.itemLayout=(RelativeLayout) convertView.findViewById(R.id.itemLayout);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_id=(TextView) convertView.findViewById(R.id.tv_id);
			holder.tv_relationship=(TextView) convertView.findViewById(R.id.tv_relationship);
			holder.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_reason=(TextView) convertView.findViewById(R.id.tv_reason);
			holder.tv_remark=(TextView) convertView.findViewById(R.id.tv_remark);
			holder.img_arrow=(ImageView) convertView.findViewById(R.id.img_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FamilyChangeBean bean = list.get(position);
		holder.tv_name.setText(bean.name);
		holder.tv_time.setText(bean.changetime);
		// TextUtils.isEmpty treats both null and an empty string as missing, and both show 无.
		if(TextUtils.isEmpty(bean.idcardnum)){
			holder.tv_id.setText("身份证号：无");
		}else {
			holder.tv_id.setText("身份证号："+bean.idcardnum);
		}
		holder.tv_type.setText("变更类型："+bean.changetype);
		holder.tv_reason.setText("变更原因："+bean.changereason);
		holder.tv_relationship.setText("与户主关系："+bean.relation);
		if(TextUtils.isEmpty(bean.remark)){
			holder.tv_remark.setText("无");
		}else {
			holder.tv_remark.setText(bean.remark);
		}
		
		if(canGoDetail){
			// The listener is set on every bind and captures this position's bean. mContext is
			// cast to Activity, so the adapter must be built with an Activity context when
			// canGoDetail is true.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext, ModifyFamilyChangeActivity.class);
					it.putExtra("data", bean);
					((Activity)mContext).startActivityForResult(it, 9798);
				}
			});
		}else {
			holder.img_arrow.setVisibility(View.GONE);
			holder.itemLayout.setBackgroundResource(R.drawable.item_bg_white_n);
		}
		return convertView;
	}


	public class ViewHolder {
		public RelativeLayout itemLayout;
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_id;
		public TextView tv_relationship;
		public TextView tv_type;
		public TextView tv_reason;
		public TextView tv_remark;
		public ImageView img_arrow;
	}

}
