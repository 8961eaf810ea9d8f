/*
 * Stand-in for AChartEngine (org.achartengine), which no package registry serves. It keeps what the
 * app gives it (series points, renderers, axis ranges, titles) so that the charted data can be read
 * back; it draws nothing. Styling setters the app calls are accepted and ignored.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
  private PointStyle pointStyle;

  public void setPointStyle(PointStyle style) {
    this.pointStyle = style;
  }

  public PointStyle getPointStyle() {
    return pointStyle;
  }

  public void setFillPoints(boolean fill) {
  }

  public void setLineWidth(float width) {
  }
}
