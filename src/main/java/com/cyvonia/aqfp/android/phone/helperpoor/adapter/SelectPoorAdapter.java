/*
 * Binds a list of Poor records to rows showing a name, a status label, an optional number and a
 * checkbox image, and lets the user tick rows for the hosting SelectPoorActivity. A tap on the row
 * or on its checkbox flips the record's select flag in place, copies the change into the
 * activity's selected list and title, then redraws the list. Rows are recycled through a Holder
 * kept in each view's tag, so each bind resets every field. While scrolling, the first visible
 * record's phonetic initial minus 32 goes to an optional FirstVisibleOnScroll callback, and
 * getPositionForSection does the reverse lookup.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.adapter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.contact.utils.FirstVisibleOnScroll;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.helperpoor.activity.SelectPoorActivity;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectPoorAdapter extends BaseAdapter{

	public static final int DIAL_RESULT = 1001;
	
	private Context mContext;
	private TelephonyManager mTtelephonyManager; //电话管理器
	private FirstVisibleOnScroll firstVisibleOnScroll;
	private ArrayList<Poor> poors;
	private LayoutProportion lp;
	private FPApp app;
	private ListView mListView;
	private HashMap<String, AdmDivision> divisionHashMap;
	
	/**
	 * The adapter keeps the caller's list object itself, so changes the caller makes to it appear
	 * after the next notifyDataSetChanged. The scroll listener is attached only when a ListView is
	 * given, and with null no initial is ever reported.
	 */
	public SelectPoorAdapter(ArrayList<Poor> poors, Context context,ListView listView) {
		super();
		this.poors = poors;
		this.mContext = context;
		this.mListView=listView;
		app = FPApp.getInstance();
		lp = app.getProportion();
		this.mTtelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		divisionHashMap = FPApp.getInstance().getDivisionMap();
		if (this.mListView!=null) {
			mListView.setOnScrollListener(onScrollListener);
		}
	}
	
	/**
	 * Swaps the backing list without a refresh, so the caller must call notifyDataSetChanged
	 * afterwards for the rows to match.
	 */
	public void setContacts(ArrayList<Poor> poors){
		this.poors=poors;
	}
	
	@Override
	public int getCount() {
		return poors.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_poor_item_layout, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		setView(position,holder);
		return convertView;
	}

	private void setView(int position,Holder holder){
		Poor poor = poors.get(position);
		holder.name.setText(poor.getName());
		holder.state.setText(getStateStr(poor.getState()));
		// GONE rather than INVISIBLE, so rows without a number take no space for it.
		if (!StringUtil.isEmpty(poor.getNumner())) {
			holder.number.setText(poor.getNumner());
			holder.number.setVisibility(View.VISIBLE);
		}else {
			holder.number.setVisibility(View.GONE);
		}
		
		// A new listener is set on each bind because a recycled row must act on the record it
		// shows now, not the one it held before.
		holder.item.setOnClickListener(new CheckOnclick(poor, holder));

		holder.selectImg.setOnClickListener(new CheckOnclick(poor, holder));
		
		// The image is set in both branches so that a recycled row never keeps the previous
		// record's tick.
		if (poor.isSelect()) {
			holder.selectImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_square_a));
		}else {
			holder.selectImg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_square_n));
		}
		
	}

	/**
	 * Returns i + 1 for the first row whose phonetic first character minus 32 equals section, e.g.
	 * phonetic 'b' (98) matches section 66. Returns -1 if nothing matches; rows whose phonetic is
	 * missing or empty are skipped.
	 */
	public int getPositionForSection(int section) {
		int index =-1;
		for (int i = 0; i < getCount(); i++) {
			char ch = 0;
			try {
				ch = (poors.get(i)).getPhonetic().charAt(0);
			} catch (Throwable e) {
				continue;
			}
			if (ch - 32 == section) {
				index = i +1;
				return index;
			}
		}
		return index;
	}
	
	/**
	 * Codes 0 to 3 map to four fixed labels, and any other code returns null, which setText shows
	 * as empty text.
	 */
	public static String getStateStr(int state){
		String str = null;
		switch (state) {
		case 0:
			str = "未脱贫";//未脱贫
			break;
		case 1:
			str = "已脱贫";//已脱贫
			break;
		case 2:
			str = "预脱贫";//预脱贫
			break;
		case 3:
			str = "返贫";//返贫
			break;
		default:
			break;
		}
		return str;
	}
	
	class Holder{
		RelativeLayout item;
		TextView name;
		ImageView selectImg;
		TextView state;
		TextView number;
		
		public Holder(View rootView){
			item = (RelativeLayout) rootView.findViewById(R.id.select_item);
			name = (TextView) rootView.findViewById(R.id.poor_name);
			state = (TextView) rootView.findViewById(R.id.poor_state);
			number = (TextView) rootView.findViewById(R.id.poor_id_number);
			selectImg = (ImageView) rootView.findViewById(R.id.select_img);
			
			// Sizes scale from the shared proportion: with itemH 100 the row is 90 px high and the
			// checkbox is 30 by 30.
			item.getLayoutParams().height = (int) (lp.itemH*0.9);
			selectImg.getLayoutParams().height = (int) (lp.itemH*0.3);
			selectImg.getLayoutParams().width = (int) (lp.itemH*0.3);
		}
	}
	
	class CheckOnclick implements View.OnClickListener{

		Poor poor;
		Holder holder;
		
		public CheckOnclick(Poor poor, Holder holder) {
			super();
			this.poor = poor;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Unticking always clears the flag, but the activity's list, title and display change
			// only when the context is a SelectPoorActivity.
			if (poor.isSelect()) {
				poor.setSelect(false);
				if(mContext instanceof  SelectPoorActivity){
					((SelectPoorActivity)mContext).getSelected().remove(poor);
					((SelectPoorActivity)mContext).setTitleRigthText();
					((SelectPoorActivity)mContext).removerPoor(poor);
				}
			}else {
				if(mContext instanceof  SelectPoorActivity){
					// Ticking happens only below the limit: with SELECT_MAX 5 and five already
					// chosen, the flag stays false and a toast is shown. Outside a
					// SelectPoorActivity, tapping an unticked row changes nothing.
					if(((SelectPoorActivity)mContext).getSelected().size()<SelectPoorActivity.SELECT_MAX){
						poor.setSelect(true);
						((SelectPoorActivity)mContext).getSelected().add(poor);
						((SelectPoorActivity)mContext).setTitleRigthText();
						((SelectPoorActivity)mContext).addPoor(poor);
						((SelectPoorActivity)mContext).slideScrollView(); //跳到末尾
					}else{
						T.showShort(mContext, "最多只能选择"+SelectPoorActivity.SELECT_MAX+"个对象");
					}
				}
			}
			// Redraws every row so that each checkbox image follows its record's flag.
			SelectPoorAdapter.this.notifyDataSetChanged();
		}
	}
	
	 AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				
				break;
			default:
				break;
			}
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			// Runs only when a callback is set. For example, a first visible phonetic 'z' (122)
			// reports 'Z' (90).
			if(null!=firstVisibleOnScroll){
				if (null!=poors) {
					// An index past the end of the list, or a missing or empty phonetic, throws
					// here and is ignored, so that scroll event reports nothing.
					try {
						Poor mPoor = poors.get(firstVisibleItem);
						if (null!=mPoor) {
							char ch = (char) (((mPoor).getPhonetic().charAt(0))-32);
							firstVisibleOnScroll.onScroll(ch);
						}
					} catch (Throwable e) {
						
					}
				}
			}
			
		}
	};

	public void setFirstVisibleOnScroll(FirstVisibleOnScroll firstVisibleOnScroll) {
		this.firstVisibleOnScroll = firstVisibleOnScroll;
	}
	
}
