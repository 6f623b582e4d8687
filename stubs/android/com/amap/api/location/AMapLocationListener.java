// Stand-in for the AMap Location SDK (com.amap.api.location), which no registry here serves.
// A device stand-in: it reports the position a run or test sets (see AMapLocationClient).
package com.amap.api.location;

/**
 * 定位回调
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
