/*
 * Binds a list of HelpPeople to rows showing a name and a unit, reusing row views through a
 * ViewHolder kept in the view tag. setPeoples only swaps the list; callers need
 * notifyDataSetChanged to refresh the view.
 */
package com.cyvonia.aqfp.android.phone.division.detailinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.division.bean.HelpPeople;

import java.util.ArrayList;

public class HelpPeopleAdapter extends BaseAdapter {

	private ArrayList<HelpPeople> peoples;
	private Context mContext;
	
	public void setPeoples(ArrayList<HelpPeople> peoples){
		this.peoples = peoples;
	}
	
	public HelpPeopleAdapter(ArrayList<HelpPeople> peoples,Context context){
		this.peoples = peoples;
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		// The count follows whatever list is current, so the list given to the constructor or
		// setPeoples must not be null.
		return peoples.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.helps_item_layout, null);
			holder.helpName = (TextView) convertView.findViewById(R.id.help_name);
			holder.helpUnit = (TextView) convertView.findViewById(R.id.help_unit);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		HelpPeople people = peoples.get(position);
		holder.helpName.setText(people.getName());
		// A null or empty unit shows 无, so the field never keeps a recycled row's unit or stays
		// blank.
		if(people.getUnit()==null||people.getUnit().equals("")){
			holder.helpUnit.setText("无");
		}else{
			holder.helpUnit.setText(people.getUnit());
		}
		return convertView;
	}

	class ViewHolder{
		TextView helpName;
		TextView helpUnit;
	}
}
