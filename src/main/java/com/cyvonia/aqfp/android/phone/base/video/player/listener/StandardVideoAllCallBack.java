/*
 * Adds three click events to VideoAllCallBack, each passing the video URL plus varargs.
 */
package com.cyvonia.aqfp.android.phone.base.video.player.listener;

public interface StandardVideoAllCallBack extends VideoAllCallBack{

	void onClickStartThumb(String url, Object... objects);
	
	void onClickBlank(String url, Object... objects);
	
	void onClickBlankFullscreen(String url, Object... objects);
}
