// Stand-in for the Tencent Location SDK (com.tencent.map.geolocation), which no registry here
// serves. A device stand-in: it reports the position a run or test sets (see TencentLocationManager).
package com.tencent.map.geolocation;

/**
 * 定位监听。error 为 0 表示成功，否则 reason 说明原因
 */
public interface TencentLocationListener {

    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
