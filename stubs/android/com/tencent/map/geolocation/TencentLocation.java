// Stand-in for the Tencent Location SDK (com.tencent.map.geolocation), which no registry here
// serves. A device stand-in: it reports the position a run or test sets (see TencentLocationManager).
package com.tencent.map.geolocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次定位结果。The whole "standin.address" text is reported as the street; the finer address
 * parts are empty and there are no POIs.
 */
public class TencentLocation {

    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final String street;

    TencentLocation(double latitude, double longitude, float accuracy, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.street = street;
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

    public String getDistrict() {
        return "";
    }

    public String getTown() {
        return "";
    }

    public String getVillage() {
        return "";
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNo() {
        return "";
    }

    public List<TencentPoi> getPoiList() {
        return new ArrayList<TencentPoi>();
    }
}
