package com.cyvonia.aqfp.android.phone.helplog.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.helplog.activity.SelectHelpActivity;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 帮扶类型多选列表适配器。列表为类型树的前序展平，按层级缩进；
 * 点击一项发送 what = SelectHelpActivity.MSG_SELECTED，obj 为该类型，由页面维护已选项。
 */
public class HelpTypeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HelpTypeBean> dataList;
	private LinkedHashMap<String, HelpTypeBean> selectedMap;
	private Handler handler;

	public HelpTypeAdapter(Context context, ArrayList<HelpTypeBean> dataList,
			LinkedHashMap<String, HelpTypeBean> selectedMap, Handler handler) {
		this.context = context;
		this.dataList = dataList == null ? new ArrayList<HelpTypeBean>() : dataList;
		this.selectedMap = selectedMap;
		this.handler = handler;
	}

	public void updateList(ArrayList<HelpTypeBean> dataList) {
		this.dataList = dataList == null ? new ArrayList<HelpTypeBean>() : dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.listitem_select_helptype, null);
			holder.img_cb = (ImageView) convertView.findViewById(R.id.img_select);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HelpTypeBean type = dataList.get(position);
		holder.tv_name.setText(type.name);
		// 按层级缩进，每级15dp
		convertView.setPadding(DensityUtil.dip2px(context, 15) * type.getLevel(), 0, 0, 0);
		if (selectedMap != null && selectedMap.containsKey(type.code)) {
			holder.img_cb.setImageResource(R.drawable.checkbox_square_a);
		} else {
			holder.img_cb.setImageResource(R.drawable.checkbox_square_n);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SelectHelpActivity.MSG_SELECTED;
				msg.obj = type;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView img_cb;
		private TextView tv_name;
	}
}
