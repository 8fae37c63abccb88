// Stand-in for achartengine's GraphicalView (not the real library): a view drawing a line
// chart of its dataset: margins in the renderer's margins colour, the chart and axis titles,
// axes over the renderer's X and Y ranges with labels (and a grid when asked), and each
// series as a line in its series renderer's colour and width, with circles at the points
// for PointStyle.CIRCLE (filled when asked) and the area under it tinted when asked.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
    private static final int Y_LABELS = 5;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /** Draws the chart again from the dataset; callable from any thread. */
    public void repaint() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        XYMultipleSeriesRenderer r = renderer;
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(r.getMarginsColor());

        float labelSize = r.getLabelsTextSize();
        float axisTitleSize = r.getAxisTitleTextSize();
        float titleSize = r.getChartTitleTextSize();
        float left = labelSize * 3 + axisTitleSize * 1.5f;
        float right = w - labelSize * 1.5f;
        float top = titleSize * 2;
        float bottom = h - labelSize * 2 - axisTitleSize * 1.5f;
        if (right <= left || bottom <= top) {
            return;
        }
        // The range is taken from the renderer exactly as set; achartengine computes any axis
        // bound left unset from the series' data.
        double xMin = r.getXAxisMin();
        double xMax = r.getXAxisMax();
        double yMin = r.getYAxisMin();
        double yMax = r.getYAxisMax();
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }

        // Titles.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(r.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(titleSize);
        canvas.drawText(text(r.getChartTitle()), w / 2f, titleSize * 1.3f, paint);
        paint.setTextSize(axisTitleSize);
        canvas.drawText(text(r.getXTitle()), (left + right) / 2, h - axisTitleSize * 0.4f, paint);
        canvas.save();
        canvas.rotate(-90, axisTitleSize, (top + bottom) / 2);
        canvas.drawText(text(r.getYTitle()), axisTitleSize, (top + bottom) / 2, paint);
        canvas.restore();

        // Labels and grid.
        paint.setTextSize(labelSize);
        double xStep = niceStep((xMax - xMin) / Math.max(1, r.getXLabels()));
        for (double x = Math.ceil(xMin / xStep) * xStep; x <= xMax + xStep / 1e6; x += xStep) {
            float px = px(x, xMin, xMax, left, right);
            paint.setColor(r.getLabelsColor());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(number(x), px, bottom + labelSize * 1.3f, paint);
            if (r.isShowGrid()) {
                paint.setColor(grid(r.getAxesColor()));
                canvas.drawLine(px, top, px, bottom, paint);
            }
        }
        // The stub always uses five Y steps, from Y_LABELS; achartengine takes the Y label count
        // from the renderer's setYLabels.
        double yStep = niceStep((yMax - yMin) / Y_LABELS);
        for (double y = Math.ceil(yMin / yStep) * yStep; y <= yMax + yStep / 1e6; y += yStep) {
            float py = py(y, yMin, yMax, top, bottom);
            paint.setColor(r.getLabelsColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(number(y), left - labelSize * 0.4f, py + labelSize / 3, paint);
            if (r.isShowGrid()) {
                paint.setColor(grid(r.getAxesColor()));
                canvas.drawLine(left, py, right, py, paint);
            }
        }

        // Axes.
        paint.setColor(r.getAxesColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        // Series.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer sr = s < r.getSeriesRendererCount() ? r.getSeriesRendererAt(s) : new XYSeriesRenderer();
            int n = series.getItemCount();
            if (n == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < n; i++) {
                float px = px(series.getX(i), xMin, xMax, left, right);
                float py = py(series.getY(i), yMin, yMax, top, bottom);
                if (i == 0) {
                    line.moveTo(px, py);
                } else {
                    line.lineTo(px, py);
                }
            }
            if (sr.isFillBelowLine()) {
                Path area = new Path(line);
                area.lineTo(px(series.getX(n - 1), xMin, xMax, left, right), bottom);
                area.lineTo(px(series.getX(0), xMin, xMax, left, right), bottom);
                area.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor((sr.getColor() & 0x00ffffff) | 0x40000000);
                canvas.drawPath(area, paint);
            }
            paint.setColor(sr.getColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(sr.getLineWidth());
            canvas.drawPath(line, paint);
            if (sr.getPointStyle() == PointStyle.CIRCLE) {
                float radius = Math.max(3f, sr.getLineWidth() * 1.5f);
                paint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                for (int i = 0; i < n; i++) {
                    canvas.drawCircle(px(series.getX(i), xMin, xMax, left, right),
                            py(series.getY(i), yMin, yMax, top, bottom), radius, paint);
                }
            }
        }
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
    }

    private static float px(double x, double min, double max, float left, float right) {
        return (float) (left + (x - min) / (max - min) * (right - left));
    }

    private static float py(double y, double min, double max, float top, float bottom) {
        return (float) (bottom - (y - min) / (max - min) * (bottom - top));
    }

    /** A step of 1, 2 or 5 times a power of ten, at least {@code raw}. */
    private static double niceStep(double raw) {
        if (raw <= 0 || Double.isNaN(raw) || Double.isInfinite(raw)) {
            return 1;
        }
        double p = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / p;
        double nice = f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10;
        return nice * p;
    }

    private static String number(double v) {
        if (Math.abs(v - Math.rint(v)) < 1e-9) {
            return String.valueOf((long) Math.rint(v));
        }
        return String.format(java.util.Locale.US, "%.1f", v);
    }

    private static int grid(int axesColor) {
        return Color.argb(0x40, Color.red(axesColor), Color.green(axesColor), Color.blue(axesColor));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
