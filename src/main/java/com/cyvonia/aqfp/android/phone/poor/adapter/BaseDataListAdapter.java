/*
 * Shows one level of a tree of BaseDataBean nodes as a drill-down list and reports taps to a
 * Handler. currentlist holds the level on screen and parentlist the path of nodes entered so far,
 * starting from the first root. Tapping a node with children adds it to that path, swaps in its
 * sorted children and posts message 101; tapping a leaf posts message 100. removeData, setCurrData
 * and clearParentDatas let the caller trim the path and change the shown level.
 */
package com.cyvonia.aqfp.android.phone.poor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.aqfp.android.phone.poor.util.BaseDataSort;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseDataListAdapter extends BaseAdapter {
	private ArrayList<BaseDataBean> baseDataList = new ArrayList<BaseDataBean>();
	private Context context;
	private ArrayList<BaseDataBean> currentlist = new ArrayList<BaseDataBean>();
	private ArrayList<BaseDataBean> parentlist = new ArrayList<BaseDataBean>();
	private Handler handler;
	/**
	 * Chooses the mark on leaf rows: 1 gives a square checkbox that is either checked or empty,
	 * and any other value shows a red circle only on selected leaves.
	 */
	private int mode;
	/**
	 * Selected leaves keyed by code. The adapter only reads this map through containsKey, so the
	 * caller's own map decides which marks show.
	 */
	private HashMap<String, BaseDataBean> selectedMap;

	private RelativeLayout.LayoutParams params;
	private int height;

	public BaseDataListAdapter(Context context,ArrayList<BaseDataBean> baseDataList,HashMap<String, BaseDataBean> selectedMap,Handler handler,int mode) {
		this.baseDataList = baseDataList;
		this.selectedMap = selectedMap;
		this.context = context;
		this.handler = handler;
		this.mode = mode;
		// Fixed row height of 50dp, converted to pixels and applied to every inflated row through
		// params.
		height = DensityUtil.dip2px(context, 50);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
		// A lone root without children is shown by itself. Otherwise the first root's children
		// become the first level and that root starts the path. With an empty list neither branch
		// runs, and the adapter shows nothing.
		if (baseDataList.size()==1&&(baseDataList.get(0).childdatas==null||baseDataList.get(0).childdatas.size()==0)) {
			currentlist = baseDataList;
		}else if (baseDataList.size()>0) {
			currentlist = baseDataList.get(0).childdatas;
			parentlist.add(baseDataList.get(0));
			removeCommon( currentlist);
			BaseDataSort.sort(currentlist);
		}
	}

	/**
	 * Drops each entry whose code appears again later in the list, so the last copy of each code
	 * survives. It edits the list in place, and here that list is the root's own childdatas.
	 * Example: codes A, B, A lose index 0 (matched at index 2), i steps back to 0, and the result
	 * is B, A.
	 */
	private void removeCommon(ArrayList<BaseDataBean> currentlist){
		if (currentlist!=null){
			for (int i = 0; i < currentlist.size(); i++) {
				BaseDataBean bean = currentlist.get(i);
				for (int j = i+1; j < currentlist.size(); j++) {
					if (bean.code.equals(currentlist.get(j).code)){
						currentlist.remove(i);
						i--;
						break;
					}
				}
			}
		}
	}

	/**
	 * 更新基础数据
	 */
	public void updateList(ArrayList<BaseDataBean> list){
		baseDataList = list;
		//生成显示数据
		if (baseDataList.size()==1&&(baseDataList.get(0).childdatas==null||baseDataList.get(0).childdatas.size()==0)) {
			currentlist = baseDataList;
		}else if (baseDataList.size()>0) {
			currentlist = baseDataList.get(0).childdatas;
			BaseDataSort.sort(currentlist);
			parentlist.clear();
			parentlist.add(baseDataList.get(0));
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置当前列表
	 * @param currdata
	 */
	public void setCurrData(BaseDataBean currdata){
		ArrayList<BaseDataBean> bs = currdata.childdatas;
		BaseDataSort.sort(bs);
		// Does not call notifyDataSetChanged, so the new level appears only after the caller
		// notifies the adapter.
		currentlist = bs;
	}

	/**
	 * 遍历移除父亲级列表
	 * @param basedatabean
	 */
	public void removeData(BaseDataBean basedatabean){
		// Walks the path from its end and removes entries until it finds one with the given code,
		// which stays. Index 0, the root, is never removed. Example: path R, X, Y with code X
		// removes Y and stops at X; a code not on the path leaves only R.
		for (int i = parentlist.size()-1; i>0; i--) {
			if (parentlist.get(i).code.equals(basedatabean.code)) {
				break;
			}else if (!parentlist.get(i).code.equals(basedatabean.code)) {
				parentlist.remove(i);
			}
		}
	}

	/**
	 * 清空分级列表
	 */
	public void clearParentDatas(){
		// Expects baseDataList to hold at least one root. Like setCurrData, it leaves redrawing to
		// the caller.
		parentlist.clear();
		parentlist.add(baseDataList.get(0));
		currentlist = baseDataList.get(0).childdatas;
		BaseDataSort.sort(currentlist);
	}

	@Override
	public int getCount() {
		return currentlist.size();
	}

	@Override
	public Object getItem(int position) {
		return currentlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (context!=null){
			final ViewHolder holder;
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.listitem_select_basedata, null);
				holder.img_cb = (ImageView) convertView.findViewById(R.id.img_select);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.img_arrow = (ImageView) convertView.findViewById(R.id.img_right);
				holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
				holder.rl_item.setLayoutParams(params);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final BaseDataBean selectBean = currentlist.get(position);
			holder.tv_name.setText(selectBean.name);
			//显示checkbox
			if (selectBean.childdatas!=null&&selectBean.childdatas.size()>0) {
				//隐藏复选框
				holder.img_cb.setVisibility(View.INVISIBLE);
				holder.img_arrow.setVisibility(View.VISIBLE);
			}else{
				holder.img_arrow.setVisibility(View.GONE);
				if (mode==1) {
					//显示复选框
					holder.img_cb.setVisibility(View.VISIBLE);
					//是否包含其中
					if (selectedMap.containsKey(selectBean.code)) {
						holder.img_cb.setImageResource(R.drawable.checkbox_square_a);
					}else{
						holder.img_cb.setImageResource(R.drawable.checkbox_square_n);
					}
				}else{
					holder.img_cb.setVisibility(View.VISIBLE);
					if (selectedMap.containsKey(selectBean.code)) {
						holder.img_cb.setImageResource(R.drawable.checkbox_circular_red);
					}else{
						holder.img_cb.setVisibility(View.INVISIBLE);
					}
				}
			}
			// The listener captures this row's bean, so a recycled view always acts on the bean it
			// was last bound to.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectBean.childdatas!=null&&selectBean.childdatas.size()>0) {
						parentlist.add(selectBean);
						ArrayList<BaseDataBean> bs = selectBean.childdatas;
						BaseDataSort.sort(bs);
						currentlist = bs;
						// The bundle carries the tapped node and the whole path, which already
						// ends with that node.
						Message message = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putSerializable("select_basedata", selectBean);
						bundle.putSerializable("parent_basedata", parentlist);
						message.setData(bundle);
						message.what = 101;
						handler.sendMessage(message);
						notifyDataSetChanged();
					}else{
						// Leaf taps leave the list unchanged; the bean goes to the handler, which
						// decides what selection means.
						Message msg = new Message();
						msg.what = 100;
						msg.obj = selectBean;
						handler.sendMessage(msg);
					}
				}
			});
		}
		return convertView;
	}

	private class ViewHolder{
		private ImageView img_cb;
		private TextView tv_name;
		private ImageView img_arrow;
		private RelativeLayout rl_item;
	}
}
