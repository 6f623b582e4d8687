package com.cyvonia.aqfp.android.phone.base.video.player.listener;

/**
 * 播放过程回调，url 为播放地址，objects 为调用方附带的对象
 */
public interface VideoAllCallBack {

    /** 准备完成，开始播放 */
    void onPrepared(String url, Object... objects);

    /** 播放到结尾 */
    void onAutoComplete(String url, Object... objects);

    /** 播放出错 */
    void onPlayError(String url, Object... objects);
}
