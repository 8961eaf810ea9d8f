package com.alnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alnedex.activity.MainMenuActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start (the README's start command runs this class): CRMApplication and the launcher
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
}
