/*
 * Drives the stock, customer-service and customer-distribution screens under Robolectric and
 * checks what they show: list rows, the popup a row click opens, pie chart contents and the
 * parsers' fallback lists. Each screen test first picks a nick with useNick and then builds the
 * activity. It waits until the asynchronous load has filled a view, then reads rows through
 * rowTexts using a fixed array of text-view ids for that row layout. Switching a ViewPager page
 * shows that a page's list loads only when the page is first selected. Tests using
 * MainMenuActivity.MONI_ID check the fixed content that nick gives instead of the backend's.
 */
package com.alnedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnedex.AppTestSupport;
import com.alnedex.R;
import com.alnedex.api.CustomDistributionEntryInitValue;
import com.alnedex.api.CustomerSPEntryInitValue;
import com.alnedex.module.CustomSPItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StoreAndCustomerTest extends AppTestSupport {

  /**
   * Ids of the four text views in one stock row, in the order rowTexts returns their texts: type,
   * size, sum, sales.
   */
  private static final int[] STORE_ROW = {R.id.storeanalyse_tv_item_type, R.id.storeanalyse_tv_item_size,
      R.id.storeanalyse_tv_item_sum, R.id.storeanalyse_tv_item_sales};

  @Test
  public void storeTotalListsAndCostPopup() throws Exception {
    // The nick is set before the activity is built, so that setup loads this shop's data.
    useNick(SHOP);
    StoreAnalyseActivity screen = Robolectric.buildActivity(StoreAnalyseActivity.class).setup().get();
    TextView gross = screen.findViewById(R.id.storeanalyse_tv_store_gross);
    // A non-empty gross text is taken as the sign that the stock load has finished.
    waitFor("the stock", () -> gross.getText().length() > 0);
    assertEquals("库存总量: 275 件", gross.getText().toString());
    ListView max = screen.findViewById(R.id.storeanalyse_lv_store_max);
    ListView min = screen.findViewById(R.id.storeanalyse_lv_store_min);
    // Expected rows read type, size, sum, sales; sums from the backend show one decimal place.
    assertEquals(Arrays.asList("男装", "1", "4975.0", "4"), rowTexts(max, 0, STORE_ROW));
    assertEquals(Arrays.asList("女装", "2", "4860.0", "14"), rowTexts(max, 1, STORE_ROW));
    assertEquals(Arrays.asList("包", "1", "2080.0", "2"), rowTexts(min, 0, STORE_ROW));

    // A ListView has no row children until it is laid out, so layOut must come before getChildAt.
    layOut(screen);
    max.getChildAt(0).performClick();
    // The popup opened by the row click is the latest one Robolectric recorded for the
    // application.
    PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
    assertEquals("男装", ((TextView) popup.getContentView().findViewById(R.id.popName)).getText());
    // The row's sum is shown as yen with a thousands separator and two decimals, so 4975.0 becomes
    // ¥:4,975.00.
    assertEquals("\u00a5:4,975.00", ((TextView) popup.getContentView().findViewById(R.id.popAddress)).getText());
  }

  @Test
  public void demoStoreListsArePaddedToFiveRows() throws Exception {
    useNick(MainMenuActivity.MONI_ID);
    StoreAnalyseActivity screen = Robolectric.buildActivity(StoreAnalyseActivity.class).setup().get();
    TextView gross = screen.findViewById(R.id.storeanalyse_tv_store_gross);
    waitFor("the stock", () -> gross.getText().length() > 0);
    assertEquals("库存总量: 13 件", gross.getText().toString());
    ListView max = screen.findViewById(R.id.storeanalyse_lv_store_max);
    // The list always has five rows; rows 0 to 3 hold data and row 4 is blank, so four entries are
    // padded to five.
    assertEquals(5, max.getAdapter().getCount());
    assertEquals(Arrays.asList("产品四", "40", "8750", "120"), rowTexts(max, 3, STORE_ROW));
    assertEquals(Arrays.asList("", "", "", ""), rowTexts(max, 4, STORE_ROW));
  }

  /**
   * Ids of one service row: service id, served count, unserved count, response time.
   */
  private static final int[] SP_ROW = {R.id.custom_sp_listView_item_tv_serviceId,
      R.id.custom_sp_listView_item_tv_serviceNumCount, R.id.custom_sp_listView_item_tv_unServiceNumCount,
      R.id.custom_sp_listView_item_tv_responseTime};

  @Test
  public void customerServiceTabsLoadOnFirstSelection() throws Exception {
    useNick(SHOP);
    CustomerSPActivity screen = Robolectric.buildActivity(CustomerSPActivity.class).setup().get();
    requestsDone(screen);
    // The private listViews field holds one page view per tab, yesterday first and week second.
    List<View> pages = field(screen, "listViews");
    ListView yesterday = pages.get(0).findViewById(R.id.custom_sp_listView);
    // Only two rows hold data, but the list still has ten rows, the same size SetData(null) gives
    // in parserRules.
    assertEquals(10, yesterday.getAdapter().getCount());
    assertEquals(Arrays.asList("小美", "2", "0", "16秒"), rowTexts(yesterday, 0, SP_ROW));
    assertEquals(Arrays.asList("阿强", "1", "1", "45秒"), rowTexts(yesterday, 1, SP_ROW));
    assertEquals(Arrays.asList("", "", "", ""), rowTexts(yesterday, 2, SP_ROW));
    ListView week = pages.get(1).findViewById(R.id.custom_sp_listView);
    // The week page has no adapter yet, because its data is not requested until its tab is
    // selected.
    assertNull(week.getAdapter());

    ((ViewPager) screen.findViewById(R.id.custom_sp_vPager)).setCurrentItem(1);
    // The tab cursor's animation is run to its end before the week page's requests are awaited.
    finishAnimation(screen.findViewById(R.id.custom_sp_cursor));
    requestsDone(screen);
    // The first row is checked by polling because the week rows arrive asynchronously after the
    // page switch.
    waitFor("the week rows", () -> "小美".equals(rowTexts(week, 0, SP_ROW).get(0)));
    assertEquals(Arrays.asList("阿强", "2", "1", "37秒"), rowTexts(week, 1, SP_ROW));

    layOut(screen);
    // Row 1 is clicked, so the popup must name that row's service id, not the first row's.
    yesterday.getChildAt(1).performClick();
    PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
    assertEquals("阿强", ((TextView) popup.getContentView().findViewById(R.id.popName)).getText());
  }

  @Test
  public void screensOpenedAgainWhileLoadingHideTheirOwnProgress() throws Exception {
    useNick(SHOP);
    // Each screen type is created and left mid-load, then a second instance is fully set up, and
    // requestsDone on it checks that its own loading still ends.
    for (Class<? extends android.app.Activity> type : Arrays.asList(CustomDistributionActivity.class,
        CustomerSPActivity.class, HotProductActivity.class)) {
      Robolectric.buildActivity(type).create();
      requestsDone(Robolectric.buildActivity(type).setup().get());
    }
  }

  /**
   * Ids of one distribution row: location, people count, money.
   */
  private static final int[] DIST_ROW = {R.id.custom_distribution_listView_item_tv_location,
      R.id.custom_distribution_listView_item_tv_people_count, R.id.custom_distribution_listView_item_tv_money_count};

  @Test
  public void distributionListAndPie() throws Exception {
    useNick(SHOP);
    CustomDistributionActivity screen = Robolectric.buildActivity(CustomDistributionActivity.class).setup().get();
    requestsDone(screen);
    List<View> pages = field(screen, "listViews");
    ListView month = pages.get(0).findViewById(R.id.custom_distribution_listView);
    waitFor("the rows", () -> "上海".equals(rowTexts(month, 0, DIST_ROW).get(0)));
    // The month list has eight rows even though fewer places may have data; the half-year page,
    // with more places, grows to fourteen.
    assertEquals(8, month.getAdapter().getCount());
    // Money is shown with two decimals, as in 490.00.
    assertEquals(Arrays.asList("上海", "2", "490.00"), rowTexts(month, 0, DIST_ROW));
    assertEquals(Arrays.asList("北京", "1", "235.50"), rowTexts(month, 3, DIST_ROW));

    ((ViewPager) screen.findViewById(R.id.custom_distribution_vPager)).setCurrentItem(2);
    finishAnimation(screen.findViewById(R.id.custom_distribution_cursor));
    requestsDone(screen);
    ListView halfYear = pages.get(2).findViewById(R.id.custom_distribution_listView);
    waitFor("the half-year rows", () -> halfYear.getAdapter() != null && "上海".equals(rowTexts(halfYear, 0, DIST_ROW).get(0)));
    assertEquals(14, halfYear.getAdapter().getCount());
  }

  @Test
  public void pieHasOneSliceAProvinceAtMostEight() throws Exception {
    useNick(MainMenuActivity.MONI_ID);
    // The one-month page is built directly on a fresh ListView and LinearLayout so its chart can
    // be checked without the activity.
    CustomDistributionActivity1Month page = new CustomDistributionActivity1Month(new ListView(app()),
        new android.widget.LinearLayout(app()), app());
    page.UiInit();
    page.ChartInit();
    // ChartDataWrite is private, so it is reached through reflection with its ArrayList parameter.
    java.lang.reflect.Method write = CustomDistributionActivity1Month.class.getDeclaredMethod("ChartDataWrite", ArrayList.class);
    write.setAccessible(true);
    ArrayList<?> items = CustomDistributionEntryInitValue.getInstance(app()).RefreshListView("Y");
    write.invoke(page, items);
    // Writing the same items twice and still counting eight slices and eight renderers shows that
    // each write replaces the slices instead of appending.
    write.invoke(page, items);
    CategorySeries pie = field(page, "mCategorySeries");
    DefaultRenderer renderer = field(page, "mDefaultRenderer");
    assertEquals(8, pie.getItemCount());
    assertEquals(8, renderer.getSeriesRendererCount());
    assertEquals("河南", pie.getCategory(0));
    assertEquals(32.0, pie.getValue(0), 0);
    // The second slice is green, and the eighth slice has the same colour as the first.
    assertEquals(Color.GREEN, renderer.getSeriesRendererAt(1).getColor());
    assertEquals(renderer.getSeriesRendererAt(0).getColor(), renderer.getSeriesRendererAt(7).getColor());
  }

  @Test
  public void parserRules() throws Exception {
    // A nick the backend does not know, so both loaders get no data.
    useNick("无此店");
    CustomDistributionEntryInitValue distribution = new CustomDistributionEntryInitValue(app());
    // With no data, RefreshListView returns null.
    assertNull(distribution.RefreshListView("D"));
    // Items2List(null) still returns eight rows, each with an empty strlocation.
    ArrayList<HashMap<String, Object>> blank = distribution.Items2List(null);
    assertEquals(8, blank.size());
    assertEquals("", blank.get(7).get("strlocation"));
    CustomerSPEntryInitValue service = new CustomerSPEntryInitValue(app());
    assertNull(service.RefreshListView("D"));
    assertEquals(10, service.SetData(null).size());
    // CustomSPItem drops the shop-name prefix up to the colon from the service id and adds 秒 to
    // the response time, so "3" becomes "3秒".
    assertEquals("小美", new CustomSPItem("测试店铺:小美", "1", "0", "3").getCustomServiceID());
    assertEquals("3秒", new CustomSPItem("小美", "1", "0", "3").getResponseTime());
  }
}
