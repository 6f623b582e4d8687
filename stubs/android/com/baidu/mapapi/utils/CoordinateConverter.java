// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves.
// Draws nothing; keeps what the app puts on the map and calls its listeners.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * 坐标转换。The stand-in location clients (Baidu, AMap, Tencent) all report the same one
 * position from the "standin.latitude"/"standin.longitude" settings, so there is no offset
 * between their coordinate systems and convert() returns the point unchanged.
 */
public class CoordinateConverter {

    public enum CoordType {
        COMMON
    }

    private LatLng point;
    private CoordType from;

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public LatLng convert() {
        return point == null ? null : new LatLng(point.latitude, point.longitude);
    }
}
