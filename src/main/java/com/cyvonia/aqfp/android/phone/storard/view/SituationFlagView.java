/*
 * Shows area-level statistics as a bar chart and opens another screen when a bar is tapped. The
 * constructor inflates view_checksituation, hides its list and filter parts, shows a loading
 * overlay and starts a QZStatisticsTask for the given area code. The handler converts each
 * QZStatisticChildBean into a PovertyReduce, collects them in datas and builds a JointBarView
 * sized to tabl_layout. Bar taps come back through JoinBarViewClickListener, which reads datas by
 * position, so the chart's bar order and the order of datas must match.
 */
package com.cyvonia.aqfp.android.phone.storard.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.home.bean.PovertyReduce;
import com.cyvonia.aqfp.android.phone.home.util.HomeUtil;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.home.view.jointtableiew.JointBarChartViewHo;
import com.cyvonia.aqfp.android.phone.home.view.jointtableiew.JointBarView;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardFlagActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.StorardVillageActivity;
import com.cyvonia.aqfp.android.phone.storard.bean.QZStatisticBean;
import com.cyvonia.aqfp.android.phone.storard.bean.QZStatisticChildBean;
import com.cyvonia.aqfp.android.phone.storard.task.QZStatisticsTask;

import java.util.ArrayList;

public class SituationFlagView extends RelativeLayout {
	private Context mContext;
	private FPApp app;
	private TextView tv_tip, tv_time;
	/**
	 * tabl_layout:装载图表的layout
	 */
	private RelativeLayout baffle_layout, nodata_layout, tabl_layout;
	/**
	 * Forwarded to the next screen as the "type" extra when a bar is tapped.
	 */
	private int type;
	private int countMax = 10;//最大展示个数
	private int tableHeight = 0;//图表高度
	private int tableWidth = 0;//图表宽度
	/**
	 * Backs both the chart and the tap listener: the bar position given to onClickBar is used as
	 * an index into this list.
	 */
	private ArrayList<PovertyReduce> datas = new ArrayList<>();
	private JointBarView jointBarView;

	/**
	 * 获取到信息更新ui
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			baffle_layout.setVisibility(GONE);
			if (msg.what == 0) {
				// The size is read again when the reply arrives instead of relying on the values
				// taken in initView. Those were read during construction, before any measure pass
				// had run.
				tableHeight = tabl_layout.getMeasuredHeight();
				tableWidth = tabl_layout.getMeasuredWidth();

				QZStatisticBean bean = (QZStatisticBean) msg.obj;
				tv_time.setText(bean.date);
				// The tip joins title and percentum with two spaces, e.g. a title "Rate" and
				// percentum "80%" show as "Rate  80%".
				tv_tip.setText(bean.title + "  " + bean.percentum);
				if (bean.childBeans != null && bean.childBeans.size() > 0) {//展示数据
					nodata_layout.setVisibility(GONE);
					PovertyReduce povertyReduce;
					// Tracks the longest area name for HomeUtil.getScale. For names "AB", "ABCD",
					// "ABC" it ends as "ABCD". While it is still empty, the next name replaces it
					// whatever its length.
					String maxName = "";//最长的名称
					for (QZStatisticChildBean cStatisticChildBean : bean.childBeans) {
						povertyReduce = new PovertyReduce();
						povertyReduce.percentum = cStatisticChildBean.percentum;
						povertyReduce.setCode(cStatisticChildBean.areacode);
						povertyReduce.setPovertyTitle(cStatisticChildBean.areaName);
						povertyReduce.setPlanCountFamily(cStatisticChildBean.totalpeople);
						povertyReduce.setActualCountFamily(cStatisticChildBean.reachpeople);
						povertyReduce.setType(9797);
						if (TextUtils.isEmpty(maxName)) {
							maxName = cStatisticChildBean.areaName;
						} else if (cStatisticChildBean.areaName.length() > maxName.length()) {
							maxName = cStatisticChildBean.areaName;
						}
						// Entries are appended in reply order, which is the order JointBarView
						// receives through datas.
						datas.add(povertyReduce);
					}
					// The chart gets the measured table size, countMax, a click listener bound to
					// datas and a scale derived from the longest name and the table width.
					jointBarView = new JointBarView(mContext, datas, null, tableWidth, tableHeight, countMax, new JoinBarViewClickListener(), HomeUtil.getScale(mContext, maxName, tableWidth));
					// Any earlier chart is removed first, so tabl_layout holds only the newest
					// one.
					tabl_layout.removeAllViews();
					tabl_layout.addView(jointBarView);
				} else {
					// With no child entries, only the no-data layout is shown and no chart is
					// built.
					nodata_layout.setVisibility(VISIBLE);
				}
			} else {
				//异常提示
				T.showShort(mContext, msg.obj.toString());
			}
			return true;
		}
	});

	/**
	 * 初始化
	 *
	 * @param context
	 * @param areaCode
	 * @param viewType
	 */
	public SituationFlagView(Context context, String areaCode, int viewType) {
		super(context);
		mContext = context;
		app = FPApp.getInstance();
		type = viewType;
		initView();
		// The overlay is shown before the request starts, so it covers the chart area until the
		// handler's first message.
		baffle_layout.setVisibility(VISIBLE);
		//获取列表数据
		new QZStatisticsTask(mContext, handler, null).exe(areaCode, viewType);
	}

	/**
	 * 初始化xml
	 */
	private void initView() {
		// Uses the same layout as SituationCHView, but here the list and filter are hidden so the
		// chart area, tip and time remain.
		RelativeLayout bodyView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_checksituation, null);
		addView(bodyView);
		tabl_layout = (RelativeLayout) bodyView.findViewById(R.id.tabl_layout);
		nodata_layout = (RelativeLayout) bodyView.findViewById(R.id.nodata_layout);
		baffle_layout = (RelativeLayout) bodyView.findViewById(R.id.baffle_layout);
		tv_time = (TextView) bodyView.findViewById(R.id.tv_time);
		tv_tip = (TextView) bodyView.findViewById(R.id.tv_tip);
		bodyView.findViewById(R.id.listView).setVisibility(GONE);
		bodyView.findViewById(R.id.filterLayout).setVisibility(GONE);

		tableHeight = tabl_layout.getMeasuredHeight();
		tableWidth = tabl_layout.getMeasuredWidth();

		WaitingForView waitingForView = new WaitingForView(mContext);
		baffle_layout.addView(waitingForView);
	}

	/**
	 * Receives bar taps from the chart and chooses the next screen from the tapped area's place in
	 * the division tree.
	 */
	private class JoinBarViewClickListener implements JointBarChartViewHo.ClickBarListener {

		@Override
		public void onClickBar(int pos) {
			PovertyReduce bean = datas.get(pos);
			// The tapped entry's code is looked up in the app-wide division map. Codes the map
			// does not know do nothing.
			AdmDivision admDivision = app.getDivisionMap().get(bean.getCode());
			if (admDivision != null) {
				// An area with child divisions opens StorardFlagActivity with its code and the
				// view type. A leaf area opens StorardVillageActivity with a one-element list
				// holding that division, and extra_hidevillage set to true.
				if (admDivision.getChilds() != null && admDivision.getChilds().size() > 0) { //还有子节点
					Intent intent = new Intent(mContext, StorardFlagActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("code", admDivision.getCode());
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, StorardVillageActivity.class);
					intent.putExtra("type", type);
					ArrayList<AdmDivision> list = new ArrayList<>();
					list.add(admDivision);
					intent.putExtra("list", list);
					intent.putExtra("extra_hidevillage", true);//直接跳转村级(隐藏地区选择)
					mContext.startActivity(intent);
				}
			}
		}
	}

}
