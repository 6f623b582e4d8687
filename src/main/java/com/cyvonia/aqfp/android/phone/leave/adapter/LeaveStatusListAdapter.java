/*
 * Shows leave requests as read-only rows with the leaver name, type with day count, period, reason
 * and, when set, the reject reason. The adapter keeps the caller's list reference and only reads
 * it, so updates are made on that list and followed by notifyDataSetChanged. Tapping a row opens
 * LeaveDetailActivity with the Leave and a from code picked by the hosting context's class.
 */
package com.cyvonia.aqfp.android.phone.leave.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveDetailActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveListAuditFragmentActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveListFragmentActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveStatsActivity;
import com.cyvonia.aqfp.android.phone.leave.bean.Leave;

import java.util.ArrayList;
import java.util.Date;

/**
 * 请假状态列表Adapter
 */
public class LeaveStatusListAdapter extends BaseAdapter {
	
	private Context mContext;
	private Handler mHandler;
	private ArrayList<Leave> leaves = new ArrayList<Leave>();
	
	private LayoutProportion lp;
	
	public LeaveStatusListAdapter(Context mContext, Handler mHandler, ArrayList<Leave> leaves) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.leaves = leaves;
		lp = FPApp.getInstance().getProportion();
	}

	@Override
	public int getCount() {
		// size() is called directly, so the list given to the constructor must not be null.
		return leaves.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A fresh holder is built on every call and is replaced by the tagged holder when
		// convertView is recycled.
		LeaveListItemViewHolder leaveListItemViewHolder = new LeaveListItemViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_leavestatus, null);
			leaveListItemViewHolder.leaveListBg_lay = (RelativeLayout) convertView.findViewById(R.id.item_leavelist_bg);
			leaveListItemViewHolder.leaver_tv = (TextView) convertView.findViewById(R.id.item_leavelist_leaver);
			leaveListItemViewHolder.type_tv = (TextView) convertView.findViewById(R.id.item_leavelist_leavetype);
			leaveListItemViewHolder.leaveTime_tv = (TextView) convertView.findViewById(R.id.item_leavelist_leavetime_text);
			leaveListItemViewHolder.reason_tv = (TextView) convertView.findViewById(R.id.item_leavelist_reason);
			leaveListItemViewHolder.rejectReason_tv = (TextView) convertView.findViewById(R.id.item_leavelist_rejectreason);
			convertView.setTag(leaveListItemViewHolder);
		} else {
			leaveListItemViewHolder = (LeaveListItemViewHolder) convertView.getTag();
		}
		
		
		{
			// Unlike in the audit adapter, the leaver name is always shown here. It is looked up
			// by user id in the app-wide contact map and left blank when the contact or its name
			// is missing.
			Contact leaver = FPApp.getInstance().getContactMap().get(leaves.get(position).getUserId());
			if (leaver != null && leaver.getName() != null) {
				leaveListItemViewHolder.leaver_tv.setText(leaver.getName());
			} else {
				leaveListItemViewHolder.leaver_tv.setText("");
			}
				
		} 
		
		// Joins type, day count and 天 with no separator, so type X with a count that prints as 2
		// gives X2天.
		String type = leaves.get(position).getType() + leaves.get(position).getLeaveDays() + "天";
		leaveListItemViewHolder.type_tv.setText(type);
		// The start and end values go through new Date, which reads them as milliseconds since the
		// epoch.
		leaveListItemViewHolder.leaveTime_tv.setText(Helper.getPeriodDayString(new Date(leaves.get(position).getStartTime()), new Date(leaves.get(position).getEndTime())));
		String leaveReason = leaves.get(position).getReason();
		leaveListItemViewHolder.reason_tv.setText(leaveReason);
		// Only a null reason hides the view; an empty string still shows a visible, empty line.
		if(leaves.get(position).getRejectReason() != null) {
			String rejectReasonStr = leaves.get(position).getRejectReason();
			leaveListItemViewHolder.rejectReason_tv.setText(rejectReasonStr);
			leaveListItemViewHolder.rejectReason_tv.setVisibility(View.VISIBLE);
		} else {
			leaveListItemViewHolder.rejectReason_tv.setVisibility(View.GONE);
		}
		leaveListItemViewHolder.leaveListBg_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// position is captured at bind time, so the click reads whatever entry is at that
				// index in the list at click time.
				Leave selectLeave = leaves.get(position);
				Intent intent = new Intent(mContext, LeaveDetailActivity.class);
				// from is 1, 2 or 3 for the three listed host classes; any other host, including a
				// search screen, adds no from extra.
				if(mContext instanceof LeaveListFragmentActivity) {
					intent.putExtra("from", 1);
				} else if(mContext instanceof LeaveListAuditFragmentActivity) {
					intent.putExtra("from", 2);
				} else if(mContext instanceof LeaveStatsActivity) {
					intent.putExtra("from", 3);
				}
				
				
				intent.putExtra("leave", selectLeave);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Views of one row, stored as the convertView tag so recycled rows skip findViewById.
	 */
	public class LeaveListItemViewHolder {
		private RelativeLayout leaveListBg_lay;
		private TextView leaver_tv;
		private TextView type_tv;
		private TextView leaveTime_tv;
		private TextView reason_tv;
		private TextView rejectReason_tv;
	}
}
