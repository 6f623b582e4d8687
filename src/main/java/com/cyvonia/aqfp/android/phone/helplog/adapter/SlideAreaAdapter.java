/*
 * Feeds a list view with a flat list of administrative divisions, drawing each row at one of three
 * indent levels and letting a middle-level row expand or collapse the rows under it. A row's level
 * is worked out from its parent links: an empty parent code means the top level, a parent whose
 * own parent code is empty means the second level, and otherwise a row with no children is the
 * third level. Clicks pass the code, the name and whether children exist to the registered
 * listener. Both the expand flags and the highlighted code take effect when notifyDataSetChanged
 * runs getView again.
 */
package com.cyvonia.aqfp.android.phone.helplog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;

import java.util.ArrayList;

public class SlideAreaAdapter extends BaseAdapter{

	private ArrayList<AdmDivision> divisions;
	private Context mContext;
	private LayoutInflater mInflater;
	private OnCountryClickListener onCountryClickListener;
	/**
	 * One params object is shared by every row of a level and built once, so getView only swaps
	 * them in, giving left margins of 15, 30 and 45 dp for the three levels.
	 */
	private RelativeLayout.LayoutParams firstparams;
	private RelativeLayout.LayoutParams secondparams;
	private RelativeLayout.LayoutParams thirdparams;
	/**
	 * Code of the highlighted division; null or empty means no row is highlighted. It is set
	 * through updateSelect.
	 */
	private String code;

	public SlideAreaAdapter(ArrayList<AdmDivision> divisions, Context mContext) {
		super();
		this.divisions = divisions;
		this.mContext = mContext;
		mInflater=LayoutInflater.from(mContext);
		firstparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		int left= DensityUtil.dip2px(mContext, 15);
		firstparams.setMargins(left, 0, 0, 0);
		secondparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		int left1= DensityUtil.dip2px(mContext, 30);
		secondparams.setMargins(left1, 0, 0, 0);
		thirdparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		int left2= DensityUtil.dip2px(mContext, 45);
		thirdparams.setMargins(left2, 0, 0, 0);
	}
	
	@Override
	public int getCount() {
		return divisions.size();
	}

	/**
	 * Only the reference is replaced; notifyDataSetChanged must be called afterwards for the list
	 * to redraw.
	 */
	public void setDivisions(ArrayList<AdmDivision> divisions) {
		this.divisions = divisions;
	}
	
	@Override
	public Object getItem(int position) {
		return divisions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup arg2) {
		final ViewHolder holder1;
		// Views are recycled, so each branch below resets colour, margins, visibility and click
		// handler instead of relying on a fresh inflate.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.slide_item_layout, arg2, false);
			holder1 = new ViewHolder();
			holder1.divisionLayout = (TextView) view
					.findViewById(R.id.item_content);
			holder1.mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
			view.setTag(holder1);
		} else {
			holder1 = (ViewHolder) view.getTag();
		}
		final AdmDivision division = divisions.get(i);
		if(division.getParentCode() == null || division.getParentCode().equals("")){//省级
			// The row whose code matches the selected code gets the highlight colour; every other
			// row gets the normal text colour.
			if (!StringUtil.isEmpty(code) && code.equals(division.getCode())) {
				holder1.divisionLayout.setTextColor(Color.parseColor("#E82121"));
			}else{
				holder1.divisionLayout.setTextColor(Color.parseColor("#333333"));
			}
			holder1.divisionLayout.setLayoutParams(firstparams);
			holder1.mainLayout.setVisibility(View.VISIBLE);
			holder1.mainLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean hasChild = divisions.get(i).getChilds() != null
							&& divisions.get(i).getChilds().size() != 0;
					// The listener must be set before any row is clicked; hasChild is read from
					// the held list at click time.
					onCountryClickListener.onItemClick(division.getCode(),
							division.getName(), hasChild);
				}
			});
		}else if(!StringUtil.isEmpty(divisions.get(i).getParentCode()) 
				&& divisions.get(i).getParentDivision() != null 
				&& StringUtil.isEmpty(divisions.get(i).getParentDivision().getParentCode())){//市级
			if (!StringUtil.isEmpty(code) && code.equals(division.getCode())) {
				holder1.divisionLayout.setTextColor(Color.parseColor("#E82121"));
			}else{
				holder1.divisionLayout.setTextColor(Color.parseColor("#333333"));
			}
			holder1.divisionLayout.setLayoutParams(secondparams);
			holder1.divisionLayout.setVisibility(View.VISIBLE);
			holder1.mainLayout.setVisibility(View.VISIBLE);
			holder1.mainLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder1.mainLayout.setVisibility(View.VISIBLE);
					// Clicking an expanded row collapses it, while clicking a collapsed row first
					// collapses every other row, so at most one second-level row is open at a
					// time.
					if (division.isSlide()) {
						clearSlideTag();

						ArrayList<AdmDivision> infos = division.getChilds();
						for (int i = 0; infos != null && i < infos.size(); i++) {
							AdmDivision info = infos.get(i);
							info.setShowChilds(false);
						}
					} else {
						clearSlideTag();
						division.setSlide(true);

						ArrayList<AdmDivision> infos = division.getChilds();
						for (int i = 0; infos != null && i < infos.size(); i++) {
							AdmDivision info = infos.get(i);
							info.setShowChilds(true);
						}
					}
					// The loop counters above are local to their loops, so i here is again the
					// clicked row's position.
					boolean hasChild = divisions.get(i).getChilds() != null && divisions.get(i).getChilds().size() != 0;
					onCountryClickListener.onItemClick(division.getCode(), division.getName(), hasChild);
					// Redrawing lets third-level rows pick up their new showChilds flags and
					// appear or disappear.
					notifyDataSetChanged();
				}
			});
		}else if(divisions.get(i).getChilds() == null || divisions.get(i).getChilds().size() == 0){//区县
			if (!StringUtil.isEmpty(code) && code.equals(division.getCode())) {
				holder1.divisionLayout.setTextColor(Color.parseColor("#E82121"));
			}else{
				holder1.divisionLayout.setTextColor(Color.parseColor("#333333"));
			}
			holder1.divisionLayout.setLayoutParams(thirdparams);
			// Third-level rows stay GONE until their second-level parent has been expanded.
			if(division.isShowChilds()){
				holder1.mainLayout.setVisibility(View.VISIBLE);
			}else{
				holder1.mainLayout.setVisibility(View.GONE);
			}
			holder1.mainLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Third-level rows always report that they have no children.
					onCountryClickListener.onItemClick(division.getCode(), division.getName(), false);
				}
			});
		}
		
		holder1.divisionLayout.setText(divisions.get(i).getName());
		return view;
	}
	public void setOnCountryClickListener(
			OnCountryClickListener onCountryClickListener) {
		this.onCountryClickListener=onCountryClickListener;
	}


	class ViewHolder {
		RelativeLayout mainLayout;
		TextView divisionLayout;
	}

	public interface OnCountryClickListener {
		public void onItemClick(String code, String name,boolean isHasChild);
	}
	
	/**
	 * Walks only the top of the held list, clearing each row's expanded flag and hiding that row's
	 * children, so no branch stays open.
	 */
	private void clearSlideTag() {
		ArrayList<AdmDivision> infos = divisions;
		for (int i = 0; i < infos.size(); i++) {
			AdmDivision info = infos.get(i);
			info.setSlide(false);
			ArrayList<AdmDivision> cinfos = info.getChilds();
			if(cinfos!=null&&cinfos.size() > 0){
				for (int ci = 0; ci < cinfos.size(); ci++) {
					cinfos.get(ci).setShowChilds(false);
				}
			}
		}
	}
	
    /**
     * Stores the code to highlight and redraws; passing null or an empty string clears the
     * highlight.
     */
    public void updateSelect(String code) {
    	this.code = code;
    	notifyDataSetChanged();
    }
	
}
