/*
 * Binds TeamMate entries to table-like rows of role, name, unit and a days/nights tally. Column
 * widths are set on each bind as fixed fractions of the screen width, which is read once from
 * FPApp at construction. setTeamMates only swaps the list, so notifyDataSetChanged is needed after
 * it.
 */
package com.cyvonia.aqfp.android.phone.division.detailinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.division.bean.TeamMate;

import java.util.ArrayList;

public class TeammatesAdapter extends BaseAdapter {

	private ArrayList<TeamMate> teamMates;
	/**
	 * Read once in the constructor; a later change in screen width is not picked up by this
	 * adapter.
	 */
	private int screenWidth;
	private Context mContext;
	public TeammatesAdapter(ArrayList<TeamMate> teamMates,Context context){
		this.teamMates = teamMates;
		this.screenWidth = FPApp.getInstance().getProportion().screenW;
		this.mContext = context;
	}
	
	public void setTeamMates(ArrayList<TeamMate> teamMates){
		this.teamMates = teamMates;
	}
	
	@Override
	public int getCount() {
		return teamMates.size();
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
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.teammates_item_layout, null);
			holder.roleName = (TextView) convertView.findViewById(R.id.role);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.unit = (TextView) convertView.findViewById(R.id.unit_name);
			holder.checkDays = (TextView) convertView.findViewById(R.id.checkdays);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fixed fractions of the screen width are applied on every bind, and the casts truncate.
		// For example, screenW 1080 gives 257, 195 and 385 px for role, name and unit (from
		// 257.14, 195.43 and 385.71). The checkDays column keeps its layout width.
		holder.roleName.getLayoutParams().width = (int) (screenWidth*0.23809523809523808);
		holder.name.getLayoutParams().width = (int) (screenWidth*0.18095238095238095);
		holder.unit.getLayoutParams().width = (int) (screenWidth*0.35714285714285715);

		TeamMate mate = teamMates.get(position);
		holder.roleName.setText(mate.getRole());
		holder.name.setText(mate.getName());
		holder.unit.setText(mate.getUnit());
		// Days and nights are concatenated with no separator, and a negative value drops its part.
		// For example, checkDays 12 and validnights 3 give 12天3宿; both negative leave the text
		// empty.
		String content = "";
		if(mate.getCheckDays()>=0){
			content += mate.getCheckDays() + "天";			
		}
		if(mate.validnights>=0){
			content+=mate.validnights + "宿";
		}
		holder.checkDays.setText(content);
		return convertView;
	}

	class ViewHolder{
		TextView roleName;
		TextView checkDays;
		TextView name;
		TextView unit;
		
	}
}
