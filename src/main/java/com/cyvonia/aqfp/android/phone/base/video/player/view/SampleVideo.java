package com.cyvonia.aqfp.android.phone.base.video.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.video.player.GSYVideoPlayer;
import com.cyvonia.aqfp.android.phone.base.video.player.listener.StandardVideoAllCallBack;

import java.io.File;

/**
 * 带界面的播放控件：标题、返回、全屏按钮、封面和开始按钮。
 * 开始前显示封面，点开始按钮播放；播放中点画面回调 onClickBlank，
 * setIsTouchWiget(true) 时点画面还会显示系统的播放控制条（暂停、拖动进度）。
 */
public class SampleVideo extends GSYVideoPlayer {

    private ViewGroup mThumbLay;
    private ImageView mStartButton;
    private TextView mTitleTextView;
    private ImageView mBackButton;
    private ImageView mFullscreenButton;
    private View mLoadingView;

    private StandardVideoAllCallBack mVideoAllCallBack;

    public SampleVideo(Context context) {
        super(context);
        initView(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.videoplayer_sample_video, this);
        FrameLayout surfaceContainer = (FrameLayout) findViewById(R.id.surface_container);
        surfaceContainer.addView(mVideoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.Gravity.CENTER));
        mThumbLay = (ViewGroup) findViewById(R.id.thumb);
        mStartButton = (ImageView) findViewById(R.id.start);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mBackButton = (ImageView) findViewById(R.id.back);
        mFullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        mLoadingView = findViewById(R.id.loading);
        mLoadingView.setVisibility(View.GONE);

        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mStarted) {
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onClickStartThumb(mUrl, mTitle);
                    }
                    startPlayLogic();
                } else {
                    // 暂停或播完后继续播放
                    mStartButton.setVisibility(View.GONE);
                    mVideoView.start();
                }
            }
        });
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickBlank(mUrl, mTitle);
                }
            }
        });
    }

    @Override
    public void setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        super.setUp(url, cacheWithPlay, cachePath, title);
        mTitleTextView.setText(title);
    }

    /**
     * 设置封面
     */
    public void setThumbImageView(View view) {
        mThumbLay.removeAllViews();
        mThumbLay.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mThumbLay.setVisibility(View.VISIBLE);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /**
     * 是否允许点画面调出播放控制条
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mVideoView.setMediaController(isTouchWiget ? new MediaController(getContext()) : null);
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    @Override
    public void onVideoPause() {
        boolean wasPlaying = mVideoView.isPlaying();
        super.onVideoPause();
        if (wasPlaying) {
            mStartButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStartPrepare() {
        mStartButton.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onVideoPrepared() {
        mLoadingView.setVisibility(View.GONE);
        mThumbLay.setVisibility(View.GONE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle);
        }
    }

    @Override
    protected void onAutoCompletion() {
        mStartButton.setVisibility(View.VISIBLE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mUrl, mTitle);
        }
    }

    @Override
    protected void onPlayError() {
        mLoadingView.setVisibility(View.GONE);
        mStartButton.setVisibility(View.VISIBLE);
        T.showShort(getContext(), "视频播放失败");
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mUrl, mTitle);
        }
    }
}
