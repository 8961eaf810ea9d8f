/*
 * Posts a status-bar notification with a custom layout that shows download progress, and opens
 * MainMenuActivity when tapped. The constructor builds and posts it at once under id 0.
 * setProgress then updates the bar and the percentage text and posts again under the same id,
 * replacing the shown notification. Once progress reaches max, it adds a sound and an install
 * prompt.
 */
package com.alnedex.myView;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.alnedex.R;
import com.alnedex.activity.MainMenuActivity;

public class MyNotificaiton {

	protected Context mContext;
	protected Notification notification;
	protected NotificationManager manager;
	// 自定义的RemoteViews，在Notification显示他就不是普通的Notification了
	protected RemoteViews mRemoteViews;
	protected TextView tip_tv;
	protected ImageView logo_img;
	protected ProgressBar Progressbar;
	protected PendingIntent pIntent;

	public MyNotificaiton() {
	}

	public MyNotificaiton( Context mContext ) {
		this.mContext = mContext;
		// 获取系统服务
		manager = (NotificationManager) mContext.getSystemService( Context.NOTIFICATION_SERVICE );
		// 图标和状态栏提示文字
		notification = new Notification( R.drawable.logo, "新版本开始下载，请稍后......", System.currentTimeMillis() );
		// Plain assignment replaces any other flags. Auto-cancel removes the notification when the
		// user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// 实例化自定义的RemoteViews，参数1是包名，参数2是自定义的xml文件
		mRemoteViews = new RemoteViews( mContext.getPackageName(), R.layout.notification_item_main );
		// 点击Notification时打开主菜单
		Intent intent = new Intent( mContext, MainMenuActivity.class );
		// With request code 0 and flags 0, a later request for an equal intent from this app
		// returns this same PendingIntent.
		pIntent = PendingIntent.getActivity( mContext, 0, intent, 0 );
		// 给自定义的RemoteViews设定要显示的数据
		notification.contentView = mRemoteViews;
		// 刚设置的intent添加到这个Notification
		notification.contentIntent = pIntent;
		// 将这个Notification显示到状态栏
		manager.notify( 0, notification );
	}

	public void setLogo_img( ImageView logo_img ) {
		
		this.logo_img = logo_img;
		
	}

	/**
	 * Needs the one-argument constructor to have run; with the no-argument one, mRemoteViews and
	 * manager are null.
	 */
	public void setProgress( int max, int process ) {
		
		// 设置RemoteViews中ProgressBar的最大值和当前值，indeterminate为false表示确定的进度
		mRemoteViews.setProgressBar( R.id.notification_item_progressbar, max, process, false );
		// The percent uses integer math with the multiply done first, e.g. 37 of 150 gives 24. A
		// max of 0 throws ArithmeticException.
		mRemoteViews.setTextViewText( R.id.notification_item_tip, "Downloaded  " + process * 100L / max + "% ......" );
		// 完成下载后执行下面语句，提示音，并显示点击安装的提示
		if ( max <= process ) {
			// Replaces the defaults with sound only. Every later call with process at or above max
			// sets this again, so each such update can play the sound.
			notification.defaults = Notification.DEFAULT_SOUND;
			// setLatestEventInfo builds a standard content view that replaces the custom
			// RemoteViews. The finished notification then shows the title and install text instead
			// of the bar, and tapping it still fires pIntent.
			notification.setLatestEventInfo( mContext, "下载更新完毕", "点击这里开始安装", pIntent );
		}
		// Posting again with the same id 0 updates the existing notification in place.
		manager.notify( 0, notification );

	}

}
