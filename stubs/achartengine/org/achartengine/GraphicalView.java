/*
 * Stand-in for AChartEngine (org.achartengine), which no package registry serves. It keeps what the
 * app gives it (series points, renderers, axis ranges, titles) so that the charted data can be read
 * back; it draws nothing. Styling setters the app calls are accepted and ignored.
 */
package org.achartengine;

import android.content.Context;
import android.view.View;

public class GraphicalView extends View {

  public GraphicalView(Context context) {
    super(context);
  }

  public void repaint() {
    invalidate();
  }
}
