/*
 * Binds data collection records to rows of an XListView: each row shows an icon, a name, a time
 * and a red dot for records not yet submitted. setList swaps in a new record list, redraws the
 * rows and ends the list's refresh and load-more states. Tapping a row opens
 * DataCollectionDetailActivity with the record's name and url. It is started for result with
 * REQUEST_RESET, so the hosting list activity can reload the in-progress list when the user comes
 * back.
 */
package com.cyvonia.aqfp.android.phone.datacollection.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.datacollection.activity.DataCollectionDetailActivity;
import com.cyvonia.aqfp.android.phone.datacollection.activity.DataCollectionListFragmentActivity;
import com.cyvonia.aqfp.android.phone.datacollection.bean.DataCollection;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePageListFragment;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

public class DataCollectionAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor replaces this with its argument, so the adapter works on the caller's list
	 * object; the empty list is only a default.
	 */
	private ArrayList<DataCollection> dataCollections = new ArrayList<DataCollection>();
	private int[] icon = { R.drawable.datalist1, R.drawable.datalist2,
			R.drawable.datalist3, R.drawable.datalist4 };
	private Handler mHandler;
	private FPApp app;// 用来拿LayoutProportion
	private LayoutProportion lp;
	private XListView mListView;
	private BasePageListFragment.OnEmptyList onEmptyList;

	@Override
	public int getCount() {
		return dataCollections.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A null list is ignored entirely, which leaves the old rows and any running refresh or
	 * load-more indicator as they were. Otherwise the given list is kept by reference, a redraw is
	 * requested and the XListView's loading states are stopped.
	 */
	public void setList(ArrayList<DataCollection> list) {
		if (list != null) {
			dataCollections = null;
			dataCollections = list;
			notifyDataSetChanged();
			mListView.stopLoadMore();
			mListView.stopRefresh();
		}

	}

	public DataCollectionAdapter(Context context, Handler mHandler,
			ArrayList<DataCollection> dataCollections, XListView mListView,
			BasePageListFragment.OnEmptyList onEmptyList) {
		this.mContext = context;
		this.mHandler = mHandler;
		this.dataCollections = dataCollections;
		this.mListView = mListView;
		this.onEmptyList = onEmptyList;
		this.app = FPApp.getInstance();
		lp = app.getProportion();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		DataCollectionViewHolder dataCollectionViewHolder = new DataCollectionViewHolder();
		// Views are looked up only when a new row is inflated; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_datacollection, null);
			dataCollectionViewHolder.data_bg = (RelativeLayout) convertView
					.findViewById(R.id.datacollection_main);// 背景
			dataCollectionViewHolder.data_logo = (ImageView) convertView
					.findViewById(R.id.datacollection_logo);// 图标
			dataCollectionViewHolder.red_dot = (TextView) convertView
					.findViewById(R.id.datacollection_reddot);// 红点
			dataCollectionViewHolder.data_name = (TextView) convertView
					.findViewById(R.id.datacollection_name);// 名字
			dataCollectionViewHolder.data_time = (TextView) convertView
					.findViewById(R.id.datacollection_time);// 时间
			convertView.setTag(dataCollectionViewHolder);
		} else {
			dataCollectionViewHolder = (DataCollectionViewHolder) convertView
					.getTag();
		}
		// 可根据图片大小来定
		Helper.setHeightAndWidth(dataCollectionViewHolder.red_dot,
				(int) (lp.itemH * 0.1), (int) (lp.itemH * 0.1));
		// 修改图标大小
		Helper.setHeightAndWidth(dataCollectionViewHolder.data_logo,
				lp.item_face, lp.item_face);
		// The record's icon value indexes the icon array, so it must lie between 0 and 3.
		dataCollectionViewHolder.data_logo
				.setBackgroundResource(icon[dataCollections.get(position)
						.getIcon()]);
		dataCollectionViewHolder.data_name.setText(dataCollections
				.get(position).getName());
		dataCollectionViewHolder.data_time.setText(dataCollections
				.get(position).getTime());
		// Visibility is set in both branches because recycled rows keep the previous record's
		// state. The dot is sized to one tenth of itemH, so itemH 200 gives 20 by 20 px.
		if (dataCollections.get(position).isHasSubmit()) {// 已提交
			dataCollectionViewHolder.red_dot.setVisibility(View.GONE);
		} else {
			dataCollectionViewHolder.red_dot.setVisibility(View.VISIBLE);
		}
		// The listener is reset on every bind so a recycled row opens the record now at this
		// position, not the one it showed before.
		dataCollectionViewHolder.data_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开一个数据采集的网页
				Intent intent=new Intent(mContext,DataCollectionDetailActivity.class);
				// mContext must be an Activity for the cast below. When that activity is
				// DataCollectionListFragmentActivity, the REQUEST_RESET result reaches its
				// onActivityResult, which reloads the in-progress list.
				intent.putExtra("name", dataCollections.get(position).getName());
				intent.putExtra("url", dataCollections.get(position).getUrl());
				((Activity) mContext).startActivityForResult(intent, DataCollectionListFragmentActivity.REQUEST_RESET);//主要需要onResult刷新数据
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's five views in the row's tag so recycled rows skip findViewById.
	 */
	private class DataCollectionViewHolder {
		private RelativeLayout data_bg;
		private ImageView data_logo;
		private TextView red_dot;
		private TextView data_name;// 标题
		private TextView data_time;// 时间
	}

}
