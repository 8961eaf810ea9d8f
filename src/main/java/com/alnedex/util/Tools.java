/*
 * Android helpers that check connectivity, offer a dialog leading to wireless settings when
 * offline, and start app and launch-picture update checks on background threads. appUpdate and
 * welComePicUpdate share one stored time under MILLIS in the "Peferences" preferences, and each
 * runs only when more than 46200000 ms have passed since that time. update skips this throttle and
 * reports thread failures to a ConnectionStat.
 */
package com.alnedex.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.alnedex.module.ConnectionStat;
import com.alnedex.myView.MyDialog;
import com.alnedex.update.PicUpdateManager;
import com.alnedex.update.UpdateManager;

import java.util.Calendar;

public class Tools {

	/**
	 * 检测网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A single CONNECTED entry is enough to return true; only when none is found is the toast
		// shown and false returned.
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		Toast.makeText(context, "没有网络连接,请检查网络状态!", Toast.LENGTH_SHORT).show();
		return result;
	}

	public static void showSetNet(final Context context) {
		// The dialog appears only when offline, and by then isNetworkAvailable has already shown
		// its toast.
		if (!isNetworkAvailable(context)) {
			final MyDialog setNetDialog = new MyDialog(context);
			setNetDialog.setTitle("提示");
			setNetDialog.setMessage("检测到当前网络连接未开启\n\n请点击设置按钮开启网络");
			setNetDialog.getSureBtn().setText("设置");
			setNetDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setNetDialog.cancelDialog();
				}
			});
			setNetDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// setAction below replaces the action given here, so only the component and
					// the VIEW action are used.
					Intent intent = new Intent("/");
					// Opens the wireless settings screen by explicit component, or by the settings
					// action on a device that has no such activity.
					ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
					intent.setComponent(cm);
					intent.setAction("android.intent.action.VIEW");
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException notFound) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
					setNetDialog.cancelDialog();
				}
			});
			setNetDialog.showDialog();
		}
	}

	public static void appUpdate(final Context mContext) {
		final UpdateManager mUpdateManager;
		/**
		 * 应用更新
		 */
		/* 获取当前时间 */
		Calendar c = Calendar.getInstance();
		long now_millis = c.getTimeInMillis();
		// The default of 0 means that when no time is stored yet, the interval check always
		// passes.
		Long MILLIS = mContext.getSharedPreferences("Peferences", Context.MODE_PRIVATE).getLong("MILLIS", 0);
		/* 距上次检查超过间隔时间才再次检查 */
		if (now_millis - MILLIS > 46200000L) {
			if (isNetworkAvailable(mContext)) {
				// This is called before this method stores the new time, so its own interval check
				// still sees the old value and also runs.
				welComePicUpdate(mContext);
				// new Handler() attaches to the calling thread's Looper, so this must run on a
				// thread that has one.
				mUpdateManager = new UpdateManager(mContext, new Handler());
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							mUpdateManager.checkToUpdate();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				/* 将本次操作时间写入 */
				SharedPreferences.Editor e = mContext.getSharedPreferences("Peferences", Context.MODE_PRIVATE).edit();
				// The time is stored as soon as the check thread starts, not when the check
				// succeeds, so a failed check is not retried until the interval passes again;
				// offline calls store nothing.
				e.putLong("MILLIS", now_millis);
				e.commit();
			}
		}
	}

	/**
	 * 更新启动页面启动背景
	 * 
	 * @param mContext
	 * 
	 */
	public static void welComePicUpdate(Context mContext) {
		final Context finalContext = mContext;
		final PicUpdateManager mUpdateManager;
		/* 获取当前时间 */
		Calendar c = Calendar.getInstance();
		long now_millis = c.getTimeInMillis();
		Long MILLIS = finalContext.getSharedPreferences("Peferences", Context.MODE_PRIVATE).getLong("MILLIS", 0);
		/* 距上次检查超过间隔时间才再次检查 */
		if (now_millis - MILLIS > 46200000L) {
			if (isNetworkAvailable(finalContext)) {
				mUpdateManager = new PicUpdateManager(finalContext);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							mUpdateManager.checkToUpdate();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			/* 将本次操作时间写入 */
			SharedPreferences.Editor e = finalContext.getSharedPreferences("Peferences", Context.MODE_PRIVATE).edit();
			// Unlike in appUpdate, this write sits outside the network check, so an offline call
			// also postpones the next attempt.
			e.putLong("MILLIS", now_millis);
			e.commit();
		}
	}

	/**
	 * 查询是否有更新
	 * 
	 * @param mContext
	 * 
	 */
	public static void update(Context mContext, final ConnectionStat lis) {
		final Context finalContext = mContext;
		final UpdateManager mUpdateManager;
		/**
		 * 应用程序版本更新检查
		 */
		if (isNetworkAvailable(finalContext)) {
			mUpdateManager = new UpdateManager(finalContext, new Handler());
			mUpdateManager.setConnecttionListener(lis);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mUpdateManager.checkToUpdate();
					} catch (Exception e) {
						// The listener hears of failures on the background thread, not on the
						// caller's thread.
						lis.failed("请求错误");
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
