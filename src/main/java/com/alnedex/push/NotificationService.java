package com.alnedex.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.alnedex.activity.NotificationDialogActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;

import java.util.UUID;

/**
 * 推送服务: keeps an XMPP connection to the push server and turns each notification IQ it
 * receives into a status-bar notification that opens NotificationDialogActivity.
 */
public class NotificationService extends Service {

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);

	public static final String XMPP_HOST = "XMPP_HOST";
	public static final String XMPP_PORT = "XMPP_PORT";
	public static final String XMPP_DOMAIN = "XMPP_DOMAIN";
	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";

	public static final String PREFERENCES = "androidpn_preferences";
	public static final String XMPP_USERNAME = "XMPP_USERNAME";
	public static final String XMPP_PASSWORD = "XMPP_PASSWORD";
	public static final String RESOURCE = "AndroidpnClient";

	private XMPPTCPConnection connection;
	private int notificationIcon;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && connection == null) {
			final String host = intent.getStringExtra(XMPP_HOST);
			final int port = intent.getIntExtra(XMPP_PORT, 5222);
			final String domain = intent.getStringExtra(XMPP_DOMAIN);
			notificationIcon = intent.getIntExtra(NOTIFICATION_ICON, 0);
			new Thread(new Runnable() {
				@Override
				public void run() {
					connect(host, port, domain);
				}
			}).start();
		}
		return START_STICKY;
	}

	private synchronized void connect(String host, int port, String domain) {
		try {
			ProviderManager.addIQProvider(NotificationIQ.ELEMENT, NotificationIQ.NAMESPACE,
					new NotificationIQ.Provider());
			XMPPTCPConnection conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
					.setHost(host).setPort(port).setXmppDomain(domain).setResource(RESOURCE)
					.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
			conn.connect();
			SharedPreferences prefs = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			String username = prefs.getString(XMPP_USERNAME, null);
			String password = prefs.getString(XMPP_PASSWORD, null);
			if (username == null || password == null) {
				// 首次连接: register an account of our own in-band and keep it
				username = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
				password = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
				AccountManager accountManager = AccountManager.getInstance(conn);
				accountManager.sensitiveOperationOverInsecureConnection(true);
				accountManager.createAccount(Localpart.from(username), password);
				prefs.edit().putString(XMPP_USERNAME, username).putString(XMPP_PASSWORD, password).commit();
				Log.i(LOGTAG, "registered " + username);
			}
			conn.registerIQRequestHandler(new AbstractIqRequestHandler(NotificationIQ.ELEMENT,
					NotificationIQ.NAMESPACE, IQ.Type.set, IQRequestHandler.Mode.async) {
				@Override
				public IQ handleIQRequest(IQ iqRequest) {
					NotificationIQ notification = (NotificationIQ) iqRequest;
					showNotification(notification);
					return IQ.createResultIQ(iqRequest);
				}
			});
			conn.login(username, password);
			connection = conn;
			Log.i(LOGTAG, "logged in as " + username);
		} catch (Exception e) {
			Log.e(LOGTAG, "push connection failed", e);
		}
	}

	@SuppressWarnings("deprecation")
	private void showNotification(NotificationIQ iq) {
		Intent intent = new Intent(this, NotificationDialogActivity.class);
		intent.putExtra("NOTIFICATION_TITLE", iq.getTitle());
		intent.putExtra("NOTIFICATION_MESSAGE", iq.getMessage());
		intent.putExtra("NOTIFICATION_URI", iq.getUri());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int id = iq.getId() != null ? iq.getId().hashCode() : (int) System.currentTimeMillis();
		PendingIntent contentIntent = PendingIntent.getActivity(this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(notificationIcon, iq.getTitle(), System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(this, iq.getTitle(), iq.getMessage(), contentIntent);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, notification);
	}

	@Override
	public void onDestroy() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
		super.onDestroy();
	}
}
