package com.cyvonia.aqfp.android.phone.base.video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 播放控件的基类：用 VideoView 播放本地文件或网络地址。
 * setUp 时要求边下边存的网络视频，先下载到缓存目录（文件名为地址的 MD5 名）再播放，
 * 下次同一地址直接播放缓存文件。同一时间只播放一个视频。
 */
public abstract class GSYVideoPlayer extends FrameLayout {

    private static final String TAG = "GSYVideoPlayer";

    protected VideoView mVideoView;
    protected String mUrl;
    protected String mTitle;
    /** 是否已开始播放（调过 startPlayLogic 且未释放） */
    protected boolean mStarted = false;

    private boolean mCacheWithPlay;
    private File mCachePath;
    private CacheTask mCacheTask;

    public GSYVideoPlayer(Context context) {
        super(context);
        initVideoView(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    private void initVideoView(Context context) {
        mVideoView = new VideoView(context);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                GSYVideoManager.instance().setCurrentVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
                onVideoPrepared();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onAutoCompletion();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                FPLog.e(TAG, "play error what=" + what + " extra=" + extra);
                mStarted = false;
                onPlayError();
                // 已自行提示，不显示系统的错误对话框
                return true;
            }
        });
    }

    /**
     * 设置播放地址
     *
     * @param url           本地路径或网络地址
     * @param cacheWithPlay 网络视频是否缓存到 cachePath
     * @param cachePath     缓存目录
     * @param title         标题
     */
    public void setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mUrl = url;
        mCacheWithPlay = cacheWithPlay;
        mCachePath = cachePath;
        mTitle = title;
    }

    /**
     * 开始播放
     */
    public void startPlayLogic() {
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYVideoPlayer old = manager.getCurrentPlayer();
        if (old != null && old != this) {
            old.release();
        }
        manager.setCurrentPlayer(this);
        mStarted = true;
        onStartPrepare();
        if (mCacheWithPlay && mCachePath != null && mUrl.startsWith("http")) {
            File cacheFile = new File(mCachePath, new Md5FileNameGenerator().generate(mUrl));
            if (cacheFile.exists()) {
                play(cacheFile.getPath());
            } else {
                if (mCacheTask == null || !mCacheTask.cacheFile.equals(cacheFile)) {
                    if (mCacheTask != null) {
                        mCacheTask.cancel(true);
                    }
                    mCacheTask = new CacheTask(cacheFile);
                    mCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else {
            play(mUrl);
        }
    }

    /**
     * 暂停播放
     */
    public void onVideoPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    /**
     * 释放当前播放的视频
     */
    public static void releaseAllVideos() {
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYVideoPlayer player = manager.getCurrentPlayer();
        if (player != null) {
            player.release();
        }
        manager.setCurrentPlayer(null);
        manager.setCurrentVideoSize(0, 0);
    }

    void release() {
        if (mCacheTask != null) {
            mCacheTask.cancel(true);
            mCacheTask = null;
        }
        mVideoView.stopPlayback();
        mStarted = false;
    }

    private void play(String path) {
        mVideoView.setVideoPath(path);
        mVideoView.start();
    }

    /** 开始准备（下载或打开视频） */
    protected abstract void onStartPrepare();

    /** 准备完成，已开始播放 */
    protected abstract void onVideoPrepared();

    /** 播放到结尾 */
    protected abstract void onAutoCompletion();

    /** 下载或播放出错 */
    protected abstract void onPlayError();

    /**
     * 把网络视频下载到缓存文件后播放。先写临时文件，下载完整才改为正式文件名。
     */
    private class CacheTask extends AsyncTask<Void, Void, Boolean> {
        private final File cacheFile;

        CacheTask(File cacheFile) {
            this.cacheFile = cacheFile;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File tempFile = new File(cacheFile.getPath() + ".download");
            HttpURLConnection conn = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                conn = (HttpURLConnection) new URL(mUrl).openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                mCachePath.mkdirs();
                in = conn.getInputStream();
                out = new FileOutputStream(tempFile);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        return false;
                    }
                    out.write(buffer, 0, len);
                }
                out.close();
                out = null;
                return tempFile.renameTo(cacheFile);
            } catch (IOException e) {
                FPLog.e(TAG, "download video failed: " + e);
                return false;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    FPLog.e(TAG, e.toString());
                }
                if (conn != null) {
                    conn.disconnect();
                }
                if (!cacheFile.exists()) {
                    tempFile.delete();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            mCacheTask = null;
            if (ok) {
                play(cacheFile.getPath());
            } else {
                mStarted = false;
                onPlayError();
            }
        }
    }
}
