package com.alnedex.api.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求缓存: GET responses kept by URL for the life of the main menu.
 */
public class RequestCache {

	private final Map<String, String> responses = new HashMap<String, String>();

	public synchronized String get(String url) {
		return responses.get(url);
	}

	public synchronized void put(String url, String response) {
		responses.put(url, response);
	}

	public synchronized void clean() {
		responses.clear();
	}
}
