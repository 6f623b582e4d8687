/*
 * Adapts a list of AboutMeBean entries into ListView rows showing an avatar, name, friendly time,
 * either the text or the first picture, an optional month or year header, and a comment or like
 * area, plus a "look all" link on the last row. The list is held by reference, so addItem,
 * modifyItem and delItem change the caller's list in place and then notify. The constructor takes
 * the shared avatar and thumbnail fetchers from FPApp and registers a scroll listener that locks
 * both fetchers while scrolling and unlocks them for the visible range once scrolling stops. Row
 * and "look all" clicks go to an optional AboutMeCallBack, and picture taps open
 * PhotoFilterActivity.
 */
package com.cyvonia.aqfp.android.phone.helplog.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.UserBean;
import com.cyvonia.aqfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.DatePeriodUtil;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.aqfp.android.phone.base.view.PicGridItemAdapter4AboutMe;
import com.cyvonia.aqfp.android.phone.helplog.bean.AboutMeBean;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;

import java.util.ArrayList;
import java.util.List;

public class AboutMeAdapter extends BaseAdapter {
	
	/**
	 * The type passed to the constructor picks the row header in getView: 0 shows none, 1 shows a
	 * header where the month changes, and 2 shows one where the year changes.
	 */
	public static final int TYPE_MYHELPLOG = 0;   
	public static final int TYPE_TEAMLLEADER = 1; 
	public static final int TYPE_HIGHER_LEADER = 2;
	
	private Context context;
	private List<AboutMeBean> list = new ArrayList<AboutMeBean>();
	private int width;
	private int type = TYPE_MYHELPLOG;
	private Handler handler;
	private boolean isHidePoorName = false;
	private boolean isShowLookAll = false;// 是否显示全部消息
	private UserBean userBean;
	private ListView listview;
	private ImageFetcher thumbImageFetcher;
	private ImageFetcher avatarImageFetcher;
	private AboutMeCallBack callBack = null;
	
	/**
	 * The scroll listener is registered only for a non-null listview. The picwidth value goes to
	 * each row's picture grid adapter.
	 */
	public AboutMeAdapter(Context context, ListView listview,  List<AboutMeBean> list, Handler handler, int picwidth,  int type, boolean isShowLookAll) {
		this.listview = listview;
		this.list = list;
		this.context = context;
		this.handler = handler;
		this.width = picwidth;
		this.type = type;
		this.isShowLookAll = isShowLookAll;

		userBean = FPApp.getInstance().getUser_2();
		
		avatarImageFetcher = FPApp.getInstance().getAvatarImageFetcher();
		avatarImageFetcher.restore();
		thumbImageFetcher = FPApp.getInstance().getThumbImageFetcher();
		thumbImageFetcher.restore();
		thumbImageFetcher.setLoadingImage(R.drawable.h);
		
		if (listview != null) {
			listview.setOnScrollListener(onScrollListener);
		}
	}

	public interface AboutMeCallBack{
		void onListenItemClicked(AboutMeBean bean);
		void onListenLookAll();
	}

	public void setCallBack(AboutMeCallBack listener) {
		this.callBack = listener;
	}
	
	/**
	 * The position must lie between 0 and the list size, or List.add throws. The adapter still
	 * notifies when the list is null.
	 */
	public void addItem(int position, AboutMeBean helpLog) {
		if (list != null) {
			list.add(position, helpLog);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * This replaces only the first entry with the same id and keeps its position. Nothing happens
	 * for a null bean, an empty id or no match.
	 */
	public void modifyItem(AboutMeBean helpLog) {
		if (helpLog == null || StringUtil.isEmpty(helpLog.id) || list == null) {
			return;
		}
		for (int i=0; i < list.size(); i++) {
			AboutMeBean temp = list.get(i);
			if (helpLog.id.equals(temp.id)) {
				list.remove(i);
				list.add(i, helpLog);
				this.notifyDataSetChanged();
				return;
			}
		}
	}
	
	/**
	 * Only the first entry with a matching id is removed, and there is no notify when nothing
	 * matches.
	 */
	public void delItem(String id) {
		if (StringUtil.isEmpty(id) || list == null) {
			return;
		}
		for (int i=0; i < list.size(); i++) {
			AboutMeBean temp = list.get(i);
			if (id.equals(temp.id)) {
				list.remove(i);
				this.notifyDataSetChanged();
				return;
			}
		}
	}
	
	/**
	 * The new list replaces the stored reference rather than being copied, and a null list makes
	 * getCount return 0.
	 */
	public void updateList(ArrayList<AboutMeBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return  list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift after addItem or delItem.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (context != null) {
			ViewHolder holder = null;
			// New rows inflate the layout once and cache their child views in a ViewHolder tag.
			// Recycled rows reuse that holder, so every field below must be set again on each
			// bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,R.layout.listitem_about_me, null);
				holder.img_head = (CircleTextImageView)convertView.findViewById(R.id.helper_head);
				holder.tv_monthyear = (TextView)convertView.findViewById(R.id.help_month_year);
				holder.tv_helpname = (TextView)convertView.findViewById(R.id.help_name);
				holder.tv_time = (TextView)convertView.findViewById(R.id.help_time);
				holder.commentTv = (TextView)convertView.findViewById(R.id.comment);
				
				holder.tv_content = (TextView)convertView.findViewById(R.id.help_content);
				holder.grid_pic = (NoScrollGrid)convertView.findViewById(R.id.photo_grid);
				holder.zanLay = (RelativeLayout)convertView.findViewById(R.id.zan_lay);
				holder.lookAllTv = (TextView)convertView.findViewById(R.id.look_all);
				holder.photoLay=(RelativeLayout) convertView.findViewById(R.id.photo_lay);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}

			// Declared final so the click listener below reports this row's bean and not a later
			// one bound to the same recycled view.
			final 	AboutMeBean bean = list.get(position);
			
			//设置头像
			setAvatar(holder, bean.username, bean.userFileid, position);
			

			//实时更新时间
			holder.tv_time.setText(Helper.getFriendlyTime(bean.date, true));
			holder.tv_content.setText(bean.logContent);
			 
			//设置图片数据源
			setPic(holder, bean.logPics, position);
			
			// Each header compares this row only with the row before it. Example for type 1 with
			// dates Mar 5, Mar 2, Feb 28: the header is shown on rows 0 and 2 and hidden on row 1.
			// Unsorted dates would repeat headers.
			switch (type) {
			case TYPE_MYHELPLOG:   
				holder.tv_monthyear.setVisibility(View.GONE);
				break;
			case TYPE_TEAMLLEADER:
				if (position == 0) {
					holder.tv_monthyear.setVisibility(View.VISIBLE);
					holder.tv_monthyear.setText(DatePeriodUtil.getMonthString(bean.date));
				} else {
					if (DatePeriodUtil.isSameMonth(bean.date, list.get(position-1).date)) {
						holder.tv_monthyear.setVisibility(View.GONE);
					} else {
						holder.tv_monthyear.setVisibility(View.VISIBLE);
						holder.tv_monthyear.setText(DatePeriodUtil.getMonthString(bean.date));
					}
				}
				break;
			case TYPE_HIGHER_LEADER:
				if (position == 0) {
					holder.tv_monthyear.setVisibility(View.VISIBLE);
					holder.tv_monthyear.setText(DatePeriodUtil.getYearString(bean.date));
				} else {
					if (DatePeriodUtil.isSameYear(bean.date, list.get(position-1).date)) {
						holder.tv_monthyear.setVisibility(View.GONE);
					} else {
						holder.tv_monthyear.setVisibility(View.VISIBLE);
						holder.tv_monthyear.setText(DatePeriodUtil.getYearString(bean.date));
					}
				}
				break;
			default:
				holder.tv_monthyear.setVisibility(View.GONE);
				break;
			}

			// A new listener is set on every bind because recycled views would otherwise report
			// the bean they showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (callBack != null) {
						callBack.onListenItemClicked(bean);
					}
				}
			});
			
			setReply(holder, bean);
			setLookAll(holder, position);
			
		}
		return convertView;
	}

	
	private void setLookAll(ViewHolder holder, int position) {
		// Only the last row shows the link, and only while isShowLookAll is set. Other rows hide
		// it, which undoes a link left on a recycled view.
		if (isShowLookAll && (position+1 == list.size())) {
			holder.lookAllTv.setVisibility(View.VISIBLE);
			holder.lookAllTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (callBack != null) {
						callBack.onListenLookAll();
					}
				}
			});
		} else {
			holder.lookAllTv.setVisibility(View.GONE);
		}
	}

	/**
	 * The picture box is always set to 60dp square. A row with pictures hides its text and shows
	 * only the first picture, and tapping it opens the viewer with that one-element list.
	 */
	private void setPic(ViewHolder holder, ArrayList<FileBean> piclist, int position) {

	    holder.photoLay.getLayoutParams().width = DensityUtil.dip2px(context, 60);
	    holder.photoLay.getLayoutParams().height = DensityUtil.dip2px(context, 60);
	    
		if (piclist == null || piclist.size() <= 0) {
			holder.grid_pic.setVisibility(View.GONE);
			holder.tv_content.setVisibility(View.VISIBLE);
		} else {
			final ArrayList<FileBean> piclistSimple = new ArrayList<FileBean>();
			piclistSimple.add(piclist.get(0));
			
			holder.tv_content.setVisibility(View.GONE);
			holder.grid_pic.setVisibility(View.VISIBLE);
			holder.grid_pic.setSelector(new ColorDrawable(Color.TRANSPARENT));
			holder.grid_pic.setAdapter(new PicGridItemAdapter4AboutMe(position, piclistSimple, context, thumbImageFetcher, width));
			holder.grid_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int i, long l) {
					imageBrower(i, piclistSimple);
				}
			});
		}
	}
	/**
	 * Holds the child views found once at inflation, so binding a row needs no further
	 * findViewById calls.
	 */
	private class ViewHolder{
		private NoScrollGrid grid_pic;
		private CircleTextImageView img_head;
		private TextView tv_helpname,tv_monthyear,commentTv;
		private TextView lookAllTv;
		private TextView tv_time,tv_content;
		private RelativeLayout zanLay,photoLay;
	}

	
	/**
	 * Avatars are requested as a FileBean of type 2 with the row position. An empty username is
	 * shown as an empty name.
	 */
	private void setAvatar(ViewHolder holder, String username, String fileid, int position){
		FileBean fileBean = new FileBean();
		fileBean.setId(fileid);
		fileBean.setType(2);
		this.avatarImageFetcher.loadCircleImage(fileBean, holder.img_head, position);

		holder.tv_helpname.setText(StringUtil.isEmpty(username)?"":username);

	}
	
	public void setHidePoorName(boolean isHidePoorName){
		this.isHidePoorName = isHidePoorName;
	}
	
	
	/**
	 * The viewer receives the picture list and the tapped index, with deletion turned off.
	 */
	private void imageBrower(int position, ArrayList<FileBean> picInfoList) {
		Intent intent = new Intent(context, PhotoFilterActivity.class);
		intent.putExtra("image_urls", picInfoList);
		intent.putExtra("image_index", position);
		intent.putExtra("is_self_can_del", false);
		intent.putExtra("function", 1);
		context.startActivity(intent);
	}
	
	/**
	 * While the user touches or flings the list, both fetchers are locked. When scrolling stops,
	 * loadImage gives them the visible range and unlocks them.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当listview不再滚动的时候，加载这一页缓存的图片
			case SCROLL_STATE_IDLE:
				loadImage();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				thumbImageFetcher.lock();
				avatarImageFetcher.lock();
				break;
			case SCROLL_STATE_FLING:
				thumbImageFetcher.lock();
				avatarImageFetcher.lock();
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		// The end is clamped to the last adapter index. For example, a last visible position of 12
		// with getCount() of 10 becomes 9, and an empty adapter gives -1.
		public void loadImage() {
			int start = listview.getFirstVisiblePosition();
			int end = listview.getLastVisiblePosition();
			if (end >= getCount()) {
				end = getCount() - 1;
			}
			thumbImageFetcher.setLoadLimit(start, end);
			thumbImageFetcher.unlock();
			avatarImageFetcher.setLoadLimit(start, end);
			avatarImageFetcher.unlock();
		}
	};
	
	/**
	 * Rows of type 2 show comment text and hide the like area, and all other rows do the opposite.
	 * A deleted comment is shown as plain grey text, while a live one goes through setContent so
	 * its emoji tokens become images.
	 */
	private void setReply(ViewHolder holder, AboutMeBean bean) {
		if (bean.type == 2) {
			holder.zanLay.setVisibility(View.GONE);
			holder.commentTv.setVisibility(View.VISIBLE);
			// Cleared first because setContent appends, and a recycled view would otherwise keep
			// its old text.
			holder.commentTv.setText("");
			if (!StringUtil.isEmpty(bean.content)) {
				if (bean.isDeleted) {
					holder.commentTv.setBackgroundColor(Color.parseColor("#F4F4F4"));
					holder.commentTv.setTextColor(Color.parseColor("#888888"));
					holder.commentTv.setText(bean.content);
				} else {
					holder.commentTv.setBackgroundColor(Color.parseColor("#FFFFFF"));
					setContent(bean.content, holder.commentTv);
					holder.commentTv.setTextColor(Color.parseColor("#333333"));
				}
			}
		} else {
			holder.zanLay.setVisibility(View.VISIBLE);
			holder.commentTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Text is appended to the view rather than set, so the caller must clear it first.
	 */
	private void setContent(String content, TextView mTextView) {
		if (StringUtil.isEmpty(content)) {
			return;
		}
		
		// 内容不含[]，直接显示
		if (!content.contains("[") || !content.contains("]")) {
			SpannableString ss = new SpannableString(content);
			ss.setSpan(new ForegroundColorSpan(0xFF666666), 0, content.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTextView.append(ss);
			return;
		}
		
		String subContent = content;
		// Each pass appends the text before the next '[', then the bracketed token, then moves on
		// past its ']'. Example "hi[smile]yo" with a known face: pass 1 appends "hi" and an image
		// for "[smile]", and pass 2 finds no '[', appends "yo" and stops.
		do {
			int beginIndex = subContent.indexOf('[');  // 括号起点
			// When there is no '[', beginIndex is -1, the search starts at 0, and a missing ']'
			// gives -1 + 1 = 0. That makes endIndex == 0 the "no ']'" signal below.
			int endIndex = subContent.indexOf(']', beginIndex)+1;  // 括号终点
			// beginIndex = -1时，无'['
			String beforeEmoji = subContent.substring(0, beginIndex<0?subContent.length():beginIndex);
			SpannableString beforeSpannableString = new SpannableString(beforeEmoji);
			beforeSpannableString.setSpan(new ForegroundColorSpan(0xFF666666), 0, beforeEmoji.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTextView.append(beforeSpannableString);  // 显示表情前面的文字内容
			
			// After the trailing text has been appended, stop once no '[' or no ']' after it is left.
			if (beginIndex == -1 || endIndex == 0) {
				break;   // 没有可读取的表情
			}
				
			String emojiId = subContent.substring(beginIndex, endIndex);
			if (!StringUtil.isEmpty(emojiId)) {
				Integer faceId = FPApp.getInstance().getFaceMap().get(emojiId);
				if (faceId != null) {
					Bitmap bitmap = FPApp.getInstance().getFaceDrawableMap().get(faceId);
					if (bitmap != null) {
						int rawHeigh =  bitmap.getHeight();
						int rawWidth =  bitmap.getWidth();

						// Each axis is scaled separately to a 20dp square. For example, if dip2px
						// gives 40 px and the bitmap is 80x60, widthScale is 0.5 and heightScale
						// is about 0.667, so the result is 40x40 whatever its aspect ratio.
						int newHeight = DensityUtil.dip2px(context, 20);
						int newWidth = DensityUtil.dip2px(context, 20);

						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
					    bitmap = Bitmap.createBitmap(bitmap, 0, 0,rawWidth,rawHeigh, matrix, true);
						ImageSpan imageSpan = new ImageSpan(context, bitmap);

						String emojiStr = subContent.substring(beginIndex, endIndex);
						SpannableString spannableString = new SpannableString(emojiStr);
						// emojiStr starts with '[' and ends at the first ']', so the image span
						// covers the whole token.
						spannableString.setSpan(imageSpan, emojiStr.indexOf('['),
								emojiStr.indexOf(']') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mTextView.append(spannableString);
					} else {
						// The token is in the face map but has no bitmap, so it is shown as grey
						// text instead.
						String emojiStr = subContent.substring(beginIndex, endIndex);
						SpannableString ss = new SpannableString(emojiStr);
						ss.setSpan(new ForegroundColorSpan(0xFF666666), 0, emojiStr.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mTextView.append(ss);
					}
				}
			}
			
			// A token ending at the last character leaves nothing to parse, and the null value
			// ends the loop.
			if (endIndex >= subContent.length()) {
				subContent = null;
			} else {
				subContent = subContent.substring(endIndex, subContent.length());
			}
		} while (!StringUtil.isEmpty(subContent));
	}
	
	/**
	 * The adapter refreshes so that the last row shows or hides the "look all" link at once.
	 */
	public void setShowLookALL(boolean isShowLookAll){
		this.isShowLookAll = isShowLookAll;
		notifyDataSetChanged();
	}
    
}
