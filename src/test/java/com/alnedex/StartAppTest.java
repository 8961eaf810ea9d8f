package com.alnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alnedex.activity.MainMenuActivity;
import com.alnedex.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (the README's start command runs its first test): CRMApplication and the launcher
 * MainMenuActivity under Robolectric, with the backend stand-in running. Prints the texts on the
 * screen and writes target/screenshots/main-menu.png.
 */
public class StartAppTest extends AppTestSupport {

  @Test
  public void startShowsMainMenuWithDemoNick() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    GridView grid = menu.findViewById(R.id.main_gv_menu);
    View root = menu.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    waitFor("the grid's cells", () -> grid.getChildCount() == 9);

    List<String> screen = texts(root);
    System.out.println("Screen texts: " + screen);
    assertEquals(9, grid.getAdapter().getCount());
    assertEquals("销售总览", ((TextView) grid.getChildAt(0).findViewById(R.id.main_tv_menu_text)).getText());
    assertEquals("更多应用", ((TextView) grid.getChildAt(8).findViewById(R.id.main_tv_menu_text)).getText());
    assertEquals(MainMenuActivity.MONI_ID, ((Button) menu.findViewById(R.id.base_btn_activity_left)).getText());

    Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(shot));
    File png = new File("target/screenshots/main-menu.png");
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + png.getAbsolutePath());
    assertTrue(png.length() > 0);
  }

  @Test
  public void noNetworkOffersTheWirelessSettings() {
    ConnectivityManager cm = (ConnectivityManager)
        app().getSystemService(Context.CONNECTIVITY_SERVICE);
    for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
      shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
          NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
    }
    MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    assertEquals("没有网络连接,请检查网络状态!", ShadowToast.getTextOfLatestToast());
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("检测到当前网络连接未开启\n\n请点击设置按钮开启网络",
        ((TextView) dialog.findViewById(R.id.dialog_btn_dialog_msg_tv)).getText().toString());
    Button settings = dialog.findViewById(R.id.dialog_btn_dialog_yes);
    assertEquals("设置", settings.getText());
    settings.performClick();
    Intent open = shadowOf(menu).getNextStartedActivity();
    assertEquals("com.android.settings.WirelessSettings", open.getComponent().getClassName());
    assertTrue(!dialog.isShowing());

    // A device without that settings class opens the settings action.
    shadowOf(app()).checkActivities(true);
    android.content.pm.ResolveInfo settingsScreen = new android.content.pm.ResolveInfo();
    settingsScreen.activityInfo = new android.content.pm.ActivityInfo();
    settingsScreen.activityInfo.packageName = "com.android.settings";
    settingsScreen.activityInfo.name = "Settings";
    Intent action = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
    shadowOf(app().getPackageManager()).addResolveInfoForIntent(action, settingsScreen);
    menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_dialog_yes).performClick();
    assertEquals(action.getAction(), shadowOf(menu).getNextStartedActivity().getAction());
  }

  @Test
  public void stockStringSampleParse() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream console = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      StringUtil.main(new String[0]);
    } finally {
      System.setOut(console);
    }
    String[] lines = out.toString().split("\n");
    assertEquals("\"kcTotal\":2631,", lines[0]);
    assertTrue(lines[1].startsWith("[{\"num\":1406,") && lines[1].endsWith("}]"));
    assertTrue(lines[2].startsWith("[{\"num\":1406,"));
    assertEquals("]", lines[3]);
  }
}
