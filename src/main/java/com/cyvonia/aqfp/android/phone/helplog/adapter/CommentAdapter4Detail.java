/*
 * Binds a list of Comment objects to list rows, each with a circular avatar, a coloured "sender 回复
 * target" line and content text whose bracketed emoji tokens become scaled bitmaps. getView
 * inflates or recycles a row, setView fills it, and fresh click and long-click listeners route
 * actions through the CommentCallBack. Tapping or long-pressing a comment sent by the current user
 * opens the shared PopupWindow, whose content view then deletes that comment; tapping anyone
 * else's comment asks for a reply. The constructor needs a non-null PopupWindow, because it reads
 * its content view at once.
 */
package com.cyvonia.aqfp.android.phone.helplog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.cyvonia.aqfp.android.phone.helplog.bean.Comment;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CommentAdapter4Detail extends BaseAdapter{
    /**
     * Opaque ARGB greys: the darker content colour is used for body text and for the "回复" joiner,
     * the lighter one for names.
     */
    private final int COMMENT_SENDER_COLOR = 0xff666666;
    private final int COMMENT_CONTENT_COLOR = 0xff333333;// 评论文字颜色

    private Context mContext;
    private LayoutInflater mInflater;
    private Handler mHandler;
    /**
     * The caller's list object is kept, not copied, so addComment and setList_data change a list
     * the caller may still hold.
     */
    private ArrayList<Comment> list_data;

    private FPApp mApp;
    private ImageFetcher avatarImageFetcher;
    private HashMap<String, Contact> conMap;
    private UserBean userBean;
    private FPApp app;
    private List<String> keys;

    /**
     * Target emoji size in dp (both 20), turned into pixels with DensityUtil.dip2px before the
     * bitmap is scaled.
     */
    private final int EMOJI_WIDTH = 20;
    private final int EMOJI_HEIGHT = 20;
    private LayoutProportion lp;
    private PopupWindow mPopupWindow;

    /**
     * Popup size used by whenDel to centre the popup on the row and to decide whether it fits
     * above the row.
     */
    private int popHeight = 43;
    private int popWidth =  53;

    private View popupView;

    private CommentCallBack callBack = null;

    /**
     * onListenDel fires when the popup content is tapped, onListenReply on a tap on another
     * sender's comment, and the show/hide pair whenever the shared popup opens or is dismissed.
     */
    public interface CommentCallBack{
        void onListenDel(Comment comment);
        void onListenReply(Comment comment,View divider);
        void onListenShowPopopWindow(Comment comment);
        void onListenHidePopopWindow();
    }
    /**
     * With no callback set, a row tap does nothing and a long press still opens the popup, but
     * tapping the popup only closes it.
     */
    public void setCallBack(CommentCallBack listener){
        this.callBack = listener;
    }
    /**
     * 构造方法
     *
     * @param context
     */
    public CommentAdapter4Detail(Context context, ArrayList<Comment> list_data,
                                 Handler handler, PopupWindow mPopupWindow) {
        this.mContext = context;
        this.list_data = list_data;
        this.mInflater = LayoutInflater.from(context);
        mApp = FPApp.getInstance();
        this.mHandler = handler;
        app = FPApp.getInstance();
        // userBean, lp and conMap stay null when there is no app instance, and the null checks in
        // getFaceFid and the listeners rely on that.
        if (app != null) {
            userBean = app.getUser_2();
            lp = app.getProportion();
            conMap = app.getContactMap();
        }
        avatarImageFetcher = FPApp.getInstance().getAvatarImageFetcher();
        avatarImageFetcher.restore();
        Set<String> keySet = FPApp.getInstance().getFaceMap().keySet();
        keys = new ArrayList<String>();
        keys.addAll(keySet);

        this.mPopupWindow = mPopupWindow;
        // Cached so each listener can rebind the popup's click handler to the comment it belongs
        // to, since one popup serves every row.
        popupView = mPopupWindow.getContentView();
    }

    public void addComment(Comment comment){
        // A null comment or null list is ignored; otherwise the item is appended in place and the
        // list view is refreshed.
        if (list_data != null && comment != null) {
            list_data.add(comment);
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
        // A position past the end yields null instead of an exception.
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

    public void updateList( ArrayList<Comment> list){
        // Swaps the reference without touching the old list, unlike setList_data.
        list_data = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // The new holder is only used for a freshly inflated row; a recycled row brings back the
        // holder stored in its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_comment_detail, parent,
                    false);

            holder.img_head = (CircleTextImageView) convertView.findViewById(R.id.sender_face);
            holder.senderTv = (TextView) convertView.findViewById(R.id.tv_sender);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Comment item = list_data.get(position);
        setView(holder, item, position);


        // Listeners are recreated on every bind so a recycled row acts on its current comment, not
        // the one it showed before.
        convertView.setOnLongClickListener(new CommentDeleteClickListener(item));
        convertView.setOnClickListener(new CommentReplyClickListener(item, holder.divider));

        return convertView;

    }
    private void setView(ViewHolder holder, Comment comment,int position) {
        setAvatar(holder, comment.getSenderName(), getFaceFid(comment.getSender()), position);
        if(!StringUtil.isEmpty(comment.getSender())){
            holder.senderTv.setText(comment.getSender());
        }
        // setSender clears and rewrites senderTv, so the text set just above is replaced.
        setSender(holder, comment);
        setContent(holder, comment.getContent());
    }
    /**
     * 获取头像的fid(头像的文件id)
     */
    private String getFaceFid(String contactId) {
        // Returns null when the contact map, current user or id is missing, or the id is not in
        // the map; the avatar is then requested with a null file id.
        if (conMap != null && userBean != null && !StringUtil.isEmpty(contactId)) {
            Contact contact = conMap.get(contactId);
            return contact != null ? contact.getFileid() : null;
        }
        return null;
    }

    /**
     * 设置头像
     * @param holder
     * @param username
     * @param fileid
     */
    private void setAvatar(final ViewHolder holder, String username, String fileid, int position) {
        // Wraps the file id in a FileBean of type 2 and passes the row position to the fetcher
        // together with the target view.
        FileBean fileBean = new FileBean();
        fileBean.setId(fileid);
        fileBean.setType(2);
        avatarImageFetcher.loadCircleImage(fileBean, holder.img_head, position);
    }





    private void whenDel(View v, Comment comment) {
        // Any open popup is dismissed first, so only one is ever visible.
        hidePopupWindow();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int xPos = 0;
        int yPos = 0;
        // The row's top, minus the status bar and title bar heights, is the free space above it.
        // Example: top 300, status 50, titleH 100 gives 150 > 43, so yPos = 300 - 43 = 257;
        // otherwise the popup goes just under the row. For a row at x 0 with width 720, xPos = 360
        // - 26 = 334.
        if (location[1] - FPApp.getInstance().getStatusHeight() - lp.titleH > popHeight) {
            xPos = location[0] + v.getWidth() / 2 - popWidth/ 2;
            yPos = location[1] - popHeight;

        } else {
            xPos = location[0] + v.getWidth() / 2 - popWidth/ 2;
            yPos = location[1] + v.getHeight();


        }
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xPos, yPos);
        if(callBack != null){
            callBack.onListenShowPopopWindow(comment);
        }
    }

    public void hidePopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            // The hide callback fires even when the popup was not showing.
            if(callBack != null){
                callBack.onListenHidePopopWindow();
            }
        }
    }
    private class ViewHolder {
        private CircleTextImageView img_head;
        private TextView senderTv;
        private TextView tv_name;
        private View divider;

    }
    public void setList_data(ArrayList<Comment> list_data) {
        // Null is ignored. The previous list object is cleared before the swap, so other holders
        // of it see it emptied; no refresh is triggered here.
        if (list_data != null) {
            this.list_data.clear();
            this.list_data = null;
            this.list_data = list_data;
        }
    }


    private class CommentDeleteClickListener implements OnLongClickListener {
        private Comment comment;
        public CommentDeleteClickListener(Comment comment) {
            this.comment = comment;
        }
        @Override
        public boolean onLongClick(final View v) {
            // Only comments with an id and a sender equal to the current user's id open the delete
            // popup.
            if (comment != null && userBean != null && !StringUtil.isEmpty(comment.getId()) && !StringUtil.isEmpty(comment.getSender()) ){
                if (comment.getSender().equals(userBean.getId())) {
                    if (popupView != null) {
                        // The popup's content view is rebound on each long press, so a tap deletes
                        // the comment that was long-pressed last.
                        popupView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(callBack != null){
                                    callBack.onListenDel(comment);
                                }

                                hidePopupWindow();
                            }
                        });
                    }
                    whenDel(v, comment);
                    // Returning true consumes the long press so the click listener does not also
                    // fire; other comments return false.
                    return true;
                }
            }
            return false;

        }

    }
    private class CommentReplyClickListener implements OnClickListener {
        private Comment comment;
        private View divider;
        public CommentReplyClickListener(Comment comment, View divider) {
            this.comment = comment;
            this.divider = divider;
        }
        @Override
        public void onClick(final View v) {
            // Nothing happens without a callback. Own comments get the same delete popup as a long
            // press; other comments close any popup and pass the row's divider to the reply
            // callback.
            if (callBack != null) {
                if(comment != null && userBean != null && !StringUtil.isEmpty(comment.getId()) && !StringUtil.isEmpty(comment.getSender()) && comment.getSender().equals(userBean.getId())){
                    if (popupView != null) {
                        popupView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(callBack != null){
                                    callBack.onListenDel(comment);
                                }

                                hidePopupWindow();
                            }
                        });
                    }
                    whenDel(v, comment);
                } else {
                    hidePopupWindow();
                    callBack.onListenReply(comment ,divider);
                }
            }
        }
    }

    /**
     * 设置评论人姓名
     */
    private void setSender(ViewHolder holder, Comment comment) {
        // Example: sender "A", target "B" gives "A回复B", with spans [0,1) name colour, [1,3)
        // content colour and [3,4) name colour. With no target, only the sender name is shown, all
        // in name colour.
        String staffname = comment.getSenderName();
        String toName = comment.getTo();
        holder.senderTv.setText("");
        SpannableString ss;
        String str;
        if (toName == null || toName.equals("")) {
            str = staffname;
            ss = new SpannableString(str);
            ss.setSpan(new ForegroundColorSpan(COMMENT_SENDER_COLOR), 0, staffname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            str = staffname + "回复" + toName;
            ss = new SpannableString(str);
            ss.setSpan(new ForegroundColorSpan(COMMENT_SENDER_COLOR), 0, staffname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(COMMENT_CONTENT_COLOR), staffname.length(), (staffname+"回复").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(COMMENT_SENDER_COLOR), (staffname+"回复").length(), (staffname+"回复"+toName).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.senderTv.setText(ss);
    }

    /**
     * 根据评论内容遇到表情,设置评论,处理单一内容里面有多个表情的情况
     */
    private void setContent(ViewHolder holder, String content) {
        // Null content is shown as an empty string.
        if (content == null) {
            content = "";
        }
        String commentStr = content;
        // donePart is the prefix already handled, so its length maps positions in subContent back
        // into the full string for setSpan.
        String donePart = "";
        SpannableString mSpannableString = new SpannableString(commentStr);

        if (!StringUtil.isEmpty(content)) {
            String subContent = content;
            // Example "hi[smile]ok": '[' at 2, endIndex 9, "hi" coloured [0,2), the token spanned
            // [2,9), then "ok" is left and coloured [9,11) by the no-bracket branch. In "a]b[c]"
            // the first ']' comes before the first '[', so the whole rest is coloured as plain
            // text and the loop ends.
            while (!StringUtil.isEmpty(subContent)) {
                int beginIndex = subContent.indexOf('[');// index 从零开始
                int endIndex = subContent.indexOf(']') + 1;
                if (beginIndex >= 0 && endIndex > beginIndex) {
                    String emojiStr = subContent.substring(beginIndex, endIndex);
                    String beforeEmoji = "";
                    if (beginIndex > 0) {
                        beforeEmoji = subContent.substring(0, beginIndex);
                        // 设置文字颜色
                        mSpannableString.setSpan(new ForegroundColorSpan(COMMENT_CONTENT_COLOR),
                                donePart.length(), (donePart + beforeEmoji).length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (!StringUtil.isEmpty(emojiStr)) {
                        // A token missing from the face map gets no span at all; a known token
                        // without a bitmap is coloured as text.
                        Integer faceId = FPApp.getInstance().getFaceMap().get(emojiStr);
                        if (faceId != null) {
                            Bitmap bitmap = FPApp.getInstance().getFaceDrawableMap().get(faceId);// 表情相应的图片
                            if (bitmap != null) {
                                int rawHeigh = bitmap.getHeight();
                                int rawWidth = bitmap.getWidth();
                                int newHeight = DensityUtil.dip2px(mContext, EMOJI_WIDTH);
                                int newWidth = DensityUtil.dip2px(mContext, EMOJI_HEIGHT);
                                // 计算缩放比例
                                float heightScale = (float) newHeight / rawHeigh;
                                float widthScale = (float) newWidth / rawWidth;
                                // 取得想要缩放的matrix参数
                                Matrix matrix = new Matrix();
                                matrix.postScale(widthScale, heightScale);
                                // 得到新的图片
                                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix,
                                        true);
                                ImageSpan imageSpan = new ImageSpan(mContext, newBitmap);

                                mSpannableString.setSpan(imageSpan, (donePart + beforeEmoji).length(),
                                        (donePart + beforeEmoji + emojiStr).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }else{
                                // 设置文字颜色
                                mSpannableString.setSpan(new ForegroundColorSpan(COMMENT_CONTENT_COLOR),
                                        (donePart + beforeEmoji).length(), (donePart + beforeEmoji+emojiStr).length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    // A token that ends the string stops the loop; otherwise the scan goes on from
                    // just after the token.
                    if (endIndex < subContent.length()) {
                        donePart = donePart + beforeEmoji + emojiStr;
                        subContent = commentStr.substring(donePart.length(), commentStr.length());
                    } else {
                        subContent = null;
                    }
                } else {
                    // 设置文字颜色
                    mSpannableString.setSpan(new ForegroundColorSpan(COMMENT_CONTENT_COLOR),
                            donePart.length(), commentStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    subContent = null;
                }
            }
        }
        holder.tv_name.setText(mSpannableString);
    }







}
