/*
 * Shows a paged list of news items of category 3 fetched through QueryNewsListTask, with
 * pull-to-refresh, load-more and a mark-all-read action. Each request reports to handler, which
 * replaces or appends to entities depending on loadmore, keeps the last item's publish time in
 * lasttime as the next page's cursor, and switches the mask, empty view and load-more footer. The
 * title bar's back and mark-all-read events arrive on finishHandler. A successful mark-all-read
 * comes back on refreshHandler, which flags the loaded entities read, and a tap on the empty view
 * resends the first-page request.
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

/**
 * 典型事迹
 */
public class DeedActivity extends Activity{

	/**
	 * 标题导航
	 */
	private NavigationViewCommon titleNav;
	//遮罩层
	private RelativeLayout baffleLayout;
	//没有数据层
	private RelativeLayout noDataLayout;
	//新闻公告列表
	private XListView newsList;
	//获取数据列表集合
	private ArrayList<NewsOrNotifyEntity> entities;
	//新闻公告展示适配器
	private NewsItemAdapter adapter;
	//上次返回最迟的时间
	private long lasttime = 0;
	//是否加载更多
	private boolean loadmore = false;
	//请求个数
	private int requestCount = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout);
		
		//遮罩层
		baffleLayout = (RelativeLayout) findViewById(R.id.baffle_layout);
		BaffleView baffleView = new BaffleView(this);
		baffleLayout.addView(baffleView);
		// The mask stays up until the first response; handler hides it on any message.
		baffleLayout.setVisibility(View.VISIBLE);
		
		//标题导航
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.navigation_layout);
		// finishHandler handles what 1 as back and what 2 as mark-all-read.
		titleNav = new NavigationViewCommon(this,finishHandler, "","典型事迹");
		titleLayout.addView(titleNav);
		//未获取到数据提示
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		NoDataView noDataView = new NoDataView(this, 2, nodataClickHandler);
		noDataLayout.addView(noDataView);
		noDataLayout.setVisibility(View.GONE);
		//新闻公告列表
		newsList = (XListView) findViewById(R.id.news_list);
		entities = new ArrayList<NewsOrNotifyEntity>();
		//请求数据
		sendRequest();
		newsList.setPullLoadEnable(true);
		newsList.setXListViewListener(new XListView.IXListViewListener(){

			@Override
			public void onRefresh() {
				newsList.setPullLoadEnable(true);
				loadmore = false;
				QueryNewsListTask task = new QueryNewsListTask(DeedActivity.this,handler,null);
				// Refresh passes 0 rather than lasttime and clears loadmore, so the result
				// replaces the list.
				task.post(requestCount, 3, 0, null);
			}

			@Override
			public void onLoadMore() {
				loadmore = true;
				QueryNewsListTask task = new QueryNewsListTask(DeedActivity.this,handler,null);
				// Load-more sends the last shown item's publish time as cursor, and loadmore makes
				// handler append.
				task.post(requestCount, 3, lasttime, null);
			}
    		
    	});
	}
	/**
	 * 发送新闻公告请求
	 */
	private void sendRequest(){
		QueryNewsListTask task = new QueryNewsListTask(DeedActivity.this,handler,null);
		task.post(requestCount, 3, 0, null);
		
	}
	/**
	 * 获取新闻公告接口处理器
	 */
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Success and failure both hide the mask.
			baffleLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0://成功
				ArrayList<NewsOrNotifyEntity> newsEntity = (ArrayList<NewsOrNotifyEntity>) msg.obj;
				if(newsEntity != null && newsEntity.size() != 0){
					titleNav.showRightTv("全部已读");//默认中文
					if(requestCount != 0){
						// A short page marks the end: with requestCount 10, a batch of 7 disables
						// pull-to-load.
						if(newsEntity.size() < requestCount){//无更多数据
							newsList.setPullLoadEnable(false);
						}
					}
					if(loadmore){//加载更多
						entities.addAll(newsEntity);
					}else{
						// The returned list itself becomes entities, so later appends go into it.
						entities = newsEntity;
					}
					// The last item of this batch supplies the cursor for the next onLoadMore.
					lasttime = newsEntity.get(newsEntity.size()-1).getPublishTime();
					// The adapter is created on the first non-empty result and reused afterwards.
					if(adapter == null){
						adapter = new NewsItemAdapter(entities, DeedActivity.this, 3);
						newsList.setAdapter(adapter);
					}else{
						adapter.setEntities(entities);
						adapter.notifyDataSetChanged();
					}
				}else{//请求数据为空
					if(loadmore){//加载更多
						T.showShort(DeedActivity.this, "没有更多数据");
					}else{
						// An empty first-page result clears the shown rows; an empty load-more
						// keeps them.
						entities = new ArrayList<NewsOrNotifyEntity>();
						if(adapter != null){
							adapter.setEntities(entities);
							adapter.notifyDataSetChanged();
						}
					}
					titleNav.showRightTv("全部已读");//默认中文
					if(entities.size() == 0){
						titleNav.hideRightTv();
						noDataLayout.setVisibility(View.VISIBLE);
					}
					newsList.setPullLoadEnable(false);
				}
				//判断是否有数据
				if(entities.size() <= 0){
					noDataLayout.setVisibility(View.VISIBLE);
				}else{
					noDataLayout.setVisibility(View.GONE);
				}
				// Stopping both indicators covers whichever request, refresh or load-more, just
				// finished.
				newsList.stopRefresh();
				newsList.stopLoadMore();
				break;
			case 2://失败
				newsList.stopRefresh();
				newsList.stopLoadMore();
				T.showShort(DeedActivity.this, "数据请求失败，请重试！");
				// A failure shows the empty view only when nothing has been loaded yet.
				if(entities.size() == 0){
					noDataLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		};
	};
	
	/**
	 * 返回页面处理器
	 */
	Handler finishHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://返回
				finish();
				break;
				
			case 2://全部已读
				SetReadedTask setReadedTask = new SetReadedTask(DeedActivity.this, refreshHandler, null);
				// The same category 3 is marked read, and the result goes to refreshHandler.
				setReadedTask.sendRequest(3, null);
				break;
			}
		};
	};
	
	/**
	 * 刷新已读状态
	 */
	Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://设置成功
				// Entities are flagged read locally instead of being fetched again.
				if(entities != null && entities.size() > 0){
					for (int i = 0; i < entities.size(); i++) {
						entities.get(i).setReaded(true);
					}
					adapter.setEntities(entities);
					adapter.notifyDataSetChanged();
				}
				T.showShort(DeedActivity.this, "全部已读成功");
				break;

			case 2://失败
				// On failure msg.obj carries the message text to show.
				T.showShort(DeedActivity.this, msg.obj.toString());
				break;
			}
		}
	};
	
	/**
	 * 点击加载事件
	 */
	private Handler nodataClickHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Retry shows the mask and resets paging state before asking for the first page
				// again.
				baffleLayout.setVisibility(View.VISIBLE);//显示
				newsList.setPullLoadEnable(true);
				loadmore = false;
				sendRequest();
				break;
			}

		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		if(adapter!= null){
			// Redraws the rows from the current entities when the screen returns to the
			// foreground.
			adapter.notifyDataSetChanged();
		}
	}
}
