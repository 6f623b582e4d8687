/*
 * Binds check records to rows of the item_check layout, showing the check type and person,
 * friendly time, an optional assisted person, the yearly day count, the address and a grid of
 * picture thumbnails. Tapping a thumbnail opens the photo browser; tapping the row, or blank space
 * in the grid, opens the location view when the connectivity check passes. The three-argument
 * constructor attaches a scroll listener to the ListView. That listener locks the thumbnail
 * fetcher during touch scrolling and flinging, and when scrolling goes idle it sets a load limit
 * to the visible row range and unlocks the fetcher.
 */
package com.cyvonia.aqfp.android.phone.check.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.aqfp.android.phone.base.view.PicGridItemAdapter;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.check.bean.LocationViewActivityIntent;
import com.cyvonia.aqfp.android.phone.check.util.CheckUtil;

import java.util.ArrayList;

public class LocDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Never null after construction, because both constructors replace a null argument with an
     * empty list.
     */
    private ArrayList<CheckList> checkRecords = null;
    /**
     * Set to true when a touch scroll starts and back to false when scrolling goes idle.
     */
    private boolean isScroll = false;//listview是否正在滑动

    /**
     * Stores only the context and the list; the image fetcher, list view and scroll listener are
     * left unset.
     */
    public LocDetailAdapter(Context context, ArrayList<CheckList> checkRecords) {
        this.context = context;
        this.checkRecords = checkRecords;
        if (this.checkRecords == null) {
            this.checkRecords = new ArrayList<>();
        }
    }
    
    private ImageFetcher thumbImageFetcher;
    private ListView mListView;
    public LocDetailAdapter(Context context, ArrayList<CheckList> checkRecords , ListView listView) {
        this.context = context;
        this.checkRecords = checkRecords;
        if (this.checkRecords == null) {
            this.checkRecords = new ArrayList<>();
        }
        mListView = listView;
        // onScrollListener is built by its field initializer, which runs before this constructor
        // body, so a non-null listener is registered here; it replaces any scroll listener the
        // list view already had.
        mListView.setOnScrollListener(onScrollListener);
        thumbImageFetcher = FPApp.getInstance().getThumbImageFetcher();
        thumbImageFetcher.restore();
        thumbImageFetcher.setLoadingImage(R.drawable.h);
    }

    @Override
    public int getCount() {
        return checkRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewCache itemViewCache;
        // A new row is inflated and its child views cached in the tag; a recycled row reuses the
        // cached holder instead of looking the views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_check, null);
            itemViewCache = new ItemViewCache();
            itemViewCache.people = (TextView) convertView.findViewById(R.id.check_people);
            itemViewCache.time = (TextView) convertView.findViewById(R.id.check_time);
            itemViewCache.poor = (TextView) convertView.findViewById(R.id.check_poor);
            itemViewCache.days = (TextView) convertView.findViewById(R.id.check_day);
            itemViewCache.addr = (TextView) convertView.findViewById(R.id.check_addr);
            itemViewCache.checkPic = (NoScrollGrid) convertView.findViewById(R.id.check_grid_checkpic);
            convertView.setTag(itemViewCache);
        } else {
            itemViewCache = (ItemViewCache)convertView.getTag();
        }

        final CheckList data = checkRecords.get(position);
        // The same type label is used twice: as the prefix of the person line and as the suffix of
        // the time line.
        String checkType = CheckUtil.getCheckStr(data.getCheckType());
        itemViewCache.people.setText(checkType + "人：" + data.getCheckName());
        itemViewCache.time.setText(Helper.getFriendlyTime(data.getCheckTime() , true) + " " + checkType);

        String poor = data.getPoor();
        // Both branches set the visibility so a recycled row does not keep the previous record's
        // assisted-person line.
        if (StringUtil.isEmpty(poor)) {
            itemViewCache.poor.setVisibility(View.GONE);
        } else {
            itemViewCache.poor.setText("帮扶对象：" + poor);
            itemViewCache.poor.setVisibility(View.VISIBLE);
        }

        itemViewCache.days.setText("本年累计有效考勤天数：" + data.getCheckSum() + "天");
        
        // An empty address is written as "" rather than skipped, so a recycled row does not show
        // the previous record's address.
        if (!StringUtil.isEmpty(data.getAddress())) {
            itemViewCache.addr.setText(data.getAddress());
        } else {
            itemViewCache.addr.setText("");
        }

        if (data.getCheckpics() != null && data.getCheckpics().size() > 0) {
            final ArrayList<FileBean> fileBeans = data.getCheckpics();
            itemViewCache.checkPic.setVisibility(View.VISIBLE);
            // A transparent selector means a tapped thumbnail shows no highlight.
            itemViewCache.checkPic.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // A new grid adapter is built on every bind, carrying this row's position, its
            // pictures and the thumbnail fetcher.
            itemViewCache.checkPic.setAdapter(new PicGridItemAdapter(position , fileBeans, context, thumbImageFetcher , 0));
            itemViewCache.checkPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // i is the tapped grid cell and becomes the browser's starting index, so
                    // tapping the third thumbnail opens the browser at index 2.
                    imageBrower(i, fileBeans);
                }
            });
            
            // Touches on grid space with no cell open the same location view as a row tap, reading
            // the record from checkRecords by the bound position.
            itemViewCache.checkPic.setOnTouchBlankPositionListener(new NoScrollGrid.OnTouchBlankPositionListener() {
                
                @Override
                public void onTouchBlank(MotionEvent event) {
                    LocationViewActivityIntent intent = new LocationViewActivityIntent();
                    if (FPApp.getInstance().cd.isConnected()) {
                        intent.setLat(checkRecords.get(position).getLat());
                        intent.setLng(checkRecords.get(position).getLng());
                        intent.setAddr(checkRecords.get(position).getAddress());
                        intent.setHelpName(checkRecords.get(position).getPoor());
                        intent.setCheckTime(checkRecords.get(position).getCheckTime());
                        intent.setCheckPeopleId(checkRecords.get(position).getCheckPeopleId());
                        intent.setCheckType(checkRecords.get(position).getCheckType());
                        intent.setMemo(checkRecords.get(position).getCheckName());
                        intent.setFromPush(false);
                        intent.setFromType(2);
                        intent.startActivity((Activity) context);
                    }
                }
            });
        } else {
            // Without pictures the grid is hidden and takes no space in the row.
            itemViewCache.checkPic.setVisibility(View.GONE);
        }

        // The record is fetched from checkRecords at click time using the position captured at
        // bind, rather than the data variable. The cast requires the context to be an Activity.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationViewActivityIntent intent = new LocationViewActivityIntent();
                if (FPApp.getInstance().cd.isConnected()) {
                    intent.setLat(checkRecords.get(position).getLat());
                    intent.setLng(checkRecords.get(position).getLng());
                    intent.setAddr(checkRecords.get(position).getAddress());
                    intent.setHelpName(checkRecords.get(position).getPoor());
                    intent.setCheckTime(checkRecords.get(position).getCheckTime());
                    intent.setCheckPeopleId(checkRecords.get(position).getCheckPeopleId());
                    intent.setCheckType(checkRecords.get(position).getCheckType());
                    intent.setMemo(checkRecords.get(position).getCheckName());
                    intent.setFromPush(false);
                    intent.setFromType(2);
                    intent.startActivity((Activity) context);
                }
            }
        });

        return convertView;
    }

    /**
     * Child views of one row, stored as the row's tag.
     */
    static class ItemViewCache {
        public TextView time;

        public TextView people;

        public TextView poor;

        public TextView days;

        public TextView addr;
        
        public NoScrollGrid checkPic;
    }
    
    /**
     * 大图查看
     */
    private void imageBrower(int position, ArrayList<FileBean> picInfoList) {
        // Opens PhotoFilterActivity on the given list at the given start index, with deletion
        // turned off.
        Intent intent = new Intent(context, PhotoFilterActivity.class);
        intent.putExtra("image_urls", picInfoList);
        intent.putExtra("image_index", position);
        intent.putExtra("is_self_can_del", false);// 照片是否可以删除
        intent.putExtra("function", 7);
        context.startActivity(intent);
    }
    
    /**
     * Drives thumbnail loading from the list's scroll state and uses mListView, so it only works
     * with the three-argument constructor.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            FPLog.d("mytag" , "onScrollStateChanged scrollState="+scrollState);
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScroll = false;
                
                /** 加载图片 */
                loadImage();
                break;
            // Touch scrolling and flinging both call lock() on the fetcher; only touch scrolling
            // sets isScroll.
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScroll = true;
                thumbImageFetcher.lock();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                thumbImageFetcher.lock();
                break;

            }

        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            
        }
        
        // Clamps the last visible position to getCount() - 1. For example, with 12 rows and a last
        // visible position of 12, end becomes 11. The range is passed to setLoadLimit before
        // unlock() is called.
        public void loadImage() {
            int start = mListView.getFirstVisiblePosition();
            int end = mListView.getLastVisiblePosition();
            if (end >= getCount()) {
                end = getCount() - 1;
            }
            thumbImageFetcher.setLoadLimit(start, end);
            thumbImageFetcher.unlock();
        };
    };
}
