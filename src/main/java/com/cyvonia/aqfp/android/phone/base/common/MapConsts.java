/*
 * Location settings: a scan span, two coordinate-type names, GPS and network result codes, and the
 * Baidu API key.
 */
package com.cyvonia.aqfp.android.phone.base.common;

public class MapConsts {
    public static final int SCAN_SPAN = 5000;
    
    // 坐标转换为百度坐标
    public static final String COOR_TYPE = "bd09ll";
    // 坐标转换为国测局坐标
    public static final String GCJ_COOR_TYPE = "gcj02";
    
    // gps正常定位点
    public static final int BDLOCATION_GPS = 61;
    // 网络定位结果
    public static final int BDLOCATION_NETWORK = 161;
    
	// 百度密钥
    public static final String BAIDU_API_KEY = "YOUR_BAIDU_API_KEY";
	
}
