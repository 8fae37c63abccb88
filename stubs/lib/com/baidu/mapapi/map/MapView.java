// Stand-in for the Baidu map SDK's MapView (not the real library): a plain ViewGroup with no
// tiles and no key. It keeps its controller's centre and zoom, its overlays and its child
// views, draws the overlays where a linear projection from centre and zoom puts them
// (360 / (256 * 2^zoom) degrees per pixel on both axes, centre in the middle of the view),
// places each child at its LayoutParams point, and turns a tap into onTap(index) on the
// item hit, else onTap(GeoPoint, MapView) on each overlay, top first.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private static final int MAP_COLOUR = 0xfff2efe9;
    private static final int SATELLITE_COLOUR = 0xff2f3b2a;
    private static final double METRES_PER_DEGREE = 111320.0;

    /** A child view's place: at {@code point} (or at view pixel x, y when point is null), moved by (x, y). */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /** Child's bottom centre on the point (the same value as Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL). */
        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        public int x;
        public int y;
        public GeoPoint point;
        int align;

        public LayoutParams(int width, int height, GeoPoint point, int align) {
            super(width, height);
            this.point = point;
            this.align = align;
        }
    }

    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final Projection projection = new Projection() {
        @Override
        public Point toPixels(GeoPoint point, Point out) {
            if (out == null) {
                out = new Point();
            }
            double dpp = degreesPerPixel();
            GeoPoint c = controller.center();
            out.x = (int) Math.round(getWidth() / 2.0 + (point.getLongitudeE6() - c.getLongitudeE6()) / 1e6 / dpp);
            out.y = (int) Math.round(getHeight() / 2.0 - (point.getLatitudeE6() - c.getLatitudeE6()) / 1e6 / dpp);
            return out;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double dpp = degreesPerPixel();
            GeoPoint c = controller.center();
            double lng = c.getLongitudeE6() / 1e6 + (x - getWidth() / 2.0) * dpp;
            double lat = c.getLatitudeE6() / 1e6 - (y - getHeight() / 2.0) * dpp;
            return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lng * 1e6));
        }
    };
    private boolean satellite;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MapController getController() {
        return controller;
    }

    /** The overlays, drawn in order (the last on top); add and remove freely. */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    /** Redraws the overlays and places the child views again. */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    /** Satellite or plain map: only the background colour changes here. */
    public void setSatellite(boolean satellite) {
        this.satellite = satellite;
        invalidate();
    }

    /** Height of the view in micro-degrees of latitude. */
    public int getLatitudeSpan() {
        return (int) Math.round(getHeight() * degreesPerPixel() * 1e6);
    }

    /** Width of the view in micro-degrees of longitude. */
    public int getLongitudeSpan() {
        return (int) Math.round(getWidth() * degreesPerPixel() * 1e6);
    }

    /**
     * These three are empty here; the Baidu SDK's MapView pauses, resumes and frees its map engine
     * in them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        outState.putInt("mapview.lat", controller.center().getLatitudeE6());
        outState.putInt("mapview.lng", controller.center().getLongitudeE6());
        outState.putInt("mapview.zoom", controller.zoom());
        outState.putBoolean("mapview.satellite", satellite);
    }

    public void onRestoreInstanceState(Bundle state) {
        if (state == null || !state.containsKey("mapview.zoom")) {
            return;
        }
        controller.setCenter(new GeoPoint(state.getInt("mapview.lat"), state.getInt("mapview.lng")));
        controller.setZoom(state.getInt("mapview.zoom"));
        setSatellite(state.getBoolean("mapview.satellite"));
    }

    // ---- projection helpers used by the overlays ----

    double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, controller.zoom()));
    }

    float metresToPixels(double metres) {
        return (float) (metres / METRES_PER_DEGREE / degreesPerPixel());
    }

    void mapMoved() {
        requestLayout();
        invalidate();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite ? SATELLITE_COLOUR : MAP_COLOUR);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            if (overlay != null) {
                overlay.draw(canvas, this);
            }
        }
    }

    // ---- child views ----

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                null, LayoutParams.BOTTOM_CENTER);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, null, LayoutParams.BOTTOM_CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int ax = lp.x;
            int ay = lp.y;
            if (lp.point != null) {
                Point p = projection.toPixels(lp.point, null);
                ax += p.x;
                ay += p.y;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left;
            switch (lp.align & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    left = ax;
                    break;
                case Gravity.RIGHT:
                    left = ax - w;
                    break;
                default:
                    left = ax - w / 2;
            }
            int top;
            switch (lp.align & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    top = ay;
                    break;
                case Gravity.CENTER_VERTICAL:
                    top = ay - h / 2;
                    break;
                default:
                    top = ay - h;
            }
            child.layout(left, top, left + w, top + h);
        }
    }

    // ---- touch: drag pans, a tap goes to the overlays ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    int cx = (int) Math.round(getWidth() / 2.0 - (event.getX() - lastX));
                    int cy = (int) Math.round(getHeight() / 2.0 - (event.getY() - lastY));
                    controller.setCenter(projection.fromPixels(cx, cy));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tap((int) event.getX(), (int) event.getY());
                }
                dragging = false;
                return true;
            // Only one-finger drags pan here; there is no pinch or double-tap zoom as in the Baidu
            // SDK's MapView.
            default:
                dragging = false;
                return true;
        }
    }

    /** A tap at view pixel (x, y): first the top-most item hit, then each overlay, top first. */
    private void tap(int x, int y) {
        if (!controller.clickEnabled()) {
            return;
        }
        List<Overlay> top = new ArrayList<Overlay>(overlays);
        for (int i = top.size() - 1; i >= 0; i--) {
            Overlay o = top.get(i);
            if (o instanceof ItemizedOverlay) {
                ItemizedOverlay<?> io = (ItemizedOverlay<?>) o;
                int index = io.hitItem(x, y, this);
                if (index >= 0 && io.tapItem(index)) {
                    return;
                }
            }
        }
        GeoPoint point = projection.fromPixels(x, y);
        for (int i = top.size() - 1; i >= 0; i--) {
            Overlay o = top.get(i);
            if (o != null && o.onTap(point, this)) {
                return;
            }
        }
    }
}
