/*
 * Drives the hot-product screen and its configuration screen through Robolectric against the test
 * backend, with the shop chosen by useNick before each activity is built. Tabs after the first are
 * loaded when selected, so tests call selectTab and then requestsDone before reading a tab's name,
 * list or chart. The configuration screen is started from the right title button. Its save puts a
 * refresh int array into the result intent, and the hot screen takes that result and reloads the
 * tabs it marks. Shops differ by nick: SHOP has no third product, 第二家店 has no first product, and
 * 第三家店 has three.
 */
package com.alnedex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.AppTestSupport;
import com.alnedex.R;

import java.util.Arrays;
import java.util.List;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HotProductTest extends AppTestSupport {

  /**
   * Reads the activity's TextView array tvProductName. A null slot means that tab's view was never
   * built, so null is returned rather than text; tests expect an empty string for a tab whose
   * product is missing.
   */
  private static String productName(HotProductActivity screen, int tab) {
    TextView[] names = field(screen, "tvProductName");
    return names[tab] == null ? null : names[tab].getText().toString();
  }

  /**
   * Changing the ViewPager page also moves the cursor under the tabs, and finishAnimation is
   * applied to that cursor view so its tab-change animation does not stay pending.
   */
  private static void selectTab(HotProductActivity screen, int tab) {
    ((ViewPager) screen.findViewById(R.id.hot_product_vPager)).setCurrentItem(tab);
    finishAnimation(screen.findViewById(R.id.hot_product_cursor));
  }

  @Test
  public void tabsLoadTheirProductOnceWithChartAndList() throws Exception {
    useNick(SHOP);
    // setup runs create through resume, and requestsDone waits for the first tab's requests and
    // hands back the same activity.
    HotProductActivity screen = requestsDone(Robolectric.buildActivity(HotProductActivity.class).setup().get());
    assertEquals("秋冬打底衫", productName(screen, 0));
    ListView[] lists = field(screen, "listViewlList");
    assertEquals(7, lists[0].getAdapter().getCount());
    View firstRow = lists[0].getAdapter().getView(0, null, lists[0]);
    assertEquals("171.0", ((TextView) firstRow.findViewById(R.id.hotproduct_tv_item_cost)).getText());
    assertEquals("2", ((TextView) firstRow.findViewById(R.id.hotproduct_tv_item_sales)).getText());
    LinearLayout[] charts = field(screen, "chartLinearLayout");
    GraphicalView chart = (GraphicalView) charts[0].getChildAt(0);
    // Tapping tab 0's chart starts ChartFullActivity. tabClickPos counts from 1, so tab 0 sends 1;
    // a 0 here would be getIntExtra's default, meaning no extra was set.
    chart.performClick();
    Intent full = shadowOf(screen).getNextStartedActivity();
    assertEquals(ChartFullActivity.class.getName(), full.getComponent().getClassName());
    assertEquals(1, full.getIntExtra("tabClickPos", 0));

    // Tab 1 has not loaded yet, so requestsDone must follow the select before its name is read.
    selectTab(screen, 1);
    requestsDone(screen);
    assertEquals("雪地靴", productName(screen, 1));

    // SHOP has no third product: the toast names product 3, the name is cleared to an empty string
    // and no chart view is added.
    selectTab(screen, 2);
    requestsDone(screen);
    assertEquals("爆款3不存在，请配置爆款ID", ShadowToast.getTextOfLatestToast());
    assertEquals("", productName(screen, 2));
    assertEquals(0, charts[2].getChildCount());
  }

  @Test
  public void configSaveRefreshesChangedTabs() throws Exception {
    // This shop has no first product, so the toast for product 1 appears as soon as the screen has
    // loaded.
    useNick("第二家店");
    HotProductActivity hot = requestsDone(Robolectric.buildActivity(HotProductActivity.class).setup().get());
    assertEquals("爆款1不存在，请配置爆款ID", ShadowToast.getTextOfLatestToast());
    hot.findViewById(R.id.base_btn_activity_right).performClick();
    Intent configIntent = shadowOf(hot).getNextStartedActivity();
    HotProductConfigActivity config = Robolectric.buildActivity(HotProductConfigActivity.class, configIntent).setup().get();
    requestsDone(config);
    EditText id1 = config.findViewById(R.id.hotproduct_et_dialog_item_id1);
    EditText id2 = config.findViewById(R.id.hotproduct_et_dialog_item_id2);
    id1.setText("2001");
    id2.setText("1234");
    // Sort mode, then the second row's sort icon swaps it with the first: 2001 and 1234 trade
    // places.
    config.findViewById(R.id.hotproduct_tv_dialog_sort).performClick();
    config.findViewById(R.id.hotproduct_iv_dialog_item_sort2).performClick();
    assertEquals("1234", id1.getText().toString());
    assertEquals("2001", id2.getText().toString());
    // Delete mode shows a delete button on row 1 but not on row 3, and deleting row 1 empties its
    // field.
    config.findViewById(R.id.hotproduct_tv_dialog_del).performClick();
    assertEquals(View.VISIBLE, config.findViewById(R.id.hotproduct_btn_dialog_item_del1).getVisibility());
    assertEquals(View.GONE, config.findViewById(R.id.hotproduct_btn_dialog_item_del3).getVisibility());
    config.findViewById(R.id.hotproduct_btn_dialog_item_del1).performClick();
    assertEquals("", id1.getText().toString());

    // The save finishes the config screen only after its reply, hence the wait. After the delete,
    // the only id left is 2001 in slot 2, which is what the last backend request carries, and the
    // refresh array marks index 1 with 2.
    config.findViewById(R.id.hotproduct_btn_dialog_save).performClick();
    waitFor("the save", config::isFinishing);
    assertEquals("成功修改爆款配置!", ShadowToast.getTextOfLatestToast());
    Intent result = shadowOf(config).getResultIntent();
    assertArrayEquals(new int[] {0, 2, 0, 0, 0}, result.getIntArrayExtra("refresh"));
    List<String> saved = backend.received;
    assertTrue(saved.get(saved.size() - 1).contains("id={\"2\":\"2001\"}"));

    // A hand-made result marking only index 0 is delivered instead of the real one. Tab 0 reloads,
    // and because this shop has no first product its name stays empty. Tab 1 then loads its own
    // product when selected.
    shadowOf(hot).receiveResult(configIntent, 88, new Intent().putExtra("refresh", new int[] {1, 0, 0, 0, 0}));
    requestsDone(hot);
    assertEquals("", productName(hot, 0));
    selectTab(hot, 1);
    requestsDone(hot);
    assertEquals("蓝牙耳机", productName(hot, 1));
  }

  @Test
  public void severalChangedTabsReloadTheirOwnProducts() throws Exception {
    // This shop has three products, and all three tabs are loaded first so there is something to
    // reorder.
    useNick("第三家店");
    HotProductActivity hot = requestsDone(Robolectric.buildActivity(HotProductActivity.class).setup().get());
    selectTab(hot, 1);
    requestsDone(hot);
    selectTab(hot, 2);
    requestsDone(hot);
    assertEquals("太阳镜", productName(hot, 2));
    hot.findViewById(R.id.base_btn_activity_right).performClick();
    Intent configIntent = shadowOf(hot).getNextStartedActivity();
    HotProductConfigActivity config = requestsDone(
        Robolectric.buildActivity(HotProductConfigActivity.class, configIntent).setup().get());
    // Swap slots 1 and 2, delete slot 3, then save.
    config.findViewById(R.id.hotproduct_tv_dialog_sort).performClick();
    config.findViewById(R.id.hotproduct_iv_dialog_item_sort2).performClick();
    config.findViewById(R.id.hotproduct_tv_dialog_del).performClick();
    config.findViewById(R.id.hotproduct_btn_dialog_item_del3).performClick();
    config.findViewById(R.id.hotproduct_btn_dialog_save).performClick();
    waitFor("the save", config::isFinishing);

    // Handing over the config screen's own result intent makes the hot screen reload each changed
    // tab. Tabs 0 and 1 swap products, and tab 2, now empty, gets the missing-product toast, an
    // empty name and no chart.
    shadowOf(hot).receiveResult(configIntent, 88, shadowOf(config).getResultIntent());
    requestsDone(hot);
    assertEquals("爆款3不存在，请配置爆款ID", ShadowToast.getTextOfLatestToast());
    LinearLayout[] charts = field(hot, "chartLinearLayout");
    assertEquals(Arrays.asList("帆布鞋", "连衣裙", ""),
        Arrays.asList(productName(hot, 0), productName(hot, 1), productName(hot, 2)));
    assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(charts[0].getChildCount(),
        charts[1].getChildCount(), charts[2].getChildCount()));

    // A newly built screen also shows the swapped first product, so the order was stored by the
    // backend and not only in the old activity.
    HotProductActivity again = requestsDone(Robolectric.buildActivity(HotProductActivity.class).setup().get());
    assertEquals("帆布鞋", productName(again, 0));
  }

  @Test
  public void emptyOrRefusedSaveKeepsTheScreen() throws Exception {
    useNick("第二家店");
    HotProductConfigActivity config = Robolectric.buildActivity(HotProductConfigActivity.class).setup().get();
    requestsDone(config);
    // Request count before the empty save, used to show that the save sends nothing.
    int sent = backend.received.size();
    config.findViewById(R.id.hotproduct_btn_dialog_save).performClick();
    assertEquals("爆款产品ID不能为空", ShadowToast.getTextOfLatestToast());
    assertFalse(config.isFinishing());
    assertEquals(sent, backend.received.size());

    // Under an unknown shop the backend refuses the save: the failure toast shows and the screen
    // stays open.
    useNick("无此店");
    ((EditText) config.findViewById(R.id.hotproduct_et_dialog_item_id1)).setText("3001");
    config.findViewById(R.id.hotproduct_btn_dialog_save).performClick();
    requestsDone(config);
    assertEquals("修改爆款配置失败!", ShadowToast.getTextOfLatestToast());
    assertFalse(config.isFinishing());
  }
}
