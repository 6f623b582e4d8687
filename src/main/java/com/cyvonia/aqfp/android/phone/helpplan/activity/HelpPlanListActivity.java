/*
 * Lists help plans for one selected year and lets the user change the year, add a plan, or go
 * back. onCreate takes the year from the "year" extra or the current year, shows the loading
 * overlay and calls sendRequest; QueryHelpPlanListTask replies through handler, which hides the
 * overlay and either fills the adapter or shows a toast. The year dialog stages a choice in
 * tempSelectYear and commits it to selectYear only on confirm, then queries again. Any return from
 * a launched screen triggers a new query.
 */
package com.cyvonia.aqfp.android.phone.helpplan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.division.view.FlowLayout;
import com.cyvonia.aqfp.android.phone.helpplan.adapter.HelpPlanAdapter;
import com.cyvonia.aqfp.android.phone.helpplan.bean.HelpPlan;
import com.cyvonia.aqfp.android.phone.helpplan.task.QueryHelpPlanListTask;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * @see 帮扶计划列表页
 */
@SuppressWarnings("ALL")
public class HelpPlanListActivity extends Activity {
	private RelativeLayout year_layout;// 年份
	private TextView year_tv;// 年份tv
	/**
	 * Static, so its value outlives this activity and is visible to other classes; onCreate
	 * overwrites it each time from the extra or the current year.
	 */
	public static int selectYear;// 选中日期
	private RelativeLayout rl_back;// 返回键
	private Button[] year_btns;// 选中年份时候的按钮
	private FlowLayout selectYear_lay;// 年份选择的余地
	private ListView helpplanListView;// 帮扶计划列表
	private HelpPlanAdapter adapter;// 加载计划数据的适配器
	private CornerDialog selectYear_cd;
	private View year_lay;
	private RelativeLayout noDataLayout;
	private RelativeLayout baffleLayout;
	private ArrayList<HelpPlan> plans;// 帮扶计划集合
	/**
	 * Zero means no year has been tapped since the dialog opened; the confirm button relies on
	 * this to keep selectYear unchanged.
	 */
	private int tempSelectYear;// 临时的选择的那一年
	private ArrayList<Integer> yearlists;// 日期集合
	private ImageView addBtn;// 添加帮扶计划按钮
	public static final int ADDRESULT = 109;
	public static final int EDITRESULT = 105;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpplan_list_layout);
		selectYear = getIntent().getIntExtra("year", 0);
		yearlists = new ArrayList<>();
		plans = new ArrayList<>();
		// The "year" extra defaults to 0, so a missing extra selects the current calendar year.
		if(selectYear == 0) {
			// 默认赋值为当前年
			Calendar calendar = Calendar.getInstance();
			selectYear = calendar.get(Calendar.YEAR);
		}

		adapter = new HelpPlanAdapter(plans, this);
		// Fixed choices 2014 through 2020, seven years; a default current year outside this range
		// is still queried but has no button in the dialog.
		for(int i = 0; i < 7; i++) {
			yearlists.add(i + 2014);
		}
		initView();
		year_tv.setText("" + selectYear);
		// The overlay stays visible until handler receives the task's reply.
		baffleLayout.setVisibility(View.VISIBLE);
		sendRequest();
	}

	private void sendRequest() {
		// Replies arrive on handler: what 0 carries the plan list and what 2 a failure message.
		QueryHelpPlanListTask task = new QueryHelpPlanListTask(this, handler,
				null);
		task.post(selectYear);
	}

	/**
	 * @see 处理帮扶计划列表查询结果
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Hidden first, so every reply, including unknown codes, ends the loading state.
			baffleLayout.setVisibility(View.GONE);
			switch(msg.what) {
			case 0:// 查询成功
				// A null or empty result shows the no-data view and empties the adapter.
				plans = (ArrayList<HelpPlan>) msg.obj;
				if(plans == null || plans.size() <= 0) {
					noDataLayout.setVisibility(View.VISIBLE);
					adapter.setPlans(new ArrayList<HelpPlan>());
					adapter.notifyDataSetChanged();
				} else {
					noDataLayout.setVisibility(View.GONE);
					adapter.setPlans(plans);
					// The adapter is attached to the list only here, so until a non-empty result
					// arrives the ListView has no adapter.
					helpplanListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				break;
			// msg.obj is shown through toString; the list on screen keeps its previous contents.
			case 2:// 查询失败
				T.showShort(HelpPlanListActivity.this,
						msg.obj.toString());
				break;
			default:
				break;
			}

		}
	};

	private void initView() {
		year_layout = (RelativeLayout) findViewById(R.id.year_layout);
		year_tv = (TextView) findViewById(R.id.selectyear);
		year_layout.setOnClickListener(new SelectYearListener());
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		selectYear_cd = new CornerDialog(HelpPlanListActivity.this);
		baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
		BaffleView baffleView = new BaffleView(this);
		baffleLayout.addView(baffleView);
		selectYear_cd.setCanceledOnTouchOutside(true);

		addBtn = (ImageView) findViewById(R.id.right_create);
		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HelpPlanListActivity.this,
						AddOrEditPlanActivity.class);
				startActivityForResult(intent, ADDRESULT);
			}
		});
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		NoDataView noDataView = new NoDataView(this);
		noDataLayout.addView(noDataView);
		helpplanListView = (ListView) findViewById(R.id.helpplan_list);
		selectYear_cd.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectYear_cd.dismiss();
			}
		});
		selectYear_cd.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectYear_cd.dismiss();
				// Zero means no year was tapped, so the previous selectYear is kept and queried
				// again.
				if(tempSelectYear != 0) {
					selectYear = tempSelectYear;
					tempSelectYear = 0;
				}
				year_tv.setText("" + selectYear);
				baffleLayout.setVisibility(View.VISIBLE);
				sendRequest();
			}
		});
	}

	/**
	 * @see 初始化选择年份view
	 */
	private void initSelectYearView(ArrayList<Integer> years) {
		// Called on every dialog opening, so it inflates a fresh container and button array
		// instead of reusing the earlier ones.
		int count = years.size();

		year_lay = LayoutInflater.from(this).inflate(R.layout.choose_flow_view,
				null);
		selectYear_lay = (FlowLayout) year_lay
				.findViewById(R.id.choose_flow_lay);
		year_btns = new Button[years.size()];
		for(int i = 0; i < count; i++) {
			LayoutInflater mInflater = LayoutInflater.from(this);
			final Button childBtn = (Button) mInflater.inflate(R.layout.fl_tv, selectYear_lay,
					false);
			childBtn.setText(String.valueOf(years.get(i)));
			childBtn.setTag(years.get(i));
			// Pre-selects the button for the committed year; the Integer from the list is unboxed
			// for the comparison.
			if(selectYear == years.get(i))
				childBtn.setSelected(true);
			childBtn.setTextColor(Color.parseColor("#393939"));
			childBtn.setOnClickListener((new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the staged year changes here; selectYear stays untouched until the
					// dialog's confirm button.
					tempSelectYear = (Integer) v.getTag();
					for(int j = 0; j < year_btns.length; j++)
						year_btns[j].setSelected(false);
					childBtn.setSelected(true);
				}
			}));
			year_btns[i] = childBtn;
			selectYear_lay.addView(childBtn);
		}
	}

	private class SelectYearListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clears any choice left over from an earlier opening that was cancelled.
			tempSelectYear = 0;
			initSelectYearView(yearlists);
			selectYear_cd.setTitle("选择年份");
			selectYear_cd.setBody(year_lay);
			selectYear_cd.showDialog();
		}
	}

	/**
	 * Unlike the other callers of sendRequest, this path does not show the loading overlay before
	 * querying.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 这返回后无论什么样都需要请求下数据
		sendRequest();
	}
}
