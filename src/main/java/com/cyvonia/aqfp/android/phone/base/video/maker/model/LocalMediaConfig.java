package com.cyvonia.aqfp.android.phone.base.video.maker.model;

/**
 * 本地视频压缩参数，由 Buidler 构建
 */
public class LocalMediaConfig {

    private final String videoPath;
    private final int captureThumbnailsTime;
    private final AutoVBRMode compressMode;
    private final int framerate;

    private LocalMediaConfig(Buidler buidler) {
        this.videoPath = buidler.videoPath;
        this.captureThumbnailsTime = buidler.captureThumbnailsTime;
        this.compressMode = buidler.compressMode;
        this.framerate = buidler.framerate;
    }

    /** 源视频路径 */
    public String getVideoPath() {
        return videoPath;
    }

    /** 截取封面的时间点（秒） */
    public int getCaptureThumbnailsTime() {
        return captureThumbnailsTime;
    }

    /** 压缩模式 */
    public AutoVBRMode getCompressMode() {
        return compressMode;
    }

    /** 输出帧率 */
    public int getFramerate() {
        return framerate;
    }

    public static class Buidler {
        private String videoPath;
        private int captureThumbnailsTime;
        private AutoVBRMode compressMode;
        private int framerate;

        public Buidler setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public Buidler captureThumbnailsTime(int time) {
            this.captureThumbnailsTime = time;
            return this;
        }

        public Buidler doH264Compress(AutoVBRMode mode) {
            this.compressMode = mode;
            return this;
        }

        public Buidler setFramerate(int framerate) {
            this.framerate = framerate;
            return this;
        }

        public LocalMediaConfig build() {
            return new LocalMediaConfig(this);
        }
    }
}
