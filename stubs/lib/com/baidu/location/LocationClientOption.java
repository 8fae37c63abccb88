// Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient locates
// (not the real library). Only the GPS switch and the scan span change anything here.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;
    int priority;
    int scanSpan;

    public LocationClientOption() {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Kept only: positions come as Android gives them. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Kept only. */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** Milliseconds between fixes while started. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
