// Stand-in for the AMap Location SDK (com.amap.api.location), which no registry here serves.
// A device stand-in: it reports the position a run or test sets (see AMapLocationClient).
package com.amap.api.location;

/**
 * 一次定位结果。A failed fix has latitude and longitude 0, which the app's Helper.isLocFailed
 * treats as no location.
 */
public class AMapLocation {

    private final double latitude;
    private final double longitude;
    private final float accuracy;

    AMapLocation(double latitude, double longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 精度，米 */
    public float getAccuracy() {
        return accuracy;
    }
}
