/*
 * Binds help-log entries to list rows: each getView call fills a recycled row through a ViewHolder
 * with avatar, names, time, address, text, a picture grid, likes and up to six comments, and wires
 * taps to the detail, author-log and image-browser screens. Like, comment and delete actions are
 * passed to the HelpLogCallBack, and the host then calls addOrCancelLike, addComment or delComment
 * to patch the shared list and redraw. One PopupWindow is shared by every row's CommentAdapter,
 * and the flags isScroll, isClickScreen and isShowPopupWindow decide when it is dismissed. A
 * scroll listener locks both image fetchers while the list moves and, once idle, unlocks them
 * limited to the visible positions.
 */
package com.cyvonia.aqfp.android.phone.helplog.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.ForScrollListView;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.aqfp.android.phone.base.view.PicGridItemAdapter;
import com.cyvonia.aqfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.aqfp.android.phone.helplog.activity.HelpLogDetailActivity;
import com.cyvonia.aqfp.android.phone.helplog.activity.SomeoneHelpLogActivity;
import com.cyvonia.aqfp.android.phone.helplog.bean.Comment;
import com.cyvonia.aqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.aqfp.android.phone.helplog.bean.Like;
import com.cyvonia.aqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorDetailFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * HelpLogAdapter 帮扶日志Adapter
 */
public class HelpLogAdapter extends BaseAdapter {
	/**
	 * The adapter keeps the caller's list itself rather than a copy, so addItem, modifyItem,
	 * delItem and the like/comment updates change that same list.
	 */
	private List<HelpLog> list = new ArrayList<HelpLog>();
	private Context context;
	private int width;
	private ListView listview;
	private Handler handler;
	private int type = 0;
	public static final int TYPE_MYHELPLOG = 0; // 我的帮扶日志
	public static final int TYPE_TEAMLLEADER = 1; // 队长
	public static final int TYPE_HIGHER_LEADER = 2; // 上级队长
	/**
	 * Read by getView on every bind, so a change only appears after the next notifyDataSetChanged.
	 */
	private boolean isHidePoorName = false;//是否隐藏帮扶对象名称
	/**
	 * Set on touch-scroll and reset to false on idle or once setComments has dismissed an open
	 * popup.
	 */
	private boolean isScroll = false;//列表是否滚动
	private boolean isClickScreen = false;//是否点击屏幕
	/**
	 * Only the CommentAdapter callbacks change this, through onListenShowPopopWindow and
	 * onListenHidePopopWindow.
	 */
	private boolean isShowPopupWindow = false;//评论item的长按弹出框窗口是否显示
	private HelpLogCallBack callBack = null;
	private ImageFetcher thumbImageFetcher = null;
	private ImageFetcher avatarImageFetcher = null;
	private UserBean userBean;
	/**
	 * Starts as a dp value; initPopupWindow replaces it with pixels, so the conversion must run
	 * only once.
	 */
	private int popHeight = 43;
	private int popWidth = 53;
	private View popupWindow;

	private PopupWindow mPopupWindow;

	//帮扶日志item背景色
	private int itembg = -1;

	/**
	 * getView compares the content view's measured line count with this; above it, the row
	 * switches to the second text view plus a "look more" label.
	 */
	public static final int CONTENT_SHOW_LINE_MAX = 6; // 正文显示最大行数
	/**
	 * setComments shows at most this many comments; with 9 comments, indexes 0 to 5 are shown and
	 * 9 is still passed on as the total.
	 */
	public static final int COMMENT_SHOW_LINE_MAX = 6; // 评论显示最大条数
	/**
	 * Public flags read in setReply on every bind, where they set the final visibility of the like
	 * and comment entries.
	 */
	public boolean needHideZan = false;//是否需要隐藏点赞
	public boolean needHideComt = false;//是否需要隐藏评论
	private boolean isSomeoneLogsPage = false;//是否是某个人的日志页面

	ImageView triangleDown;
	ImageView triangleUp;
	/**
	 * Written by a posted runnable in setComments; every bound row writes the same field, so it
	 * keeps the height of whichever comment list laid out last.
	 */
	int commentHeight;

	/**
	 * Gets the user and both image fetchers from the shared FPApp instance, so every adapter uses
	 * the same fetchers and must restore them before loading.
	 */
	public HelpLogAdapter(Context ctx, ListView listview, List<HelpLog> list, Handler handler, int width, int type) {
		this.listview = listview;
		this.list = list;
		this.context = ctx;
		this.handler = handler;
		this.width = width;
		this.type = type;
		this.userBean = FPApp.getInstance().getUser_2();
		avatarImageFetcher = FPApp.getInstance().getAvatarImageFetcher();
		avatarImageFetcher.restore();
		thumbImageFetcher = FPApp.getInstance().getThumbImageFetcher();
		thumbImageFetcher.restore();
		thumbImageFetcher.setLoadingImage(R.drawable.h);
		initPopupWindow();
		// With a null list view no scroll listener is installed, and then the fetchers are never
		// locked or unlocked by this adapter.
		if (listview != null) {
			listview.setOnScrollListener(onScrollListener);
		}
	}


	public void setCallBack(HelpLogCallBack listener) {
		this.callBack = listener;
	}

	/**
	 * A value of -1 (the default) keeps the layout's own row background; any other value is
	 * applied as a resource id on each bind.
	 */
	public void setItemBg(int resid) {
		this.itembg = resid;
	}

	public void setSomeoneLogsPage(boolean isSomeoneLogsPage){
		this.isSomeoneLogsPage = isSomeoneLogsPage;
	}

	/**
	 * 初始化弹出框
	 */
	private void initPopupWindow() {
		// Converts the dp defaults into pixels for this screen's density.
		popHeight = DensityUtil.dip2px(context, popHeight);
		popWidth = DensityUtil.dip2px(context, popWidth);
		popupWindow = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
		triangleDown = (ImageView) popupWindow.findViewById(R.id.pop_copy_bottom_triangle);
		triangleUp = (ImageView) popupWindow.findViewById(R.id.pop_copy_top_triangle);
		TextView view = (TextView) popupWindow.findViewById(R.id.pop_copy_body);

		// The popup is built at construction, so every CommentAdapter created later gets the same
		// non-null instance.
		getPopupWindowInstance();
	}

	/**
	 * 创建评论长按弹出框，点击外部可关闭
	 */
	public void getPopupWindowInstance() {
		// Creates the window only once; later calls keep the existing instance.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			// Returning false lets every touch continue to the popup's normal handling, while
			// outside touches still close it.
			mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
	}


	/**传人一个帮扶日志对象，进行添加，刷新
	 * @param helpLog
	 */
	public void addItem(int position,HelpLog helpLog){
		// Inserts at the given index (0 puts the entry at the top); with a null list nothing is
		// added, yet the refresh still runs.
		if(list!=null){
			list.add(position,helpLog);
		}
		notifyDataSetChanged();
	}

	/**传人一个帮扶日志对象，进行修改，刷新
	 * @param helpLog
	 */
	public void modifyItem(HelpLog helpLog){
		// Replaces only the first entry with the same id at its old index, so its place in the
		// list is kept; with no match, no refresh happens.
		if(helpLog==null|| StringUtil.isEmpty(helpLog.id)|| list==null)return;
		for(int i=0;i<list.size();i++){
			HelpLog temp = list.get(i);
			if(helpLog.id.equals(temp.id)){
				list.remove(i);
				list.add(i,helpLog);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**传人一个帮扶日志对象，进行删除，刷新
	 * @param id
	 */
	public void delItem(String id){
		// Removes only the first entry whose id matches and refreshes only when one was found.
		if(StringUtil.isEmpty(id) || list==null)return;
		for(int i=0;i<list.size();i++){
			HelpLog temp = list.get(i);
			if(id.equals(temp.id)){
				list.remove(i);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 刷新帮扶日志列表
	 *
	 * @param list
	 */
	public void updateList(ArrayList<HelpLog> list) {
		// Swaps in the caller's list reference; later edits through this adapter change that list.
		this.list = list;
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Returns 0 for both a null and an empty list, so an unset list shows no rows.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Without a context nothing can be inflated, so the given row (possibly null) is returned
		// as it is.
		if (context == null)
			return convertView;
		ViewHolder holder;
		// A new row inflates the layout once and caches every child view in a ViewHolder stored as
		// the tag; recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.listitem_helplog, null);
			holder.img_head = (CircleTextImageView) convertView.findViewById(R.id.helper_head);
			holder.tv_monthyear = (TextView) convertView.findViewById(R.id.help_month_year);
			holder.tv_helpname = (TextView) convertView.findViewById(R.id.help_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.help_time);
			holder.tv_address = (TextView) convertView.findViewById(R.id.help_loc_address);
			holder.tv_poorname = (TextView) convertView.findViewById(R.id.poor_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.help_type);
			holder.tv_content = (TextView) convertView.findViewById(R.id.help_content);
			holder.contentTv2 = (TextView)convertView.findViewById(R.id.help_content2);
			holder.lookMoreContentTv = (TextView)convertView.findViewById(R.id.more_content);
			holder.itemLeft = convertView.findViewById(R.id.item_left);
			holder.grid_pic = (NoScrollGrid) convertView.findViewById(R.id.photo_grid);

			//底部区域
			holder.timeLay = (RelativeLayout) convertView.findViewById(R.id.time_lay);
			holder.comtEntryUnderline = convertView.findViewById(R.id.comment_entry_underline);
			holder.zanEntryLay = (RelativeLayout) convertView.findViewById(R.id.zan_entry_lay);
			holder.zanEntryImg = (ImageView) convertView.findViewById(R.id.zan_entry);
			holder.comtEntryLay = (RelativeLayout) convertView.findViewById(R.id.commend_entry_lay);
			holder.comtEntryImg = (ImageView) convertView.findViewById(R.id.commend_entry);
			holder.replyTriangleLay = (RelativeLayout) convertView.findViewById(R.id.reply_triangle_lay);
			holder.replyLay = (RelativeLayout) convertView.findViewById(R.id.reply_lay);
			holder.zanLay = (RelativeLayout) convertView.findViewById(R.id.zan_lay);
			holder.zanPeopleTv = (TextView) convertView.findViewById(R.id.zan_people);
			holder.zanUnderline = (ImageView) convertView.findViewById(R.id.zan_underline);
			holder.commentListview = (ForScrollListView) convertView.findViewById(R.id.comment_list);
			// The inflated paddings are saved so setReply can restore them after zeroing them for
			// a different entry on a recycled row.
			holder.zanEntryPadding = paddingOf(holder.zanEntryLay);
			holder.comtEntryPadding = paddingOf(holder.comtEntryLay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows are always reset to the custom background, since nothing else in getView
		// changes it.
		if(itembg!=-1){
			convertView.setBackgroundResource(itembg);
		}
		final HelpLog bean = list.get(position);
		setAvatar(holder, bean.username, bean.fileid,position);
		setPoorName(holder, bean.poor.name, isHidePoorName);
		holder.tv_time.setText(Helper.getFriendlyTime(bean.date, false));

		// A literal "null" string is treated like an empty address and hides the line.
		if (StringUtil.isEmpty(bean.address) || "null".equals(bean.address)) {
			holder.tv_address.setVisibility(View.GONE);
		} else {

			//判断图片地址是否重叠，并排除null字符串
			if(bean.pics != null && bean.pics.size() > 0){
                // With pictures shown above, the address gets a 6dp top gap; otherwise the padding
                // is reset, since a recycled row may keep an earlier gap.
                holder.tv_address.setPadding(0, DensityUtil.dip2px(context,6), 0, 0);
            }
            else{
                holder.tv_address.setPadding(0, 0, 0, 0);
            }

			holder.tv_address.setText(bean.address);
			holder.tv_address.setVisibility(View.VISIBLE);
		}

		if (!StringUtil.isEmpty(bean.assistName)) {
			holder.tv_type.setVisibility(View.VISIBLE);
			holder.tv_type.setText(bean.assistName);
		} else {
			holder.tv_type.setVisibility(View.GONE);
		}

		holder.tv_content.setText(bean.content);

		//日志正文内容超出需显示查看全文展开时文字居左显示
		setLine(holder,bean);

		setPic(holder,bean.pics,position);

		// The month-year header is hidden on every row.
		holder.tv_monthyear.setVisibility(View.GONE);

		// 整个cell的点击事件
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the entry by position when tapped, not the bean captured at bind time, so
				// it reflects any later replacement at that index.
				jumpDetail(list.get(position));
			}
		});

		//点击图片区域空白处跳转帮扶日志详情
		holder.grid_pic.setOnTouchBlankPositionListener(new NoScrollGrid.OnTouchBlankPositionListener(){


			@Override
			public void onTouchBlank(MotionEvent event) {
				jumpDetail(list.get(position));
			}
		});

		holder.img_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// On a single person's log page the avatar tap does nothing, since that page
				// already shows that person's logs.
				if(!isSomeoneLogsPage){
					isClickScreen = true;
					hideDelPopupWindow();

					Intent someoneIntent = new Intent(context, SomeoneHelpLogActivity.class);
					if(bean != null){
						someoneIntent.putExtra("extra_title", bean.username);
						someoneIntent.putExtra("extra_helper_id", bean.userid);
					}
					context.startActivity(someoneIntent);
				}
			}
		});

		//处理点赞和评论相关布局
		setReply(holder, bean, position);

		return convertView;
	}

	/**
	 * 跳转日志详情
	 * @param bean
	 */
	private void jumpDetail(HelpLog bean){
		// Marks a screen tap and closes any open comment popup before leaving the list.
		isClickScreen = true;
		hideDelPopupWindow();
		if(bean != null){
			Intent detailIntent = new Intent(context, HelpLogDetailActivity.class);
			detailIntent.putExtra("extra_help_log", bean);
			// The request code depends on the host screen: 1001 for HelpLogActivity, 1002 for
			// SomeoneHelpLogActivity and PoorDetailFragmentActivity; any other host starts
			// nothing.
			if((Activity) context instanceof HelpLogActivity){
				((Activity) context).startActivityForResult(detailIntent, 1001);
			}
			else if((Activity) context instanceof SomeoneHelpLogActivity){
				((Activity) context).startActivityForResult(detailIntent, 1002);
			}
			//贫困户详情我的动态帮扶日志点进去
			else if((Activity) context instanceof PoorDetailFragmentActivity){
				((Activity) context).startActivityForResult(detailIntent, 1002);
			}

		}
	}
	/**
	 * 根据正文行数切换正文显示方式
	 * @param holder
	 * @param worklog
	 */
	private void setLine(ViewHolder holder,HelpLog worklog){
		// Posted to the view so the line count is read after layout; before layout
		// TextView.getLineCount returns 0.
		holder.tv_content.post(new SetText(holder,worklog));
	}

    /**
     * Runs after layout to choose between the full text view and the clamped second view with a
     * "look more" label.
     */
    private class SetText implements Runnable{

        ViewHolder holder;
        HelpLog worklog;

        public SetText(ViewHolder holder,HelpLog worklog){
            this.holder = holder;
            this.worklog = worklog;
        }

        public void run(){
            int lineCnt = holder.tv_content.getLineCount();
            // For example, 8 measured lines exceed 6, so the first view is hidden and the text is
            // copied into the second view; 6 lines or fewer restore the first view, which undoes
            // the switch on a recycled row.
            if (lineCnt > CONTENT_SHOW_LINE_MAX) {
				holder.tv_content.setVisibility(View.GONE);
				holder.contentTv2.setVisibility(View.VISIBLE);
				holder.lookMoreContentTv.setVisibility(View.VISIBLE);
				holder.contentTv2.setText(worklog.content);
			} else {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.contentTv2.setVisibility(View.GONE);
				holder.lookMoreContentTv.setVisibility(View.GONE);
			}
        }
    }

	/**
	 * 设置帮扶日志图片区域
	 *
	 * @param holder
	 * @param piclist 图片列表
	 */
	private void setPic(ViewHolder holder, final ArrayList<FileBean> piclist, final int position) {
		// A new grid adapter is created on each bind, so a recycled row never shows the previous
		// entry's pictures.
		if (piclist != null && piclist.size() > 0) {
			holder.grid_pic.setVisibility(View.VISIBLE);
			holder.grid_pic.setSelector(new ColorDrawable(Color.TRANSPARENT));
			holder.grid_pic.setAdapter(new PicGridItemAdapter(position,piclist, context, thumbImageFetcher, width));
			// A tap on a picture opens the browser at that picture's index within the same list.
			holder.grid_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					imageBrower(i, piclist);
				}
			});
		} else {
			holder.grid_pic.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置头像
	 *
	 * @param holder
	 * @param userName
	 * @param fileid
	 */
	private void setAvatar(ViewHolder holder, String userName, String fileid,int position) {

		// Builds a file descriptor from the log's file id with type 2 and passes the position to
		// loadCircleImage with the target view.
		FileBean fileBean = new FileBean();
		fileBean.setId(fileid);
		fileBean.setType(2);

		avatarImageFetcher.loadCircleImage(fileBean, holder.img_head,position);

		// A null or empty user name becomes an empty string, so a recycled row does not keep the
		// previous name.
		holder.tv_helpname.setText(StringUtil.isEmpty(userName)?"":userName);


	}

	/**
	 * 设置帮扶对象姓名
	 * @param holder
	 * @param isHidePoorName 是否隐藏帮扶对象姓名
	 */
	private void setPoorName(ViewHolder holder, String poorName, boolean isHidePoorName){

		// Hiding wins over any name; when shown, the name is prefixed with a fixed label.
		if(isHidePoorName){
			holder.tv_poorname.setVisibility(View.GONE);
		}
		else{
			if(StringUtil.isEmpty(poorName)){
				holder.tv_poorname.setVisibility(View.GONE);
			}
			else{
				holder.tv_poorname.setText("帮扶对象：" + poorName);
				holder.tv_poorname.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setHidePoorName(boolean isHidePoorName){
		this.isHidePoorName = isHidePoorName;
	}

	/**
	 * Handles the comment entry tap: it marks a screen tap, closes the popup and passes the log
	 * and the underline view to the callback.
	 */
	private class CommentOnClickListener implements View.OnClickListener{
		private View clickedCiew;
		private HelpLog bean;

		public CommentOnClickListener(View clickedCiew, HelpLog bean){
			this.clickedCiew = clickedCiew;
			this.bean = bean;
		}

		@Override
		public void onClick(View view) {
			isClickScreen = true;
			hideDelPopupWindow();
			if (callBack != null) {
				callBack.onListenComment(bean, clickedCiew);
			}
		}
	}

	/**
	 * Set on blank parts of the reply area so those taps are used up there, marked as screen taps
	 * and close the popup, and do not reach the row's detail click.
	 */
	private class DoNothingOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			isClickScreen = true;
			hideDelPopupWindow();
		}
	}

	/********************************** ListView滑动时，异步加载图片开始 ***************************************/
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// scrollState is one of AbsListView's IDLE, TOUCH_SCROLL or FLING constants.
			FPLog.d("mytag","onScrollStateChanged scrollState="+scrollState);
			switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 实现异步加载图片
					isScroll = false;
					// When scrolling stops, image loading resumes for the visible rows.
					loadImage();
					break;
				// 当界面在滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScroll = true;
					// Both fetchers are locked while the finger drags; loadImage unlocks them
					// after the list settles.
					thumbImageFetcher.lock();
					avatarImageFetcher.lock();
					hideDelPopupWindow();

					// The scroll flags are set and the host is told only when a callback is
					// registered.
					if (callBack != null) {
						isScroll = true;
						isClickScreen = true;
						callBack.onListenScroll();
					}
					break;
				// A fling only locks the fetchers; it does not close the popup or notify the host.
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					thumbImageFetcher.lock();
					avatarImageFetcher.lock();
					break;
				default:
					break;
			}

		}

		// Limits both fetchers to the visible range and unlocks them.
		public void loadImage() {
			int start =listview.getFirstVisiblePosition();
			int end = listview.getLastVisiblePosition();
			// Clamps the last position to the adapter size, since the list can report a higher
			// position than the adapter holds; for example, with 5 items and last position 5, end
			// becomes 4.
			if(end >= getCount()){
				end = getCount() - 1;
			}
			thumbImageFetcher.setLoadLimit(start,end);
			thumbImageFetcher.unlock();

			avatarImageFetcher.setLoadLimit(start,end);
			avatarImageFetcher.unlock();

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/********************************** ListView滑动时，异步加载图片结束 ***************************************/

	/**
	 * 浏览帮扶日志里的多张图片
	 *
	 * @param position
	 * @param picInfoList
	 */
	private void imageBrower(int position, ArrayList<FileBean> picInfoList) {
		// The full picture list and the tapped index are passed to the browser, with deleting
		// turned off and function set to 1.
		Intent intent = new Intent(context, PhotoFilterActivity.class);
		intent.putExtra("image_urls", picInfoList);
		intent.putExtra("image_index", position);
		intent.putExtra("is_self_can_del", false);
		intent.putExtra("function", 1);
		context.startActivity(intent);
	}

	/**
	 * Returns the view's padding in the order left, top, right, bottom, the same order setPadding
	 * takes.
	 */
	private static int[] paddingOf(View v) {
		return new int[]{v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom()};
	}

	/**
	 * Caches one row's child views along with its comment adapter and the row's saved paddings, so
	 * recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private CircleTextImageView img_head;// 头像
		private TextView tv_monthyear;// 年月
		private TextView tv_helpname;// 帮扶人
		private TextView tv_time;// 帮扶时间
		private TextView tv_address;// 帮扶地点地址
		private TextView tv_poorname;//帮扶对象
		private TextView tv_type;// 帮扶类型
		private TextView tv_content;// 帮扶内容
		private TextView contentTv2;//正文明细，但是内容超出部分，文字靠左显示
		private TextView lookMoreContentTv;//查看全文文本
		private View itemLeft;
		private NoScrollGrid grid_pic;// 帮扶图片


		private RelativeLayout timeLay;
		private View comtEntryUnderline;
		private RelativeLayout zanEntryLay;
		private ImageView zanEntryImg;
		private RelativeLayout comtEntryLay;
		private ImageView comtEntryImg;
		private RelativeLayout replyTriangleLay;
		private RelativeLayout replyLay;
		private RelativeLayout zanLay;
		private TextView zanPeopleTv;
		private ImageView zanUnderline;
		private ForScrollListView commentListview;

		/**
		 * Holds the last comment adapter bound to this row; setComments checks it to know the row
		 * has been bound before.
		 */
		private CommentAdapter commentAdapter;
		/**
		 * Each array holds four values in left, top, right, bottom order, taken when the row is
		 * inflated.
		 */
		private int[] zanEntryPadding;
		private int[] comtEntryPadding;
	}

	/**
	 * 帮扶日志item的交互Callback
	 *
	 */
	public interface HelpLogCallBack {
		//点击赞后交互
		public void onListenLike(HelpLog log);
		//点击评论后交互
		public void onListenComment(HelpLog log,View underlineView);
		//查看更多评论后交互
		public void onListenDetail(HelpLog log);
		//回复评论后交互
		public void onListenReplyComment(HelpLog helpLog, Comment commentTo,View underlineView);
		//删除评论后交互
		public void onListenDeleteComment(HelpLog helpLog, Comment deletedComment);
		//滚动后交互
		public void onListenScroll();
	}

	/**
	 * 点击屏幕隐藏掉评论长按的弹出框
	 */
	public void hideDelPopupWindow() {
		// Called from many tap and scroll paths; with no popup instance it does nothing.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}

	}

	/**
	 * 评论删除成功后刷新帮扶日志区域
	 *
	 * @param log
	 * @param delCommentId
	 */
	public void delComment(HelpLog log, String delCommentId) {
		// Finds the log by id, removes only the first comment with the given id and stops; the
		// refresh runs even when nothing matched.
		if (log == null || StringUtil.isEmpty(delCommentId)) return;
		for (int i = 0; i < list.size(); i++) {
			HelpLog helpLog = list.get(i);
			// Logs with a null or empty id are skipped and never match.
			if (helpLog != null && !StringUtil.isEmpty(helpLog.id) && helpLog.id.equals(log.id)) {
				ArrayList<Comment> comments = helpLog.comts;
				if (comments != null){
					for(int j = 0; j < comments.size(); j++){
						Comment comment = comments.get(j);
						if (comment != null && !StringUtil.isEmpty(comment.getId()) && comment.getId().equals(delCommentId)) {
							list.get(i).comts.remove(j);
							break;
						}
					}

				}
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 点赞成功后刷新帮扶日志区域
	 *
	 * @param log
	 * @param action
	 */
	public void addOrCancelLike(HelpLog log, int action) {
		// Without a logged-in user the like cannot be attributed, so nothing changes and no
		// refresh happens.
		if (log == null||userBean==null) return;
		for (int i = 0; i < list.size(); i++) {
			HelpLog helpLog = list.get(i);
			if (helpLog != null && !StringUtil.isEmpty(helpLog.id) && helpLog.id.equals(log.id)) {
				//点赞
				if (action == 1) {
					// A null likes list is created first so the add below cannot fail.
					if (helpLog.likes == null) {
						ArrayList<Like> likes = new ArrayList<Like>();
						list.get(i).likes = likes;
					}
					// action 1 appends a like built from the current user's id and name; each call
					// appends one entry.
					list.get(i).likes.add(new Like(userBean.getId(), userBean.getName()));
				}
				//取消赞
				else if (action == -1) {
					// action -1 removes only the first like whose person id equals the current
					// user's id; any other action value only refreshes.
					if (helpLog.likes != null) {
						for (int j = 0; j < helpLog.likes.size(); j++) {
							if (!StringUtil.isEmpty(helpLog.likes.get(j).getPeopleId()) && helpLog.likes.get(j).getPeopleId().equals(userBean.getId())) {
								list.get(i).likes.remove(j);
								break;
							}
						}
					}
				}
				// Only the first log with a matching id is updated.
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 评论成功后刷新帮扶日志区域
	 *
	 * @param log
	 * @param comtContent
	 * @param replyTo
	 */
	public void addComment(HelpLog log, String comtContent, String newCommentId, String replyTo) {
		// A comment needs the log, text and new id; if any is missing, nothing is added or
		// refreshed.
		if (log == null || StringUtil.isEmpty(comtContent)||StringUtil.isEmpty(newCommentId)) return;
		Comment comment = buildTempComment(log.id,newCommentId,comtContent,replyTo);
		for (int i = 0; i < list.size(); i++) {
			HelpLog helpLog = list.get(i);
			if (helpLog != null && !StringUtil.isEmpty(helpLog.id) && helpLog.id.equals(log.id)) {
				// A null comment list is created before the new comment is appended at its end.
				if (helpLog.comts == null) {
					ArrayList<Comment> comments = new ArrayList<Comment>();
					list.get(i).comts = comments;
				}
				list.get(i).comts.add(comment);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 评论提交后，构建临时评论数据用于显示
	 * @param helpLogId
	 * @param newCommentId
	 * @param commentContent
	 * @param replyTo
	 */
	private Comment buildTempComment(String helpLogId, String newCommentId, String commentContent, String replyTo){
		// The comment is built locally from the submitted values so the row can show it without
		// reloading the log.
		Comment comment = new Comment();
		comment.setHelpLogId(helpLogId);
		comment.setId(newCommentId);
		comment.setContent(commentContent);
		comment.setTo(replyTo);
		// With no logged-in user the sender fields are left unset.
		if(userBean != null){
			comment.setSender(userBean.getId());
			comment.setSenderName(userBean.getName());
		}
		return comment;
	}

	/**
	 * 设置点赞或评论区域
	 *
	 * @param holder
	 */
	private void setReply(final ViewHolder holder, final HelpLog bean, final int position) {

		//判断图片地址是否重叠，并排除null字符串
		if(bean.pics == null || bean.pics.size() <= 0){
			// Without pictures the address top gap is cleared, the same as in getView.
			holder.tv_address.setPadding(0, 0, 0, 0);
		}

		//有点赞且图片、地址都不存在时，去掉赞和评论按钮的内边距
		if(bean.likes != null && bean.likes.size() > 0 && (bean.pics == null || bean.pics.size() <= 0)
				&& (StringUtil.isEmpty(bean.address) || "null".equals(bean.address))){

			// Likes present while pictures and address are both absent (address "null" counts as
			// absent) remove the entry paddings; otherwise the paddings saved at inflation are
			// restored.
			holder.zanEntryLay.setPadding(0, 0, 0, 0);
			holder.comtEntryLay.setPadding(0, 0, 0, 0);
		} else {
			int[] zp = holder.zanEntryPadding;
			int[] cp = holder.comtEntryPadding;
			holder.zanEntryLay.setPadding(zp[0], zp[1], zp[2], zp[3]);
			holder.comtEntryLay.setPadding(cp[0], cp[1], cp[2], cp[3]);
		}

		// The own-log check below hides the like entry, and the needHideZan check further down
		// then sets its final visibility.
		ArrayList<Like> likes = bean.likes;
		ArrayList<Comment> comments = bean.comts;
		//判断自己发的不显赞按钮
		if (bean.userid.equals(FPApp.getInstance().getUser_2().getId())) {
			holder.zanEntryLay.setVisibility(View.INVISIBLE);
		} else {
			holder.zanEntryLay.setVisibility(View.VISIBLE);
		}
		// Likes are drawn before comments; the visibility logic below depends on both lists.
		setLikes(holder, likes);

		setComments(holder, bean, comments,position);
		//赞和评论都未显示
		if ((likes==null||likes.size()==0) && (comments==null||comments.size()==0)) {
			// 点赞和评论布局与正文时间左右对齐，评论入口布局撑满父容器
			holder.replyTriangleLay.setVisibility(View.GONE);
			// With no likes and no comments, the reply block and left spacer are hidden and the
			// divider above the entries gets no top margin.
			holder.replyLay.setVisibility(View.GONE);
                 holder.itemLeft.setVisibility(View.GONE);
                 ViewGroup.MarginLayoutParams paramTest = (ViewGroup.MarginLayoutParams) holder.comtEntryUnderline.getLayoutParams();
                 paramTest.setMargins(0, 0, 0, 0);
                 holder.comtEntryUnderline.requestLayout();
		} else {
			// 点赞和评论列表分开,评论入口右对齐
			holder.replyTriangleLay.setVisibility(View.VISIBLE);
			holder.replyLay.setVisibility(View.VISIBLE);
			//正文与底部点赞评论区域之间的分割线
			ViewGroup.MarginLayoutParams paramTest2 = (ViewGroup.MarginLayoutParams) holder.comtEntryUnderline.getLayoutParams();
			// With likes or comments present, the divider gets a 10dp top margin and the reply
			// block is shown.
			paramTest2.setMargins(0, DensityUtil.dip2px(context, 10), 0, 0);
			holder.comtEntryUnderline.requestLayout();
			holder.itemLeft.setVisibility(View.VISIBLE);
			holder.replyTriangleLay.setVisibility(View.VISIBLE);
			holder.replyLay.setVisibility(View.VISIBLE);

			//赞和评论都存在时，显示两者之间的分割线
			if(((likes != null) && (likes.size() > 0)) && ((comments != null) &&(comments.size() > 0))){
				// The line between likes and comments appears only when both lists are non-empty.
				holder.zanUnderline.setVisibility(View.VISIBLE);
			}
			else{
				holder.zanUnderline.setVisibility(View.GONE);
			}
		}

		// needHideZan makes the like entry invisible while keeping its space; otherwise it is made
		// visible.
		if(needHideZan){
			holder.zanEntryLay.setVisibility(View.INVISIBLE);
		}
		else{
			holder.zanEntryLay.setVisibility(View.VISIBLE);

		}

		// The click is passed on and the popup closed only when a callback is registered; without
		// one the tap does nothing.
		holder.zanEntryLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (callBack != null) {
					callBack.onListenLike(bean);
					isClickScreen = true;
					hideDelPopupWindow();
				}
			}
		});

		if(needHideComt){
			holder.comtEntryLay.setVisibility(View.INVISIBLE);
		}

		else{
			holder.comtEntryLay.setVisibility(View.VISIBLE);
		}

		// The underline view is passed on so the host can use it when handling the comment tap.
		holder.comtEntryLay.setOnClickListener(new CommentOnClickListener(holder.comtEntryUnderline, bean));

		//点击点赞评论任何空白区域屏蔽进入详情功能
		holder.timeLay.setOnClickListener(new DoNothingOnClickListener());
		// These blank-area listeners stop taps in the reply area from opening the detail screen.
		holder.tv_address.setOnClickListener(new DoNothingOnClickListener());
		holder.replyTriangleLay.setOnClickListener(new DoNothingOnClickListener());
		holder.replyLay.setOnClickListener(new DoNothingOnClickListener());

	}

	/**
	 * 设置点赞部分显示 显示点赞图标 显示点赞人姓名
	 * 当点赞人为0时，点赞区域不显示
	 *
	 * @param holder
	 * @param likes  点赞列表
	 */
	public void setLikes(ViewHolder holder, ArrayList<Like> likes) {
		// The red icon appears when HelpLogUtil.isLike reports true for the list, otherwise the
		// hollow one; names come from HelpLogUtil.getLikeNames.
		if (likes != null && likes.size() > 0) {
			if (HelpLogUtil.isLike(likes)) {
				holder.zanEntryImg.setImageResource(R.drawable.zan_red_2x);
			} else {
				holder.zanEntryImg.setImageResource(R.drawable.zan_hollow_2x);
			}
			holder.zanLay.setVisibility(View.VISIBLE);
			holder.zanPeopleTv.setVisibility(View.VISIBLE);
			holder.zanPeopleTv.setText(HelpLogUtil.getLikeNames(likes));
		} else {
			// An empty or null list resets the icon to hollow and hides the names, since the row
			// may be recycled.
			holder.zanEntryImg.setImageResource(R.drawable.zan_hollow_2x);
			holder.zanLay.setVisibility(View.GONE);
			holder.zanPeopleTv.setVisibility(View.GONE);
		}
	}


	/**
	 * 设置评论内容 评论内容不为空时显示评论列表
	 *
	 * @param holder
	 * @param helpLog 帮扶日志
	 * @param comments 评论列表
	 */
	private void setComments(final ViewHolder holder, final HelpLog helpLog, ArrayList<Comment> comments,final int pos) {
		// A new CommentAdapter is made on each bind for the visible slice, with the full count
		// passed separately.
		if (comments != null && comments.size() > 0) {

			holder.commentListview.setDividerHeight(0);
			holder.commentListview.setVisibility(View.VISIBLE);
			// Posted so the height is read after the comment list has laid out.
			holder.commentListview.post(new Runnable() {
				@Override
				public void run() {
					commentHeight = holder.commentListview.getHeight();
				}
			});

			//最多显示COMMENT_SHOW_LINE_MAX条评论；滚动或点击屏幕后关闭已显示的popupWindow
			ArrayList<Comment> commentsSimple = new ArrayList<>();
			// For example, 8 comments become a new list of the first 6; 6 or fewer reuse the
			// original list object.
			if(comments.size() > COMMENT_SHOW_LINE_MAX){
				for(int i = 0; i < COMMENT_SHOW_LINE_MAX; i++){
					commentsSimple.add(comments.get(i));
				}
			}
			else{
				commentsSimple = comments;
			}
			if(holder.commentAdapter != null){
				// On a row bound before, an open popup is closed if a scroll or screen tap has
				// happened since, and both flags are then reset.
				if((isScroll || isClickScreen) && isShowPopupWindow){
					hideDelPopupWindow();
					isClickScreen = false;
					isScroll = false;
				}
			}
			// Gets the shared popup, so a long press in any row reuses the same window.
			CommentAdapter adapter = new CommentAdapter(context, commentsSimple, null, true, comments.size(),mPopupWindow);
			holder.commentAdapter = adapter;
			// Reply, delete and more-comments events go to the host callback with this row's log;
			// show and hide events only update isShowPopupWindow.
			adapter.setCallBack(new CommentAdapter.CommentCallBack() {
				@Override
				public void onListenDel(Comment comment) {
					if (callBack != null) {
						callBack.onListenDeleteComment(helpLog, comment);
					}
				}

				@Override
				public void onListenReply(Comment commentTo,View underlineView) {
					isClickScreen = true;
					hideDelPopupWindow();
					if (callBack != null) {
						callBack.onListenReplyComment(helpLog, commentTo,underlineView);
					}
				}

				@Override
				public void onListenShowPopopWindow(Comment comment) {
					isShowPopupWindow = true;
				}

				@Override
				public void onListenHidePopopWindow() {
					isShowPopupWindow = false;
				}

				@Override
				public void onListenMoreComment() {
					if (callBack != null) {
						isClickScreen = true;
						hideDelPopupWindow();
						callBack.onListenDetail(helpLog);
					}
				}
			});
			holder.commentListview.setAdapter(adapter);
		} else {
			// With no comments the list is hidden and keeps its earlier adapter.
			holder.commentListview.setVisibility(View.GONE);
		}
	}
}
