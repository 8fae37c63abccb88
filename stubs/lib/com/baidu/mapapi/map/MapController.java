// Stand-in for the Baidu map SDK's MapController: holds a MapView's centre and zoom
// (not the real library).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    static final int MIN_ZOOM = 3;
    static final int MAX_ZOOM = 19;

    private final MapView mapView;
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = 12;
    private boolean clickEnabled = true;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Zoom level, kept within 3..19. */
    public void setZoom(int zoom) {
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        mapView.mapMoved();
    }

    public void setCenter(GeoPoint point) {
        if (point != null) {
            center = point;
            mapView.mapMoved();
        }
    }

    /** Moves there at once (no animation here). */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    /** Whether taps on the map reach its overlays. */
    public void enableClick(boolean enable) {
        clickEnabled = enable;
    }

    GeoPoint center() {
        return center;
    }

    int zoom() {
        return zoom;
    }

    boolean clickEnabled() {
        return clickEnabled;
    }
}
