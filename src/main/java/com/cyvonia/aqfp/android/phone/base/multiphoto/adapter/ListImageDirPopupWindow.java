package com.cyvonia.aqfp.android.phone.base.multiphoto.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.multiphoto.bean.ImageBucket;

import java.util.List;

/**
 * 相册目录选择弹窗：列出各相册的首张图、名字和张数，点选后回调 OnImageDirSelected
 */
public class ListImageDirPopupWindow extends PopupWindow {

    private List<ImageBucket> mDatas;
    private OnImageDirSelected mImageDirSelected;

    public ListImageDirPopupWindow(int width, int height, List<ImageBucket> datas, View convertView) {
        super(convertView, width, height, true);
        this.mDatas = datas;
        // 点外部消失需要背景
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);

        ListView listView = (ListView) convertView.findViewById(R.id.id_list_dir);
        listView.setAdapter(new DirAdapter(convertView.getContext()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mImageDirSelected != null) {
                    mImageDirSelected.selected(mDatas.get(position));
                }
            }
        });
    }

    public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
        this.mImageDirSelected = imageDirSelected;
    }

    public interface OnImageDirSelected {
        void selected(ImageBucket floder);
    }

    private class DirAdapter extends BaseAdapter {
        private Context context;
        private ImageFetcher imageFetcher;

        DirAdapter(Context context) {
            this.context = context;
            imageFetcher = FPApp.getInstance().getThumbImageFetcher();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_dir_item, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
            TextView name = (TextView) convertView.findViewById(R.id.id_dir_item_name);
            TextView count = (TextView) convertView.findViewById(R.id.id_dir_item_count);

            ImageBucket bucket = mDatas.get(position);
            name.setText(bucket.bucketName);
            count.setText(bucket.count + "张");
            imageFetcher.loadImage(bucket.imageList.isEmpty() ? null : bucket.imageList.get(0), image, position);
            return convertView;
        }
    }
}
