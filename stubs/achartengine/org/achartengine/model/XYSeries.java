/*
 * Stand-in for AChartEngine (org.achartengine), which no package registry serves. It keeps what the
 * app gives it (series points, renderers, axis ranges, titles) so that the charted data can be read
 * back; it draws nothing. Styling setters the app calls are accepted and ignored.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
  private final String title;
  private final List<double[]> points = new ArrayList<double[]>();

  public XYSeries(String title) {
    this.title = title;
  }

  public synchronized void add(double x, double y) {
    points.add(new double[] {x, y});
  }

  public String getTitle() {
    return title;
  }

  public synchronized int getItemCount() {
    return points.size();
  }

  public synchronized double getX(int index) {
    return points.get(index)[0];
  }

  public synchronized double getY(int index) {
    return points.get(index)[1];
  }
}
