package com.alnedex.update;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 当前安装的版本: this package's versionCode and versionName.
 */
public class CurrentVersion {

	public static int getVerCode(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	public static String getVerName(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
}
