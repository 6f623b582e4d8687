// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves.
// Draws nothing; keeps what the app puts on the map and calls its listeners.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图标：保存应用给出的位图或视图（不绘制）
 */
public class BitmapDescriptor {

    final Bitmap bitmap;
    final View view;

    BitmapDescriptor(Bitmap bitmap, View view) {
        this.bitmap = bitmap;
        this.view = view;
    }
}
