package com.alnedex.api.util;

import com.alnedex.api.WSError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * HTTP access to the backend. Every method returns the reply body exactly as sent, decoded as
 * UTF-8, and throws WSError on an I/O error or a status outside 2xx.
 */
public class Connection {

	private static final int TIMEOUT = 15000;

	private static RequestCache requestCache;

	public static void setRequestCache(RequestCache cache) {
		requestCache = cache;
	}

	/**
	 * Answers a URL asked before from the request cache; otherwise GETs it and keeps the reply.
	 */
	public static String doGet(String url) throws WSError {
		RequestCache cache = requestCache;
		if (cache != null) {
			String cached = cache.get(url);
			if (cached != null) {
				return cached;
			}
		}
		String response = doGetNoCache(url);
		if (cache != null) {
			cache.put(url, response);
		}
		return response;
	}

	public static String doGetNoCache(String url) throws WSError {
		return request(url, null);
	}

	/**
	 * Posts the pairs as a UTF-8 form.
	 */
	public static String doPost(String url, List<NameValuePair> params) throws WSError {
		StringBuilder form = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			return request(url, form.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new WSError("cannot encode form for " + url, e);
		}
	}

	private static String request(String url, byte[] form) throws WSError {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form);
				out.close();
			}
			int status = conn.getResponseCode();
			if (status < 200 || status > 299) {
				throw new WSError("HTTP " + status + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new WSError("request failed: " + url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
