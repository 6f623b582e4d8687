/*
 * Shows a paged, pull-to-refresh list of help logs fetched either by an assist id or by a helper
 * id taken from the Intent, and lets the user like or unlike, comment on, reply to and delete
 * comments on those logs. onCreate builds the views, then initData either loads the log-type cache
 * through GetItemOptionsTask before the first page or requests the first page straight away.
 * updateHandler merges each page into dataList and the adapter. Adapter callbacks store the
 * clicked log and comment in shared fields, which sendComment, sendLike and delComment read and
 * each CommentHandler clears after its reply. Results from the add and modify screens patch the
 * adapter in place and mark that the caller should reload on exit.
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
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLogTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.task.DoCommentTask;
import com.cyvonia.aqfp.android.phone.helplog.task.DoDeleteCommentTask;
import com.cyvonia.aqfp.android.phone.helplog.task.DoGetLogListTask;
import com.cyvonia.aqfp.android.phone.helplog.task.DoLikeTask;
import com.cyvonia.aqfp.android.phone.helplog.task.GetItemOptionsTask;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogTypeCache;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.view.BottomInputBox;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 其他人的日志流水列表
 */
public class SomeoneHelpLogActivity extends Activity {
	private FPApp app;
	private LayoutProportion layoutProportion;

	private RelativeLayout rl_title;
	private RelativeLayout rl_back;
	private ImageView gobackImg;
	private ImageView iv_create;
	private RelativeLayout baffleLay;

	private XListView listView;
	private LinearLayout noDataLay;

	private RelativeLayout bottomLay;
	private BottomInputBox inputBox;

	/**
	 * Offset of the first log to request: 0 on refresh or retry, dataList.size() on load-more.
	 */
	private int startIndex;
	private ArrayList<HelpLog> dataList = new ArrayList<HelpLog>();
	private HelpLogAdapter adapter;
	/**
	 * Read by updateList to choose between replacing dataList with the new page and appending to
	 * it.
	 */
	private boolean isListRefresh = true; // 是否下拉刷新操作
	/**
	 * Set in requestData and cleared in updateHandler; ListListener ignores pulls while it is
	 * true, so only one refresh or load-more request is issued at a time.
	 */
	private boolean runRequest = false; // 有无线程正在请求
	/**
	 * When true, requestData shows the baffle overlay; only the initial load and the no-data retry
	 * set it, and any response clears it.
	 */
	private boolean firstRequest = false; // 是否第一次请求数据
	private ArrayList<HelpLogTypeBean> logTypeList; // 日志类别列表
	private UserBean userBean;
	private String titleStr = ""; // 标题
	private String helperId = ""; // 帮扶人Id
	/**
	 * When non-empty it takes priority over helperId in requestData, and it also keeps the adapter
	 * out of someone-logs mode in initAdapter.
	 */
	private String assistId = "";
	private boolean isNeedRefreshHelpLogActivity = false; // 用来标识连续编辑返回时，流水列表是否要刷新,默认不用刷新
	
	//最后的两个点击事件：点赞or评论
	private HelpLog clickedLog;
	/**
	 * Null means the next comment is top-level; non-null makes it a reply, and this comment's id
	 * is sent as the reply target.
	 */
	private Comment clickedComt;
	
	public static final String EXTRA_TITLE = "extra_title";
	public static final String EXTRA_HELPER_ID = "extra_helper_id";
	public static final String EXTRA_LOGS_BY_ASSIST = "extra_logs_by_assist";
	public static final int FORRESULT_ADD_LOG = 1001;
	public static final int FORRESULT_MODIFY_LOG = 1002;
	
	/**
	 * Response kinds a CommentHandler dispatches on; sendLike picks LIKE or CAMCEL_LIKE from the
	 * sign of its action.
	 */
	private final int COMMENT = 1;
	private final int LIKE = 2;
	private final int CAMCEL_LIKE = 4;
	private final int DELETE_COMMENT = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhelplog_list);
		CheckHitUtil.initSystemBar(this);

		app = FPApp.getInstance();
		layoutProportion = app.getProportion();

		// 接收上一个页面的数据：标题，帮扶人Id
		titleStr = getIntent().getStringExtra(EXTRA_TITLE);
		// If neither id is non-empty, requestData starts no task.
		helperId = getIntent().getStringExtra(EXTRA_HELPER_ID);
		assistId = getIntent().getStringExtra(EXTRA_LOGS_BY_ASSIST);

		// initView must run first because initProportion and setEvent use its views; initData runs
		// last since its replies touch them.
		initView();
		initProportion();
		setEvent();
		initData();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes below are handled only when the result is RESULT_OK.
		if (resultCode == RESULT_OK) {
			Serializable serializableLog;
			HelpLog helplog;
			switch (requestCode) {
			case FORRESULT_ADD_LOG:
				serializableLog = data.getSerializableExtra("data");
				if (serializableLog != null && serializableLog instanceof HelpLog) {
					helplog = (HelpLog) serializableLog;
					// No page may have loaded yet, so the adapter is created here to have a target
					// for the new item.
					if (adapter == null) {
						adapter = initAdapter();
						listView.setAdapter(adapter);
					}

					// Checked before the insert, so a list that was empty switches from the
					// no-data view to the list.
					if (dataList == null || dataList.size() == 0) {
						showView(noDataLay, false);
						showView(listView, true);
					}
					adapter.addItem(0, helplog);
					isNeedRefreshHelpLogActivity = true;
				}
				break;
			case FORRESULT_MODIFY_LOG:
				serializableLog = data.getSerializableExtra("data");
				// A modify result carries either an updated log or the id of a deleted one; when
				// both are present the updated log wins.
				String id = data.getStringExtra("extra_del_log_id");
				if (adapter == null) {
					adapter = initAdapter();
					listView.setAdapter(adapter);
				}
				if (serializableLog != null && serializableLog instanceof HelpLog) {
					helplog = (HelpLog) serializableLog;
					adapter.modifyItem(helplog);
					isNeedRefreshHelpLogActivity = true;
				} else if (!StringUtil.isEmpty(id)) {
					adapter.delItem(id);
					isNeedRefreshHelpLogActivity = true;
				}
				// Checked after the adapter change so that the no-data view shows whenever
				// dataList is empty.
				if (dataList == null || dataList.size() == 0) {
					showView(noDataLay, true);
					showView(listView, false);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Assigns the field and also returns it; callers assign it again and then attach it to the
	 * list. Someone-logs mode is turned on only when a helper id is given without an assist id.
	 */
	private HelpLogAdapter initAdapter(){
		adapter = new HelpLogAdapter(this, listView, dataList, null, calcColumnWidth(), 0);
		if (StringUtil.isEmpty(assistId) && !StringUtil.isEmpty(helperId)) {
			adapter.setSomeoneLogsPage(true);
		}
		
		adapter.setCallBack(new HelpLogAdapter.HelpLogCallBack() {
			@Override
			public void onListenScroll() {
			}

			@Override
			public void onListenReplyComment(HelpLog helpLog, Comment comment, View view) {
				// Replies to comments without a sender name are ignored, as are all replies before
				// userBean is loaded.
				if (StringUtil.isEmpty(comment.getSenderName())) {
					return ;
				}
				if (userBean == null) return ;
				SomeoneHelpLogActivity.this.clickedLog = helpLog;
				SomeoneHelpLogActivity.this.clickedComt = comment;
				
				// Replying to one's own comment opens a plain box, and any other comment prefills
				// an "@name" hint; both keep clickedComt, so the sent text is still a reply.
				if (comment.getSenderName().equals(userBean.getName())) {
					// 是自己的回复
					showInputBox();
				} else {
					showInputBox("@"+comment.getSenderName());
				}
				scroll2CommentPosition(view);
			}
			
			@Override
			public void onListenLike(HelpLog helpLog) {
				if (helpLog == null) return ;
				
				// Liking one's own log is refused by comparing the log's userid with the current
				// user's id.
				if (helpLog.userid.equals(FPApp.getInstance().getUser_2().getId())) {
					T.showLong(SomeoneHelpLogActivity.this, "不能给自己点赞");
					return ;
				}
				SomeoneHelpLogActivity.this.clickedLog = helpLog;
				// Sends -1 to cancel when HelpLogUtil.isLike reports the log as liked, and 1 to
				// like it otherwise.
				sendLike(helpLog.id, HelpLogUtil.isLike(helpLog.likes) ? -1 : 1);
			}
			
			@Override
			public void onListenDetail(HelpLog helpLog) {
			}
			
			@Override
			public void onListenDeleteComment(HelpLog helpLog, Comment comment) {
				// clickedLog is set before the null check, so a null log still overwrites the
				// previous click.
				SomeoneHelpLogActivity.this.clickedLog = helpLog;
				
				if (helpLog == null || comment == null) return ;
				
				T.showLong(SomeoneHelpLogActivity.this, "删除评论 " + "=" + comment.getContent()+"log=" + helpLog.content);
				delComment(comment.getId(), comment);
				
			}
			
			@Override
			public void onListenComment(HelpLog helpLog, View divider) {
				// Clears clickedComt so the text typed next is sent as a top-level comment rather
				// than a reply.
				SomeoneHelpLogActivity.this.clickedLog = helpLog;
				SomeoneHelpLogActivity.this.clickedComt = null;
				showInputBox();
				scroll2CommentPosition(divider);
			}
		});
		
		return adapter;
	}
	

	/**
	 * Records the clicked view's screen position now, then after two 100 ms delays reads the input
	 * box position and scrolls the list by the difference over 500 ms. Example: clicked view at
	 * y=900 and input box at y=600 gives smoothScrollBy(300), lifting the clicked row to the box.
	 */
	private void scroll2CommentPosition(View clickView){
		// 获取点击日志在屏幕位置
		final int coords[] = new int[2];
		clickView.getLocationOnScreen(coords);

		// 滚动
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
	 * 当评论的对话框展示出来后做一些事情
	 * @param listener
	 */
	private void showDialogOfComment(final CommentDialogListener listener){
		// Measures the input box only after the delay, once the bottom panel shown just before has
		// been laid out.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					final int coords[] = new int[2];
					inputBox.getLocationOnScreen(coords);
					listener.onShow(coords);
				}
			}
		}, 100);
	}

	public interface CommentDialogListener {
		public void onShow(int[] inputViewCoordinatesOnScreen);
	}
	
	/**删除评论**/
	private void delComment(String commentId, Comment comment){
		// The overlay blocks the screen until the CommentHandler reply hides it.
		baffleLay.setVisibility(View.VISIBLE);
		DoDeleteCommentTask task = new DoDeleteCommentTask(this, new CommentHandler(DELETE_COMMENT, this.clickedLog, comment), null);
		 
		task.delComment(commentId);
	}
	
	/**点赞**/
	private void sendLike(String helpLogId, int action){
		baffleLay.setVisibility(View.VISIBLE);
		// The handler captures clickedLog now, so the like count is updated on the log that was
		// clicked even if the field changes later.
		DoLikeTask task = new DoLikeTask(this, new CommentHandler(action == 1 ? LIKE : CAMCEL_LIKE, this.clickedLog), null);
		task.like(helpLogId, action);
	}
	
	// =====================
	// 回复内容时，因为弹起键盘的过程是有一个动画，动画完成时scrollview的高度就不对
	// 所以先弹出输入键盘，然后滚动
	// 回复时
	private void showInputBox(String hint) {
		bottomLay.setVisibility(View.VISIBLE);
		inputBox.reset(hint);
	}
	
	// 评论时
	private void showInputBox() {
		bottomLay.setVisibility(View.VISIBLE);
		inputBox.reset();
	}
	
	private void hideInputBox() {
		bottomLay.setVisibility(View.GONE);
	}
	// =====================

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		gobackImg = (ImageView) findViewById(R.id.img_back);
		iv_create = (ImageView) findViewById(R.id.right_create);
		// Hidden here, although setEvent still attaches its click listener that opens
		// AddLogActivity.
		iv_create.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.listview);
		baffleLay = (RelativeLayout) findViewById(R.id.baffle_lay);
		bottomLay = (RelativeLayout) findViewById(R.id.help_log_bottom);


		// Overlay shown while a request is in flight and hidden by each response handler.
		BaffleView baffleView = new BaffleView(this);
		baffleLay.addView(baffleView);

		noDataLay = (LinearLayout) findViewById(R.id.layout_error);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (!StringUtil.isEmpty(titleStr)) {
		}
		tv_title.setText("日志列表");

		// The input box reports a send through sendHandler, with the typed text in msg.obj.
		inputBox = new BottomInputBox(this, sendHandler);
		RelativeLayout.LayoutParams fillparent = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.MATCH_PARENT,  
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		bottomLay.addView(inputBox, fillparent);
		// Minimum height of 9/8 of the title height, for example titleH 96 gives 108.
		bottomLay.setMinimumHeight(layoutProportion.titleH*9/8);
		
		listView.setDividerHeight(0);
		listView.setPullRefreshEnable(true);
		// Load-more starts enabled; updateList then sets it from each page's hasmore flag.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new ListListener());
	}

	/*** 发送评论**/
	Handler sendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is handled: the box is hidden, and non-empty text is sent as a comment
			// on the clicked log.
			switch (msg.what) {
			case 0:
				hideInputBox();
				String content = (String)msg.obj;
				
				T.showLong(SomeoneHelpLogActivity.this, "send text=" + content);
				if (!StringUtil.isEmpty(content)) {
					sendComment(content);
				}
				
				
				break;
			}

			super.handleMessage(msg);
		}
	};
	
	/**
	 * Nothing is sent without a clicked log. The CommentHandler snapshots log, comment and
	 * content, so the adapter update uses the values from the moment of sending.
	 */
	private void sendComment(String content) {
		if (StringUtil.isEmpty(content)) return ;
		if (clickedLog == null) return ;
		
		baffleLay.setVisibility(View.VISIBLE);
		
		DoCommentTask task = new DoCommentTask(SomeoneHelpLogActivity.this, new CommentHandler(COMMENT, clickedLog, clickedComt, content),null);
		task.sendComment(clickedLog.id, content, clickedComt == null ? null : clickedComt.getId());
	}
	
	/** 点击事件 */
	private void setEvent() {
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});

		iv_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent editIntent = new Intent(SomeoneHelpLogActivity.this, AddLogActivity.class);
				startActivityForResult(editIntent, FORRESULT_ADD_LOG);
			}

		});

		noDataLay.setOnClickListener(new NoDataLayoutOnClick());
	}

	/**
	 * Sizes the title bar and its icons from the app's shared layout proportions.
	 */
	private void initProportion() {
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		Helper.setHeightAndWidth(gobackImg, layoutProportion.title_backH, layoutProportion.title_backW);
		Helper.setHeightAndWidth(iv_create, layoutProportion.titleH / 2, layoutProportion.titleH / 2);
	}

	private void initData() {
		
		// userBean is used by the reply callback to tell one's own comments from others'.
		userBean = FPApp.getInstance().getUser_2();
		logTypeList = HelpLogTypeCache.getHelpLogTypeBeans();
		// With no cached log types they are fetched first, and logTypeHandler starts the first
		// page request on success; otherwise the page is requested at once.
		if (logTypeList == null || logTypeList.size() == 0) {
			// 重新获取一次日志类别数据
			GetItemOptionsTask logTypeTask = new GetItemOptionsTask(SomeoneHelpLogActivity.this, logTypeHandler, null);
			logTypeTask.getItemOptions(17);
		} else {
			firstRequest = true;
			requestData();
		}

	}
	
	private void goback() {
		// The caller receives RESULT_OK only if a log was added, modified or deleted here;
		// otherwise no result is set.
		if (isNeedRefreshHelpLogActivity) {
			// 回传给流水列表,重新请求一次
			setResult(RESULT_OK);
		}
		this.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;

		// While the input panel is open, back only closes it; a further back press leaves the
		// screen. Only ACTION_DOWN of back is consumed, and every other event goes to the default
		// dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (bottomLay.getVisibility() == View.VISIBLE) {
				// 发表评论的时候，不退出当前activity;
				bottomLay.setVisibility(View.GONE);
			} else {
				goback();
			}
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}

		return handled;
	}

	private Handler logTypeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			baffleLay.setVisibility(View.GONE);
			if (msg.what == 0) {

				// On success a page is requested only if none has arrived yet; on failure the
				// server message or a default text is shown.
				if (dataList != null && dataList.size() > 0) {
					// 已经有数据,不再请求
				} else {
					// 再次调用请求数据的接口
					firstRequest = true;
					requestData();
				}

			} else {
				String msgStr = (String) msg.obj;
				if (TextUtils.isEmpty(msgStr)) {
					T.showShort(FPApp.getInstance(), "获取日志类别失败");
				} else {
					T.showShort(FPApp.getInstance(), msgStr);
				}
			}
			return false;
		}
	});

	private class NoDataLayoutOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Retrying from the no-data view restarts at the first page with the overlay, without
			// checking runRequest.
			isListRefresh = true;
			startIndex = 0;
			firstRequest = true;
			requestData();
		}
	}

	private class ListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			if (!runRequest) {
				isListRefresh = true;
				startIndex = 0;
				requestData();
			}
		}

		@Override
		public void onLoadMore() {
			if (!runRequest) {
				isListRefresh = false;
				// Continues after the logs already held; with 20 loaded, the next page starts at
				// index 20.
				startIndex = dataList.size();
				requestData();
			}
		}
	}

	private void requestData() {
		runRequest = true;
		if (firstRequest) {
			baffleLay.setVisibility(View.VISIBLE);
		}
		// Pages of 20 are requested, by assist id first and otherwise by helper id.
		if (!StringUtil.isEmpty(assistId)) {
			DoGetLogListTask task = new DoGetLogListTask(this, updateHandler, null);
			task.getLogListByAssist(20, startIndex, assistId);
		} else if (!StringUtil.isEmpty(helperId)) {
			DoGetLogListTask task = new DoGetLogListTask(this, updateHandler, null);
			task.getSomeoneLogList(20, startIndex, helperId);
		}
	}

	private Handler updateHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Both spinners are stopped whichever kind of request this answers.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (baffleLay != null) {
				baffleLay.setVisibility(View.GONE);
			}

			// Flags are cleared before the outcome is checked, so a failed request still allows
			// the next pull.
			runRequest = false;
			firstRequest = false;

			if (msg.what == 0) {
				// A missing flag counts as false, which disables load-more.
				boolean hasmore = msg.getData().getBoolean("hasmore", false);
				@SuppressWarnings("unchecked")
				ArrayList<HelpLog> templist = (ArrayList<HelpLog>) msg.obj;
				updateList(templist, hasmore);

			} else {
				String msgStr = (String) msg.obj;
				if (TextUtils.isEmpty(msgStr)) {
					T.showShort(SomeoneHelpLogActivity.this, "请求失败");
				} else {
					T.showShort(SomeoneHelpLogActivity.this, msgStr);
				}
			}
			return false;
		}
	});

	/**
	 * On refresh the page replaces dataList; on load-more it is appended. The adapter is created
	 * lazily from dataList, and the no-data view shows whenever the merged list is empty.
	 */
	private void updateList(ArrayList<HelpLog> templist, boolean hasmore) {
		listView.setPullLoadEnable(hasmore);
		listView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));

		if (isListRefresh) {
			// dataList now points at the new page list, so the adapter is given it through
			// updateList or builds on it in initAdapter.
			dataList = templist;
			if (adapter == null) {
				adapter = initAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(dataList);
			}
		} else {
			dataList.addAll(templist);
			if (adapter == null) {
				adapter = initAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(dataList);
			}
		}
		if (dataList != null && dataList.size() > 0) {
			showView(noDataLay, false);
			showView(listView, true);
		} else {
			showView(noDataLay, true);
			showView(listView, false);
		}
	}

	private void showView(View mView, boolean isShow) {
		if (mView != null) {
			if (isShow) {
				mView.setVisibility(View.VISIBLE);
			} else {
				mView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Splits the screen width minus 128 dp into three columns, for example (1080 - 384) / 3 = 232
	 * px on a 1080 px screen where dip2px gives 384 px.
	 */
	private int calcColumnWidth() {
		int screenwidth = DensityUtil.getScreenWidth(this);
		return (screenwidth - DensityUtil.dip2px(this, 128)) / 3;
	}
	
	/**
	 * One instance per comment, like or delete request; it keeps the request kind and the log and
	 * comment it concerns, so the reply updates the right item in the adapter.
	 */
	private class CommentHandler extends Handler {
		private int type;
		private HelpLog helpLog;
		private Comment comment;
		private String content;
		private String replyToPeopleName;
		
		public CommentHandler(int type, HelpLog helpLog) {
			this.type = type;
			this.helpLog = helpLog;
		}
		public CommentHandler(int type, HelpLog helpLog, Comment comment, String content) {
			this.type = type;
			this.helpLog = helpLog;
			this.comment = comment;
			this.content = content;
			// The sender name is copied so that the adapter can show who the new reply answers.
			if (comment != null) {
				replyToPeopleName = comment.getSenderName();
			}
		}
		public CommentHandler(int type, HelpLog helpLog, Comment comment) {
			this.type = type;
			this.helpLog = helpLog;
			this.comment = comment;
		}
		@Override
		public void handleMessage(Message msg) {
			// The overlay is hidden and both click fields are cleared after every reply,
			// successful or not, so a later send without a new click is dropped by sendComment's
			// null check.
			baffleLay.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				// Only what 0 changes the adapter; what 1 and other codes skip straight to the
				// cleanup.
				switch (this.type) {
				case COMMENT:
					String commentNewId = (String)msg.obj;
					T.showShort(SomeoneHelpLogActivity.this, "评论成功" + helpLog.content);
					if (adapter!=null)adapter.addComment(helpLog, content, commentNewId, replyToPeopleName);
					break;
				case LIKE:
					T.showShort(SomeoneHelpLogActivity.this, "点赞成功" + helpLog.content);
					if (adapter!=null)adapter.addOrCancelLike(helpLog, 1);
					break;
				case DELETE_COMMENT: // 删除评论
					T.showShort(SomeoneHelpLogActivity.this, "删除评论成功"+ this.comment.getId() + "id" + helpLog.content);
					if (adapter!=null)adapter.delComment(helpLog, this.comment.getId());
					break;
				case CAMCEL_LIKE:
					T.showShort(SomeoneHelpLogActivity.this, "取消赞成功" + helpLog.content);
					if (adapter!=null)adapter.addOrCancelLike(helpLog, -1);
					break;
				}
				break;
			case 1:
				break;
			}
			//清空数据
			clickedLog = null;
			clickedComt = null;
			super.handleMessage(msg);
		}
	}
}
