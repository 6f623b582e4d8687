/*
 * Builds a title bar by inflating a navigation layout into itself, sizing its parts from the
 * app-wide LayoutProportion and passing taps to the Handler given to the constructor as empty
 * messages. A tap on the back area sends MESSAGE_GOBACK (1), a tap on rightIv or the right
 * container sends MESSAGE_RIGHT (2), and a tap on rightIv2 sends MESSAGE_RIGHT2 (3); with a null
 * Handler these taps do nothing. The show, hide and set methods then switch which right-side
 * element is visible, and a title tap can go to a separate listener.
 */
package com.cyvonia.aqfp.android.phone.home.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;

public class NavigationViewCommon extends RelativeLayout {

	/**
	 * Field initialisers run after super(context) returns, so getContext() here already yields the
	 * constructor's context.
	 */
	private Context mContext = getContext();
	private TextView titleTv, rightTv;
	private ImageView rightIv,rightIv2,downArrow;
	private RelativeLayout titleLay, rightLay,backLay;
	private Handler mHandler;
	public static final int MESSAGE_RIGHT2 = 3;
	public static final int MESSAGE_RIGHT = 2;
	public static final int MESSAGE_GOBACK = 1;
	
	public NavigationViewCommon(Context context, Handler mHandler,String backStr, String titleStr) {
		super(context);
		this.mHandler = mHandler;
		initView(backStr, titleStr);
	}
	
	private void initView(String backStr, String titleStr) {
		LayoutProportion proportion = FPApp.getInstance().getProportion();
		RelativeLayout bodyView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.view_navigation_common, null);
		// Added before the lookups, because findViewById on this view searches only children
		// already attached.
		addView(bodyView);
		titleLay = (RelativeLayout)findViewById(R.id.navigation_title_layout);
		downArrow = (ImageView)findViewById(R.id.down_arrow);
		titleTv = (TextView)findViewById(R.id.title);
		// An empty title or back text keeps what the layout defines.
		if (!StringUtil.isEmpty(titleStr)) {
			titleTv.setText(titleStr);
		}
		RelativeLayout titlelay = (RelativeLayout)findViewById(R.id.title_lay);
		backLay = (RelativeLayout)findViewById(R.id.navigation_back_layout);
		ImageView backImg = (ImageView)findViewById(R.id.navigation_back_icon);
		TextView backTv = (TextView)findViewById(R.id.navigation_back_text);
		if (!StringUtil.isEmpty(backStr)) {
			backTv.setText(backStr);
		}
		rightLay = (RelativeLayout)findViewById(R.id.navigation_right_layout);
		rightTv = (TextView)findViewById(R.id.navigation_right_text);
		rightIv = (ImageView)findViewById(R.id.navigation_right_create);
		rightIv2 = (ImageView)findViewById(R.id.navigation_right_entry);
	
		// Bar height and width come from the shared proportions, so the bar spans the full screen
		// width.
		titleLay.getLayoutParams().height = proportion.titleH;
		titleLay.getLayoutParams().width = proportion.screenW;
	
		backImg.getLayoutParams().height = proportion.title_backH;
		backImg.getLayoutParams().width = proportion.title_backW;
		
		// Both right icons get half the bar height for each dimension: a 96 px bar gives 48 by 48
		// icons.
		Helper.setHeightAndWidth(rightIv, proportion.titleH/2, proportion.titleH/2);
		Helper.setHeightAndWidth(rightIv2, proportion.titleH/2, proportion.titleH/2);
	
		
		backLay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MESSAGE_GOBACK);
				}
			}
		});
		
		rightIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MESSAGE_RIGHT);
				}
			}
		});
		
		// The right container sends the same MESSAGE_RIGHT as rightIv, so the handler receives 2
		// from either.
		rightLay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MESSAGE_RIGHT);
				}
			}
		});
		
		rightIv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MESSAGE_RIGHT2);
				}
			}
		});
		
	}
	
	
	/**
	 * Same effect as hideBackLay, without its null check.
	 */
	public void setBackLayInVisisible(){
		backLay.setVisibility(View.GONE);
	}
	
	public void showDownArrow(boolean isShow) {
		downArrow.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	
	public void setOnTitleCilck(View.OnClickListener mListener) {
		titleLay.setOnClickListener(mListener);
	}
	
	/**
	 * Shows the text without hiding rightIv or rightIv2, so an icon made visible earlier stays
	 * visible.
	 */
	public void showRightTv(String rightStr) {
		rightLay.setVisibility(View.VISIBLE);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText(rightStr);
	}
	
	/**
	 * Hides rightLay as a whole rather than rightTv alone.
	 */
	public void hideRightTv() {
		rightLay.setVisibility(View.GONE);
	}
	
	/**
	 * Shows rightIv and hides the text; rightIv2 keeps its current visibility.
	 */
	public void showRightIv() {
		rightLay.setVisibility(View.VISIBLE);
		rightTv.setVisibility(View.GONE);
		rightIv.setVisibility(View.VISIBLE);
	
	}
	
	public void hideRightIv() {
		rightIv.setVisibility(View.GONE);
	}
	public void showRightIv2() {
		rightLay.setVisibility(View.VISIBLE);
		rightTv.setVisibility(View.GONE);
		rightIv2.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Sets the icon's background drawable, then shows it the same way showRightIv does.
	 */
	public void setRightIv(int drawId) {
		rightIv.setBackgroundResource(drawId);
		rightLay.setVisibility(View.VISIBLE);
		rightTv.setVisibility(View.GONE);
		rightIv.setVisibility(View.VISIBLE);
	}
	public void setRightIv2(int drawId) {
		rightIv2.setBackgroundResource(drawId);
		rightLay.setVisibility(View.VISIBLE);
		rightTv.setVisibility(View.GONE);
		rightIv2.setVisibility(View.VISIBLE);
	}
	/**
	 * An empty title is ignored and the current one stays.
	 */
	public void resetTitle(String title) {
		if (!StringUtil.isEmpty(title)) {
			titleTv.setText(title);
		} 
	}

	public void hideBackLay() {
		if(backLay != null){
			backLay.setVisibility(View.GONE);
		}
	}
	
	public void setTitleLayColor(){
		// Applies one fixed opaque colour; no other colour can be passed in.
		titleLay.setBackgroundColor(0xFF00B7CD);
	}
}
