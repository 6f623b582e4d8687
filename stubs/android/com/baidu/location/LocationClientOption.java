// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry here serves.
// A device stand-in: it reports the position a run or test sets (see LocationClient).
package com.baidu.location;

/**
 * 定位参数。LocationClient uses the scan span (repeat period) and whether an address is wanted;
 * the rest is kept only, as the stand-in has one source and no cache.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType;
    int scanSpan;
    int timeOut;
    boolean cacheDisabled;
    boolean openGps;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** 定位间隔（毫秒）；0 时只定位一次 */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void disableCache(boolean disable) {
        cacheDisabled = disable;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
