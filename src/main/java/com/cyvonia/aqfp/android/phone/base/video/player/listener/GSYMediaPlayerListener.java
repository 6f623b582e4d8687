/*
 * Callbacks that report player events (errors, readiness, completion, seeks, buffering percent,
 * size changes and info codes) plus pause and resume.
 */
package com.cyvonia.aqfp.android.phone.base.video.player.listener;

public interface GSYMediaPlayerListener {
	
	/**
	 * 播放器错误
	 */
	void onError(int what, int extra);
	
	/**
	 * 播放器准备完成
	 */
	void onPrepared();
	
	/**
	 * 播放器完成
	 */
	void onCompletion();
	
	/**
	 * seek完成
	 */
	void onSeekComplete();
	
	/**
	 * 网络接缓冲
	 */
	void onBufferingUpdate(int percent);
	
	/**
	 * 播放源尺寸变化
	 */
	void onVideoSizeChanged();

	/**
     * 自动播放完成
     */
	void onAutoCompletion();
	
	/**
     * 退出全屏
     */
	void onBackFullscreen();
	
	/**
     * 获取到info
     */
	void onInfo(int what, int extra);
	
	void onVideoPause();

    void onVideoResume();
}
