// Stand-in for the Baidu map SDK's GraphicsOverlay: draws its Graphics (polylines and
// circles) where the map's projection puts them (not the real library).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {
    private final List<Graphic> graphics = new ArrayList<Graphic>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long nextId = 1;

    public GraphicsOverlay(MapView mapView) {
    }

    /** Adds a graphic; returns its id. */
    public long setData(Graphic graphic) {
        graphics.add(graphic);
        return nextId++;
    }

    public void removeAll() {
        graphics.clear();
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        for (Graphic g : graphics) {
            if (g == null || g.geometry == null || g.symbol == null) {
                continue;
            }
            int argb = g.symbol.color != null ? g.symbol.color.toArgb() : 0xff000000;
            paint.setColor(argb);
            paint.setStrokeWidth(g.symbol.lineWidth);
            Geometry geo = g.geometry;
            if (geo.polyLine != null && geo.polyLine.length > 0) {
                Path path = new Path();
                boolean first = true;
                for (GeoPoint gp : geo.polyLine) {
                    if (gp == null) {
                        continue;
                    }
                    Point p = view.getProjection().toPixels(gp, null);
                    if (first) {
                        path.moveTo(p.x, p.y);
                        first = false;
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, paint);
            } else if (geo.circleCentre != null) {
                Point c = view.getProjection().toPixels(geo.circleCentre, null);
                float r = view.metresToPixels(geo.circleRadiusMetres);
                if (g.symbol.filled) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(c.x, c.y, r, paint);
                }
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(c.x, c.y, r, paint);
            }
        }
    }
}
