// Stand-in for the AMap Location SDK (com.amap.api.location), which no registry here serves.
// A device stand-in: it reports the position a run or test sets (see AMapLocationClient).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位客户端 (device stand-in). The position comes from System properties a run or test sets:
 * <ul>
 * <li>"standin.latitude", "standin.longitude": the fix, in degrees; while either is not set
 * there is no fix, and the listener gets a failed AMapLocation (0, 0);</li>
 * <li>"standin.accuracy": the accuracy in metres, 10 when not set.</li>
 * </ul>
 * startLocation() reports to the listener on the main looper, then again every option interval
 * until stopLocation() or onDestroy(). The properties are read at each report.
 */
public class AMapLocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(currentLocation());
            }
            mainHandler.postDelayed(this, option.interval);
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    public void stopLocation() {
        mainHandler.removeCallbacks(report);
    }

    public void onDestroy() {
        mainHandler.removeCallbacks(report);
        listener = null;
    }

    private AMapLocation currentLocation() {
        String lat = System.getProperty("standin.latitude");
        String lng = System.getProperty("standin.longitude");
        if (lat == null || lng == null) {
            return new AMapLocation(0, 0, 0f);
        }
        float accuracy = Float.parseFloat(System.getProperty("standin.accuracy", "10"));
        return new AMapLocation(Double.parseDouble(lat), Double.parseDouble(lng), accuracy);
    }
}
