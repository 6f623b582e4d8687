// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves.
// Draws nothing; keeps what the app puts on the map and calls its listeners.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * 标注，保存 MarkerOptions 中的位置、图标和层级
 */
public class Marker extends Overlay {

    Marker(MarkerOptions options) {
        super(options);
    }

    public LatLng getPosition() {
        return ((MarkerOptions) options).position;
    }

    public int getZIndex() {
        return ((MarkerOptions) options).zIndex;
    }
}
