/*
 * Converts Tencent and AMap location fixes into Baidu coordinates through one static
 * CoordinateConverter, and builds a readable address string from a Tencent location. Each
 * conversion sets the input point, then the source type, then calls convert on the shared
 * converter, so these three steps belong together.
 */
package com.cyvonia.aqfp.android.phone.helplog.util;

import com.amap.api.location.AMapLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentPoi;

/**
 * 定位工具类
 */
public class LocationUtil {

    //腾讯定位获取信息为空时，默认显示
    public static final String UNKNOWN = "Unknown";
    /**
     * One converter is reused by both conversion methods; each call overwrites the point and
     * source type set by the previous call.
     */
    private static CoordinateConverter coordinateConverter = new CoordinateConverter();

    /**
     * 腾讯经纬度转百度经纬度
     * @param location 腾讯经纬度
     * @return 百度经纬度
     */
    public static LatLng tencentLatLng2BdLatLng(TencentLocation location) {
        coordinateConverter.coord(new LatLng(location.getLatitude(), location.getLongitude()));
        // Both the Tencent and the AMap paths use the same COMMON source type, so they convert
        // identically.
        coordinateConverter.from(CoordinateConverter.CoordType.COMMON);
        return coordinateConverter.convert();
    }

    /**
     * 高德地图经纬度转百度经纬度
     * @param location 高德经纬度
     * @return 百度经纬度
     */
    public static LatLng amapLatLng2BdLatLng(AMapLocation location) {
        coordinateConverter.coord(new LatLng(location.getLatitude(), location.getLongitude()));
        coordinateConverter.from(CoordinateConverter.CoordType.COMMON);
        return coordinateConverter.convert();
    }

    /**
     * 获取腾讯定位具体地址
     *
     * @param location 腾讯定位
     * @return address
     */
    public static String buildTencentAddress(TencentLocation location) {
        // A null location yields "", not null.
        String address = "";
        if (location != null) {
            StringBuilder sb = new StringBuilder();
            // Parts are concatenated with no separators, in the order district, town, village,
            // street, street number. Empty parts and the literal "Unknown" are skipped.
            if (!StringUtil.isEmpty(location.getDistrict()) && !location.getDistrict().equals(UNKNOWN)) {
                sb.append(location.getDistrict());
            }
            if (!StringUtil.isEmpty(location.getTown()) && !location.getTown().equals(UNKNOWN)) {
                sb.append(location.getTown());
            }
            if (!StringUtil.isEmpty(location.getVillage()) && !location.getVillage().equals(UNKNOWN)) {
                sb.append(location.getVillage());
            }
            if (!StringUtil.isEmpty(location.getStreet()) && !location.getStreet().equals(UNKNOWN)) {
                sb.append(location.getStreet());
            }
            if (!StringUtil.isEmpty(location.getStreetNo()) && !location.getStreetNo().equals(UNKNOWN)) {
                sb.append(location.getStreetNo());
            }
            // Only the first POI is used. For example, district "A区", street "B路", street number
            // "Unknown" and POI "C" give "A区B路靠近C".
            if (location.getPoiList() != null && location.getPoiList().size() > 0) {
                TencentPoi tencentPoi = location.getPoiList().get(0);
                if (tencentPoi != null && !StringUtil.isEmpty(tencentPoi.getName())) {
                    sb.append("靠近" + tencentPoi.getName());
                }
            }
            address = sb.toString();
        }
        return address;
    }

}
