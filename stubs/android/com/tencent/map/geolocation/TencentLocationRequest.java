// Stand-in for the Tencent Location SDK (com.tencent.map.geolocation), which no registry here
// serves. A device stand-in: it reports the position a run or test sets (see TencentLocationManager).
package com.tencent.map.geolocation;

/**
 * 定位请求。TencentLocationManager uses the interval; cache and request level are kept only,
 * as the stand-in has one source and no cache.
 */
public class TencentLocationRequest {

    long interval = 5000;
    boolean allowCache = true;
    int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** 定位周期（毫秒） */
    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }
}
