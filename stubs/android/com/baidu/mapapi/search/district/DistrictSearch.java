// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves.
// Draws nothing; keeps what the app puts on the map and calls its listeners.
package com.baidu.mapapi.search.district;

import android.os.Handler;
import android.os.Looper;

/**
 * 行政区域检索。The stand-in holds no boundary data and reaches no server, so each search
 * answers on the main looper with RESULT_NOT_FOUND and no polylines; the app then draws no
 * outline, as it does for any failed search.
 */
public class DistrictSearch {

    private OnGetDistricSearchResultListener listener;

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchDistrict(DistrictSearchOption option) {
        final OnGetDistricSearchResultListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onGetDistrictResult(new DistrictResult(DistrictResult.ERRORNO.RESULT_NOT_FOUND, null));
            }
        });
    }

    /** Drops the listener; a search started after this answers nobody. */
    public void destroy() {
        listener = null;
    }
}
