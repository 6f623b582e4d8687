package com.cyvonia.aqfp.android.phone.base.video.maker.model;

/**
 * H.264 动态码率压缩模式，velocity 为编码速度档位（如 "ultrafast"）
 */
public class AutoVBRMode {

    private String velocity;

    public AutoVBRMode setVelocity(String velocity) {
        this.velocity = velocity;
        return this;
    }

    public String getVelocity() {
        return velocity;
    }
}
