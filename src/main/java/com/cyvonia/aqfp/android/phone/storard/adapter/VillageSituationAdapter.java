/*
 * Renders one row per CStatisticChildBean: a circular avatar loaded by file id, the person's name,
 * a state label, a combined day text and up to three optional lines. The type fixed at
 * construction decides which detail screen a tap opens. Type 0 opens CheckStorardDetailActivity
 * and any other value opens HomeEntryDetailActivity. The avatar fetcher is taken from FPApp when
 * the adapter is built, and if it is null, rows are bound without images. updateList swaps in a
 * new list and redraws.
 */
package com.cyvonia.aqfp.android.phone.storard.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.storard.activity.CheckStorardDetailActivity;
import com.cyvonia.aqfp.android.phone.storard.activity.HomeEntryDetailActivity;
import com.cyvonia.aqfp.android.phone.storard.bean.CStatisticChildBean;
import com.cyvonia.aqfp.android.phone.storard.bean.QZStatisticBean;

import java.util.ArrayList;
import java.util.List;

public class VillageSituationAdapter extends BaseAdapter {

    private ImageFetcher imageLoader;
    private List<CStatisticChildBean> list;
    private Context context;
    /**
     * Screen selector for taps; only the value 0 is treated specially.
     */
    private int type;

    public VillageSituationAdapter(Context context, List<CStatisticChildBean> list, int type) {
        this.list = list;
        this.context = context;
        this.imageLoader = FPApp.getInstance().getAvatarImageFetcher();

        this.type = type;
    }

    public void updateList(ArrayList<CStatisticChildBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no context nothing is inflated or bound, and convertView is returned unchanged.
        if (context != null) {
            ViewHolder holder;
            // Child views are looked up once per inflated row and kept in the ViewHolder tag for
            // reuse.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_checksituation, null);
                holder.img_thumb = (CircleTextImageView) convertView.findViewById(R.id.img_thumb);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
                holder.tv_dayowe = (TextView) convertView.findViewById(R.id.tv_dayowe);
                holder.tv_village = (TextView) convertView.findViewById(R.id.tv_village);
                holder.tv_nightowe = (TextView) convertView.findViewById(R.id.tv_nightowe);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CStatisticChildBean bean = list.get(position);
            // 加载头像
            if (imageLoader != null) {
                // restore() is called on the fetcher before each load, and the FileBean carries
                // type 2 and this row's fileid so loadCircleImage can bind the avatar into
                // img_thumb.
                imageLoader.restore();
                FileBean fb = new FileBean();
                fb.setType(2);
                fb.setId(bean.fileid);
                imageLoader.loadCircleImage(fb, holder.img_thumb, 0);
            }

            holder.tv_name.setText(bean.name);
            String stateStr = "";
            // Only state 0 gets the red label; every other value, not just 1, gets the grey one.
            // Both branches set the colour, so recycled rows never keep a stale one.
            if (bean.state == 0) {
                stateStr = "未达标";
                holder.tv_state.setTextColor(Color.parseColor("#FF0000"));

            } else {
                stateStr = "已达标";
                holder.tv_state.setTextColor(Color.parseColor("#333333"));
            }
            holder.tv_state.setText(stateStr);
            // Joins the two texts with three spaces, so lefttext "8" and righttext "2" give "8
            // 2".
            holder.tv_day.setText(bean.lefttext + "   " + bean.righttext);
            // Each optional line is hidden when its text is null or empty and made visible
            // otherwise, so a recycled row never keeps the previous item's visibility.
            if (TextUtils.isEmpty(bean.lack)) {
                holder.tv_dayowe.setVisibility(View.GONE);
            } else {
                holder.tv_dayowe.setText(bean.lack);
                holder.tv_dayowe.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(bean.lacknight)) {
                holder.tv_nightowe.setVisibility(View.GONE);
            } else {
                holder.tv_nightowe.setText(bean.lacknight);
                holder.tv_nightowe.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(bean.lowerlefttext)) {
                holder.tv_village.setVisibility(View.GONE);
            } else {
                holder.tv_village.setText(bean.lowerlefttext);
                holder.tv_village.setVisibility(View.VISIBLE);
            }
            // The click builds a QZStatisticBean with only userid, fileid and name, and sends it
            // to the chosen activity as the Serializable extra "data".
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QZStatisticBean qBean = new QZStatisticBean();
                    qBean.userid = bean.userid;
                    qBean.fileid = bean.fileid;
                    qBean.name = bean.name;
                    Intent intent;
                    if (type == 0) {
                        intent = new Intent(context, CheckStorardDetailActivity.class);
                    } else {
                        intent = new Intent(context, HomeEntryDetailActivity.class);
                    }
                    intent.putExtra("data", qBean);
                    context.startActivity(intent);
                }
            });

        }
        return convertView;
    }

    private class ViewHolder {

        private CircleTextImageView img_thumb;
        private TextView tv_name, tv_state, tv_day, tv_dayowe, tv_nightowe, tv_village;
        private RelativeLayout itemLayout;
    }
}
