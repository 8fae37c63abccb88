// Stand-in for the Baidu location SDK's BDLocationListener: hears the fixes of a
// LocationClient (not the real library).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /**
     * No LocationClient in these stubs ever calls this, so POI results never arrive; the Baidu SDK
     * delivers them here after a POI request.
     */
    void onReceivePoi(BDLocation poiLocation);
}
