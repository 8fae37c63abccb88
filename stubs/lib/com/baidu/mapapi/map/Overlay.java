// Stand-in for the Baidu map SDK's Overlay: something a MapView draws over the map (not the
// real library). The MapView draws its overlays in list order and offers taps top first.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public abstract class Overlay {
    Overlay() {
    }

    /** Draws this overlay onto the map's canvas. */
    abstract void draw(Canvas canvas, MapView mapView);

    /** A tap on the map at {@code point} that no item took; true stops it here. */
    boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
