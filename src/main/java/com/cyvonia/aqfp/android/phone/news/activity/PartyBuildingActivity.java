/*
 * Shows a paged list of items of type 4 in an XListView, fetched ten at a time through
 * QueryNewsListTask and rendered by NewsItemAdapter. The first load, pull-to-refresh and the
 * no-data retry request with cursor 0L, while load-more sends lasttime, the publish time of the
 * last item received. Each reply comes back to handler, which reads the shared loadmore flag to
 * decide between appending and replacing. Title bar actions go to finishHandler, whose
 * mark-all-read action runs SetReadedTask for type 4 and lets refreshHandler mark the listed items
 * read locally.
 */
package com.cyvonia.aqfp.android.phone.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.news.adapter.NewsItemAdapter;
import com.cyvonia.aqfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.aqfp.android.phone.news.task.QueryNewsListTask;
import com.cyvonia.aqfp.android.phone.news.task.SetReadedTask;

import java.util.ArrayList;

public class PartyBuildingActivity extends Activity {
 
	private NavigationViewCommon titleNav;
	/**
	 * Holds the BaffleView; it is visible from the start of a request until handler gets any
	 * reply.
	 */
	private RelativeLayout baffleLayout;
	private RelativeLayout noDataLayout;
	private ArrayList<NewsOrNotifyEntity> entities;
	private NewsItemAdapter adapter;
	private XListView newsList ;
	/**
	 * Paging cursor: publish time of the last item received, which onLoadMore sends to continue
	 * after it.
	 */
	private long lasttime = 0;
	/**
	 * Set before posting each request; handler reads it to choose between append and replace.
	 */
	private boolean loadmore = false;
	/**
	 * Page size for every query; a shorter reply marks the last page.
	 */
	private int requestCount = 10 ;	
	/**
	 * Query replies: what 0 carries the item list in obj, and what 2 reports a failed request.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			baffleLayout.setVisibility(View.GONE);
			switch(msg.what){
			case 0:
				ArrayList<NewsOrNotifyEntity> newsEntity  = (ArrayList<NewsOrNotifyEntity>) msg.obj;
				if(null != newsEntity && newsEntity.size() != 0){
					titleNav.showRightTv("全部已读");
					// Example: with 10 per page, a reply of 4 disables load-more. A full page does
					// not turn it back on here; only refresh and the no-data retry do.
					if(requestCount != 0 ){
						if(newsEntity.size() < requestCount){
							newsList.setPullLoadEnable(false);
						}
					}					
					if(loadmore){
						entities.addAll(newsEntity);
					}else{
						entities = newsEntity;
					}
					// Taken from the received page, whose last item is also the last item of the
					// full list after an append.
					lasttime = newsEntity.get(newsEntity.size()-1).getPublishTime();
					if(null == adapter){
						// The adapter is built on the first non-empty page, with the same type 4
						// used in the queries.
						adapter = new NewsItemAdapter(entities , PartyBuildingActivity.this,4);
						newsList.setAdapter(adapter);
					}else{
						adapter.setEntities(entities);
						adapter.notifyDataSetChanged();
					}
				}else{
					if(loadmore) T.showShort(PartyBuildingActivity.this, "没有更多数据");
					else if(null != adapter) adapter.clean();
					titleNav.showRightTv("全部已读");
					// The mark-all-read action is hidden when nothing is listed.
					if( 0 == entities.size() ){
						titleNav.hideRightTv();
						noDataLayout.setVisibility(View.VISIBLE);
					}
					newsList.setPullLoadEnable(false);
				}
				// Checked after both branches so that the no-data view matches the final list.
				if(entities.size()<=0){
					noDataLayout.setVisibility(View.VISIBLE);
				}else{
					noDataLayout.setVisibility(View.GONE );
				}
				newsList.stopRefresh();
				newsList.stopLoadMore();
				break;
			// Failure stops both indicators and shows the no-data view only when nothing was
			// listed before.
			case 2:
				newsList.stopRefresh();
				newsList.stopLoadMore();
				T.showShort(PartyBuildingActivity.this, "数据请求失败，请重试！");
				if(0 == entities.size()){
					noDataLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	
	/**
	 * Title bar actions: 1 closes the screen, and 2 marks every item of type 4 read on the server.
	 */
	Handler finishHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 1://返回
				finish();
				break;
			case 2://全部已读
				new SetReadedTask(PartyBuildingActivity.this, refreshHandler, null).sendRequest(4, null);
				break;
			}
		}	
	};
		
	/**
	 * Reply to SetReadedTask: on what 0 the listed items are flagged read in place; on what 2 the
	 * text of obj is shown.
	 */
	Handler refreshHandler = new Handler(){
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
				T.showShort(PartyBuildingActivity.this, "全部已读成功");
				break;
			}
			case 2:{
				T.showShort(PartyBuildingActivity.this, msg.obj.toString());
				break;
			}
			}
		}
	};
	
	/**
	 * Retry from the no-data view: shows the baffle, re-enables load-more and reloads the first
	 * page.
	 */
	private Handler nodataClickHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what == 1){//刷新
				baffleLayout.setVisibility(View.VISIBLE);
				newsList.setPullLoadEnable(true);
				loadmore = false;
				sendRequest();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout);
		
		baffleLayout = (RelativeLayout)findViewById(R.id.baffle_layout);
		BaffleView baffleView = new BaffleView(this);
		baffleLayout.addView(baffleView);
		// The baffle is shown before the first request so that it covers the initial load.
		baffleLayout.setVisibility(View.VISIBLE);
		
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
		titleNav = new NavigationViewCommon(this, finishHandler, "", "党建促脱贫");
		titleLayout.addView(titleNav);
		
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		NoDataView noDataView = new NoDataView(this,2,nodataClickHandler);
		noDataLayout.addView(noDataView);
		noDataLayout.setVisibility(View.GONE);
		
		newsList = (XListView) findViewById(R.id.news_list);
		// Created before the first request, so the failure branch of handler can read its size.
		entities = new ArrayList<NewsOrNotifyEntity>();
		sendRequest();
		
		newsList.setPullLoadEnable(true);
		newsList.setXListViewListener(new XListView.IXListViewListener(){
			@Override
			public void onRefresh() {
				// A refresh starts over from cursor 0L, so load-more is enabled again.
				newsList.setPullLoadEnable(true);
				loadmore = false;
				QueryNewsListTask task = new QueryNewsListTask(PartyBuildingActivity.this, handler, null);
				task.post(requestCount, 4, 0L, null);
			}
			@Override
			public void onLoadMore() {
				// Set before posting so that handler appends the reply.
				loadmore = true;	
				QueryNewsListTask task = new QueryNewsListTask(PartyBuildingActivity.this, handler, null);
				task.post(requestCount, 4, lasttime, null);
			}
		});
		
	}

	private void sendRequest(){
		QueryNewsListTask task = new QueryNewsListTask(PartyBuildingActivity.this, handler, null);
		task.post(requestCount, 4, 0L, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if( null != adapter ){
			adapter.notifyDataSetChanged();
		}
	}
}
