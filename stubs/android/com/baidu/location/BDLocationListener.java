// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry here serves.
// A device stand-in: it reports the position a run or test sets (see LocationClient).
package com.baidu.location;

/**
 * 定位结果监听
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
