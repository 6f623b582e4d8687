/*
 * Binds a list of BaseDivisionInfo to rows that show a division's name and its population and
 * poverty counts. For each row it looks up the division, and then that division's parent, by code
 * in the app-wide division map. Whether the parent has its own parent code decides two things:
 * whether the takeoff line is shown, and which detail screen a tap opens. Row views are reused
 * through a ViewHolder stored as the view's tag. setInfos only swaps the list, so callers need
 * notifyDataSetChanged to redraw.
 */
package com.cyvonia.aqfp.android.phone.division.detailinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.division.bean.BaseDivisionInfo;
import com.cyvonia.aqfp.android.phone.division.detailinfo.activity.CountryDetailInfoActivity;
import com.cyvonia.aqfp.android.phone.division.detailinfo.activity.TownDetailInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ChildListItemAdapter extends BaseAdapter {

	/**
	 * The field name and its value differ; the value string is what is written into the intent as
	 * the extra key read by CountryDetailInfoActivity.
	 */
	public static final String isEntryDivision = "isDivisionEntry";
	public static final String ISSHOWHELPNAV = "show_help_nav";
	private ArrayList<BaseDivisionInfo> infos;
	private Context mContext;
	/**
	 * Taken once from the FPApp singleton at construction; each row needs both its own entry and
	 * its parent's entry in this map.
	 */
	private HashMap<String, AdmDivision> divisionHashMap;
	
	public ChildListItemAdapter(ArrayList<BaseDivisionInfo> infos, Context context){
		this.infos = infos;
		this.mContext = context;
		divisionHashMap = FPApp.getInstance().getDivisionMap();
	}
	
	/**
	 * Replaces the backing list only; the list view is not redrawn until notifyDataSetChanged is
	 * called.
	 */
	public void setInfos(ArrayList<BaseDivisionInfo> infos){
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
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
		// Inflate and look up child views only when there is no recycled view; otherwise the
		// holder from the tag gives the same views without searching again.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.division_childlist_item, null);
			holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main_view);
			holder.divisionName = (TextView) convertView.findViewById(R.id.division_name);
			holder.totalPeople = (TextView) convertView.findViewById(R.id.total_people);
			holder.totalFamily = (TextView) convertView.findViewById(R.id.total_family);
			holder.povertyFamily = (TextView) convertView.findViewById(R.id.poverty_family);
			holder.povertyPeople = (TextView) convertView.findViewById(R.id.poverty_people);
			holder.leavePovertyFamily = (TextView) convertView.findViewById(R.id.leave_poverty_family);
			holder.leavePovertyPeople = (TextView) convertView.findViewById(R.id.leave_poverty_people);
			holder.povertyPeople = (TextView) convertView.findViewById(R.id.poverty_people);
			holder.takeoff = (TextView)convertView.findViewById(R.id.takeoff);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// final so the click listener can capture this row's info; a new listener is set on every
		// bind, so a recycled row never opens the division it showed before.
		final BaseDivisionInfo info = infos.get(position);
		
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The division and its parent are looked up again at click time, so the target
				// screen follows the map contents when tapped.
				AdmDivision currentDiv = divisionHashMap.get(info.getCode());
				AdmDivision parentDiv = divisionHashMap.get(currentDiv.getParentCode());
				// A parent with a null or empty parent code opens TownDetailInfoActivity with the
				// whole info object; otherwise CountryDetailInfoActivity opens with the code and
				// both flags set to true.
				if(parentDiv.getParentCode()==null||parentDiv.getParentCode().equals("")){
					Intent intent = new Intent();
					intent.setClass(mContext, TownDetailInfoActivity.class);
					intent.putExtra("division", info);
					mContext.startActivity(intent);
				}
				else{
					Intent intent = new Intent();
		            intent.setClass(mContext, CountryDetailInfoActivity.class);
		            intent.putExtra(isEntryDivision, true);
		            intent.putExtra(ISSHOWHELPNAV, true);
		            intent.putExtra("code", info.getCode());
		            mContext.startActivity(intent);
				}
			}
		});
		
		// The displayed name comes from the division map, not from info.
		holder.divisionName.setText(divisionHashMap.get(info.getCode()).getName());
		
		AdmDivision currentDiv = divisionHashMap.get(info.getCode());
		AdmDivision parentDiv = divisionHashMap.get(currentDiv.getParentCode());
		// The same parent test as in the click handler, inverted: when the parent has a parent
		// code, the takeoff line is shown and filled.
		if(parentDiv.getParentCode()!=null&&!parentDiv.getParentCode().equals("")){
			holder.takeoff.setVisibility(View.VISIBLE);
			// Leave years 1970, 0 and -1 all show the 无 placeholder; any other value is printed
			// followed by the year suffix.
			if(info.getLeaveYear()!=1970&&info.getLeaveYear()!=0&&info.getLeaveYear()!=-1){
				holder.takeoff.setText("摘帽时间："+info.getLeaveYear()+"年");
			}
			else{
				holder.takeoff.setText("摘帽时间："+"无");
			}
			
			// Every count below follows one rule: zero or negative shows 无, and a positive value
			// is printed with its unit (人 or 户). For example, a povertyPeople of 35 gives the
			// label followed by 35人.
			if(info.getPovertyPeople()<=0){
				holder.povertyPeople.setText("贫困人口："+"无");
			}
			else{
				holder.povertyPeople.setText("贫困人口："+info.getPovertyPeople()+"人");
			}
			
			if(info.getPovertyFamily()<=0){
				holder.povertyFamily.setText("贫困户数："+"无");
			}
			else{
				holder.povertyFamily.setText("贫困户数："+info.getPovertyFamily()+"户");
			}
				
			if(info.getTotalPCount()<=0){
				holder.totalPeople.setText("总人数："+"无");
			}
			else{
				holder.totalPeople.setText("总人数："+info.getTotalPCount()+"人");
			}
				
			if(info.getTotalFamily()<=0){
				holder.totalFamily.setText("总户数："+"无");
			}
			else{
				holder.totalFamily.setText("总户数："+info.getTotalFamily()+"户");
			}
			
			if(info.getLeavePovertyPeople()<=0){
				holder.leavePovertyPeople.setText("已脱贫人数："+"无");
			}
			else{
				holder.leavePovertyPeople.setText("已脱贫人数："+info.getLeavePovertyPeople() + "人");
			}
			
			if(info.getLeavePovertyFamily()<=0){
				holder.leavePovertyFamily.setText("已脱贫户数："+"无");
			}
			else{
				holder.leavePovertyFamily.setText("已脱贫户数："+info.getLeavePovertyFamily() + "户");
			}	
			
		}
		else{
			// GONE collapses the takeoff line's space; the counts are still filled with the same
			// positive-or-placeholder rule as the other branch.
			holder.takeoff.setVisibility(View.GONE);
			//设置隐藏摘帽时间
			if(info.getPovertyFamily()<=0){
				holder.povertyFamily.setText("贫困户数："+"无");
			}
			else{
				holder.povertyFamily.setText("贫困户数："+info.getPovertyFamily()+"户");
			}
			
			if(info.getPovertyPeople()<=0){
				holder.povertyPeople.setText("贫困人口："+"无");
			}
			else{
				holder.povertyPeople.setText("贫困人口："+info.getPovertyPeople()+"人");
			}
			
			if(info.getTotalPCount()<=0){
				holder.totalPeople.setText("总人数："+"无");
			}
			else{
				holder.totalPeople.setText("总人数："+info.getTotalPCount()+"人");
			}

			if(info.getTotalFamily()<=0){
				holder.totalFamily.setText("总户数："+"无");
			}
			else{
				holder.totalFamily.setText("总户数："+info.getTotalFamily()+"户");
			}

			if(info.getLeavePovertyFamily()<=0){
				holder.leavePovertyFamily.setText("已脱贫户数："+"无");
			}
			else{
				holder.leavePovertyFamily.setText("已脱贫户数："+info.getLeavePovertyFamily()+"户");
			}

			if(info.getLeavePovertyPeople()<=0){
				holder.leavePovertyPeople.setText("已脱贫人口："+"无");
			}
			else{
				holder.leavePovertyPeople.setText("已脱贫人口："+info.getLeavePovertyPeople()+"人");
			}
			
		}

		return convertView;
	}

	
	/**
	 * Caches the row's child views, so a recycled row is rebound without searching the view tree.
	 */
	class ViewHolder{
		RelativeLayout mainLayout;
		TextView divisionName;
		TextView totalPeople;
		TextView totalFamily;
		TextView povertyFamily;
		TextView povertyPeople;
		TextView leavePovertyFamily;
		TextView leavePovertyPeople;
		TextView takeoff;
	}
}
