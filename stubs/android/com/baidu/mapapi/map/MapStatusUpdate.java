// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves.
// Draws nothing; keeps what the app puts on the map and calls its listeners.
package com.baidu.mapapi.map;

/**
 * 地图状态的一次变更，由 MapStatusUpdateFactory 生成
 */
public abstract class MapStatusUpdate {

    /**
     * The status after this change, from the current one and the map's size in pixels.
     */
    abstract MapStatus apply(MapStatus current, int width, int height);
}
