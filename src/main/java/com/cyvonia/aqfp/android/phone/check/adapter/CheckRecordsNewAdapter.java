/*
 * Binds a list of check records to rows of the item_thedaycheck layout, one row per CheckList
 * entry. getView reuses a view holder stored as the row's tag, then fills in the name, the
 * address, a time line and the leave icon, exception link and first-photo thumbnail. Tapping parts
 * of a row starts other screens: the exception detail, the photo browser through imageBrower, one
 * person's record page, or the location view when the connectivity check passes. When showDay is
 * set, a date header appears above the first row of each run of same-day records, so the list is
 * expected to be grouped by day in its given order. setNewCheckList swaps the backing list and
 * redraws.
 */
package com.cyvonia.aqfp.android.phone.check.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.DateFormatUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.check.activity.CheckExceptionDetailActivity;
import com.cyvonia.aqfp.android.phone.check.activity.PeopleCheckDetailActivity;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.check.bean.LocationViewActivityIntent;
import com.cyvonia.aqfp.android.phone.check.util.CheckUtil;

import java.util.ArrayList;
import java.util.Date;

public class CheckRecordsNewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CheckList> checkLists;
    /**
     * Thumbnail loader obtained from FPApp; the constructor calls restore() on it and sets its
     * loading placeholder before any row is bound.
     */
    private ImageFetcher thumbImageFetcher;
    /**
     * When true, getView shows a date header wherever the day changes; when false, every row hides
     * the header.
     */
    private boolean showDay;

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it appear after
     * notifyDataSetChanged; setNewCheckList replaces it outright.
     */
    public CheckRecordsNewAdapter(Context context, ArrayList<CheckList> checkLists , boolean showDay) {
        this.mContext = context;
        this.checkLists = checkLists;
        thumbImageFetcher = FPApp.getInstance().getThumbImageFetcher();
        thumbImageFetcher.restore();
        thumbImageFetcher.setLoadingImage(R.drawable.h);
        this.showDay=showDay;
    }

    @Override
    public int getCount() {
        return checkLists.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Rows are never looked up through getItem or getItemId; getView reads checkLists directly
        // by position.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }
    
    /**
     * Replaces the backing list and asks the attached list view to bind its visible rows again
     * from the new data.
     */
    public void setNewCheckList(ArrayList<CheckList> checkLists){
        this.checkLists = checkLists;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        CheckRecordViewHolder checkRecordViewHolder = new CheckRecordViewHolder();
        // A new row is inflated and its child views cached in the holder set as its tag; a
        // recycled row takes the holder back from the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_thedaycheck, null);
            checkRecordViewHolder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            checkRecordViewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            checkRecordViewHolder.exceptionTv = (TextView) convertView.findViewById(R.id.exceptionTv);
            checkRecordViewHolder.locTv = (TextView) convertView.findViewById(R.id.locTv);
            checkRecordViewHolder.picImg = (ImageView) convertView.findViewById(R.id.picImg);
            checkRecordViewHolder.leaveImg = (ImageView) convertView.findViewById(R.id.leaveImg);
            checkRecordViewHolder.itemLay = (LinearLayout) convertView.findViewById(R.id.itemLay);
            checkRecordViewHolder.dayLay = (LinearLayout) convertView.findViewById(R.id.dayLay);
            checkRecordViewHolder.dayTv = (TextView) convertView.findViewById(R.id.dayTv);
            checkRecordViewHolder.topLine=convertView.findViewById(R.id.topLine);
            convertView.setTag(checkRecordViewHolder);
        } else {
            checkRecordViewHolder = (CheckRecordViewHolder) convertView.getTag();
        }
        final CheckList bean = checkLists.get(position);
        checkRecordViewHolder.nameTv.setText(bean.getCheckName());
        checkRecordViewHolder.locTv.setText(bean.getAddress());
        String timeStr = "";
        //显示分钟数
        String minute = "";
        // Minutes are appended only when positive: with minute = 12 the suffix is "12分钟", and with
        // 0 nothing is added.
        if(bean.minute > 0){
            minute = bean.minute + "分钟";
        }
        //显示签到签退结果
        String checkresult = bean.checkresult;
        // A result text supplied with the record takes precedence; only when it is null or empty
        // is a label derived from the check type and result type through CheckUtil.
        if(TextUtils.isEmpty(checkresult)){
            checkresult = CheckUtil.getResultStr(bean.getCheckType(), bean.resulttype);
        }
        // Pieces are joined with no separator: friendly check time, then result text, then the
        // minute suffix.
        timeStr = Helper.getFriendlyTime(bean.getCheckTime(), true) + checkresult + minute;
        checkRecordViewHolder.timeTv.setText(timeStr);
        //可请假范围内
        if (bean.inleave) {
            checkRecordViewHolder.leaveImg.setVisibility(View.VISIBLE);
        }
        else {
            checkRecordViewHolder.leaveImg.setVisibility(View.INVISIBLE);
           
        }
        //签到异常原因
        if (TextUtils.isEmpty(bean.reason)) {
            checkRecordViewHolder.exceptionTv.setVisibility(View.GONE);
        }else {
            checkRecordViewHolder.exceptionTv.setVisibility(View.VISIBLE);
            checkRecordViewHolder.exceptionTv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext , CheckExceptionDetailActivity.class);
                    intent.putExtra("data", bean);
                    mContext.startActivity(intent);
                }
            });
        }
        
        //图片，显示第一张图片
        if(bean.getCheckpics() != null && bean.getCheckpics().size() > 0){
            thumbImageFetcher.loadImage(bean.getCheckpics().get(0), checkRecordViewHolder.picImg, 0); 
            checkRecordViewHolder.picImg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    //跳转到大图模式，展示当前条目对应的所有图片
                    imageBrower(0 , bean.getCheckpics());
                }
            });
        }else{
            // With no pictures, the placeholder is shown and an empty listener replaces any
            // listener left on the recycled row, so a tap cannot open another record's pictures.
            checkRecordViewHolder.picImg.setImageResource(R.drawable.default_checkpic);
            checkRecordViewHolder.picImg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    //没有图片时点击事件为空
                }
            });
        }
        
        //签到名
        checkRecordViewHolder.nameTv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // When this adapter is shown inside PeopleCheckDetailActivity, tapping a name does
                // nothing, so the same person page is not opened on top of itself.
                if(!(mContext instanceof PeopleCheckDetailActivity)){
                    //单个人日签到记录
                    Intent intent = new Intent(mContext , PeopleCheckDetailActivity.class);
                    intent.putExtra("userid", bean.getCheckPeopleId());
                    intent.putExtra("name", bean.getCheckName());
                    mContext.startActivity(intent);
                }
            }
        });
        
        //联网时跳转地图定位页
        checkRecordViewHolder.itemLay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                LocationViewActivityIntent intent = new LocationViewActivityIntent();
                // The location view opens only when the connectivity check passes; otherwise the
                // tap is ignored. The cast requires mContext to be an Activity.
                if (FPApp.getInstance().cd.isConnected()) {
                    intent.setLat(bean.getLat());
                    intent.setLng(bean.getLng());
                    intent.setAddr(bean.getAddress());
                    intent.setMemo(bean.getCheckName());
                    intent.setHelpName(bean.getPoor());
                    intent.setCheckTime(bean.getCheckTime());
                    intent.setCheckPeopleId(bean.getCheckPeopleId());
                    intent.setCheckType(bean.getCheckType());
                    intent.setFromPush(false);
                    intent.setFromType(2);
                    intent.startActivity((Activity) mContext);
                }
            }
        });
        
        //显示或隐藏日期
        if(showDay){
            // Row 0 always shows its header and hides the top line; a later row shows the header
            // only when its formatted day differs from the previous row's. For example, three
            // records on one day followed by one on the next day give headers on rows 0 and 3
            // only.
            String dayStr = DateFormatUtil.LEAVE_DATE_FORMATE.format(new Date(bean.getCheckTime()));
            if(position == 0){
                checkRecordViewHolder.dayLay.setVisibility(View.VISIBLE);
                checkRecordViewHolder.topLine.setVisibility(View.GONE);
            }else{
                String oldDayStr = DateFormatUtil.LEAVE_DATE_FORMATE.format(new Date(checkLists.get(position - 1).getCheckTime()));
                if(dayStr.equals(oldDayStr)){
                    checkRecordViewHolder.dayLay.setVisibility(View.GONE);
                }else{
                    checkRecordViewHolder.dayLay.setVisibility(View.VISIBLE);
                }
                // Every row after the first shows the top line, whether or not it has a header.
                checkRecordViewHolder.topLine.setVisibility(View.VISIBLE);
            }
            checkRecordViewHolder.dayTv.setText(dayStr);
        }else{
            checkRecordViewHolder.dayLay.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    /**
     * Opens PhotoFilterActivity on the given picture list at the given start index, with deletion
     * turned off.
     */
    private void imageBrower(int position, ArrayList<FileBean> picInfoList) {
        Intent intent = new Intent(mContext, PhotoFilterActivity.class);
        intent.putExtra("image_urls", picInfoList);
        intent.putExtra("image_index", position);
        intent.putExtra("is_self_can_del", false);// 照片是否可以删除
        intent.putExtra("function", 7);
        mContext.startActivity(intent);
    }
    
    
    /**
     * Child views of one row, kept as the row's tag so that a recycled row skips the view lookups.
     */
    private class CheckRecordViewHolder{
        private TextView nameTv;
        private TextView timeTv;
        private TextView locTv;
        private ImageView picImg;
        private ImageView leaveImg;
        private TextView exceptionTv;
        private LinearLayout itemLay;
        //日期栏
        private LinearLayout dayLay;
        private TextView dayTv;
        private View topLine;
    }
}
