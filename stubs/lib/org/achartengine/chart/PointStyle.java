// Stand-in for achartengine's PointStyle: how a line chart marks each point (not the real
// library).
package org.achartengine.chart;

public enum PointStyle {
    /**
     * Only CIRCLE exists here; achartengine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
     */
    CIRCLE
}
