/*
 * Binds a list of Contact objects to list rows showing name, phone, administrative division names
 * and unit name. Division and unit names come from maps held by FPApp. Tapping a row opens
 * PhoneUtil's dialog for that contact, except for the current user's own entry. The adapter also
 * scrolls with its ListView, reporting the first visible contact's capital initial to a
 * FirstVisibleOnScroll. getPositionForSection maps a capital back to a position using the same
 * phonetic first character minus 32.
 */
package com.cyvonia.aqfp.android.phone.contact.adapter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.contact.bean.UnitBean;
import com.cyvonia.aqfp.android.phone.contact.utils.FirstVisibleOnScroll;
import com.cyvonia.aqfp.android.phone.contact.utils.PhoneUtil;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactListAdapter extends BaseAdapter {
	public static final int DIAL_RESULT = 1001;
	private ArrayList<Contact> contacts;
	private Context mContext;
	/**
	 * Both maps come from FPApp: units are keyed by the contact's unit value, and divisions by the
	 * codes in contact.getCodes().
	 */
	private HashMap<String,UnitBean> unitHashMap;// 单位
	private HashMap<String, AdmDivision> divisionHashMap;
	private ListView mListView;
	private TelephonyManager mTtelephonyManager;

	public ContactListAdapter(ArrayList<Contact> contacts, Context mContext,
			ListView mListView) {
		this.contacts = contacts;
		this.mContext = mContext;
		this.mListView = mListView;
		unitHashMap = FPApp.getInstance().getUnitMap();// 添加单位信息
		mTtelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		divisionHashMap = FPApp.getInstance().getDivisionMap();
		// A null ListView is accepted, but then no scroll callbacks ever reach
		// firstVisibleOnScroll.
		if (mListView != null) {
			mListView.setOnScrollListener(onScrollListener);
		}
	}

	/**
	 * Only the reference is swapped; rows do not refresh until notifyDataSetChanged is called.
	 */
	public void setContacts(ArrayList<Contact> contacts) {
		this.contacts = contacts;
	}
	
	
	

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; rows are read straight from contacts by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.contact_item_layout,null);
			holder = new ViewHolder();
			holder.main = (RelativeLayout) convertView.findViewById(R.id.main);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.address = (TextView) convertView
					.findViewById(R.id.division_info);
			holder.unit = (TextView) convertView.findViewById(R.id.unit);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Contact contact = contacts.get(position);
		holder.name.setText(contact.getName());
		holder.phone.setText(contact.getPhone());

		ArrayList<String> divisionNames = new ArrayList<String>();
		if (contact.getCodes() != null && contact.getCodes().size() > 0) {
			for (int i = 0; i < contact.getCodes().size(); i++) {
				divisionNames.add(divisionHashMap.get(contact.getCodes().get(i)).getName());
			}
		}
		// The list's toString output has its brackets stripped, e.g. [A, B] becomes "A, B"; no
		// codes gives an empty string.
		holder.address.setText(divisionNames.toString().replace("[", "").replace("]", ""));
		// The unit line is hidden when the unit is empty or has no entry in unitHashMap.
		if (contact.getUnit() == null || contact.getUnit().equals("")) {
			holder.unit.setVisibility(View.GONE);
		} else {
			holder.unit.setVisibility(View.VISIBLE);
			if (unitHashMap.containsKey(contact.getUnit())) {
				holder.unit.setText(unitHashMap
						.get(contact.getUnit()).getUnitName());
			}else
				holder.unit.setVisibility(View.GONE);
		}

		// The listener is reset on every bind because a recycled row must dial the contact now at
		// this position, not an earlier one.
		holder.main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (contact != null) {
					// A contact whose id equals the current user's id gets a toast instead of the
					// dial dialog.
					if (!StringUtil.isEmpty(contact.getId()) && contact.getId().equals(FPApp.getInstance().getUserId_2())) {
						T.showShort(mContext, "不能给自己打电话哦！");
					}else {
						PhoneUtil.showMsgDialog(contact.getName(), contact.getPhone(), mContext);
					}
				}

			}
		});

		return convertView;

	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_FLING:
				
				break;
			case SCROLL_STATE_IDLE:
				
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				
				break;

			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {

			if(null == firstVisibleOnScroll || null == contacts){
				return;
			}

			try{
				Contact contact = contacts.get(firstVisibleItem);
				if(null != contact){
					// Subtracting 32 turns a lowercase ASCII letter into uppercase, e.g. 'z' (122)
					// becomes 'Z' (90). A null or empty phonetic throws, and the catch below
					// swallows it.
					char capital = (char)(contact.getPhonetic().charAt(0) - 32);
					firstVisibleOnScroll.onScroll(capital);
				}
			}catch(Throwable throwable){

			}
		}
	};

	/**
	 * Returns the first matching index plus one, e.g. a match at 0 returns 1. It returns -1 when
	 * nothing matches; contacts that throw are skipped.
	 */
	public int getPositionForSection(int capital){

		// Returned only if no contact's phonetic initial matches.
		int identifier = -1;

		for(int j=0;j<getCount();j++){

			try{
				Contact contact = contacts.get(j);
				char firstCapital = contact.getPhonetic().charAt(0);
				// Uses the same minus-32 conversion as onScroll, so callers pass the uppercase
				// code that onScroll reports.
				int caps = firstCapital - 32;
				if(caps != capital){
					continue;
				}
				return j + 1;
			}catch(Throwable throwable){
				continue;
			}
		}

		return identifier;

	}

	class ViewHolder {

		RelativeLayout main;
		TextView name;
		TextView phone;
		TextView unit;
		TextView address;

	}
	
	/**
	 * Null until setFirstVisibleOnScroll is called; until then onScroll returns immediately.
	 */
	private  FirstVisibleOnScroll firstVisibleOnScroll;

	public void setFirstVisibleOnScroll(FirstVisibleOnScroll firstVisibleOnScroll) {
		this.firstVisibleOnScroll = firstVisibleOnScroll;
	}
}
