/*
 * A confirmation dialog that lists Poor entries, each with its division name and, when the check
 * map holds an entry for its poor id, a principal name and a phone row that starts a call. setList
 * stores the check map, builds the prompt text through setTitle(list, map) and refills mlist,
 * which the inner adapter reads. setList should run before showDialog, because initDialogSize
 * reads the size of mlist to cap the list height. The buttons are wired by setNegativeButton and
 * setPositiveButton, and showDialog sizes the window from the screen metrics before showing it.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.aqfp.android.phone.helperpoor.bean.CheckPoorBean;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.HashMap;

public class AffirmPoorDialog extends Dialog {
	
	private boolean isSelect = false ;
	
	private View mView;
	
	private RelativeLayout negLay;
	
	private RelativeLayout posiLay;
	
	private TextView negaTv;
	
	private TextView posiTv;
	
	private TextView titleTv;
	
	private TextView context ;
	
	private LinearLayout btnLay;
	
	private LinearLayout bottom;
	
	private TextView topLine;
	
	private LayoutProportion lp;
	
	private Context mContext;
	
	private int screanH;
	
	private ListView listView;
	
	private DialogAdapter adapter;
	
	/**
	 * Backing list for the adapter. It is created once and refilled in place, so the adapter keeps
	 * the same reference.
	 */
	private ArrayList<Poor> mlist;
	
	/**
	 * Keyed by poor id. An entry marks a Poor that already has a principal, and both the prompt
	 * text and the row rendering check it.
	 */
	private HashMap<String, CheckPoorBean> checkMap;
	
	private HashMap<String, AdmDivision> admDivisionMap;
	
	public AffirmPoorDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context ;
		setCanceledOnTouchOutside(false);
		mlist = new ArrayList<Poor>() ;
		admDivisionMap = FPApp.getInstance().getDivisionMap();
		lp = FPApp.getInstance().getProportion();
		// initViews must run first, because initListView and the later sizing use the views it
		// looks up.
		initViews();
		initListView();
		initEvent();
	}
	
	private void initListView() {
		listView.setDividerHeight(0);
		adapter = new DialogAdapter();
		listView.setAdapter(adapter);
	}

	private void initEvent() {
	}

	private void initViews(){
		mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_affirm_poor, null) ;
		
		titleTv = (TextView) mView.findViewById(R.id.dialog_title) ;
		context = (TextView) mView.findViewById(R.id.dialog_content_tv) ;
		listView = (ListView) mView.findViewById(R.id.dialog_listview);
		
		negaTv = (TextView) mView.findViewById(R.id.dialog_negative);
		posiTv = (TextView) mView.findViewById(R.id.dialog_positive);
		topLine = (TextView) mView.findViewById(R.id.dialog_divider_top);
		
		negLay = (RelativeLayout) mView.findViewById(R.id.dialog_negative_lay) ;
		posiLay = (RelativeLayout) mView.findViewById(R.id.dialog_positive_lay) ;
		
		btnLay = (LinearLayout) mView.findViewById(R.id.dialog_btn_lay) ;
		bottom = (LinearLayout) mView.findViewById(R.id.dialog_bottom) ;
		
		// These 50dp heights are replaced by width-based values when initDialogSize runs on show.
		negaTv.getLayoutParams().height = DensityUtil.dip2px(mContext, 50) ;
		posiTv.getLayoutParams().height = DensityUtil.dip2px(mContext, 50) ;
	}
	
	/**
	 * 默认大小显示
	 */
	public void showDialog(){
		setContentView(mView) ;
		initDialogSize() ;
		// Any Throwable from show() is caught here and does not reach the caller.
		try{
			show();
		}catch(Throwable e){
		}
	}
	
	/**
	 * Runs the same steps as showDialog, so the resulting size is the same.
	 */
	public void showDialogSmall(){
		setContentView(mView) ;
		initDialogSize() ;
		try{
			show();
		}catch(Throwable e){
		}
	}
	
	/**
	 * Integer steps run left to right. On a 1080px-wide screen, the width is 1080*12/13 = 996.
	 * Each button is (1080*11/13 = 913) * 0.36 = 328 wide and 913 * 0.36 * 0.33 = 108 high.
	 */
	private void initDialogSize(){
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		screanH = metrics.heightPixels;
		WindowManager.LayoutParams p = this.getWindow().getAttributes();
  		p.width = metrics.widthPixels * 12/13 ;
  		// The list height is capped at half of lp.layoutH only when there are more than four
  		// entries. Otherwise the height from the layout is kept.
  		if(mlist.size() > 4){
  			listView.getLayoutParams().height = (int) (lp.layoutH * 0.5) ;
  		}
  		getWindow().setAttributes(p);
  		getWindow().setGravity(Gravity.CENTER);
  		negaTv.getLayoutParams().width = (int) (metrics.widthPixels * 11/13 * 0.36) ;
  		posiTv.getLayoutParams().width = (int) (metrics.widthPixels * 11/13 * 0.36) ;	
  		
  		negaTv.getLayoutParams().height = (int) (metrics.widthPixels * 11/13 * 0.36 * 0.33) ;
  		posiTv.getLayoutParams().height = (int) (metrics.widthPixels * 11/13 * 0.36 * 0.33) ;
	}
	
	/**
	 * 设置标题
	 */
	public AffirmPoorDialog setTitle(String title){
		// A null or empty title keeps whatever text the title view already has.
		if(!StringUtil.isEmpty(title)){
			this.titleTv.setText(title);
		}
		return this;
	}
	
	/**
	 * The prompt is rebuilt even for a null or empty list, but mlist is refilled only for a
	 * non-empty one. In that case the earlier entries stay on screen.
	 */
	public void setList(ArrayList<Poor> list,HashMap<String, CheckPoorBean> checkMap){
		this.checkMap = checkMap;
		setTitle(list,checkMap);
		if(list != null && list.size() > 0){
			mlist.clear();
			mlist.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Splits list into entries found in checkMap, whose names are joined with 、 and followed by a
	 * note, and the rest (temlist), which the confirmation question names. For example, with A and
	 * B where only A is in checkMap, the text names A, then asks about B alone.
	 */
	public void setTitle(ArrayList<Poor> list,HashMap<String, CheckPoorBean> checkMap){
		String str = "";
		ArrayList<Poor> temlist = new ArrayList<Poor>();
		if(list != null && list.size() > 0){
			if(checkMap != null && checkMap.size() >0){
				for(int i = 0; i < list.size(); i++){
					Poor bean = list.get(i);
					CheckPoorBean cp = checkMap.get(bean.getPoorId());
					if(cp != null){
						if(StringUtil.isEmpty(str)){
							str += bean.getName();
						}else{
							str += "、" + bean.getName();
						}
					}else{
						temlist.add(bean);
					}
				}
				if(!StringUtil.isEmpty(str)){
					str += "已存在帮扶责任人,";
				}
			}else{
				// With no check map, temlist is the caller's list itself. It is only read below.
				temlist = list;
			}
			// Every entry already has a principal, so there is nothing to confirm. If
			// setPositiveButton is called after this, it attaches a listener again while the gray
			// background stays.
			if(temlist.size() <= 0){
				str += "请重新选择您的帮扶对象";
				posiTv.setClickable(false);
				posiTv.setOnClickListener(null);
				posiTv.setBackgroundResource(R.drawable.dialog_btn_gray);
			}else{
				str += "是否确认将";
				for(int i = 0; i < temlist.size(); i++){
					Poor bean = temlist.get(i);
					// Every name but the last is followed by a separator, and the last ends the
					// question.
					if(i != temlist.size() - 1){
						str += bean.getName() + "、";
					}else{
						str += bean.getName() + "设为您的帮扶对象？";
					}
					
				}
			}
		}else{
			// A null or empty list turns the dialog into a cancel prompt and hides the top
			// divider.
			topLine.setVisibility(View.GONE);
			str = "确认取消您的帮扶对象？";
		}
		context.setText(str);
	}
	
	private class DialogAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mlist.size() > 0 ? mlist.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return mlist.size() > 0 ? mlist.get(i) : null ;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			Holder holder = null ;
			// Rows are recycled. The Holder stored in the tag saves repeated view lookups.
			if(view == null){
				view = LayoutInflater.from(mContext).inflate(R.layout.dialog_list_item, null);
				holder = new Holder(view) ;
				view.setTag(holder);
			}else{
				holder = (Holder) view.getTag();
			}
			setView(holder,i);
			return view;
		}
		
		private void setView(Holder holder,int i){
			Poor bean = mlist.get(i);
			holder.poorName.setText(bean.getName());
			// The division name is looked up by the entry's code. It is cleared when not found.
			AdmDivision division = admDivisionMap.get(bean.getCode());
			if(division != null){
				holder.divisionName.setText(division.getName());
			}else{
				holder.divisionName.setText("");
			}
			// Principal and phone text are cleared first, so a recycled row shows nothing when its
			// entry has no check record.
			holder.principalName.setText("");
			holder.phoneTv.setText("");
			// a recycled row must not keep the previous row's call action
			holder.phoneLay.setOnClickListener(null);
			if(checkMap != null && checkMap.size() >0){
				CheckPoorBean cp = checkMap.get(bean.getPoorId());
				if(cp != null){
					holder.principalName.setText("帮扶责任人:" +cp.getPrincipal());
					holder.phoneTv.setText(cp.getPhone());
					holder.phoneLay.setOnClickListener(new PhoneOnclick(cp));
					holder.phoneImg.setVisibility(View.VISIBLE);
				}else{
					holder.phoneImg.setVisibility(View.GONE);
				}
			}else{
				holder.phoneImg.setVisibility(View.GONE);
			}
			
		}
		
		private class Holder{
			private RelativeLayout body;
			private LinearLayout rigthLay;
			private LinearLayout phoneLay;
			private TextView poorName;
			private TextView divisionName;
			private TextView principalName;
			private TextView phoneTv;
			private ImageView phoneImg;
			
			public Holder(View view) {
				body= (RelativeLayout) view.findViewById(R.id.dialog_list_item_lay);
				rigthLay = (LinearLayout) view.findViewById(R.id.dialog_list_rigth_lay);
				phoneLay = (LinearLayout) view.findViewById(R.id.dialig_phone_lay);
				poorName = (TextView) view.findViewById(R.id.list_poor_name);
				divisionName = (TextView) view.findViewById(R.id.list_division_name);
				principalName = (TextView) view.findViewById(R.id.principal_name);
				phoneTv = (TextView) view.findViewById(R.id.principal_phone);
				phoneImg = (ImageView) view.findViewById(R.id.principal_phone_img);
				
				// The phone icon is a square, 30% of lp.itemH on each side.
				phoneImg.getLayoutParams().height = (int) (lp.itemH * 0.3);
				phoneImg.getLayoutParams().width = (int) (lp.itemH * 0.3);
			}
		}
		
		/**
		 * Holds the row's own CheckPoorBean, so each row dials its own number.
		 */
		class PhoneOnclick implements android.view.View.OnClickListener{
			
			CheckPoorBean bean;
			
			public PhoneOnclick(CheckPoorBean bean) {
				this.bean = bean;
			}

			@Override
			public void onClick(View arg0) {
				takeCall(mContext, bean.getPhone());
			}
			
		}
		
	}
	
	/**
	 * ACTION_CALL needs the CALL_PHONE permission. Whatever startActivity throws, such as a
	 * SecurityException, is caught here.
	 */
	public static void takeCall(Context context,String phone){
		Intent intent = new Intent(Intent.ACTION_CALL , Uri.parse("tel:" + phone));
		try{
			context.startActivity(intent);
		}catch(Throwable e){
		}
	}
	
	public void Cancelable(boolean canCancel){
		setCancelable(canCancel);
	}
	
	public boolean isSelect(){
		return isSelect;
	}
	
	/**
	 * 设置消极按钮
	 */
	public AffirmPoorDialog setNegativeButton(String text,View.OnClickListener clickListener){
		initNegativeButton(clickListener);
		negaTv.setText(text);
		return this;
	}
	/**
	 * 设置积极按钮
	 */
	public AffirmPoorDialog setPositiveButton(String text,View.OnClickListener clickListener){
		initPositiveButton(clickListener);
		posiTv.setText(text);
		return this;
	}
	
	/**
	 * A null listener dismisses the dialog at once instead of wiring a handler. The button text is
	 * still set afterwards.
	 */
	private void initNegativeButton(View.OnClickListener clickListener) {
		if(clickListener == null){
			dismiss();
		}else{
			negaTv.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * Same rule as the negative button: null dismisses, and otherwise the listener replaces any
	 * earlier one.
	 */
	private void initPositiveButton(View.OnClickListener clickListener) {
		if(clickListener == null){
			dismiss();
		}else{
			posiTv.setOnClickListener(clickListener);
		}
	}
	
	public void hidePositiveButton(){
		this.posiLay.setVisibility(View.GONE);
	}
	
	public void hideNegativeButton(){
		this.negLay.setVisibility(View.GONE);
	}
	
	public void hideTitle(){
		titleTv.setVisibility(View.GONE);
	}
	
	/**
	 * Shrinks the bottom area to 10dp rather than removing it.
	 */
	public void hideBottom(){
		bottom.getLayoutParams().height =DensityUtil.dip2px(mContext, 10);
	}
	
	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
	 */
	public void setTitleTextColor(String color){
		titleTv.setTextColor(Color.parseColor(color));
	}
}
