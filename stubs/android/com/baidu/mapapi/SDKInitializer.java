// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves.
// Draws nothing; keeps what the app puts on the map and calls its listeners.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Nothing to set up: the stand-in map needs no engine, key check or network.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
