package com.alnedex.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alnedex.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 消息推送服务管理: reads the push server settings (res/raw/androidpn.properties) and starts
 * NotificationService with them.
 */
public class ServiceManager {

	private static final String LOGTAG = LogUtil.makeLogTag(ServiceManager.class);

	private Context context;
	private Properties props = new Properties();
	private int notificationIcon;

	public ServiceManager(Context context) {
		this.context = context;
		try {
			InputStream in = context.getResources().openRawResource(R.raw.androidpn);
			props.load(in);
			in.close();
		} catch (IOException e) {
			Log.e(LOGTAG, "cannot read androidpn.properties", e);
		}
	}

	public void setNotificationIcon(int iconId) {
		this.notificationIcon = iconId;
	}

	public void startService() {
		Intent intent = new Intent(context, NotificationService.class);
		intent.putExtra(NotificationService.XMPP_HOST, props.getProperty("xmppHost"));
		intent.putExtra(NotificationService.XMPP_PORT,
				Integer.parseInt(props.getProperty("xmppPort", "5222")));
		intent.putExtra(NotificationService.XMPP_DOMAIN, props.getProperty("xmppDomain"));
		intent.putExtra(NotificationService.NOTIFICATION_ICON, notificationIcon);
		context.startService(intent);
	}
}
