/*
 * Checks app update, welcome-picture refresh and crash reporting against the local backend. On
 * startup the update check reads app_version.json. When version 1.3 (code 13) is offered against
 * the installed 1.2, it shows a 软件更新 dialog, downloads the APK to external storage with a progress
 * notification, and offers the install through a 下载完成 dialog at the next start. Tests that need
 * other version data stop the shared backend, start one that serves a temporary folder, and
 * restore the project backend in finally, reassigning the shared field. A crash is written to a
 * .cr file in the files directory, sent to /crm/crashReport at the next start and then deleted.
 */
package com.alnedex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.alnedex.AppTestSupport;
import com.alnedex.R;
import com.alnedex.activity.AboutActivity;
import com.alnedex.activity.MainMenuActivity;
import com.alnedex.util.Tools;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

public class UpdateAndCrashTest extends AppTestSupport {

  /**
   * Holds the version data for the replacement backends; each test gets a fresh folder.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Searches all shown dialogs for one that is still showing and has this title, since several
   * dialogs may have been shown; polls until one is found.
   */
  private static Dialog dialogTitled(String title) {
    Dialog[] found = new Dialog[1];
    waitFor("the dialog " + title, () -> {
      for (Dialog d : ShadowDialog.getShownDialogs()) {
        TextView t = d.findViewById(R.id.dialog_btn_dialog_title_tv);
        if (t != null && title.contentEquals(t.getText()) && d.isShowing()) {
          found[0] = d;
        }
      }
      return found[0] != null;
    });
    return found[0];
  }

  /**
   * Counts the requests the backend received for exactly this path.
   */
  private static long fetched(String path) {
    return backend.received.stream().filter(r -> r.equals(path)).count();
  }

  @Test
  public void newerVersionDownloadsAndOffersInstallAtNextStart() throws Exception {
    File apps = new File(Environment.getExternalStorageDirectory(), "CRM/App");
    // The private static save path is pointed at this run's external storage, so the APK lands
    // where the test looks.
    java.lang.reflect.Field savePath = UpdateManager.class.getDeclaredField("appSavePath");
    savePath.setAccessible(true);
    savePath.set(null, apps.getPath());  // the device's storage of this run

    org.robolectric.android.controller.ActivityController<MainMenuActivity> controller =
        Robolectric.buildActivity(MainMenuActivity.class).setup();
    MainMenuActivity menu = controller.get();
    Dialog update = dialogTitled("软件更新");
    String message = ((TextView) update.findViewById(R.id.dialog_btn_dialog_msg_tv)).getText().toString();
    // The message lists the current and latest versions and the update notes.
    assertTrue(message, message.contains("当前版本：1.2\n最新版本：1.3"));
    assertTrue(message, message.contains("1.修复销售总览图表显示问题"));
    update.findViewById(R.id.dialog_btn_dialog_yes).performClick();
    File apk = new File(apps, "CRM_1.3.apk");
    waitFor("the download", apk::exists);
    NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    // Notification id 0 carries the download progress; its title changes to 下载更新完毕 when the
    // download ends.
    waitFor("the finished progress", () -> shadowOf(nm).getNotification(0) != null
        && "下载更新完毕".equals(String.valueOf(shadowOf(nm).getNotification(0).extras.getCharSequence("android.title"))));
    // The saved APK must be as long as the file the backend serves.
    assertEquals(new File("target/standin-files/alnedex-13.apk").length(), apk.length());

    // A new intent acts as the next start of the menu, which then offers to install the downloaded
    // file.
    controller.newIntent(new Intent());
    Dialog install = dialogTitled("下载完成");
    install.findViewById(R.id.dialog_btn_dialog_yes).performClick();
    Intent installIntent = shadowOf(menu).getNextStartedActivity();
    // Other started activities are skipped until the ACTION_VIEW install intent.
    while (installIntent != null && !Intent.ACTION_VIEW.equals(installIntent.getAction())) {
      installIntent = shadowOf(menu).getNextStartedActivity();
    }
    // The install intent carries the APK MIME type and points at the downloaded file.
    assertEquals("application/vnd.android.package-archive", installIntent.getType());
    assertEquals(apk.getPath(), installIntent.getData().getPath());
  }

  @Test
  public void emptyDownloadNeitherCrashesNorSaysFinished() throws Exception {
    File dir = tmp.newFolder();
    Files.writeString(new File(dir, "app_version.json").toPath(),
        "[{\"apkname\":\"empty.apk\",\"verCode\":\"13\",\"verName\":\"1.3\",\"versionUpdateInfo\":\"\"}]");
    // The offered APK is zero bytes long.
    Files.write(new File(dir, "empty.apk").toPath(), new byte[0]);
    backend.stop();
    BackendStandIn empty = new BackendStandIn(new File("stubs/backend/seed.txt"), dir).start(BackendStandIn.PORT);
    try {
      Robolectric.buildActivity(MainMenuActivity.class).setup();
      dialogTitled("软件更新").findViewById(R.id.dialog_btn_dialog_yes).performClick();
      waitFor("the download", () -> empty.received.contains("/update/empty.apk"));
      // The fixed pause lets the download handling finish; afterwards there must be no crash
      // report and no finished title.
      Thread.sleep(1500);
      assertEquals(0, app().getFilesDir().listFiles((d, name) -> name.endsWith(".cr")).length);
      NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
      assertFalse("下载更新完毕".equals(String.valueOf(shadowOf(nm).getNotification(0).extras.getCharSequence("android.title"))));
    } finally {
      empty.stop();
      // The shared backend field is reassigned because the other tests use it.
      backend = BackendStandIn.fromProject().start(BackendStandIn.PORT);
    }
  }

  @Test
  public void sameVersionSaysItIsTheNewest() throws Exception {
    File dir = tmp.newFolder();
    Files.writeString(new File(dir, "app_version.json").toPath(),
        "[{\"apkname\":\"alnedex-12.apk\",\"verCode\":\"12\",\"verName\":\"1.2\",\"versionUpdateInfo\":\"\"}]");
    backend.stop();
    BackendStandIn same = new BackendStandIn(new File("stubs/backend/seed.txt"), dir).start(BackendStandIn.PORT);
    try {
      AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
      about.findViewById(R.id.about_tv_check_version).performClick();
      waitFor("the answer", () -> "您当前的版本已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    } finally {
      same.stop();
      backend = BackendStandIn.fromProject().start(BackendStandIn.PORT);
    }
  }

  @Test
  public void newerWelcomePictureIsDownloadedOnce() throws Exception {
    // External storage is reported mounted before the picture update runs.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    File picture = new File(PicUpdateManager.PIC_SAVE_PATH, PicUpdateManager.PIC_NAME_IN_CRM);
    // The picture is deleted so that the first update has to download it.
    picture.delete();
    long before = fetched("/update/welCome.jpg");
    Tools.welComePicUpdate(app());
    // The download counts as done once the file is non-empty and verCode in the Peferences
    // preferences is 2.
    waitFor("the picture", () -> picture.length() > 0
        && app().getSharedPreferences("Peferences", Context.MODE_PRIVATE).getInt("verCode", 0) == 2);
    assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/backend/files/welCome.jpg").toPath()),
        Files.readAllBytes(picture.toPath())));

    // A second check after verCode 2 is stored fetches nothing, so the count rises by only the
    // first download.
    new PicUpdateManager(app()).checkToUpdate();
    Thread.sleep(300);
    assertEquals(before + 1, fetched("/update/welCome.jpg"));
  }

  @Test
  public void crashIsSavedAndSentAtNextStart() throws Exception {
    // The worker's uncaught exception must reach the app's crash handler, and its .cr file must
    // exist by the time join returns.
    Thread crashing = new Thread(() -> {
      throw new IllegalStateException("boom in a worker");
    });
    crashing.start();
    crashing.join();
    File[] saved = app().getFilesDir().listFiles((d, name) -> name.endsWith(".cr"));
    assertEquals(1, saved.length);
    String report = new String(Files.readAllBytes(saved[0].toPath()), "UTF-8");
    // The report records the version name and code as well as the exception text.
    assertTrue(report.contains("version=1.2 (12)"));
    assertTrue(report.contains("IllegalStateException: boom in a worker"));

    Robolectric.buildActivity(MainMenuActivity.class).setup();
    // The saved file is deleted once the report has been sent at the next start.
    waitFor("the report to be sent", () -> !saved[0].exists());
    assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("/crm/crashReport") && r.contains("boom in a worker")));
    assertFalse(saved[0].exists());
  }
}
