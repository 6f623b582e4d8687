/*
 * Binds the comments of a help-log detail page to list rows, each showing an avatar, a coloured
 * "name 回复 target" line and the comment text, with bracketed face tags drawn as scaled images.
 * getView fills each row through setView, then attaches a tap listener and a long-press listener.
 * For the current user's own comments both listeners open the caller-supplied popup through
 * whenDel; a tap on anyone else's comment goes to CommentCallBack.onListenReply. whenDel stores
 * the comment in clickedComt, and the popup's click handler later hands that comment to
 * onListenDel. Every show and hide of the popup is reported to the callback.
 */
package com.cyvonia.aqfp.android.phone.helplog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.aqfp.android.phone.helplog.bean.Comment;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 扶贫日志详情中的评论Adapter
 *
 */
public class CommentAdapter4HelpLogDetail extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Comment> list_data;
	private FPApp mApp;
	/**
	 * Comment whose delete popup is currently open; written by whenDel and read when the popup
	 * itself is tapped.
	 */
	private Comment clickedComt;

	private UserBean userBean;
	private FPApp app;
	private ImageFetcher mAvatarImageFetcher;
	private LayoutProportion lp;
	private HashMap<String, Contact> conMap;
	/**
	 * ARGB colours: the lighter grey marks names, and COMMENT_CONTENT_COLOR marks body text and
	 * the "回复" joiner.
	 */
	private final int COMMENT_SENDER_COLOR = 0xff666666;
	private final int COMMENT_CONTENT_COLOR = 0xff333333;
	/**
	 * Face image size in dp; setContent converts it to pixels with DensityUtil.dip2px.
	 */
	private final int EMOJI_WIDTH = 20;
	private final int EMOJI_HEIGHT = 20;
	private PopupWindow mPopupWindow;
	private View popupView;
	ImageView triangleDown;
	ImageView triangleUp;
	/**
	 * Popup size used directly as pixels in whenDel's placement arithmetic, with no dp conversion.
	 */
	private int popHeight = 43;
	private int popWidth = 53;
	private CommentCallBack callBack = null;
	private Handler mHandler;
	private List<String> keys;

	public void setCallBack(CommentCallBack listener) {
		this.callBack = listener;
	}

	/**
	 * The user, layout proportion and contact map are read only when the app singleton is
	 * non-null, and stay null otherwise. The popup must already have a content view holding both
	 * triangle images, because they are looked up only here.
	 */
	public CommentAdapter4HelpLogDetail(Context context,
			ArrayList<Comment> list_data, Handler handler, PopupWindow popup) {
		super();
		this.mContext = context;
		this.list_data = list_data;
		mInflater = LayoutInflater.from(context);
		mApp = FPApp.getInstance();
		this.mHandler = handler;

		app = FPApp.getInstance();
		if (app != null) {
			userBean = app.getUser_2();
			lp = app.getProportion();// 获取缩放比例
			conMap = app.getContactMap();
		}
		mAvatarImageFetcher = FPApp.getInstance().getAvatarImageFetcher();
		mAvatarImageFetcher.restore();
		mPopupWindow = popup;
		popupView = mPopupWindow.getContentView();
		triangleDown = (ImageView) popupView
				.findViewById(R.id.pop_copy_bottom_triangle);
		triangleUp = (ImageView) popupView
				.findViewById(R.id.pop_copy_top_triangle);
		Set<String> keySet = FPApp.getInstance().getFaceMap().keySet();
		// A fresh ArrayList copy of the face tag keys, so it can be changed without touching the
		// key set of the app's face map.
		keys = new ArrayList<String>();// 必须可修改的List
		keys.addAll(keySet);
	}

	/**
	 * 添加新的评论
	 */
	public void addComment(Comment comment) {
		// A null list or a null comment is silently ignored. The comment is appended to the same
		// list object the adapter holds, so the caller's list grows as well.
		if (list_data != null) {
			if (comment != null) {
				list_data.add(comment);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if (position < list_data.size()) {
			return list_data.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 更新评论列表
	 *
	 * @param list
	 */
	public void updateList(ArrayList<Comment> list) {
		// Keeps the given reference without copying it, so later addComment calls append to this
		// list.
		this.list_data = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// This new holder is used only for a freshly inflated row; a recycled row swaps it for the
		// holder stored in its tag.
		ViewHolder holder = new ViewHolder();
		if (view == null) {
			view = mInflater.inflate(R.layout.item_comment_detail, parent,
					false);
			holder.img_head = (CircleTextImageView) view
					.findViewById(R.id.sender_face);
			holder.senderTv = (TextView) view.findViewById(R.id.tv_sender);

			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.divider = view.findViewById(R.id.divider);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final Comment item = list_data.get(position);
		setView(holder, item, position);
		// 长按删除
		view.setOnLongClickListener(new CommentDeleteClickListener(item, holder));
		// 点击回复
		view.setOnClickListener(new CommentReplyClickListener(item, holder.divider, holder));
		// Only the last row gets the page-background divider, so no divider line shows below the
		// final comment. With 3 comments, only position 2 gets page_bg.
		if (position + 1 == list_data.size()) {
			holder.divider.setBackgroundResource(R.color.page_bg);
		} else {
			holder.divider.setBackgroundResource(R.color.item_divider);
		}
		return view;
	}

	private void setView(ViewHolder holder, Comment comment, int position) {
		String fid = getFaceFid(comment.getSender());
		setAvatar(holder, comment.getSenderName(), fid, position);
		// The raw sender id written here is replaced almost at once by setSender's styled name
		// text.
		if (!StringUtil.isEmpty(comment.getSender())) {
			holder.senderTv.setText(comment.getSender());
		}
		setSender(holder, comment);
		setContent(holder, comment.getContent());
	}

	/**
	 * 长按删除事件
	 */
	private class CommentDeleteClickListener implements View.OnLongClickListener {
		private Comment comment;
		private ViewHolder hodler;

		public CommentDeleteClickListener(Comment comment, ViewHolder holder) {
			this.comment = comment;
			this.hodler = holder;
		}

		/**
		 * Returning true consumes the long press, so the row's tap listener does not also fire.
		 * When the check fails, false is returned and the tap behaves normally.
		 */
		@Override
		public boolean onLongClick(View view) {
			boolean result = false;
			// 所点击的评论条目已填充，并且是自己的评论时才可删除
			if (comment != null
					&& userBean != null
					&& !StringUtil.isEmpty(comment.getId())
					&& !StringUtil.isEmpty(comment.getSender())
					&& comment.getSender().equals(userBean.getId())) {
				whenDel(view,comment,this.hodler);
				result = true;
			}
			return result;
		}
	}

	/**
	 * 点击动态或评论、赞，显示删除界面后回调
	 *
	 */
	private void whenDel(View view, final Comment comment,ViewHolder holder) {
		hidePopupWindow();
		int[] location = new int[2];
		holder.tv_name.getLocationOnScreen(location);
		// Height of HelpLogActivity's filter bar, counted only while that bar is visible, because
		// it covers the top of the list.
		int filterHeigth = 0;
        if(mContext instanceof HelpLogActivity){
            View filterLay = ((HelpLogActivity)mContext).filterLay;
            if(filterLay.getVisibility() == View.VISIBLE){
            	filterHeigth = filterLay.getHeight();
            }
        }
		int xPos = 0, yPos = 0;
		// Room above equals the text's screen y minus the status bar, title bar and filter bar.
		// Example: y=400, status 50, title 96, filter 0 gives 254, which is more than 43, so the
		// popup goes above.
		if (location[1] - FPApp.getInstance().getStatusHeight() - lp.titleH - filterHeigth > popHeight) {
			triangleDown.setVisibility(View.VISIBLE);
			triangleUp.setVisibility(View.GONE);
			// Centres the popup on the row view, not on the text view. Example: x=30, row width
			// 720 gives 30 + 360 − 26 = 364.
			xPos = location[0] + view.getWidth() / 2 - popWidth
					/ 2;
			int line = holder.tv_name.getLineCount();
			// One text line's height. Example: a 120 px text view with 3 lines gives 40, so yPos =
			// 400 − 43 − 40 = 317.
			int tvH = holder.tv_name.getHeight()/line;
			yPos = location[1] - popHeight - tvH;
		} else {
			triangleDown.setVisibility(View.GONE);
			triangleUp.setVisibility(View.VISIBLE);
			xPos = location[0] + view.getWidth() / 2 - popWidth
					/ 2;
			// Below the comment: the text's screen y plus the whole row's height.
			yPos = location[1] + view.getHeight();
		}
		if (popupView != null) {
			// The popup's click handler is set again on every show because the popup is shared.
			popupView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callBack != null) {
						// Reads clickedComt at tap time: the comment that opened the popup, by a
						// tap or a long press. The listener is set each time the popup is shown,
						// since every redraw makes a new adapter sharing the one popup.
						callBack.onListenDel(clickedComt);
					}
					hidePopupWindow();
				}
			});
		}
		mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, xPos, yPos);
		// Recorded after showing; a popup tap can only arrive later, so it reads this value.
		clickedComt = comment;
		if (callBack != null) {
			callBack.onListenShowPopopWindow(comment);
		}
	}

	/**
	 * 隐藏删除弹出框
	 */
	public void hidePopupWindow() {
		// The hide callback runs whenever a popup exists, even if it was not showing. Because
		// whenDel calls this first, the callback gets a hide before each show.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			if (callBack != null) {
				callBack.onListenHidePopopWindow();
			}
		}
	}

	/**
	 * The old list object is cleared before the switch, so a caller still holding it sees it
	 * emptied. The view is not refreshed here.
	 */
	public void setList_data(ArrayList<Comment> list_data) {
		if (list_data != null) {
			this.list_data.clear();
			this.list_data = null;
			this.list_data = list_data;
		}
	}

	/**
	 * 设置单个联系人头像
	 */
	private void setAvatar(ViewHolder holder, String username, String fileid,
			int position) {
		// 设置图片
		FileBean fileBean = new FileBean();
		// The id is null when getFaceFid finds no contact; the bean is passed to the fetcher
		// anyway.
		fileBean.setId(fileid);
		fileBean.setType(2);
		mAvatarImageFetcher.loadCircleImage(fileBean, holder.img_head, position);
	}

	// 根据联系人id获取人的头像id
	private String getFaceFid(String contactId) {
		// Returns null when there is no contact map, no logged-in user, an empty id, or no contact
		// for that id.
		if (conMap != null && userBean != null && !StringUtil.isEmpty(contactId)) {
			Contact contact = conMap.get(contactId);
			if (contact != null) {
				return contact.getFileid();
			}
		}
		return null;
	}

	private void setSender(ViewHolder holder, Comment comment) {
		String staffname = comment.getSenderName();
		String toName = comment.getTo();
		holder.senderTv.setText("");
		SpannableString ss;
		// A null or empty reply target shows only the sender's name. Example: "A" replying to "B"
		// gives "A回复B", coloured grey over 0–1, darker over 1–3 and grey over 3–4.
		if (toName != null && !toName.equals("")) {
			String fullName = staffname + "回复" + toName;
			ss = new SpannableString(fullName);
			ss.setSpan(new ForegroundColorSpan(COMMENT_SENDER_COLOR), 0,
					staffname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体色和位置
			ss.setSpan(new ForegroundColorSpan(COMMENT_CONTENT_COLOR),
					staffname.length(), (staffname + "回复").length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(COMMENT_SENDER_COLOR),
					(staffname + "回复").length(), (staffname + "回复" + toName)
							.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ss = new SpannableString(staffname);
			ss.setSpan(new ForegroundColorSpan(COMMENT_SENDER_COLOR), 0,
					staffname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体颜色
		}
		holder.senderTv.setText(ss);
	}

	private class ViewHolder {
		private CircleTextImageView img_head;
		private TextView senderTv;
		private TextView tv_name;

		private View divider;
	}

	private void setContent(ViewHolder holder, String content) {
		if (content == null) {
			content = "";
		}
		// commentStr stays whole, donePart is the part already handled, and subContent is what
		// remains. Span offsets come from lengths of donePart plus pieces, so they index into the
		// whole string.
		String commentStr = content;
		String donePart = "";
		SpannableString mSpannableString = new SpannableString(commentStr);
		if (!StringUtil.isEmpty(content)) {
			String subContent = content;
			while (!StringUtil.isEmpty(subContent)) {
				// 处理表情或者特殊标签
				int beginIndex = subContent.indexOf('[');
				// With no '[', the search starts at −1, which scans from the start. With no ']',
				// endIndex becomes 0. Either case fails the test below and falls through to the
				// plain-text branch.
				int endIndex = subContent.indexOf(']', beginIndex);
				endIndex++;// 取差
				// Example "hi[smile]ok": begin 2, end 9. "hi" is coloured over 0–2 and the tag
				// gets a span over 2–9. donePart then becomes "hi[smile]" and subContent becomes
				// "ok", which is later coloured over 9–11.
				if (beginIndex >= 0 && endIndex > beginIndex) {
					// 处理完整的自定义表情标签
					// 原始表情
					String emojiStr = subContent.substring(beginIndex, endIndex);
					String beforeEmoji = "";
					if (beginIndex > 0) {
						// 表情之前的字符串
						beforeEmoji = subContent.substring(0, beginIndex);
						mSpannableString.setSpan(new ForegroundColorSpan(
								COMMENT_CONTENT_COLOR), donePart.length(),
								(donePart + beforeEmoji).length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 正文字体颜色
					}
					// 判断表情是否在Emoji表情列表中, 若存在, 则显示表情图片
					if (!StringUtil.isEmpty(emojiStr)) {
						Integer faceId = FPApp.getInstance().getFaceMap()
								.get(emojiStr);
						// A tag missing from the face map gets no span of any kind. A known tag
						// whose bitmap is missing is coloured as text.
						if (faceId != null) {
							Bitmap bitmap = FPApp.getInstance()
									.getFaceDrawableMap().get(faceId);
							if (bitmap != null) {
								int rawHeigh = bitmap.getHeight();
								int rawWidth = bitmap.getWidth();
								// 要改变成的宽度
								int newHeight = DensityUtil
										.dip2px(mContext, EMOJI_WIDTH);
								int newWidth = DensityUtil.dip2px(mContext,
										EMOJI_HEIGHT);
								// 计算出缩放比例
								float heightScale = ((float) newHeight)
										/ rawHeigh;
								float widthScale = ((float) newWidth) / rawWidth;
								// 矩阵
								Matrix matrix = new Matrix();
								// 缩放图片
								matrix.postScale(widthScale, heightScale);
								// 获得新的图片
								Bitmap newBitmap = Bitmap.createBitmap(bitmap,
										0, 0, rawWidth, rawHeigh, matrix, true);
								ImageSpan imageSpan = new ImageSpan(mContext,
										newBitmap);
								mSpannableString.setSpan(imageSpan,
										(donePart + beforeEmoji).length(),
										(donePart + beforeEmoji + emojiStr)
												.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								mSpannableString.setSpan(new ForegroundColorSpan(
										COMMENT_CONTENT_COLOR),
										(donePart + beforeEmoji).length(),
										(donePart + beforeEmoji + emojiStr)
												.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 正文字体颜色
							}
						}
					}
					// Stops when the tag ends the string, since nothing is left to colour.
					if (endIndex >= subContent.length()) {
						// 后面没有内容了
						break;
					} else {
						donePart = donePart + beforeEmoji + emojiStr;
						subContent = commentStr.substring(donePart.length(),
								commentStr.length());
					}
				} else {
					// 未找到完整标签
					mSpannableString.setSpan(new ForegroundColorSpan(
							COMMENT_CONTENT_COLOR), donePart.length(),
							commentStr.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 正文字体颜色
					break;
				}
			}
		}
		// Set even for empty content, so a recycled row never keeps its old text.
		holder.tv_name.setText(mSpannableString);
	}

	/*------------------------------------对于评论并回复监听----------------------------------------*/
	/**
	 * 回复
	 */
	private class CommentReplyClickListener implements View.OnClickListener {
		private Comment comment;
		private View divider;
		private ViewHolder holder;

		public CommentReplyClickListener(Comment comment, View divider, ViewHolder holder) {
			this.comment = comment;
			this.divider = divider;
			this.holder = holder;
		}

		/**
		 * Does nothing when no callback is set. Own comments open the delete popup, as a long
		 * press does; other comments are passed to onListenReply together with this row's divider.
		 */
		@Override
		public void onClick(final View v) {
			if (callBack != null) {
				if (comment != null && userBean != null
						&& !StringUtil.isEmpty(comment.getId())
						&& !StringUtil.isEmpty(comment.getSender())
						&& comment.getSender().equals(userBean.getId())) {
					whenDel(v,comment,holder);
				} else {
					callBack.onListenReply(comment, divider);
				}
			}
		}
	}

	/**
	 * 操作事件的回调，和具体销毁的实现，都可以为空，任意实现接口方法，不一定回调时都要去销毁点击回复框。
	 * 例如点击“赞”的操作时就没有点击回复框的存在，但依然会调用对应的实现方法。
	 *
	 */
	public interface CommentCallBack {
		/**
		 * 点击"回复"按钮时的回调，部分实现需要关闭点击回复框
		 *
		 * @param comment
		 * @param divider
		 */
		void onListenReply(Comment comment, View divider);

		/**
		 * 点击删除时回调
		 *
		 * @param comment
		 */
		void onListenDel(Comment comment);

		/**
		 * 当点击回复和删除其中一个show出图片文本删除框受调用此方法
		 *
		 * @param comment
		 */
		void onListenShowPopopWindow(Comment comment);

		/**
		 * 当关闭这个图片文本框支持调用此方法
		 *
		 */
		void onListenHidePopopWindow();
	}
}
