/*
 * Binds Project records to rows showing a name, an amount in yuan, a date and a source unit.
 * hasEditPower decides whether a row reacts to taps. With it, a tap starts AddModifyDelProActivity
 * for result from the hosting CountryDetailInfoActivity, passing the project, the permission and
 * areaCode, and a right arrow shows in a 21-unit column. Without it, the listener is cleared and
 * the column shrinks to 0. setEditable and setHasEditPower redraw the list; setList does not.
 */
package com.cyvonia.aqfp.android.phone.division.detailinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.division.bean.Project;
import com.cyvonia.aqfp.android.phone.division.detailinfo.activity.AddModifyDelProActivity;
import com.cyvonia.aqfp.android.phone.division.detailinfo.activity.CountryDetailInfoActivity;
import com.cyvonia.aqfp.android.phone.helpplan.utils.NumberFormatUtil;

import java.util.ArrayList;

public class ProAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Project> salaries;
	public boolean isEditable;
	public boolean hasEditPower;
	/**
	 * Passed with each edit intent; it is public and is assigned directly by UnitAdapter rather
	 * than through a setter.
	 */
	public String areaCode;

	public ProAdapter(Context mContext, ArrayList<Project> salaries) {
		super();
		this.mContext = mContext;
		this.salaries = salaries;
	}

	public void setList(ArrayList<Project> salaries) {
		this.salaries = salaries;
	}

	@Override
	public int getCount() {
		return salaries.size();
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
		if (convertView == null) {
			// 创建一个item
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_pro, null);

			viewHolder.measureName = (TextView) convertView
					.findViewById(R.id.typename);
			viewHolder.cost = (TextView) convertView.findViewById(R.id.money);
			viewHolder.rightArrow = (ImageView) convertView
					.findViewById(R.id.right_arrow);
			viewHolder.downArrow = (ImageView) convertView
					.findViewById(R.id.down_arrow);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.money_time);
			viewHolder.source = (TextView) convertView
					.findViewById(R.id.source);

			viewHolder.mainLayout = (RelativeLayout) convertView
					.findViewById(R.id.main_layout);

			viewHolder.arrowLay = (RelativeLayout) convertView
					.findViewById(R.id.arrow_lay);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Project salary = salaries.get(position);
		// The down arrow is hidden on every bind for these rows.
		viewHolder.downArrow.setVisibility(View.GONE);
		if (hasEditPower) {
			// Both branches reset the listener, arrow column width and arrow visibility, so a
			// recycled row never keeps the other permission state.
			viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click casts mContext to CountryDetailInfoActivity, so the adapter must
					// be built with that activity as its context; the result for request 2008
					// comes back to that activity.
					Intent intent = new Intent(mContext,
							AddModifyDelProActivity.class);
					intent.putExtra("fund", salary);
					intent.putExtra("isEditable", hasEditPower);
					intent.putExtra("areaCode", areaCode);
					((CountryDetailInfoActivity) mContext)
							.startActivityForResult(
									intent,
									2008);
				}
			});
			// Sets the arrow column's layout width in place through DensityUtil.dip2px; the else
			// branch uses 0 so the column takes no space.
			viewHolder.arrowLay.getLayoutParams().width = DensityUtil.dip2px(
					mContext, 21);
			viewHolder.rightArrow.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mainLayout.setOnClickListener(null);
			viewHolder.arrowLay.getLayoutParams().width = DensityUtil.dip2px(
					mContext, 0);
			viewHolder.rightArrow.setVisibility(View.GONE);
		}

		// An empty name is written as an empty string explicitly, because a recycled row would
		// otherwise keep its last text.
		if (StringUtil.isEmpty(salary.proName)) {
			viewHolder.measureName.setText("");
		} else {
			viewHolder.measureName.setText(salary.proName);
		}

		// The amount is formatted by NumberFormatUtil.formatToCurrency and followed by the yuan
		// unit.
		viewHolder.cost.setText(NumberFormatUtil.formatToCurrency(salary.cost)
				+ " 元");

		// A date of 0 or less counts as no date and clears the field; positive values go through
		// Helper.formatTimeYYYYMMdd.
		if (salary.date > 0) {
			viewHolder.time.setText(Helper.formatTimeYYYYMMdd(salary.date));
		} else {
			viewHolder.time.setText("");
		}

		if (StringUtil.isEmpty(salary.unitName)) {
			viewHolder.source.setText("");
		} else {
			viewHolder.source.setText(salary.unitName);
		}
		return convertView;
	}

	// 定义一个内部类
	class ViewHolder {

		TextView totalMoney;

		TextView viewTypeName;

		TextView measureName;

		TextView cost;

		TextView time;

		TextView source;

		RelativeLayout mainLayout;
		ProAdapter adapter;
		RelativeLayout typeLayout;

		ImageView downArrow;
		View divider;

		RelativeLayout arrowLay;
		ImageView rightArrow;
	}

	/**
	 * Stores the flag and redraws every visible row.
	 */
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
		notifyDataSetChanged();
	}

	/**
	 * Redrawing makes each visible row rebind its listener and arrow for the new permission.
	 */
	public void setHasEditPower(boolean hasEditPower) {
		this.hasEditPower = hasEditPower;
		notifyDataSetChanged();
	}

}
