/*
 * Shows a paged news list with pull-to-refresh and load-more, a category filter in a popup, and a
 * mark-all-read action. Each query goes through QueryNewsListTask, which answers on `handler` with
 * what 0 for data or 2 for failure. The loadmore flag decides whether a page replaces or extends
 * entities, and lasttime is the paging cursor. Categories come from the FPApp cache or, when that
 * is empty, from GetBaseDataTask through typeHandler, which builds the filter view. The popup, its
 * dark overlay and popDismissListener work together to keep the overlay visible only while the
 * popup is shown.
 */
package com.cyvonia.aqfp.android.phone.news.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView.IXListViewListener;
import com.cyvonia.aqfp.android.phone.news.adapter.NewsItemAdapter;
import com.cyvonia.aqfp.android.phone.news.bean.NewsOrNotifyEntity;
import com.cyvonia.aqfp.android.phone.news.task.QueryNewsListTask;
import com.cyvonia.aqfp.android.phone.news.task.SetReadedTask;
import com.cyvonia.aqfp.android.phone.news.view.SlideNewTypeView;
import com.cyvonia.aqfp.android.phone.news.view.SlideNewTypeView.OnCountryClickListener;
import com.cyvonia.aqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.aqfp.android.phone.poor.task.GetBaseDataTask;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsActivity extends Activity {
	private RelativeLayout baffleLayout;
	private XListView newsList;
	
	private NewsItemAdapter adapter;
	private ArrayList<NewsOrNotifyEntity> entities;
	/**
	 * Publish time of the last item received, sent as the cursor on load-more; requests that start
	 * from the top send 0 instead.
	 */
	private long lasttime=0;
	private boolean loadmore=false;//是否加载更多，true：加载更多，false：从头请求
	/**
	 * Page size; a page with fewer items than this switches off pull-to-load.
	 */
	private int requestCount=10;//每次请求数据量大小
	private RelativeLayout noDataLayout;//无数据时展示的页面
	private NavigationViewCommon titleNav;
	private RelativeLayout transblackLay;
	private RelativeLayout filter_lay;
	private TextView tv_filter;
	private ImageView img_filter;
	private PopupWindow filterPopupWindow;
	private SlideNewTypeView slideNewTypeView;
	private FPApp app;
	public static final String ALL_CODE = "all_code";
	/**
	 * Code of the chosen leaf category, sent with every query; it stays ALL_CODE until the user
	 * picks a leaf in the filter.
	 */
	private String category = ALL_CODE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout);
		app = FPApp.getInstance();
		baffleLayout = (RelativeLayout)findViewById(R.id.baffle_layout);
		BaffleView baffleView = new BaffleView(this);
		baffleLayout.addView(baffleView);
		// The baffle covers the screen until the first reply, and handler hides it on any message.
		baffleLayout.setVisibility(View.VISIBLE);
		RelativeLayout titleLayout=(RelativeLayout)findViewById(R.id.navigation_layout);
		titleNav=new NavigationViewCommon(this, finishHandler, "", "政策新闻");
		titleLayout.addView(titleNav);
		noDataLayout=(RelativeLayout)findViewById(R.id.nodata_layout);
		// NoDataView reports a retry tap to nodataClickHandler with what 1.
		NoDataView noDataView=new NoDataView(this, 2, nodataClickHandler);
		noDataLayout.addView(noDataView);
		noDataLayout.setVisibility(View.GONE);
		newsList = (XListView) findViewById(R.id.news_list);
		transblackLay = (RelativeLayout)findViewById(R.id.trans_black_lay);
		findViewById(R.id.filterLayout).setVisibility(View.VISIBLE);
		
		entities = new ArrayList<NewsOrNotifyEntity>();

		newsList.setPullLoadEnable(true);
		newsList.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Turned back on because a short or empty page turned it off; a refresh starts
				// from cursor 0 and replaces the list.
				newsList.setPullLoadEnable(true);
				loadmore=false;
				QueryNewsListTask newsTask = new QueryNewsListTask(NewsActivity.this, handler, null);
				newsTask.post(requestCount, 1, 0, category);
			}
			
			@Override
			public void onLoadMore() {
				// Load-more sends lasttime so the next page continues after the last shown item,
				// and handler appends the result.
				loadmore=true;
				QueryNewsListTask newsTask = new QueryNewsListTask(NewsActivity.this, handler, null);
				newsTask.post(requestCount, 1, lasttime,category);
			}
		});
		
		filter_lay = (RelativeLayout)findViewById(R.id.filter_lay);
		tv_filter = (TextView)findViewById(R.id.tv_filter);
		img_filter = (ImageView)findViewById(R.id.img_filter);
		

		
		// The first query runs before categories are ready, so it always uses ALL_CODE.
		sendRequest();
		// With cached types the filter view is built now; otherwise it is built in typeHandler,
		// and until then the filter bar has no click listener.
		if (app.getNewsTypes() != null && app.getNewsTypes().size() > 0) {
			slideNewTypeView = new SlideNewTypeView(NewsActivity.this);
			slideNewTypeView.setList(buildNewsTypeChildsTree(app.getNewsTypes()));
			slideNewTypeView.setCode(category);
			slideNewTypeView.setSelectCode(category);
			slideNewTypeView.setListener(new OnCountryClickListener() {
				
				@Override
				public void onClick(String code, String name, boolean hasChild) {
					slideNewTypeView.setSelectCode(code);
					setMaxHeightDivPop();
					// Only a leaf starts a query; tapping a parent only changes the selection and
					// caps the popup height again.
					if(!hasChild){
						closeDivisionPopupWindow();
						tv_filter.setText(name);
						category = code;
						sendRequest();
						
						// Pull-to-load stays off after a category change, because only onRefresh
						// and the no-data retry turn it back on.
						newsList.setPullLoadEnable(false);
						if(adapter!=null){
							adapter.clean();
						}
					}
				}
			});
			filter_lay.setOnClickListener(new TypeListener());
		}else{
			new GetBaseDataTask(NewsActivity.this, typeHandler, null).getBaseDataList(25);
		}
		transblackLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				closeDivisionPopupWindow();
			}
		});
	}
	
	
	/**
	 * Fetches the first page of the current category and resets loadmore so handler replaces
	 * entities.
	 */
	private void sendRequest() {
		loadmore=false;
		QueryNewsListTask newsTask = new QueryNewsListTask(NewsActivity.this, handler, null);
		newsTask.post(requestCount, 1, 0,category);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows on return so they show any change made to the entity objects while
		// paused.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	private class TypeListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the popup 43dp below the top of the tapped bar; for example, a bar at screen y
			// 200 at density 2 gives popY = 200 + 86 = 286.
			tv_filter.setTextColor(Color.parseColor("#E82121"));
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int popX = location[0];
			int popY = location[1] + DensityUtil.dip2px(NewsActivity.this, 43);
			showDivisionPopupWindow(v, popX, popY);
		}
	}
	
	private void setMaxHeightDivPop() {

		int popH = slideNewTypeView.getViewHeight();
		// Caps the type view at 401dp, which is 1203px at density 3; it only shrinks and never
		// resets the height to wrap.
		if (popH >= DensityUtil.dip2px(NewsActivity.this, 401)) {
			slideNewTypeView.getLayoutParams().height = DensityUtil.dip2px(
					NewsActivity.this, 401);
		}
	}

	private void closeDivisionPopupWindow() {

		// The overlay is hidden only when a visible popup was actually dismissed.
		if (filterPopupWindow != null && filterPopupWindow.isShowing()) {

			filterPopupWindow.dismiss();
			showTransBlack(false);
		}
	}
	private void showDivisionPopupWindow(View showAnchor, int left, int top) {

		// Built lazily; slideNewTypeView already exists here, because TypeListener is attached
		// only after that view is built.
		if (filterPopupWindow == null) {

			getDivisionPopupWindowInstance();
		}

		// Acts as a toggle, so a second tap on the filter bar closes the popup.
		if (filterPopupWindow.isShowing()) {
			filterPopupWindow.dismiss();
			showTransBlack(false);
		} else {

			filterPopupWindow.setOnDismissListener(new popDismissListener());
			filterPopupWindow.setFocusable(true);
			filterPopupWindow.showAtLocation(showAnchor, Gravity.NO_GRAVITY, left, top);
			filterPopupWindow.update();
			setMaxHeightDivPop();
			showTransBlack(true);
		}
	}
	private void getDivisionPopupWindowInstance() {

		if (filterPopupWindow == null) {

			// Popup is as wide as its parent and as tall as the type view wraps.
			filterPopupWindow = new PopupWindow(slideNewTypeView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			filterPopupWindow.setOnDismissListener(new popDismissListener());

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			slideNewTypeView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			int screenW = displaymetrics.widthPixels;
			int screenH = displaymetrics.heightPixels;
			slideNewTypeView.measure(screenW, screenH);

			filterPopupWindow.setTouchable(true);
			// A background drawable lets touches outside the popup dismiss it, together with
			// setOutsideTouchable below.
			filterPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			filterPopupWindow.setTouchInterceptor(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					return false;
					// 这里如果返回true的话，touch事件将被拦截
					// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击PopupWindow以外区域无法dismiss
				}
			});
			filterPopupWindow.setOutsideTouchable(true);// 触摸PopupWindow外部，弹出框消失
		}
	}

	/**
	 * On what 0 the reply holds the type list; the handler caches it, links parents, maps each
	 * code to its bean in FPApp, and builds the filter view.
	 */
	private Handler typeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ArrayList<BaseDataBean> list = (ArrayList<BaseDataBean>) msg.obj;
				app.setNewsTypes(list);
				HashMap<String, BaseDataBean> hashMap = new HashMap<String, BaseDataBean>();
				ArrayList<BaseDataBean> cList = buildNewsTypeChildsTree(app.getNewsTypes());
				if (cList != null && cList.size() > 0) {

					for (int i = 0; i < cList.size(); i++) {

						BaseDataBean division = cList.get(i);
						hashMap.put(division.code, division);
					}
				}
				// Extra entry so ALL_CODE resolves to the localized "all types" label.
				BaseDataBean division = new BaseDataBean(ALL_CODE,"",getResources().getString(R.string.all_type));
				hashMap.put(ALL_CODE, division);
				app.setNewsTypeMap(hashMap);
				
				slideNewTypeView = new SlideNewTypeView(NewsActivity.this);
				slideNewTypeView.setList(cList);
				slideNewTypeView.setCode(category);
				slideNewTypeView.setSelectCode(category);
				slideNewTypeView.setListener(new OnCountryClickListener() {
					
					@Override
					public void onClick(String code, String name,boolean hasChild) {
						slideNewTypeView.setSelectCode(code);
						setMaxHeightDivPop();
						if(!hasChild){
							tv_filter.setText(name);
							category = code;
							closeDivisionPopupWindow();
							sendRequest();
							
							newsList.setPullLoadEnable(false);
							if(adapter!=null){
								adapter.clean();
							}
						}
					}
				});
				filter_lay.setOnClickListener(new TypeListener());
				break;
			// On failure the baffle is hidden and the no-data view appears only if nothing is
			// listed yet.
			case 2:
				baffleLayout.setVisibility(View.GONE);
				String message = "数据请求失败，请重试！";
				T.showShort(NewsActivity.this, message);
				if (entities.size() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
			// Runs after both cases, so the list's refresh and load-more indicators always stop.
			newsList.stopRefresh();
			newsList.stopLoadMore();
			return true;
		}
	});

	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			baffleLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				ArrayList<NewsOrNotifyEntity> entityTemp = (ArrayList<NewsOrNotifyEntity>)msg.obj;
				// On load-more an empty page only shows a notice; on a fresh query the shown rows
				// are cleared through the adapter.
				if(entityTemp == null || entityTemp.size() == 0){
					if(loadmore){
						T.showShort(NewsActivity.this, "没有更多数据");
					}else if(adapter!=null){
						adapter.clean();
					}
					titleNav.showRightTv("全部已读");
					
					// With nothing listed, the mark-all-read button just shown is hidden again.
					if(entities.size() == 0){
						titleNav.hideRightTv();
						noDataLayout.setVisibility(View.VISIBLE);
					}
					newsList.setPullLoadEnable(false);
				}else{
					titleNav.showRightTv("全部已读");
					// A short page means the end of the data; for example, 7 items against
					// requestCount 10 turns off pull-to-load.
					if(requestCount != 0 && entityTemp.size() < requestCount){
						newsList.setPullLoadEnable(false);
					}
					if (loadmore) {
						entities.addAll(entityTemp);
					} else {
						// A fresh query swaps in the new list, and the adapter gets it through
						// setEntities below.
						entities = entityTemp;
					}
					// The cursor comes from the last element in the order the reply returns.
					lasttime = entityTemp.get(entityTemp.size() -1).getPublishTime();
					if (adapter == null) {
						adapter = new NewsItemAdapter(entities, NewsActivity.this,1);
						newsList.setAdapter(adapter);
					}else{
						adapter.setEntities(entities);
						adapter.notifyDataSetChanged();
					}
				}
				// The no-data view follows entities in both branches, including after an append.
				if(entities.size() > 0){
					noDataLayout.setVisibility(View.GONE);
				}else{
					noDataLayout.setVisibility(View.VISIBLE);
				}
				newsList.stopRefresh();
				newsList.stopLoadMore();
				break;
			case 2:
				newsList.stopRefresh();
				newsList.stopLoadMore();
				String message = "数据请求失败，请重试！";
				T.showShort(NewsActivity.this, message);
				if (entities.size() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
				}
				break;
			}

		}
	};
	
	/**
	 * Receives title bar events: 1 closes the screen, and 2 asks the server to mark all news as
	 * read.
	 */
	Handler finishHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://返回
				finish();
				break;
			case 2://全部已读
				SetReadedTask readTask = new SetReadedTask(NewsActivity.this, refreshHandler, null);
				readTask.sendRequest(1, null);    //设置状态 1.新闻
				break;
			}
		}
	};
	
	
	//全部已读
	Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// On success every loaded item is flagged read locally, so no refetch is needed to
				// update the rows.
				if(entities != null && entities.size() > 0){
					for(int i = 0; i < entities.size(); i++)
						entities.get(i).setReaded(true);
					adapter.setEntities(entities);
					adapter.notifyDataSetChanged();
				}
				T.showShort(NewsActivity.this, "全部已读成功");
				break;
			case 2:
				// The failure text comes from msg.obj.
				T.showShort(NewsActivity.this, msg.obj.toString());
				break;
			}
		}
	};
	
	/**
	 * A retry tap shows the baffle again, turns pull-to-load back on and refetches the first page.
	 */
	private Handler nodataClickHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				baffleLayout.setVisibility(View.VISIBLE);
				newsList.setPullLoadEnable(true);
				loadmore=false;
				sendRequest();
			}
		}
	};
	
	/**
	 * Runs on every dismiss, including an outside touch, so the overlay never stays visible after
	 * the popup closes.
	 */
	private class popDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			showTransBlack(false);
		}
	}
	
	/**
	 * ArrayList.clone is shallow, so the parent links set here also change the beans in the list
	 * passed in, such as the FPApp cache. Each bean gets as parent the bean whose code equals its
	 * parentcode, checked against every entry; if codes repeat, the last match wins. For example,
	 * A(code "1", parent "0") and B(code "11", parent "1") give B the parent A.
	 */
	public static ArrayList<BaseDataBean> buildNewsTypeChildsTree(
			ArrayList<BaseDataBean> list) {
		ArrayList<BaseDataBean> cList = (ArrayList<BaseDataBean>) list.clone();
		if (cList != null && cList.size() > 0) {
			for (int i = 0; i < cList.size(); i++) {
				BaseDataBean division = cList.get(i);
				for (int j = 0; j < cList.size(); j++) {
					if (division.parentcode.equals(cList.get(j).code)) {

						division.setParentDivision(cList.get(j));
					}
				}
			}
		} else {
			// An empty input gives a new empty list.
			cList = new ArrayList<BaseDataBean>();
		}
		return cList;
	}
	
	private void showTransBlack(boolean isShow) {
		if (null != transblackLay) {
			if (isShow)
				transblackLay.setVisibility(View.VISIBLE);
			else
				transblackLay.setVisibility(View.GONE);
		}
	}
	/**
	 * Clears showChilds on every bean the filter view holds, so a view built later from the same
	 * beans starts collapsed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(slideNewTypeView != null && slideNewTypeView.getBeanList() != null){
			for(int i = 0; i < slideNewTypeView.getBeanList().size(); i++){
				slideNewTypeView.getBeanList().get(i).showChilds = false;
			}
		}
	}
}
