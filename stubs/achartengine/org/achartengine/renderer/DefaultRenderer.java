/*
 * Stand-in for AChartEngine (org.achartengine), which no package registry serves. It keeps what the
 * app gives it (series points, renderers, axis ranges, titles) so that the charted data can be read
 * back; it draws nothing. Styling setters the app calls are accepted and ignored.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
  private String chartTitle = "";
  private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();

  public void setChartTitle(String title) {
    this.chartTitle = title;
  }

  public String getChartTitle() {
    return chartTitle;
  }

  public synchronized void addSeriesRenderer(SimpleSeriesRenderer renderer) {
    renderers.add(renderer);
  }

  public synchronized void removeAllRenderers() {
    renderers.clear();
  }

  public synchronized int getSeriesRendererCount() {
    return renderers.size();
  }

  public synchronized SimpleSeriesRenderer getSeriesRendererAt(int index) {
    return renderers.get(index);
  }

  public void setShowLegend(boolean show) {
  }

  public void setAntialiasing(boolean antialiasing) {
  }

  public void setLabelsTextSize(float size) {
  }

  public void setInScroll(boolean inScroll) {
  }

  public void setMargins(int[] margins) {
  }

  public void setApplyBackgroundColor(boolean apply) {
  }

  public void setBackgroundColor(int color) {
  }

  public void setClickEnabled(boolean enabled) {
  }

  public void setSelectableBuffer(int buffer) {
  }

  public void setLabelsColor(int color) {
  }

  public void setPanEnabled(boolean enabled) {
  }

  public void setZoomButtonsVisible(boolean visible) {
  }

  public void setZoomEnabled(boolean enabled) {
  }

  public void setChartTitleTextSize(float size) {
  }

  public void setAxesColor(int color) {
  }

  public void setShowGrid(boolean showGrid) {
  }

  public void setAxisTitleTextSize(float size) {
  }

  public void setLegendTextSize(float size) {
  }

  public void setLegendHeight(int height) {
  }
}
