/*
 * Receives Tencent location callbacks, drops failed or coarse fixes, and passes usable ones to one
 * RefreshLocationListener as Baidu coordinates plus an address string. The counter
 * mapRequestLocation is shared by all callbacks: it lets a few bad fixes pass silently before a
 * failure or a coarse fix is reported, and it goes back to 0 whenever anything is reported.
 * setRefreshLocationistener must be called before updates start, because every branch calls the
 * listener directly.
 */
package com.cyvonia.aqfp.android.phone.helplog.event;

import com.baidu.mapapi.model.LatLng;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.helplog.util.LocationUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

/**
 * 定位监听类
 */
public class AdressListener implements TencentLocationListener {


    /**
     * Error code passed to onFail when location permission is disabled; all other failures pass 0,
     * so callers can tell the two apart.
     */
    public static final int LOC_DENIED = 1001;
    private RefreshLocationListener mRefreshLocationistener = null;
    /**
     * Counts consecutive unusable callbacks, failed and coarse alike, across calls.
     */
    private int mapRequestLocation = 0;

    /**
     * 设置定位监听器
     * @param mRefreshLocationistener
     */
    public void setRefreshLocationistener(
            RefreshLocationListener mRefreshLocationistener) {
        this.mRefreshLocationistener = mRefreshLocationistener;
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error,
                                  String arg2) {
        if (error == 0) {
            if(location != null){
                if (Helper.isLocFailed(location.getLatitude(),
                        location.getLongitude())) {
                    // Post-increment compares the old value, so the fifth failed fix in a row
                    // reports failure: counter values 0, 1, 2 and 3 pass silently and 4 > 3 fires.
                    if (mapRequestLocation++ > 3) {
                        mapRequestLocation = 0;
                        mRefreshLocationistener.onFail("定位失败", 0);
                    }
                } else {

                    float acc = location.getAccuracy();
                    // Accuracy of 999 or more counts as coarse; the fourth such fix in a row is
                    // still forwarded, because 3 > 2 is the first comparison that fires.
                    if (acc >= 999) {
                        if (mapRequestLocation++ > 2) {
                            mapRequestLocation = 0;
                            LatLng lat = LocationUtil.tencentLatLng2BdLatLng(location);
                            String address = LocationUtil.buildTencentAddress(location);
                            mRefreshLocationistener.onRefreshMap(lat.latitude, lat.longitude, acc,address);
                        }
                    } else {
                        // A fix with good accuracy is forwarded at once and clears the streak.
                        mapRequestLocation = 0;
                        LatLng lat = LocationUtil.tencentLatLng2BdLatLng(location);
                        String address = LocationUtil.buildTencentAddress(location);
                        mRefreshLocationistener.onRefreshMap(lat.latitude, lat.longitude, acc,address);
                    }
                }
            } else {
                mapRequestLocation = 0;
                mRefreshLocationistener.onFail("定位失败", 0);
            }
        } else {
            mapRequestLocation = 0;
            mRefreshLocationistener.onFail(
                    "定位失败:" + arg2, 0);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        // Status 2 or 5 is treated as location being disabled.
        if (status == 2 || status == 5) {
            //定位禁用
            mRefreshLocationistener.onFail("定位权限被禁用", LOC_DENIED);
        }
    }

    /**
     * 刷新地图接口
     */
    public interface RefreshLocationListener {
        void onRefreshMap(double latitude, double longitude, float acc,String address);

        void onFail(String arg0, int errorCode);
    }
}
