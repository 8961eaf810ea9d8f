/*
 * Sets up process-wide state when the application starts. It creates the image and request caches
 * and hands the request cache to Connection, registers the crash handler and sends reports left
 * from earlier runs, then reads the stored login count. The login count is set back to 0 whenever
 * the installed version code is higher than the one saved last, so each update starts the count
 * again.
 */
package com.alnedex;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.alnedex.api.util.Connection;
import com.alnedex.api.util.RequestCache;
import com.alnedex.update.CurrentVersion;
import com.alnedex.util.CrashHandler;
import com.alnedex.util.ImageCache;

public class CRMApplication extends Application {

  /**
   * 用户登录的次数用来使用户只看到三次软件介绍页面
   */
  public static final String LOGIN_COUNT = "loginCount";
  /**
   * 查看介绍的次数
   */
  public static final int INTRODUCE_COUNT = 3;
  /**
   * 用户登录次数,用来控制介绍只显示三次的标识符
   */
  public static int nowLoginTime = 0;
  public static String nick = "";
  public static String TAG = "sentinel";
  /**
   * 请求缓存
   */
  public static RequestCache mRequestCache;
  private ImageCache mImageCache;

  @Override
  public void onCreate() {
    super.onCreate();

    mImageCache = new ImageCache();
    mRequestCache = new RequestCache();
    // Connection gets the same instance that the static mRequestCache field exposes, so both share
    // one cache.
    Connection.setRequestCache(mRequestCache);

    CrashHandler crashHandler = CrashHandler.getInstance();
    // 注册crashHandler
    crashHandler.init(getApplicationContext());
    // 发送以前没发送的报告
    crashHandler.sendPreviousReportsToServer();

    SharedPreferences userInfo =
        getSharedPreferences("Peferences", MODE_PRIVATE);
    // A first launch has no saved key, so the count defaults to 0.
    nowLoginTime = userInfo.getInt(LOGIN_COUNT, 0);

    // 当前的版本号
    int verSionCode = 0;
    try {
      // If the lookup throws, verSionCode stays 0, which cannot exceed a saved value of 0 or more,
      // so no reset happens.
      verSionCode = CurrentVersion.getVerCode(this);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    int lastVerSion = userInfo.getInt("LAST_VERSION", 0);
    // 当用户每次更新的时候，会把原来登陆的次数变为0
    if (verSionCode > lastVerSion) {
      // Example: saved LAST_VERSION 3 and installed 4 sets the count to 0 and saves 4; on the next
      // start 4 > 4 is false, so the count is kept.
      nowLoginTime = 0;
      SharedPreferences.Editor editor = userInfo.edit();
      editor.putInt(LOGIN_COUNT, nowLoginTime);
      editor.putInt("LAST_VERSION", verSionCode);
      // commit writes synchronously, so both values are stored before onCreate returns.
      editor.commit();
    }

  }

  public ImageCache getImageCache() {
    return mImageCache;
  }
}
