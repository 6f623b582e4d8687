/*
 * Bottom sheet dialog with two action buttons and a cancel button that reports the user's choice
 * to a Handler as an empty message and then closes. onClick picks the message by comparing each
 * button's current label with string resources, so the labels act as the dialog's state. A camera
 * button labelled for changing the head first relabels both buttons instead of sending, which adds
 * a second step before the take or pick choice.
 */
package com.cyvonia.aqfp.android.phone.home.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;

public class HeadDialog extends Dialog implements View.OnClickListener {
	private LinearLayout body = null;
	private Handler chooseHandler;
	private Context mContext;
	private Button pickPhotoBtn;
	private String fileId;

	/**
	 * 选择相册
	 */
	public static final int CHOOSE_ALBUM = 0;
	/**
	 * 手机拍照
	 */
	public static final int CHOOSE_CAM = 1;
	public static final int ALTER_HEAD =2;
	public static final int LARGE_HEAD =3;
	private Button takePhotoBtn;
	/**
	 * Stays -1 when the four-argument constructor is used, so there only fileId decides the
	 * labels.
	 */
	private int function = -1;

	public HeadDialog(Context context, int theme, Handler chooseAvatarHandler,String fileid,int function) {
		super(context, theme);
		this.mContext = context;
		this.fileId = fileid;
		setCanceledOnTouchOutside(true);
		this.chooseHandler = chooseAvatarHandler;
		this.function = function;
		body = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.choose_avatar, null);
		initBtns();
		setContentView(body);
	}
	public HeadDialog(Context context, int theme, Handler chooseAvatarHandler,String fileid) {
		super(context, theme);
		this.mContext = context;
		this.fileId = fileid;
		setCanceledOnTouchOutside(true);
		this.chooseHandler = chooseAvatarHandler;
		body = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.choose_avatar, null);

		initBtns();
		setContentView(body);
	}
	
	/**
	 * 初始化“选择器”的按钮
	 */
	private void initBtns() {
		takePhotoBtn = (Button) body.findViewById(R.id.choose_cam);
		pickPhotoBtn = (Button) body.findViewById(R.id.choose_album);
		// Example: fileId "abc" with function 2 gives the alterHead and largeHead labels; the same
		// fileId with function 3, or an empty fileId, gives the take and pick labels.
		if(!StringUtil.isEmpty(fileId)&&function!=3){
			takePhotoBtn.setText(mContext.getString(R.string.alterHead));
			pickPhotoBtn.setText(mContext.getString(R.string.largeHead));
		}else{
			takePhotoBtn.setText(mContext.getString(R.string.takephoto));
			pickPhotoBtn.setText(mContext.getString(R.string.pickphoto));
		}
		Button cancleBtn = (Button) body.findViewById(R.id.choose_cancel);

		pickPhotoBtn.setOnClickListener(this);
		takePhotoBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
	}

	/**
	 * onClick matches on label text, so setting text equal to the largeHead string makes the album
	 * button send LARGE_HEAD.
	 */
	public void setPickPhotoText(String text) {
		pickPhotoBtn.setText(text);
	}
	
	public void setTakehotoText(String text) {
		takePhotoBtn.setText(text);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_cam:// 拍照
			String takephototext = takePhotoBtn.getText().toString();
			// The dialog stays open here; on the next tap the relabelled buttons send CHOOSE_CAM
			// or CHOOSE_ALBUM.
			if(takephototext.equals(mContext.getString(R.string.alterHead))){
				takePhotoBtn.setText(mContext.getString(R.string.takephoto));
				pickPhotoBtn.setText(mContext.getString(R.string.pickphoto));
			}else{
				chooseHandler.sendEmptyMessage(1);
				dismiss();
			}
			break;
		case R.id.choose_album:// 打开相册
			String pickPhotoText = pickPhotoBtn.getText().toString();
			if(pickPhotoText.equals(mContext.getString(R.string.largeHead))){
				chooseHandler.sendEmptyMessage(3);
			}else{
				chooseHandler.sendEmptyMessage(0);
			}
			dismiss();
			break;
		case R.id.choose_cancel:// 取消
			dismiss();
			break;
		}
	}
}
