package com.cyvonia.aqfp.android.phone.helplog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.helplog.view.BottomInputBox;

import java.util.Map;

/**
 * 一页表情的适配器：前NUM格为表情，最后一格为删除键
 */
public class FaceAdapter extends BaseAdapter {

	private Context context;
	// 本页第一个表情在全部表情中的序号
	private int startIndex;
	private Integer[] faceIds;

	public FaceAdapter(Context context, int page) {
		this.context = context;
		this.startIndex = page * BottomInputBox.NUM;
		Map<String, Integer> faceMap = FPApp.getInstance().getFaceMap();
		faceIds = faceMap == null ? new Integer[0] : faceMap.values().toArray(new Integer[0]);
	}

	@Override
	public int getCount() {
		return BottomInputBox.NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.face, null);
			holder = new ViewHolder();
			holder.faceIv = (ImageView) convertView.findViewById(R.id.face_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == BottomInputBox.NUM) {
			holder.faceIv.setImageResource(R.drawable.emotion_del_normal);
		} else if (startIndex + position < faceIds.length) {
			holder.faceIv.setImageResource(faceIds[startIndex + position]);
		} else {
			holder.faceIv.setImageDrawable(null);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView faceIv;
	}
}
