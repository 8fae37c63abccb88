// Stand-in for the Baidu map SDK's LocationData: the phone's position for a
// MyLocationOverlay (not the real library).
package com.baidu.mapapi.map;

public class LocationData {
    /** Degrees. */
    public double latitude;
    public double longitude;
    /** Metres. */
    public float accuracy;
    /** Degrees clockwise from north. */
    public float direction;

    public LocationData() {
    }
}
