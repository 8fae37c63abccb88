// Stand-in for the Baidu map SDK's MyLocationOverlay: draws the phone's position (a dot in
// its accuracy circle, with a heading mark when the compass is on) (not the real library).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LocationData data;
    private boolean compass;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public void enableCompass() {
        compass = true;
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        if (data == null) {
            return;
        }
        GeoPoint gp = new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6));
        Point p = view.getProjection().toPixels(gp, null);
        float accuracy = view.metresToPixels(data.accuracy);
        if (accuracy > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x332196f3);
            canvas.drawCircle(p.x, p.y, accuracy, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff2196f3);
        canvas.drawCircle(p.x, p.y, 8, paint);
        if (compass) {
            double rad = Math.toRadians(data.direction);
            paint.setStrokeWidth(3);
            canvas.drawLine(p.x, p.y, (float) (p.x + 20 * Math.sin(rad)), (float) (p.y - 20 * Math.cos(rad)), paint);
        }
    }
}
