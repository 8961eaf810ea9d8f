/*
 * Stand-in for AChartEngine (org.achartengine), which no package registry serves. It keeps what the
 * app gives it (series points, renderers, axis ranges, titles) so that the charted data can be read
 * back; it draws nothing. Styling setters the app calls are accepted and ignored.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

  public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
      XYMultipleSeriesRenderer renderer, String format) {
    return new GraphicalView(context);
  }

  public static GraphicalView getPieChartView(Context context, CategorySeries dataset,
      DefaultRenderer renderer) {
    return new GraphicalView(context);
  }
}
