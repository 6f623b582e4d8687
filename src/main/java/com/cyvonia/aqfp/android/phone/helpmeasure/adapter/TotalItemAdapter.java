/*
 * Builds summary rows for HelpType entries using the same row layout as the grouped measure list,
 * but with a fixed total label in the householder field and top padding instead of dividers to
 * separate groups. Each row shows the measure name from HelpTypeCache, its cost, role and person
 * name, and the summed cost of all entries in the list with the same family id. Tapping a row
 * starts HelpMeasureDetailActivity for result with request code 2 from the context, which must be
 * a PoorDetailFragmentActivity. setBeanArrayList swaps the data without notifying the list.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpTypeCache;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpMeasureDetailActivity;
import com.cyvonia.aqfp.android.phone.helpmeasure.bean.HelpType;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorDetailFragmentActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TotalItemAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<HelpType> beans;
	public TotalItemAdapter(ArrayList<HelpType> list,Context ct){
		beans = list;
		mContext = ct;
	}
	
	/**
	 * Does not call notifyDataSetChanged; callers must refresh the list after replacing it.
	 */
	public void setBeanArrayList(ArrayList<HelpType> list){
		beans = list;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for new rows; the divider views of the shared
		// layout are not looked up here.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from( mContext ).inflate( R.layout.helpmeasure_item, null ); 
			holder.poorName = (TextView) convertView
                    .findViewById(R.id.poor_name_tv);
            holder.totalCost = (TextView) convertView
                    .findViewById(R.id.total_cost);
            holder.main = (LinearLayout) convertView
                    .findViewById(R.id.main_body_layout);
            holder.houseHolder = (TextView) convertView
                    .findViewById(R.id.poor_name);
            holder.topView = (RelativeLayout) convertView
                    .findViewById(R.id.top_view);
            holder.mainLayout = (RelativeLayout) convertView
                    .findViewById(R.id.main_layout);
            holder.helpMeasureName = (TextView) convertView
                    .findViewById(R.id.measure_name);
            holder.roleName = (TextView) convertView
                    .findViewById(R.id.role_name_tv);
            holder.cost = (TextView) convertView.findViewById(R.id.cost);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HelpType type = beans.get(position);
        
        // Rows other than the first get a 10 dp top padding when their visible flag is set,
        // setting off a new header from the row above; the first row and rows without the flag get
        // none. Padding is set in every branch because a recycled row keeps its previous padding.
        if( position < beans.size() && position != 0  ){
        	if( beans.get( position ).isVisible() ){
        		// dip2px turns 10 dp into pixels for the device's screen density.
        		int dip10 = DensityUtil.dip2px( mContext, 10 );
        		holder.main.setPadding( 0, dip10, 0, 0);
        	}else{
        		holder.main.setPadding( 0, 0, 0, 0 );
        	}
        }else{
        	holder.main.setPadding( 0, 0, 0, 0 );
        }
        
        // The header block follows the entry's visible flag; both branches are needed for recycled
        // rows.
        if (type.isVisible()) {
            holder.topView.setVisibility(View.VISIBLE);
        } else {
            holder.topView.setVisibility(View.GONE);
        }
        
        // The entry's type code must be present in HelpTypeCache's map, which supplies the
        // displayed name.
        holder.helpMeasureName.setText( HelpTypeCache.getHelpTypeMap().get( type.getType() ).name );
		// Grouping commas with exactly two decimals, e.g. 2500 becomes "2,500.00".
		DecimalFormat df = new DecimalFormat("#,##0.00");
        holder.cost.setText( df.format( type.getCost() ) + " 元"  );
        holder.roleName.setText( type.getRoleName() );
        holder.poorName.setText( type.getPoorName() );  
        holder.totalCost.setText( getTotalCost( type )+" 元" );
        // The householder field always shows the fixed total label rather than a name.
        holder.houseHolder.setText("总计");
        
		// A new listener per bind keeps a recycled row tied to the entry it currently shows.
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(mContext, HelpMeasureDetailActivity.class);
                intent.putExtra("type", type);
                ((PoorDetailFragmentActivity) mContext).startActivityForResult(
                        intent, 2);
            }
        });
		return convertView;
	}
	
	class ViewHolder {
        TextView houseHolder;
        LinearLayout main;
        RelativeLayout topView;
        RelativeLayout mainLayout;
        TextView poorName;
        TextView totalCost;
        TextView helpMeasureName;
        TextView roleName;
        TextView cost;
    }
	/**
	 * Sums the cost of every entry in the current list whose family id equals the given entry's,
	 * one full pass per row. Example: costs 30 and 70 under one family id give "100.00" on both
	 * rows; an empty list gives "0.00".
	 */
	private String getTotalCost( HelpType type ){
		double totalCost = 0.0;
		if( beans != null && beans.size()>0 ){
			for( int i = 0;i<beans.size();i++ ){
				if( beans.get( i ).getFamilyId().equals( type.getFamilyId() )){
					totalCost += beans.get( i ).getCost();
				}
			}
		}
		DecimalFormat df = new DecimalFormat("#,##0.00");
		return df.format( totalCost );
	}
}
