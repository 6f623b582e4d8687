/*
 * Binds check records to rows in one of two modes set by isMine. In "mine" mode a row shows its
 * own address line; otherwise it shows the checker name and a separate address line. Each row can
 * also show the helped person, the check time followed by the check-type text, and a grid of check
 * photos. Tapping a photo opens the photo browser at that picture. Tapping the row, or the grid's
 * blank-touch callback, opens a location view when the network is connected. With the
 * four-argument constructor the adapter also registers a scroll listener. That listener locks the
 * shared thumbnail fetcher while the list moves and, once the list is idle, limits loading to the
 * visible positions before unlocking.
 */
package com.cyvonia.aqfp.android.phone.check.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.aqfp.android.phone.base.view.PicGridItemAdapter;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.check.bean.LocationViewActivityIntent;
import com.cyvonia.aqfp.android.phone.check.util.CheckUtil;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

public class CheckRecordListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructors overwrite this with the caller's list as given.
	 */
	private ArrayList<CheckList> checkLists = new ArrayList<CheckList>();
	/**
	 * Fixed for the adapter's lifetime, so every row takes the same branch in getView.
	 */
	private boolean isMine = false;
	private LayoutProportion lp;
	private FPApp app;
	private ImageFetcher thumbImageFetcher;
	private boolean isScroll = false;
	/**
	 * Set only by the four-argument constructor. That is also the only place onScrollListener is
	 * registered, so loadImage runs only when this field is set.
	 */
	private XListView listview;

	public CheckRecordListAdapter(Context context,
			ArrayList<CheckList> checkLists, boolean isMine) {
		mContext = context;
		this.checkLists = checkLists;
		this.isMine = isMine;
		app = FPApp.getInstance();
		lp = app.getProportion();
		// Uses the app-wide thumbnail fetcher; restore and the loading placeholder are applied to
		// that shared instance.
		thumbImageFetcher = FPApp.getInstance().getThumbImageFetcher();
		thumbImageFetcher.restore();
		thumbImageFetcher.setLoadingImage(R.drawable.h);
	}

	public CheckRecordListAdapter(Context context,
			ArrayList<CheckList> checkLists, boolean isMine,
			XListView listview) {
		mContext = context;
		this.checkLists = checkLists;
		this.isMine = isMine;
		this.listview = listview;
		app = FPApp.getInstance();
		lp = app.getProportion();
		thumbImageFetcher = FPApp.getInstance().getThumbImageFetcher();
		thumbImageFetcher.restore();
		thumbImageFetcher.setLoadingImage(R.drawable.h);
		// AbsListView keeps a single scroll listener, so this replaces any listener already set on
		// the list view.
		listview.setOnScrollListener(onScrollListener);
	}

	@Override
	public int getCount() {
		return checkLists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Swaps the list reference and triggers a rebind of the visible rows.
	 */
	public void setNewCheckList(ArrayList<CheckList> newCheckList) {
		this.checkLists = newCheckList;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// This holder is discarded when a recycled row supplies its tagged holder.
		CheckRecordViewHolder checkRecordViewHolder = new CheckRecordViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.checkrecord_list, null);

			checkRecordViewHolder.checkrecord_bg = (RelativeLayout) convertView
					.findViewById(R.id.checkrecordlist_main);
			checkRecordViewHolder.checkText_ll = (LinearLayout) convertView
					.findViewById(R.id.checkrecordlist_bodylay);

			checkRecordViewHolder.checker_tv = (TextView) convertView
					.findViewById(R.id.checkrecordlist_checker_text);
			checkRecordViewHolder.poor_tv = (TextView) convertView
					.findViewById(R.id.checkrecordlist_poor_text);
			checkRecordViewHolder.checkAddress_tv = (TextView) convertView
					.findViewById(R.id.checkrecordlist_address_text);
			checkRecordViewHolder.checktime_tv = (TextView) convertView
					.findViewById(R.id.checkrecordlist_checktime_text);
			checkRecordViewHolder.myCheckAddress_tv = (TextView) convertView
					.findViewById(R.id.checkrecordlist_myaddress_text);
			checkRecordViewHolder.checkpic_grid = (NoScrollGrid) convertView
					.findViewById(R.id.checkrecordlist_grid_checkpic);
			convertView.setTag(checkRecordViewHolder);
		} else {
			checkRecordViewHolder = (CheckRecordViewHolder) convertView
					.getTag();
		}

		// Both address views have their visibility set on every bind, so a recycled row never
		// keeps the wrong one shown.
		if (isMine) {
			checkRecordViewHolder.myCheckAddress_tv.setVisibility(View.VISIBLE);
			checkRecordViewHolder.checkAddress_tv.setVisibility(View.GONE);
			checkRecordViewHolder.checker_tv.setVisibility(View.GONE);
		} else {
			checkRecordViewHolder.myCheckAddress_tv.setVisibility(View.GONE);
			checkRecordViewHolder.checkAddress_tv.setVisibility(View.VISIBLE);
			checkRecordViewHolder.checker_tv.setText(checkLists.get(position)
					.getCheckName());
		}
		if (StringUtil.isEmpty(checkLists.get(position).getPoor())) {
			checkRecordViewHolder.poor_tv.setVisibility(View.GONE);
		} else {
			checkRecordViewHolder.poor_tv.setVisibility(View.VISIBLE);
			checkRecordViewHolder.poor_tv.setText("帮扶对象："
					+ checkLists.get(position).getPoor());
			// In mine mode the helped-person line gets fresh wrap-content LinearLayout params with
			// a 10dp top margin and a 16sp text size.
			if (isMine) {
				android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, DensityUtil.dip2px(mContext, 10), 0, 0);
				checkRecordViewHolder.poor_tv.setLayoutParams(lp);
				checkRecordViewHolder.poor_tv.setTextSize(16);
			}
		}

		// Both address views are filled; the visibility set above decides which one is seen.
		checkRecordViewHolder.checkAddress_tv.setText(checkLists.get(position)
				.getAddress());
		checkRecordViewHolder.myCheckAddress_tv.setText(checkLists
				.get(position).getAddress());

		// The check-type text goes after the friendly time, separated by one space.
		String checkType = CheckUtil.getCheckStr(checkLists.get(position)
				.getCheckType());
		checkRecordViewHolder.checktime_tv.setText(Helper
				.getFriendlyTime(checkLists.get(position).getCheckTime(), true)
				+ " " + checkType);
		// The photo grid is shown only when the record has at least one picture; otherwise it is
		// hidden so a recycled row shows no old photos.
		if (checkLists.get(position).getCheckpics() != null
				&& checkLists.get(position).getCheckpics().size() > 0) {
			// Final so the item-click listener below keeps this row's picture list.
			final ArrayList<FileBean> fileBeans = checkLists.get(position)
					.getCheckpics();
			checkRecordViewHolder.checkpic_grid.setVisibility(View.VISIBLE);
			// A transparent selector removes the grid's pressed highlight.
			checkRecordViewHolder.checkpic_grid.setSelector(new ColorDrawable(
					Color.TRANSPARENT));
			// A new grid adapter is built on each bind with the row position and the shared
			// thumbnail fetcher.
			checkRecordViewHolder.checkpic_grid
					.setAdapter(new PicGridItemAdapter(position, fileBeans,
							mContext, thumbImageFetcher,
							0));
			checkRecordViewHolder.checkpic_grid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view,
								int index, long id) {
							imageBrower(index, fileBeans);
						}
					});
			
			// The grid's blank-touch callback opens the same location view as the row click below,
			// with the same fields.
			checkRecordViewHolder.checkpic_grid
					.setOnTouchBlankPositionListener(new NoScrollGrid.OnTouchBlankPositionListener() {
						@Override
						public void onTouchBlank(MotionEvent event) {
							LocationViewActivityIntent i = new LocationViewActivityIntent();
							if (FPApp.getInstance().cd.isConnected()) {
								i.setLat(checkLists.get(position).getLat());
								i.setLng(checkLists.get(position).getLng());
								i.setAddr(checkLists.get(position).getAddress());
								i.setMemo(checkLists.get(position)
										.getCheckName());
								i.setHelpName(checkLists.get(position)
										.getPoor());
								i.setCheckTime(checkLists.get(position)
										.getCheckTime());
								i.setCheckPeopleId(checkLists.get(position)
										.getCheckPeopleId());
								i.setCheckType(checkLists.get(position)
										.getCheckType());
								i.setFromPush(false);
								i.setFromType(2);
								i.startActivity((Activity) mContext);
							}
						}
					});
		} else {
			checkRecordViewHolder.checkpic_grid.setVisibility(View.GONE);
		}
		// The click is set on the row's background layout and rebuilt on each bind, so it always
		// reads the record at the row's current position.
		checkRecordViewHolder.checkrecord_bg
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						LocationViewActivityIntent i = new LocationViewActivityIntent();
						if (FPApp.getInstance().cd.isConnected()) {
							i.setLat(checkLists.get(position).getLat());
							i.setLng(checkLists.get(position).getLng());
							i.setAddr(checkLists.get(position).getAddress());
							i.setMemo(checkLists.get(position).getCheckName());
							i.setHelpName(checkLists.get(position).getPoor());
							i.setCheckTime(checkLists.get(position)
									.getCheckTime());
							i.setCheckPeopleId(checkLists.get(position)
									.getCheckPeopleId());
							i.setCheckType(checkLists.get(position)
									.getCheckType());
							i.setFromPush(false);
							i.setFromType(2);
							i.startActivity((Activity) mContext);
						}
					}
				});
		return convertView;
	}

	private class CheckRecordViewHolder {
		private RelativeLayout checkrecord_bg;
		private LinearLayout checkText_ll;
		private TextView checker_tv;
		private TextView poor_tv;
		private TextView checkAddress_tv;
		private TextView checktime_tv;
		private TextView myCheckAddress_tv;
		private NoScrollGrid checkpic_grid;
	}

	/**
	 * Opens the photo browser with the row's picture list, the tapped index as the starting image,
	 * deletion turned off and function 7.
	 */
	private void imageBrower(int position, ArrayList<FileBean> picInfoList) {

		Intent intent = new Intent(mContext, PhotoFilterActivity.class);
		intent.putExtra("image_urls", picInfoList);
		intent.putExtra("image_index", position);
		intent.putExtra("is_self_can_del", false);
		intent.putExtra("function", 7);
		mContext.startActivity(intent);
	}
	
	/**
	 * Pauses thumbnail loading while the list moves. Both touch scrolling and flinging lock the
	 * fetcher, and only the idle state unlocks it, through loadImage.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			FPLog.d("mytag", "onScrollStateChanged scrollState=" + scrollState);

			switch (scrollState) {
			case SCROLL_STATE_TOUCH_SCROLL:
				isScroll = true;
				thumbImageFetcher.lock();
				break;
			case SCROLL_STATE_IDLE:
				isScroll = false;
				loadImage();
				break;
			case SCROLL_STATE_FLING:
				thumbImageFetcher.lock();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		// Limits loading to the visible range. When the last visible position reaches past the
		// data, e.g. 11 with 10 records, e is clamped to getCount() - 1, which is 9.
		public void loadImage() {

			int s = listview.getFirstVisiblePosition();
			int e = listview.getLastVisiblePosition();
			if (e >= getCount()) {
				e = getCount() - 1;
			}

			// The load range is set before unlocking, so loading resumes only for rows s through
			// e.
			thumbImageFetcher.setLoadLimit(s, e);
			thumbImageFetcher.unlock();
		}

	};
}
