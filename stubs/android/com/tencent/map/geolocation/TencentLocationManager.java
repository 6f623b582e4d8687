// Stand-in for the Tencent Location SDK (com.tencent.map.geolocation), which no registry here
// serves. A device stand-in: it reports the position a run or test sets (see TencentLocationManager).
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位管理 (device stand-in). The position comes from System properties a run or test sets:
 * <ul>
 * <li>"standin.latitude", "standin.longitude": the fix, in degrees; while either is not set
 * there is no fix, and the listener gets error ERROR_NO_POSITION with a null location;</li>
 * <li>"standin.address": the address text (reported as the street);</li>
 * <li>"standin.accuracy": the accuracy in metres, 10 when not set.</li>
 * </ul>
 * requestLocationUpdates reports to the listener on the main looper, then again every request
 * interval until removeUpdates. The properties are read at each report.
 */
public class TencentLocationManager {

    /** 无法定位：没有设置位置 */
    public static final int ERROR_NO_POSITION = 404;

    private static TencentLocationManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<TencentLocationListener, Runnable>();

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public void requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable report = new Runnable() {
            @Override
            public void run() {
                String lat = System.getProperty("standin.latitude");
                String lng = System.getProperty("standin.longitude");
                if (lat == null || lng == null) {
                    listener.onLocationChanged(null, ERROR_NO_POSITION, "no position set");
                } else {
                    float accuracy = Float.parseFloat(System.getProperty("standin.accuracy", "10"));
                    listener.onLocationChanged(new TencentLocation(Double.parseDouble(lat), Double.parseDouble(lng),
                            accuracy, System.getProperty("standin.address", "")), 0, "");
                }
                mainHandler.postDelayed(this, request.interval);
            }
        };
        updates.put(listener, report);
        mainHandler.post(report);
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable report = updates.remove(listener);
        if (report != null) {
            mainHandler.removeCallbacks(report);
        }
    }
}
