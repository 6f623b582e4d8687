package com.cyvonia.aqfp.android.phone.base.multiphoto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;

import java.util.ArrayList;

/**
 * 相册图片网格：每项一张本地图片和一个选中开关，已选中的项显示选中背景
 */
public class AlbumGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FileBean> dataList;
    private ArrayList<FileBean> selectedDataList;
    private ImageFetcher imageFetcher;
    private OnItemClickListener mOnItemClickListener;

    public AlbumGridViewAdapter(Context context, ArrayList<FileBean> dataList,
                                ArrayList<FileBean> selectedDataList) {
        this.mContext = context;
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
        imageFetcher = FPApp.getInstance().getThumbImageFetcher();
        imageFetcher.restore();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.item = (RelativeLayout) convertView;
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            viewHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FileBean fileBean = dataList.get(position);
        imageFetcher.loadImage(fileBean, viewHolder.imageView, position);

        boolean selected = selectedDataList.contains(fileBean);
        viewHolder.toggleButton.setChecked(selected);
        if (selected) {
            viewHolder.item.setBackgroundResource(R.drawable.plugin_camera_choose_back);
        } else {
            viewHolder.item.setBackgroundColor(Color.parseColor("#00000000"));
        }

        viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(viewHolder.toggleButton, position,
                            viewHolder.toggleButton.isChecked(), viewHolder.item);
                }
            }
        });
        // 点图片等同点开关
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.toggleButton.performClick();
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * 选中开关被点击：isChecked 为点击后的状态，item 为该项的根布局
     */
    public interface OnItemClickListener {
        void onItemClick(ToggleButton view, int position, boolean isChecked, RelativeLayout item);
    }

    private static class ViewHolder {
        RelativeLayout item;
        ImageView imageView;
        ToggleButton toggleButton;
    }
}
