package com.cyvonia.aqfp.android.phone.base.video.player;

/**
 * 全局只有一个视频在播放：记录当前的播放控件和视频尺寸
 */
public class GSYVideoManager {

    private static GSYVideoManager videoManager;

    private GSYVideoPlayer currentPlayer;
    private int currentVideoWidth = 0;
    private int currentVideoHeight = 0;

    private GSYVideoManager() {
    }

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    public int getCurrentVideoWidth() {
        return currentVideoWidth;
    }

    public int getCurrentVideoHeight() {
        return currentVideoHeight;
    }

    void setCurrentVideoSize(int width, int height) {
        currentVideoWidth = width;
        currentVideoHeight = height;
    }

    GSYVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    void setCurrentPlayer(GSYVideoPlayer player) {
        currentPlayer = player;
    }
}
