/*
 * Exercises the on-time delivery, SMS notification and suggestion screens, the about page, the
 * more-apps menu and the info pages that load cut-down HTML. Hour pickers open one shared dialog
 * with a 17-row list, and pickHour clicks a row in it after the hour field has been tapped. Most
 * values come from the backend for SHOP, so tests poll with waitFor until a field or toast
 * changes. Switching the nick to MainMenuActivity.MONI_ID exercises a refused save.
 */
package com.alnedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.AppTestSupport;
import com.alnedex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsAndPagesTest extends AppTestSupport {

  /**
   * Returns a TextView's text as a String so it can be compared with equals.
   */
  private static String text(android.app.Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  /**
   * Clicks a row of the latest dialog's hour list after checking that it has 17 rows; in the SMS
   * test, row 0 gives 6:00.
   */
  private static void pickHour(int position) {
    ListView hours = ShadowDialog.getLatestDialog().findViewById(R.id.popMenuListView);
    assertEquals(17, hours.getAdapter().getCount());
    hours.performItemClick(null, position, position);
  }

  @Test
  public void onTimeDeliveryRatesAndHourPick() throws Exception {
    useNick(SHOP);
    OnTimeDeliveryActivity screen = Robolectric.buildActivity(OnTimeDeliveryActivity.class).setup().get();
    // The rates have loaded once the day field ends in a percent sign; SHOP's reply gives 67, 78
    // and 69 percent and a 16:00 hour.
    waitFor("the rates", () -> text(screen, R.id.onTimeDelivery_D).endsWith("%"));
    assertEquals("67%", text(screen, R.id.onTimeDelivery_D));
    assertEquals("78%", text(screen, R.id.onTimeDelivery_W));
    assertEquals("69%", text(screen, R.id.onTimeDelivery_M));
    assertEquals("16:00", text(screen, R.id.onTimeDelivery_setH_SP));

    // After row 10 is saved, the label still reads 16:00, the value it was loaded with.
    screen.findViewById(R.id.onTimeDelivery_setH_SP).performClick();
    pickHour(10);
    waitFor("the save", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("16:00", text(screen, R.id.onTimeDelivery_setH_SP));

    // With the demo nick the backend refuses the hour save.
    useNick(MainMenuActivity.MONI_ID);
    screen.findViewById(R.id.onTimeDelivery_setH_SP).performClick();
    pickHour(0);
    waitFor("the refusal", () -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void smsNumberHourCountAndBuy() throws Exception {
    useNick(SHOP);
    MessageNotificationActivity screen = Robolectric.buildActivity(MessageNotificationActivity.class).setup().get();
    // The settings have loaded once the remaining-SMS text is non-empty.
    waitFor("the settings", () -> text(screen, R.id.message_notification_surplus_message).length() > 0);
    assertEquals("13900000011", text(screen, R.id.message_notification_receive_mob_et));
    assertEquals("9:00", text(screen, R.id.message_notification_receive_time_bt));
    assertEquals("短信剩余数量:  520/条", text(screen, R.id.message_notification_surplus_message));
    // The service phone from the reply is kept in Peferences under PHONE, separate from the
    // receiving number, and the buy button dials it.
    assertEquals("18600000022", app().getSharedPreferences("Peferences", Context.MODE_PRIVATE).getString("PHONE", null));
    screen.findViewById(R.id.message_notification_buyMessage_Btn).performClick();
    Intent dial = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:18600000022", dial.getDataString());

    screen.findViewById(R.id.message_notification_receive_mob_et).performClick();
    Dialog setMob = ShadowDialog.getLatestDialog();
    ((EditText) setMob.findViewById(R.id.setMobDialog_et)).setText("12345");
    setMob.findViewById(R.id.setMobSureBt).performClick();
    assertEquals("请输入正确的手机号码。", ShadowToast.getTextOfLatestToast());
    assertTrue(setMob.isShowing());
    ((EditText) setMob.findViewById(R.id.setMobDialog_et)).setText("13900000099");
    setMob.findViewById(R.id.setMobSureBt).performClick();
    waitFor("the number", () -> "13900000099".equals(text(screen, R.id.message_notification_receive_mob_et)));
    assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

    screen.findViewById(R.id.message_notification_receive_time_bt).performClick();
    pickHour(0);
    waitFor("the hour", () -> "6:00".equals(text(screen, R.id.message_notification_receive_time_bt)));
  }

  @Test
  public void suggestionIsSentOnceAndEmptyIsRefused() {
    SuggestActivity screen = Robolectric.buildActivity(SuggestActivity.class).setup().get();
    Button sure = screen.findViewById(R.id.suggest_sure_btn);
    sure.performClick();
    assertEquals("请填写您的宝贵建议", ShadowToast.getTextOfLatestToast());
    ((EditText) screen.findViewById(R.id.suggest_advices)).setText("希望增加退款统计");
    ((EditText) screen.findViewById(R.id.suggester_contact)).setText("13900000011");
    // Two taps in a row: the second is refused as a duplicate, and only one suggest request with
    // flag PSAVE, the content and the contact reaches the backend before the screen closes with
    // thanks.
    sure.performClick();
    sure.performClick();
    assertEquals("请不要重复提交相同的内容。", ShadowToast.getTextOfLatestToast());
    waitFor("the thanks", screen::isFinishing);
    assertEquals("提交成功,非常感谢您宝贵的建议.", ShadowToast.getTextOfLatestToast());
    assertEquals(1, backend.received.stream().filter(r -> r.startsWith("/crm/suggest")
        && r.contains("flag=PSAVE") && r.contains("content=希望增加退款统计") && r.contains("iphone=13900000011")).count());
  }

  @Test
  public void aboutLinks() {
    AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
    // Contact opens SuggestActivity, attention wraps a share text in a chooser, and check version
    // shows the update dialog once a reply arrives.
    screen.findViewById(R.id.about_tv_contact_us).performClick();
    assertEquals(SuggestActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    screen.findViewById(R.id.about_tv_attention_us).performClick();
    Intent chooser = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("我正在使用数据宝"));
    screen.findViewById(R.id.about_tv_check_version).performClick();
    waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
        && "软件更新".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_dialog_title_tv)).getText()));
  }

  @Test
  public void moreAppsOpenTheirPages() throws Exception {
    useNick(SHOP);
    // The title extra becomes the screen title, and the grid holds eight apps.
    Intent intent = new Intent(app(), MoreMenuActivity.class).putExtra("title", "更多应用");
    MoreMenuActivity screen = Robolectric.buildActivity(MoreMenuActivity.class, intent).setup().get();
    assertEquals("更多应用", text(screen, R.id.base_tv_activity_title_main));
    GridView grid = screen.findViewById(R.id.main_gv_menu);
    assertEquals(8, grid.getAdapter().getCount());
    // Item 1 starts WebViewActivity with its URL and title, which that activity shows on its title
    // button and loads.
    grid.performItemClick(null, 1, 1);
    Intent page = shadowOf(screen).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("http://www.portal.example/e/wap/list.php?classid=1&style=0&bclassid=0", page.getStringExtra("url"));
    assertEquals("电商资讯", page.getStringExtra("title"));
    WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
    assertEquals("电商资讯", ((Button) web.findViewById(R.id.title)).getText());
    assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    grid.performItemClick(null, 7, 7);
    assertEquals("400淘宝店铺", shadowOf(screen).getNextStartedActivity().getStringExtra("title"));

    // Setting only the static nick to the logged-out value is enough for item 0 to refuse with the
    // login toast and start nothing.
    com.alnedex.CRMApplication.nick = "登陆";
    grid.performItemClick(null, 0, 0);
    assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    assertEquals(null, shadowOf(screen).getNextStartedActivity());
  }

  private static String loadedHtml(android.app.Activity page) {
    // Data of the last loadDataWithBaseURL call, or null before any such call.
    var data = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
    return data == null ? null : data.data;
  }

  @Test
  public void infoPagesCutNavigationAndFollowLinks() {
    Intent intent = new Intent(app(), InfoWebViewActivity.class)
        .putExtra("url", "http://127.0.0.1:18080/e/wap/list.php?classid=1").putExtra("title", "电商资讯");
    InfoWebViewActivity list = Robolectric.buildActivity(InfoWebViewActivity.class, intent).setup().get();
    // The list page is fetched and loaded as HTML with its mainnav part removed.
    waitFor("the list page", () -> loadedHtml(list) != null);
    assertTrue(loadedHtml(list).contains("双十二备货指南"));
    assertFalse(loadedHtml(list).contains("mainnav"));

    WebView web = list.findViewById(R.id.webView);
    String before = loadedHtml(list);
    // Another list.php page is handled in place: the client returns true and the page reloads. The
    // != test compares references, so any newly loaded String counts as a reload, even one with
    // the same text.
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
        "http://127.0.0.1:18080/e/wap/list.php?classid=1&page=2"));
    waitFor("the reload", () -> loadedHtml(list) != before);
    // A show.php link starts InfoWebViewActivityDetail with the title 正文 instead.
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/e/wap/show.php?classid=1&id=7");
    Intent detailIntent = shadowOf(list).getNextStartedActivity();
    assertEquals(InfoWebViewActivityDetail.class.getName(), detailIntent.getComponent().getClassName());
    assertEquals("正文", detailIntent.getStringExtra("title"));

    InfoWebViewActivityDetail detail = Robolectric.buildActivity(InfoWebViewActivityDetail.class, detailIntent).setup().get();
    waitFor("the article", () -> loadedHtml(detail) != null);
    // The article keeps its text and the 手机版 part but loses mainnav and articleshare.
    assertTrue(loadedHtml(detail).contains("提前两周备货"));
    assertFalse(loadedHtml(detail).contains("mainnav"));
    assertFalse(loadedHtml(detail).contains("articleshare"));
    assertTrue(loadedHtml(detail).contains("手机版"));

    // The same intent is reused with an unknown page; some HTML still loads and the progress bar
    // ends up hidden.
    intent.putExtra("url", "http://127.0.0.1:18080/e/wap/none.php");
    InfoWebViewActivity missing = Robolectric.buildActivity(InfoWebViewActivity.class, intent).setup().get();
    waitFor("the missing page", () -> loadedHtml(missing) != null);
    assertEquals(android.view.View.GONE, missing.findViewById(R.id.loadProgressBar).getVisibility());
  }
}
