/*
 * Lists leave types by name and reports a tapped type back to the caller through a Handler. Each
 * row click sends a Message with what 0 and the LeaveType at that position as obj, so the handler
 * passed in must be non-null before any row is tapped.
 */
package com.cyvonia.aqfp.android.phone.leave.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.leave.bean.LeaveType;

import java.util.ArrayList;

/**
 * 请假类型列表Adapter
 */
public class LeaveTypeListAdapter extends BaseAdapter {
	
	private Context mContext;
	private Handler mHandler;
	/**
	 * Holds the caller's list reference, not a copy; getCount calls size() on it, so it must not
	 * be null.
	 */
	private ArrayList<LeaveType> leaveTypes = new ArrayList<LeaveType>();
	
	public LeaveTypeListAdapter(Context mContext, Handler mHandler, ArrayList<LeaveType> leaveTypes) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.leaveTypes = leaveTypes;
	}

	@Override
	public int getCount() {
		return leaveTypes.size();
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
		LeaveTypeViewHolder leaveTypeViewHolder = new LeaveTypeViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_leavetypelist, null);
			leaveTypeViewHolder.leaveType_rl = (RelativeLayout) convertView.findViewById(R.id.item_leavetype_bg);
			leaveTypeViewHolder.leaveType_name = (TextView) convertView.findViewById(R.id.item_leavetype_text);
			convertView.setTag(leaveTypeViewHolder);
		} else {
			leaveTypeViewHolder = (LeaveTypeViewHolder) convertView.getTag();
		}
		
		leaveTypeViewHolder.leaveType_name.setText(leaveTypes.get(position).getLeaveTypeName());
		
		// 选中的请假类型通过Handler回传
		leaveTypeViewHolder.leaveType_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// what 0 is the only code sent. The LeaveType is read at click time from the
				// captured position.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = leaveTypes.get(position);
				mHandler.sendMessage(msg);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Views of one row, stored as the convertView tag so recycled rows skip findViewById.
	 */
	private class LeaveTypeViewHolder {
		private RelativeLayout leaveType_rl;
		private TextView leaveType_name;
	}
}
