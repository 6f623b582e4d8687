/*
 * Supplies the home banner's images from a list of HomePic entries, one ImageView per position. In
 * loop mode the count is fixed at Short.MAX_VALUE and each position is folded back onto the list
 * by modulo, so the banner can keep scrolling forward; otherwise positions map one to one. Each
 * view gets its background colour, its scale mode and a thumbnail request sized to the screen
 * width. A tap on a picture that has a link opens HomePicActivity. updateListData swaps in a new
 * list and triggers a redraw.
 */
package com.cyvonia.aqfp.android.phone.home.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.home.activity.HomePicActivity;
import com.cyvonia.aqfp.android.phone.login.bean.HomePic;

import java.util.ArrayList;

public class ImagePagerAdapter extends BaseAdapter {

	private boolean isInfiniteLoop;
	private Context context;
	private ImageFetcher imageLoader;
	private LayoutProportion lp;
	private FPApp app;
	private ArrayList<HomePic> loopPlayPicList;
	
	/**
	 * The fixed count reported in loop mode, 32767.
	 */
	private static final int maxCount = Short.MAX_VALUE;

	public ImagePagerAdapter(Context context, ArrayList<HomePic> picList) {
		this.context = context;
		this.app = FPApp.getInstance();
		this.lp = app.getProportion();
		
		loopPlayPicList = picList;
		isInfiniteLoop = false;
		// The fetcher is requested at screen width; when present, it is restored and given a
		// placeholder that shows while each image loads.
		imageLoader = FPApp.getInstance().getHomePicImageFetcher(lp.screenW);
		if (null != imageLoader) {
			imageLoader.restore();
			imageLoader.setLoadingImage(R.drawable.h);
		}

	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? maxCount : loopPlayPicList.size();
	}

	/**
	 * get real position in the picture list
	 */
	private int getPosition(int position) {
		// With 3 pictures, position 7 maps to 7 % 3 = 1. In loop mode the list must not be empty,
		// because its size is the divisor.
		return isInfiniteLoop ? position % loopPlayPicList.size() : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.listitem_imageview, null);
			holder.imageView = (ImageView) view.findViewById(R.id.imgView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		int realPosition = getPosition(position);
		// A missing picture or an empty colour falls back to white; a non-empty value must be a
		// colour string that Color.parseColor accepts.
		if(loopPlayPicList.get(realPosition) != null && !StringUtil.isEmpty(loopPlayPicList.get(realPosition).getBackgroud())){
			holder.imageView.setBackgroundColor(Color.parseColor(loopPlayPicList.get(realPosition).getBackgroud()));
		}else {
			holder.imageView.setBackgroundColor(Color.parseColor("#ffffff"));
		}		
		// The height is 32/75 of the screen width in integer math, so a width of 1080 gives 460.
		holder.imageView.getLayoutParams().height = (lp.screenW*32/75);
		// Display model 1 keeps the image's aspect ratio; any other value stretches the image to
		// fill the box.
		if(loopPlayPicList.get(realPosition).getDisplayModel() == 1){
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}else {
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}		

		// The requested thumbnail matches the view's box, so the fetcher loads an image sized for
		// the banner.
		FileBean fb = new FileBean();
		fb.setId(loopPlayPicList.get(realPosition).getFileId());
		
		fb.setThumb(true);
		fb.setThumbHeight(lp.screenW*32/75);
		fb.setThumbWidth(lp.screenW);
		fb.setType(999);
		
		imageLoader.loadImage(fb, holder.imageView, 0);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is recomputed at click time and checked against the list size,
				// because updateListData may have replaced the list after this view was bound.
				int realPosition = getPosition(position);
				if(loopPlayPicList != null &&
						loopPlayPicList.size() > realPosition && !TextUtils.isEmpty(loopPlayPicList.get(realPosition).getLinkAddr())){
					Intent intent = new Intent();
					intent.setClass(context, HomePicActivity.class);
					intent.putExtra("extra_pic_link", loopPlayPicList.get(realPosition).getLinkAddr());
					context.startActivity(intent);
				}
				
			}
		});

		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
	
	public void updateListData(ArrayList<HomePic> infos){
		
		this.loopPlayPicList = infos;
		
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
}
