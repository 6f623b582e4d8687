/*
 * Shows the current user's own help logs in a pull-to-refresh XListView, fetched 20 at a time
 * through DoGetLogListTask, whose replies reach updateHandler and are merged by updateList into
 * dataList and the HelpLogAdapter. Adapter clicks for comment, reply, like and delete store the
 * target in clickedLog and clickedComt, then start a task whose reply goes to a CommentHandler
 * built with the operation type. Comment text comes from the BottomInputBox through sendHandler.
 * Results from the add and edit screens patch the list locally and set a flag so goback returns
 * RESULT_OK. onCreate must set layoutProportion and titleStr before initView, which reads both.
 */
package com.cyvonia.aqfp.android.phone.helplog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.BaffleView;
import com.cyvonia.aqfp.android.phone.helplog.adapter.HelpLogAdapter;
import com.cyvonia.aqfp.android.phone.helplog.bean.Comment;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.aqfp.android.phone.helplog.task.DoCommentTask;
import com.cyvonia.aqfp.android.phone.helplog.task.DoDeleteCommentTask;
import com.cyvonia.aqfp.android.phone.helplog.task.DoGetLogListTask;
import com.cyvonia.aqfp.android.phone.helplog.task.DoLikeTask;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.view.BottomInputBox;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;

/**我的扶贫日志*/
public class MyHelpLogActivity extends Activity {

	/**添加日志的activityforresult的启动code*/
	public static final int FORRESULT_ADD_LOG=1001;
	/**编辑日志的activityforresult的启动code*/
	public static final int FORRESULT_MODIFY_LOG=1002;

	/**标题字符串*/
	public static final String TITLE_STRING="title_string";

	/**
	 * Application singleton, used in onCreate only to fetch the layout proportions.
	 */
	private FPApp app;

	/**
	 * Screen-based sizes (title height, back icon size) that initView and initProportion apply to
	 * views.
	 */
	private LayoutProportion layoutProportion;
	/***标题栏的布局*/
	private RelativeLayout rl_title;
	/***返回按钮的布局*/
	private RelativeLayout rl_back;
	/***返回按钮*/
	private ImageView gobackImg;
	/**写新日志的按钮*/
	private ImageView iv_create;
	
	/**主页的listview*/
	private XListView listView;
	/**无数据或者网络异常显示的界面*/
	private LinearLayout noDataLay;
	
	/**
	 * 扶贫日志的列表适配器
	 */
	private HelpLogAdapter adapter;
	
	/**适配器的数据列表*/
	private ArrayList<HelpLog> dataList=new ArrayList<HelpLog>();
	
	/**
	 * 是否是刷新状态
	 */
	private boolean isListRefresh=true;
	/**
	 * 开始查询位置
	 */
	private int startIndex;
	
	/**是否正在进行网路请求*/
	private boolean runRequest=false;
	/***是否为第一次请求*/
	private boolean firstRequest=false;
	/**挡板*/
	private RelativeLayout baffleLay;

	/**
	 * Loaded in initData; reply clicks are ignored while it is null, and its name decides whether
	 * a reply hint gets an "@" prefix.
	 */
	private UserBean userBean;

	/**
	 * The log that the pending comment, like or delete targets; set by adapter callbacks, read
	 * when a task is started, and cleared after every CommentHandler reply.
	 */
	private HelpLog clickedLog;
	/**
	 * The comment being replied to, or null for a top-level comment; its id is sent as the reply
	 * target.
	 */
	private Comment clickedComt;
	
	/**底部输入框*/
	private BottomInputBox inputBox;
	/**
	 * Holds the input box; its visibility decides whether the back key closes the box or leaves
	 * the screen.
	 */
	private RelativeLayout bottomLay;


	/**
	 * Taken from the TITLE_STRING extra; the layout title is replaced only when it is non-empty.
	 */
	private String titleStr="";

	/**是否需要在从本界面返回首页面时，首页刷新日志列表*/
	private boolean isNeedRefreshHelpLogActivity=false;

	/**
	 * 评论相关网络请求回调的类型
	 */
	private final int COMMENT=1;
	/**
	 * Codes kept in CommentHandler.type to choose the adapter update on success; sendLike picks
	 * LIKE when its argument is 1 and CAMCEL_LIKE otherwise.
	 */
	private final int LIKE=2;
	private final int CAMCEL_LIKE=4;
	private final int DELETE_COMMENT=3;
	
	/**
	 * Receives the text BottomInputBox posts with what 0; the box is hidden first, then non-empty
	 * text is sent as a comment on clickedLog.
	 */
	private Handler sendHandler=new Handler() {
		/**
		 * 处理发送过来的消息
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hideInputBox();
				String content=(String) msg.obj;
				T.showLong(MyHelpLogActivity.this, "send text="+content);
				if (!StringUtil.isEmpty(content)) {
					sendComment(content);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	
	/**
	 * 异步更新信息Handler
	 */
	private Handler updateHandler=new Handler(new Handler.Callback() {
		/**
		 * 
		 * 更新服务器返回的日志列表
		 * @param msg
		 * @return
		 */
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// Runs on success and failure alike, so the pull animations stop, the overlay hides
			// and runRequest clears, letting the next pull start a request.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (baffleLay!=null) {
				baffleLay.setVisibility(View.GONE);
			}
			runRequest=false;
			firstRequest=false;
			// what 0 carries the list in obj and a "hasmore" flag; any other code carries optional
			// error text, falling back to "请求失败".
			if(msg.what==0){
				boolean hasMoreListData=msg.getData().getBoolean("hasmore",false);
				ArrayList<HelpLog> tempList=(ArrayList<HelpLog>) msg.obj;
				updateList(tempList, hasMoreListData);
			}else{
				String msgStr=(String) msg.obj;
				if (TextUtils.isEmpty(msgStr)) {
					T.showShort(MyHelpLogActivity.this, "请求失败");
				}else {
					T.showShort(MyHelpLogActivity.this, msgStr);
				}
			}
			// Returning false lets Handler go on to its own handleMessage, which is not overridden
			// here.
			return false;
		}
	});

	/**
	 * 初始化界面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhelplog_list);
		
		CheckHitUtil.initSystemBar(this);
		
		app=FPApp.getInstance();
		layoutProportion=app.getProportion();
		
		titleStr=getIntent().getStringExtra(TITLE_STRING);
		initView();
		initProportion();
		setEvent();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode==Activity.RESULT_OK) {
			HelpLog helplog;
			switch (requestCode) {
			case FORRESULT_ADD_LOG:
				// A new log from the add screen is inserted at the top; if the list was empty, the
				// empty view is swapped for the list first.
				Serializable logData = data.getSerializableExtra("data");
				if (logData!=null&&logData instanceof HelpLog) {
					helplog = (HelpLog) logData;
					if (adapter==null) {
						adapter=initAdapter();
						listView.setAdapter(adapter);
					}
					if (dataList==null||dataList.size()==0) {
						showView(noDataLay, false);
						showView(listView, true);
					}
					adapter.addItem(0, helplog);

					isNeedRefreshHelpLogActivity=true;
				}
				break;
			case FORRESULT_MODIFY_LOG:
					// The edit screen returns either the changed log in "data" or the removed
					// log's id in "extra_del_log_id"; a changed log takes precedence, and the
					// adapter is created first so either change can be applied.
					Serializable modifiedData = data.getSerializableExtra("data");
					String id = data.getStringExtra("extra_del_log_id");
					if (adapter==null) {
						adapter=initAdapter();
						listView.setAdapter(adapter);
					}
					if (modifiedData!=null&&modifiedData instanceof HelpLog) {
						helplog = (HelpLog) modifiedData;
						adapter.modifyItem(helplog);
						isNeedRefreshHelpLogActivity=true;
					}else if (!StringUtil.isEmpty(id)) {
						adapter.delItem(id);
						isNeedRefreshHelpLogActivity=true;
					}
					// A deletion can leave the list empty, in which case the empty view replaces
					// the list.
					if (dataList==null||dataList.size()==0) {
						showView(noDataLay, true);
						showView(listView, false);
					}
			default:
				break;
			}
		}
	}

	/**初始化listadapter*/
	private HelpLogAdapter initAdapter() {
		// Builds the adapter over dataList with the image size from calcColumnWidth; also assigns
		// the field, and the callbacks route list clicks back into this activity.
		adapter=new HelpLogAdapter(this,listView,dataList,null,calcColumnWidth(),0);
		adapter.setCallBack(new HelpLogAdapter.HelpLogCallBack() {
			
			@Override
			public void onListenScroll() {
			}
			
			/** 
			 * 评论按钮点击
			 */
			@Override
			public void onListenComment(HelpLog helpLog,View divider) {
				// Top-level comment: clickedComt is cleared so sendComment sends no reply id.
				clickedLog=helpLog;
				clickedComt=null;
				showInputBox();
				scroll2CommentPosition(divider);
			}
			
			/** 
			 * 回复按钮点击
			 */
			@Override
			public void onListenReplyComment(HelpLog helpLog, Comment comment, View divider) {
				// Replies need a known sender name and a loaded user; the hint is "@name" unless
				// the user is replying to their own comment.
				if (!StringUtil.isEmpty(comment.getSenderName())&&userBean!=null) {
					
					clickedLog=helpLog;
					clickedComt=comment;
					//@自己时不显示@
					if (!comment.getSenderName().equals(userBean.getName())) {
						showInputBox("@"+comment.getSenderName());
					}else {
						showInputBox();
					}
					scroll2CommentPosition(divider);
				}
			}
			
			@Override
			public void onListenLike(HelpLog helpLog) {
				if (helpLog!=null) {
					// Likes on logs whose owner id matches the current user are refused; otherwise
					// the like is toggled, sending -1 when HelpLogUtil.isLike reports an existing
					// like and 1 when not.
					if (helpLog.userid.equals(FPApp.getInstance().getUser_2().getId())) {
						T.showLong(MyHelpLogActivity.this, "不能给自己点赞");
					}else {
						clickedLog=helpLog;
						sendLike(helpLog.id,HelpLogUtil.isLike(helpLog.likes)?-1:1);
					}
					
				}
			}

			@Override
			public void onListenDetail(HelpLog helpLog) {
				
			}

			@Override
			public void onListenDeleteComment(HelpLog helpLog, Comment comment) {
				// The comment's id is sent for deletion and the comment itself is kept so the
				// adapter can remove it on success.
				clickedLog=helpLog;
				if (helpLog!=null&&comment!=null) {
					T.showLong(MyHelpLogActivity.this, "删除评论 ="+comment.getContent()+"log="+helpLog.content);
					delComment(comment.getId(),comment);
				}
			}
		});
		return adapter;
	}
	
	/**
	 * 滚动listview到评论输入框位置
	 * @param clickView 评论或回复按钮view
	 */
	private void scroll2CommentPosition(final View clickView) {
		// The button's screen position is captured now, before the input box appears and the
		// layout shifts.
		final int[] coords=new int[2];
		clickView.getLocationOnScreen(coords);
		//延时操作，等底部评论框弹出
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showDialogOfComment(new CommentDialogListener() {
					
					@Override
					public void onShow(int[] inputViewCoordinatesOnScreen) {
						int scroolDistance = coords[1] - inputViewCoordinatesOnScreen[1];
						listView.smoothScrollBy(scroolDistance, 500);
					}
				}); 
			}
		}, 100);
	}
	/**
	 * Receives the input box's on-screen coordinates once it has been shown.
	 */
	public static interface CommentDialogListener{
		void onShow(int[] inputViewCoordinatesOnScreen);
	}
	/**点击评论或者回复，获取输入框弹出后在屏幕上的位置*/
	private void showDialogOfComment(final CommentDialogListener listener) {
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (listener!=null) {
					int[] coords=new int[2];
					inputBox.getLocationOnScreen(coords);
					listener.onShow(coords);
				}
				
			}
		}, 100);
	}
	
	/**删除评论*/
	private void delComment(String commentId,Comment comment) {
		
		// The overlay blocks the screen during the request; the CommentHandler hides it when the
		// reply arrives.
		baffleLay.setVisibility(View.VISIBLE);
		DoDeleteCommentTask task=new DoDeleteCommentTask(MyHelpLogActivity.this,new CommentHandler(DELETE_COMMENT, clickedLog,comment),null);
		task.delComment(commentId);
	}

	/**
	 * 请求点赞或者取消赞
	 * @param id
	 * @param i
	 */
	private void sendLike(String id, int i) {
		baffleLay.setVisibility(View.VISIBLE);
		DoLikeTask task=new DoLikeTask(this,new CommentHandler(i==1?LIKE:CAMCEL_LIKE, clickedLog),null);
		task.like(id, i);
	}

	/**
	 * The hint variant pre-fills the box for a reply; the plain variant resets it for a new
	 * comment.
	 */
	private void showInputBox(String hint) {
		bottomLay.setVisibility(View.VISIBLE);
		inputBox.reset(hint);
	}
	private void showInputBox() {
		bottomLay.setVisibility(View.VISIBLE);
		inputBox.reset();
	}
	private void hideInputBox(){
		bottomLay.setVisibility(View.GONE);
	}

	/***
	 * 处理评论的网络请求回调函数
	 *
	 */
	private class CommentHandler extends Handler{

		/**
		 * type picks the success branch; content and replyToPeopleName are set only by the comment
		 * constructor and passed to adapter.addComment.
		 */
		private int type;
		private HelpLog helpLog;
		private Comment comment;
		private String content;
		private String replyToPeopleName;

		/**
		 * 取消点赞，点赞的网络请求回调接口
		 * @param type
		 * @param helpLog
		 */
		public CommentHandler(int type,HelpLog helpLog) {
			this.type=type;
			this.helpLog=helpLog;
		}
		/**
		 * 评论的网络请求回调处理类
		 * @param type
		 * @param helpLog
		 * @param comment
		 * @param content
		 */
		public CommentHandler(int type,HelpLog helpLog,Comment comment,String content) {
			this.type=type;
			this.helpLog=helpLog;
			this.comment=comment;
			this.content=content;
			// For a reply, the replied comment's sender is recorded; it stays null for a top-level
			// comment.
			if (comment!=null) {
				this.replyToPeopleName=comment.getSenderName();
			}
		}
		/**
		 * 删除评论的网络回调处理类
		 * @param type
		 * @param helpLog
		 * @param comment
		 */
		public CommentHandler(int type,HelpLog helpLog,Comment comment) {
			this.type=type;
			this.helpLog=helpLog;
			this.comment=comment;
		}
		@Override
		public void handleMessage(Message msg) {
			// The overlay hides for any outcome, but only what 0 updates the adapter; a failure
			// shows no message.
			baffleLay.setVisibility(View.GONE);
			switch (msg.what) {
			
			case 0:
				switch (type) {
				case COMMENT:
					String commentNewId=(String) msg.obj;
					T.showShort(MyHelpLogActivity.this, "评论成功"+helpLog.content);
					if (adapter!=null) {
						adapter.addComment(helpLog,content,commentNewId,replyToPeopleName);
					}
					break;
				case LIKE:
					T.showShort(MyHelpLogActivity.this, "点赞成功"+helpLog.content);
					if (adapter!=null) {
						adapter.addOrCancelLike(helpLog, 1);
					}
					break;
				case DELETE_COMMENT:
					T.showShort(MyHelpLogActivity.this, "删除评论成功"+comment.getId()+"id"+helpLog.content);
					if (adapter!=null) {
						adapter.delComment(helpLog,comment.getId());
					}
					break;
				case CAMCEL_LIKE:
					T.showShort(MyHelpLogActivity.this, "取消赞成功"+helpLog.content);
					if (adapter!=null) {
						adapter.addOrCancelLike(helpLog, -1);
					}
					break;

				default:
					break;
				}

				break;
			default:
				break;
			}
			// Cleared on every reply, so a later send without a new click does nothing in
			// sendComment.
			clickedLog=null;
			clickedComt=null;
			super.handleMessage(msg);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rl_title=(RelativeLayout) findViewById(R.id.rl_title);
		rl_back=(RelativeLayout) findViewById(R.id.rl_back);
		gobackImg=(ImageView) findViewById(R.id.img_back);
		iv_create=(ImageView) findViewById(R.id.right_create);
		listView=(XListView) findViewById(R.id.listview);
		baffleLay=(RelativeLayout) findViewById(R.id.baffle_lay);
		bottomLay = (RelativeLayout) findViewById(R.id.help_log_bottom);
		BaffleView baffleView=new BaffleView(this);
		baffleLay.addView(baffleView);
		noDataLay=(LinearLayout) findViewById(R.id.layout_error);
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		if (!StringUtil.isEmpty(titleStr)) {
			tv_title.setText(titleStr);	
		}
		// Sent text is posted to sendHandler.
		inputBox = new BottomInputBox(this, sendHandler);
		
		RelativeLayout.LayoutParams fillparent = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomLay.addView(inputBox, fillparent);
		// Minimum height is 9/8 of the title height, e.g. a 96 px title gives 108 px.
		bottomLay.setMinimumHeight(layoutProportion.titleH*9/8);
		listView.setDividerHeight(0);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new ListListener());
	}
	
	/**
	 * 发送评论
	 * @param content
	 */
	private void sendComment(String content) {
		// Nothing is sent for empty text or when no log was chosen; the reply id is taken from
		// clickedComt when set.
		if (!StringUtil.isEmpty(content)&&clickedLog!=null) {
			baffleLay.setVisibility(View.VISIBLE);
			DoCommentTask task=new DoCommentTask(MyHelpLogActivity.this,new CommentHandler(COMMENT, clickedLog,clickedComt,content),null);
			task.sendComment(clickedLog.id, content, clickedComt==null?null:clickedComt.getId());
		}
	}

	/**
	 * Tapping the empty or error view reloads from the first page and shows the overlay as for the
	 * first load.
	 */
	private class NoDataLayoutOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			isListRefresh=true;
			startIndex=0;
			firstRequest=true;
			requestData();
		}
	}

	/**
	 * 设置点击事件
	 */
	private void setEvent() {
		rl_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goback();
			}
		});
		iv_create.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The new log comes back through onActivityResult under FORRESULT_ADD_LOG.
				Intent editIntent = new Intent(MyHelpLogActivity.this, AddLogActivity.class);
				startActivityForResult(editIntent,FORRESULT_ADD_LOG);			
				
			}
		});

		noDataLay.setOnClickListener(new NoDataLayoutOnClick());
	}
	
	/**调整控件大小*/
	private void initProportion() {
		rl_title.getLayoutParams().height=layoutProportion.titleH;
		Helper.setHeightAndWidth(gobackImg, layoutProportion.title_backH, layoutProportion.title_backW);
		// The create icon is a square half the title height.
		Helper.setHeightAndWidth(iv_create, layoutProportion.titleH/2, layoutProportion.titleH/2);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		
		userBean = FPApp.getInstance().getUser_2();
		// Loads only while the list is empty; firstRequest makes requestData show the overlay.
		if (dataList==null||dataList.size()<=0) {
			firstRequest=true;
			requestData();
		}
	}
	
	private void goback() {
		// RESULT_OK is returned only if a log was added, edited or removed here, telling the
		// caller to reload.
		if (isNeedRefreshHelpLogActivity) {
			setResult(RESULT_OK);
		}
		finish();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isPressBackBtn=false;
		// Back key down closes the input box if it is visible, otherwise leaves; the event is
		// consumed either way, while other events dispatch normally.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
			//底部输入框显示时隐藏输入框，不显示时goback
			if (bottomLay.getVisibility()==View.VISIBLE) {
				bottomLay.setVisibility(View.GONE);
			}else{
				goback();	
			}
			isPressBackBtn=true;
		}else {
			isPressBackBtn=super.dispatchKeyEvent(event);
		}
		return isPressBackBtn;
	}
	
	/**
	 * 请求网络数据
	 */
	private void requestData() {
		// runRequest blocks overlapping refresh and load-more requests until updateHandler clears
		// it.
		runRequest=true;
		if (firstRequest) {//第一次请求才显示挡板
			baffleLay.setVisibility(View.VISIBLE);
		}
		DoGetLogListTask task=new DoGetLogListTask(MyHelpLogActivity.this, updateHandler, null);
		// Page size 20 starting at startIndex.
		task.getMyLogList(20,startIndex);
	}
	
	/**
	 * 更新日志列表
	 * @param list
	 */
	private void updateList(ArrayList<HelpLog> list,boolean hasMore) {
		// Load-more stays enabled only while the server reports more data.
		listView.setPullLoadEnable(hasMore);//上拉框根据是否还有数据来设置可用与否
		listView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));//设置刷新时间

		// A refresh replaces dataList with the returned list; load-more appends to it, e.g. 20
		// held plus 20 returned gives 40, so the next offset is 40.
		if (isListRefresh) {//刷新状态，替换原data
			dataList=list;
			if (adapter==null) {
				adapter=initAdapter();
				listView.setAdapter(adapter);
			}else {
				adapter.updateList(dataList);
			}
		}else {
			dataList.addAll(list);
			if (adapter==null) {
				adapter=initAdapter();
				listView.setAdapter(adapter);
			}else {
				adapter.updateList(dataList);
			}
		}
		// The empty view is shown whenever no logs remain after the update.
		if(dataList!=null&&dataList.size()>0){
			showView(noDataLay, false);
			showView(listView, true);
		}else {
			showView(noDataLay, true);
			showView(listView, false);
		}
	}
	
	/**
	 * 展示或者隐藏某控件
	 * @param isshow 是否展示
	 */
	private void showView(View view,boolean isshow) {
		if (view!=null) {
			if (isshow) {
				view.setVisibility(View.VISIBLE);
			}else {
				view.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 计算列表图片宽度
	 * @return 单张图片宽度
	 */
	private int calcColumnWidth() {
		int screenwidth=DensityUtil.getScreenWidth(this);
		// Screen width minus 128 dp of margins, split into three columns; a 1080 px screen with a
		// 384 px margin gives 232 px per image.
		int size=(screenwidth-DensityUtil.dip2px(this, 128.0F)) / 3;//单张图片尺寸
		return size;
	}

	/**
	 * 下拉刷新上拉更多的回调
	 */
	private class ListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// Ignored while a request is running; otherwise restarts from offset 0 in refresh
			// mode.
			if (!runRequest){
				isListRefresh = true;
				startIndex = 0;
				requestData();
			}

		}

		@Override
		public void onLoadMore() {
			if (!runRequest) {
				isListRefresh=false;
				// The next page starts right after the logs already held.
				startIndex=dataList.size();
				requestData();
			}
		}

		
	}

}
