// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves.
// Draws nothing; keeps what the app puts on the map and calls its listeners.
package com.baidu.mapapi.map;

/**
 * 地图上的兴趣点。The stand-in map shows no points of interest; the type exists for
 * BaiduMap.OnMapClickListener.onMapPoiClick.
 */
public class MapPoi {
}
