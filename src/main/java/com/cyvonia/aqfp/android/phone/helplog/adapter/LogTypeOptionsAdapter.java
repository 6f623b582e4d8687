/*
 * Runs a drill-down list over a tree of HelpLogTypeBean nodes, showing the sorted children of one
 * node at a time. parentlist holds the path of opened nodes, starting at the first root. Tapping a
 * node with children pushes it onto the path, switches to its children and sends message 101
 * carrying the node and the path. Tapping a leaf sends message 100 with the bean, and the handler
 * decides what selecting means. Checkbox state is read from the caller's selectedMap, keyed by
 * code.
 */
package com.cyvonia.aqfp.android.phone.helplog.adapter;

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
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.util.LogTypeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:页面列表适配器
 */
public class LogTypeOptionsAdapter extends BaseAdapter{

    private Context context;

    /**
     * Root nodes; only the element at index 0 is ever used as the tree's root.
     */
    private ArrayList<HelpLogTypeBean> baseDataList = new ArrayList<>();

    private ArrayList<HelpLogTypeBean> currentlist = new ArrayList<>();


    /**
     * Path of opened nodes; index 0 is always the root.
     */
    private ArrayList<HelpLogTypeBean> parentlist = new ArrayList<>();

    private Handler handler;

    private HashMap<String,HelpLogTypeBean> selectedMap;

    private int mode;

    private int height;

    private RelativeLayout.LayoutParams params;

    public LogTypeOptionsAdapter(Context context, ArrayList<HelpLogTypeBean> data, HashMap<String,HelpLogTypeBean> selectedMap, Handler handler,int mode){
        baseDataList = data;
        this.selectedMap = selectedMap;
        this.context = context;
        this.handler = handler;
        this.mode = mode;
        // Row height of 50 dp in pixels; one LayoutParams object is shared by every row.
        height = DensityUtil.dip2px(context,50);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height);
        // Null or empty data leaves currentlist empty, so the list shows no rows.
        if(data != null && data.size()>0){
            currentlist = data.get(0).childdatas;
            LogTypeUtil.sort(currentlist);
            parentlist.add(data.get(0));
        }
    }

    /**
     * Requires non-empty data. It resets the path to the new root and shows that root's children.
     */
    public void updateList(ArrayList<HelpLogTypeBean> data){
        baseDataList = data;
        currentlist = baseDataList.get(0).childdatas;
        LogTypeUtil.sort(currentlist);
        parentlist.clear();
        parentlist.add(baseDataList.get(0));
        notifyDataSetChanged();
    }

    /**
     * Changes only the rows shown; it neither updates parentlist nor refreshes the view.
     */
    public void setCurrData(HelpLogTypeBean currdata){
        ArrayList<HelpLogTypeBean> bs = currdata.childdatas;
        LogTypeUtil.sort(bs);
        currentlist = bs;
    }

    /**
     * Trims the path from its end down to the node whose code matches, keeping that node; index 0
     * is never removed. Example: [root, A, B, C] with B gives [root, A, B]. With no match, only
     * the root remains.
     */
    public void removeData(HelpLogTypeBean dataBean){
        for(int i = parentlist.size()-1;i > 0;i--){
            if(!parentlist.get(i).code.equals(dataBean.code)) {
                if(parentlist.get(i).code.equals(dataBean.code)){
                    continue;
                }else{
                    parentlist.remove(i);
                }
            }else{
                break;
            }
        }
    }

    /**
     * Returns to the root level without refreshing the view.
     */
    public void clearParentDatas(){
        parentlist.clear();
        parentlist.add(baseDataList.get(0));
        currentlist = baseDataList.get(0).childdatas;
        LogTypeUtil.sort(currentlist);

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
        // Without a context, the recycled view is returned as is, which may be null.
        if(context == null){
            return convertView;
        }
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context , R.layout.listitem_select_basedata, null);
            holder.img_cb = (ImageView)convertView.findViewById(R.id.img_select);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.img_arrow = (ImageView)convertView.findViewById(R.id.img_right);
            holder.rl_item = (RelativeLayout)convertView.findViewById(R.id.rl_item);
            holder.rl_item.setLayoutParams(params);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        final HelpLogTypeBean selectBean = currentlist.get(position);
        holder.tv_name.setText(selectBean.name);
        // Nodes with children show an arrow; INVISIBLE hides the checkbox but keeps its space, so
        // names stay aligned.
        if(selectBean.childdatas != null && selectBean.childdatas.size() > 0){
            holder.img_cb.setVisibility(View.INVISIBLE);
            holder.img_arrow.setVisibility(View.VISIBLE);
        }else{
            holder.img_arrow.setVisibility(View.GONE);
            // 1 为多选模式
            if(mode == 1){
                holder.img_cb.setVisibility(View.VISIBLE);
                if(selectedMap.containsKey(selectBean.code)) {
                    holder.img_cb.setImageResource(R.drawable.checkbox_square_a);
                }else{
                    holder.img_cb.setImageResource(R.drawable.checkbox_square_n);
                }

            }else{
                holder.img_cb.setVisibility(View.VISIBLE);
                if(selectedMap.containsKey(selectBean.code)) {
                    holder.img_cb.setImageResource(R.drawable.checkbox_circular_red);
                }else{
                    holder.img_cb.setVisibility(View.INVISIBLE);
                }
            }
		}
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorting changes the node's own child list in place before it becomes the rows
                // shown.
                if(selectBean.childdatas != null && selectBean.childdatas.size()>0) {
                    parentlist.add(selectBean);
                    ArrayList<HelpLogTypeBean> bs = selectBean.childdatas;
                    LogTypeUtil.sort(bs);
                    currentlist = bs;
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("select_basedata", selectBean);
                    bundle.putSerializable("parent_basedata", parentlist);
                    message.setData(bundle);
                    message.what = 101;
                    handler.sendMessage(message);
                    notifyDataSetChanged();
                }else{
                    // The adapter never changes selectedMap itself; a leaf tap only reports the
                    // bean to the handler.
                    Message msg = new Message();
                    msg.what = 100;
                    msg.obj = selectBean;
                    handler.sendMessage(msg);
                }
            }
        });
        return convertView;
    };


    private class ViewHolder{
        private ImageView img_cb;
        private TextView tv_name;
        private ImageView img_arrow;
        private RelativeLayout rl_item;
    }

}
