// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry here serves.
// A device stand-in: it reports the position a run or test sets (see LocationClient).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位客户端 (device stand-in). The position comes from System properties a run or test sets:
 * <ul>
 * <li>"standin.latitude", "standin.longitude": the fix, in degrees; while either is not set
 * there is no fix, and the listeners get a failed BDLocation;</li>
 * <li>"standin.address": the address text (getAddrStr, when the option asks for an address);</li>
 * <li>"standin.accuracy": the accuracy radius in metres, 10 when not set.</li>
 * </ul>
 * start() reports to the registered listeners on the main looper, then again every scan span
 * (when set above 0) until stop(). The properties are read at each report.
 */
public class LocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = currentLocation();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (option.scanSpan > 0) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    public void stop() {
        mainHandler.removeCallbacks(report);
    }

    private BDLocation currentLocation() {
        String lat = System.getProperty("standin.latitude");
        String lng = System.getProperty("standin.longitude");
        if (lat == null || lng == null) {
            return new BDLocation(BDLocation.LOC_TYPE_FAILED, Double.MIN_VALUE, Double.MIN_VALUE, 0f, null);
        }
        float radius = Float.parseFloat(System.getProperty("standin.accuracy", "10"));
        String address = option.isNeedAddress ? System.getProperty("standin.address") : null;
        return new BDLocation(BDLocation.LOC_TYPE_SUCCESS, Double.parseDouble(lat), Double.parseDouble(lng),
                radius, address);
    }
}
