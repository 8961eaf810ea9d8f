/*
 * Stand-in for AChartEngine (org.achartengine), which no package registry serves. It keeps what the
 * app gives it (series points, renderers, axis ranges, titles) so that the charted data can be read
 * back; it draws nothing. Styling setters the app calls are accepted and ignored.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

  public enum Orientation {
    HORIZONTAL, VERTICAL
  }

  private double xAxisMin;
  private double xAxisMax;
  private double yAxisMin;
  private double yAxisMax;

  public void setXAxisMin(double min) {
    xAxisMin = min;
  }

  public double getXAxisMin() {
    return xAxisMin;
  }

  public void setXAxisMax(double max) {
    xAxisMax = max;
  }

  public double getXAxisMax() {
    return xAxisMax;
  }

  public void setYAxisMin(double min) {
    yAxisMin = min;
  }

  public double getYAxisMin() {
    return yAxisMin;
  }

  public void setYAxisMax(double max) {
    yAxisMax = max;
  }

  public double getYAxisMax() {
    return yAxisMax;
  }

  public void setXLabels(int labels) {
  }

  public void setYLabels(int labels) {
  }

  public void setYLabelsColor(int scale, int color) {
  }

  public void setXLabelsColor(int color) {
  }

  public void setXLabelsAlign(Paint.Align align) {
  }

  public void setYLabelsAlign(Paint.Align align) {
  }

  public void setShowGridY(boolean show) {
  }

  public void setGridColor(int color) {
  }

  public void setMarginsColor(int color) {
  }

  public void setPointSize(float size) {
  }

  public void setOrientation(Orientation orientation) {
  }
}
