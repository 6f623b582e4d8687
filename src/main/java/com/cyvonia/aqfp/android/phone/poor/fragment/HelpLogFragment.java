/*
 * Shows the help logs for one poor household, whose id comes from the fragment arguments, as a
 * paged list with likes and comments, plus a bottom input box for writing comments. Loading begins
 * in refreshList, which calls requestData. requestData fetches the log types first if the type
 * cache is empty, then the log list, and mHandler then passes the result to updataView. Like,
 * comment and delete taps from the adapter store the target log (and comment) in clickedLog and
 * clickedComt. A task is then started whose CommentHandler applies the change to the adapter on
 * success and clears both fields afterwards.
 */
package com.cyvonia.aqfp.android.phone.poor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FucUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.aqfp.android.phone.helplog.activity.HelpLogDetailActivity;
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
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePageListFragment;

import java.util.ArrayList;

/**
 * 帮扶日志
 * 
 */
public class HelpLogFragment extends BasePageListFragment<HelpLog> {
	private FPApp app;
	/**
	 * Lets outside code force refreshList to reload even after a first load has finished; a
	 * successful load resets it to false.
	 */
	public boolean isNeedRefreshList = false;

	private ArrayList<HelpLogTypeBean> logTypeList;
	private HelpLogAdapter helpAdapter;
	private int limit = 20;
	private UserBean userBean;
	private int logAdapterType = 1; // 1是只看自己，2是看所有

	private BottomInputBox inputBox;

	/**
	 * The log and comment that the next comment, like or delete acts on; every CommentHandler
	 * response sets both back to null.
	 */
	private HelpLog clickedLog;
	private Comment clickedComt;
	/**
	 * Codes that tell CommentHandler which adapter update to apply when a task reports success.
	 */
	private final int COMMENT = 1;
	private final int LIKE = 2;
	private final int CAMCEL_LIKE = 4;
	private final int DELETE_COMMENT = 3;
	public static final String EXTRA_POOR_ID = "extra_poor_id";
	String poorId;
	private boolean isMineTab = false;
	private boolean isPrepared;
	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userBean = FPApp.getInstance().getUser_2();
		app = FPApp.getInstance();
		isNeedRefreshList = false;
		logTypeList = HelpLogTypeCache.getHelpLogTypeBeans();
		// Shows all logs (type 2) either when the app and user are present and the county
		// permission check passes, or when the town permission check passes; otherwise the adapter
		// stays in own-logs mode.
		if (FPApp.getInstance() != null
				&& FPApp.getInstance().getUser_2() != null
				&& FucUtil.isCountyDataPermission()
				|| FucUtil.isTownDataPermission())
			logAdapterType = 2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Arguments holding EXTRA_POOR_ID must be set before the fragment is shown, because
		// getString is called on them without a null check.
		poorId = bundle.getString(EXTRA_POOR_ID);
		// A View can have only one parent, so a view kept from an earlier creation is detached
		// from its old container before it is returned again.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = initUI(inflater, container);
			// The input box is built only once, together with the view; its send events arrive on
			// sendHandler.
			inputBox = new BottomInputBox(getActivity(), sendHandler);
			inputBox.setMaxInputLenth(100);
			RelativeLayout.LayoutParams fillparent = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			bottomLay.addView(inputBox, fillparent);
			if (proportion == null) {
				app = FPApp.getInstance();
				if (app != null) {
					proportion = app.getProportion();
					// Gives the bottom bar a minimum height of 9/8 of the title height, for
					// example a titleH of 96 gives 108.
					bottomLay.setMinimumHeight(proportion.titleH * 9 / 8);
				}
			}
		}
		isPrepared = true;
		return mView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the page is hidden, the comment bar is collapsed and the keyboard is dismissed so
		// they do not stay over another tab.
		if (!isVisibleToUser && bottomLay != null) {
			bottomLay.setVisibility(View.GONE);
			hideInputBox();
		}
	}

	@Override
	protected void requestData() {
		// Marks a load as in flight so that refreshList does not start another one; mHandler
		// clears the flag when any result arrives.
		runRequest = true;
		if (getActivity() == null)
			return;
		if (logTypeList == null || logTypeList.size() == 0)
			queryLogType();
		else
			queryLogList();
	}

	private Handler logTypeHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only code 0 reloads the type cache, but the log list is queried for every code, so a
			// failed type query does not block the list.
			switch (msg.what) {
			case 0:
				logTypeList = HelpLogTypeCache.getHelpLogTypeBeans();
				break;
			}
			queryLogList();
			return false;
		}
	});

	// 查询帮扶日志列表
	private void queryLogList() {
		// Requests up to 20 logs for this household, starting at startIndex; the result is
		// delivered to mHandler.
		new DoGetLogListTask(getActivity(), mHandler, null).getLogList(limit,
				startIndex, "", null, poorId);
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			runRequest = false;
			switch (msg.what) {
			// Code 0 carries the log list in obj and a "hasmore" flag; code 1 is a failure with no
			// text, and code 2 is a failure whose obj holds a message to show in a toast.
			case 0:
				hasLoadOnce = true;
				isNeedRefreshList = false;
				boolean hasMoreListData = msg.getData().getBoolean("hasmore",
						false);
				ArrayList<HelpLog> tempList = (ArrayList<HelpLog>) msg.obj;
				updataView(tempList, hasMoreListData);
				break;
			case 1:
				showErrorPage();
				onFinishLoad();
				break;
			case 2:
				showErrorPage();
				onFinishLoad();
				if (HelpLogFragment.this.getActivity() != null && msg.obj != null)
					Toast.makeText(HelpLogFragment.this.getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			return true;
		}
	});

	@Override
	protected void loadmore(boolean isShowBaffle) {
	}

	@Override
	protected void refreshList(boolean isShowBaffle) {
		// Loads automatically only once: the view must be prepared, the page visible, no request
		// running and nothing loaded yet. isNeedRefreshList bypasses all of these checks.
		if ((isPrepared && isVisible && !runRequest && !hasLoadOnce)
				|| isNeedRefreshList) {
			// Resetting startIndex to 0 makes updataView replace the list instead of appending to
			// it.
			startIndex = 0;
			if (isShowBaffle)
				showRefreshView();
			requestData();
		}
	}

	/**
	 * 查询帮扶日志类型
	 */
	private void queryLogType() {
		// The type list arrives on logTypeHandler, which then goes on to load the logs.
		new GetItemOptionsTask(getActivity(), logTypeHandler, null)
				.getItemOptions(17);
	}

	@SuppressWarnings("unchecked")
	private void updataView(ArrayList<HelpLog> list, boolean hasMore) {
		// The pull-to-load-more control is enabled only when the server reports more data.
		mListView.setPullLoadEnable(hasMore);
		// A startIndex of 0 means a fresh page, so the received list replaces mList; any other
		// value appends to it. The adapter is created lazily and only while the fragment is
		// attached.
		if (startIndex == 0) {
			mList = list;
			if (helpAdapter == null) {
				if (getActivity() == null)
					return;
				initAdapter();
			} else {
				helpAdapter.updateList(mList);
			}
			mListView.setAdapter(helpAdapter);
		} else {
			mList.addAll(list);
			if (helpAdapter == null) {
				if (getActivity() == null)
					return;
				initAdapter();
				mListView.setAdapter(helpAdapter);
			} else {
				helpAdapter.notifyDataSetChanged();
			}
		}

		// An empty list after the update shows the error page instead of the list.
		if (mList.size() == 0) {
			showErrorPage();
		} else {
			showListView();
		}
		onFinishLoad();
	}

	private void initAdapter() {
		helpAdapter = new HelpLogAdapter(getActivity(), mListView, mList, null,
				calcColumnWidth(), logAdapterType);
		helpAdapter.setCallBack(new HelpLogAdapter.HelpLogCallBack() {
			@Override
			public void onListenLike(HelpLog helpLog) {
				if (helpLog != null) {
					// Likes on the user's own log are refused locally. Otherwise the action is -1
					// if the log is already liked and 1 if not, which toggles the like.
					if (helpLog.userid.equals(FPApp.getInstance().getUser_2()
							.getId())) {
						T.showLong(getActivity(), "不能给自己点赞");
						return;
					}
					clickedLog = helpLog;
					sendLike(helpLog.id, HelpLogUtil.isLike(helpLog.likes) ? -1
							: 1);
				}
			}

			@Override
			public void onListenComment(HelpLog helpLog, View divider) {
				clickedLog = helpLog;
				clickedComt = null;
				showInputBox();
				scroll2CommentPosition(divider);
			}

			@Override
			public void onListenReplyComment(HelpLog helpLog, Comment comment,
					View divider) {
				if (StringUtil.isEmpty(comment.getSenderName())
						|| userBean == null)
					return;
				clickedLog = helpLog;
				clickedComt = comment;
				// A reply to one's own comment opens the box with no "reply to" hint. clickedComt
				// is still set, though, so the comment is still sent with that comment's id.
				if (comment.getSenderName().equals(userBean.getName()))
					showInputBox();
				else
					showInputBox("回复" + comment.getSenderName() + "：");
				scroll2CommentPosition(divider);
			}

			@Override
			public void onListenDeleteComment(HelpLog helpLog, Comment comment) {
				clickedLog = helpLog;
				if (helpLog == null || comment == null)
					return;
				delComment(comment.getId(), comment);
			}

			@Override
			public void onListenScroll() {
				hideInputBox();
			}

			@Override
			public void onListenDetail(HelpLog helpLog) {
				Intent detailIntent = new Intent(getActivity(),
						HelpLogDetailActivity.class);
				detailIntent.putExtra("extra_help_log", helpLog);
				// 打开详情时直接将列表滚动到底部
				detailIntent.putExtra("extra_scroll_to_bottom",
						true);
				// 由宿主页发出，1002 原样回到 PoorDetailFragmentActivity.onActivityResult
				getActivity().startActivityForResult(detailIntent,
						1002);
			}
		});
	}

	/**
	 * Subtracts the pixel value DensityUtil.dip2px returns for 128 from the screen width and
	 * splits the rest into three columns. For example, a width of 1080 and a returned 384 give
	 * (1080 - 384) / 3 = 232.
	 */
	private int calcColumnWidth() {
		int screenwidth = DensityUtil.getScreenWidth(getActivity());
		return (screenwidth - DensityUtil.dip2px(getActivity(), 128)) / 3;
	}

	/**
	 * Unlike refreshList, this always reloads from the start, whatever the load flags say.
	 */
	public void refresh() {
		startIndex = 0;
		showRefreshView();
		requestData();
	}

	public class OnEmptyListListener implements OnEmptyList {

		@Override
		public void onEmptyList() {
			showErrorPage();
		}
	}

	private Handler baffleHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				showHideBaffle(true);
			} else if (msg.what == 1) {
				showHideBaffle(false);
			}
		};
	};

	private Handler sendHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// The input box posts code 0 with the typed text when the user sends; empty text is
			// dropped.
			case 0:
				hideInputBox();
				String content = (String) msg.obj;
				if (!StringUtil.isEmpty(content))
					sendComment(content);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	// 发送评论
	private void sendComment(String content) {
		if (StringUtil.isEmpty(content) || clickedLog == null)
			return;
		showHideBaffle(true);
		// The handler captures the target log, the replied comment and the text at send time,
		// because the shared click fields are cleared by any task response.
		DoCommentTask task = new DoCommentTask(getActivity(),
				new CommentHandler(COMMENT, clickedLog, clickedComt, content),
				null);
		task.sendComment(clickedLog.id, content,
				clickedComt == null ? null : clickedComt.getId());
	}

	// 当用户选中一条要评论的记录之后，通过此函数来将清单滚动到正确的位置
	private void scroll2CommentPosition(View clickView) {
		// Records where the tapped divider is on screen. After two 100 ms delays, which give the
		// newly shown input box time to be laid out, the list scrolls by the divider's y minus the
		// box's y. For example, a divider at 1500 and a box at 1200 give a 300 px scroll over 500
		// ms, which brings the divider to the box.
		final int[] coords = new int[2];
		clickView.getLocationOnScreen(coords);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showDialogOfComment(new HelpLogActivity.CommentDialogListener() {
					@Override
					public void onShow(int[] inputViewCoordinatesOnScreen) {
						int scroolDistance = coords[1]
								- inputViewCoordinatesOnScreen[1];
						mListView.smoothScrollBy(scroolDistance, 500);
					}
				});
			}
		}, 100);
	}

	private void showDialogOfComment(final HelpLogActivity.CommentDialogListener listener) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					int[] coords = new int[2];
					inputBox.getLocationOnScreen(coords);
					listener.onShow(coords);
				}

			}
		}, 100);
	}

	// 删除评论
	private void delComment(String commentId, Comment comment) {
		showHideBaffle(true);
		DoDeleteCommentTask task = new DoDeleteCommentTask(getActivity(),
				new CommentHandler(DELETE_COMMENT, clickedLog, comment), null);
		task.delComment(commentId);
	}

	// 发送点赞
	private void sendLike(String helpLogId, int action) {
		showHideBaffle(true);
		// An action of 1 maps to LIKE and any other value maps to CAMCEL_LIKE; the response
		// handler then adds or removes the like in the adapter.
		DoLikeTask task = new DoLikeTask(getActivity(), new CommentHandler(
				action == 1 ? LIKE : CAMCEL_LIKE, clickedLog), null);
		task.like(helpLogId, action);
	}

	private void showInputBox(String hint) {
		bottomLay.setVisibility(View.VISIBLE);
		// Shows the bar and resets the box using the given hint, such as the "reply to" prefix.
		inputBox.reset(hint);
	}

	private void showInputBox() {
		bottomLay.setVisibility(View.VISIBLE);
		inputBox.reset();
	}

	private void hideInputBox() {
		bottomLay.setVisibility(View.GONE);
		if (inputBox != null)
			inputBox.hideKeyBoard();
	}

	/**
	 * Receives the result of a comment, delete or like task. It always hides the baffle and clears
	 * the click fields, but it updates the adapter only when the task reports code 0. Each
	 * constructor fills only the fields its action needs.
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

		public CommentHandler(int type, HelpLog helpLog, Comment comment,
				String content) {
			this.type = type;
			this.helpLog = helpLog;
			this.comment = comment;
			this.content = content;
			// The reply target's name is kept so the adapter can show the new comment as a reply.
			if (comment != null)
				replyToPeopleName = comment.getSenderName();
		}

		public CommentHandler(int type, HelpLog helpLog, Comment comment) {
			this.type = type;
			this.helpLog = helpLog;
			this.comment = comment;
		}

		public void handleMessage(android.os.Message msg) {
			showHideBaffle(false);
			switch (msg.what) {
			case 0:
				switch (type) {
				case COMMENT: // 添加留言
					String commentNewId = (String) msg.obj;
					if (helpAdapter != null)
						helpAdapter.addComment(helpLog, content, commentNewId,
								replyToPeopleName);
					break;
				case DELETE_COMMENT: // 删除评论
					if (helpAdapter != null)
						helpAdapter.delComment(helpLog, comment.getId());
					break;
				case LIKE: // 添加点赞
					if (helpAdapter != null)
						helpAdapter.addOrCancelLike(helpLog, 1);
					break;
				case CAMCEL_LIKE: // 取消点赞
					if (helpAdapter != null)
						helpAdapter.addOrCancelLike(helpLog, -1);
					break;
				}
				break;
			}
			clickedLog = null;
			clickedComt = null;
			super.handleMessage(msg);
		}
	};

	public interface CommentDialogListener {
		public void onShow(int[] inputViewCoordinatesOnScreen);
	}
}
