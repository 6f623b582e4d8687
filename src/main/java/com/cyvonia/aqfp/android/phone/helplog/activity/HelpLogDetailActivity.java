/*
 * Shows one help log in full and lets the reader like it, comment on it and reply to comments. The
 * page is laid out from the HelpLog passed in the launching intent. Authors can also edit or share
 * the log, and anyone can open the linked poor household's detail page. Each action starts a
 * background task with a Handler callback, and the baffle overlay covers the page until that
 * callback arrives. On success the local log is changed in place and redrawn. When the page
 * closes, the changed log or a deleted log id is returned to the caller.
 */
package com.cyvonia.aqfp.android.phone.helplog.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.share.DoWXShare;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.aqfp.android.phone.base.view.PicGridItemAdapter;
import com.cyvonia.aqfp.android.phone.check.util.CheckUtil;
import com.cyvonia.aqfp.android.phone.helplog.adapter.CommentAdapter4HelpLogDetail;
import com.cyvonia.aqfp.android.phone.helplog.bean.Comment;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpTypeBean;
import com.cyvonia.aqfp.android.phone.helplog.bean.Like;
import com.cyvonia.aqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.aqfp.android.phone.helplog.task.DoCommentTask;
import com.cyvonia.aqfp.android.phone.helplog.task.DoDeleteCommentTask;
import com.cyvonia.aqfp.android.phone.helplog.task.DoEditLogTask;
import com.cyvonia.aqfp.android.phone.helplog.task.DoLikeTask;
import com.cyvonia.aqfp.android.phone.helplog.task.DoShareLinkTask;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogMenuUtil;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.helplog.view.BottomInputBox;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;
import com.cyvonia.aqfp.android.phone.poor.task.PoorListTask;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Returns RESULT_OK to its caller in two forms. One carries "data", the possibly changed HelpLog,
 * and is set when any of the three change flags is true. The other carries EXTRA_DEL_LOG_ID when
 * the log was deleted here or in the editor.
 */
public class HelpLogDetailActivity extends Activity {

	/**
	 * The log on display. It is replaced wholesale after an edit result, and its likes and
	 * comments lists are changed in place after server replies, so goback returns these changes.
	 */
	private HelpLog helplog;

	private RelativeLayout titleLay;
	private RelativeLayout gobacklay;
	private ImageView gobackImg;
	private TextView title;
	private TextView editTv;
	private View comtEntryUnderline;
	private ScrollView scrollView;
	private RelativeLayout poorinfoAllLay;
	private RelativeLayout workLogPoorInfo, workLogType;
	private RelativeLayout delLay;
	/**
	 * Covers the page with a progress bar while any task is in flight. Every task handler hides
	 * it, whatever the result.
	 */
	private RelativeLayout baffleLay;
	private LinearLayout rlHelpCost;
	private TextView poorTitleTv;
	private CircleTextImageView poorHead;
	private TextView poorNameTv;
	private TextView poorInfoStateTv;
	private TextView poorFamilyMemberTv;
	private TextView poorHelpCountTv;
	private TextView poorReasonTv;
	private TextView poorLeaveTv;
	private TextView typeName;
	private RelativeLayout assistLay;
	private View assistLine;
	private TextView content;
	private TextView locationName, worklogDateTv, poorStateTv, logTypeTv, isPublicTv;
	private RelativeLayout poorStateLay;
	private View poorStateLine;
	private NoScrollGrid photoGridView;
	private Button delBtn;
	// 评论
	private RelativeLayout zanEntryLay;
	private ImageView zanEntryImg;
	private RelativeLayout comtEntryLay;
	private ImageView comtEntryImg;
	private TextView zanSumTv;
	private TextView comtSumTv;
	// 点赞、评论列表
	private RelativeLayout replyTriangleLay;
	private RelativeLayout whiteBottomLay;
	private RelativeLayout replyLay;
	private RelativeLayout zanLay;
	private TextView zanPeopleTv;
	private ImageView zanUnderline;
	private RelativeLayout comtLay;
	private ForScrollListView commentListview;
	private RelativeLayout bottomLay;
	private RelativeLayout commtLayUnderline;
	private BottomInputBox inputBox;

	ImageView triangleDown;
	ImageView triangleUp;
	private PopupWindow mPopupWindow;
	private View popupWindow;

	/**
	 * Request codes for onActivityResult: the log editor and the poor detail page.
	 */
	public static final int FORRESULT_MODIFY_LOG = 1001;
	public static final int FORRESULT_POOR_DETAIL = 1002;
	public static final String EXTRA_DEL_LOG_ID = "extra_del_log_id";
	public static final String EXTRA_SCROLL_TO_BOTTOM = "extra_scroll_to_bottom";
	public static final String EXTRA_POOR = "extra_poor";
	/**
	 * isEditLog and isEditPoor, together with isNeedFreshList, decide in goback whether a result
	 * is sent back at all.
	 */
	private boolean isEditLog = false;
	private boolean isEditPoor = false;
	/**
	 * The comment being replied to. Null means the next send is a top-level comment on the log.
	 * Each CommentHandler reply and ShareLinkHandler reply resets it to null.
	 */
	private Comment clickedComt;
	private UserBean userBean;
	/**
	 * Operation codes stored in a CommentHandler. They select which local update runs after the
	 * server answers with what 0.
	 */
	private final int COMMENT = 1, LIKE = 2, CAMCEL_LIKE = 4, DELETE_COMMENT = 3;
	private boolean isScrollToBottom = false;
	/**
	 * Set after any successful like, unlike, comment or delete, so that goback reports the log as
	 * changed.
	 */
	private boolean isNeedFreshList = false;
	/**
	 * Share target chosen in the menu. ShareLinkHandler reads it once the link arrives: 1 shares
	 * to the friend circle and 2 shares to a friend.
	 */
	private int shareType;
	/**
	 * Held in dp until initPopupWindow converts both sizes to px in place. A second conversion
	 * would scale them twice.
	 */
	private int popHeight = 43;
	private int popWidth = 53;

	// 屏幕分辨率相关
	private LayoutProportion proportion;
	
	private ImageFetcher avatarImageFetcher;
	private ImageFetcher thumbImageFetcher;
	private LayoutInflater mInflater;
	private FPApp app;

	private HelpLogMenuUtil menuUtil;

	/**
	 * Views are bound and listeners set before initData fills them. menuUtil exists only when a
	 * log was passed, and the edit click checks for that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		setContentView(R.layout.activity_helplog_detail);
		app = (FPApp) getApplication();
		proportion = app.getProportion();
		mInflater = LayoutInflater.from(this);
		avatarImageFetcher = FPApp.getInstance().getPoorAvatarImageFetcher();
		// Both shared fetchers are restored before use. The thumbnail fetcher also gets a
		// placeholder drawable for grid cells that are still loading.
		avatarImageFetcher.restore();
		thumbImageFetcher = FPApp.getInstance().getThumbImageFetcher();
		thumbImageFetcher.restore();
		thumbImageFetcher.setLoadingImage(R.drawable.h);
		Intent intent = getIntent();
		// The same extra key is used when handing the log to AddLogActivity in menuHandler.
		helplog = (HelpLog) intent.getSerializableExtra("extra_help_log");
		isScrollToBottom = intent.getBooleanExtra(EXTRA_SCROLL_TO_BOTTOM, false);
		if (helplog != null)
			menuUtil = new HelpLogMenuUtil(HelpLogDetailActivity.this, menuHandler, helplog.id);
		userBean = FPApp.getInstance().getUser_2();
		initView();
		setProportion();
		initEvent();
		initPopupWindow();
		initData();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_MODIFY_LOG:
				Serializable object = data.getSerializableExtra("data");
				String id = data.getStringExtra(EXTRA_DEL_LOG_ID);
				// The editor returns either the edited log, which is then redrawn and flagged, or
				// an id. An id means the log was deleted there, so that id is passed up and this
				// page closes.
				if (object != null && object instanceof HelpLog) {
					helplog = (HelpLog) object;
					initData();
					isEditLog = true;
				} else {
					if (!StringUtil.isEmpty(id)) {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_DEL_LOG_ID, id);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
			case FORRESULT_POOR_DETAIL:
				// A deleted household closes this page at once. A modified one triggers a reload
				// of its summary from the server.
				if (data.getBooleanExtra("set_result_poor_deleted", false)) {
					isEditPoor = true;
					goback();
				} else if (data.getBooleanExtra("set_result_poor_modified", false)) {
					isEditPoor = true;
					refreshPoorInfo();
				}
				break;
			}
		}
	}

	/**
	 * Loads the household again by the log's poorid. RefreshPoorHandler hides the overlay and
	 * redraws the poor section.
	 */
	private void refreshPoorInfo() {
		PoorListTask task = new PoorListTask(this, new RefreshPoorHandler(), null);
		task.getPoorListByPoorId(helplog.poorid);
		baffleLay.setVisibility(View.VISIBLE);
	}

	/**
	 * Binds all views. The comment input box is built in code and attached to bottomLay, with
	 * input capped at 100 characters, and sendHandler receives its send events.
	 */
	private void initView() {
		titleLay = (RelativeLayout) findViewById(R.id.log_title_lay);
		gobacklay = (RelativeLayout) findViewById(R.id.log_goback);
		gobackImg = (ImageView) findViewById(R.id.log_goback_icon);
		title = (TextView) findViewById(R.id.log_title);
		editTv = (TextView) findViewById(R.id.log_edit);
		comtEntryUnderline = findViewById(R.id.comt_entry_underline);
		scrollView = (ScrollView) findViewById(R.id.logdetail_scollview);
		poorinfoAllLay = (RelativeLayout) findViewById(R.id.log_poor_person);
		workLogPoorInfo = (RelativeLayout) findViewById(R.id.poor_info_layout);
		workLogType = (RelativeLayout) findViewById(R.id.log_help_type);
		delLay = (RelativeLayout) findViewById(R.id.worklog_btn_lay);
		baffleLay = (RelativeLayout) findViewById(R.id.log_baffle_layer);
		rlHelpCost = (LinearLayout) findViewById(R.id.ll_help_cost);
		ProgressBar bar = (ProgressBar) findViewById(R.id.log_baffle_progress);
		poorTitleTv = (TextView) findViewById(R.id.log_poor_title);
		poorHead = (CircleTextImageView) findViewById(R.id.poor_head);
		poorNameTv = (TextView) findViewById(R.id.poor_person_name);
		poorInfoStateTv = (TextView) findViewById(R.id.poor_person_state);
		poorFamilyMemberTv = (TextView) findViewById(R.id.poor_person_family_member);
		poorHelpCountTv = (TextView) findViewById(R.id.poor_person_help_count);
		poorReasonTv = (TextView) findViewById(R.id.poor_person_reson);
		poorLeaveTv = (TextView) findViewById(R.id.poor_person_leave_date);
		typeName = (TextView) findViewById(R.id.typename);
		assistLay = (RelativeLayout) findViewById(R.id.assistLay);
		assistLine = findViewById(R.id.assistLayLine);
		content = (TextView) findViewById(R.id.help_content_edit);
		locationName = (TextView) findViewById(R.id.locationname);
		photoGridView = (NoScrollGrid) findViewById(R.id.photo_grid);
		photoGridView.setFocusable(false);
		worklogDateTv = (TextView) findViewById(R.id.help_date);
		poorStateTv = (TextView) findViewById(R.id.poor_state);
		logTypeTv = (TextView) findViewById(R.id.log_type);
		isPublicTv = (TextView) findViewById(R.id.is_public);
		poorStateLay = (RelativeLayout) findViewById(R.id.poor_state_lay);
		poorStateLine = findViewById(R.id.poor_state_line);
		delBtn = (Button) findViewById(R.id.del_btn);

		zanEntryLay = (RelativeLayout) findViewById(R.id.zan_entry_lay);
		zanEntryImg = (ImageView) findViewById(R.id.zan_entry);
		comtEntryLay = (RelativeLayout) findViewById(R.id.commend_entry_lay);
		comtEntryImg = (ImageView) findViewById(R.id.commend_entry);
		zanSumTv = (TextView) findViewById(R.id.zan_sum);
		comtSumTv = (TextView) findViewById(R.id.commend_sum);

		replyTriangleLay = (RelativeLayout) findViewById(R.id.reply_triangle_lay);
		whiteBottomLay = (RelativeLayout) findViewById(R.id.white_bottom);
		replyLay = (RelativeLayout) findViewById(R.id.reply_lay);
		zanLay = (RelativeLayout) findViewById(R.id.zan_lay);
		zanPeopleTv = (TextView) findViewById(R.id.zan_people);
		zanUnderline = (ImageView) findViewById(R.id.zan_underline);
		comtLay = (RelativeLayout) findViewById(R.id.comment_lay);
		commentListview = (ForScrollListView) findViewById(R.id.comment_list);
		bottomLay = (RelativeLayout) findViewById(R.id.help_log_bottom);
		inputBox = new BottomInputBox(this, sendHandler);
		inputBox.setMaxInputLenth(100);
		LayoutParams fillparent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomLay.addView(inputBox, fillparent);
	}

	/**
	 * Fills the page from helplog. It runs at start and again after an edit. Visibility is reset
	 * for most sections, but editTv is only ever made visible here. setPoorView runs first, so the
	 * poorid check below can still hide the acceptance row that it may have shown.
	 */
	private void initData() {
		if (helplog != null) {
			setPoorView(helplog.poor);
			if (!StringUtil.isEmpty(helplog.assistName)) {
				typeName.setText(helplog.assistName);
				assistLay.setVisibility(View.VISIBLE);
				assistLine.setVisibility(View.VISIBLE);
			} else {
				assistLay.setVisibility(View.GONE);
				assistLine.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(helplog.content))
				content.setText(helplog.content);
			if (helplog.pics != null && helplog.pics.size() > 0) {
				photoGridView.setVisibility(View.VISIBLE);
				photoGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				// Each grid cell gets a fixed width from calcColumnWidth. A tap opens the image
				// browser at the tapped position.
				photoGridView.setAdapter(new PicGridItemAdapter(0, helplog.pics, this, thumbImageFetcher, calcColumnWidth()));
				photoGridView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						imageBrower(arg2, helplog.pics);
					}
				});
			} else {
				photoGridView.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(helplog.address)) {
				locationName.setVisibility(View.VISIBLE);
				locationName.setText(helplog.address);
			} else {
				locationName.setVisibility(View.GONE);
			}

			// A date of 0 is treated as unset, and the text view keeps its layout default.
			if (helplog.date != 0)
				worklogDateTv.setText(Helper.formatTime(helplog.date, "yyyy年M月d日"));
			poorStateTv.setText(HelpLogUtil.getAcceptance(helplog.acceptance));
			// The edit entry appears only for the log's author, and only when the log is public or
			// still inside the edit window.
			if (!StringUtil.isEmpty(helplog.userid) && helplog.userid.equals(FPApp.getInstance().getUserId_2())&&(shareEnable() || editable()))
				editTv.setVisibility(View.VISIBLE);
			if (StringUtil.isEmpty(helplog.poorid)) {
				poorStateLay.setVisibility(View.GONE);
				poorStateLine.setVisibility(View.GONE);
				poorStateTv.setVisibility(View.GONE);
			}
			if (helplog.isPublic)
				isPublicTv.setText(getResources().getString(R.string.dialog_yes));
			else
				isPublicTv.setText(getResources().getString(R.string.dialog_no));
			if (helplog.logType != null && !StringUtil.isEmpty(helplog.logType.name))
				logTypeTv.setText(helplog.logType.name);
			// Every pass hides the delete button and its container.
			delBtn.setVisibility(View.GONE);
			delLay.setVisibility(View.GONE);
			setReply(helplog);
			// When opened to show comments, the page is scrolled to the bottom after 500 ms so the
			// comment list has been laid out. Otherwise the list is made unfocusable, so it cannot
			// pull the scroll position toward itself.
			if (isScrollToBottom) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(View.FOCUS_DOWN);
					}
				}, 500);
			} else {
				commentListview.setFocusable(false);
			}
		}
	}
	/**
	 * The log may be edited while its date is within the app-wide logvalid period, as judged by
	 * Helper.isLogInEditTime.
	 */
	private boolean editable() {
		return Helper.isLogInEditTime(helplog.date, FPApp.getInstance().logvalid);
	}
	/**
	 * Sharing is offered only for public logs.
	 */
	private boolean shareEnable() {
		return helplog.isPublic;
	}

	/**
	 * Adds a comment locally after the server has confirmed it. Nothing happens unless both the
	 * text and the new server id are non-empty. The comment list is created on first use, and the
	 * reply section is redrawn.
	 */
	public void addComment(String inputContent, String commentid, String replyToPeopleName) {
		if (!StringUtil.isEmpty(inputContent) && !StringUtil.isEmpty(commentid)) {
			Comment comment = buildTempComment(helplog.id, commentid, inputContent, replyToPeopleName);
			if (helplog != null) {
				if (helplog.comts == null) {
					ArrayList<Comment> commentlist = new ArrayList<Comment>();
					helplog.comts = commentlist;
				}
				helplog.comts.add(comment);
			}
			setReply(helplog);
		}
	}

	/* 构建临时Comment对象 */
	private Comment buildTempComment(String helpLogId, String comtId, String inputContent, String replyToPeopleName) {
		Comment comment = new Comment();
		comment.setHelpLogId(helpLogId);
		comment.setId(comtId);
		comment.setContent(inputContent);
		comment.setTo(replyToPeopleName);
		if (userBean != null) {
			comment.setSender(userBean.getId());
			comment.setSenderName(userBean.getName());
		}
		return comment;
	}

	/**
	 * Type 1 appends a like by the current user. Type -1 removes the first like whose person id
	 * matches the current user. Any other value changes nothing but still redraws the reply
	 * section.
	 */
	public void addOrCancelLike(int type) {
		if (helplog != null) {
			if (type == 1) {
				if (helplog.likes == null) {
					ArrayList<Like> likeList = new ArrayList<Like>();
					helplog.likes = likeList;
				}
				helplog.likes.add(new Like(userBean.getId(), userBean.getName()));
			} else if (type == -1) {
				if (helplog.likes != null) {
					for (int i = 0; i < helplog.likes.size(); i++) {
						if (!StringUtil.isEmpty(helplog.likes.get(i).getPeopleId())
								&& helplog.likes.get(i).getPeopleId().equals(userBean.getId())) {
							helplog.likes.remove(i);
							break;
						}
					}
				}
			}
		}
		setReply(helplog);
	}

	/**
	 * Removes the first comment whose id matches and redraws. If no comment matches, the list is
	 * left as it was, and it is still redrawn.
	 */
	public void delComment(String commentid) {
		if (!StringUtil.isEmpty(commentid)) {
			if (!StringUtil.isEmpty(helplog.id) && helplog.id.equals(helplog.id)) {
				ArrayList<Comment> comments = helplog.comts;
				if (comments != null) {
					for (int i = 0; i < comments.size(); i++) {
						Comment itemComt = comments.get(i);
						if (itemComt != null && !StringUtil.isEmpty(itemComt.getId())
								&& itemComt.getId().equals(commentid)) {
							helplog.comts.remove(i);
							break;
						}
					}
				}
			}
			setReply(helplog);
		}
	}

	/**
	 * Opens the photo viewer at the tapped index. Deletion is turned off, so the viewer can only
	 * browse.
	 */
	private void imageBrower(int index, ArrayList<FileBean> urls_) {
		Intent intent = new Intent(HelpLogDetailActivity.this, PhotoFilterActivity.class);
		intent.putExtra("image_urls", urls_);
		intent.putExtra("image_index", index);
		intent.putExtra("is_self_can_del", false);
		intent.putExtra("function", 1);
		HelpLogDetailActivity.this.startActivity(intent);
	}

	/* 计算GridView每一列的宽度 */
	private int calcColumnWidth() {
		int screenwidth = DensityUtil.getScreenWidth(HelpLogDetailActivity.this);
		int newwidth = screenwidth - DensityUtil.dip2px(HelpLogDetailActivity.this, 143);
		return newwidth / 3;
	}

	/**
	 * Wires the page-level clicks. Like and comment clicks are bound in setReply instead, because
	 * they capture the current log.
	 */
	private void initEvent() {
		gobacklay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goback();
			}
		});
		editTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (helplog != null) {
					if (menuUtil != null)
						menuUtil.showAvatarDialog(Helper.isLogInEditTime(HelpLogDetailActivity.this.helplog.date,FPApp.getInstance().logvalid),shareEnable());
				} else {
					T.showShort(FPApp.getInstance(), "帮扶日志为空");
				}
			}
		});
		delBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
		// Any touch on the scroll area dismisses the comment popup. Returning false lets the
		// scroll continue as normal.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				hidePopupWindow();
				return false;
			}
		});
		poorHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jump2PoorDetail();
			}
		});
		
		poorNameTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jump2PoorDetail();
			}
		});
	}
	
	/**
	 * Opens the household page for a result, so a delete or edit there comes back through
	 * FORRESULT_POOR_DETAIL.
	 */
	private void jump2PoorDetail(){
		Intent intent = new Intent(this, PoorDetailFragmentActivity.class);
		intent.putExtra(EXTRA_POOR, HelpLogUtil.buildPoor(helplog.poor));
		startActivityForResult(intent, FORRESULT_POOR_DETAIL);
	}

	/**
	 * Deletes the log on the server, with deleteHandler handling the reply. An empty id only shows
	 * a toast.
	 */
	private void delete() {
		if (!StringUtil.isEmpty(helplog.id)) {
			baffleLay.setVisibility(View.VISIBLE);
			new DoEditLogTask(HelpLogDetailActivity.this, deleteHandler, null).doDel(helplog.id);
		} else
			T.showLong(FPApp.getInstance(), "日志id为空");
	}

	/**
	 * Sends a result only if something changed here. Otherwise the caller gets the default result
	 * and does not need to refresh.
	 */
	private void goback() {
		if (isEditLog || isNeedFreshList || isEditPoor) {
			Intent intent = new Intent();
			intent.putExtra("data", helplog);
			HelpLogDetailActivity.this.setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * Tracks whether the comment box is open, so Back closes the box before it leaves the page.
	 */
	private boolean isInputBoxVisible = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch = false;
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
			dispatch = true;
			if (isInputBoxVisible){
				hideInputBox();
			}else{
				goback();
			}
		} else {
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	}

	/**
	 * Applies the app's screen-proportion sizes to the title bar height and the back icon.
	 */
	private void setProportion() {
		titleLay.getLayoutParams().height = proportion.titleH;
		Helper.setHeightAndWidth(gobackImg, proportion.title_backH, proportion.title_backW);
	}

	/**
	 * Three cases. A null poor hides the head and info but keeps their space (INVISIBLE). A poor
	 * with an empty name removes the whole poor section (GONE). Otherwise every field is filled.
	 */
	private void setPoorView(SimplePoorBean poor) {
		if (poor == null) {
			poorHead.setVisibility(View.INVISIBLE);
			workLogPoorInfo.setVisibility(View.INVISIBLE);
		} else if (StringUtil.isEmpty(poor.name)) {
			poorinfoAllLay.setVisibility(View.GONE);
		} else {
			poorinfoAllLay.setVisibility(View.VISIBLE);
			poorHead.setVisibility(View.VISIBLE);
			workLogPoorInfo.setVisibility(View.VISIBLE);
			FileBean avatar = new FileBean();
			avatar.setId(poor.fileid);
			avatar.setType(3);
			avatarImageFetcher.restore();
			avatarImageFetcher.loadImage(avatar, poorHead, 0);
			poorNameTv.setText(poor.name);
			poorInfoStateTv.setText(HelpLogUtil.getState(poor.state));
			// State 1 hides the acceptance row. Any other state shows it.
			if (poor.state == 1) {
				poorStateLay.setVisibility(View.GONE);
				poorStateLine.setVisibility(View.GONE);
			} else {
				poorStateLay.setVisibility(View.VISIBLE);
				poorStateLine.setVisibility(View.VISIBLE);
			}
			String textHelpCount = "帮扶次数：" + poor.helpcount + "次";
			String textFamilyMember;
			// Values 0 and -1 both mean there is no family count, so the no-value text is shown.
			if (poor.familynumber == 0 || poor.familynumber == -1) {
				textFamilyMember = "家庭人口：无";
			} else {
				textFamilyMember = "家庭人口：" + poor.familynumber + "人";
			}
			// Measures both labels at 16sp to choose the layout. If the two widths plus 118 dp
			// reach the screen width, the help count wraps below the family count. Otherwise it
			// sits to its right, 10 dp away. For example, 300 + 280 + 354 = 934 px on a 1080 px
			// screen fits on one line.
			Paint paint = new Paint();
			TextView tvTextView = new TextView(this);
			tvTextView.setTextSize(16);
			paint.setTextSize(tvTextView.getTextSize());
			int helpCountWidth = (int) Math.ceil(paint.measureText(textHelpCount));
			int familyMemberWidth = (int) Math.ceil(paint.measureText(textFamilyMember));
			RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (helpCountWidth + familyMemberWidth + DensityUtil.dip2px(this, 118) >= DensityUtil.getScreenWidth(this)) {
				params.addRule(RelativeLayout.BELOW, poorFamilyMemberTv.getId());
				params.setMargins(0, DensityUtil.dip2px(this, 6), 0, 0);
			} else {
				params.addRule(RelativeLayout.BELOW, poorNameTv.getId());
				params.addRule(RelativeLayout.RIGHT_OF, poorFamilyMemberTv.getId());
				params.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 6), 0, 0);
			}
			poorHelpCountTv.setLayoutParams(params);
			SpannableString ss = new SpannableString(textHelpCount);
			int length = String.valueOf(poor.helpcount).length();
			// Colours only the digits red. The label prefix is 5 characters long, so for helpcount
			// 12 the span covers indices 5 to 7, which is exactly "12".
			ss.setSpan(new ForegroundColorSpan(0xffe61616), 5, length + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			poorFamilyMemberTv.setText(textFamilyMember);
			poorHelpCountTv.setText(ss);
			if (StringUtil.isEmpty(poor.cause)) {
				poorReasonTv.setText("致贫原因：无");
			} else {
				poorReasonTv.setText("致贫原因：" + poor.cause);
			}
			// An expected exit time of 0 or -1 shows the no-value text instead of a date.
			if (poor.expecttime == 0 || poor.expecttime == -1) {
				poorLeaveTv.setText("预计脱贫时间：无");
			} else {
				poorLeaveTv.setText("预计脱贫时间：" + Helper.formatTime(poor.expecttime, "yyyy年M月d日"));
			}
		}
	}

	// 设置帮扶措施信息
	private void setTypeView(ArrayList<HelpTypeBean> helptype) {
		if (helptype != null && helptype.size() > 0) {
			typeName.setText("");
			int maxnamelength = HelpLogUtil.getMaxHelpTypeNameLength(helptype);
			StringBuilder textTitle = new StringBuilder();
			for (int i = 0; i < maxnamelength; i++) {
				textTitle.append("一");
			}
			Paint paint = new Paint();
			TextView tvTextView = new TextView(this);
			tvTextView.setTextSize(16);
			paint.setTextSize(tvTextView.getTextSize());
			int titleWidth = (int) Math.ceil(paint.measureText(textTitle.toString()));
			rlHelpCost.removeAllViews();
			for (HelpTypeBean helpTypeBean : helptype) {
				View view = mInflater.inflate(R.layout.item_help_cost, null);
				TextView tvname = (TextView) view.findViewById(R.id.tv_title);
				EditText etCost = (EditText) view.findViewById(R.id.et_cost);
				if (!StringUtil.isEmpty(helpTypeBean.cost)) {
					String cost = Helper.subZeroAndDot(helpTypeBean.cost);
					etCost.setText(cost);
				}
				etCost.setEnabled(false);
				etCost.setFocusable(false);
				tvname.setText(helpTypeBean.name);

				// The row is inflated without a parent, so it has layout params only after
				// addView. The width and height are therefore set after adding it. A single row is
				// 50 dp high, and several rows are 40 dp each.
				rlHelpCost.addView(view);
				tvname.getLayoutParams().width = titleWidth;
				if (helptype.size() == 1) {
					view.getLayoutParams().height = DensityUtil.dip2px(this, 50);
				} else {
					view.getLayoutParams().height = DensityUtil.dip2px(this, 40);
				}
			}
		} else {
			typeName.setText("");
			rlHelpCost.removeAllViews();
		}
	}

	/* 设置帮扶动态的赞和评论 */
	private void setReply(final HelpLog bean) {
		ArrayList<Like> likes = bean.likes;
		ArrayList<Comment> comments = bean.comts;
		setLikes(likes);
		setComments(bean, comments);
		if ((likes == null || likes.size() == 0) && (comments == null || comments.size() == 0)) {
			replyTriangleLay.setVisibility(View.GONE);
			replyLay.setVisibility(View.GONE);
			whiteBottomLay.setVisibility(View.GONE);
		} else {
			replyTriangleLay.setVisibility(View.VISIBLE);
			whiteBottomLay.setVisibility(View.VISIBLE);
			replyLay.setVisibility(View.VISIBLE);
			if (likes != null && likes.size() > 0 && comments != null && comments.size() > 0)
				zanUnderline.setVisibility(View.VISIBLE);
			else
				zanUnderline.setVisibility(View.INVISIBLE);
		}

		zanEntryLay.setOnClickListener(new View.OnClickListener() {
			// 点赞
			public void onClick(View v) {
				if (bean != null) {
					// The author cannot like their own log. Otherwise the click toggles: it sends
					// -1 if the current user already likes the log, else 1.
					if (bean.userid.equals(FPApp.getInstance().getUser_2().getId())) {
						T.showLong(HelpLogDetailActivity.this, "不能给自己点赞");
					} else {
						sendLike(bean.id, HelpLogUtil.isLike(bean.likes) ? -1 : 1);
					}
				}
			}
		});
		comtEntryLay.setOnClickListener(new View.OnClickListener() {
			// 评论
			public void onClick(View v) {
				// A top-level comment, so any earlier reply target is cleared.
				clickedComt = null;
				showInputBox();
				scroll2CommentPosition(comtEntryUnderline);
			}
		});
	}

	/* 设置帮扶动态的点赞 */
	public void setLikes(ArrayList<Like> likes) {
		if (likes != null && likes.size() > 0) {
			zanSumTv.setText(String.valueOf(likes.size()));
			if (HelpLogUtil.isLike(likes))
				zanEntryImg.setImageResource(R.drawable.zan_red_2x);
			else
				zanEntryImg.setImageResource(R.drawable.zan_hollow_2x);
			zanLay.setVisibility(View.VISIBLE);
			zanPeopleTv.setVisibility(View.VISIBLE);
			zanPeopleTv.setText(HelpLogUtil.getLikeNames(likes));
		} else {
			zanEntryImg.setImageResource(R.drawable.zan_hollow_2x);
			zanLay.setVisibility(View.GONE);
			zanPeopleTv.setVisibility(View.GONE);
			zanSumTv.setText("");
		}
	}

	/* 设置帮扶动态的评论 */
	private void setComments(final HelpLog helpLog, final ArrayList<Comment> comments) {
		if (comments != null && comments.size() > 0) {
			comtSumTv.setText(String.valueOf(comments.size()));
			commentListview.setDividerHeight(0);
			commentListview.setVisibility(View.VISIBLE);
			comtLay.setVisibility(View.VISIBLE);
			commentListview.post(new Runnable() {
				@Override
				public void run() {
					commentHeight = commentListview.getHeight();
				}
			});
			CommentAdapter4HelpLogDetail adapter = new CommentAdapter4HelpLogDetail(HelpLogDetailActivity.this,
					comments, null, mPopupWindow);
			adapter.setCallBack(new CommentAdapter4HelpLogDetail.CommentCallBack() {
				@Override
				public void onListenReply(Comment comt, View lineView) {
					clickedComt = comt;
					// Replying to one's own comment opens a plain box. Replying to anyone else
					// pre-fills a hint naming that sender.
					if (comt.getSenderName().equals(userBean.getName())) {
						showInputBox();
					} else {
						showInputBox("回复" + comt.getSenderName() + "：");
					}
					scroll2CommentPosition(lineView);
				}

				@Override
				public void onListenShowPopopWindow(Comment comment) {
				}

				@Override
				public void onListenDel(Comment comment) {
					if (helpLog != null && comment != null) {
						sendDelComment(comment.getId(), comment);
					}
				}

				@Override
				public void onListenHidePopopWindow() {
				}

			});
			commentListview.setAdapter(adapter);
		} else {
			commentListview.setVisibility(View.GONE);
			comtLay.setVisibility(View.GONE);
		}
	}

	/**
	 * Only set in setComments. Nothing shown here reads it.
	 */
	int commentHeight;

	/**
	 * Records where the tapped line is on screen before the keyboard opens. About 200 ms later it
	 * reads the input box position and scrolls by the difference, so the line sits just above the
	 * box. For example, a line at y 1500 and a box at y 1100 scroll the page down 400 px.
	 */
	private void scroll2CommentPosition(final View lineView) {
		final int[] coords = new int[2];
		lineView.getLocationOnScreen(coords);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showDialogOfComment(new CommentDialogListener() {
					@Override
					public void onShow(int[] currentCoords) {
						int scroolDistance = coords[1] - currentCoords[1];
						scrollView.smoothScrollBy(0, scroolDistance);
					}
				});
			}
		}, 100);
	}

	/**
	 * Receives the input box's on-screen coordinates once it has settled.
	 */
	public interface CommentDialogListener {
		void onShow(int[] currentCoords);
	}

	/* 输入框弹出时布局滚动到评论位置 */
	private void showDialogOfComment(final CommentDialogListener listener) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					final int[] coords = new int[2];
					inputBox.getLocationOnScreen(coords);
					listener.onShow(coords);
				}
			}
		}, 100);
	}

	/**
	 * Messages from BottomInputBox. what 0 carries the typed text and closes the box before
	 * sending. what 1 is ignored.
	 */
	private Handler sendHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				hideInputBox();
				String inputContent = (String) msg.obj;
				if (!StringUtil.isEmpty(inputContent))
					sendComment(inputContent);
				break;
			case 1:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/* 提交评论到服务器 */
	private void sendComment(String inputContent) {
		if (!StringUtil.isEmpty(inputContent) && helplog != null) {
			baffleLay.setVisibility(View.VISIBLE);
			DoCommentTask task = new DoCommentTask(HelpLogDetailActivity.this, new CommentHandler(COMMENT, helplog,
					clickedComt, inputContent), null);
			task.sendComment(helplog.id, inputContent, clickedComt == null ? null : clickedComt.getId());
		}
	}

	/* 提交删除评论到服务器 */
	private void sendDelComment(String commentid, Comment comment) {
		baffleLay.setVisibility(View.VISIBLE);
		DoDeleteCommentTask task = new DoDeleteCommentTask(HelpLogDetailActivity.this, new CommentHandler(DELETE_COMMENT,
				helplog, comment), null);
		task.delComment(commentid);
	}

	/* 发送点赞或取消点赞到服务器 */
	private void sendLike(String helpLogId, final int like) {
		baffleLay.setVisibility(View.VISIBLE);
		DoLikeTask task = new DoLikeTask(HelpLogDetailActivity.this, new CommentHandler(like == 1 ? LIKE : CAMCEL_LIKE,
				helplog), null);
		task.like(helpLogId, like);
	}

	/* 提交评论、点赞、取消点赞handler */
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

		public CommentHandler(int type, HelpLog helpLog, Comment comt, String inputContent) {
			this.type = type;
			this.helpLog = helpLog;
			this.comment = comt;
			this.content = inputContent;
			// The reply target's name is captured now, because clickedComt may change before the
			// server answers.
			if (comt != null) {
				replyToPeopleName = comt.getSenderName();
			}
		}

		public CommentHandler(int type, HelpLog helpLog, Comment comment) {
			this.type = type;
			this.helpLog = helpLog;
			this.comment = comment;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// The overlay is hidden whatever the result. Only what 0 (success) changes data.
			baffleLay.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				// Any successful operation marks the log as changed for the caller.
				isNeedFreshList = true;
				switch (type) {
				case COMMENT:
					String commentNewId = (String) msg.obj;
					addComment(content, commentNewId, replyToPeopleName);
					break;
				case LIKE:
					addOrCancelLike(1);
					break;
				case DELETE_COMMENT:
					delComment(comment.getId());
					break;
				case CAMCEL_LIKE:
					addOrCancelLike(-1);
					break;
				}
				break;
			case 1:
				break;
			}
			// After any reply, the next comment is top-level again.
			clickedComt = null;
			super.handleMessage(msg);
		}
	}

	/**
	 * On success, the deleted id goes back to the caller and the page closes. On failure, a String
	 * in obj is shown if present, otherwise a default message.
	 */
	private Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (baffleLay != null)
				baffleLay.setVisibility(View.GONE);
			if (msg.what == 0) {
				T.showLong(FPApp.getInstance(), "删除成功");
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEL_LOG_ID, helplog.id);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				if (msg.obj != null && msg.obj instanceof String) {
					String errorInfo = (String) msg.obj;
					T.showLong(FPApp.getInstance(), errorInfo);
				} else {
					T.showLong(FPApp.getInstance(), "删除失败");
				}
			}
		}
	};
	/**
	 * Menu choice: what 0 opens the editor for a result. Any other value is stored as the share
	 * target and starts the share-link request.
	 */
	private Handler menuHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Intent editIntent = new Intent(HelpLogDetailActivity.this, AddLogActivity.class);
				editIntent.putExtra("extra_help_log", helplog);
				startActivityForResult(editIntent, FORRESULT_MODIFY_LOG);
			} else {
				shareType = msg.what;
				if (helplog != null && !StringUtil.isEmpty(helplog.id))
					queryShareLink(helplog.id);
			}
		}
	};

	/**
	 * Opens the box with a hint, such as the reply prefix, and records that it is visible.
	 */
	private void showInputBox(String hint) {
		isInputBoxVisible = true;
		bottomLay.setVisibility(View.VISIBLE);
		inputBox.reset(hint);
	}

	/**
	 * Opens the box with its default state, for a top-level comment or a reply to oneself.
	 */
	private void showInputBox() {
		isInputBoxVisible = true;
		bottomLay.setVisibility(View.VISIBLE);
		inputBox.reset();
	}

	/**
	 * Only hides the container. The box's content is reset when it is shown again.
	 */
	private void hideInputBox() {
		isInputBoxVisible = false;
		bottomLay.setVisibility(View.GONE);
	}

	/**
	 * Asks the server for a share link to the current log. ShareLinkHandler completes the share.
	 */
	private void queryShareLink(String id) {
		if (helplog != null) {
			baffleLay.setVisibility(View.VISIBLE);
			DoShareLinkTask task = new DoShareLinkTask(HelpLogDetailActivity.this, new ShareLinkHandler(), null);
			task.getShareLink(helplog.id);
		}
	}

	/**
	 * Builds the share card and sends it to the target chosen in the menu. Nothing is shared
	 * unless the log has a username and a log type.
	 */
	private class ShareLinkHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			baffleLay.setVisibility(View.GONE);
			if (helplog != null && !StringUtil.isEmpty(helplog.username) && helplog.logType != null) {
				Bitmap picBitmap = null;
				// Uses the first picture entry that is not null and not a video. Its bitmap is
				// read from the local cache of downloaded small thumbnails.
				if (helplog.pics != null && helplog.pics.size() > 0) {
					FileBean fileBean = null;
					for (int i = 0; i < helplog.pics.size(); i++) {
						if (helplog.pics.get(i) == null || helplog.pics.get(i).isVideo) {
							continue;
						} else {
							fileBean = helplog.pics.get(i);
							break;
						}
					}
					if (fileBean != null) {
						String dataString = FileUtils.createFidFileName(fileBean.getType(), fileBean.getId());
						String thumbImagePath = FileUtils.getImageDownPathDir() + File.separator + "small_" + dataString;
						picBitmap = HelpLogMenuUtil.processBitmapByPath(thumbImagePath);
					}
				}
				// The title joins the author's name, the log date and the log type name. A title
				// ending in the type name "其他" has those 2 characters swapped for "日志".
				String title = helplog.username + "在" + CheckUtil.transferLongToDate(helplog.date) + "的" + helplog.logType.name;
				if (!StringUtil.isEmpty(title)&&title.endsWith("其他")){
					title = title.substring(0, title.length()-2);
					title = title + "日志";
				}
				String description = helplog.content;
				// A share happens only on what 0, with the link in obj. Share targets other than 1
				// and 2 do nothing.
				switch (msg.what) {
				case 0:
					String shareLink = (String) msg.obj;
					switch (shareType) {
					case 1:
						DoWXShare wXShare = new DoWXShare(HelpLogDetailActivity.this);
						wXShare.doSharetoFriendCircle(shareLink, title, description, picBitmap);//分享帮分日志到朋友圈附带链接
						break;
					case 2:
						DoWXShare wXShare1 = new DoWXShare(HelpLogDetailActivity.this);
						wXShare1.doShareToFriend(shareLink, title, description, picBitmap);
						break;
					}
					break;
				}
				clickedComt = null;
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Converts the popup sizes to px and inflates the popup view once. The adapter shows it for
	 * comment actions.
	 */
	private void initPopupWindow() {
		popHeight = DensityUtil.dip2px(this, popHeight);
		popWidth = DensityUtil.dip2px(this, popWidth);
		popupWindow = mInflater.inflate(R.layout.popupwindow, null);
		triangleDown = (ImageView) popupWindow.findViewById(R.id.pop_copy_bottom_triangle);
		triangleUp = (ImageView) popupWindow.findViewById(R.id.pop_copy_top_triangle);
		TextView view = (TextView) popupWindow.findViewById(R.id.pop_copy_body);
		getPopupWindowInstance();
	}

	/**
	 * Creates the popup only if none exists, so repeated calls reuse it. It closes on outside
	 * touches, and its touch interceptor passes every touch through.
	 */
	public void getPopupWindowInstance() {
		if (null == mPopupWindow) {
			mPopupWindow = new PopupWindow(popupWindow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
	}

	/**
	 * Safe to call before the popup exists. The scroll view calls it on every touch.
	 */
	public void hidePopupWindow() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * On success, the reloaded Poor in the bundle is turned into the simple form and stored on
	 * helplog, so goback returns it, then drawn. A missing Poor changes nothing.
	 */
	private class RefreshPoorHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			baffleLay.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				Poor refPoor = (Poor) bundle.getSerializable(EXTRA_POOR);
				if (refPoor != null) {
					SimplePoorBean simplePoor = HelpLogUtil.buildSimplePoor(refPoor);
					if (helplog != null)
						helplog.poor = simplePoor;
					setPoorView(simplePoor);
				}
				break;
			case 1:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
