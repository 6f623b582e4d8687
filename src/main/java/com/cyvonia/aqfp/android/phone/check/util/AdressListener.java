/*
 * Applies the same counting scheme as the AMap listener to Baidu location callbacks, but every
 * outcome goes through a single callback that carries the raw BDLocation. Once the shared counter
 * reaches 4, a failed fix is reported by passing that failed location itself. A null callback
 * argument becomes a null report, and coordinates are passed on without conversion.
 */
package com.cyvonia.aqfp.android.phone.check.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.cyvonia.aqfp.android.phone.base.util.Helper;

public class AdressListener implements BDLocationListener {

    private RefreshLocationListener mRefreshLocationistener = null;
    private LocationClient position;
    private Context mContext;
    private int mapRequestLocation = 0;

    public AdressListener(Context context, LocationClient loc) {
        this.position = loc;
        mContext = context;
    }

    public void setRefreshLocationistener(RefreshLocationListener mRefreshLocationistener) {
        this.mRefreshLocationistener = mRefreshLocationistener;
    }

    @Override
    public void onReceiveLocation(BDLocation bdlocation) {
        if (null != bdlocation) {
            double latitude = bdlocation.getLatitude();
            double longitude = bdlocation.getLongitude();
            if (Helper.isLocFailed(latitude, longitude)) {
                // 定位失败多次后才回调
                if (mapRequestLocation++ > 3) {
                    mapRequestLocation = 0;
                    mRefreshLocationistener.onRefreshMap(bdlocation, null);
                }
            } else {
                // 获取精度半径
                float radius = bdlocation.getRadius();
                // As in the AMap listener, up to three fixes with a radius of 999 or more are
                // dropped before one is reported anyway.
                if (radius >= CheckConsts.MAX_ACCURACY && mapRequestLocation++ <= 2) {
                    // 当定位时有效半径为999或者以上.说明定位精度不好.重新定位.
                } else {
                    mapRequestLocation = 0;
                    mRefreshLocationistener.onRefreshMap(bdlocation, null);
                }
            }
        } else {
            mapRequestLocation = 0;
            mRefreshLocationistener.onRefreshMap(null, null);
        }
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }

    public interface RefreshLocationListener {
        public void onRefreshMap(BDLocation bdll, String address);
    }

}
