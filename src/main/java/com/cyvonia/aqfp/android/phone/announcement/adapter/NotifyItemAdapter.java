/*
 * Fills a notice list with one row per NewsOrNotifyEntity, showing its title, read count, publish
 * date and a read or unread dot. Tapping a row counts a read and reports a first reading to the
 * server and to an optional ReadListener. It then opens the detail screen with the notice's link.
 * setOneKeyRead marks every loaded notice read locally and redraws the list.
 */
package com.cyvonia.aqfp.android.phone.announcement.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.news.activity.NewsOrNotifyDetailActivity;
import com.cyvonia.aqfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.aqfp.android.phone.news.task.SetReadedTask;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NotifyItemAdapter extends BaseAdapter {
    /**
     * The adapter reads this list directly, so it must be non-null whenever the list view asks for
     * the count.
     */
    private ArrayList<NewsOrNotifyEntity> entities;
    private ReadListener readListener;
    private Context mContext;

    /**
     * Told about a notice the first time it is opened, while the entity still reports unread.
     */
    public interface ReadListener {
        void onListenRead(NewsOrNotifyEntity newsOrNotifyEntity);
    }

    public void setListener(ReadListener listener) {
        this.readListener = listener;
    }

    public NotifyItemAdapter(ArrayList<NewsOrNotifyEntity> entities, Context mContext) {
        this.entities = entities;
        this.mContext = mContext;
    }

    public void setEntities(ArrayList<NewsOrNotifyEntity> entities) {
        this.entities = entities;
    }

    /**
     * Changes local flags only and sends nothing to the server; a null or empty list skips the
     * redraw.
     */
    public void setOneKeyRead() {
        if (this.entities != null && this.entities.size() > 0) {
            for (NewsOrNotifyEntity notify : this.entities) {
                if (!notify.isReaded()) {
                    notify.setReaded(true);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.entities.size();
    }

    /**
     * Rows are reached by position in entities, so this returns no item.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated once and then reused through the ViewHolder stored in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(this.mContext).inflate(R.layout.notify_item_layout, null);
            holder.mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
            holder.title = (TextView) view.findViewById(R.id.notify_title);
            holder.readCount = (TextView) view.findViewById(R.id.read_count);
            holder.publishTime = (TextView) view.findViewById(R.id.publish_time);
            holder.readTag = (ImageView) view.findViewById(R.id.isreadtag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final NewsOrNotifyEntity entity = this.entities.get(i);
        // The listener is set on every bind and replaces the one from the row's previous position,
        // so a recycled row always opens its current notice.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The local read count rises on every tap, read or not, so the row shows the new
                // value after the redraw.
                entity.setReadCount(entity.getReadCount() + 1);
                Intent intent = new Intent();
                intent.setClass(NotifyItemAdapter.this.mContext, NewsOrNotifyDetailActivity.class);
                intent.putExtra("url", entity.getLink());
                // Only an unread notice is sent to the server with its id and passed to the
                // listener, and both happen before it is flagged read below.
                if (!entity.isReaded()) {
                    new SetReadedTask(NotifyItemAdapter.this.mContext, null, null).sendRequest(0, entity.getId());
                    if (NotifyItemAdapter.this.readListener != null) {
                        NotifyItemAdapter.this.readListener.onListenRead(entity);
                    }
                }
                NotifyItemAdapter.this.entities.get(i).setReaded(true);
                NotifyItemAdapter.this.setEntities(NotifyItemAdapter.this.entities);
                NotifyItemAdapter.this.notifyDataSetChanged();
                intent.putExtra("title", "通知公告");
                NotifyItemAdapter.this.mContext.startActivity(intent);
            }
        });
        if (entity.isReaded()) {
            holder.readTag.setImageResource(R.drawable.dot_blur);
        } else {
            holder.readTag.setImageResource(R.drawable.dot_focus);
        }
        long date = entity.getPublishTime();
        // Both 0 and -1 mean no publish time and leave the date blank; any other value is taken as
        // milliseconds since the epoch and shown as year, month and day without zero padding.
        if (date == 0 || date == -1) {
            holder.publishTime.setText("");
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");
            Date date1 = new Date(date);
            String string = format.format(date1);
            holder.publishTime.setText(string);
        }
        holder.readCount.setText("阅读量：" + entity.getReadCount());
        holder.title.setText(entity.getTitle());
        return view;
    }

    class ViewHolder {
        RelativeLayout mainLayout;
        TextView publishTime;
        TextView readCount;
        ImageView readTag;
        TextView title;

        ViewHolder() {
        }
    }
}
