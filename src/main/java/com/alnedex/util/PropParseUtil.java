/*
 * Loads key/value pairs from an app asset into Properties and reads single keys from them,
 * answering null arguments with an empty string.
 */
package com.alnedex.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 获取配置文件属性值
 * 
 */
public class PropParseUtil {

	public static final String fileName = "api_url.properties";

	public static Properties getConfig(Context context, String propName) {
		Properties pro = new Properties();
		try {
			InputStream in = context.getAssets().open(propName);
			pro.load(in);
			in.close();
		} catch (IOException e) {
			// A failure is only logged, so the caller gets an empty or partly loaded set.
			e.printStackTrace();
		}
		return pro;
	}

	public static String getPropValue(Properties config, String key) {
		return config != null && key != null ? config.getProperty(key) : "";
	}

}
