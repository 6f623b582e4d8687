// Stand-in for the Tencent Location SDK (com.tencent.map.geolocation), which no registry here
// serves. A device stand-in: it reports the position a run or test sets (see TencentLocationManager).
package com.tencent.map.geolocation;

/**
 * 定位点附近的兴趣点。The stand-in reports none (TencentLocation.getPoiList is empty).
 */
public class TencentPoi {

    private final String name;

    TencentPoi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
