/*
 * Runs the push path end to end. MainMenuActivity starts NotificationService, which registers an
 * XMPP account in band and keeps the user name in shared preferences. PushSender then sends to
 * that user's resource through the local XMPP server on port 15222, and the test finds the shown
 * Notification by title in the shadow NotificationManager. Tapping it opens
 * NotificationDialogActivity: its yes button opens the URI and its no button only finishes. A
 * second service start must log in with the kept account, which is checked by the unchanged count
 * of the server's account files.
 */
package com.alnedex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.alnedex.AppTestSupport;
import com.alnedex.R;
import com.alnedex.activity.MainMenuActivity;
import com.alnedex.activity.NotificationDialogActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import pushsender.PushSender;

/** Needs the push server stand-in: run under stubs/push/with-prosody.sh. */
public class PushNotificationTest extends AppTestSupport {

  /**
   * Builds the service from the intent the activity started, creates it and delivers one start
   * command with flags 0 and start id 1.
   */
  private ServiceController<NotificationService> startPushService(Intent started) {
    return Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
  }

  /**
   * The user name the service keeps; null until in-band registration has finished.
   */
  private static String keptUser() {
    return app().getSharedPreferences(NotificationService.PREFERENCES, Context.MODE_PRIVATE)
        .getString(NotificationService.XMPP_USERNAME, null);
  }

  /** Sends until the client is online (the server refuses an IQ to a resource not yet bound). */
  private static Notification push(String user, String title, String message, String uri) throws Exception {
    NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    // Sending is retried every 200 ms for up to 15 seconds; after that the last failure is
    // rethrown.
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      try {
        PushSender.send("127.0.0.1", 15222, "localhost", user + "@localhost/" + NotificationService.RESOURCE,
            title, message, uri);
        break;
      } catch (Exception notYetOnline) {
        if (System.currentTimeMillis() > end) {
          throw notYetOnline;
        }
        Thread.sleep(200);
      }
    }
    // A one-element array lets the lambda store the match. Notifications are matched by title
    // because earlier ones may still be shown, and the last match wins.
    Notification[] shown = new Notification[1];
    waitFor("the notification", () -> {
      for (Notification n : shadowOf(nm).getAllNotifications()) {
        if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
          shown[0] = n;
        }
      }
      return shown[0] != null;
    });
    return shown[0];
  }

  @Test
  public void pushBecomesNotificationThatOpensDialog() throws Exception {
    Robolectric.buildActivity(MainMenuActivity.class).setup();
    // The activity, not the test, starts the service; the captured intent is then used to run it
    // under Robolectric.
    Intent started = shadowOf(app()).getNextStartedService();
    assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
    ServiceController<NotificationService> service = startPushService(started);
    waitFor("in-band registration", () -> keptUser() != null);

    // The URI is sent without a scheme.
    Notification n = push(keptUser(), "新订单", "您有3个新订单", "shop.example/orders");
    assertEquals("您有3个新订单", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals(R.drawable.logo, n.icon);

    // The content intent's saved intent is what a tap would start, so the dialog activity is built
    // from it.
    Intent tap = shadowOf(n.contentIntent).getSavedIntent();
    Activity dialogActivity = Robolectric.buildActivity(NotificationDialogActivity.class, tap).setup().get();
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    ((Button) dialog.findViewById(R.id.dialog_btn_dialog_yes)).performClick();
    Intent view = shadowOf(dialogActivity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("http://shop.example/orders", view.getDataString());
    assertTrue(dialogActivity.isFinishing());
    service.destroy();
  }

  @Test
  public void secondStartLogsInWithKeptAccount() throws Exception {
    Robolectric.buildActivity(MainMenuActivity.class).setup();
    Intent started = shadowOf(app()).getNextStartedService();
    ServiceController<NotificationService> first = startPushService(started);
    waitFor("in-band registration", () -> keptUser() != null);
    String user = keptUser();
    // This first push proves the first service is online before it is destroyed.
    push(user, "一", "first", "");
    first.destroy();
    File accounts = new File("target/prosody/data/localhost/accounts");
    // The server keeps one file per account; the count taken here must be the same after the
    // second start.
    int accountCount = accounts.list().length;

    ServiceController<NotificationService> second = startPushService(started);
    Notification n = push(user, "二", "second", "");
    assertEquals("second", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // The second start keeps the same user name, so no new account was registered.
    assertEquals(user, keptUser());
    assertEquals(accountCount, accounts.list().length);
    second.destroy();
  }

  @Test
  public void cancelOnlyCloses() {
    // The extras the dialog activity reads for its title, message and URI.
    Intent intent = new Intent(app(), NotificationDialogActivity.class)
        .putExtra("NOTIFICATION_TITLE", "t").putExtra("NOTIFICATION_MESSAGE", "m")
        .putExtra("NOTIFICATION_URI", "http://shop.example/");
    Activity activity = Robolectric.buildActivity(NotificationDialogActivity.class, intent).setup().get();
    ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_dialog_no)).performClick();
    // Cancelling starts no activity and only finishes the dialog activity.
    assertEquals(null, shadowOf(activity).getNextStartedActivity());
    assertTrue(activity.isFinishing());
  }
}
