/*
 * Shows one Onecard passed in the intent extra "data": its name as the title, family size, total
 * income, statistics cycle and a list of its subs. When subs is null or empty, the list is hidden
 * and the no-data view is shown. Otherwise the first sub is marked with isShowSub and then handed
 * to OneCardDetailAdapter.
 */
package com.cyvonia.aqfp.android.phone.onecard.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.helpplan.utils.NumberFormatUtil;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.onecard.adapter.OneCardDetailAdapter;
import com.cyvonia.aqfp.android.phone.onecard.bean.Onecard;

public class OneCardDetailActivity extends Activity {

	private RelativeLayout nodataLayout; //无数据布局
	private NoDataView noDataView; //无数据页面
	private ListView listView;

	private Onecard bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onecarddetail);
		// initView reads this bean's fields, and the cast throws if the extra holds any other
		// serializable type.
		bean = (Onecard)getIntent().getSerializableExtra("data");
		initView();
	}

	private void initView(){
		findViewById(R.id.rl_title).getLayoutParams().height = FPApp.getInstance().getProportion().titleH;
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(bean.poorName);

		TextView tv_family = (TextView) findViewById(R.id.tv_family);
		tv_family.setText("家庭人数：" + bean.familynumber + "人");

		TextView tv_income = (TextView) findViewById(R.id.tv_income);
		// An income of zero or below is shown as a plain 0 and does not go through
		// formatToCurrency.
		if(bean.income > 0){
			tv_income.setText("总收入合计：" + NumberFormatUtil.formatToCurrency(bean.income) + " 元");
		}else{
			tv_income.setText("总收入合计：0 元");
		}

		TextView tv_cycle = (TextView) findViewById(R.id.tv_cycle);
		tv_cycle.setText("统计周期：" + bean.cycle);

		listView = (ListView)findViewById(R.id.listView);
		nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		noDataView = new NoDataView(this);
		nodataLayout.addView(noDataView);

		if(bean.subs != null && bean.subs.size() > 0) {
			// Marks the first sub before the adapter is created, so that sub has isShowSub set
			// from the start.
			bean.subs.get(0).isShowSub = true;
			listView.setAdapter(new OneCardDetailAdapter(this, bean.subs));
		}else{
			listView.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
		}
	}
}
