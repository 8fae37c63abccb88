// Stand-in for the Baidu map SDK's Geometry: the shape of a Graphic, a polyline or a circle
// (not the real library).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
    GeoPoint[] polyLine;
    GeoPoint circleCentre;
    int circleRadiusMetres;

    public Geometry() {
    }

    public void setPolyLine(GeoPoint[] points) {
        polyLine = points;
        circleCentre = null;
    }

    public void setCircle(GeoPoint centre, int radiusMetres) {
        circleCentre = centre;
        circleRadiusMetres = radiusMetres;
        polyLine = null;
    }
}
