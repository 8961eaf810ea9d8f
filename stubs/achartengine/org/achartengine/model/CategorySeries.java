/*
 * Stand-in for AChartEngine (org.achartengine), which no package registry serves. It keeps what the
 * app gives it (series points, renderers, axis ranges, titles) so that the charted data can be read
 * back; it draws nothing. Styling setters the app calls are accepted and ignored.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
  private final String title;
  private final List<String> categories = new ArrayList<String>();
  private final List<Double> values = new ArrayList<Double>();

  public CategorySeries(String title) {
    this.title = title;
  }

  public synchronized void add(String category, double value) {
    categories.add(category);
    values.add(value);
  }

  public synchronized void clear() {
    categories.clear();
    values.clear();
  }

  public String getTitle() {
    return title;
  }

  public synchronized int getItemCount() {
    return categories.size();
  }

  public synchronized String getCategory(int index) {
    return categories.get(index);
  }

  public synchronized double getValue(int index) {
    return values.get(index);
  }
}
