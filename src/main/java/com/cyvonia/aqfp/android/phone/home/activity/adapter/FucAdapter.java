/*
 * Backs the home screen's function grid: each FucBean becomes one cell showing its name, its icon
 * and a badge, all sized from the app-wide LayoutProportion. getView reuses cells through a Holder
 * kept in the view tag, then setView fills the cell and attaches an ItemOnclick to beans whose tag
 * is positive. On a click, gotoActivity turns the bean's tag into an Intent for the matching
 * screen. Some tags start their screen for a result, and tag 27 posts a message to storardHandler
 * instead of opening a screen. Badge state comes from FPApp's show-function flags, looked up
 * through RedDotUtil.
 */
package com.cyvonia.aqfp.android.phone.home.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.announcement.activity.AnnounceFragmentActivity;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.bean.FucBean;
import com.cyvonia.aqfp.android.phone.base.util.FucUtil;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.check.activity.CheckActivity;
import com.cyvonia.aqfp.android.phone.check.activity.CheckRecordListActivity;
import com.cyvonia.aqfp.android.phone.check.activity.CheckRecordTabActivity;
import com.cyvonia.aqfp.android.phone.check.activity.PeopleCheckDetailActivity;
import com.cyvonia.aqfp.android.phone.datacollection.activity.DataCollectionDetailActivity;
import com.cyvonia.aqfp.android.phone.datacollection.activity.DataCollectionListFragmentActivity;
import com.cyvonia.aqfp.android.phone.division.activity.DivisionInfoActivity;
import com.cyvonia.aqfp.android.phone.division.detailinfo.activity.CountryDetailInfoActivity;
import com.cyvonia.aqfp.android.phone.feedback.activity.FBListFragmentActivity;
import com.cyvonia.aqfp.android.phone.feedback.activity.HandleFBListFragmentActivity;
import com.cyvonia.aqfp.android.phone.guarantee.activity.GuaranteeListActivity;
import com.cyvonia.aqfp.android.phone.helpcost.activity.HelpCostPandectActivity;
import com.cyvonia.aqfp.android.phone.helperpoor.activity.SelectPoorActivity;
import com.cyvonia.aqfp.android.phone.helplog.activity.HelpLogActivity;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpMeasureListActivity;
import com.cyvonia.aqfp.android.phone.helpplan.activity.HelpPlanListActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucActivity;
import com.cyvonia.aqfp.android.phone.home.activity.FucHouseholdFilesActivity;
import com.cyvonia.aqfp.android.phone.home.util.RedDotUtil;
import com.cyvonia.aqfp.android.phone.knowcark.activity.PaymentDetectionActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveListAuditFragmentActivity;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveListFragmentActivity;
import com.cyvonia.aqfp.android.phone.news.activity.DeedActivity;
import com.cyvonia.aqfp.android.phone.news.activity.NewsActivity;
import com.cyvonia.aqfp.android.phone.news.activity.PartyBuildingActivity;
import com.cyvonia.aqfp.android.phone.news.activity.StoryActivity;
import com.cyvonia.aqfp.android.phone.onecard.activity.OneCardActivity;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorActivity;
import com.cyvonia.aqfp.android.phone.tenmeasure.activity.TenMeasureActivity;

import java.util.ArrayList;

public class FucAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<FucBean> fucList;
	private LayoutProportion proportion;
	/**
	 * Set from outside the adapter; when non-null it receives message 27 for the tag-27 function,
	 * which opens no screen itself.
	 */
	public Handler storardHandler;
	
	public FucAdapter(Context context,ArrayList<FucBean> functionList){
		this.mContext=context;
		this.fucList=functionList;
		// A null list is replaced with an empty one, so getCount and setView never need a null
		// check.
		if(functionList==null){
			fucList=new ArrayList<FucBean>();
		}
		
		// Screen-derived sizes are read once here and used for every cell's dimensions.
		this.proportion=FPApp.getInstance().getProportion();
	}

	@Override
	public int getCount() {
		return fucList.size();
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
	public View getView(int position, View cView, ViewGroup parent) {
		final Holder holder;
		// A new cell is inflated and sized only when there is no view to recycle; recycled views
		// carry their Holder in the tag, so the sizing in Holder runs once per view.
		if(cView==null){
			cView=View.inflate(mContext, R.layout.item_fuc, null);
			holder=new Holder(cView,position);
			cView.setTag(holder);
		}
		else{
			holder=(Holder)cView.getTag();
		}
		// Content is always rebound, because a recycled view may have shown a different bean.
		setView(holder,position);
		return cView;
	}
	
	private void setView(Holder holder,int position){
		FucBean data=fucList.get(position);
		if(data.getName()!= null){
			holder.fucNameTv.setText(data.getName());
		}
		// Only positive resource ids are decoded; with zero or less, the ImageView keeps whatever
		// it showed before.
		if(data.getIconID()>0){
			Bitmap bitmap=BitmapFactory.decodeResource(mContext.getResources(), data.getIconID());
			holder.fucIcon.setImageBitmap(bitmap);
		}
		// Beans with a tag of 0 or below are not clickable; the listener is cleared explicitly so
		// a recycled cell does not keep the previous bean's handler.
		if(data.getTag()>0){
			holder.fucLay.setOnClickListener(new ItemOnclick(data));
		}else{
			holder.fucLay.setOnClickListener(null);
		}
		
		/**
		 * 设置红点
		 */		
		holder.badgeView.getLayoutParams().height=(int) (proportion.itemH*0.3);
		// The badge box first gets 30% of itemH on both sides, so an itemH of 100 gives 30 pixels;
		// the branch below may shrink it.
		holder.badgeView.getLayoutParams().width=(int) (proportion.itemH*0.3);
		// The bean's tag is mapped to an index into FPApp's show-function flags; the flag is
		// null-checked before unboxing, so a missing entry falls through to setBadgeParam.
		int reddotIndex = RedDotUtil.convertFuction2RedIndex(data.getTag());
		if((FPApp.getInstance().getShowFunction().get(reddotIndex)!=null)
				&&(FPApp.getInstance().getShowFunction().get(reddotIndex))){
			// When the flag is true, the badge becomes a plain dot at half the default size (15
			// pixels for an itemH of 100), with its text cleared and the dot drawable as its
			// background.
			holder.badgeView.setVisibility(View.VISIBLE);
			holder.badgeView.getLayoutParams().height=(int) (proportion.itemH*0.15);
			holder.badgeView.getLayoutParams().width=(int) (proportion.itemH*0.15);
			holder.badgeView.setText("");
			holder.badgeView.setBackgroundResource(R.drawable.tab_dot);
		}else				
			RedDotUtil.setBadgeParam(holder.badgeView,data.getTag());
		
	}
	
	
	
	/**
	 * Caches the cell's child views; its constructor also fixes the cell sizes, which happens only
	 * when a view is inflated.
	 */
	class Holder{
		RelativeLayout fucLay;
		ImageView fucIcon,dotImg;
		TextView fucNameTv;
		TextView badgeView;
		View itemLayout;
	
		Holder(View itemView,int position){
			FucBean bean=fucList.get(position);
			
			fucLay=(RelativeLayout)itemView.findViewById(R.id.fuc_lay);
			fucIcon=(ImageView)itemView.findViewById(R.id.fuc_icon);
			fucNameTv=(TextView)itemView.findViewById(R.id.fuc_name);
			badgeView=(TextView)itemView.findViewById(R.id.red_dot_host);
			dotImg=(ImageView)itemView.findViewById(R.id.img_red_dot);
			itemLayout = itemView;
			
			// The icon is a square at 70% of itemH; the cell is a third of layoutW wide (1080
			// gives 360) and 18.82% of layoutH tall.
			fucIcon.getLayoutParams().height=(int) (proportion.itemH*0.7);
			fucIcon.getLayoutParams().width=(int) (proportion.itemH*0.7);
			fucLay.getLayoutParams().width=proportion.layoutW/3;
			fucLay.getLayoutParams().height=(int) (proportion.layoutH*0.1882);
		}		
		
		
	}
	
	/**
	 * Captures the bean at bind time, so each click acts on the bean shown when the cell was last
	 * bound.
	 */
	class ItemOnclick implements View.OnClickListener{
		FucBean fuc;
		public ItemOnclick(FucBean bean){
			fuc=bean;
		}

		@Override
		public void onClick(View view) {
					gotoActivity(fuc);
		}
		
		private void gotoActivity(FucBean function){
			Intent intent=new Intent();
			// The tag alone decides the target screen and its extras; the bean's name and icon
			// play no part.
			switch(function.getTag()){
			    // 贫困户识别功能进入
				case 1:
					intent.setClass(mContext, PoorActivity.class);
					break;
					
				// 走访 
				case 2:					
					// Tag 2 opens the personal visit detail when the app is checked in and not in
					// record-lookup mode; otherwise, county or town data permission picks the
					// tabbed record view over the plain list.
					if (FPApp.getInstance().isCheckIn && !FPApp.getInstance().isLookupCheckRecord) {
						//打开个人走访信息
						intent.setClass(mContext, PeopleCheckDetailActivity.class);
					} else {
						if(!(FucUtil.isCountyDataPermission() || FucUtil.isTownDataPermission())){
							intent.setClass(mContext, CheckRecordListActivity.class);
						}else{
							intent.setClass(mContext, CheckRecordTabActivity.class);
						}
					}
					break;
					
				case 3:
					// Passes the first root administrative division code, so that list must hold
					// at least one entry.
					intent.putExtra("code", FPApp.getInstance().getRootAdmDivisionCode().get(0));
					intent.setClass(mContext, DivisionInfoActivity.class);
					break;
					
				case 5:
					intent.putExtra("isDivisionEntry", false);
					intent.putExtra("code", FucUtil.getCountryCodes());
					intent.setClass(mContext, CountryDetailInfoActivity.class);
					break;
					
				// 帮扶日志
				case 6:
					intent.setClass(mContext, HelpLogActivity.class);
					break;
									
				// 农情舆情功能中心
				case 8:
			
					intent.setClass(mContext, NewsActivity.class);
					break;
				
				// 通知公告
				case 9:
					intent.setClass(mContext, AnnounceFragmentActivity.class);
					break;
									
				
				// 请销假申请
				case 10:
					intent.setClass(mContext, LeaveListFragmentActivity.class);
					break;
					
				// 请销假审批
				case 11:
					intent.setClass(mContext, LeaveListAuditFragmentActivity.class);
					break;
					
					
				case 12:
					intent.setClass(mContext,  SelectPoorActivity.class);
					break;
					
				case 13:	
					intent.setClass(mContext, DataCollectionListFragmentActivity.class);
					break;
					
				case 14:	
					intent.setClass(mContext, DataCollectionDetailActivity.class);
					break;
					
				// 帮扶措施
				case 15:
					intent.setClass(mContext, HelpMeasureListActivity.class);					
					break;
					
				case 16:
					intent.setClass(mContext, HelpCostPandectActivity.class);					
					break;
					
					//脱贫验收
				case 17:
					// Tags 7, 17 and 28 all open CheckActivity and differ only in extra_checktype:
					// 0, 1 and 2 respectively.
					intent.putExtra("extra_checktype", 1);
					intent.setClass(mContext, CheckActivity.class);	
					break;				
									
				//结对走访
				case 7:
					intent.putExtra("extra_checktype", 0);
					intent.setClass(mContext, CheckActivity.class);
					break;	
					
				//"无漏户、无漏人、无错退户、无错退人”动态核查
				case 18:
					intent.setClass(mContext, PaymentDetectionActivity.class);					
					break;
					
				//"星级评定走访"
				case 28:
					intent.setClass(mContext, CheckActivity.class);					
					intent.putExtra("extra_checktype", 2);
					break;
					
				case 19:
					intent.setClass(mContext, StoryActivity.class);					
					break;
				
				case 20:
					intent.setClass(mContext, DeedActivity.class);					
					break;
					
				case 21:
					intent.setClass(mContext, HelpPlanListActivity.class);					
					break;
				case 22:
					intent.setClass(mContext, FucHouseholdFilesActivity.class);					
					break;
				case 23:
					intent.setClass(mContext, GuaranteeListActivity.class);					
					break;
				case 24:
					intent.setClass(mContext, OneCardActivity.class);					
					break;
				case 25:
					intent.setClass(mContext, TenMeasureActivity.class);					
					break;
				case 26:
					intent.setClass(mContext, PartyBuildingActivity.class);					
					break;
				case 27:
					// Tag 27 is handled by the handler's owner; the method returns here so no
					// Activity is started, and nothing happens if storardHandler is unset.
					if (storardHandler!=null) {
						storardHandler.sendEmptyMessage(27);						
					}
					return;
				case 29:
					intent.setClass(mContext, FBListFragmentActivity.class);					
					break;
				case 30:
					intent.setClass(mContext, HandleFBListFragmentActivity.class);
					break;
					
			}
			
			// 选择贫困户，需回传结果
			if(function.getTag()==12){
				// Tag 12 is started for a result with request code 101, but only from a
				// FucActivity; from any other context no screen opens.
				if(( mContext instanceof FucActivity )){
					((FucActivity)mContext).startActivityForResult(intent, 101);
				}
			}
			else if((function.getTag()==10) || (function.getTag()==11) 
					|| function.getTag()==13 || function.getTag()==9
					|| function.getTag()==8)
			{
				((FucActivity)mContext).startActivityForResult(intent, 102);
			}
			else{
				// All remaining tags start without a result; tags 8, 9, 10, 11 and 13 above use
				// request code 102 instead, and they require mContext to be a FucActivity because
				// they cast it without a check.
				mContext.startActivity(intent);
			}
		}
	}
	
}
