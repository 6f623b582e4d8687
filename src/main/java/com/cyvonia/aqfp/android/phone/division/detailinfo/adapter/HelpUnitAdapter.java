package com.cyvonia.aqfp.android.phone.division.detailinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.division.bean.HelpUnit;

import java.util.ArrayList;

/**
 * Rows of help unit name and unit nature. The list must not be null.
 */
public class HelpUnitAdapter extends BaseAdapter {

	private ArrayList<HelpUnit> units;
	private Context mContext;

	public HelpUnitAdapter(ArrayList<HelpUnit> units, Context context) {
		this.units = units;
		this.mContext = context;
	}

	public void setUnits(ArrayList<HelpUnit> units) {
		this.units = units;
	}

	@Override
	public int getCount() {
		return units.size();
	}

	@Override
	public Object getItem(int position) {
		return units.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.unit_item, null);
			holder.unitName = (TextView) convertView.findViewById(R.id.unitname);
			holder.unitNature = (TextView) convertView.findViewById(R.id.unitnature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HelpUnit unit = units.get(position);
		holder.unitName.setText(unit.getUnitname());
		holder.unitNature.setText(unit.getUnitnature());
		return convertView;
	}

	class ViewHolder {
		TextView unitName;
		TextView unitNature;
	}
}
