// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves.
// Draws nothing; keeps what the app puts on the map and calls its listeners.
package com.baidu.mapapi.map;

/**
 * 覆盖物选项基类
 */
public abstract class OverlayOptions {

    /** Makes the overlay the map keeps for these options. */
    Overlay createOverlay() {
        return new Overlay(this);
    }
}
