/*
 * Shows a notification passed in intent extras (title, message and an optional URI) in a MyDialog
 * on a title-less window, then finishes. The confirm button closes the dialog, opens the URI with
 * ACTION_VIEW when it is long enough, and finishes. The cancel button only closes and finishes.
 */
package com.alnedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.alnedex.R;
import com.alnedex.myView.MyDialog;

public class NotificationDialogActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this comes ahead of
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.notfition_dialog_main);
		showDialog();

	}

	private void showDialog() {
		Intent intent = getIntent();
		String notificationTitle = intent.getStringExtra("NOTIFICATION_TITLE");
		String notificationMessage = intent
				.getStringExtra("NOTIFICATION_MESSAGE");
		final String notificationUri = intent
				.getStringExtra("NOTIFICATION_URI");

		final MyDialog messageDialog = new MyDialog(this);
		messageDialog.setTitle(notificationTitle);
		messageDialog.setMessage(notificationMessage);

		messageDialog.getSureBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						messageDialog.cancelDialog();
						// The URI is used only when it is non-null and longer than 6 characters
						// after trimming, so "ab.cn" (5 characters) is skipped. The scheme test
						// below checks the untrimmed string.
						if (notificationUri != null
								&& notificationUri.trim().length() > 6) {
							Uri mUrl;
							// prepend a scheme only when the address has none
							if (!notificationUri.startsWith("http://")
									&& !notificationUri.startsWith("https://"))
								mUrl = Uri.parse("http://" + notificationUri);
							else {
								mUrl = Uri.parse(notificationUri);
							}

							Intent mIntnt = new Intent(
									Intent.ACTION_VIEW, mUrl);
							NotificationDialogActivity.this
									.startActivity(mIntnt);
						}
						// The activity finishes whether or not a URI was opened.
						NotificationDialogActivity.this.finish();
					}
				});
		messageDialog.getCancelBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						messageDialog.cancelDialog();
						NotificationDialogActivity.this.finish();
					}
				});
		messageDialog.showDialog();
	}

}
