/*
 * Lets the user drill down a tree of HelpTypeBean help types one level at a time: currentBeans is
 * the level shown, tapping a node with children descends into them, and tapping a leaf returns it
 * to HelpTypeListActivity as the "chooseBean" extra with RESULT_OK and finishes it. The path of
 * ancestors is kept in parentBeans and sent to the given Handler as a message with what = 1 and
 * obj set to that same list each time the path grows, so the handler's owner can show it.
 * resetAllData and setCurrBeans let that owner jump back to the top level or to a given node's
 * children. If a bean is flagged select at construction, the list opens at that bean's level with
 * its ancestors already in the path.
 */
package com.cyvonia.aqfp.android.phone.helpmeasure.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpTypeListActivity;

import java.util.ArrayList;

public class TypeItemAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<HelpTypeBean> allData;
    private ArrayList<HelpTypeBean> currentBeans;
    private ArrayList<HelpTypeBean> parentBeans;
    private Handler mHandler;
    /**
     * Accumulator filled by getParentBeans; it is a field, so its contents persist between calls.
     */
    ArrayList<HelpTypeBean> beans = new ArrayList<HelpTypeBean>();

    private HelpTypeBean selectBean;

    /**
     * Walks up parentType links recursively and inserts each ancestor at index 0, so the list runs
     * from the root down to the direct parent; the bean itself is not added. Example: for C whose
     * parent is B whose parent is A, beans ends as [A, B].
     */
    private ArrayList<HelpTypeBean> getParentBeans(HelpTypeBean bean) {
        if (bean.parentType != null) {
            beans.add(0, bean.parentType);
            getParentBeans(bean.parentType);
        }

        return beans;
    }

    public TypeItemAdapter(Context ct, ArrayList<HelpTypeBean> allTypes,
            Handler handler) {
        mContext = ct;
        allData = allTypes;
        mHandler = handler;
        parentBeans = new ArrayList<HelpTypeBean>();
        
        // If several beans are flagged select, the last one in list order is used.
        for( int i = 0 ; i<allTypes.size(); i++ ){
			if( allTypes.get( i ).select ){
				selectBean = allTypes.get( i);
			}
		}

        if ( selectBean != null ) {
            HelpTypeBean b = selectBean.parentType;
            // A selected top-level bean opens the root level; otherwise the list opens at the
            // selected bean's siblings, taken from its parent's children.
            if (b == null) {
                currentBeans = getCurrentBeans(allTypes);
            } else {
                currentBeans = b.childTypes;
            }
            parentBeans.addAll(getParentBeans(selectBean));
            
            // The message carries parentBeans itself, not a copy, and is handled later on the
            // handler's thread, so the handler sees whatever the list holds by then.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = parentBeans;
            
            mHandler.sendMessage(msg);
            
        } else {
            currentBeans = getCurrentBeans(allTypes);
        }
    }

    /**
     * Top-level beans are those with a null or empty parentcode, kept in input order; a null or
     * empty input gives an empty list.
     */
    private ArrayList<HelpTypeBean> getCurrentBeans(
            ArrayList<HelpTypeBean> allTypes) {
        ArrayList<HelpTypeBean> beans = new ArrayList<HelpTypeBean>();
        if (allTypes != null && allTypes.size() > 0) {
            for (int i = 0; i < allTypes.size(); i++) {
                HelpTypeBean bean = allTypes.get(i);
                if (bean.parentcode == null || bean.parentcode.equals("")) {
                    beans.add(bean);
                }
            }
        }
        return beans;
    }

    @Override
    public int getCount() {
        // currentBeans must be non-null here, which matters when a level is taken from a
        // childTypes list.
        return currentBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.type_item, null);
            holder.typeName = (TextView) convertView
                    .findViewById(R.id.type_name);
            holder.main = (RelativeLayout) convertView
                    .findViewById(R.id.main_layout);
            holder.rightArrow = (ImageView) convertView
                    .findViewById(R.id.right_arrow);
            holder.unit = (TextView) convertView.findViewById(R.id.type_unit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HelpTypeBean bean = currentBeans.get(position);

        // The arrow appears exactly when the node has children, which is the same test the click
        // listener uses to choose between descending and returning the bean.
        if (bean.childTypes != null && bean.childTypes.size() != 0) {
            holder.rightArrow.setVisibility(View.VISIBLE);
        } else {
            holder.rightArrow.setVisibility(View.GONE);
        }

        // A selected bean is drawn in the title_bg color and every other bean in dark gray; both
        // branches are needed for recycled rows.
        if (bean.select) {
            holder.typeName.setTextColor(mContext.getResources().getColor(
                    R.color.title_bg));
        } else {
            holder.typeName.setTextColor(Color.parseColor("#333333"));
        }

        holder.unit.setVisibility(View.GONE);
        holder.typeName.setText(bean.name);

        // A new listener per bind ties the row to the bean it currently shows.
        holder.main.setOnClickListener(new OnTypeClickListener(bean));
        return convertView;
    }

    class ViewHolder {
        RelativeLayout main;
        TextView typeName;
        ImageView rightArrow;
        TextView unit;
    }

    /**
     * item的点击事件
     */
    class OnTypeClickListener implements View.OnClickListener {
        private HelpTypeBean bean;

        public OnTypeClickListener(HelpTypeBean b) {
            bean = b;
        }

        @Override
        public void onClick(View arg0) {
            // Descending replaces the shown level with the node's children, appends the node to
            // the path, reports the path to the handler and redraws the list.
            if (bean.childTypes != null && bean.childTypes.size() > 0) {
                currentBeans = bean.childTypes;
                parentBeans.add(bean); // 添加一个到父listview

                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = parentBeans;
                mHandler.sendMessage(msg);
                notifyDataSetChanged();

            } else {
                // A leaf ends the selection and hands the chosen bean back to the calling
                // activity.
                Intent i = new Intent();
                i.putExtra("chooseBean", bean);
                ((HelpTypeListActivity) mContext).setResult(
                        HelpTypeListActivity.RESULT_OK, i);// 设置该Activity的结果码
                ((HelpTypeListActivity) mContext).finish(); 

            }
        }
    }

    /**
     * Empties the path and returns to the top level, but neither notifies the list nor messages
     * the handler; the caller must refresh both.
     */
    public void resetAllData() {
        parentBeans.clear();
        currentBeans = getCurrentBeans(allData);

    }

    /**
     * Shows the children of the given bean and redraws, leaving parentBeans as it is; the bean's
     * childTypes must be non-null because getCount reads its size.
     */
    public void setCurrBeans(HelpTypeBean bean) {
        currentBeans = bean.childTypes;
        notifyDataSetChanged();
    }

}
