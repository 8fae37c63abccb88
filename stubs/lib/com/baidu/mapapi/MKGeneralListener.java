// Stand-in for the Baidu map SDK's MKGeneralListener: hears the map engine's network and
// key state (not the real library). The stand-in engine never calls it.
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
