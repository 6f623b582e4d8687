// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry here serves.
// Draws nothing; keeps what the app puts on the map and calls its listeners.
package com.baidu.mapapi.search.district;

/**
 * 行政区域检索结果回调
 */
public interface OnGetDistricSearchResultListener {

    void onGetDistrictResult(DistrictResult districtResult);
}
