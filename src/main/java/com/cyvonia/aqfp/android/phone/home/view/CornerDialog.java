/*
 * Builds a rounded confirmation dialog from one inflated layout whose title, text body, optional
 * custom body, tick-box row, progress bar and two buttons are set through setters before display.
 * The constructor inflates and looks up every view once, but the layout becomes the dialog's
 * content only in showDialog or showDialogSmall, which then size the window from the screen
 * metrics. That sizing reads des, longContent and longTitle, so the setters that fill them must
 * run before a show call for the 30% height cap to apply. Button taps go to the caller's
 * listeners, while the tick-box state stays inside and is read back through isSelect.
 */
package com.cyvonia.aqfp.android.phone.home.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;

import java.util.ArrayList;

public class CornerDialog extends Dialog{
	private TextView content,titleTv,negaTv,posiTv;
	private ProgressBar progressBar;
	private TextView progerssTv;
	private View mView;
	private LinearLayout btnLay,selectLayout,bottom;
	private RelativeLayout bodyLay,negLay,posiLay,bodyScroll,titleScroll;
	
	private  Context mContext;
	/**
	 * Tick-box state: starts false, is flipped by each tap on selectLayout and is read through
	 * isSelect.
	 */
	private  boolean isSelect=false;
	private  ImageView selectImg;
	private LinearLayout poorBottomLay;
	private ImageView updateTitleRigthImg;
	private ImageView updateTitleHornImg;
	private ImageView updateTitleLeftImg;
	/**
	 * Screen height in pixels, recorded on each initDialogSize call.
	 */
	private int screanH;
	/**
	 * Lines given to showDesText; a non-empty list lets initDialogSize cap the body height.
	 */
	private ArrayList<String> des;
	/**
	 * Filled only by the two-argument setTextContent; when non-empty, initDialogSize may cap the
	 * body height, and the one-argument setTextContent does not set it.
	 */
	private String longContent = "";
	/**
	 * Filled by setLongTitle; when non-empty, initDialogSize may cap the title height, which
	 * setTitle never triggers.
	 */
	private String longTitle = "";
	public  CornerDialog(Context context){
		// Uses the R.style.dialog theme and blocks dismissal by touching outside; views are built
		// here, but the content view is attached only when a show method runs.
		super(context,R.style.dialog);
		this.mContext=context;
		this.setCanceledOnTouchOutside(false);
		initViews();
		initEvent();
	}
	
	private void initEvent() {
		selectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each tap flips isSelect and swaps the tick image to match, so image and flag
				// stay in step starting from unselected.
				if(isSelect)
					{
					isSelect=!isSelect;
					selectImg.setBackgroundResource(R.drawable.item_unselect);
					}
				else {
					isSelect=!isSelect;
					selectImg.setBackgroundResource(R.drawable.item_selected);
				}
			}
		});
	}

	private void initViews() {
		mView=LayoutInflater.from(mContext).inflate(R.layout.dialog_corner, null);
		titleTv=(TextView) mView.findViewById(R.id.title);
		bodyScroll = (RelativeLayout)mView.findViewById(R.id.body_all);
		titleScroll = (RelativeLayout)mView.findViewById(R.id.title_all);
		bodyLay=(RelativeLayout) mView.findViewById(R.id.body);
		negaTv=(TextView) mView.findViewById(R.id.negative);
		posiTv=(TextView) mView.findViewById(R.id.positive);
		negLay = (RelativeLayout)mView.findViewById(R.id.negative_lay);
		content =(TextView) mView.findViewById(R.id.dialog_content);
		posiLay=(RelativeLayout) mView.findViewById(R.id.positive_lay);
		btnLay=(LinearLayout) mView.findViewById(R.id.bottom);
		selectLayout=(LinearLayout) mView.findViewById(R.id.updatedialog_updatepass_layout);
		poorBottomLay=(LinearLayout) mView.findViewById(R.id.poor_bottom);
		selectImg=(ImageView) mView.findViewById(R.id.updatedialog_updatepass);
		updateTitleLeftImg = (ImageView)mView.findViewById(R.id.title_left_img);
		updateTitleHornImg = (ImageView)mView.findViewById(R.id.title_horn_img);
		updateTitleRigthImg = (ImageView)mView.findViewById(R.id.title_rigth_img);
		progressBar=(ProgressBar) mView.findViewById(R.id.update_progress);
		progerssTv=(TextView) mView.findViewById(R.id.update_tv);
		// A max of 100 makes setProgress values read as percentages.
		progressBar.setMax(100);
		
		// Starting 50dp button heights; initDialogSize later replaces both width and height with
		// values derived from the screen width.
		negaTv.getLayoutParams().height=DensityUtil.dip2px(mContext, 50);
		posiTv.getLayoutParams().height=DensityUtil.dip2px(mContext, 50);
		bottom = (LinearLayout) mView.findViewById(R.id.dialog_bottom);

	
	}
	public void setTextContent(String content) {
		this.content.setVisibility(View.VISIBLE);
		this.content.setText(content);
	
	}
	
	/**
	 * gravity 0 aligns left, 1 centres, 2 aligns right, and any other value falls back to left.
	 * Unlike the one-argument form, this stores the text in longContent so the body may be capped
	 * at 30% of screen height, and it adds 20dp side margins plus 20dp bottom padding.
	 */
	public void setTextContent(String content, int gravity){
		longContent = content;
		this.bodyScroll.setPadding(0, 0, 0, DensityUtil.dip2px(mContext, 20));
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.setMargins(DensityUtil.dip2px(mContext, 20), 0, DensityUtil.dip2px(mContext, 20), 0);
		switch (gravity) {
		case 0:
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			this.content.setGravity(Gravity.LEFT);
			break;
		case 1:
			mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			this.content.setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		case 2:
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			this.content.setGravity(Gravity.RIGHT);
			break;

		default:
			mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			this.content.setGravity(Gravity.LEFT);
			break;
		}
		this.content.setPadding(0, 0, 0, 0);
		this.content.setLayoutParams(mLayoutParams);
		this.content.setVisibility(View.VISIBLE);
		this.content.setText(content);
	}
	
	/**
	 * Attaches the layout, sizes the window, then shows it; any Throwable from show() is caught
	 * and dropped, so the caller is not told if showing fails.
	 */
	public void showDialog(){
		setContentView(mView);
		initDialogSize();
		try {
			show();
		} catch (Throwable e) {
			
		}
	
	}
	
	/**
	 * Runs the same three steps as showDialog, with no difference in size in this code.
	 */
	public void showDialogSmall(){
		setContentView(mView);
		initDialogSize();
		try {
			show();
		} catch (Throwable e) {
			
		}
	
		
	}
	
	
	/*********************设置dialog的宽高等信息***************************/
	@SuppressWarnings("deprecation")
	private void initDialogSize(){
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		screanH = displayMetrics.heightPixels;
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Dialog width is 11/13 of the screen width in integer math: 1080 px gives 11880 / 13 =
		// 913 px.
		layoutParams.width = displayMetrics.widthPixels * 11 / 13;
		int childWidthSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.AT_MOST);
		// A height spec of 0 is UNSPECIFIED, so each area reports its natural height under the
		// width limit.
		bodyScroll.measure(childWidthSpec, 0);
		titleScroll.measure(childWidthSpec,0);
		// The cap applies only when content came from showDesText or the two-argument
		// setTextContent: on a 1920 px tall screen a body measuring 600 px is fixed at 576 px,
		// while one measuring 500 px keeps wrapping.
		if (((des != null && des.size() > 0) || !StringUtil.isEmpty(longContent))
				&& bodyScroll.getMeasuredHeight() >= (int) (displayMetrics.heightPixels * 0.3)) {
			bodyScroll.getLayoutParams().height = (int) (displayMetrics.heightPixels * 0.3);
		}
		
		// Same 30% cap for the title, applied only after setLongTitle gave a non-empty title.
		if (!StringUtil.isEmpty(longTitle)
				&& titleScroll.getMeasuredHeight() >= (int) (displayMetrics.heightPixels * 0.3)) {
			titleScroll.getLayoutParams().height = (int) (displayMetrics.heightPixels * 0.3);
		}
		getWindow().setAttributes(layoutParams);
		getWindow().setGravity(Gravity.CENTER);
		
		// Each button is 36% of the dialog width: 913 * 0.36 = 328.68, truncated to 328 px on a
		// 1080 px screen.
		negaTv.getLayoutParams().width = (int) (displayMetrics.widthPixels * 11/13 * 0.36);
		posiTv.getLayoutParams().width = (int) (displayMetrics.widthPixels * 11/13 * 0.36);
		
		// Height is 37% of that width: 328.68 * 0.37 = 121.6, giving 121 px, which replaces the
		// 50dp from initViews.
		negaTv.getLayoutParams().height = (int) (displayMetrics.widthPixels * 11/13 * 0.36 * 0.37);
		posiTv.getLayoutParams().height = (int) (displayMetrics.widthPixels * 11/13 * 0.36 * 0.37);
		
	}
	/**********************************************
	 *设置 title 
	 *@param title
	 *@return
	 ***************************************/
	public CornerDialog setTitle(String title){
		// When StringUtil.isEmpty reports the title empty, the current title text is kept; returns
		// this for chaining.
		if(!StringUtil.isEmpty(title)){
			titleTv.setText(title);
		}
		return this;
	}
	
	/**********************************************
	 *设置 title 字符串比较长
	 *@param title
	 *@return
	 ***************************************/
	public CornerDialog setLongTitle(String title){
			// Stored even when empty, so a later empty call turns the title cap off again.
			longTitle = title;
		
			if(!StringUtil.isEmpty(title)){
				titleTv.setText(title);
			}
			return this;
	}
	/**********************************************
	 *设置 title 用于提示更新
	 *@param title
	 *@return
	 ***************************************/
	public CornerDialog setUpdateTitle(String title){
			// Only a non-empty title shows the three decoration images and switches the title to a
			// fixed colour.
			if(!StringUtil.isEmpty(title)){
				updateTitleLeftImg.setVisibility(View.VISIBLE);
				updateTitleHornImg.setVisibility(View.VISIBLE);
				updateTitleRigthImg.setVisibility(View.VISIBLE);
				titleTv.setText(title);
				titleTv.setTextColor(Color.parseColor("#D94442"));
			}
			return this;
	}
	
	/**********************************************
	 *设置 body
	 *@param bodyView
	 *@return
	 ***************************************/
	public CornerDialog setBody(View bodyView){
		// A null view keeps the current body; otherwise any earlier custom body is removed first
		// so only one is shown.
		if(bodyView!=null){
			bodyLay.removeAllViews();
			bodyLay.addView(bodyView);
		}
		return this;
	}
	
	public void showSelectLay(boolean result){
		if(result){
			selectLayout.setVisibility(View.VISIBLE);
		}else {
			selectLayout.setVisibility(View.GONE);
		}
	}
	public void showContentLay(boolean result){
		if(result){
			bodyLay.setVisibility(View.VISIBLE);
		}else {
			bodyLay.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Passes straight to setCancelable; the outside-touch setting from the constructor is not
	 * changed here.
	 */
	public void Cancelable(boolean visible){
		setCancelable(visible);
	}
	
	/**
	 * The bar clamps to its 0–100 range, while the label shows the raw number with a percent sign,
	 * so 45 becomes "45%".
	 */
	public void setProgress(int progress){
		 progressBar.setProgress(progress);
		 progerssTv.setText(progress+"%");
	}
	
	
	/**
	 * Hides the text and both buttons and shows the bar and its label; setProgress then moves the
	 * bar.
	 */
	public void showProgress(){
		 content.setVisibility(View.GONE);
		 btnLay.setVisibility(View.GONE);
		 progerssTv.setVisibility(View.VISIBLE);
		 progressBar.setVisibility(View.VISIBLE);
	}
	public void hideBtnLay(){
		btnLay.setVisibility(View.GONE);
	}
	public  boolean isSelect() {
		return isSelect;
	}
	/**********************************************
	 *设置 取消按钮
	 *@param text
	 *@param listener
	 *@return
	 ***************************************/
	public CornerDialog setNegativeButton(String text,View.OnClickListener listener){
		// Binding runs before the text is set, so even when a null listener dismisses the dialog
		// the label still changes.
		initNegativeButton(listener);
		negaTv.setText(text);
		return this;
	}
	/**********************************************
	 *设置 确定按钮
	 *@param text
	 *@param listener
	 *@return
	 ***************************************/
	
	public CornerDialog setPositiveButton(String text,View.OnClickListener listener){
		initPositiveButton(listener);
		posiTv.setText(text);
		return this;
	}
	
	
	/***********************************
	 * 设置取消按钮信息
	 * @param listener
	 **************************/
	private void initNegativeButton(View.OnClickListener listener){
		// A null listener closes the dialog now instead of binding, and the button keeps whatever
		// listener it had before.
		if(listener==null){
			dismiss();
			return;
		}
		negaTv.setOnClickListener(listener);
	}
	/**********************************************
	 *设置 确定按钮信息
	 *@param listener
	 ***************************************/
	private void initPositiveButton(View.OnClickListener listener){
		// Same rule as the negative button: null dismisses instead of binding.
		if(listener==null){
			dismiss();
			return;
		}
		posiTv.setOnClickListener(listener);
	}
	/**********************************************
	 *隐藏 确定按钮
	 ***************************************/
	public void hidePositiveButton(){
		// Hides the container around the button, not only its text view.
		posiLay.setVisibility(View.GONE);
		
	}
	/**********************************************
	 *隐藏 取消按钮
	 ***************************************/
	public void hideNegativeButton(){
		negLay.setVisibility(View.GONE);
		
	}
	/**********************************************
	 *隐藏 标题布局
	 ***************************************/
	public void hideTitle(){
		// Hides titleScroll, the area whose height initDialogSize may cap.
		titleScroll.setVisibility(View.GONE);
	}
	
	/**********************************************
	 * 缩小底部高度
	 ***************************************/
	public void hideBottom(){
		// Shrinks the bottom strip to 10dp rather than hiding it.
		bottom.getLayoutParams().height = DensityUtil.dip2px(mContext, 10);
	}
	
	public void setTitleTextColor(String colorStr){
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		titleTv.setTextColor(Color.parseColor(colorStr));
	}
	
	
	public void isShowPoorBottomLayout(boolean isShow){
		if(isShow){
			poorBottomLay.setVisibility(View.VISIBLE);
		}else{
			poorBottomLay.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Joins the lines with newlines and leaves none at the end: ["a","b"] gives "a\nb". A null or
	 * empty list still shows the content view, with empty text. The list is kept in des, so
	 * initDialogSize may cap the body height.
	 */
	public void showDesText(ArrayList<String> index){
		String conStr = "";
		des = index;
		if(des!= null && des.size()>0){
			for(int i = 0 ;i<des.size();i++){
				if(i!=des.size() -1){	
					conStr+=des.get(i)+"\n";
				}else{
					conStr+=des.get(i);
				}
			}
		}
		
		 RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		 // Left margin 20dp and right margin 15dp, unlike the even 20dp margins of setTextContent.
		 layoutParams.setMargins(DensityUtil.dip2px(mContext, 20), 0,DensityUtil.dip2px(mContext, 15), 0);
		this.bodyScroll.setPadding(0, 0, 0, DensityUtil.dip2px(mContext, 20));
		this.content.setPadding(0,0,0,0);
		content.setLayoutParams(layoutParams);
		content.setVisibility(View.VISIBLE);
		content.setText(conStr);
		
	}
	
}
