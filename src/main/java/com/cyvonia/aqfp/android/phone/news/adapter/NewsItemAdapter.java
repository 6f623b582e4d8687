/*
 * Binds NewsOrNotifyEntity rows to news_item_layout, showing cover image, title, read dot, source,
 * read count and publish date. Tapping a row marks the entry read on the server if it was unread,
 * updates the in-memory entry, and opens NewsOrNotifyDetailActivity with the entry's link and a
 * title chosen by the adapter type. The list is held by reference, so callers and this adapter
 * share and change the same entries.
 */
package com.cyvonia.aqfp.android.phone.news.adapter;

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
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.news.activity.NewsOrNotifyDetailActivity;
import com.cyvonia.aqfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.aqfp.android.phone.news.task.SetReadedTask;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewsItemAdapter extends BaseAdapter {
	private ArrayList<NewsOrNotifyEntity> entities;
	private Context mContext;
	private ImageFetcher thumbImageFetcher;
	//2 扶贫故事 3 典型事迹 4 党建促脱贫 其他 政策新闻
	private int adapterType = 2;

	public NewsItemAdapter(ArrayList<NewsOrNotifyEntity> entities, Context context, int type) {
		this.entities = entities;
		this.mContext = context;
		this.thumbImageFetcher = FPApp.getInstance().getThumbImageFetcher();
		this.adapterType = type;
		// Types 2 and 3 get their own placeholder image, and any other type falls back to the 4:3
		// empty image.
		thumbImageFetcher.restore();
		if(type == 2){
			thumbImageFetcher.setLoadingImage(R.drawable.story_default);
		}else if(type==3){
			thumbImageFetcher.setLoadingImage(R.drawable.deed_default);
		}else{
			thumbImageFetcher.setLoadingImage(R.drawable.empty_4_3);
		}
		
	}

	public void setEntities(ArrayList<NewsOrNotifyEntity> entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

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
		// Rows are recycled: a view is inflated and its children cached in a ViewHolder tag only
		// when no view is passed in.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.news_item_layout, null);
			holder.displayImg = (ImageView) view.findViewById(R.id.display);
			holder.newsTitle = (TextView) view.findViewById(R.id.news_title);
			holder.mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
			holder.sourceFrom = (TextView) view.findViewById(R.id.sourcefrom);
			holder.readCount = (TextView) view.findViewById(R.id.read_count);
			holder.publishTime = (TextView) view.findViewById(R.id.publish_time);
			holder.itemTag = (ImageView) view.findViewById(R.id.isreaded);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		final NewsOrNotifyEntity entity = entities.get(i);

		//新闻封面处理
		thumbImageFetcher.loadImageByUrl(entity.getPicUrl(), holder.displayImg, i);
		
		//标题及已读/未读圆点图标
		holder.newsTitle.setText(entity.getTitle());
		if(entity.isReaded()){
			holder.itemTag.setImageResource(R.drawable.dot_blur);
		}else{
			holder.itemTag.setImageResource(R.drawable.dot_focus);
		}
		
		//来源、阅读数、时间
		holder.sourceFrom.setText("来源：" + entity.getFrom());
		holder.readCount.setText("阅读量：" + entity.getReadCount());
		long date = entity.getPublishTime();
		// Values 0 and -1 mean there is no publish time and leave the date blank; other values are
		// taken as epoch milliseconds and printed as year, month and day without leading zeros.
		if (date != 0 && date != -1) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月d日");
			Date curDate = new Date(date);
			String str = formatter.format(curDate);
			holder.publishTime.setText(str);
		} else {
			holder.publishTime.setText("");
		}
		
		// A new listener is set on every bind so the click holds this position's entity.
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The read count is raised only in memory, so the row shows the new count at once.
				entity.setReadCount(entity.getReadCount() + 1);
				Intent intent = new Intent();
				intent.setClass(mContext, NewsOrNotifyDetailActivity.class);
				intent.putExtra("url", entity.getLink());

				//1标记为已读
				if(!entity.isReaded()){
					// The server call runs only for unread entries and has no reply handler, so
					// the local state below is updated whatever its outcome.
					SetReadedTask setReadedTask = new SetReadedTask(mContext, null, null);
					setReadedTask.sendRequest(adapterType, entity.getId());
				}
				// Marking the entry read locally and redrawing swaps its dot to dot_blur before
				// the detail screen opens.
				entities.get(i).setReaded(true);
				setEntities(entities);
				notifyDataSetChanged();
				
				//2 扶贫故事 3 典型事迹 4 党建促脱贫 其他 政策新闻
				if(adapterType==2){
					intent.putExtra("title", "扶贫故事");
				}else if(adapterType==3){
					intent.putExtra("title", "典型事迹");
				}else if(adapterType==4){
					intent.putExtra("title", "党建促脱贫");
				}else{
					intent.putExtra("title", "政策新闻");
				}
				mContext.startActivity(intent);
			}
		});


		return view;
	}
	

	class ViewHolder {
		ImageView displayImg;
		ImageView itemTag;
		TextView newsTitle;
		RelativeLayout mainLayout;
		TextView sourceFrom;
		TextView publishTime;
		TextView readCount;
	}

	/**
	 * Empties the list in place, so a caller holding the same list object sees it empty too.
	 */
	public void clean() {
		entities.clear();
		notifyDataSetChanged();
	}

}
