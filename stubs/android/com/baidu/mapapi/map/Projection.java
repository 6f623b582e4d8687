// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves.
// Draws nothing; keeps what the app puts on the map and calls its listeners.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * 屏幕坐标与经纬度的换算。Linear around the map centre: 256 pixels span 360 degrees at zoom 0,
 * halving with each level (no Mercator stretch; nothing is drawn to line up with).
 */
public class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        int[] size = map.getSize();
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, status.zoom));
        double lat = status.target.latitude - (point.y - size[1] / 2.0) * degreesPerPixel;
        double lng = status.target.longitude + (point.x - size[0] / 2.0) * degreesPerPixel;
        return new LatLng(lat, lng);
    }
}
