// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves.
// Draws nothing; keeps what the app puts on the map and calls its listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 地图视图。An empty FrameLayout holding the BaiduMap (getMap). Its children stand where the
 * map's own controls would: 0 the map surface, 1 the zoom controls, 2 the scale bar (the app
 * pads children 1 and 2); the controls are GONE when BaiduMapOptions turns them off.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map;

    public MapView(Context context) {
        this(context, (BaiduMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        addControls(new BaiduMapOptions());
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this);
        addControls(options != null ? options : new BaiduMapOptions());
    }

    private void addControls(BaiduMapOptions options) {
        addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View zoomControls = new View(getContext());
        zoomControls.setVisibility(options.zoomControlsEnabled ? VISIBLE : GONE);
        addView(zoomControls);
        View scaleBar = new View(getContext());
        scaleBar.setVisibility(options.scaleControlEnabled ? VISIBLE : GONE);
        addView(scaleBar);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing is rendered, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is rendered, so there is nothing to pause. */
    public void onPause() {
    }

    /** Drops what the map holds. */
    public void onDestroy() {
        map.clear();
    }
}
