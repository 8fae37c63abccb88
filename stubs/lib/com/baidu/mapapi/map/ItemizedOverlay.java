// Stand-in for the Baidu map SDK's ItemizedOverlay: a list of marked points, each drawn as
// its marker with the marker's bottom centre on the point (not the real library). The
// MapView gives a tap on an item's marker to onTap(index).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
    /** Size used for a marker that has no intrinsic size. */
    private static final int DEFAULT_MARKER_SIZE = 24;

    private final Drawable defaultMarker;
    private final MapView mapView;
    private final List<T> items = new ArrayList<T>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
        this.mapView = mapView;
    }

    public void addItem(T item) {
        items.add(item);
    }

    /** The item keeps its place; its marker and point are read again at the next draw. */
    public void updateItem(T item) {
        if (mapView != null) {
            mapView.invalidate();
        }
    }

    public void removeAll() {
        items.clear();
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    /** A tap on item {@code index}'s marker; true stops the tap here. */
    protected boolean onTap(int index) {
        return false;
    }

    /** A tap on the map that hit no item of any overlay. */
    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

    private Drawable markerOf(T item) {
        return item.getMarker() != null ? item.getMarker() : defaultMarker;
    }

    /** Where item {@code index}'s marker sits on the view, or null if it has no point. */
    Rect markerBounds(int index, MapView view) {
        T item = items.get(index);
        if (item.getPoint() == null) {
            return null;
        }
        Point p = view.getProjection().toPixels(item.getPoint(), null);
        Drawable marker = markerOf(item);
        int w = DEFAULT_MARKER_SIZE;
        int h = DEFAULT_MARKER_SIZE;
        if (marker != null && marker.getIntrinsicWidth() > 0 && marker.getIntrinsicHeight() > 0) {
            w = marker.getIntrinsicWidth();
            h = marker.getIntrinsicHeight();
        }
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    /** Index of the top-most item whose marker contains (x, y), or -1. */
    int hitItem(int x, int y, MapView view) {
        for (int i = items.size() - 1; i >= 0; i--) {
            Rect r = markerBounds(i, view);
            if (r != null && r.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /** Lets the MapView call the protected onTap(int). */
    boolean tapItem(int index) {
        return onTap(index);
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        for (int i = 0; i < items.size(); i++) {
            Drawable marker = markerOf(items.get(i));
            Rect r = markerBounds(i, view);
            if (marker == null || r == null) {
                continue;
            }
            marker.setBounds(r);
            marker.draw(canvas);
        }
    }
}
