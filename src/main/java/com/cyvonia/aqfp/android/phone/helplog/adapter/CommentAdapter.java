/*
 * Shows a list of comments as single styled text rows, each reading "sender：content" or
 * "sender回复target：content", with bracketed emoji tokens swapped for scaled face bitmaps from the
 * app's face maps. getView binds a row through setView, then setComment and setContent, and
 * attaches fresh click and long-click listeners for that row's comment. Tapping or long-pressing
 * the current user's own comment shows one shared PopupWindow above or below the row. A click on
 * that popup reports clickedComt to the CommentCallBack as a delete. Other taps ask the callback
 * to reply. When isShowLookMore is on, the last row can also show a "look more" footer.
 */
package com.cyvonia.aqfp.android.phone.helplog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.aqfp.android.phone.helplog.bean.Comment;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommentAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<Comment> list_data;
	private LayoutInflater	mInflater;
	private FPApp mApp;
	private Handler	mHandler;
	private UserBean userBean;
	private LayoutProportion lp;
	/**
	 * Supplied by the caller and shared: its content view holds both arrow images, and the delete
	 * click handler is set on it before each show.
	 */
	private   PopupWindow mPopupWindow;
	private View popupView;
	private final int COMMENT_SENDER_COLOR=  0xff666666;
	private final int COMMENT_CONTENT_COLOR = 0xff333333;
	private CommentCallBack callBack;
	private List<String> keys;
	private final int EMOJI_WIDTH = 20;
	private final int EMOJI_HEIGHT = 20;
	/**
	 * The comment whose popup is showing now. The popup's click handler reads it, so it must be
	 * set for each show.
	 */
	private Comment clickedComt;
	/**
	 * Used as raw pixels in whenDel's position maths, with no dp conversion.
	 */
	private int popHeight = 43;	// 弹窗高度
	private int popWidth = 53;	// 弹窗宽度
	/**
	 * Picks the row and divider background and allows the footer.
	 */
	private boolean isShowLookMore = false;
	/**
	 * Total number of comments. The footer shows only when this is above 6.
	 */
	private int commentSum = 0;
	
	/**
	 * Arrow images inside the popup view; whenDel shows exactly one of them to point at the row.
	 */
	ImageView triangleDown,triangleUp;
	
	public CommentAdapter(Context cxt, ArrayList<Comment> list, Handler handler, boolean isShowLookMore, int commentSum, PopupWindow mPopupWindow) {
		
		callBack = null;
		this.mContext=cxt;
		this.list_data=list;
		this.mInflater=LayoutInflater.from(cxt);
		this.mApp=FPApp.getInstance();
		this.mHandler=handler;
		this.userBean = FPApp.getInstance().getUser_2();
		this.lp = FPApp.getInstance().getProportion();
		this.isShowLookMore = isShowLookMore;
		this.commentSum = commentSum;
		this.mPopupWindow = mPopupWindow;
		
		popupView = mPopupWindow.getContentView();
		triangleDown = (ImageView) popupView.findViewById(R.id.pop_copy_bottom_triangle);
		triangleUp = (ImageView) popupView.findViewById(R.id.pop_copy_top_triangle);

		Set<String> keySet = FPApp.getInstance().getFaceMap().keySet();
		keys = new ArrayList<String>();
		keys.addAll(keySet);
		
	}
	
    public void setCallBack(CommentCallBack listener){
        this.callBack=listener;
    }
    
    /**
     * Ignores a null comment or a null list. It adds to the list reference held here, so a caller
     * sharing that list sees the new item too.
     */
    public void addComment(Comment comment){
    	if (this.list_data!=null&&comment!=null) {
    		this.list_data.add(comment);
    		notifyDataSetChanged();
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
		// Returns null for a position past the end instead of throwing.
		return position < list_data.size() ? list_data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateList(ArrayList<Comment> list) {
		list_data = list;
		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position,View convertView,ViewGroup parent) {
		
		// A new holder is built each time; when a view is recycled, the one stored in its tag
		// replaces it.
		ViewHolder holder =new ViewHolder();

		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.item_comment, parent, false);
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			holder.lookMoreTv = (TextView) convertView.findViewById(R.id.tv_more);
			holder.moreLay = (RelativeLayout) convertView.findViewById(R.id.look_more_lay);
			holder.divider=convertView.findViewById(R.id.divider);
			convertView.setTag(holder);
		}else {
			holder =(ViewHolder)convertView.getTag();
		}
		Comment comment=list_data.get(position);
		
		this.setView(holder, comment, position);

		// Listeners are rebuilt on every bind, because recycled views must act on the comment now
		// shown, not the one bound before.
		convertView.setOnLongClickListener(new CommentDeleteClickListener(comment, holder));
		convertView.setOnClickListener(new CommentReplyClickListener(comment, holder.divider, holder));
		
		holder.moreLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 if(callBack!=null){
					 callBack.onListenMoreComment();
				 }
			}
		});

		return convertView;
	}

	
	private void setView(ViewHolder holder , Comment comment, int position){
		holder.tv_name.setMinimumHeight(DensityUtil.dip2px(mContext, 23));

		if(isShowLookMore){
			holder.tv_name.setBackgroundResource(R.drawable.item_comment_bg_x);
			holder.divider.setBackgroundColor(Color.parseColor("#F6F6F6"));
		}else{
			holder.tv_name.setBackgroundResource(R.drawable.item_bg_white_x);
			holder.divider.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		
		this.setComment(holder, comment, position);
		
		// The footer goes only on the last row. For example, commentSum 9 with 6 loaded rows shows
		// it at position 5; commentSum 6 never shows it.
		if (isShowLookMore && commentSum > 6 && (position + 1) == list_data.size()) {
			holder.moreLay.setVisibility(View.VISIBLE);
		}else {
			holder.moreLay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Puts the popup above the row when the room between the text's top and the bottom of the
	 * status bar, title bar and (if visible) filter bar is larger than popHeight; otherwise it
	 * goes below. For example, top y 400, status bar 50, titleH 100 and no filter give 250 > 43,
	 * so it goes above. The popup is centred horizontally on the clicked view using popWidth.
	 */
	private void whenDel(View v, Comment	comment, ViewHolder holder){
		hidePopupWindow();

		final int[] location = new int[2];
		holder.tv_name.getLocationOnScreen(location);
		int xPos;
		int yPos;

		int filterHeigth = 0;
		
		if(mContext instanceof HelpLogActivity && ((HelpLogActivity)mContext).filterLay.getVisibility() == View.VISIBLE){
			filterHeigth = ((HelpLogActivity)mContext).filterLay.getHeight();
		}
		
		if(location[1]  - FPApp.getInstance().getStatusHeight() - lp.titleH - filterHeigth > popHeight){	// 在上面展示
			triangleDown.setVisibility(View.VISIBLE);
			triangleUp.setVisibility(View.GONE);

			xPos = location[0] + v.getWidth() / 2 - popWidth/2;
			
			int line = holder.tv_name.getLineCount();
			// Height of one text line, so the popup sits one line-height above the text's top
			// edge.
			int tvH = holder.tv_name.getHeight() / line;
			yPos = location[1] - popHeight - tvH;
		}else{	// 在下面展示
			triangleDown.setVisibility(View.GONE);
			triangleUp.setVisibility(View.VISIBLE);

			xPos = location[0] + v.getWidth() / 2 - popWidth/2;
			// Below the clicked view: starts at the view's bottom edge.
			yPos = location[1] + v.getHeight();
		}
		
		if (popupView != null) {
			// The same popup view is reused for every row and every adapter, so its handler is
			// set each time it is shown (by a tap or a long press) and reads this adapter's
			// clickedComt, which is set just after showing the popup.
			popupView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(callBack != null){
						callBack.onListenDel(clickedComt);
					}
					hidePopupWindow();
				}
			});
		}
		// Gravity 0 means xPos and yPos are taken as screen coordinates.
		mPopupWindow.showAtLocation(v, 0, xPos,yPos);
		clickedComt = comment;

		if(callBack != null){
			callBack.onListenShowPopopWindow(comment);
		}
	}
	

	
	/**
	 * Dismisses the popup and tells the callback. whenDel calls it before each show, and the
	 * popup's click handler calls it after reporting a delete.
	 */
	public  void hidePopupWindow(){
       if (mPopupWindow != null){
        mPopupWindow.dismiss();
        if(callBack != null){
        	callBack.onListenHidePopopWindow();
        }
       }
   }

	
	/**
	 * A null argument is ignored. Otherwise it empties the old list, which any holder of that same
	 * list will notice, then swaps in the new one. Unlike updateList, it does not redraw.
	 */
	public void setList_data(ArrayList<Comment> list_data) {
		if (list_data != null) {
			this.list_data.clear();
			this.list_data = null;
			this.list_data = list_data;
		}
	}

	/** 根据评论的格式（某人回复某人） 处理评论的内容的各区间颜色
	 * @param holder
	 * @param comment 评论
	 * @param position 当前评论排位
	 */
	private void setComment(ViewHolder holder , Comment comment, int position){
		
		String staffname = comment.getSenderName();
		String toName = comment.getTo();
		holder.tv_name.setText("");
		String content = comment == null ? "" : comment.getContent();
		content = content == null ? "" : content;
		String commentStr, doString;
		SpannableString mSpannableString ;
		
		// Reply format. For sender "Ann" and target "Bo", the text is "Ann回复Bo：…". Sender colour
		// covers 0–3, content colour covers "回复" at 3–5, and sender colour covers "Bo" at 5–7 and
		// "：" at 7–8. doString (length 8) marks where the content starts.
		if (toName != null && !toName.equals("")) {
			commentStr = staffname + "回复" + toName + "：" + content;
			mSpannableString = new SpannableString(commentStr);
			mSpannableString.setSpan(new ForegroundColorSpan(COMMENT_SENDER_COLOR), 0, staffname.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannableString.setSpan(
					new ForegroundColorSpan(COMMENT_CONTENT_COLOR)
					, staffname.length()
					, (staffname+"回复").length(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			mSpannableString.setSpan(new ForegroundColorSpan(COMMENT_SENDER_COLOR), (staffname+"回复").length(), (staffname+"回复"+toName).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannableString.setSpan(new ForegroundColorSpan(COMMENT_SENDER_COLOR), (staffname+"回复"+toName).length(), (staffname+"回复"+toName+"：").length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			doString = staffname + "回复" + toName + "：";
		}else{
			commentStr = staffname + "：" + content;
			mSpannableString = new SpannableString(commentStr);
			mSpannableString.setSpan(new ForegroundColorSpan(COMMENT_SENDER_COLOR), 0, staffname.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannableString.setSpan(new ForegroundColorSpan(COMMENT_SENDER_COLOR), staffname.length(), (staffname + "：").length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			doString = staffname + "：";
		}
		
		// Styles only the content part, from doString's length onward; the prefix spans above are
		// already set.
		setContent(commentStr, doString, content, mSpannableString);
			
		holder.tv_name.setText(mSpannableString);
	}
	
	/**  根据评论的内容格式各区间颜色
	 * @param commentStr
	 * @param doString
	 * @param content
	 * @param mSpannableString
	 */
	private void setContent(String commentStr, String doString, String content, SpannableString mSpannableString){

		// Walks the content one bracket token at a time, keeping every span offset absolute in
		// commentStr. Text before a token gets content colour. A token with a face bitmap becomes
		// an ImageSpan, and a known token without a bitmap gets content colour. A token not in the
		// face map gets no span. Text after the last token, or all text when there is no complete
		// "[...]", gets content colour.
		if (!StringUtil.isEmpty(content)) {
			String subContent = content;

			while(!StringUtil.isEmpty(subContent)){
				int beginIndex = subContent.indexOf('[');
				// Without '[' the search starts at -1 and is treated as 0, and beginIndex < 0 then
				// sends this to the plain-text branch. A '[' with no later ']' gives endIndex 0,
				// which does the same.
				int endIndex = subContent.indexOf(']', beginIndex)+1;
				if (beginIndex >= 0 && endIndex > 0) { // 如果包含表情
					String emoji = subContent.substring(beginIndex, endIndex);
					String before = "";
					int start;
					int end;

					if(beginIndex > 0){
						before = subContent.substring(0,	beginIndex);
						
						start = doString.length();
						end = (doString + before).length();
						mSpannableString.setSpan(	new ForegroundColorSpan(COMMENT_CONTENT_COLOR),start, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);									
					}

					if(!StringUtil.isEmpty(emoji)){
						Integer id = FPApp.getInstance().getFaceMap().get(emoji);
						if(id!=null){
							Bitmap b = FPApp.getInstance().getFaceDrawableMap().get(id);
							if(b!=null){
								
								int rawHeigh = b.getHeight();
								int rawWidth = b.getWidth();
								
								// Scales to a 20 by 20 dp square whatever the source aspect ratio,
								// so non-square faces are stretched.
								int newHeight = DensityUtil.dip2px(mContext, this.EMOJI_HEIGHT);
								int newWidth = DensityUtil.dip2px(mContext, this.EMOJI_WIDTH);
								// 缩放比例
								float scaleHeigth = (float)newHeight / rawHeigh;
								float scaleWidth = (float)newWidth / rawWidth;
								// 创建操作图片用的matrix对象
								Matrix matrix = new Matrix();
								// 缩放图片动作
								matrix.postScale(scaleWidth,scaleHeigth);
			
								Bitmap face = Bitmap.	createBitmap(b, 0, 0, rawWidth, rawHeigh, matrix, true);
									
								ImageSpan imageSpan = new ImageSpan(mContext, face);
							
								start = (doString + before).length();
								end = (doString + before + emoji).length();
									
								mSpannableString.setSpan(imageSpan, 
										 start,	end		, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);				

							}else{
								start = (doString + before).length();
								end = (doString + before + emoji).length();
								
								mSpannableString.setSpan(new ForegroundColorSpan(COMMENT_CONTENT_COLOR), start, end,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
					// The token ends the content, so nothing is left to style.
					if(endIndex >= subContent.length()){
						subContent = null;
					}else{
						doString = doString + before + emoji;
						// Moves the prefix past the text and token just handled and slices the
						// rest from commentStr. With prefix length 8 and content "hi[smile]ok",
						// "hi" is styled at 8–10 and the token at 10–17, then the next pass
						// colours "ok" from 17 to the end.
						subContent = commentStr.substring(doString.length(),
							commentStr.length());
					}
			
				} else {
					mSpannableString.setSpan(new ForegroundColorSpan(COMMENT_CONTENT_COLOR), doString.length(),
							commentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					subContent = null;
				}
			}
	
		}
	}


	/**
	 * Does nothing without a callback. For a comment with an id sent by the current user, it opens
	 * the delete popup; for any other comment, it passes the comment and this row's divider to
	 * onListenReply.
	 */
	private class CommentReplyClickListener implements OnClickListener{
		private View divider;
		private ViewHolder holder;
		private Comment comment;

		public CommentReplyClickListener(Comment comment, View divider, ViewHolder holder){
			this.comment = comment;
			this.divider = divider;
			this.holder = holder;
		}

		@Override
		public void onClick(final View v) {
			if(callBack!=null){
				if(comment != null && userBean != null && !StringUtil.isEmpty(comment.getId())
						&& !StringUtil.isEmpty(comment.getSender()) && comment.getSender().equals(userBean.getId())){
					
					whenDel(v, comment, holder);
					
				}else{
					callBack.onListenReply(comment, divider);
				}
			}
		}
		
	}
	
	/**
	 * Opens the popup only for the current user's own comment with an id, and returns true then so
	 * the press is consumed. Otherwise it returns false so the view handles the event as usual.
	 */
	private class CommentDeleteClickListener implements OnLongClickListener{

		private Comment	comment;
		private ViewHolder hodler;
		
		public CommentDeleteClickListener(Comment comment, ViewHolder holder){
			this.comment = comment;
			this.hodler = holder;
		}
		
		@Override
		public boolean onLongClick(View v) {
			boolean flag = false;
			if(comment != null && userBean != null && !StringUtil.isEmpty(comment.getId()) && !StringUtil.isEmpty(comment.getSender()) 
					&& comment.getSender().equals(userBean.getId())){
				whenDel(v, comment, hodler);

				flag = true;
			}
			return flag;
		
		}
		
	}
	
	/**
	 * Kept in each row view's tag so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		private TextView tv_name, lookMoreTv;
		private RelativeLayout moreLay;
		private View divider;
		
	}
	
	/**
	 * Events the host screen handles: a reply request with the row's divider view, a delete chosen
	 * from the popup, the popup shown or hidden, and a footer tap to load more.
	 */
	public interface CommentCallBack {
		void onListenReply(Comment comment, View view);
		void onListenDel(Comment comment);
		void onListenShowPopopWindow(Comment comment);
		void onListenHidePopopWindow();
		void onListenMoreComment();
	}

}
