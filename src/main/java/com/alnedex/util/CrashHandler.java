package com.alnedex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alnedex.api.WSError;
import com.alnedex.api.util.Connection;
import com.alnedex.update.CurrentVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 闪退日志: saves a report of each uncaught exception in the app's files dir, and sends saved
 * reports to the backend (crash_report_api_url) at the next start.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String REPORT_SUFFIX = ".cr";
	private static final String API_URL = "crash_report_api_url";
	private static CrashHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfoToFile(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfoToFile(Throwable ex) {
		StringWriter stack = new StringWriter();
		ex.printStackTrace(new PrintWriter(stack));
		String version = "";
		try {
			version = CurrentVersion.getVerName(mContext) + " (" + CurrentVersion.getVerCode(mContext) + ")";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		StringBuilder report = new StringBuilder()
				.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append('\n')
				.append("version=").append(version).append('\n')
				.append("device=").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
				.append(" Android ").append(Build.VERSION.RELEASE).append('\n')
				.append(stack);
		try {
			FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(),
					"crash-" + System.currentTimeMillis() + REPORT_SUFFIX));
			out.write(report.toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends each saved report off the main thread; a report is deleted once the backend took it.
	 */
	public void sendPreviousReportsToServer() {
		final Context context = mContext;
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (CrashHandler.class) {
					String url = PropParseUtil.getPropValue(
							PropParseUtil.getConfig(context, PropParseUtil.fileName), API_URL);
					File[] reports = context.getFilesDir().listFiles();
					if (reports == null) {
						return;
					}
					for (File report : reports) {
						if (report.getName().endsWith(REPORT_SUFFIX)) {
							sendReport(url, report);
						}
					}
				}
			}
		}).start();
	}

	private void sendReport(String url, File report) {
		try {
			FileInputStream in = new FileInputStream(report);
			byte[] data = new byte[(int) report.length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			in.close();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("name", report.getName()));
			params.add(new BasicNameValuePair("report", new String(data, "UTF-8")));
			Connection.doPost(url, params);
			report.delete();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (WSError e) {
			e.printStackTrace();
		}
	}
}
