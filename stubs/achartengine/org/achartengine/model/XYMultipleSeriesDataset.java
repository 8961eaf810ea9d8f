/*
 * Stand-in for AChartEngine (org.achartengine), which no package registry serves. It keeps what the
 * app gives it (series points, renderers, axis ranges, titles) so that the charted data can be read
 * back; it draws nothing. Styling setters the app calls are accepted and ignored.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
  private final List<XYSeries> series = new ArrayList<XYSeries>();

  public synchronized void addSeries(XYSeries s) {
    series.add(s);
  }

  public synchronized int getSeriesCount() {
    return series.size();
  }

  public synchronized XYSeries getSeriesAt(int index) {
    return series.get(index);
  }
}
