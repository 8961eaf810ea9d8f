package com.alnedex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/**
 * Runs the app under Robolectric with the backend stand-in on its port, and the manifest's
 * permissions granted as an installer would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

  protected static BackendStandIn backend;
  protected static final String SHOP = "测试店铺";

  @BeforeClass
  public static void startBackend() throws IOException {
    if (backend == null) {
      backend = BackendStandIn.fromProject().start(BackendStandIn.PORT);
    }
  }

  @Before
  public void grantPermissions() {
    shadowOf(app()).grantPermissions(Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  protected static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  /** The nick the main menu reads at its start, as a login stores it. */
  protected static void storeNick(String nick) throws IOException {
    app().getSharedPreferences("Peferences", Context.MODE_PRIVATE).edit()
        .putString("NICK", URLEncoder.encode(nick, "utf-8")).commit();
  }

  /** Sets the nick the screens read, as the main menu does at its start. */
  protected static void useNick(String nick) throws IOException {
    CRMApplication.nick = URLEncoder.encode(nick, "utf-8");
  }

  /** Runs the main looper until the condition holds (worker threads post their results there). */
  protected static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** A field of the screen's own, as the screen keeps it. */
  @SuppressWarnings("unchecked")
  protected static <T> T field(Object owner, String name) {
    try {
      java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return (T) f.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Lays the activity's window out at a phone's size, so that lists make their rows. */
  protected static void layOut(android.app.Activity activity) {
    View root = activity.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
  }

  /** Runs the main looper until the title bar's progress bar is hidden: every request has ended. */
  protected static <T extends android.app.Activity> T requestsDone(T screen) {
    waitFor("the requests", () -> screen.findViewById(R.id.base_pb_activity_loading).getVisibility() == View.GONE);
    return screen;
  }

  /** The texts of the row's views with the given ids, as the list's adapter binds them. */
  protected static List<String> rowTexts(android.widget.ListView list, int position, int... ids) {
    View row = list.getAdapter().getView(position, null, list);
    List<String> texts = new ArrayList<>();
    for (int id : ids) {
      texts.add(((TextView) row.findViewById(id)).getText().toString());
    }
    return texts;
  }

  /** Plays the view's running animation to its end, as the frames of the screen would. */
  protected static void finishAnimation(View view) {
    android.view.animation.Animation animation = view.getAnimation();
    animation.initialize(view.getWidth(), view.getHeight(), 480, 800);
    android.view.animation.Transformation frame = new android.view.animation.Transformation();
    long start = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
    animation.getTransformation(start, frame);
    animation.getTransformation(start + animation.getDuration() + 1, frame);
  }

  /** The texts of the visible text views under root, in layout order. */
  protected static List<String> texts(View root) {
    List<String> out = new ArrayList<>();
    collect(root, out);
    return out;
  }

  private static void collect(View v, List<String> out) {
    if (v.getVisibility() != View.VISIBLE) {
      return;
    }
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      out.add(((TextView) v).getText().toString());
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        collect(((ViewGroup) v).getChildAt(i), out);
      }
    }
  }
}
