/*
 * Shows a per-person statistic list for the current user. The constructor inflates the
 * view_checksituation layout and hides its chart, tip and filter parts. It then shows a loading
 * overlay and starts a CStatisticsTask with the user's id. The task's reply arrives on the
 * handler, which hides the overlay and either fills the ListView through a VillageSituationAdapter
 * or shows the no-data layout. The view type passed in goes both to the request and to the
 * adapter.
 */
package com.cyvonia.aqfp.android.phone.storard.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.storard.adapter.VillageSituationAdapter;
import com.cyvonia.aqfp.android.phone.storard.bean.QZStatisticBean;
import com.cyvonia.aqfp.android.phone.storard.task.CStatisticsTask;

public class SituationCHView extends RelativeLayout {
	private Context mContext;
	private FPApp app;
	/**
	 * tv_tip:顶部提示信息
	 * tv_time:时间
	 * listview:列表控件
	 */
	private TextView tv_tip, tv_time;
	private ListView listView;
	/**
	 * baffle_layout:加载数据过渡页
	 * adapter：列表适配器
	 */
	private RelativeLayout baffle_layout, nodata_layout, tabl_layout;
	private VillageSituationAdapter adapter;
	private int type;

	/**
	 * 获取到信息更新ui
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The overlay is hidden for every message, success or error, before the branch is
			// chosen.
			baffle_layout.setVisibility(GONE);
			if (msg.what == 0) {
				QZStatisticBean bean = (QZStatisticBean) msg.obj;
				tv_time.setText(bean.date);
				if (bean.cStatisticChildBeans != null && bean.cStatisticChildBeans.size() > 0) {//展示数据
					nodata_layout.setVisibility(GONE);
					listView.setVisibility(VISIBLE);
					// The adapter is built on the first non-empty reply and reused afterwards, so
					// later replies only swap its list through updateList.
					if (adapter == null) {
						adapter = new VillageSituationAdapter(mContext, bean.cStatisticChildBeans, type);
						listView.setAdapter(adapter);
					} else {
						adapter.updateList(bean.cStatisticChildBeans);
					}
				} else {
					// An empty list hides the ListView and shows the no-data layout, so rows from
					// an earlier reply stay out of sight.
					nodata_layout.setVisibility(VISIBLE);
					listView.setVisibility(GONE);
				}
			} else {
				//异常提示
				T.showShort(mContext, msg.obj.toString());
			}
			// Returning true marks the message as handled by this callback.
			return true;
		}
	});

	/**
	 * 初始化
	 *
	 * @param context
	 * @param viewType
	 */
	public SituationCHView(Context context, int viewType) {
		super(context);
		mContext = context;
		app = FPApp.getInstance();
		type = viewType;
		initView();
		// The overlay is shown before the request starts, so it covers the view until the
		// handler's first message. areacode is passed as null, so only the user id and type are
		// sent.
		baffle_layout.setVisibility(VISIBLE);
		//获取列表数据.
		new CStatisticsTask(mContext, handler, null).exe(null, viewType, app.getUserId_2());
	}

	/**
	 * 初始化xml
	 */
	private void initView() {
		// This layout is also used by SituationFlagView. Here the chart area, tip and filter are
		// hidden and the list top line is shown, leaving only the list parts.
		RelativeLayout bodyView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_checksituation, null);
		addView(bodyView);
		tabl_layout = (RelativeLayout) bodyView.findViewById(R.id.tabl_layout);
		tabl_layout.setVisibility(GONE);
		nodata_layout = (RelativeLayout) bodyView.findViewById(R.id.nodata_layout);
		baffle_layout = (RelativeLayout) bodyView.findViewById(R.id.baffle_layout);
		tv_time = (TextView) bodyView.findViewById(R.id.tv_time);
		tv_tip = (TextView) bodyView.findViewById(R.id.tv_tip);
		tv_tip.setVisibility(GONE);
		bodyView.findViewById(R.id.filterLayout).setVisibility(GONE);
		WaitingForView waitingForView = new WaitingForView(mContext);
		baffle_layout.addView(waitingForView);
		listView = (ListView) bodyView.findViewById(R.id.listView);
		// Divider height 0 removes the ListView's own row separators.
		listView.setDividerHeight(0);
		bodyView.findViewById(R.id.listviewTopLine).setVisibility(VISIBLE);
	}

}
