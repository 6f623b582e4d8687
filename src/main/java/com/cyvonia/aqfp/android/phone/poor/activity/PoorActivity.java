/*
 * Shows the list of assisted households. PoorListTask fetches the rows and reports back through
 * poorHandler, which fills a PoorAdapter in an XListView and shows or hides the waiting and
 * no-data views. Intent extras and user rights choose the mode: mine mode loads every row at once
 * (limit -1) and hides search, a division-code mode queries one area, and the plain mode loads
 * pages of 20 by offset. Search, pull gestures and results from child screens all reset or advance
 * offset and then call queryPoor. runQuery and runLoadMore tell the handler whether a reply
 * appends to the list or replaces it.
 */
package com.cyvonia.aqfp.android.phone.poor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.helperpoor.activity.SelectPoorActivity;
import com.cyvonia.aqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.aqfp.android.phone.home.view.NoDataView;
import com.cyvonia.aqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.poor.adapter.PoorAdapter;
import com.cyvonia.aqfp.android.phone.poor.task.PoorListTask;
import com.cyvonia.aqfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

/**
 * @Description ：帮扶对象列表页面
 */
public class PoorActivity extends Activity {
	/**
	 * Intent extra keys read in initData; the division code, the reach-standard flag and the title
	 * only change the query when EXTRA_REDUCE_POOR_JUMP is true and the code is non-empty.
	 */
	public static final String EXTRA_DIV_CODE = "extra_div_code";
	public static final String EXTRA_ONLY_REACH_STANDRAD = "extra_only_reach_standrad";
	public static final String EXTRA_REDUCE_POOR_JUMP = "extra_reduce_poor_jump";
	public static final String EXTRA_REDUCE_POOR_TITLE = "extra_reduce_poor_title";
	
	private UserBean user;
	private FPApp app;
	
	/** 帮扶对象列表页面的顶部导航栏 */
	private NavigationViewCommon navView;
	
	/**编码为101，用于区分从添加帮扶对象页面返回*/
	private final int SELECT_POOR = 101;
	/**编码为102，用于区分从帮扶对象详情页面返回*/
	public static final int MODIFY_POOR = 102;
	/**编码为103，用于区分从我的帮扶对象页面返回*/
	public static final int MINE_POOR = 103;
	
	/**区分从帮扶对象或者从我的帮扶对象页面跳转*/
	private final String EXTRA_IS_MINE = "extra_is_mine";
	/**帮扶对象标题*/
	private final String TITLE_POOR = "帮扶对象";
	/**我的帮扶对象标题*/
	private final String TITLE_MINE_POOR = "我的帮扶对象";
	
	/** 获取帮扶对象列表提示获取失败 */
	private final String POOR_EXPLANATION = "获取帮扶对象失败，请稍候再试";
	
	/**一次性展现所有*/
	private final int LIMIT_ALL = -1;
	/**一次性展现一页*/
	private final int LIMIT_PAGE = 20;
	
	/** 添加帮扶对象按钮 */
	private ImageView addPoor;
	
	/** 列表 */
	private XListView xListView;
	/** 列表适配器 */
	private PoorAdapter adapter;
	/**帮扶对象列表*/
	private ArrayList poors;
	
	/** 等待视图 */
	private RelativeLayout waitLay;
	/** 没有数据视图 */
	private RelativeLayout nodataLay;
	
	/**帮扶对象查询框*/
	private EditText searchEdt = null;
	/**
	 * Like searchEdt and searchClear, this is looked up in initView only outside mine mode, so it
	 * stays null in mine mode.
	 */
	private ImageView searchImg;
	
	/**帮扶对象查询清空按钮*/
	private ImageView searchClear;
	
	/**是否为我的帮扶对象，如果是则查询所有帮扶对象*/
	private boolean isMine = false;
	/**分页查询起始位置*/
	private int offset = 0;
	/**分页查询页大小*/
	private int limit = LIMIT_PAGE;
	/**是否从减贫主页跳转过来*/
	private boolean isJumpFromReducePoor = false;
	/**是否只查达标的*/
	private boolean isOnlyReachStandrad = false;
	/** 从减贫主页跳转过来传递的标题和地区编码*/
	private String newTitle = null;
	/**
	 * Together with isJumpFromReducePoor, a non-empty code switches queryPoor to the area overload
	 * of getPoorList.
	 */
	private String divCode;
	
	/**查询字符串*/
	private String searchStr = null;
	/**是否正在查询帮扶列表*/
	private boolean runQuery = false;
	/**是否正在查询加载更多帮扶列表*/
	private boolean runLoadMore = false;
	
	/**清空搜索框时是否需要重新查询*/
	private boolean isNeedQuery = false;
	
	/**是否需要刷新*/
	private boolean isNeedRefresh = false;
	
	/**
	 * @FieldsDescription：是否从确认帮扶对象处进入
	 */
	private boolean isAffrmPoor;
	
	/**
	 * @param savedInstanceState
	 * @MethodsDescription：覆盖父类的onCreate()方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置状态栏的颜色
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poor);
		
		// initData must run first, because initView reads isMine, newTitle and the user it sets,
		// and queryPoor reads limit.
		initData();
		initView();
		// This follows initView because queryPoor shows waitLay, which initView looks up; the rows
		// arrive later in poorHandler.
		queryPoor(true);
		
		setListener();
		
		// This runs after the first query has already been sent for this instance.
		goMine();
	}
	
	/*
	 * 从确认帮扶对象处进入时直接跳转到我的帮扶对象
	 */
	public void goMine(){
		// When opened with "fromAffirm" outside mine mode, a second instance in mine mode is
		// started on top and this one stays underneath.
		isAffrmPoor = getIntent().getBooleanExtra("fromAffirm", false);
		if(isAffrmPoor && !isMine){
			Intent intent = new Intent(this, PoorActivity.class);
			intent.putExtra(EXTRA_IS_MINE, true);
			startActivity(intent);
		}
	}
	
	/**
	 * @MethodsDescription：覆盖父类的onResume()方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * @MethodsDescription：初始化数据
	 */
	private void initData() {
		// PoorUtil.isOnlyHelper below can force mine mode whatever this extra says.
		isMine = getIntent().getBooleanExtra(EXTRA_IS_MINE, false);
		divCode = getIntent().getStringExtra(EXTRA_DIV_CODE);
		isOnlyReachStandrad = getIntent().getBooleanExtra(EXTRA_ONLY_REACH_STANDRAD, false);
		newTitle = getIntent().getStringExtra(EXTRA_REDUCE_POOR_TITLE);
		FPLog.e("result", "poorextra divcode=" + divCode);
		isJumpFromReducePoor = getIntent().getBooleanExtra(EXTRA_REDUCE_POOR_JUMP, false);
		
		app = FPApp.getInstance();
		// 获取用户实体
		if (app != null)
			user = app.getUser_2();
		
		// 如果只有帮扶人权限则只显示我的帮扶对象
		if (PoorUtil.isOnlyHelper())
			isMine = true;
		
		// Mine mode passes -1 so one reply holds the whole list; the other modes page 20 rows at a
		// time.
		if(isMine)
			limit=LIMIT_ALL;
		else
			limit=LIMIT_PAGE;
	}
	
	/**
	 * @MethodsDescription：查询帮扶对象
	 */
	private void queryPoor(boolean show_wait_View) {
		// Set before the request so that pull callbacks ignore gestures until poorHandler clears
		// the flag.
		runQuery = true;
		
		PoorListTask model = new PoorListTask(PoorActivity.this, poorHandler, null);
		// The area query needs both the jump flag and a non-empty code; otherwise the general
		// query runs with isMine and the current search text.
		if (isJumpFromReducePoor && !StringUtil.isEmpty(divCode)) {
			model.getPoorList(limit, offset, searchStr, divCode, isOnlyReachStandrad);
		}
		else {
			model.getPoorList(isMine, limit,offset, searchStr,false,false);
		}
		// Pull gestures pass false because the list header or footer already shows progress.
		if(show_wait_View==true){
			waitLay.setVisibility(View.VISIBLE);
		}
	}
	
	private void setListener() {
		// Both views are null in mine mode, hence the checks.
		if (searchEdt != null) {
			searchEdt.addTextChangedListener(new SearchOnChangeListener());
			searchEdt.setOnKeyListener(onEnterKey);
			searchEdt.setOnFocusChangeListener(new SearchOnFocusChangeListener());
		}
		if (searchClear != null) {
			searchClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (searchEdt != null)
						searchEdt.setText("");
				}
			});
		}
		// Tapping the no-data view retries the query, except when it holds the add button, which
		// has its own click handler.
		if (!hasSelectPoorEntry()) {
			nodataLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					queryPoor(true);
				}
			});
		}
		
		if (addPoor != null) {
			addPoor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					jumpSelectPoor();
				}
			});
		}
	}
	
	private void jumpSelectPoor() {
		// The check is repeated here because navigation message 3 also reaches this method.
		if (hasSelectPoorEntry()) {
			Intent intent = new Intent(PoorActivity.this, SelectPoorActivity.class);
			intent.putExtra("extra_from", 1);
			startActivityForResult(intent, SELECT_POOR);
		}
	}
	
	/**
	 * The receiver is only registered when the first successful reply creates the adapter, so a
	 * null adapter means there is nothing to unregister.
	 */
	@Override
	protected void onDestroy() {
		// 在销毁 activity 之前移除注册的 receiver
		if (adapter != null && adapter.getFileReceiver() != null)
			unregisterReceiver(adapter.getFileReceiver());
		super.onDestroy();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		LayoutProportion lp = FPApp.getInstance().getProportion();
		
		RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		// Title order: a non-empty extra title, else the mine title in mine mode, else the general
		// title.
		navView = new NavigationViewCommon(this, naviHandler, null,
				StringUtil.isEmpty(newTitle)?isMine?TITLE_MINE_POOR:TITLE_POOR:newTitle);
		// The "mine" shortcut appears only in the plain list, and only when PoorUtil allows it.
		if (!isJumpFromReducePoor&&!isMine&&PoorUtil.isShowMine())
			navView.showRightTv(TITLE_MINE_POOR);
		naviLay.addView(navView);
		
		RelativeLayout searchLay = (RelativeLayout) findViewById(R.id.search_lay);
		TextView line = (TextView) findViewById(R.id.search_underline);
		if (!isMine) {
			searchImg = (ImageView) findViewById(R.id.search_icon);
			searchEdt = (EditText) findViewById(R.id.search);
			searchClear = (ImageView) findViewById(R.id.search_clear);
			searchLay.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		} else {
			searchLay.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		
		xListView = (XListView) findViewById(R.id.poor);
		xListView.setXListViewListener(new ListViewListener());
		// Load-more stays off until a reply reports "hasmore".
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		
		waitLay = (RelativeLayout) findViewById(R.id.wait_layout);
		WaitingForView waitView = new WaitingForView(this, null);
		waitLay.addView(waitView);
		
		nodataLay = (RelativeLayout) findViewById(R.id.nodata_layout);
		if (hasSelectPoorEntry()) {
			RelativeLayout addPoorLay = (RelativeLayout) findViewById(R.id.nodata_add_lay);
			addPoorLay.setVisibility(View.VISIBLE);
			addPoor = (ImageView) findViewById(R.id.nodata_add);
			
			// 设置添加按钮图片的大小
			ViewGroup.LayoutParams params;
			params = addPoor.getLayoutParams(); 
			// The height is 11.544% of the screen height and the width keeps a 172:154 ratio; for
			// screenH 1920 that gives a height of 221 and a width of 247.
			params.height = (int) (lp.screenH * 0.11544);
			params.width = (int)(lp.screenH * 0.11544 * 172 / 154.0); 
			
			// 设置无数据视图的高度
			params = addPoorLay.getLayoutParams();
			// Half of the screen height left after two title bars; for screenH 1920 and titleH 150
			// this is (1920-300)*0.5 = 810.
			params.height = (int)((lp.screenH - lp.titleH * 2) * 0.5);
		} else {
			NoDataView noDataView = new NoDataView(this);
			if (!isMine&&PoorUtil.isShowSearchView())
				noDataView.setNoDataLayHeight((int)((lp.screenH - lp.titleH * 2) * 0.5));
			nodataLay.addView(noDataView);
		}
	}
	
	/**
	 * 是否有选择帮扶对象的权限
	 * @return
	 */
	private boolean hasSelectPoorEntry() {
		// Needs mine mode, a helper user, an app instance and the global FPApp.isAllowAffirmPoor
		// flag.
		return isMine&&user!=null&&user.isHelper()&&app!=null&&FPApp.isAllowAffirmPoor;
	}

	/**
	 * 是否有添加贫困户的权限
	 * @return
	 */
	private boolean hasAddPoorEntry() {
		return (isMine&&FPApp.hasAddPoorEntry)||
				(FPApp.hasAddPoorEntry&&!isMine&&user!=null&&!user.isHelper());
	}
	
	/**
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @MethodsDescription：覆盖父类的onActivityResult()方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, and super is only called for OK results.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 从选择帮扶对象页面跳转回来，需要刷新
			case SELECT_POOR:
				runQuery = true;
				// Resetting offset with runLoadMore false makes the reply go through refreshList,
				// which replaces the rows from the first page.
				offset = 0;
				queryPoor(true);
				break;
			// 从帮扶对象详情页面跳转回来，需要刷新
			case MODIFY_POOR:
				// In mine mode a change made on the detail screen is remembered, so that leaving
				// this screen returns RESULT_OK to the screen that started it.
				if(isMine)
				isNeedRefresh = true;//返回时通知上一页面刷新
				runQuery = true;
				offset = 0;
				queryPoor(true);
				break;
			
			case MINE_POOR:
				runQuery = true;
				offset = 0;
				queryPoor(true);
				break;
				
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * @param event
	 * @return
	 * @MethodsDescription：覆盖父类的dispatchKeyEvent方法
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The back key finishes here directly and passes RESULT_OK only when isNeedRefresh was
			// set.
			if (isNeedRefresh) {
				setResult(RESULT_OK);
			}
			finish();
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}
	
	/**
	 * @ClassDescription：用于帮扶对象列表监听类
	 */
	protected class ListViewListener implements XListView.IXListViewListener {
		/**
		 * @MethodsDescription：刷新
		 */
		@Override
		public void onRefresh() {
			// Ignored while a query is in flight, so overlapping gestures send no extra request.
			if (!runQuery) {
				runQuery = true;
				offset = 0;
				queryPoor(false);
			}
		}

		/**
		 * @MethodsDescription：加载
		 */
		@Override
		public void onLoadMore() {
			if (!runQuery) {
				runQuery = true;
				// Each load-more steps the offset by 20; after two of them offset is 40, and a
				// failed reply in poorHandler takes the step back.
				offset += LIMIT_PAGE;
				runLoadMore = true;
				queryPoor(false);
			}
		}
	}
	
	/**
	 * @ClassDescription：查询框光标获取和失去焦点事件
	 */
	private class SearchOnFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// With focus, the icon moves to the left edge with a 10 px margin and the text field
			// sits to its right; without focus, the field is centred and the icon sits to its
			// left.
			if (hasFocus) {
				LayoutParams params;
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				params.setMargins(10, 0, 0, 0);
				searchImg.setLayoutParams(params);
				
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.search_icon);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				searchEdt.setLayoutParams(params);
			} else {
				LayoutParams params;
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.LEFT_OF, R.id.search);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				searchImg.setLayoutParams(params);
				
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				searchEdt.setLayoutParams(params);
			}
		}
	};

	/**
	 * @ClassDescription：查询框变化事件
	 */
	private class SearchOnChangeListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		}
		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		}
		@Override
		public void afterTextChanged(Editable editable) {
			String search = editable.toString();
			// Clearing the box after a non-empty search (isNeedQuery) reloads the unfiltered list
			// once from offset 0; clearing it without an earlier search sends no query.
			if (StringUtil.isEmpty(search)) {
				searchStr = null;
				searchClear.setVisibility(View.GONE);
				if (isNeedQuery) {
					isNeedQuery = false;
					offset = 0;
					queryPoor(true);
				}
			} else {
				searchClear.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**搜索事件的监听*/
	View.OnKeyListener onEnterKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager)v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				// Writing the text back runs afterTextChanged, which for empty text resets
				// searchStr to null before the query below.
				searchStr = searchEdt.getText().toString();
				searchEdt.setText(searchStr);
				searchEdt.clearFocus();
				offset = 0;
				queryPoor(true);
				// Only a non-empty search arms isNeedQuery, so a later clear brings back the full
				// list.
				if (!StringUtil.isEmpty(searchStr))
					isNeedQuery = true;
				return true;
			}
			return false;
		}
	};
	
	/**
	 * @FieldsDescription：导航页面的Handler
	 */
	Handler naviHandler = new Handler(){
		/**
		 * @param msg
		 * @MethodsDescription：接收主线程发送过来的消息并进行处理
		 */
		@Override
		public void handleMessage(Message msg) {
			// Navigation messages: 1 hides the keyboard and leaves; 2 and 3 open mine mode from
			// the plain list, or in mine mode open the detail screen or the selection screen.
			switch (msg.what) {
				case 1: {
					if(searchEdt!=null){
						InputMethodManager imm = (InputMethodManager)searchEdt.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchEdt.getApplicationWindowToken(), 0);
					}
					if(isNeedRefresh)
						setResult(RESULT_OK);
					finish();
					break;
				}
				case 2: {
					//跳转到我的帮扶对象或帮扶对象详情
					if(!isMine){
						Intent intent = new Intent(PoorActivity.this, PoorActivity.class);
						intent.putExtra(EXTRA_IS_MINE, true);
						// The MINE_POOR result makes onActivityResult reload this list from offset
						// 0.
						startActivityForResult(intent, MINE_POOR);
					}else{
						Intent detailIntent = new Intent(PoorActivity.this, PoorDetailFragmentActivity.class);
						startActivityForResult(detailIntent, MODIFY_POOR);
					}	
					break;
				}
				case 3: {
					//跳转到我的帮扶对象或选择帮扶对象
					if(!isMine){
						Intent intent = new Intent(PoorActivity.this, PoorActivity.class);
						intent.putExtra(EXTRA_IS_MINE, true);
						// Started without a request code, so returning from it does not reload
						// this list.
						startActivity(intent);
					}else{
						jumpSelectPoor();
					}
					
					
					break;
				}
				default:break;
			}
		}
	};
	
	/**
	 * @FieldsDescription：帮扶对象查询页面的Handler
	 */
	Handler poorHandler = new Handler(){
		/**
		 * @param msg
		 * @MethodsDescription：接收主线程发送过来的消息并进行处理
		 */
		@Override
		public void handleMessage(Message msg) {
			// Every reply, success or not, stops the header and footer animations, clears runQuery
			// and hides the waiting view.
			xListView.stopLoadMore();
			xListView.stopRefresh();
			runQuery = false;
			waitLay.setVisibility(View.GONE);
			
			switch (msg.what) {
			case 0:{
				Bundle bundle= msg.getData();
				if(poors!=null){
					poors = new ArrayList();
				}
				// The reply bundle holds the rows under "poorlist" and the more-pages flag under
				// "hasmore".
				poors = (ArrayList)bundle.getSerializable("poorlist");
				if (poors == null) {
					// 未返回列表时使用空列表
					poors= new ArrayList();
				}
				
				xListView.setPullLoadEnable(bundle.getBoolean("hasmore"));
				
				// The first reply creates the adapter; later replies append the rows on load-more
				// and replace them otherwise.
				if(adapter==null){
					adapter = new PoorAdapter(PoorActivity.this, poors);
					xListView.setAdapter(adapter);
					// 注册附件上传状态接收器
					IntentFilter intentFilter = new IntentFilter("fileupload_update_filter");
					// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent by this app.
					registerReceiver(adapter.getFileReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
				}else{
					if(runLoadMore){
						adapter.addList(poors);
					}else{
						adapter.refreshList(poors);
					}
				}
				
				// An empty load-more page leaves the no-data view as it is, since the list still
				// holds the earlier rows.
				if((poors==null||poors.size() == 0) && !runLoadMore)
					nodataLay.setVisibility(View.VISIBLE);
				else if(!runLoadMore || poors.size() > 0)
					nodataLay.setVisibility(View.GONE);
				break;
			}
			// On failure, a load-more gives back its offset step so the next try asks for the same
			// page; text in msg.obj is shown, otherwise the default message.
			case 2:{
				if(runLoadMore)
					offset -= LIMIT_PAGE;
				if(msg.obj!=null && msg.obj instanceof String){
					T.showLong(PoorActivity.this, (String)msg.obj);
				}else
					T.showLong(PoorActivity.this, POOR_EXPLANATION);
					break;
			}
			
			default:{break;}
			}
			
			// Cleared after every reply, so the next reply replaces the list unless onLoadMore
			// sets the flag again.
			runLoadMore = false;
		}
	};
	
}
