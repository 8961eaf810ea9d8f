/*
 * Covers login through the authorize page in WebViewActivity, the logged-in and logged-out states
 * of MainMenuActivity, and the code-for-token login page. Instead of loading pages, the tests pass
 * callback URLs straight to the web view's client and then check what the app saved, sent to the
 * backend, showed or started. The nick 登陆 stored under NICK in the Peferences file marks the
 * logged-out state. A successful login stores the URL-encoded nick both there and in
 * CRMApplication.nick.
 */
package com.alnedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alnedex.AppTestSupport;
import com.alnedex.CRMApplication;
import com.alnedex.R;
import com.alnedex.copy.WebViewActivity_GetCodeThenGetToken;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginAndAccountTest extends AppTestSupport {

  /**
   * Callback address that every redirect URL here is built on; it uses the same host and port as
   * the authorize URLs.
   */
  private static final String REDIRECT = "http://127.0.0.1:18080/oauth/callback";

  /**
   * Builds the login page with an authorize URL as its url extra and runs it through setup to the
   * resumed state.
   */
  private WebViewActivity loginPage() {
    Intent intent = new Intent(app(), WebViewActivity.class).putExtra("url", "http://127.0.0.1:18080/oauth/authorize?");
    return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
  }

  /**
   * Calls shouldOverrideUrlLoading on the installed WebViewClient, as a navigation would, so the
   * callback is handled without any page being loaded.
   */
  private static void redirect(android.app.Activity page, String url) {
    WebView web = page.findViewById(R.id.webView);
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
  }

  /**
   * Last URL given to the web view's loadUrl, as recorded by Robolectric's shadow.
   */
  private static String loadedUrl(android.app.Activity page) {
    return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
  }

  @Test
  public void redirectSavesNickUploadsDeviceInfoAndCloses() throws Exception {
    WebViewActivity page = loginPage();
    // The token and nick come in the fragment after the hash. The stored nick is the URL-encoded
    // form, the page closes, and device info is uploaded with flag DCM.
    redirect(page, REDIRECT + "#access_token=abc&taobao_user_nick=" + SHOP);
    String encoded = URLEncoder.encode(SHOP, "utf-8");
    assertEquals(encoded, CRMApplication.nick);
    assertEquals(encoded, app().getSharedPreferences("Peferences", Context.MODE_PRIVATE).getString("NICK", null));
    waitFor("the login page to close", page::isFinishing);
    assertEquals("已经是最前页", ShadowToast.getTextOfLatestToast());
    assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("/crm/uploadMobInfo") && r.contains("flag=DCM")
        && r.contains("nick=" + SHOP)));
  }

  @Test
  public void unknownNickLoadsPortal() {
    WebViewActivity page = loginPage();
    // A nick the backend does not know loads the vendor portal with the first-use toast instead of
    // closing the page.
    redirect(page, REDIRECT + "#access_token=abc&taobao_user_nick=新开的店");
    waitFor("the portal", () -> "http://crm.vendor.example".equals(loadedUrl(page)));
    assertEquals("首次使用，需要在网页端登陆一次。", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void errorRedirects() {
    WebViewActivity page = loginPage();
    // invalid_client loads a page on the service's fuwu host, while access_denied closes the page
    // with the top-page toast.
    redirect(page, REDIRECT + "?error=invalid_client");
    assertTrue(loadedUrl(page).contains("fuwu.taobao.com"));
    redirect(page, REDIRECT + "?error=access_denied");
    assertEquals("已经是最前页", ShadowToast.getTextOfLatestToast());
    assertTrue(page.isFinishing());

    // Both a fragment without a nick and a bare callback count as failed authorization. Toasts are
    // reset each round so that showedToast sees only this page's toasts.
    for (String noNick : new String[] {"#access_token=abc", ""}) {
      WebViewActivity again = loginPage();
      ShadowToast.reset();
      redirect(again, REDIRECT + noNick);
      assertTrue(ShadowToast.showedToast("授权失败,请稍候再试"));
      assertTrue(again.isFinishing());
    }
  }

  @Test
  public void loginFromLoggedOutMenuShowsNickOnResume() throws Exception {
    // With 登陆 stored, the left title button shows it, and menu item 0 is refused with the login
    // toast without starting anything.
    app().getSharedPreferences("Peferences", Context.MODE_PRIVATE).edit().putString("NICK", "登陆").commit();
    ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
    MainMenuActivity menu = controller.get();
    Button left = menu.findViewById(R.id.base_btn_activity_left);
    assertEquals("登陆", left.getText());
    GridView grid = menu.findViewById(R.id.main_gv_menu);
    grid.performItemClick(null, 0, 0);
    assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(menu).getNextStartedActivity());

    // The left button's dialog may appear later, hence the wait; its login button starts
    // WebViewActivity on a response_type=token authorize URL.
    left.performClick();
    waitFor("the login-or-buy dialog", () -> ShadowDialog.getLatestDialog() != null
        && ShadowDialog.getLatestDialog().findViewById(R.id.login_or_buy_login) != null);
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((Button) dialog.findViewById(R.id.login_or_buy_login)).performClick();
    Intent login = shadowOf(menu).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());
    assertTrue(login.getStringExtra("url").startsWith("http://127.0.0.1:18080/oauth/authorize?response_type=token"));

    WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, login).setup().get();
    redirect(page, REDIRECT + "#access_token=abc&taobao_user_nick=" + SHOP);
    waitFor("the login page to close", page::isFinishing);
    // The button text is set again on resume, so pausing and resuming is what shows the new nick.
    // With a nick present, the same button opens the account popup.
    controller.pause().resume();
    assertEquals(SHOP, left.getText());
    left.performClick();
    waitFor("the account popup", () -> shadowOf(app()).getLatestPopupWindow() != null);
  }

  @Test
  public void accountPopupChangesAccountOrQuits() throws Exception {
    storeNick(SHOP);
    MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    Button left = menu.findViewById(R.id.base_btn_activity_left);
    assertEquals(SHOP, left.getText());
    left.performClick();
    waitFor("the account popup", () -> shadowOf(app()).getLatestPopupWindow() != null);
    PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
    popup.getContentView().findViewById(R.id.pop_view_change_id).performClick();
    // The change-account entry starts the login page again.
    assertEquals(WebViewActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

    left.performClick();
    // A second tap builds a new popup, told apart from the first by identity.
    waitFor("the account popup again", () -> shadowOf(app()).getLatestPopupWindow() != popup);
    shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_view_quit).performClick();
    // Quit writes the logged-out nick back and closes the menu.
    assertEquals("登陆", app().getSharedPreferences("Peferences", Context.MODE_PRIVATE).getString("NICK", null));
    assertTrue(menu.isFinishing());
  }

  @Test
  public void exitSendsUsageCounts() throws Exception {
    storeNick(SHOP);
    MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    // Back shows a confirm dialog. No keeps the menu open; yes closes it and reports usage with
    // count=1 under the URL-encoded user.
    menu.onBackPressed();
    ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_dialog_no)).performClick();
    assertTrue(!menu.isFinishing());
    menu.onBackPressed();
    ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_dialog_yes)).performClick();
    assertTrue(menu.isFinishing());
    String user = "user=" + URLEncoder.encode(SHOP, "utf-8");
    waitFor("the usage counts", () -> backend.received.stream().anyMatch(r -> r.startsWith("/crm/usageCount")
        && r.contains("count=1") && r.contains(user)));
  }

  @Test
  public void codeRedirectPostsForTokenAndReturnsToMenu() {
    Intent intent = new Intent(app(), WebViewActivity_GetCodeThenGetToken.class)
        .putExtra("url", "http://127.0.0.1:18080/oauth/authorize?response_type=code");
    WebViewActivity_GetCodeThenGetToken page =
        Robolectric.buildActivity(WebViewActivity_GetCodeThenGetToken.class, intent).setup().get();
    // Here the code comes as a query parameter. It is posted to /oauth/token with grant_type
    // authorization_code, and the page then starts MainMenuActivity and finishes.
    redirect(page, REDIRECT + "?code=c0de42&state=1");
    waitFor("the return to the main menu", page::isFinishing);
    assertEquals(MainMenuActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("/oauth/token") && r.contains("code=c0de42")
        && r.contains("grant_type=authorization_code")));
  }
}
