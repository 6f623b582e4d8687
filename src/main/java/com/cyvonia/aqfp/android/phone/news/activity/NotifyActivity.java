/*
 * Shows a paged list of notices of type 0 in an XListView, fetched ten at a time by
 * QueryNewsListTask. The first load, pull-to-refresh and the no-data retry all request with cursor
 * 0L, while load-more sends lasttime, the publish time of the last listed item. Every reply
 * reaches handler, which reads the shared loadmore flag to choose between replacing and appending.
 * Title bar actions reach finishHandler, whose mark-all-read action runs SetReadedTask, after
 * which refereshHandler flags the local items as read.
 */
package com.cyvonia.aqfp.android.phone.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.announcement.adapter.NotifyItemAdapter;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.aqfp.android.phone.news.task.QueryNewsListTask;
import com.cyvonia.aqfp.android.phone.news.task.SetReadedTask;

import java.util.ArrayList;

public class NotifyActivity extends Activity {
    
	/** 通知公告列表界面 */
	private NavigationViewCommon titleNav;
	/**
	 * Holds the BaffleView; it is shown when a request starts and hidden by handler on every
	 * reply, success or failure.
	 */
	private RelativeLayout bafleLayout;
	private RelativeLayout noDataLayout;
	/**
	 * Items currently listed; replaced by the received list on refresh and extended on load-more.
	 */
	private ArrayList<NewsOrNotifyEntity> entities;
	private NotifyItemAdapter adapter;
	private XListView notifyList ;
	/**
	 * Paging cursor: publish time of the last listed item, which onLoadMore sends so the next page
	 * continues after it.
	 */
	private long lasttime = 0;
	/**
	 * Set before each request is posted and read by handler when the reply arrives, to decide
	 * between appending and replacing.
	 */
	private boolean loadmore = false;
	/**
	 * Page size sent with each query; a reply shorter than this is taken as the last page.
	 */
	private int requestCount = 10 ;	
	/**
	 * Receives query replies: what 0 carries the item list in obj, and what 2 signals a failed
	 * request.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
	        bafleLayout.setVisibility(View.GONE);	        
	        super.handleMessage(msg);
			switch(msg.what){
			case 0:
				ArrayList<NewsOrNotifyEntity> newsEntity  = (ArrayList<NewsOrNotifyEntity>) msg.obj;
				if(null != newsEntity && 0 != newsEntity.size()){
					titleNav.showRightTv("全部已读");
					// Example: with a page size of 10, a reply of 7 items disables
					// pull-to-load-more, while a reply of 10 keeps it enabled.
					if(requestCount != 0){
						if(newsEntity.size() < requestCount){
							notifyList.setPullLoadEnable(false);
						}else{
							notifyList.setPullLoadEnable(true);
						}
					}
					if(loadmore){
						entities.addAll(newsEntity);
					}else{
						entities = newsEntity;
					}
					// Because the page is non-empty here, the last listed item is also the last
					// item of the new page.
					lasttime = entities.get(entities.size()-1).getPublishTime();
					// The adapter is created on the first non-empty page and reused afterwards.
					if(null == adapter){
						adapter = new NotifyItemAdapter(entities,NotifyActivity.this);
						notifyList.setAdapter(adapter);
					}else{
						adapter.setEntities(entities);
						adapter.notifyDataSetChanged();
					}
				}else{
					// An empty page on load-more keeps the listed items; on refresh it empties the
					// list.
					if(loadmore) T.showShort(NotifyActivity.this, "没有更多数据");
					else if(null != adapter){ entities.clear(); adapter.notifyDataSetChanged(); }
					titleNav.showRightTv("全部已读");
					// The mark-all-read action is hidden when nothing is listed.
					if(0 == entities.size()){
						titleNav.hideRightTv();
						noDataLayout.setVisibility(View.VISIBLE);
					}
					notifyList.setPullLoadEnable(false);
				}
				if(entities.size()<=0){
					noDataLayout.setVisibility(View.VISIBLE);
				}else{
					noDataLayout.setVisibility(View.GONE );
				}
				// Both are stopped because one handler serves refresh and load-more replies.
				notifyList.stopRefresh();
				notifyList.stopLoadMore();
				break;
			case 2:
				notifyList.stopRefresh();
				notifyList.stopLoadMore();
				T.showShort(NotifyActivity.this, "数据请求失败，请重试！");
				if(0 == entities.size()){
					noDataLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	
	/**
	 * Receives title bar actions: 1 closes the screen, and 2 asks the server to mark all notices
	 * of type 0 as read.
	 */
	Handler finishHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 1://返回
				finish();
				break;
			case 2://全部已读
				new SetReadedTask(NotifyActivity.this, refereshHandler, null).sendRequest(0, null);
				break;
			}
		}	
	};
			
	/**
	 * Reply to SetReadedTask: on what 0 the listed items are marked read locally without
	 * refetching; on what 2 the text of obj is shown.
	 */
	Handler refereshHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 0:{				
				if(null != entities && entities.size() > 0){
					for(int i=0 ;i<entities.size(); i++){
						entities.get(i).setReaded(true);
					}					
					adapter.setEntities(entities);
					adapter.notifyDataSetChanged();
				}
				T.showShort(NotifyActivity.this, "全部已读成功");
				break;
			}
			case 2:{
				T.showShort(NotifyActivity.this, msg.obj.toString());
				break;
			}
		  }
		}
	};
	
	/**
	 * Retry from the no-data view: shows the baffle, re-enables load-more and requests the first
	 * page again.
	 */
	private Handler nodataClickHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what == 1){//刷新
				bafleLayout.setVisibility(View.VISIBLE);
				notifyList.setPullLoadEnable(true);
				loadmore = false;
				sendRequest();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_layout);		

		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
		titleNav = new NavigationViewCommon(this, finishHandler, null,"通知公告");
		titleLayout.addView(titleNav);
		
		bafleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
		BaffleView baffleView = new BaffleView(this);
		bafleLayout.addView(baffleView);
		
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		NoDataView noDataView = new NoDataView(this,2,nodataClickHandler);
		noDataLayout.addView(noDataView);
		noDataLayout.setVisibility(View.GONE);
				
		// Created before the first request, so the failure branch of handler can read its size.
		entities = new ArrayList<NewsOrNotifyEntity>();
		
		notifyList = (XListView) findViewById(R.id.notify_list);
		bafleLayout.setVisibility(View.VISIBLE);
		// The first page uses cursor 0L, the same request that onRefresh sends.
		sendRequest();
		notifyList.setPullLoadEnable(true);
		notifyList.setXListViewListener(new XListView.IXListViewListener(){
			@Override
			public void onRefresh() {
				notifyList.setPullLoadEnable(true);
				loadmore = false;
				QueryNewsListTask task = new QueryNewsListTask(NotifyActivity.this, handler, null);
				task.post(requestCount, 0, 0L, null);
			}
			@Override
			public void onLoadMore() {
				// Set before posting so that handler appends the reply.
				loadmore = true;	
				QueryNewsListTask task = new QueryNewsListTask(NotifyActivity.this, handler, null);
				task.post(requestCount, 0, lasttime, null);
			}
		});
	}
	
	private void sendRequest(){
		QueryNewsListTask task = new QueryNewsListTask(NotifyActivity.this, handler, null);
		task.post(requestCount, 0, 0L, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if( null != adapter ){
			adapter.notifyDataSetChanged();
		}
	}
}
