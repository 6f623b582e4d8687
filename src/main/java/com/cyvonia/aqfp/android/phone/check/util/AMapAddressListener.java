/*
 * Turns AMap location callbacks into calls on RefreshLocationListener, tolerating a few bad fixes
 * before reporting. One counter is shared by failed fixes and imprecise ones, and it is reset
 * whenever anything is reported. A usable fix is converted to Baidu coordinates and passed on
 * without an address. The listener must be set before fixes arrive, because each reporting branch
 * calls it directly.
 */
package com.cyvonia.aqfp.android.phone.check.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.helplog.util.LocationUtil;

/**
 * 高德地图定位监听类
 */
public class AMapAddressListener implements AMapLocationListener {
    private RefreshLocationListener mRefreshLocationistener = null;
    private AMapLocationClient position;
    private Context mContext;
    private int mapRequestLocation = 0;

    public AMapAddressListener(Context context, AMapLocationClient loc) {
        this.position = loc;
        mContext = context;
    }

    public void setRefreshLocationistener(RefreshLocationListener mRefreshLocationistener) {
        this.mRefreshLocationistener = mRefreshLocationistener;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            double latitude = aMapLocation.getLatitude();
            double longitude = aMapLocation.getLongitude();
            if (Helper.isLocFailed(latitude, longitude)) {
                // 定位失败多次后才通知失败
                if (mapRequestLocation++ > 3) {
                    mapRequestLocation = 0;
                    mRefreshLocationistener.onFail("定位失败", 0);
                }
            } else {
                // 获取精度半径
                float radius = aMapLocation.getAccuracy();
                // The counter only advances when the radius is 999 or more; the first three such
                // fixes (counter 0 to 2) are dropped, and the next one is reported despite its
                // poor accuracy.
                if (radius >= CheckConsts.MAX_ACCURACY && mapRequestLocation++ <= 2) {
                    // 当定位时有效半径为999或者以上.说明定位精度不好.重新定位.
                } else {
                    mapRequestLocation = 0;
                    // 此处的坐标是高德坐标，需要转换成百度坐标
                    LatLng bdLatLng = LocationUtil.amapLatLng2BdLatLng(aMapLocation);
                    mRefreshLocationistener.onRefreshMap(bdLatLng.latitude, bdLatLng.longitude, radius, null);
                }
            }
        } else {
            mapRequestLocation = 0;
            mRefreshLocationistener.onFail("定位失败", 0);
        }
    }

    public interface RefreshLocationListener {
        public void onFail(String msg, int code);

        public void onRefreshMap(double latitude, double longitude, float radius, String address);
    }

}
