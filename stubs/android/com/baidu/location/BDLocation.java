// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry here serves.
// A device stand-in: it reports the position a run or test sets (see LocationClient).
package com.baidu.location;

/**
 * 一次定位结果。A failed fix has both coordinates Double.MIN_VALUE (which the app's
 * Helper.isLocFailed treats as no location) and locType LOC_TYPE_FAILED.
 */
public class BDLocation {

    /** 定位成功 */
    public static final int LOC_TYPE_SUCCESS = 61;
    /** 无法定位：没有设置位置 */
    public static final int LOC_TYPE_FAILED = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;

    BDLocation(int locType, double latitude, double longitude, float radius, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 精度半径，米 */
    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
