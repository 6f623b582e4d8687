// Stand-in for the AMap Location SDK (com.amap.api.location), which no registry here serves.
// A device stand-in: it reports the position a run or test sets (see AMapLocationClient).
package com.amap.api.location;

/**
 * 定位参数。AMapLocationClient uses the interval; mode and cache are kept only, as the stand-in
 * has one source and no cache.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    boolean locationCacheEnable = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    /** 连续定位间隔（毫秒） */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
        return this;
    }
}
