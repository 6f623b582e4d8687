/*
 * Builds a vertical stack of rows, one per HelpCostPerson, each inflated from item_helpcostperson
 * and showing the person's name, link text and formatted total cost. All rows are built once in
 * the constructor through initView, so the list must be complete before construction. A tapped row
 * takes one of two paths, chosen by the person's isMany flag. If the flag is set, it opens
 * HelpMeasureListActivity for a result with request code 130. Otherwise it sends a what=0 Message
 * to the supplied Handler. Both paths carry the same four keys, with helpId and year shared by
 * every row.
 */
package com.cyvonia.aqfp.android.phone.helpcost.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.helpcost.adapter.HelpFamilyAdapter;
import com.cyvonia.aqfp.android.phone.helpcost.model.HelpCostPerson;
import com.cyvonia.aqfp.android.phone.helpcost.util.HelpCostConsts;
import com.cyvonia.aqfp.android.phone.helpmeasure.activity.HelpMeasureListActivity;

import java.util.ArrayList;

public class FamilyPersonView extends LinearLayout{
	
	/**
	 * Replaced by the constructor's list, which is assigned without copying; click listeners read
	 * it at tap time, so later edits to that list change what a tap sends but not the rows already
	 * drawn.
	 */
	private ArrayList<HelpCostPerson> lists=new ArrayList<HelpCostPerson>();
	private Context mContext;
	private String helpId;
	private int year;
	private String houseId;
	/**
	 * Receives the what=0 messages for rows whose person is not isMany.
	 */
	private Handler mHandler;
	
	/**
	 * 获取帮扶支出按户
	 * @param context
	 * @param list
	 */
	public FamilyPersonView(Context context, ArrayList<HelpCostPerson> list,String helpid,int seyear,String houseid,Handler handler) {
		super(context);
		this.lists=list;
		mContext=context;
		helpId=helpid;
		houseId=houseid;
		year=seyear;
		mHandler=handler;
		// Set before initView so the added rows stack top to bottom.
		setOrientation(VERTICAL);
		initView();
	}
	
	private void initView(){
		final int count=lists.size();
		// An empty list adds no rows and leaves the view empty.
		for (int i = 0; i < count; i++) {
			final int position = i;
		   LayoutInflater inflater = LayoutInflater.from(mContext);
		   View view = inflate(mContext, R.layout.item_helpcostperson, null);
		   RelativeLayout main_rl = (RelativeLayout) view.findViewById(R.id.main_layout);
		   RelativeLayout link_lay = (RelativeLayout) view.findViewById(R.id.link_lay);
		   TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
		   TextView link_tv = (TextView) view.findViewById(R.id.link_tv);
		   TextView cost_tv = (TextView) view.findViewById(R.id.cost_tv);
		   ImageView entry_iv = (ImageView)view.findViewById(R.id.main_enty);
		   View person_line = view.findViewById(R.id.person_line);
		   
		   /**
			 * 调整图标大小
			 */
		   Helper.setHeightAndWidth(entry_iv, DensityUtil.dip2px(mContext, 11),DensityUtil.dip2px(mContext, 6));
		   name_tv.setText(lists.get(position).getName());
		   link_tv.setText(lists.get(position).getLink());
		   // Only the last row hides its divider, so no line is drawn under the final entry.
		   if (i==count-1) {
			   person_line.setVisibility(View.GONE);
		   }
		   RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		   // UNSPECIFIED specs let name_tv report its natural width before layout, which the
		   // indent and link width below are computed from.
		   int w = View.MeasureSpec.makeMeasureSpec(0,
					   View.MeasureSpec.UNSPECIFIED);
		   int h = View.MeasureSpec.makeMeasureSpec(0,
					   View.MeasureSpec.UNSPECIFIED);
		   name_tv.measure(w, h);
		   // Left indent is the average width of one character plus 10dp. For example, a
		   // 2-character name measuring 60px gives 30px + 10dp. An empty name counts as one
		   // character.
		   int leftWidth=(name_tv.getMeasuredWidth()/Math.max(1, lists.get(position).getName().length())+DensityUtil.dip2px(mContext, 10));
		   params.setMargins(leftWidth, 0, 0, 0);
		   name_tv.setLayoutParams(params);
		   // The divider gets the same left margin as the name, so it starts under the name
		   // instead of at the row edge.
		   LayoutParams line_params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 1));
		   line_params.setMargins(leftWidth, 0, 0, 0);
		   person_line.setLayoutParams(line_params);
		   // The link area is six average character widths, divided first with integer division: a
		   // 61px, 2-character name gives 61/2=30, then 30*6=180px.
		   link_lay.getLayoutParams().width=(name_tv.getMeasuredWidth()/Math.max(1, lists.get(position).getName().length())*6);
		   cost_tv.setText(HelpFamilyAdapter.getTotalCost(lists.get(position).getCost()));
		   final int p=position;
		   main_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read at tap time from the list, so the branch reflects the person's current
				// isMany value.
				if (lists.get(p).isMany()) {
					Intent intent=new Intent();
					intent.setClass(mContext,HelpMeasureListActivity.class);
					if (lists.get(p).isHouseHodler()) {
						intent.putExtra(HelpCostConsts.HELPCOST_QUERYTOHOUSE, true);
					}else{
						intent.putExtra(HelpCostConsts.HELPCOST_QUERYTOHOUSE, false);
					}
					intent.putExtra(HelpCostConsts.HELPCOST_ID, lists.get(p).getHelperId());
					intent.putExtra(HelpCostConsts.HELPCOST_HELPID, helpId);
					intent.putExtra(HelpCostConsts.HELPCOST_YEAR, year);
					((Activity)mContext).startActivityForResult(intent,130);
				}else{
					// A new Message and Bundle per tap; the receiving Handler tells this case
					// apart by what=0.
					Message msg = new Message();
					Bundle bundle = new Bundle();
					if (lists.get(p).isHouseHodler()) {
						bundle.putBoolean(HelpCostConsts.HELPCOST_QUERYTOHOUSE, true);
					}else{
						bundle.putBoolean(HelpCostConsts.HELPCOST_QUERYTOHOUSE, false);
					}
					bundle.putString(HelpCostConsts.HELPCOST_ID, lists.get(p).getHelperId());
					bundle.putString(HelpCostConsts.HELPCOST_HELPID, helpId);
					bundle.putInt(HelpCostConsts.HELPCOST_YEAR, year);
					msg.what=0;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
		   });
		   // Rows are appended in list order.
		   addView(view);
		}
	}

}
