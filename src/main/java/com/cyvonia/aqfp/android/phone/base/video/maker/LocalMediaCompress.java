package com.cyvonia.aqfp.android.phone.base.video.maker;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.video.maker.model.AutoVBRMode;
import com.cyvonia.aqfp.android.phone.base.video.maker.model.LocalMediaConfig;
import com.cyvonia.aqfp.android.phone.base.video.maker.model.OnlyCompressOverBean;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地视频"压缩"：把源视频复制为 VCamera 缓存目录下的 name.mp4，并在配置的时间点截一帧
 * 存为 name.jpg 作封面。
 * 注意：这里没有可用的 H.264 编码库，视频不重新编码（码率、帧率参数不生效），只做复制；
 * 录制时 CameraActivity 已用 MediaRecorder 的 H.264/AAC 输出。
 */
public class LocalMediaCompress {

    private static final String TAG = "LocalMediaCompress";

    private final LocalMediaConfig config;

    public LocalMediaCompress(LocalMediaConfig config) {
        this.config = config;
    }

    /**
     * 在调用线程中执行，耗时，不要在主线程调用
     */
    public OnlyCompressOverBean startCompress(String name) {
        OnlyCompressOverBean result = new OnlyCompressOverBean();
        String videoPath = VCamera.getVideoCachePath() + name + ".mp4";
        String picPath = VCamera.getVideoCachePath() + name + ".jpg";
        if (VCamera.isDebugMode()) {
            AutoVBRMode mode = config.getCompressMode();
            FPLog.d(TAG, "compress " + config.getVideoPath() + " -> " + videoPath
                    + " velocity=" + (mode == null ? null : mode.getVelocity())
                    + " framerate=" + config.getFramerate() + " (copy, not re-encoded)");
        }
        result.setVideoPath(videoPath);
        result.setPicPath(picPath);
        result.setSucceed(FileUtils.copyFile(config.getVideoPath(), videoPath, true));
        if (result.isSucceed()) {
            saveFrame(videoPath, picPath);
        }
        return result;
    }

    /**
     * 截取 captureThumbnailsTime 秒处的一帧存为 JPEG；截不到时不生成文件
     */
    private void saveFrame(String videoPath, String picPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(config.getCaptureThumbnailsTime() * 1000000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null) {
                FileOutputStream out = new FileOutputStream(picPath);
                try {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } finally {
                    out.close();
                }
            }
        } catch (RuntimeException | IOException e) {
            FPLog.e(TAG, "capture thumbnail failed: " + e);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                FPLog.e(TAG, e.toString());
            }
        }
    }
}
