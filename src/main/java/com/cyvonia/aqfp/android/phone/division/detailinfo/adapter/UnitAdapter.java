/*
 * Lists units; each row shows a unit name and a nested ForScrollListView of that unit's projects.
 * Each bind builds a fresh ProAdapter for the unit's projects and copies this adapter's editable
 * flag, edit permission and areaCode into it. Those values must therefore be set before rows bind
 * to take effect. setHasEditPower redraws all rows; setEditable, setAreaCode and setcards only
 * store the value.
 */
package com.cyvonia.aqfp.android.phone.division.detailinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.aqfp.android.phone.division.bean.Project;
import com.cyvonia.aqfp.android.phone.division.bean.Unit;

import java.util.ArrayList;

public class UnitAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<Unit> cards;
	
	private boolean isEditable = false;
	private boolean hasEditPower = false;
	/**
	 * Copied into each ProAdapter when it is built; a later change reaches only rows bound
	 * afterwards.
	 */
	public String areaCode;
	
	public UnitAdapter(Context mContext, ArrayList<Unit> cards) {
		super();
		this.mContext = mContext;
		this.cards = cards;
	}
	
	public void setcards(ArrayList<Unit> cards){
		this.cards = cards;
	}

	public void setAreaCode(String areaCode){
		this.areaCode = areaCode;
	}
	@Override
	public int getCount() {
		return cards.size();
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
		if(convertView == null){
			//创建一个item
			viewHolder = new ViewHolder();
		
			//将xml转换成view对象
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_unit, null);
			viewHolder.totalMoney = (TextView) convertView.findViewById(R.id.total_money);
			viewHolder.viewTypeName = (TextView) convertView.findViewById(R.id.view_type);
			viewHolder.groupListView = (ForScrollListView) convertView
					.findViewById(R.id.group_list);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final Unit salary = cards.get(position);
		viewHolder.viewTypeName.setText(salary.unitName);
		// With null or no projects, the inner list is hidden and both the holder's adapter and the
		// list's adapter are cleared, so a recycled row cannot show the previous unit's projects.
		if (salary.projects == null
				|| salary.projects.size() <= 0) {
			viewHolder.groupListView.setVisibility(View.GONE);
			viewHolder.adapter = null;
			viewHolder.groupListView.setAdapter(null);
		}
		else {
			viewHolder.groupListView.setVisibility(View.VISIBLE);
			// A new ProAdapter is built on each bind rather than reusing the holder's, so the flag
			// values current at bind time apply.
			initAdapter(viewHolder, salary.projects);
			viewHolder.groupListView.setAdapter(viewHolder.adapter);
		}

		return convertView;
	}
	
	
	
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	//定义一个内部类
	class ViewHolder{
		//内部列表
		ForScrollListView groupListView;
		TextView totalMoney;
		
		//一级菜单
		TextView viewTypeName;
		ProAdapter adapter;
	}

	/**
	 * Builds the inner adapter and stores it in the holder for getView to attach; its setters call
	 * notifyDataSetChanged before it is attached to any list.
	 */
	private void initAdapter(ViewHolder holder, ArrayList<Project> list) {
		ProAdapter adapter = new ProAdapter(mContext, list);
		adapter.setEditable(isEditable);
		adapter.setHasEditPower(hasEditPower);
		adapter.areaCode = areaCode;
		if (holder != null) {
			holder.adapter = adapter;
		}
	}
	
	/**
	 * Redrawing makes each visible row rebuild its inner ProAdapter with the new permission.
	 */
	public void setHasEditPower(boolean hasEditPower) {
		this.hasEditPower = hasEditPower;
		notifyDataSetChanged();
	}
}
