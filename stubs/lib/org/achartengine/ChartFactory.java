// Stand-in for achartengine's ChartFactory: makes chart views (not the real library). Only
// the line chart is here.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    private ChartFactory() {
    }

    /** A view drawing each series of the dataset as a line, as the renderer says. */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        // Unlike achartengine, the stub does not check that the dataset and renderer have equal
        // series counts.
        return new GraphicalView(context, dataset, renderer);
    }
}
