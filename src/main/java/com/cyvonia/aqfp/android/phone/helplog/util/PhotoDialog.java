/*
 * Shows a bottom-style chooser for album, camera, optional video or cancel, built from the
 * choose_avatar layout. Each choice sends an empty message whose what is CHOOSE_ALBUM, CHOOSE_CAM
 * or CHOOSE_VIDEO to the Handler supplied by the caller, then dismisses; cancel and a touch
 * outside only close the dialog. The constructor flags decide whether the video button is made
 * visible and whether the album button is hidden.
 */
package com.cyvonia.aqfp.android.phone.helplog.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvonia.aqfp.android.phone.R;

public class PhotoDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * These are the message what values the caller's Handler receives, so its handling code must
     * switch on these numbers.
     */
    public final static int CHOOSE_ALBUM = 0, CHOOSE_CAM = 1, CHOOSE_VIDEO = 2;

    private Handler chooseHandler;
    private boolean isNeedVideo;
    private boolean hidePickPhoto;

    private LinearLayout body = null;

    public PhotoDialog(Context context, int theme, Handler handler, boolean isNeedVideo, boolean hidePickPhoto) {
        super(context, theme);
        // Tapping outside closes the dialog without sending any message, the same as pressing
        // cancel.
        setCanceledOnTouchOutside(true);
        this.chooseHandler = handler;
        body = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.choose_avatar, null);
        // Both flags are stored before initBtns runs, because initBtns reads them to set button
        // visibility.
        this.isNeedVideo = isNeedVideo;
        this.hidePickPhoto = hidePickPhoto;
        initBtns();
        this.setContentView(body);
    }

    private void initBtns() {
        Button pickPhotoBtn = (Button) body.findViewById(R.id.choose_album);
        Button takePhotoBtn = (Button) body.findViewById(R.id.choose_cam);
        Button pickVideoBtn = (Button) body.findViewById(R.id.choose_video);
        Button cancelBtn = (Button) body.findViewById(R.id.choose_cancel);

        // The video button is only ever made visible here; when isNeedVideo is false, it keeps
        // whatever visibility the layout gives it.
        if (isNeedVideo){
            pickVideoBtn.setVisibility(View.VISIBLE);
        }

        if (hidePickPhoto){
            pickPhotoBtn.setVisibility(View.GONE);
        }

        pickPhotoBtn.setOnClickListener(this);
        takePhotoBtn.setOnClickListener(this);
        pickVideoBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_album:
                // The message is sent before dismiss, so the handler receives it even though the
                // dialog closes right away.
                chooseHandler.sendEmptyMessage(CHOOSE_ALBUM);
                dismiss();
                break;
            case R.id.choose_cam:
                chooseHandler.sendEmptyMessage(CHOOSE_CAM);
                dismiss();
                break;
            case R.id.choose_video:
                chooseHandler.sendEmptyMessage(CHOOSE_VIDEO);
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
