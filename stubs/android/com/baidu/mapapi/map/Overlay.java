// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves.
// Draws nothing; keeps what the app puts on the map and calls its listeners.
package com.baidu.mapapi.map;

/**
 * 地图覆盖物（标注、折线、多边形），由 BaiduMap.addOverlay 从 OverlayOptions 生成并保存
 */
public class Overlay {

    final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }
}
