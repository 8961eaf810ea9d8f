/*
 * Checks the sales overview screen, the full-screen chart and the JSON-to-chart parser. The data
 * comes from demo mode (MainMenuActivity.MONI_ID), from the backend for SHOP, and from a
 * status-only reply for an unknown shop. Rows and charts are filled after background fetches, so
 * most tests go through loaded, which waits until the week and month datasets each hold three
 * series and the loading bar is gone. Private achartengine datasets and renderers are read through
 * field by name and compared with numbers from the test data.
 */
package com.alnedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnedex.AppTestSupport;
import com.alnedex.R;
import com.alnedex.api.SalesOverViewEntryInitValue;

import java.util.Arrays;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SalesOverviewTest extends AppTestSupport {

  /**
   * Row view ids in the order rowTexts returns their texts: time, sales count, people count,
   * money.
   */
  private static final int[] ROW = {R.id.sales_overView_listView_item_tv_time,
      R.id.sales_overView_listView_item_tv_sales_count, R.id.sales_overView_listView_item_tv_people_count,
      R.id.sales_overView_listView_item_tv_money_count};

  private static SalesOverViewActivity loaded() {
    SalesOverViewActivity screen = Robolectric.buildActivity(SalesOverViewActivity.class).setup().get();
    // These dataset objects are taken before loading ends and read inside the wait, which works
    // because the activity adds series to these same instances.
    XYMultipleSeriesDataset week = field(screen, "mXyMsDataset_week");
    XYMultipleSeriesDataset month = field(screen, "mXyMsDataset_month");
    waitFor("both charts", () -> week.getSeriesCount() == 3 && month.getSeriesCount() == 3
        && screen.findViewById(R.id.base_pb_activity_loading).getVisibility() == View.GONE);
    return screen;
  }

  @Test
  public void demoRowsChartsAndMoneyPopup() throws Exception {
    useNick(com.alnedex.activity.MainMenuActivity.MONI_ID);
    SalesOverViewActivity screen = loaded();
    ListView list = screen.findViewById(R.id.Sales_overView_listView);
    // The demo rows are yesterday, one week and one month, each with sales, people and money.
    assertEquals(Arrays.asList("昨天", "4", "1", "567.0"), rowTexts(list, 0, ROW));
    assertEquals(Arrays.asList("一周", "120", "5", "1485.0"), rowTexts(list, 1, ROW));
    assertEquals(Arrays.asList("一月", "210", "23", "6863.0"), rowTexts(list, 2, ROW));

    XYMultipleSeriesDataset week = field(screen, "mXyMsDataset_week");
    assertEquals("金额", week.getSeriesAt(0).getTitle());
    assertEquals("人数", week.getSeriesAt(1).getTitle());
    assertEquals("销量", week.getSeriesAt(2).getTitle());
    assertEquals(7, week.getSeriesAt(0).getItemCount());
    // The first week point holds 460 in the money line. The renderer's Y bounds, 506 and -42, lie
    // outside the data.
    assertEquals(460.0, week.getSeriesAt(0).getY(0), 0);
    XYMultipleSeriesRenderer weekRenderer = field(screen, "mMsRenderer_week");
    assertEquals(3, weekRenderer.getSeriesRendererCount());
    assertEquals(506.0, weekRenderer.getYAxisMax(), 1e-9);
    assertEquals(-42.0, weekRenderer.getYAxisMin(), 1e-9);
    assertEquals("周视图", weekRenderer.getChartTitle());

    // A ListView has row children only after a layout pass, so layOut runs before row 1 is
    // clicked.
    layOut(screen);
    list.getChildAt(1).performClick();
    PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    // The popup shows the row's money with grouping and two decimals, so 1485.0 becomes 1,485.00.
    assertEquals("1,485.00", ((TextView) popup.getContentView().findViewById(R.id.popName)).getText());
    long now = SystemClock.uptimeMillis();
    // A touch-down on the screen, here at 5,5, dismisses the popup.
    screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    assertFalse(popup.isShowing());
  }

  @Test
  public void loggedInRowsComeFromTheBackend() throws Exception {
    useNick(SHOP);
    SalesOverViewActivity screen = loaded();
    ListView list = screen.findViewById(R.id.Sales_overView_listView);
    assertEquals(Arrays.asList("昨天", "6", "3", "366.0"), rowTexts(list, 0, ROW));
    assertEquals(Arrays.asList("一周", "19", "7", "1447.5"), rowTexts(list, 1, ROW));
    assertEquals(Arrays.asList("一月", "34", "11", "2285.5"), rowTexts(list, 2, ROW));
    XYMultipleSeriesDataset month = field(screen, "mXyMsDataset_month");
    // Backend month data gives six points, where the demo month has seven.
    assertEquals(6, month.getSeriesAt(0).getItemCount());
  }

  @Test
  public void fetchedRowsAndLinesWaitForTheMainThread() throws Exception {
    useNick(SHOP);
    // Only create runs, and the test sleeps instead of running the looper, so anything the fetch
    // posts back stays queued on the main thread.
    SalesOverViewActivity screen = Robolectric.buildActivity(SalesOverViewActivity.class).create().get();
    long end = System.currentTimeMillis() + 15000;
    // Polls for up to 15 seconds until the main looper stops being idle, that is until the fetch
    // has posted work to it, then sleeps half a second more.
    while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
      Thread.sleep(10);
    }
    Thread.sleep(500);
    ListView list = screen.findViewById(R.id.Sales_overView_listView);
    // While that work is still queued, the week row shows only its label and both datasets are
    // empty, so rows and lines are applied only through the main thread.
    assertEquals(Arrays.asList("一周", "", "", ""), rowTexts(list, 1, ROW));
    assertEquals(0, ((XYMultipleSeriesDataset) field(screen, "mXyMsDataset_week")).getSeriesCount());
    assertEquals(0, ((XYMultipleSeriesDataset) field(screen, "mXyMsDataset_month")).getSeriesCount());
    // Once the queued work is allowed to run, the week row fills with SHOP's sales count of 19.
    waitFor("the rows", () -> "19".equals(rowTexts(list, 1, ROW).get(1)));
  }

  @Test
  public void statusReplyDrawsTheEmptyChart() throws Exception {
    // The unknown shop gets a status reply: rows stay blank and the empty chart is drawn, with one
    // point per line and a Y maximum of 600, the same value setEmpeyChart sets.
    useNick("无此店");
    SalesOverViewActivity screen = loaded();
    ListView list = screen.findViewById(R.id.Sales_overView_listView);
    assertEquals(Arrays.asList("一周", "", "", ""), rowTexts(list, 1, ROW));
    XYMultipleSeriesDataset week = field(screen, "mXyMsDataset_week");
    assertEquals(1, week.getSeriesAt(0).getItemCount());
    assertEquals(600.0, ((XYMultipleSeriesRenderer) field(screen, "mMsRenderer_week")).getYAxisMax(), 0);
  }

  @Test
  public void chartTapOpensFullChart() throws Exception {
    useNick(com.alnedex.activity.MainMenuActivity.MONI_ID);
    SalesOverViewActivity screen = loaded();
    ((LinearLayout) screen.findViewById(R.id.Sales_overView_month_chart)).performClick();
    Intent full = shadowOf(screen).getNextStartedActivity();
    assertEquals(ChartFullActivity.class.getName(), full.getComponent().getClassName());
    assertEquals("M", full.getStringExtra("chart"));

    ChartFullActivity chart = Robolectric.buildActivity(ChartFullActivity.class, full).setup().get();
    LinearLayout area = chart.findViewById(R.id.chart_full_chart);
    waitFor("the full chart", () -> area.getChildCount() == 1);
    assertTrue(area.getChildAt(0) instanceof GraphicalView);
    XYMultipleSeriesDataset data = field(chart, "mXyMsDataset");
    assertEquals(3, data.getSeriesCount());
    assertEquals(7, data.getSeriesAt(0).getItemCount());
    assertEquals("月视图", ((XYMultipleSeriesRenderer) field(chart, "mMsRenderer")).getChartTitle());
    chart.findViewById(R.id.chart_full_exitChart_btn).performClick();
    assertTrue(chart.isFinishing());
  }

  @Test
  public void fullChartOfAHotProductTab() throws Exception {
    useNick(com.alnedex.activity.MainMenuActivity.MONI_ID);
    // tabClickPos 2 selects a hot-product chart instead: two series, sales then money, under the
    // week title.
    Intent intent = new Intent(app(), ChartFullActivity.class).putExtra("tabClickPos", 2);
    ChartFullActivity chart = Robolectric.buildActivity(ChartFullActivity.class, intent).setup().get();
    LinearLayout area = chart.findViewById(R.id.chart_full_chart);
    waitFor("the product chart", () -> area.getChildCount() == 1);
    XYMultipleSeriesDataset data = field(chart, "mXyMsDataset");
    assertEquals(2, data.getSeriesCount());
    assertEquals("销量", data.getSeriesAt(0).getTitle());
    assertEquals(328.0, data.getSeriesAt(0).getY(0), 0);
    assertEquals("金额", data.getSeriesAt(1).getTitle());
    assertEquals(3233.0, data.getSeriesAt(1).getY(0), 0);
    assertEquals("周视图", ((XYMultipleSeriesRenderer) field(chart, "mMsRenderer")).getChartTitle());
  }

  @Test
  public void linesFromJsonRules() {
    SalesOverViewEntryInitValue parser = new SalesOverViewEntryInitValue(app());
    XYMultipleSeriesRenderer render = new XYMultipleSeriesRenderer();
    // Status-only replies make getLinesFormJson return null; these include a code with a trailing
    // newline, a blank and an empty JSON array.
    for (String status : new String[] {"0", "1", "2\n", " ", "[]"}) {
      assertNull(status, parser.getLinesFormJson(render, status));
    }
    // The reply is not a single JSON value. The max-y and min-y pairs come before an array of
    // daily points carrying khNum, money, num and xsTime.
    String reply = "\"max-y\":200.0,\"min-y\":10.0,[{\"khNum\":3,\"money\":200,\"num\":10,\"xsTime\":\"2012-11-19\"},"
        + "{\"khNum\":1,\"money\":50,\"num\":12,\"xsTime\":\"2012-11-01\"}]";
    assertEquals(3, parser.getLinesFormJson(render, reply).size());
    // From max-y 200 and min-y 10 the renderer gets 220 and -10, a margin of 20 on each side.
    assertEquals(220.0, render.getYAxisMax(), 1e-9);
    assertEquals(-10.0, render.getYAxisMin(), 1e-9);
    double day = 24 * 3600 * 1000.0;
    // The two xsTime values lie 18 days apart, and the X range is 20 days, two days wider than the
    // points.
    assertEquals(20 * day, render.getXAxisMax() - render.getXAxisMin(), 0);
    // setEmpeyChart on the same renderer also returns three lines and sets the Y maximum to 600.
    assertEquals(3, parser.setEmpeyChart(render).size());
    assertEquals(600.0, render.getYAxisMax(), 0);
  }
}
