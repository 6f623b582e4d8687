/*
 * Shows a dialog with up to three action buttons and a cancel button, and reports the user's
 * choice to the caller's Handler. Each choice is sent as an empty message whose what-code is EDIT,
 * SHARE_TO_FRIEND_CIRCLE or SHARE_TO_FRIEND. The constructor flags decide which action buttons are
 * hidden. Every button press, including cancel, dismisses the dialog, and with a null handler a
 * choice only closes it.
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

public class HelpLogMenuDialog extends Dialog implements View.OnClickListener {

	private LinearLayout body = null;

	private Context mContext;
	private Button editBtn;
	private Button circleBtn;
	private Button friendBtn;

	private boolean isShowEdit;
	private boolean isShowShare;

	private Handler chooseHandler;

	/**
	 * Message what-codes sent to chooseHandler; a handler reading msg.what tells the choices apart
	 * only by these values, so they must stay distinct.
	 */
	public static final int EDIT = 0;
	public static final int SHARE_TO_FRIEND_CIRCLE = 1;
	public static final int SHARE_TO_FRIEND = 2;

	public HelpLogMenuDialog(Context context, int theme, Handler handler, boolean isShowEdit, boolean isShowShare) {
		super(context, theme);
		this.mContext = context;
		this.isShowEdit = isShowEdit;
		setCanceledOnTouchOutside(true);
		this.chooseHandler = handler;
		this.isShowShare = isShowShare;
		// The layout must be inflated before initBtns runs, because the buttons are looked up
		// inside body.
		body = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.helplog_menu, null);
		initBtns();
		setContentView(body);
	}

	private void initBtns() {
		// The ids are paired as onClick matches them: choose_cam backs EDIT, choose_video backs
		// SHARE_TO_FRIEND_CIRCLE and choose_album backs SHARE_TO_FRIEND.
		editBtn = (Button) body.findViewById(R.id.choose_cam);
		circleBtn = (Button) body.findViewById(R.id.choose_video);
		friendBtn = (Button) body.findViewById(R.id.choose_album);
		Button cancelBtn = (Button) body.findViewById(R.id.choose_cancel);
		if (!isShowEdit) {
			editBtn.setVisibility(View.GONE);
		}
		// Both share buttons are hidden together; with both flags false only the cancel button is
		// left visible.
		if (!isShowShare) {
			circleBtn.setVisibility(View.GONE);
			friendBtn.setVisibility(View.GONE);
		}
		editBtn.setOnClickListener(this);
		circleBtn.setOnClickListener(this);
		friendBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_cam:
			if (null != chooseHandler)
				chooseHandler.sendEmptyMessage(EDIT);
			// Dismiss runs whether or not a handler was given, so the dialog never stays open
			// after a choice.
			dismiss();
			break;
		case R.id.choose_video:
			if (null != chooseHandler)
				chooseHandler.sendEmptyMessage(SHARE_TO_FRIEND_CIRCLE);
			dismiss();
			break;
		case R.id.choose_album:
			if (null != chooseHandler)
				chooseHandler.sendEmptyMessage(SHARE_TO_FRIEND);
			dismiss();
			break;
		case R.id.choose_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

}
