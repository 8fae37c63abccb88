// Stand-in for the Baidu map SDK's Projection: converts between map points and the pixels
// of a MapView (not the real library). MapView supplies the implementation, a linear
// projection from its centre and zoom.
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {
    /** Pixel position of a point in the view; fills and returns {@code out}, or a new Point if null. */
    Point toPixels(GeoPoint point, Point out);

    /** The map point under pixel (x, y) of the view. */
    GeoPoint fromPixels(int x, int y);
}
