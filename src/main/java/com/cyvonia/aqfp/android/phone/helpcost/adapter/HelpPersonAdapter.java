/*
 * Binds one row per person showing name, link text and cost, with the cost formatted by
 * HelpCostPandectActivity.doubleToYuan, and wires a tap on each row to one of two routes. A person
 * whose isMany flag is set opens HelpMeasureListActivity directly. Any other person is reported to
 * the owning handler as a what 0 message, and the screen that owns the handler acts on it. Both
 * routes carry the same person id, help id and year.
 */
package com.cyvonia.aqfp.android.phone.helpcost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.aqfp.android.phone.helpcost.model.HelpCostPerson;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpMeasureListActivity;

import java.util.ArrayList;

public class HelpPersonAdapter extends BaseAdapter {
    private ArrayList<HelpCostPerson> helpCostPersons = new ArrayList<>();
    private Context mContext;
    private Handler mHandler;
    private String helpId;
    private int year;
    /**
     * The context must be an Activity, because the tap handler casts it in order to start a new
     * screen. The list is kept by reference.
     */
    public HelpPersonAdapter(Context context, Handler handler,ArrayList<HelpCostPerson> lists,String helpid,int year) {
        this.mContext = context;
        this.mHandler = handler;
        this.helpId = helpid;
        this.helpCostPersons = lists;
        this.year = year;
    }

    @Override
    public int getCount() {
        return helpCostPersons.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        HelpPersonViewHolder helpPersonViewHolder = new HelpPersonViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_helpcostperson, null);
            helpPersonViewHolder.main_rl = (RelativeLayout)convertView.findViewById(R.id.main_layout);
            helpPersonViewHolder.name_tv = (TextView)convertView.findViewById(R.id.name_tv);
            helpPersonViewHolder.link_tv = (TextView)convertView.findViewById(R.id.link_tv);
            helpPersonViewHolder.cost_tv = (TextView)convertView.findViewById(R.id.cost_tv);
            convertView.setTag(helpPersonViewHolder);

        } else {
            helpPersonViewHolder = (HelpPersonViewHolder)convertView.getTag();
        }
        helpPersonViewHolder.name_tv.setText(helpCostPersons.get(position).getName());
        helpPersonViewHolder.link_tv.setText(helpCostPersons.get(position).getLink());
        helpPersonViewHolder.cost_tv.setText(HelpCostPandectActivity.doubleToYuan(helpCostPersons.get(position).getCost()) );
        helpPersonViewHolder.main_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the isMany branch starts a screen itself. In the other branch the receiving
                // handler finds id, helpid and year in the message's data bundle, under the same
                // keys used for the intent extras.
                if (helpCostPersons.get(position).isMany()){
                    Intent intent = new Intent();
                    intent.setClass(mContext, HelpMeasureListActivity.class);
                    intent.putExtra("id",helpCostPersons.get(position).getHelperId());
                    intent.putExtra("helpid",helpId);
                    intent.putExtra("year",year);
                    ((Activity) mContext).startActivity(intent);
                }else{
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("id",helpCostPersons.get(position).getHelperId());
                    bundle.putString("helpid",helpId);
                    bundle.putInt("year",year);
                    msg.what = 0;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }

            }
        });
        return convertView;
    }

    private class HelpPersonViewHolder {
        private RelativeLayout main_rl;
        private TextView name_tv;
        private TextView link_tv;
        private TextView cost_tv;

    }
}
