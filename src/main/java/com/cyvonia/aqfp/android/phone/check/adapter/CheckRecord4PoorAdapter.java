/*
 * Binds received check records to list rows that show the checker's avatar, name, friendly check
 * time and address, and opens a location view for a record when its row is tapped while the
 * network is connected. The record list lives in checkRecords and is read both when a row is bound
 * and again when it is clicked. updateList and setList swap in a new list and redraw the list.
 * setList also ends the XListView's refresh and load-more states through the list view that only
 * the longer constructor stores.
 */
package com.cyvonia.aqfp.android.phone.check.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.check.bean.LocationViewActivityIntent;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.aqfp.android.phone.poor.fragment.CheckRecordFragment;
import com.cyvonia.aqfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

/**
 * 收到的核查记录adapter
 */
public class CheckRecord4PoorAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructors replace a null argument with an empty list, so getCount can read size()
	 * right after construction.
	 */
	private ArrayList<CheckList> checkRecords = null;
	private ImageFetcher imageFetcher;
	/**
	 * Stays null when the two-argument constructor is used, and setList dereferences it.
	 */
	private XListView mListView;

	public CheckRecord4PoorAdapter(Context cx, Handler baffleHandler,
			ArrayList<CheckList> checkRecords, XListView listView,
			CheckRecordFragment.OnEmptyListListener onEmptyListListener) {
		this.context = cx;
		this.checkRecords = checkRecords;
		this.mListView = listView;
		if (this.checkRecords == null) {
			this.checkRecords = new ArrayList<CheckList>();
		}
		// Both constructors take the app-wide avatar fetcher and call restore() on it before any
		// row loads an image.
		imageFetcher = FPApp.getInstance().getAvatarImageFetcher();
		imageFetcher.restore();
	}

	public CheckRecord4PoorAdapter(Context cx, ArrayList<CheckList> checkRecords) {
		this.context = cx;
		this.checkRecords = checkRecords;
		if (this.checkRecords == null) {
			this.checkRecords = new ArrayList<CheckList>();
		}
		imageFetcher = FPApp.getInstance().getAvatarImageFetcher();
		imageFetcher.restore();
	}

	@Override
	public int getCount() {
		return checkRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewCache viewCache = null;
		// Standard view-holder reuse: children are looked up once per inflated row and cached in
		// the tag, and recycled rows read them back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_poor_receive_check_record, null);
			viewCache = new ItemViewCache();
			viewCache.faceImg = (CircleTextImageView) convertView.findViewById(R.id.poor_receive_check_face);
			viewCache.people = (TextView) convertView.findViewById(R.id.check_name);
			viewCache.time = (TextView) convertView.findViewById(R.id.check_time);
			viewCache.addr = (TextView) convertView.findViewById(R.id.check_loc);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ItemViewCache) convertView.getTag();
		}

		// Name and address are written when non-empty; otherwise they are cleared so a recycled
		// row does not keep the text it last showed.
		CheckList rec = checkRecords.get(position);

		// 加载预览头像
		if (imageFetcher != null)
			imageFetcher.loadCircleImage(PoorUtil.getCheckPeopleFileBean(rec.getCheckPeopleId()), viewCache.faceImg, 0);

		// 核查人
		if (!StringUtil.isEmpty(rec.getCheckName())) {
			viewCache.people.setText(rec.getCheckName());
		} else {
			viewCache.people.setText("");
		}
		// 核查时间
		viewCache.time.setText(Helper.getFriendlyTime(rec.getCheckTime(), true));
		// 核查地点
		if (!StringUtil.isEmpty(rec.getAddress())) {
			viewCache.addr.setText(rec.getAddress());
		} else {
			viewCache.addr.setText("");
		}
		// A new listener is set on every bind so a recycled row opens the record at its current
		// position. The record is read from checkRecords at click time, so a list swapped in after
		// binding supplies the entry at that index.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LocationViewActivityIntent i = new LocationViewActivityIntent();
				// When there is no connection the tap does nothing.
				if (FPApp.getInstance().cd.isConnected()) {
					i.setLat(checkRecords.get(position).getLat());
					i.setLng(checkRecords.get(position).getLng());
					i.setAddr(checkRecords.get(position).getAddress());
					i.setMemo(checkRecords.get(position).getCheckName());
					i.setHelpName(checkRecords.get(position).getPoor());
					i.setCheckTime(checkRecords.get(position).getCheckTime());
					i.setCheckPeopleId(checkRecords.get(position)
							.getCheckPeopleId());
					i.setFromPush(false);
					i.setFromType(2);
					// The cast requires the adapter's context to be an Activity.
					i.startActivity((Activity) context);
				}
			}
		});
		return convertView;
	}

	/**
	 * Stores the caller's list without a null check, unlike setList.
	 */
	public void updateList(ArrayList<CheckList> records) {
		checkRecords = records;
		this.notifyDataSetChanged();
	}

	/**
	 * 刷新、加载出新list
	 */
	public void setList(ArrayList<CheckList> check) {
		// A null list is ignored, leaving the current records and the refresh and load-more
		// indicators unchanged.
		if (check != null) {
			checkRecords = null;
			checkRecords = check;
			notifyDataSetChanged();
			// Ends both the load-more and pull-refresh states once the new data is shown.
			mListView.stopLoadMore();
			mListView.stopRefresh();
		}
	}

	static class ItemViewCache {
		CircleTextImageView faceImg;
		TextView people;
		TextView time;
		TextView addr;
	}
}
