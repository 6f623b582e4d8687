/*
 * Renders leave requests as list rows and, when the adapter is built for auditing, lets the user
 * approve or reject requests that are still in state 0. The caller owns the list passed in.
 * setList swaps in a new list and stops the XListView refresh and load-more indicators, while
 * updateItemState edits one entry in place. Tapping a row opens LeaveDetailActivity with the Leave
 * and a from code chosen by the hosting context's class. Approval goes through a CornerDialog and
 * then LeaveAuditTask, whose reply reaches AgreeHandler; rejection opens AddRejectReasonActivity
 * with the leave id instead.
 */
package com.cyvonia.aqfp.android.phone.leave.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePageListFragment;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.leave.activity.AddRejectReasonActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveDetailActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveListAuditFragmentActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveListFragmentActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveSearchActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveStatsActivity;
import com.cyvonia.aqfp.android.phone.leave.bean.Leave;
import com.cyvonia.aqfp.android.phone.leave.task.LeaveAuditTask;

import java.util.ArrayList;
import java.util.Date;

/**
 * 请假列表Adapter
 */
public class LeaveListAdapter extends BaseAdapter {
	
	/**
	 * Used to inflate views, start activities, send broadcasts and show toasts, and its runtime
	 * class decides the from code. The reject path casts it to Activity, so it must be an Activity
	 * when auditing.
	 */
	private Context mContext;
	/**
	 * Optional outside handler. When it is not null, AgreeHandler sends it an empty message with
	 * what 1 on every audit reply, success or failure.
	 */
	private Handler mHandler;
	/**
	 * Shared with the caller rather than copied: both the constructor and setList store the given
	 * reference, so outside edits show up after notifyDataSetChanged.
	 */
	private ArrayList<Leave> leaves = new ArrayList<Leave>();
	
	// 是否为请假审批
	private boolean isAudit;
	//分页监听器
	private BasePageListFragment.OnEmptyList onEmptyList;
	// ListView
	private XListView mListView;
	
	/**
	 * Layout sizes read once at construction and used in getView to size the audit buttons and
	 * their container.
	 */
	private LayoutProportion lp;
	
	public LeaveListAdapter(Context mContext, Handler mHandler, ArrayList<Leave> leaves, XListView mListView, boolean isAduit, BasePageListFragment.OnEmptyList onEmptyList) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.mListView = mListView;
		this.leaves = leaves;
		this.isAudit = isAduit;
		this.onEmptyList = onEmptyList;
		lp = FPApp.getInstance().getProportion();
		
	}

	@Override
	public int getCount() {
		return leaves.size();
	}

	/**
	 * Items are not exposed through the adapter; the click handlers read the leaves list by
	 * position instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void setList(ArrayList<Leave> leavesList) {
		// A null list is ignored entirely, so the old data stays and the XListView refresh and
		// load-more states are left as they were.
		if (leavesList != null) {
			leaves = null;
			leaves = leavesList;
			notifyDataSetChanged();
			// Runs after the data change so the list's loading indicators close only once the new
			// rows are in place.
			mListView.stopLoadMore();
			mListView.stopRefresh();
		}
	
	}
	
	/**
	 * 功能描述：更新指定请假单的状态，驳回原因非空时一并更新
	 * @param id
	 * @param state
	 * @param rejectReason
	 */
	public void updateItemState(String id, int state, String rejectReason) {
		// Linear scan that stops at the first entry whose id matches and skips null entries. id
		// must be non-null because equals is called on it.
		for(int i = 0; i < leaves.size(); i++) {
			if(leaves.get(i) != null) {
				String leaveId = leaves.get(i).getId();
				if(id.equals(leaveId)) {
					leaves.get(i).setState(state);
					// A null or empty reason keeps the previous reject reason, so a state change
					// alone never clears it.
					if(!StringUtil.isEmpty(rejectReason)) {
						leaves.get(i).setRejectReason(rejectReason);
					}
					break;
				}
			}
		}
		// Runs even when no id matched, in which case the rows are simply redrawn unchanged.
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A fresh holder is built on every call and is replaced by the tagged holder when
		// convertView is recycled.
		LeaveListItemViewHolder leaveListItemViewHolder = new LeaveListItemViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_leavelist, null);
			leaveListItemViewHolder.leaveListBg_lay = (RelativeLayout) convertView.findViewById(R.id.item_leavelist_bg);
			leaveListItemViewHolder.leaver_tv = (TextView) convertView.findViewById(R.id.item_leavelist_leaver);
			leaveListItemViewHolder.type_tv = (TextView) convertView.findViewById(R.id.item_leavelist_leavetype);
			leaveListItemViewHolder.state_tv = (TextView) convertView.findViewById(R.id.item_leavelist_state);
			leaveListItemViewHolder.leaveTime_tv = (TextView) convertView.findViewById(R.id.item_leavelist_leavetime_text);
			leaveListItemViewHolder.reason_tv = (TextView) convertView.findViewById(R.id.item_leavelist_reason);
			leaveListItemViewHolder.rejectReason_tv = (TextView) convertView.findViewById(R.id.item_leavelist_rejectreason);
			leaveListItemViewHolder.auditBtn_lay = (LinearLayout) convertView.findViewById(R.id.item_leavelist_auditbtnlayout);
			leaveListItemViewHolder.pass_btn = (Button) convertView.findViewById(R.id.item_leavelist_passbtn);
			leaveListItemViewHolder.reject_btn = (Button) convertView.findViewById(R.id.item_leavelist_rejectbtn);
			convertView.setTag(leaveListItemViewHolder);
		} else {
			leaveListItemViewHolder = (LeaveListItemViewHolder) convertView.getTag();
		}
		
		// Each button is auditItemButtonH high and half of auditHeadWidth wide. The container gets
		// auditHeadWidth plus 20 dp, so an auditHeadWidth of 300 px gives two 150 px buttons
		// inside 300 px plus 20 dp.
		Helper.setHeightAndWidth(leaveListItemViewHolder.pass_btn, 
				lp.auditItemButtonH, lp.auditHeadWidth/2);
		Helper.setHeightAndWidth(leaveListItemViewHolder.reject_btn, 
				lp.auditItemButtonH, lp.auditHeadWidth/2);
		
		leaveListItemViewHolder.auditBtn_lay.getLayoutParams().width=lp.auditHeadWidth+
				DensityUtil.dip2px(mContext, 20);
		
		// 如果是审批，显示请假人姓名,否则不显示
		if(isAudit) {
			// The name is looked up by the leave's user id in the app-wide contact map. A missing
			// contact or name sets blank text, so a recycled row never shows another person's
			// name.
			Contact leaver = FPApp.getInstance().getContactMap().get(leaves.get(position).getUserId());
			if (leaver != null && leaver.getName() != null) {
				leaveListItemViewHolder.leaver_tv.setText(leaver.getName());
			} else {
				leaveListItemViewHolder.leaver_tv.setText("");
			}
				
		} else {
			leaveListItemViewHolder.leaver_tv.setVisibility(View.GONE);
		}
		
		// Joins type, day count and 天 with no separator, so type X with a count that prints as 2
		// gives X2天.
		String type = leaves.get(position).getType() + leaves.get(position).getLeaveDays() + "天";
		leaveListItemViewHolder.type_tv.setText(type);
		// 0 is pending, 1 passed, 2 rejected and 3 waiting for the next step. Any other value
		// leaves state_tv untouched, so it keeps the text it already had.
		switch (leaves.get(position).getState()) {
		case 0:
			leaveListItemViewHolder.state_tv.setText("待审批");
			break;
		case 1:
			leaveListItemViewHolder.state_tv.setText("已通过");
			break;
		case 2:
			leaveListItemViewHolder.state_tv.setText("已驳回");
			break;
		case 3:
			leaveListItemViewHolder.state_tv.setText("等待下一步审批");
			break;
		default:
			break;
		}
		// The start and end values go through new Date, which reads them as milliseconds since the
		// epoch, before Helper formats the period.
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
		// The listener captures position, so at click time it reads whatever entry sits at that
		// index in the current list.
		leaveListItemViewHolder.leaveListBg_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Leave selectLeave = leaves.get(position);
				Intent intent = new Intent(mContext, LeaveDetailActivity.class);
				// from is 1 for LeaveListFragmentActivity, 2 for LeaveListAuditFragmentActivity or
				// LeaveSearchActivity and 3 for LeaveStatsActivity. Any other host adds no from
				// extra.
				if(mContext instanceof LeaveListFragmentActivity) {
					intent.putExtra("from", 1);
				} else if(mContext instanceof LeaveListAuditFragmentActivity || mContext instanceof LeaveSearchActivity) {
					intent.putExtra("from", 2);
				} else if(mContext instanceof LeaveStatsActivity) {
					intent.putExtra("from", 3);
				}
				
				
				intent.putExtra("leave", selectLeave);
				mContext.startActivity(intent);
			}
		});
		
		// 待审批的请假单才显示审批按钮
		if(isAudit) {
			// Listeners are attached only to pending rows, and every other row hides the button
			// bar, so buttons bound for an earlier row cannot be tapped.
			if(leaves.get(position).getState() == 0) {
				// Action 0 takes the approve path in AuditListener; any other value takes the
				// reject path.
				leaveListItemViewHolder.pass_btn.setOnClickListener(new AuditListener(0, leaves.get(position).getId()));
				leaveListItemViewHolder.reject_btn.setOnClickListener(new AuditListener(1, leaves.get(position).getId()));
				leaveListItemViewHolder.auditBtn_lay.setVisibility(View.VISIBLE);
			} else {
				leaveListItemViewHolder.auditBtn_lay.setVisibility(View.GONE);
			}
		} else {
			leaveListItemViewHolder.auditBtn_lay.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * 
	 *请假审批监听器
	 */
	private class AuditListener implements View.OnClickListener {
		
		/**
		 * 0 shows a confirmation dialog before auditing; any other value opens
		 * AddRejectReasonActivity.
		 */
		private int action;
		private String leaveId;
		
		public AuditListener(int action, String leaveId) {
			super();
			this.action = action;
			this.leaveId = leaveId;
		}

		@Override
		public void onClick(View v) {
			// 同意时弹框确认，驳回时跳转填写驳回原因
			if(action == 0) {
				// Approval needs a second confirmation, and only the positive button starts the
				// audit request.
				final CornerDialog auditDialog = new CornerDialog(mContext);
				View explanView = LayoutInflater.from(mContext).inflate(R.layout.finish_center, null);
				TextView explan_tv = (TextView) explanView.findViewById(R.id.explan_tv);
				explan_tv.setText("确定同意该请假单?");
				auditDialog.setBody(explanView);
				auditDialog.isShowPoorBottomLayout(true);
				auditDialog.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The reply goes to a new AgreeHandler bound to this leave id, so the
						// broadcast sent after success names the right request. The last argument
						// is null for approval.
						LeaveAuditTask leaveAuditTask = new LeaveAuditTask(mContext, new AgreeHandler(leaveId), null);
						leaveAuditTask.LeaveAudit(action, leaveId, null);
						// The dialog closes right after the request starts, without waiting for
						// the reply.
						auditDialog.dismiss();
					}
				});
				
				auditDialog.setNegativeButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						auditDialog.dismiss();
					}
				});
				auditDialog.showDialog();
			} else {
				// Only the leave id is passed to the reject screen.
				Intent intent = new Intent(mContext, AddRejectReasonActivity.class);
				intent.putExtra("id", leaveId);
				((Activity) mContext).startActivity(intent);
			}
		}
		
	}
	
	/**
	 * 功能描述：请假审批回调处理器
	 *
	 */
	private class AgreeHandler extends Handler {
		
		private String leaveId;
		
		public AgreeHandler(String leaveId) {
			this.leaveId = leaveId;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// mHandler is notified with what 1 before the result is examined, on success and
			// failure alike.
			if(msg != null) {
				if(mHandler != null) {
					mHandler.sendEmptyMessage(1);
				}
				switch (msg.what) {
				// what 0 means success. A broadcast with action upload_todo_list_filter carries
				// function 1, the leave id and state 1 (the state getView shows as passed), and
				// then a toast confirms.
				case 0:
					Intent intent = new Intent("upload_todo_list_filter");
					intent.putExtra("function", 1);
					intent.putExtra("id", leaveId); 
					intent.putExtra("state", 1);
					mContext.sendBroadcast(intent);
					Toast.makeText(mContext, "审批成功", Toast.LENGTH_SHORT).show();
					break;
				default:
					// For other results, msg.obj is shown as a toast only when it is a String;
					// otherwise nothing is shown.
					if(msg.obj != null && msg.obj instanceof String) {
						Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Views of one row, stored as the convertView tag so recycled rows skip findViewById.
	 */
	public class LeaveListItemViewHolder {
		private RelativeLayout leaveListBg_lay;
		private TextView leaver_tv;
		private TextView type_tv;
		private TextView state_tv;
		private TextView leaveTime_tv;
		private TextView reason_tv;
		private TextView rejectReason_tv;
		private LinearLayout auditBtn_lay;
		private Button pass_btn;
		private Button reject_btn;
	}
}
