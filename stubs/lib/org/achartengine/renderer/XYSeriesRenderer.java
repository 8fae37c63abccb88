// Stand-in for achartengine's XYSeriesRenderer: how one series is drawn (not the real
// library).
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

import java.io.Serializable;

public class XYSeriesRenderer implements Serializable {
    private static final long serialVersionUID = 1L;

    private int color = 0xff0000ff;
    private boolean fillBelowLine;
    private boolean fillPoints;
    /**
     * This starts as null in this stub, while achartengine's XYSeriesRenderer starts with
     * PointStyle.POINT.
     */
    private PointStyle pointStyle;
    private float lineWidth = 1f;

    public XYSeriesRenderer() {
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isFillBelowLine() {
        return fillBelowLine;
    }

    public void setFillBelowLine(boolean fillBelowLine) {
        this.fillBelowLine = fillBelowLine;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    /** null: no point marks. */
    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
