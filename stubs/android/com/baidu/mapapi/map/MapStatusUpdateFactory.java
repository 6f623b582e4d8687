// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves.
// Draws nothing; keeps what the app puts on the map and calls its listeners.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * 生成地图状态变更。Zoom levels stay within [BaiduMap.MIN_ZOOM, BaiduMap.MAX_ZOOM].
 */
public class MapStatusUpdateFactory {

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, BaiduMap.clampZoom(zoom));
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, BaiduMap.clampZoom(current.zoom + 1));
            }
        };
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(current.target, BaiduMap.clampZoom(current.zoom - 1));
            }
        };
    }

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return new MapStatus(target, current.zoom);
            }
        };
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                LatLng target = status.target != null ? status.target : current.target;
                float zoom = Float.isNaN(status.zoom) ? current.zoom : BaiduMap.clampZoom(status.zoom);
                return new MapStatus(target, zoom);
            }
        };
    }

    /**
     * Centres on the bounds and takes the largest zoom at which their larger side (in degrees)
     * fits the map's smaller side, using the same scale as Projection: 256 pixels span 360
     * degrees at zoom 0, halving with each level.
     */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                LatLng ne = bounds.northeast;
                LatLng sw = bounds.southwest;
                LatLng center = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
                double span = Math.max(ne.latitude - sw.latitude, ne.longitude - sw.longitude);
                float zoom = BaiduMap.MAX_ZOOM;
                if (span > 0) {
                    zoom = (float) Math.floor(Math.log(360.0 * Math.min(width, height) / (256.0 * span)) / Math.log(2));
                }
                return new MapStatus(center, BaiduMap.clampZoom(zoom));
            }
        };
    }
}
